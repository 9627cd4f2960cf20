/*
 * Read-only JTable model listing Usuario records with id, name and a status text. Rows come from
 * addRow or addList, both firing a full data-change event, and getList returns the list being
 * displayed.
 */
package br.com.ixtarex.classes.tablemodel;

import br.com.ixtarex.classes.beans.Usuario;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class UsuarioTableModel extends AbstractTableModel {
    private List<Usuario> uList = new ArrayList<Usuario>();
    private String[] colunas = {"ID","Descrição", "Status"};
    Class[] types = new Class[]{java.lang.Integer.class, java.lang.String.class, java.lang.String.class};
    
    @Override
    public Class<?> getColumnClass(int indice) {
        return types[indice];
    }

    @Override
    public String getColumnName(int indice) {
        return colunas[indice];
    }
    @Override
    public int getRowCount() {
        return uList.size();
    }
    @Override
    public int getColumnCount() {
        return  colunas.length;
    }

    @Override
    public Object getValueAt(int linha, int coluna) {
        switch (coluna) {
            case 0: return uList.get(linha).getId();
            // The column headed Descrição shows the user's nome.
            case 1: return uList.get(linha).getNome();
            // Situacao "A" displays as Ativo and any other value as Inativo, while a null situacao
            // throws NullPointerException.
            case 2: return uList.get(linha).getSituacao().equals("A") ? "Ativo" : "Inativo";
            default: return null;
        }
    }

     
     public void  addRow(Usuario usuario){
         uList.add(usuario);
         fireTableDataChanged();
     }
    
     public void  addList(List<Usuario>  usuarioList){
         // The model keeps the caller's list instance rather than a copy.
         uList = usuarioList;
         fireTableDataChanged();
     }
     
     public List<Usuario> getList(){
         return uList;
     }
}
