// stand-in for the browser engine: a plain Swing panel, no page is rendered.
package com.teamdev.jxbrowser.chromium;

import com.teamdev.jxbrowser.chromium.swing.DefaultContextMenuHandler;
import com.teamdev.jxbrowser.chromium.swing.DefaultDialogHandler;
import com.teamdev.jxbrowser.chromium.swing.DefaultDownloadHandler;
import com.teamdev.jxbrowser.chromium.swing.DefaultPopupHandler;
import com.teamdev.jxbrowser.chromium.swing.DefaultPrintHandler;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class Browser {

    private final BrowserContext context;
    private final JLabel endereco = new JLabel("about:blank", SwingConstants.CENTER);
    private DefaultPrintHandler printHandler;
    private DefaultContextMenuHandler contextMenuHandler;
    private DefaultPopupHandler popupHandler;
    private DefaultDownloadHandler downloadHandler;
    private DefaultDialogHandler dialogHandler;

    public Browser(BrowserContext context) {
        this.context = context;
    }

    /** The label where the view shows the address last asked for. */
    public JLabel getEndereco() {
        return endereco;
    }

    /**
     * Only sets the label's text; the JxBrowser Browser loads and renders the page.
     */
    public void loadURL(String url) {
        endereco.setText(url);
    }

    /**
     * These handlers are only stored and never called here, unlike JxBrowser, which calls them on
     * print, context menu, popup, download and dialog events.
     */
    public void setPrintHandler(DefaultPrintHandler handler) {
        printHandler = handler;
    }

    public void setContextMenuHandler(DefaultContextMenuHandler handler) {
        contextMenuHandler = handler;
    }

    public void setPopupHandler(DefaultPopupHandler handler) {
        popupHandler = handler;
    }

    public void setDownloadHandler(DefaultDownloadHandler handler) {
        downloadHandler = handler;
    }

    public void setDialogHandler(DefaultDialogHandler handler) {
        dialogHandler = handler;
    }
}
