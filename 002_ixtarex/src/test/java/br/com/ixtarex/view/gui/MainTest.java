/*
 * Starts Main with a local licence server that refuses requests and checks the start-up dialogs,
 * the registration window, the menu icons and the dashboard cards. It also checks that a user
 * without the customers permission cannot open ClienteView, and that the embedded browser's dialog
 * handler cancels a certificate request when the list is empty. Rows a test needs are inserted
 * under a code taken from nanoTime. The finally block of the start-up test stops the server,
 * clears the property and the sale row and disposes every window. componentes finds the menu
 * labels and cards by walking the window tree depth-first, so both lists follow getComponents
 * order.
 */
package br.com.ixtarex.view.gui;

import br.com.ixtarex.classes.FechaDialogos;
import br.com.ixtarex.classes.biblioteca.Biblioteca;
import br.com.ixtarex.classes.dao.DashboardDAO;
import br.com.ixtarex.classes.dao.EmpresaDAO;
import br.com.ixtarex.classes.dao.UsuarioDAO;
import br.com.ixtarex.classes.singleton.BrowserViewSingleton;
import br.com.ixtarex.view.gui.components.Card;

import com.sun.net.httpserver.HttpServer;
import com.teamdev.jxbrowser.chromium.CertificatesDialogParams;
import com.teamdev.jxbrowser.chromium.CloseStatus;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import java.net.URI;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.licenca.ServidorLicenca;

import static br.com.ixtarex.classes.FechaDialogos.sql;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Main's start-up behind the refused licence and its menu, against the Firebird that
 * .ci/firebird.sh starts.
 */
class MainTest {

    @BeforeAll
    static void migrar() {
        FechaDialogos.migrar();
    }

    @AfterAll
    static void restaurar() {
        FechaDialogos.restaurar();
    }

    /** The menu icons (labels with a click listener) and the cards, in the window's order. */
    private static void componentes(Container container, List<JLabel> menu, List<Card> cards) {
        // A Card or a matching label ends the descent; the children of a Card are never searched,
        // and any other container is searched recursively.
        for (Component c : container.getComponents()) {
            if (c instanceof Card card) {
                cards.add(card);
            } else if (c instanceof JLabel rotulo && rotulo.getIcon() != null && rotulo.getMouseListeners().length > 0) {
                menu.add(rotulo);
            } else if (c instanceof Container filho) {
                componentes(filho, menu, cards);
            }
        }
    }

    private static boolean aberta(Class<?> tipo) {
        // Only a window that is an instance of tipo and still showing counts, so a disposed or
        // hidden one returns false.
        return Arrays.stream(Window.getWindows()).anyMatch(w -> tipo.isInstance(w) && w.isShowing());
    }

