/*
 * Table model for a customer's credit sales (Crediario) with a checkbox column for selecting rows.
 * Each row shows the flag, sale identifiers, three money columns, a settled label and a due date
 * reformatted from yyyy-MM-dd to dd/MM/yyyy. Ticking a box stores the choice in the Crediario's
 * status field, so the selected sales can be read back from getList.
 */
package br.com.ixtarex.classes.tablemodel;

import br.com.ixtarex.classes.beans.Crediario;
import br.com.ixtarex.classes.biblioteca.BibliotecaBigDecimal;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class CrediarioTableModel extends AbstractTableModel{
    private List<Crediario> cList = new ArrayList();
    private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
    private SimpleDateFormat sdfParse = new SimpleDateFormat("yyyy-MM-dd");
    
    private String [] colunas = {"", "Caixa", "Sequencial", "Serie", "Valor", "Valor Pago", "Valor Faltante", "Situação", "Vencimento"};
    /**
     * Boolean in column 0 gives a checkbox; the money, state and date columns are declared String
     * because they are returned as formatted text.
     */
    Class[] types = {Boolean.class, Integer.class, Integer.class, Integer.class, String.class, String.class, String.class, String.class, String.class};
    
    @Override
    public Class<?> getColumnClass(int coluna){
        return(types[coluna]);
    }
    
    @Override
    public boolean isCellEditable(int linha, int coluna){
        // Only the selection checkbox can be edited.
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
            case 1: return (cList.get(linha).getPonto_venda());
            case 2: return (cList.get(linha).getNumeracao());
            case 3: return (cList.get(linha).getSerie());
            case 4: return (BibliotecaBigDecimal.bigDecimalToString(cList.get(linha).getValor_total()));
            case 5: return (BibliotecaBigDecimal.bigDecimalToString(cList.get(linha).getValor_subtotal()));    
            // Remaining amount is total minus subtotal, computed on each render. Example: total
            // 80.00 and subtotal 30.00 show 50.00.
            case 6: return (BibliotecaBigDecimal.bigDecimalToString(cList.get(linha).getValor_total().subtract(cList.get(linha).getValor_subtotal())));
            // The exact code N shows Aberto; any other value shows Quitado.
            case 7: return (cList.get(linha).getQuitada().equals("N") ? "Aberto" : "Quitado");
            // yyyy-MM-dd text is reformatted to dd/MM/yyyy; text that does not parse is logged and
            // returned as stored.
            case 8: try {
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
                // The checkbox value is written into the Crediario, the only column setValueAt
                // handles.
                case 0: cList.get(linha).setStatus((Boolean) valor);
                    break;
            }
    }
    
    public void addRow(Crediario crediario){
        cList.add(crediario);
        this.fireTableDataChanged();        
    }
    
    public void addList(List<Crediario> crediarioList){
        // Shares the caller's list instead of copying it.
        cList = crediarioList;
        this.fireTableDataChanged();        
    }
    
    public List<Crediario> getList(){
        return (cList);
    }
}
