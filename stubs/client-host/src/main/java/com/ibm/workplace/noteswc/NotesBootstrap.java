// Stand-in for the client host's bootstrap: where the native client is installed (there is none here).
package com.ibm.workplace.noteswc;

public class NotesBootstrap {
    private static NotesBootstrap instance;

    public static synchronized NotesBootstrap getNotesBootstrap() {
        if (instance == null) {
            instance = new NotesBootstrap();
        }
        return instance;
    }

    /** No native client is installed next to the stand-in. */
    public boolean isNotesClientInstalled() {
        return false;
    }

    public String getNotesPath() {
        return null;
    }

    public String getDataPath() {
        return NoteswcPlugin.getDataDirectory().getPath();
    }
}
