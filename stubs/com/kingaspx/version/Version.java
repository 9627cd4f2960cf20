// stand-in for the browser engine: a plain Swing panel, no page is rendered.
package com.kingaspx.version;

public enum Version {
    V6_22
}
