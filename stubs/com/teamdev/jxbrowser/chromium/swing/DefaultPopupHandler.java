// stand-in for the browser engine: a plain Swing panel, no page is rendered.
package com.teamdev.jxbrowser.chromium.swing;

import com.teamdev.jxbrowser.chromium.PopupContainer;
import com.teamdev.jxbrowser.chromium.PopupParams;

public class DefaultPopupHandler {

    /** No page runs here, so no popup window is opened. */
    public PopupContainer handlePopup(PopupParams params) {
        return null;
    }
}
