/*
 * Shows errors through one shared error dialog: the first call creates it, and every call refills
 * it with the exception and title, logs the exception and returns the dialog for the caller to
 * display.
 */
package br.com.ixtarex.classes.error;

import br.com.ixtarex.view.gui.ErroGUI;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ErrorController {

    private static ErroGUI instance;
    private static final Logger LOGGER = LogManager.getLogger(ErrorController.class);

    public static ErroGUI getViewError(Exception error, String titulo) {
        // Created lazily and then reused, so callers all get the same dialog object.
        if (instance == null) {
            instance = new ErroGUI(null, true);
            System.out.println("[INSTANCIADO VIEW ERROR]");
        }

        instance.buildErro(error, titulo);

        LOGGER.error(error);

        return instance;
    }

}
