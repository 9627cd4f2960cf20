// stand-in for the Dropbox client: works on a local folder (system property dropbox.pasta).
package com.dropbox.core.v2.files;

public class Metadata {

    private final String name;
    private final String pathLower;

    public Metadata(String name, String pathLower) {
        this.name = name;
        this.pathLower = pathLower;
    }

    public String getName() {
        return name;
    }

    public String getPathLower() {
        return pathLower;
    }
}
