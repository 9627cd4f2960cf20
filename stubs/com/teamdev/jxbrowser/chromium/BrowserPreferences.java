// stand-in for the browser engine: a plain Swing panel, no page is rendered.
package com.teamdev.jxbrowser.chromium;

public class BrowserPreferences {

    private static String[] switches = {};

    public static void setChromiumSwitches(String... chromiumSwitches) {
        // Only stored; nothing here passes these switches to a Chromium process.
        switches = chromiumSwitches;
    }
}
