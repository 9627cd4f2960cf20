/*
 * Builds AjusteGUI on the event thread for user 1 and the properties in conf/config.properties,
 * then reaches its private components through campo and changes them as a user would. One test
 * saves options and checks both the file and Main's properties, writing the file's bytes back
 * afterwards. The other creates a profile, a user and a permission under a fresh code, toggles
 * permissions in the table, and reads the profile back from the database.
 */
package br.com.ixtarex.view.gui;

import br.com.ixtarex.classes.FechaDialogos;
import br.com.ixtarex.classes.biblioteca.Biblioteca;
import br.com.ixtarex.classes.dao.UsuarioDAO;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static br.com.ixtarex.classes.FechaDialogos.campo;
import static br.com.ixtarex.classes.FechaDialogos.sql;
import static org.junit.jupiter.api.Assertions.*;

/**
 * AjusteGUI driven through its components, with user.dir at 002_ixtarex as the ERP runs.
 */
class AjusteGUITest {

    @BeforeAll
    static void migrar() {
        FechaDialogos.migrar();
    }

    @AfterAll
    static void restaurar() {
        FechaDialogos.restaurar();
    }

    /**
     * The user and properties are set on main before the screen is built; the one-element array
     * carries the screen out of the invokeAndWait lambda.
     */
    private static AjusteGUI abrir(Main main) throws Exception {
        main.setUsuario(new UsuarioDAO().get("1"));
        main.setProperties(Biblioteca.getProp(System.getProperty("user.dir") + "/conf/config.properties"));
        AjusteGUI[] tela = new AjusteGUI[1];
        SwingUtilities.invokeAndWait(() -> tela[0] = new AjusteGUI(main));
        return tela[0];
    }

    @Test
    void salvaConfiguracoesNoArquivoENoMain() throws Exception {
        Path arquivo = Paths.get(System.getProperty("user.dir"), "conf", "config.properties");
        // The bytes are kept so the finally block puts the file back even when an assertion fails.
        byte[] original = Files.readAllBytes(arquivo);
        try {
            Main main = new Main();
            AjusteGUI tela = abrir(main);
            JCheckBox dashboard = campo(tela, "ckDashboard");
            JTextField spedDia = campo(tela, "txtSpedDia");
            JPasswordField senha = campo(tela, "txtSenha");
            JButton salvar = campo(tela, "btSalvar");
            SwingUtilities.invokeAndWait(() -> {
                dashboard.setSelected(false);
                spedDia.setText("15");
                senha.setText("segredo");
            });
            // invokeLater rather than invokeAndWait: saving opens a modal notice, and the test
            // thread must stay free to find and dispose of it.
            SwingUtilities.invokeLater(salvar::doClick);
            JDialog aviso = null;
            // Polls up to ten seconds for any showing JDialog, which is the notice Save opens.
            for (int i = 0; i < 100 && aviso == null; i++) {
                Thread.sleep(100);
                aviso = (JDialog) Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing()).findFirst().orElse(null);
            }
            assertNotNull(aviso);
            SwingUtilities.invokeAndWait(aviso::dispose);

            Properties salvo = Biblioteca.getProp(arquivo.toString());
            assertEquals("N", salvo.getProperty("op.dashboard"));
            assertEquals("15", salvo.getProperty("op.enviar.sped.dia"));
            // The password is stored encoded; decode must give back the typed text.
            assertEquals("segredo", Biblioteca.decode(salvo.getProperty("op.senha")));
            // bd.url has no field on this screen, so the saved file must keep Main's value.
            assertEquals(main.getProperties().getProperty("bd.url"), salvo.getProperty("bd.url"));
            // Saving also updates the Properties object held by Main, not only the file.
            assertEquals("N", main.getProperties().getProperty("op.dashboard"));
        } finally {
            Files.write(arquivo, original);
        }
    }

    @Test
    void desmarcarEMarcarPermissaoSalvaNoPerfil() throws Exception {
        // The remainder modulo 1000000000 fits an int and changes between runs, since nothing
        // deletes these rows afterwards.
        int codigo = (int) (System.nanoTime() % 1000000000);
        sql("INSERT INTO PERFIL (CODIGO, NOME) VALUES (?, 'PERFIL TESTE')", codigo);
        sql("INSERT INTO PERFIL_PERMISSAO (CODIGO_PERFIL, CODIGO_PERMISSAO) VALUES (?, '1.1')", codigo);
        sql("INSERT INTO USUARIO (CODIGO, NOME, SITUACAO, CODIGO_PERFIL) VALUES (?, 'USUARIO TESTE', 'A', ?)", codigo, codigo);
        AjusteGUI tela = abrir(new Main());
        JTable usuarios = campo(tela, "tabelaUsuarios");
        JTable permissoes = campo(tela, "tabelaPermissoes");
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < usuarios.getRowCount(); i++) {
                // Column 0 holds the user code as an Integer, so it equals the boxed int codigo.
                if (usuarios.getValueAt(i, 0).equals(codigo)) {
                    usuarios.setRowSelectionInterval(i, i);
                }
            }
            for (int i = 0; i < permissoes.getRowCount(); i++) {
                // Column 1 holds the permission code and column 0 its check box; 1.1 was given to
                // the profile above, so it must start checked.
                if (permissoes.getValueAt(i, 1).equals("1.1")) {
                    assertEquals(true, permissoes.getValueAt(i, 0));
                    permissoes.setValueAt(false, i, 0);
                } else if (permissoes.getValueAt(i, 1).equals("2.1")) {
                    // No save button is pressed; the check below reads the profile from the
                    // database, so each cell change must be stored on its own.
                    permissoes.setValueAt(true, i, 0);
                }
            }
        });
        // After 1.1 is unchecked and 2.1 checked, the profile holds 2.1 alone.
        assertEquals(List.of("2.1"), new UsuarioDAO().get(String.valueOf(codigo)).getPerfilUsuario().getPermissoes());
    }
}
