// stand-in for the Dropbox client: works on a local folder (system property dropbox.pasta).
package com.dropbox.core.v2.users;

public class FullAccount {

    private final Name name;

    public FullAccount(Name name) {
        this.name = name;
    }

    public Name getName() {
        return name;
    }
}
