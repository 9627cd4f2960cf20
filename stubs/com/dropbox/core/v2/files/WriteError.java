// stand-in for the Dropbox client: works on a local folder (system property dropbox.pasta).
package com.dropbox.core.v2.files;

public enum WriteError {
    CONFLICT, NO_WRITE_PERMISSION;

    public boolean isConflict() {
        return this == CONFLICT;
    }
}
