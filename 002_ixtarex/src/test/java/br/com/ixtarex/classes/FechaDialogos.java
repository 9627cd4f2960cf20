package br.com.ixtarex.classes;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.Timer;
import javax.swing.text.JTextComponent;

/** Closes each modal dialog that opens during a call and gives back the text the dialogs showed. */
public class FechaDialogos {

    public interface Chamada {
        void executar() throws Exception;
    }

    public static String durante(Chamada chamada) throws Exception {
        StringBuilder textos = new StringBuilder();
        Timer timer = new Timer(200, e -> {
            for (Window janela : Window.getWindows()) {
                if (janela instanceof JDialog dialogo && dialogo.isModal() && dialogo.isShowing()) {
                    textos.append(dialogo.getTitle()).append(' ').append(texto(dialogo)).append('\n');
                    dialogo.dispose();
                }
            }
        });
        timer.start();
        try {
            chamada.executar();
        } finally {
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
            if (componente instanceof Container filho) {
                texto.append(texto(filho));
            }
        }
        return texto.toString();
    }
}
