package br.com.ixtarex.classes.biblioteca;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.ixtarex.classes.FechaDialogos;
import br.com.ixtarex.classes.singleton.BrowserViewSingleton;

import com.teamdev.jxbrowser.chromium.swing.BrowserView;

import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class BibliotecaBrowserTest {

    @Test
    void navegadorAbreODialogoNoEndereco() {
        BrowserView view = BrowserViewSingleton.getInstance();
        assertSame(view, BrowserViewSingleton.getInstance());
        BibliotecaBrowser.getBuilderBrowser(view, (JFrame) null, "https://www4.sefaz.pb.gov.br/atf/");
        Window dialogo = SwingUtilities.getWindowAncestor(view);
        assertTrue(view.isShowing());
        assertTrue(FechaDialogos.texto(dialogo).contains("https://www4.sefaz.pb.gov.br/atf/"));
        dialogo.dispose();
    }
}
