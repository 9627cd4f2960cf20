// stand-in for the browser engine: a plain Swing panel, no page is rendered.
package com.teamdev.jxbrowser.chromium.swing;

import com.teamdev.jxbrowser.chromium.ContextMenuParams;

public class DefaultContextMenuHandler {

    private final BrowserView view;

    public DefaultContextMenuHandler(BrowserView view) {
        this.view = view;
    }

    /**
     * Empty here, unlike the library's handler, which shows a context menu.
     */
    public void showContextMenu(ContextMenuParams params) {
    }
}
