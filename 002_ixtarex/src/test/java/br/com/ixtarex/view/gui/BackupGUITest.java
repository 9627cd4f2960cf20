/*
 * Runs a backup twice with user.dir at a temporary folder and dropbox.pasta under it. Before the
 * runs, a file is placed in today's dated backup folder. The first run must copy it to nuvem under
 * the same date. The second run, after the local file changes, must leave the cloud copy as it was
 * and show no backup error.
 */
package br.com.ixtarex.view.gui;

import br.com.ixtarex.classes.FechaDialogos;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Backup now through BackupGUI with a cloud token: the backup file placed in the dated folder goes
 * to the cloud folder once a day. gbak.exe is absent here, so its error dialog is closed.
 */
class BackupGUITest {

    @TempDir
    Path temp;

    /**
     * Depth-first search for the first JButton; a child container that holds one is searched
     * twice, once to test and once to return.
     */
    private static JButton botao(Container c) {
        for (Component filho : c.getComponents()) {
            if (filho instanceof JButton b) {
                return b;
            }
            if (filho instanceof Container container && botao(container) != null) {
                return botao(container);
            }
        }
        return null;
    }

    private String backup() throws Exception {
        // Runs on the event thread inside invokeAndWait; durante's timer also fires there while a
        // modal dialog opened by doClick runs its own loop, so the gbak error dialog gets closed.
        return FechaDialogos.durante(() -> SwingUtilities.invokeAndWait(() -> {
            Main main = new Main();
            Properties prop = new Properties();
            prop.setProperty("op.localdb", "/var/lib/firebird/3.0/data/ixtarex.fdb");
            prop.setProperty("op.token.dropbox", "token");
            main.setProperties(prop);
            BackupGUI tela = new BackupGUI(main, false);
            botao(tela).doClick();
            tela.dispose();
            main.dispose();
        }));
    }

    @Test
    void enviaOBackupDoDiaParaANuvemUmaVezSo() throws Exception {
        String pastaOriginal = System.getProperty("user.dir");
        System.setProperty("user.dir", temp.toString());
        System.setProperty("dropbox.pasta", temp.resolve("nuvem").toString());
        try {
            // The ddMMyyyy suffix names today's folders, both the local backup folder and the
            // cloud one.
            String sufix = new SimpleDateFormat("ddMMyyyy").format(new Date());
            Path local = Files.createDirectories(temp.resolve("DominiosBackup/BACKUP" + sufix)).resolve("BACKUP.FBK");
            Files.writeString(local, "backup 1");
            Path nuvem = temp.resolve("nuvem/" + sufix + "/BACKUP.FBK");

            backup();
            assertEquals("backup 1", Files.readString(nuvem));

            Files.writeString(local, "backup 2");
            String dialogos = backup();
            // The second run must not report a failure, even though the cloud copy already exists.
            assertFalse(dialogos.contains("Erro ao realizar backup!"), dialogos);
            assertEquals("backup 1", Files.readString(nuvem));
        } finally {
            // Puts user.dir back and clears dropbox.pasta so later tests see neither temporary
            // folder.
            System.setProperty("user.dir", pastaOriginal);
            System.clearProperty("dropbox.pasta");
        }
    }
}
