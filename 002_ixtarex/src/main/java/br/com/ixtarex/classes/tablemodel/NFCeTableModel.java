/*
 * Adapts a list of NFCE records to a Swing JTable, one row per record. Column 0 is an editable
 * selection checkbox; the other columns are read-only formatted views of date, cash register,
 * number, operation status and amounts. The list is held by reference. addList replaces it
 * wholesale and addRow extends it, and both fire a full data-change event so the table redraws.
 */
package br.com.ixtarex.classes.tablemodel;

import br.com.ixtarex.classes.beans.NFCE;
import br.com.ixtarex.classes.biblioteca.BibliotecaBigDecimal;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.AbstractTableModel;

public class NFCeTableModel extends AbstractTableModel {

    private List<NFCE> nfceList = new ArrayList<NFCE>();
    private final String[] colunas = {"", "Codigo", "Data", "Caixa", "Numero", "Operação","Valor SubTotal","Valor Total"};
    Class[] types = new Class[]{
        java.lang.Boolean.class,  java.lang.Integer.class,  java.lang.Integer.class,
        java.lang.Integer.class, java.lang.Integer.class, java.lang.Integer.class,
        java.lang.Integer.class, java.lang.Integer.class, java.lang.Integer.class
    };
/**
 * Display format, paired with sdfParse below to turn the stored date prefix into day/month/year.
 */
private final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
    private final SimpleDateFormat sdfParse = new SimpleDateFormat("yyyy-MM-dd");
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
        return nfceList.size();
    }

    @Override
    public int getColumnCount() {
        return colunas.length;
    }

    @Override
    public Object getValueAt(int linha, int coluna) {
        try {
            NFCE nfce = nfceList.get(linha);
            switch (coluna) {
                case 0:
                    return nfce.isSelecionada();
                case 1:
                    return nfce.getCodigo();
                case 2:
                // Only the first ten characters of data_emissao are parsed as year-month-day, so
                // the value must have at least ten. A ParseException goes to the catch below and
                // the cell shows null.
                return sdf.format(sdfParse.parse(nfce.getData_emissao().substring(0, 10))) ;
                case 3:
                    return nfce.getCodigo_caixa().getNumero_caixa();
                case 4:
                    return nfce.getNumero_nfe();
                case 5:
                    // Status "A" is a completed sale, and any other non-null status is shown as
                    // cancelled.
                    return nfce.getStatus().equals("A") ? "Venda Realizada" : "Operação Cancelada";
                case 6:
               // SubTotal is rebuilt from the total as total plus discounts minus expenses, e.g.
               // 90 + 10 - 5 gives 95.
               return BibliotecaBigDecimal.bigDecimalToString(nfce.getValor_total().add(nfce.getValor_descontos()).subtract(nfce.getValor_despesas()));
                case 7:
               return BibliotecaBigDecimal.bigDecimalToString(nfce.getValor_total());
                default:
                    return null;
            }
        } catch (ParseException ex) {
            Logger.getLogger(NFCeTableModel.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    @Override
    public void setValueAt(Object valor, int linha, int coluna) {
        switch (coluna) {
            case 0:
                // The cast expects a Boolean, which JTable's checkbox editor supplies because
                // column 0 is typed Boolean.
                nfceList.get(linha).setSelecionada((Boolean) valor);
                break;
        }
    }

    public void addRow(NFCE nfce) {
        nfceList.add(nfce);
        fireTableDataChanged();
    }

    public void addList(List<NFCE> nfceList) {
        // Keeps the caller's list itself, so later changes made through either reference show in
        // the table.
        this.nfceList = nfceList;
        fireTableDataChanged();
    }

    public List<NFCE> getList() {
        return nfceList;
    }
}
