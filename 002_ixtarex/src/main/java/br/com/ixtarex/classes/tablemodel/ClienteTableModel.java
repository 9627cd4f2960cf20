/*
 * Table model listing customers with code, name, person type and address, one Cliente per row. The
 * type code is translated into a label; rows are appended or the whole list replaced, each
 * followed by a full refresh.
 */
package br.com.ixtarex.classes.tablemodel;

import br.com.ixtarex.classes.beans.Cliente;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ClienteTableModel extends AbstractTableModel{
    
    private List<Cliente> cList = new ArrayList();
    
    private String [] colunas = {"ID", "Nome", "Tipo", "Endereco"};
    Class[] types = {Integer.class, String.class, String.class, String.class};
    
    @Override
    public Class<?> getColumnClass(int coluna){
        return(types[coluna]);
    }
    
    @Override
    public String getColumnName(int coluna){
        return(colunas[coluna]);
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
        switch (coluna){
            case 0: return (cList.get(linha).getCodigo());
            case 1: return (cList.get(linha).getNome());
            // Code S shows Simplificada and F shows Física; every other value, whatever it is,
            // shows Jurídica.
            case 2: return (cList.get(linha).getTipo().equals("S") ? "Simplificada" : cList.get(linha).getTipo().equals("F") ? "Física" : "Jurídica");
            case 3: return (cList.get(linha).getEndereco());
            default: return (null);
        }
    }
    
    public void addRow(Cliente cliente){
        cList.add(cliente);
        this.fireTableDataChanged();        
    }
    
    public void addList(List<Cliente> clienteList){
        // Uses the given list as the backing store directly, so the caller and the table share it.
        cList = clienteList;
        this.fireTableDataChanged();        
    }
    
    public List<Cliente> getList(){
        return (cList);
    }
}
