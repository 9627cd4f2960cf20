// stand-in for the Dropbox client: works on a local folder (system property dropbox.pasta).
package com.dropbox.core.v2.users;

import com.dropbox.core.DbxException;

import java.nio.file.Files;
import java.nio.file.Path;

public class DbxUserUsersRequests {

    private final Path pasta;

    public DbxUserUsersRequests(Path pasta) {
        this.pasta = pasta;
    }

    /** The account is the local folder: its path is the display name. */
    public FullAccount getCurrentAccount() throws DbxException {
        if (!Files.isDirectory(pasta)) {
            throw new DbxException("Pasta da conta não encontrada: " + pasta);
        }
        return new FullAccount(new Name(pasta.toString()));
    }
}
