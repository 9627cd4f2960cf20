/*
 * Read-only table model for accountants (Contabilista) with three text columns: name, identifier
 * and address. Rows are appended one at a time or the whole list replaced, and each change fires a
 * full table refresh.
 */
package br.com.ixtarex.classes.tablemodel;

import br.com.ixtarex.classes.beans.Contabilista;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ContabilistaFirebaseTableModel extends AbstractTableModel {

    private List<Contabilista> cList = new ArrayList();

    private String[] colunas = {"Nome", "Identificador", "Endereço"};
    Class[] types = {String.class, String.class, String.class};

    @Override
    public Class<?> getColumnClass(int coluna) {
        return (types[coluna]);
    }

    @Override
    public String getColumnName(int coluna) {
        return (colunas[coluna]);
    }

    @Override
    public int getRowCount() {
        return (cList.size());
    }

    @Override
    public int getColumnCount() {
        return (colunas.length);
    }

    @Override
    public Object getValueAt(int linha, int coluna) {
        switch (coluna) {
            case 0:
                return (cList.get(linha).getNome());
            case 1:
                // The Identificador column is filled from the CRC field.
                return (cList.get(linha).getCrc());
            case 2:
                return (cList.get(linha).getEndereco());
            default:
                return (null);
        }
    }

    public void addRow(Contabilista contabilista) {
        cList.add(contabilista);
        this.fireTableDataChanged();
    }

    public void addList(List<Contabilista> contabilistaList) {
        // Adopts the caller's list itself, so later changes to it show up on the next refresh.
        cList = contabilistaList;
        this.fireTableDataChanged();
    }

    public List<Contabilista> getList() {
        return (cList);
    }

}
