/*
 * Shows Produto records in a JTable with a selection checkbox, id, description, sale price and
 * stock balance. Column 0 is the only editable cell and writes into the product's status flag.
 * Price and balance are returned as formatted strings via BibliotecaBigDecimal. The list is shared
 * by reference with callers of addList and getList, and each list change fires a full data-change
 * event.
 */
package br.com.ixtarex.classes.tablemodel;

import br.com.ixtarex.classes.beans.Produto;
import br.com.ixtarex.classes.biblioteca.BibliotecaBigDecimal;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ProdutoTableModel extends AbstractTableModel {

    private List<Produto> pList = new ArrayList<Produto>();
    private final String[] colunas = {"", "ID", "Descricao", "Preço", "Saldo"};
    Class[] types = new Class[]{java.lang.Boolean.class, java.lang.Integer.class,
        java.lang.String.class, java.math.BigDecimal.class, java.math.BigDecimal.class};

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
                return pList.get(linha).getDescricao();
            case 3:
                // Price goes through bigDecimalToString, so the cell holds a String.
                return BibliotecaBigDecimal.bigDecimalToString(pList.get(linha).getPreco_venda());
            case 4:
                // When isFracaoIgualZero accepts the balance, it is shown without decimals, so
                // setScale(0, HALF_UP) turns 5.000 into "5". Otherwise the shared formatter is
                // used.
                return BibliotecaBigDecimal.isFracaoIgualZero(pList.get(linha).getSaldo()) ? 
                        pList.get(linha).getSaldo().setScale(0, RoundingMode.HALF_UP).toString() :
                        BibliotecaBigDecimal.bigDecimalToString(pList.get(linha).getSaldo());
            default:
                return null;
        }
    }

    @Override
    public void setValueAt(Object valor, int linha, int coluna) {
        switch (coluna) {
            case 0:
                // The checkbox value is stored in status, and no change event is fired here.
                pList.get(linha).setStatus((Boolean) valor);
                break;
        }
    }

    public void addRow(Produto produto) {
        pList.add(produto);
        fireTableDataChanged();
    }

    public void addList(List<Produto> produtoList) {
        pList = produtoList;
        fireTableDataChanged();
    }

    public List<Produto> getList() {
        return pList;
    }
}
