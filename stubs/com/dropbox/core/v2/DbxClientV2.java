// stand-in for the Dropbox client: works on a local folder (system property dropbox.pasta).
package com.dropbox.core.v2;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.v2.files.DbxUserFilesRequests;
import com.dropbox.core.v2.users.DbxUserUsersRequests;

import java.nio.file.Path;
import java.nio.file.Paths;

public class DbxClientV2 {

    private final DbxUserFilesRequests files;
    private final DbxUserUsersRequests users;

    /**
     * Ignores config and accessToken, unlike the Dropbox SDK, which sends them to the Dropbox API;
     * every call works on the local folder instead.
     */
    public DbxClientV2(DbxRequestConfig config, String accessToken) {
        Path pasta = Paths.get(System.getProperty("dropbox.pasta", System.getProperty("user.dir") + "/dropbox")).toAbsolutePath().normalize();
        pasta.toFile().mkdirs();
        files = new DbxUserFilesRequests(pasta);
        users = new DbxUserUsersRequests(pasta);
    }

    public DbxUserFilesRequests files() {
        return files;
    }

    public DbxUserUsersRequests users() {
        return users;
    }
}
