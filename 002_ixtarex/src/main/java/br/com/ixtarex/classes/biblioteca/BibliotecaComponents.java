package br.com.ixtarex.classes.biblioteca;

import java.awt.Toolkit;
import java.awt.Window;
import java.net.URL;

public class BibliotecaComponents {

    /*
     Ícone do sistema na janela, quando a imagem existe nos recursos.
     */
    public static void setIcon(Window janela) {
        URL icone = BibliotecaComponents.class.getResource("/icons/icone.png");
        // getResource gives null when the image is not among the resources, and then the window
        // keeps its default icon.
        if (icone != null) {
            janela.setIconImage(Toolkit.getDefaultToolkit().getImage(icone));
        }
    }
}
