// stand-in for the Dropbox client: works on a local folder (system property dropbox.pasta).
package com.dropbox.core.v2.files;

import com.dropbox.core.DbxException;

public class UploadErrorException extends DbxException {

    public UploadErrorException(String message) {
        super(message);
    }
}
