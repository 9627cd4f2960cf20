// stand-in for the browser engine: a plain Swing panel, no page is rendered.
package com.teamdev.jxbrowser.chromium.swing;

import com.teamdev.jxbrowser.chromium.DownloadItem;

public class DefaultDownloadHandler {

    private final BrowserView view;

    public DefaultDownloadHandler(BrowserView view) {
        this.view = view;
    }

    /**
     * Allows every download at once; the library's handler first asks where to save.
     */
    public boolean allowDownload(DownloadItem download) {
        return true;
    }
}
