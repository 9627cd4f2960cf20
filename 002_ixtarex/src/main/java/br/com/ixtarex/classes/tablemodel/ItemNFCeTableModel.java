/*
 * Read-only table model for the items of an NFC-e, with four unnamed columns: item number,
 * description with product code, quantity and unit price, and line total. Cells are built as
 * display strings, the description using HTML to split over two lines. Items are appended one at a
 * time or the list replaced, each followed by a full refresh.
 */
package br.com.ixtarex.classes.tablemodel;

import br.com.ixtarex.classes.beans.NFCE_ITEM;
import br.com.ixtarex.classes.biblioteca.BibliotecaBigDecimal;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ItemNFCeTableModel extends AbstractTableModel{
    private List<NFCE_ITEM> itemList = new ArrayList();
    
    /**
     * Four empty headers; the array length alone sets the column count.
     */
    private String [] colunas = {"", "", "", ""};
    
    @Override
    public Class<?> getColumnClass(int coluna){
        return(Integer.class);
    }
    
    @Override
    public boolean isCellEditable(int linha, int coluna){
        return false; 
    }
    
    @Override
    public String getColumnName(int coluna){
        return(colunas[coluna]);
    }

    @Override
    public int getRowCount() {
        return (itemList.size());
    }
    
    @Override
    public int getColumnCount() {
        return (colunas.length);
    }
    
    @Override
    public Object getValueAt(int linha, int coluna) {
        switch (coluna){
            // Item numbers are 1-based row positions, so they follow list order, not any stored
            // item number.
            case 0: return (linha+1);
            // %-20.20s pads or cuts the description to exactly 20 characters, and the HTML break
            // puts the product code on a second line. Example: a 6-letter description gets 14
            // trailing spaces.
            case 1: return ("<html>" + String.format("%-20.20s", itemList.get(linha).getCodigo_produto().getDescricao())+ "<br>" + itemList.get(linha).getCodigo_produto().getCodigo() + "</html>");
            // Reads as quantity, unit symbol, then x R$ and the unit price, such as 2 UN x R$
            // followed by the formatted price.
            case 2: return (itemList.get(linha).getQuantidade() + " " + itemList.get(linha).getCodigo_produto().getUnidadeMedida().getSimbolo() + "x R$" + BibliotecaBigDecimal.bigDecimalToString(itemList.get(linha).getVlr_unitario()));
            case 3: return ("R$ " + BibliotecaBigDecimal.bigDecimalToString(itemList.get(linha).getVlr_total()));
            default: return (null);
        }
    }
    
    public void addRow(NFCE_ITEM item){
        itemList.add(item);
        this.fireTableDataChanged();        
    }
    
    public void addList(List<NFCE_ITEM> itemList){
        // Stores the caller's list itself, so the table and the caller share later changes.
        this.itemList= itemList;
        this.fireTableDataChanged();        
    }
    
    public List<NFCE_ITEM> getList(){
        return (itemList);
    }
}
