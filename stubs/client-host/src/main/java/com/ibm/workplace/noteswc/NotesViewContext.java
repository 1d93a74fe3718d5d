// Stand-in for the client host's native view context: which note a native editor shows.
package com.ibm.workplace.noteswc;

public class NotesViewContext {
    private final String urlWithPath;
    private final String designType;
    private final int location;

    public NotesViewContext(String urlWithPath, String designType, int location) {
        this.urlWithPath = urlWithPath;
        this.designType = designType;
        this.location = location;
    }

    /** The Notes URL of the note shown. */
    public String getUrlWithPath() {
        return urlWithPath;
    }

    /** The host's design type code of the note ("3" a form, "2" a view, ...), or null. */
    public String getDesignType() {
        return designType;
    }

    public boolean hasLocation(int loc) {
        return location == loc;
    }
}
