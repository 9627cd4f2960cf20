// stand-in for the Dropbox client: works on a local folder (system property dropbox.pasta).
package com.dropbox.core.v2.files;

import com.dropbox.core.DbxException;

public class CreateFolderErrorException extends DbxException {

    public final CreateFolderError errorValue;

    public CreateFolderErrorException(String path, WriteError erro) {
        super("create_folder: path/" + erro.name().toLowerCase() + ": " + path);
        errorValue = new CreateFolderError(erro);
    }
}
