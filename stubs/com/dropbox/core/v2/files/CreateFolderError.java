// stand-in for the Dropbox client: works on a local folder (system property dropbox.pasta).
package com.dropbox.core.v2.files;

public class CreateFolderError {

    private final WriteError pathValue;

    public CreateFolderError(WriteError pathValue) {
        this.pathValue = pathValue;
    }

    public boolean isPath() {
        return true;
    }

    public WriteError getPathValue() {
        return pathValue;
    }
}
