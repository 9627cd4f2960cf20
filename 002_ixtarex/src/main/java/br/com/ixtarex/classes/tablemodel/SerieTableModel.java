/*
 * Read-only JTable model listing Serie records by id, CNPJ, model, series and sequence. Rows are
 * added one at a time with addRow or replaced as a whole with addList, each notifying the table of
 * a full data change.
 */
package br.com.ixtarex.classes.tablemodel;

import br.com.ixtarex.classes.beans.Serie;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class SerieTableModel extends AbstractTableModel {

    private List<Serie> sList = new ArrayList<Serie>();
    private String[] colunas = {"ID", "CNPJ", "Modelo", "Serie", "Sequencia"};

    @Override
    public Class<?> getColumnClass(int indice) {
        // Reports Integer for every column, whatever the index, so JTable picks its Integer
        // renderer for all five.
        return java.lang.Integer.class;
    }

    @Override
    public String getColumnName(int indice) {
        return colunas[indice];
    }

    @Override
    public int getRowCount() {
        return sList.size();
    }

    @Override
    public int getColumnCount() {
        return colunas.length;
    }

    @Override
    public Object getValueAt(int linha, int coluna) {
        switch (coluna) {
            case 0:
                return sList.get(linha).getCodigo();
            case 1:
                return sList.get(linha).getCnpj();
            case 2:
                return sList.get(linha).getModelo();
            case 3:
                return sList.get(linha).getSerie();
            case 4:
                return sList.get(linha).getSequencia();
            default:
                return null;
        }
    }

    public void addRow(Serie serie) {
        sList.add(serie);
        fireTableDataChanged();
    }

    public void addList(List<Serie> serieList) {
        // Holds the caller's list itself, and getList returns that same instance.
        sList = serieList;
        fireTableDataChanged();
    }

    public List<Serie> getList() {
        return sList;
    }
}