    @Test
    void inicioComLicencaRecusada(@TempDir Path nuvemVazia) throws Exception {
        // The licence URL is read from conf/config.properties under the working directory, and
        // only its port is used, so the local server listens where Main will send its request.
        String url = Biblioteca.getProp(System.getProperty("user.dir") + "/conf/config.properties").getProperty("licenca.url");
        HttpServer servidor = ServidorLicenca.iniciar(URI.create(url).getPort());
        System.setProperty("dropbox.pasta", nuvemVazia.toString());
        // The modulo keeps the code within int range, e.g. 5123456789012 % 1000000000 = 456789012.
        int codigo = (int) (System.nanoTime() % 1000000000);
        // A sale dated today, so the month's sales card has a total for the check at the end to
        // compare against.
        sql("INSERT INTO NFCE (CODIGO_NOTA_FISCAL, DATA_EMISSAO, VALOR_TOTAL, STATUS) VALUES (?, CURRENT_DATE, 12.34, 'A')", codigo);
        Main[] main = new Main[1];
        try {
            // init runs inside durante, so the dialogs it raises are closed and their text is
            // returned.
            String dialogos = FechaDialogos.durante("gerar uma licença", () -> SwingUtilities.invokeAndWait(() -> {
                main[0] = new Main();
                main[0].setEmpresaDAO(new EmpresaDAO());
                main[0].setEmpresaPrincipal(main[0].getEmpresaDAO().get("1"));
                main[0].setUsuario(new UsuarioDAO().get("1"));
                main[0].init();
            }));
            assertTrue(dialogos.contains("Licença não encontrada! Deseja gerar uma licença agora?"), dialogos);
            assertTrue(dialogos.contains("Erro ao carregar informações do certificado digital!"), dialogos);
            // orElseThrow fails the test if no RegistroEmpresaGUI is showing.
            Window registro = Arrays.stream(Window.getWindows()).filter(w -> w instanceof RegistroEmpresaGUI && w.isShowing()).findFirst().orElseThrow();
            // The first JButton directly in the content pane is the one clicked to send the
            // request.
            JButton enviar = (JButton) Arrays.stream(((RegistroEmpresaGUI) registro).getContentPane().getComponents())
                    .filter(c -> c instanceof JButton).findFirst().orElseThrow();
            // The local server refuses the request, and the dialog text names the method and path
            // it received.
            String recusa = FechaDialogos.durante(() -> SwingUtilities.invokeAndWait(enviar::doClick));
            assertTrue(recusa.contains("Licença recusada: POST /SOLICITACOES"), recusa);
            assertNull(main[0].getLicenca());

            List<JLabel> menu = new ArrayList<>();
            List<Card> cards = new ArrayList<>();
            componentes(main[0].getContentPane(), menu, cards);
            // The window is expected to hold 8 clickable icon labels and 4 cards.
            assertEquals(8, menu.size());
            assertEquals(4, cards.size());
            assertTrue(cards.get(0).getParent().isVisible());
            // The second card's text must contain the month total as DashboardDAO computes it.
            assertTrue(FechaDialogos.texto(cards.get(1)).contains(new DashboardDAO().getCardTotalVendasMes().getValor()));
        } finally {
            servidor.stop(0);
            System.clearProperty("dropbox.pasta");
            sql("DELETE FROM NFCE WHERE CODIGO_NOTA_FISCAL = ?", codigo);
            // Every window is disposed, including Main and the registration window, so later tests
            // start without them.
            SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
        }
    }

    @Test
    void clientesSemPermissao() throws Exception {
        int codigo = (int) (System.nanoTime() % 1000000000);
        // A profile that holds only permission '2.1', and a user on that profile.
        sql("INSERT INTO PERFIL (CODIGO, NOME) VALUES (?, 'SO PRODUTOS')", codigo);
        sql("INSERT INTO PERFIL_PERMISSAO (CODIGO_PERFIL, CODIGO_PERMISSAO) VALUES (?, '2.1')", codigo);
        sql("INSERT INTO USUARIO (CODIGO, NOME, SITUACAO, CODIGO_PERFIL) VALUES (?, 'SEM CLIENTES', 'A', ?)", codigo, codigo);
        Main main = new Main();
        main.setUsuario(new UsuarioDAO().get(String.valueOf(codigo)));
        List<JLabel> menu = new ArrayList<>();
        componentes(main.getContentPane(), menu, new ArrayList<>());
        // The customers entry is taken as the second menu icon, in the order componentes collects
        // them.
        JLabel clientes = menu.get(1);

        // A MOUSE_CLICKED event with a click count of 1 is sent to the label on the event thread,
        // so its mouse listeners run as they would for a real click.
        String dialogos = FechaDialogos.durante(() -> SwingUtilities.invokeAndWait(() -> clientes.dispatchEvent(
                new MouseEvent(clientes, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false))));
        assertTrue(dialogos.contains("Usuário sem permissão"), dialogos);
        // The refusal must leave no ClienteView showing.
        assertFalse(aberta(ClienteView.class));
        main.dispose();
    }

    /** A site asks the ATF browser for a client certificate when none is installed. */
    @Test
    void navegadorSemCertificadoCancela() throws Exception {
        // The browser's dialogHandler field is read through FechaDialogos.campo.
        Object tratador = FechaDialogos.campo(BrowserViewSingleton.getInstance().getBrowser(), "dialogHandler");
        Method escolha = tratador.getClass().getMethod("onSelectCertificate", CertificatesDialogParams.class);
        // setAccessible lets invoke call the method even when the handler's class is not
        // accessible from this package.
        escolha.setAccessible(true);
        // An empty certificate list must make the handler answer CANCEL.
        assertEquals(CloseStatus.CANCEL, escolha.invoke(tratador, new CertificatesDialogParams(List.of())));
    }
}
