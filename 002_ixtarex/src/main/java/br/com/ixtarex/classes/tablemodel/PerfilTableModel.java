/*
 * Presents a list of Perfil records as a two-column read-only JTable model showing code and name.
 * Rows come only from addRow or addList, each firing a full data-change event, and getList hands
 * back the same list the table reads.
 */
package br.com.ixtarex.classes.tablemodel;

import br.com.ixtarex.classes.beans.Perfil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class PerfilTableModel extends AbstractTableModel {
    private List<Perfil> pList = new ArrayList<Perfil>();
    private String[] colunas = {"Codigo","Nome"};
    Class[] types = new Class[]{java.lang.String.class, java.lang.String.class};
    
    @Override
    public Class<?> getColumnClass(int indice){
        return types[indice];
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
        return  colunas.length;
    }

    @Override
    public Object getValueAt(int linha, int coluna) {
        switch (coluna) {
            // Each case fetches the row again, and an index past the list end throws
            // IndexOutOfBoundsException.
            case 0: return pList.get(linha).getCodigo();
            case 1: return pList.get(linha).getNome();
            default: return null;
        }
    }
    
    public void  addRow(Perfil perfil){
         pList.add(perfil);
         fireTableDataChanged();
     }
    
     public void  addList(List<Perfil>  perfilList){
         // Replaces the backing list with the caller's own instance rather than copying it.
         pList = perfilList;
         fireTableDataChanged();
     }
     
     public List<Perfil> getList(){
         return pList;
     }
    
}
