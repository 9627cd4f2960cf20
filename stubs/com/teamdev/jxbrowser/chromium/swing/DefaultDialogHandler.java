// stand-in for the browser engine: a plain Swing panel, no page is rendered.
package com.teamdev.jxbrowser.chromium.swing;

public class DefaultDialogHandler {

    private final BrowserView view;

    public DefaultDialogHandler(BrowserView view) {
        this.view = view;
    }
}
