/*
 * Creates legal-entity customers and crediário instalments through the DAOs. It then drives
 * ReciboGUI to pay two ticked instalments with one amount, and RelatorioGUI to list a customer's
 * instalments by period, by situation and as overdue. Each instalment number is the customer's
 * code times 10 plus a sequence, so assertions can name each instalment exactly. The click that
 * opens the receipt is queued with invokeLater, and the receipt window is found by polling; the
 * rest runs in invokeAndWait blocks. Customer names and CNPJs come from nanoTime, so they differ
 * from run to run.
 */
package br.com.ixtarex.view.gui;

import br.com.ixtarex.classes.FechaDialogos;
import br.com.ixtarex.classes.beans.CidadeIbge;
import br.com.ixtarex.classes.beans.Cliente;
import br.com.ixtarex.classes.beans.Crediario;
import br.com.ixtarex.classes.dao.ClienteDAO;
import br.com.ixtarex.classes.dao.CrediarioDAO;
import br.com.ixtarex.classes.dao.UsuarioDAO;
import br.com.ixtarex.classes.tablemodel.ClienteCrediarioTableModel;
import br.com.ixtarex.classes.tablemodel.CrediarioTableModel;

import java.awt.Container;
import java.awt.Window;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static br.com.ixtarex.classes.FechaDialogos.campo;
import static org.junit.jupiter.api.Assertions.*;

/**
 * ReciboGUI and RelatorioGUI driven through their components, against the Firebird that
 * .ci/firebird.sh starts.
 */
class ReciboRelatorioTest {

    @BeforeAll
    static void migrar() {
        FechaDialogos.migrar();
    }

    @AfterAll
    static void restaurar() {
        FechaDialogos.restaurar();
    }

    private static Cliente cliente() {
        ClienteDAO clienteDAO = new ClienteDAO();
        Cliente cliente = new Cliente("CLIENTE " + System.nanoTime());
        // nanoTime modulo 10^14 gives a CNPJ of at most 14 digits.
        cliente.setCnpj(String.valueOf(System.nanoTime() % 100000000000000L));
        cliente.setCidadeIbge(new CidadeIbge());
        cliente.setFone1("83999990000");
        cliente.setFone2("8332220000");
        cliente.setTipo("J");
        cliente.setAtivo("A");
        cliente.setEcliente("S");
        assertTrue(clienteDAO.inserirClienteJuridico(cliente));
        // The customer is reloaded by the id from getUltimoIdCliente, so the returned object
        // carries the code that crediario and selecionar need.
        return clienteDAO.getClientePorID(clienteDAO.getUltimoIdCliente());
    }

    /**
     * One crediário row of the customer; its number is the customer's code times 10 plus seq.
     */
    private static void crediario(Cliente cliente, int seq, String emissao, String vencimento, String valor, String pago, String quitada) {
        Crediario c = new Crediario();
        c.setUsuario(new UsuarioDAO().get("1"));
        c.setCliente(cliente);
        c.setSerie(1);
        // For example, customer 37 with seq 2 gives instalment number 372.
        c.setNumeracao(cliente.getCodigo() * 10 + seq);
        c.setPonto_venda(1);
        c.setData(emissao);
        c.setData_vencimento(vencimento);
        c.setHora("10:00:00");
        c.setValor_total(new BigDecimal(valor));
        // The pago argument is stored as valor_subtotal.
        c.setValor_subtotal(new BigDecimal(pago));
        c.setQuitada(quitada);
        assertTrue(new CrediarioDAO().inserir(c));
    }

    private static void selecionar(Object tela, Cliente cliente) throws Exception {
        JComboBox<Cliente> cb = campo(tela, "cbCliente");
        // Matches by code, not by equals; if no item matches, the selection is left unchanged.
        // Callers run this inside invokeAndWait.
        for (int i = 0; i < cb.getItemCount(); i++) {
            if (cb.getItemAt(i).getCodigo() == cliente.getCodigo()) {
                cb.setSelectedIndex(i);
            }
        }
    }

    private static JTextArea areaTexto(Container c) {
        for (java.awt.Component filho : c.getComponents()) {
            // The first JTextArea found depth-first is returned, and null if the container has
            // none.
            JTextArea area = filho instanceof JTextArea a ? a : filho instanceof Container f ? areaTexto(f) : null;
            if (area != null) {
                return area;
            }
        }
        return null;
    }

    private static Main main() {
        Main main = new Main();
        main.setUsuario(new UsuarioDAO().get("1"));
        return main;
    }

