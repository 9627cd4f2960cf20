// stand-in for the Dropbox client: works on a local folder (system property dropbox.pasta).
package com.dropbox.core.v2.files;

import java.util.List;

public class ListFolderResult {

    private final List<Metadata> entries;
    private final boolean hasMore;
    private final String cursor;

    public ListFolderResult(List<Metadata> entries, boolean hasMore, String cursor) {
        this.entries = entries;
        this.hasMore = hasMore;
        this.cursor = cursor;
    }

    public List<Metadata> getEntries() {
        return entries;
    }

    public boolean getHasMore() {
        return hasMore;
    }

    public String getCursor() {
        return cursor;
    }
}
