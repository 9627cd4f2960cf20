// stand-in for the browser engine: a plain Swing panel, no page is rendered.
package com.teamdev.jxbrowser.chromium.swing;

import com.teamdev.jxbrowser.chromium.Browser;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class BrowserView extends JPanel {

    private final Browser browser;

    public BrowserView(Browser browser) {
        super(new BorderLayout());
        this.browser = browser;
        add(browser.getEndereco(), BorderLayout.CENTER);
    }

    public Browser getBrowser() {
        return browser;
    }
}