    @Test
    void reciboPagaParcelasMarcadas() throws Exception {
        Cliente cliente = cliente();
        // A second customer with no instalments, used at the end to check that the table empties.
        Cliente semCrediario = cliente();
        crediario(cliente, 1, "2024-01-01", "2024-01-10", "100.00", "0", "N");
        crediario(cliente, 2, "2024-01-01", "2024-02-10", "80.00", "0", "N");
        ReciboGUI[] tela = new ReciboGUI[1];
        SwingUtilities.invokeAndWait(() -> tela[0] = new ReciboGUI(main()));
        CrediarioTableModel modelo = (CrediarioTableModel) ((JTable) campo(tela[0], "tbCrediario")).getModel();
        SwingUtilities.invokeAndWait(() -> {
            try {
                // 140,00 covers instalment 1 (100) in full and 40 of instalment 2 (80).
                selecionar(tela[0], cliente);
                // Column 0 is the tick box; ticking rows 0 and 1 marks both instalments.
                modelo.setValueAt(true, 0, 0);
                modelo.setValueAt(true, 1, 0);
                ((JTextField) campo(tela[0], "txtValor")).setText("140,00");
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        });
        JButton receber = campo(tela[0], "btReceber");
        // invokeLater keeps the test thread free while the click runs, so it can find the receipt
        // and close it.
        SwingUtilities.invokeLater(receber::doClick);
        JDialog recibo = null;
        // Polls up to 100 times at 100 ms intervals, about 10 s, for a showing dialog titled
        // "Recibo".
        for (int i = 0; i < 100 && recibo == null; i++) {
            Thread.sleep(100);
            recibo = (JDialog) Arrays.stream(Window.getWindows())
                    .filter(w -> w instanceof JDialog d && w.isShowing() && "Recibo".equals(d.getTitle())).findFirst().orElse(null);
        }
        assertNotNull(recibo);
        String texto = areaTexto(recibo).getText();
        assertTrue(texto.startsWith("Cliente: " + cliente.getNome()), texto);
        // The first instalment is settled in full and the second gets the remaining 40 of the 140.
        assertTrue(texto.contains(": 100,00 (quitado)") && texto.contains(": 40,00 (parcial)") && texto.endsWith("Total recebido: 140,00"), texto);
        SwingUtilities.invokeAndWait(recibo::dispose);

        List<Crediario> pendentes = new CrediarioDAO().listarPorClientePendente(cliente.getCodigo());
        assertEquals(1, pendentes.size());
        // Only instalment 2 stays pending, with valor_subtotal 40.00; assertEquals on BigDecimal
        // uses equals, so the scale of 2 must match too.
        assertEquals(cliente.getCodigo() * 10 + 2, pendentes.get(0).getNumeracao());
        assertEquals(new BigDecimal("40.00"), pendentes.get(0).getValor_subtotal());
        assertEquals("S", new CrediarioDAO().get(String.valueOf(cliente.getCodigo() * 10 + 1)).getQuitada());
        // The table is refreshed after the receipt and keeps only the pending instalment.
        assertEquals(1, modelo.getRowCount());
        assertEquals("40,00", modelo.getValueAt(0, 6));

        SwingUtilities.invokeAndWait(() -> {
            try {
                selecionar(tela[0], semCrediario);
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        });
        assertEquals(0, modelo.getRowCount());
        SwingUtilities.invokeAndWait(tela[0]::dispose);
    }

    @Test
    void relatorioPorPeriodoEVencidos() throws Exception {
        Cliente cliente = cliente();
        // Instalment 1 is 100 with 30 paid, 2 is 50 fully paid and settled, and 3 is 70 with
        // nothing paid; only 1 and 2 fall within the March range.
        crediario(cliente, 1, "2001-03-05", "2001-04-05", "100.00", "30.00", "N");
        crediario(cliente, 2, "2001-03-10", "2001-04-10", "50.00", "50.00", "S");
        crediario(cliente, 3, "2001-05-01", "2001-06-01", "70.00", "0", "N");
        RelatorioGUI[] tela = new RelatorioGUI[1];
        SwingUtilities.invokeAndWait(() -> tela[0] = new RelatorioGUI(main(), false));
        ClienteCrediarioTableModel modelo = (ClienteCrediarioTableModel) ((JTable) campo(tela[0], "tbCrediario")).getModel();
        JLabel totais = campo(tela[0], "lbTotais");
        JComboBox<String> situacao = campo(tela[0], "cbSituacao");
        JButton pesquisar = campo(tela[0], "btPesquisar");
        SwingUtilities.invokeAndWait(() -> {
            try {
                selecionar(tela[0], cliente);
                ((JTextField) campo(tela[0], "txtDataInicial")).setText("01/03/2001");
                ((JTextField) campo(tela[0], "txtDataFinal")).setText("31/03/2001");
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
            pesquisar.doClick();
        });
        // Two rows: debt 100 + 50 = 150, paid 30 + 50 = 80, remaining 150 − 80 = 70.
        assertEquals(2, modelo.getRowCount());
        assertEquals("Valor da dívida: 150,00     Valor pago: 80,00     Valor faltante: 70,00", totais.getText());

        SwingUtilities.invokeAndWait(() -> {
            situacao.setSelectedItem("Aberto");
            pesquisar.doClick();
        });
        // With "Aberto" and the same March range, only the unsettled instalment 1 is left.
        assertEquals(List.of(cliente.getCodigo() * 10 + 1), modelo.getList().stream().map(Crediario::getNumeracao).toList());

        JButton vencidos = campo(tela[0], "btVencidos");
        // The overdue list can hold other customers' instalments, so the check filters for this
        // one; it expects the unsettled instalments 1 and 3 and not the settled 2.
        SwingUtilities.invokeAndWait(vencidos::doClick);
        assertEquals(List.of(cliente.getCodigo() * 10 + 1, cliente.getCodigo() * 10 + 3), modelo.getList().stream()
                .filter(c -> c.getCliente().getCodigo() == cliente.getCodigo()).map(Crediario::getNumeracao).toList());
        SwingUtilities.invokeAndWait(tela[0]::dispose);
    }
}
