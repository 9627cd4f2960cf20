// stand-in for the browser engine: a plain Swing panel, no page is rendered.
package com.teamdev.jxbrowser.chromium;

public class DialogParams {

    private final String message;

    public DialogParams(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
