// stand-in for the Dropbox client: works on a local folder (system property dropbox.pasta).
package com.dropbox.core;

public class DbxException extends Exception {

    public DbxException(String message) {
        super(message);
    }
}
