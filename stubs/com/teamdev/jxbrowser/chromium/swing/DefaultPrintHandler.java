// stand-in for the browser engine: a plain Swing panel, no page is rendered.
package com.teamdev.jxbrowser.chromium.swing;

import com.teamdev.jxbrowser.chromium.PrintJob;
import com.teamdev.jxbrowser.chromium.PrintStatus;

public class DefaultPrintHandler {

    private final BrowserView view;

    public DefaultPrintHandler(BrowserView view) {
        this.view = view;
    }

    /**
     * Continues without the print dialog that the library's handler shows.
     */
    public PrintStatus onPrint(PrintJob printJob) {
        return PrintStatus.CONTINUE;
    }
}
