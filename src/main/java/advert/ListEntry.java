/*
 * Serializable value holding an index, a title and a summary, all set once in the constructor;
 * only the title and summary can be read back.
 */
package advert;

import java.io.Serializable;

public final class ListEntry implements Serializable {
    private final long hash = -1730641265840424208L;
    private int index;
    private String summary;
    private String title;

    public ListEntry(int index, String title, String summary) {
        this.index = index;
        this.title = title;
        this.summary = summary;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getSummary() {
        return this.summary;
    }
}
