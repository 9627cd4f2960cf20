/*
 * Table model for accounts (Conta) with a checkbox column the user can tick. Each row shows a
 * selection flag, code, customer name, three money columns, settlement state and a due date
 * converted from yyyy-MM-dd text to dd/MM/yyyy. Ticking the checkbox writes straight into the
 * Conta's status field, so callers can read selected rows back through getList.
 */
package br.com.ixtarex.classes.tablemodel;

import br.com.ixtarex.classes.beans.Conta;
import br.com.ixtarex.classes.biblioteca.BibliotecaBigDecimal;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ContaTableModel extends AbstractTableModel{
    private List<Conta> cList = new ArrayList();
    /**
     * Output pattern for the due date column; sdfParse reads the stored text.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
    private SimpleDateFormat sdfParse = new SimpleDateFormat("yyyy-MM-dd");
    
    private String [] colunas = {"", "Codigo", "Cliente", "Valor", "Valor Pago", "Valor Faltante", "Situação", "Vencimento"};
    /**
     * The Boolean first column makes JTable draw and edit that cell as a checkbox.
     */
    Class[] types = {Boolean.class, Integer.class, String.class, String.class, String.class, String.class, String.class, String.class};
    
    @Override
    public Class<?> getColumnClass(int coluna){
        return(types[coluna]);
    }
    
    @Override
    public boolean isCellEditable(int linha, int coluna){
        // Only the checkbox column is editable, so setValueAt only needs to handle column 0.
        return coluna == 0;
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
            case 0: return (cList.get(linha).isStatus());
            case 1: return (cList.get(linha).getCodigo());
            case 2: return (cList.get(linha).getCliente().getNome());
            case 3: return (BibliotecaBigDecimal.bigDecimalToString(cList.get(linha).getValor_total()));
            case 4: return (BibliotecaBigDecimal.bigDecimalToString(cList.get(linha).getValor_subtotal()));    
            case 5: return (BibliotecaBigDecimal.bigDecimalToString(cList.get(linha).getValor_total().subtract(cList.get(linha).getValor_subtotal())));
            // Only the exact code N counts as open; any other value shows Quitado.
            case 6: return (cList.get(linha).getFinalizado().equals("N") ? "Aberto" : "Quitado");
            // Text stored as yyyy-MM-dd is reformatted to dd/MM/yyyy; text that fails to parse is
            // logged and shown unchanged.
            case 7: try {
					        return (sdf.format(sdfParse.parse(cList.get(linha).getData_vencimento())));
					    } 
                        catch (ParseException ex) {
            			    System.out.println("Erro: " + ex);
                            return cList.get(linha).getData_vencimento();
            		    } 
            default: return (null);
        }
    }
    
    public void setValueAt(Object valor, int linha, int coluna) {
        switch (coluna){
                // Writes the ticked state into the Conta itself; other columns are ignored because
                // they are not editable.
                case 0: cList.get(linha).setStatus((Boolean) valor);
                    break;
            }
    }
    
    public void addRow(Conta conta){
        cList.add(conta);
        this.fireTableDataChanged();        
    }
    
    public void addList(List<Conta> contaList){
        // Keeps the caller's list, not a copy, so both share the same Conta objects and their
        // status flags.
        cList = contaList;
        this.fireTableDataChanged();        
    }
    
    public List<Conta> getList(){
        return (cList);
    }
}
