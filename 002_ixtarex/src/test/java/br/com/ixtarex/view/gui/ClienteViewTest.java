/*
 * Drives ClienteView's named Swing fields and buttons to insert, edit and list customers, then
 * checks the results through the view's table model and through ClienteDAO. Each test gets a new
 * view from abrir, built on the event thread for user "1". The helpers texto, clicar and pesquisar
 * send every change through invokeAndWait, so the view handles them in order before the next step
 * runs. Names and CPFs are built from System.nanoTime(), so rows left by earlier runs do not match
 * the filter or share a CPF.
 */
package br.com.ixtarex.view.gui;

import br.com.ixtarex.classes.FechaDialogos;
import br.com.ixtarex.classes.beans.Cliente;
import br.com.ixtarex.classes.dao.ClienteDAO;
import br.com.ixtarex.classes.dao.UsuarioDAO;
import br.com.ixtarex.classes.tablemodel.ClienteTableModel;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The customer register driven through its components, against the Firebird that .ci/firebird.sh
 * starts.
 */
class ClienteViewTest {

    private ClienteView view;

    @BeforeAll
    static void migrar() {
        FechaDialogos.migrar();
    }

    @AfterAll
    static void restaurar() {
        FechaDialogos.restaurar();
    }

    @BeforeEach
    void abrir() throws Exception {
        // invokeAndWait blocks until Main and the view have been built on the event thread, so
        // view is set before the test body reads it.
        SwingUtilities.invokeAndWait(() -> {
            Main main = new Main();
            main.setUsuario(new UsuarioDAO().get("1"));
            view = new ClienteView(main);
        });
    }

    /**
     * T is inferred from the variable the caller assigns to, so a field of the wrong type fails
     * with a ClassCastException at that assignment rather than here.
     */
    private <T> T campo(String nome) throws Exception {
        return FechaDialogos.campo(view, nome);
    }

    private void texto(String nome, String valor) throws Exception {
        JTextComponent c = campo(nome);
        SwingUtilities.invokeAndWait(() -> c.setText(valor));
    }

    private void clicar(String nome) throws Exception {
        AbstractButton b = campo(nome);
        SwingUtilities.invokeAndWait(b::doClick);
    }

    private ClienteTableModel pesquisar(String filtro) throws Exception {
        texto("txtFiltro", filtro);
        clicar("btnPesquisar");
        // The model field is read after the click has finished, so it holds the rows for this
        // filter.
        return campo("modelo");
    }

    @Test
    void insereAlteraELista() throws Exception {
        String nome = "CLIENTE TELA " + System.nanoTime();
        JComboBox<String> tipo = campo("cbTipo");
        // The assertions further down expect index 1 to be stored as "F" and listed as "Física".
        SwingUtilities.invokeAndWait(() -> tipo.setSelectedIndex(1));
        texto("txtNome", nome);
        // nanoTime modulo 10^11 gives at most 11 digits, e.g. 1234567890123 → 34567890123, so each
        // run uses a different CPF and does not trip the duplicate check.
        texto("txtCpf", String.valueOf(System.nanoTime() % 100000000000L));
        texto("txtDdd1", "83");
        texto("txtFone1", "999990000");
        clicar("btnSalvar");

        ClienteTableModel modelo = pesquisar(nome);
        assertEquals(1, modelo.getRowCount());
        assertEquals("Física", modelo.getValueAt(0, 2));
        // Column 0 holds the code as an Integer; it is kept so the record can be read back through
        // the DAO.
        int codigo = (Integer) modelo.getValueAt(0, 0);

        JTable tabela = campo("tabela");
        // Selecting the row loads the customer into the form, as the phone check shows, so the
        // next save updates that customer.
        SwingUtilities.invokeAndWait(() -> tabela.setRowSelectionInterval(0, 0));
        assertEquals("999990000", ((JTextComponent) campo("txtFone1")).getText());
        texto("txtNome", nome + " B");
        texto("txtEndereco", "RUA DAS TRINCHEIRAS");
        clicar("btnSalvar");

        // The filter is still the old name, which "nome B" contains; one row proves the save
        // updated the customer and did not insert a second one.
        modelo = pesquisar(nome);
        assertEquals(1, modelo.getRowCount());
        assertEquals(nome + " B", modelo.getValueAt(0, 1));
        assertEquals("RUA DAS TRINCHEIRAS", modelo.getValueAt(0, 3));
        // The DDD and type are not table columns, so they are checked on the stored record.
        Cliente lido = new ClienteDAO().getClientePorID(codigo);
        assertEquals("83", lido.getDdd1());
        assertEquals("F", lido.getTipo());
    }

    @Test
    void cpfRepetidoRecusado() throws Exception {
        String nome = "CLIENTE CPF " + System.nanoTime();
        String cpf = String.valueOf(System.nanoTime() % 100000000000L);
        texto("txtNome", nome);
        texto("txtCpf", cpf);
        clicar("btnSalvar");
        texto("txtNome", nome + " B");
        texto("txtCpf", cpf);
        // durante runs the click and returns the text of the dialogs shown while it ran.
        String aviso = FechaDialogos.durante(() -> clicar("btnSalvar"));
        assertTrue(aviso.contains("CPF já cadastrado!"), aviso);
        // The filter matches both names, so a count of one shows the second customer was not
        // saved.
        assertEquals(1, pesquisar(nome).getRowCount());
    }
}
