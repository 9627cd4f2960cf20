// stand-in for the browser engine: a plain Swing panel, no page is rendered.
package com.kingaspx.util;

import com.kingaspx.version.Version;

public class BrowserUtil {

    private static Version versao;

    public static void setVersion(Version version) {
        versao = version;
    }
}
