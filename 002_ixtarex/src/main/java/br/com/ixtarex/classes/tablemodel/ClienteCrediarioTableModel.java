/*
 * Table model showing credit sales (Crediario) together with their customer. Each row reads one
 * Crediario from a list and shows sale identifiers, customer code and name, due date and three
 * money columns, formatted by library helpers. Rows can be appended one at a time or the whole
 * list replaced; each change fires a full table refresh.
 */
package br.com.ixtarex.classes.tablemodel;

import br.com.ixtarex.classes.beans.Crediario;
import br.com.ixtarex.classes.biblioteca.BibliotecaBigDecimal;
import br.com.ixtarex.classes.biblioteca.BibliotecaDatas;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ClienteCrediarioTableModel extends AbstractTableModel{
    
    private List<Crediario> cList = new ArrayList();
    
    private String [] colunas = {"Caixa", "Sequencial", "Serie", "Codigo", "Nome", "Data vencimento", "Valor da dívida","Valor Pago", "Valor Faltante"};
    /**
     * Column classes line up by index with colunas; money and date columns are declared as String
     * because getValueAt formats them to text.
     */
    Class[] types = {Integer.class, Integer.class, Integer.class, String.class, String.class, String.class, String.class, String.class, String.class};
    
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
            case 0: return (cList.get(linha).getPonto_venda());
            case 1: return (cList.get(linha).getNumeracao());
            case 2: return (cList.get(linha).getSerie());
            case 3: return (cList.get(linha).getCliente().getCodigo());
            case 4: return (cList.get(linha).getCliente().getNome());
            // The due date is shown as the text returned by BibliotecaDatas.formatDate, not as a
            // Date object.
            case 5: return (BibliotecaDatas.formatDate(cList.get(linha).getData_vencimento()));
            case 6: return (BibliotecaBigDecimal.bigDecimalToString(cList.get(linha).getValor_total()));
            case 7: return (BibliotecaBigDecimal.bigDecimalToString(cList.get(linha).getValor_subtotal()));
            // Remaining amount is total minus subtotal, computed on each render. Example: total
            // 150.00 and subtotal 100.00 show 50.00 in the format returned by bigDecimalToString.
            case 8: return (BibliotecaBigDecimal.bigDecimalToString(cList.get(linha).getValor_total().subtract(cList.get(linha).getValor_subtotal())));
            default: return (null);
        }
    }
    
    public void addRow(Crediario crediario){
        cList.add(crediario);
        this.fireTableDataChanged();        
    }
    
    public void addList(List<Crediario> crediarioList){
        // Keeps the caller's list itself, not a copy, so later changes the caller makes to it
        // appear after the next refresh.
        cList = crediarioList;
        this.fireTableDataChanged();        
    }
    
    /**
     * Returns the live backing list, so edits made through it change what the table shows.
     */
    public List<Crediario> getList(){
        return (cList);
    }
}
