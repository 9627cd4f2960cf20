// stand-in for the Dropbox client: works on a local folder (system property dropbox.pasta).
package com.dropbox.core.v2.files;

public class FolderMetadata extends Metadata {

    public FolderMetadata(String name, String pathLower) {
        super(name, pathLower);
    }
}
