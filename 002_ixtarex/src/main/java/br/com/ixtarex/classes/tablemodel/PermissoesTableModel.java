/*
 * Table model for a checklist of Permissao records, where column 0 shows each permission's status
 * as an editable checkbox and code and name are read-only. Toggling a checkbox writes straight
 * into the Permissao object, so the list returned by getList reflects the user's choices.
 */
package br.com.ixtarex.classes.tablemodel;

import br.com.ixtarex.classes.beans.Permissao;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class PermissoesTableModel extends AbstractTableModel {

    private List<Permissao> pList = new ArrayList<Permissao>();
    private final String[] colunas = {"Status", "Código", "Nome"};
    /**
     * Declaring Boolean for column 0 makes JTable render and edit that column as a checkbox.
     */
    Class[] types = new Class[]{java.lang.Boolean.class, java.lang.String.class, java.lang.String.class};

    @Override
    public Class<?> getColumnClass(int indice) {
        return types[indice];
    }

    @Override
    public boolean isCellEditable(int linha, int coluna) {
        return coluna == 0;
    }

    @Override
    public String getColumnName(int indice) {
        return colunas[indice];
    }

    @Override
    public int getRowCount() {
        return pList.size();
    }

    @Override
    public int getColumnCount() {
        return colunas.length;
    }

    @Override
    public Object getValueAt(int linha, int coluna) {
        switch (coluna) {
            case 0:
                return pList.get(linha).isStatus();
            case 1:
                return pList.get(linha).getCodigo();
            case 2:
                return pList.get(linha).getNome();
            default:
                return null;
        }
    }

    @Override
    public void setValueAt(Object valor, int linha, int coluna) {
        switch (coluna) {
            case 0:
                // The editor's value must be a Boolean. After it is stored, only the changed cell
                // is signalled, so the table repaints just that cell.
                pList.get(linha).setStatus((Boolean) valor);
                fireTableCellUpdated(linha, coluna);
                break;
        }
    }

    public void addRow(Permissao permissao) {
        pList.add(permissao);
        fireTableDataChanged();
    }

    public void addList(List<Permissao> permissaoList) {
        // Swaps in the caller's list by reference, so later edits made through the table update
        // those same objects.
        pList = permissaoList;
        fireTableDataChanged();
    }

    public List<Permissao> getList() {
        return pList;
    }
}
