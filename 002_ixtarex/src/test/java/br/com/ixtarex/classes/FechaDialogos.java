package br.com.ixtarex.classes;

import br.com.ixtarex.classes.configuracao.ConexaoBanco;
import br.com.ixtarex.classes.migration.FlywayMigration;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.Timer;
import javax.swing.text.JTextComponent;

/**
 * What the ERP tests share: closing the modal dialogs a call opens, user.dir at 002_ixtarex (where
 * the ERP reads conf/ and db/migration) with the migrated database, SQL for their rows, and the
 * private fields of a screen.
 */
public class FechaDialogos {

    public interface Chamada {
        void executar() throws Exception;
    }

    /**
     * Shorthand for the form that answers Yes to no dialog: every modal dialog is closed.
     */
    public static String durante(Chamada chamada) throws Exception {
        return durante(null, chamada);
    }

    /**
     * Closes each modal dialog that opens during the call, answering Yes to one whose text holds
     * sim, and gives back the text the dialogs showed.
     */
    public static String durante(String sim, Chamada chamada) throws Exception {
        StringBuilder textos = new StringBuilder();
        // A Swing Timer fires on the event thread, which a modal dialog keeps dispatching, so the
        // check runs every 200 ms even while the call waits on a dialog.
        Timer timer = new Timer(200, e -> {
            for (Window janela : Window.getWindows()) {
                if (janela instanceof JDialog dialogo && dialogo.isModal() && dialogo.isShowing()) {
                    String texto = texto(dialogo);
                    textos.append(dialogo.getTitle()).append(' ').append(texto).append('\n');
                    // setValue makes the option pane close its own dialog with Yes as the answer.
                    // The cast fails for a dialog whose first content component isn't a
                    // JOptionPane.
                    if (sim != null && texto.contains(sim)) {
                        ((JOptionPane) dialogo.getContentPane().getComponent(0)).setValue(JOptionPane.YES_OPTION);
                    } else {
                        // Disposing ends the modal wait so the blocked call can go on.
                        dialogo.dispose();
                    }
                }
            }
        });
        timer.start();
        try {
            chamada.executar();
        } finally {
            // Stopped in finally so a failing call leaves no timer closing the dialogs of later
            // tests.
            timer.stop();
        }
        return textos.toString();
    }

    public static String texto(Container container) {
        StringBuilder texto = new StringBuilder();
        for (Component componente : container.getComponents()) {
            if (componente instanceof JLabel rotulo) {
                texto.append(rotulo.getText()).append(' ');
            } else if (componente instanceof JTextComponent campo) {
                texto.append(campo.getText()).append(' ');
            }
            // Labels and text components are containers too, so their children are walked as well.
            if (componente instanceof Container filho) {
                texto.append(texto(filho));
            }
        }
        return texto.toString();
    }

    public static void migrar() {
        // toAbsolutePath resolves against the directory the JVM started in, so calling this twice
        // does not nest 002_ixtarex.
        System.setProperty("user.dir", Paths.get("002_ixtarex").toAbsolutePath().toString());
        FlywayMigration.migrate();
    }

    public static void restaurar() {
        // Paths.get("") still gives the start directory, which setting user.dir does not change.
        System.setProperty("user.dir", Paths.get("").toAbsolutePath().toString());
    }

    /**
     * Runs the statement with its values; gives back the first column of its first row when it
     * returns rows, otherwise 0.
     */
    public static int sql(String sql, Object... valores) throws Exception {
        try (Connection c = ConexaoBanco.conexao(); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < valores.length; i++) {
                ps.setObject(i + 1, valores[i]);
            }
            // execute is false for an update count, so INSERT and DELETE give 0.
            if (!ps.execute()) {
                return 0;
            }
            ResultSet rs = ps.getResultSet();
            // A query with no rows fails in getInt, because the result of next is not checked.
            rs.next();
            return rs.getInt(1);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T campo(Object tela, String nome) throws Exception {
        // Only fields declared in the runtime class itself are found, not inherited ones.
        Field f = tela.getClass().getDeclaredField(nome);
        f.setAccessible(true);
        return (T) f.get(tela);
    }
}
