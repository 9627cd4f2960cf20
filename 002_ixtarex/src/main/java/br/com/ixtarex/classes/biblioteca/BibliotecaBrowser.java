/*
 * Shows web content from the Swing screens in one of two ways. The two getBuilderBrowser overloads
 * place a given BrowserView in a fixed 800x600 dialog owned by either a dialog or a frame, then
 * load the URL. consultaOnline instead hands the URL to the system's default browser.
 */
package br.com.ixtarex.classes.biblioteca;

import static br.com.ixtarex.classes.error.ErrorController.getViewError;

import com.teamdev.jxbrowser.chromium.swing.BrowserView;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class BibliotecaBrowser {

    public static void getBuilderBrowser(BrowserView view, JDialog jdialog, String url) {
        JDialog dialog = new JDialog(jdialog);
        dialog.add(view, BorderLayout.CENTER);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.setSize(800, 600);
        dialog.setResizable(false);
        dialog.setLocationRelativeTo(null);
        // The dialog is not modal, so setVisible returns at once; the icon is set and the page
        // loads into the view after it is already shown.
        dialog.setVisible(true);
        BibliotecaComponents.setIcon(dialog);
        view.getBrowser().loadURL(url);
    }

    public static void getBuilderBrowser(BrowserView view, JFrame jframe, String url) {
        JDialog dialog = new JDialog(jframe);
        dialog.add(view, BorderLayout.CENTER);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.setSize(800, 600);
        dialog.setResizable(false);
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
        BibliotecaComponents.setIcon(dialog);
        view.getBrowser().loadURL(url);
    }

    public static void consultaOnline(String url) {
        try {
            // A malformed URL and a failed browser launch both end in an error window rather than
            // an exception.
            Desktop.getDesktop().browse(new URI(url));
        } catch (IOException | URISyntaxException ex) {
            getViewError(ex, "Não foi possível abrir o navegador").setVisible(true);
        }
    }
}
