// stand-in for the Dropbox client: works on a local folder (system property dropbox.pasta).
package com.dropbox.core;

public class DbxRequestConfig {

    private final String clientIdentifier;

    public DbxRequestConfig(String clientIdentifier) {
        this.clientIdentifier = clientIdentifier;
    }
}
