/*
 * Creates a product through ProdutoView's fields and save button and filters the list down to it.
 * It then edits the price and stock and saves again, checking the table cells and the values read
 * back through ProdutoDAO and ProdutoEstoqueDAO. The view is built on the event thread with
 * company 1 as Main's empresaPrincipal. Fields are looked up once by name and then changed only
 * inside invokeAndWait blocks.
 */
package br.com.ixtarex.view.gui;

import br.com.ixtarex.classes.FechaDialogos;
import br.com.ixtarex.classes.beans.Produto;
import br.com.ixtarex.classes.dao.EmpresaDAO;
import br.com.ixtarex.classes.dao.ProdutoDAO;
import br.com.ixtarex.classes.dao.ProdutoEstoqueDAO;

import java.math.BigDecimal;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static br.com.ixtarex.classes.FechaDialogos.campo;
import static org.junit.jupiter.api.Assertions.*;

/**
 * The product screen against the Firebird that .ci/firebird.sh starts.
 */
class ProdutoViewTest {

    @BeforeAll
    static void migrar() {
        FechaDialogos.migrar();
    }

    @AfterAll
    static void restaurar() {
        FechaDialogos.restaurar();
    }

    @Test
    void incluiAlteraEListaComSaldo() throws Exception {
        ProdutoView[] tela = new ProdutoView[1];
        SwingUtilities.invokeAndWait(() -> {
            Main main = new Main();
            main.setEmpresaPrincipal(new EmpresaDAO().get("1"));
            tela[0] = new ProdutoView(main, true, main);
        });
        JTextField descricao = campo(tela[0], "txtDescricao"), preco = campo(tela[0], "txtPrecoVenda"), saldo = campo(tela[0], "txtSaldo"),
                ncm = campo(tela[0], "txtNcm"), cest = campo(tela[0], "txtCest"), cfop = campo(tela[0], "txtCfop"), filtro = campo(tela[0], "txtFiltro");
        JButton salvar = campo(tela[0], "btnSalvar"), filtrar = campo(tela[0], "btnFiltrar");
        JTable tabela = campo(tela[0], "tabela");
        TableModel lista = tabela.getModel();
        // A nanoTime suffix keeps the description unique, so the filter matches exactly one row.
        String nome = "AGUA " + System.nanoTime();

        SwingUtilities.invokeAndWait(() -> {
            descricao.setText(nome);
            // The price is typed with a decimal comma.
            preco.setText("5,50");
            saldo.setText("12");
            ncm.setText("22021000");
            cest.setText("0301100");
            cfop.setText("5102");
            salvar.doClick();
            filtro.setText(nome);
            filtrar.doClick();
        });
        assertEquals(1, lista.getRowCount());
        // Column 1 holds the product code as an Integer.
        int codigo = (Integer) lista.getValueAt(0, 1);
        assertEquals("12", lista.getValueAt(0, 4));
        // compareTo ignores scale, whereas BigDecimal.equals would treat 12 and 12.00 as
        // different.
        assertEquals(0, new BigDecimal("12").compareTo(new ProdutoEstoqueDAO().getSaldoProdutoEstoque(1, codigo)));

        SwingUtilities.invokeAndWait(() -> {
            // Selecting the row loads the product into the form, so the next save updates it.
            tabela.setRowSelectionInterval(0, 0);
            // The price uses a decimal point and the stock a decimal comma; the cells below expect
            // both to be read, as 6,25 and 7,50.
            preco.setText("6.25");
            saldo.setText("7,5");
            salvar.doClick();
            filtrar.doClick();
        });
        assertEquals("6,25", lista.getValueAt(0, 3));
        assertEquals("7,50", lista.getValueAt(0, 4));
        Produto lido = new ProdutoDAO(new ProdutoEstoqueDAO()).get(String.valueOf(codigo));
        assertEquals(nome, lido.getDescricao());
        assertEquals("22021000", lido.getNcm().getNcm());
        assertEquals("0301100", lido.getCest().getCest());
        assertEquals(0, new BigDecimal("6.25").compareTo(lido.getPreco_venda()));
        assertEquals(0, new BigDecimal("7.5").compareTo(new ProdutoEstoqueDAO().getSaldoProdutoEstoque(1, codigo)));
        // Disposing the owner also disposes the windows it owns, which includes this dialog.
        SwingUtilities.invokeAndWait(() -> tela[0].getOwner().dispose());
    }
}
