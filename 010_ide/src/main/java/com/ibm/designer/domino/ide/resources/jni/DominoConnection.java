/*
 * Holds one shared connection object that records which predefined ConnectionInfo is selected,
 * plus static helpers that list those entries and open or close a Notes API session. Connecting
 * only stores the info, and isConnected just tests whether it is set.
 */
package com.ibm.designer.domino.ide.resources.jni;

import com.ibm.designer.domino.napi.NotesAPIException;
import com.ibm.designer.domino.napi.NotesSession;

public class DominoConnection {
    private static DominoConnection instance = new DominoConnection();
    public static DominoConnection getConnection() {
        return instance;
    }

    public static class ConnectionInfo {
        public String name;
        public String user;
        public String pwd;
        public ConnectionInfo(String name, String user, String pwd) {
            this.name = name;
            this.user = user;
            this.pwd = pwd;
        }
    }

    // pre-defined connections
    public static ConnectionInfo[] connections = new ConnectionInfo[] {
        new ConnectionInfo("Local - Server Id", "", "")
    };
    public static String[] getConnectionLabels() {
        String[] labels = new String[connections.length];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = connections[i].name;
        }
        return labels;
    }
    /**
     * Returns null for an index outside the array instead of throwing.
     */
    public static ConnectionInfo getConnection(int idx) {
        if (idx >= 0 && idx < connections.length) {
            return connections[idx];
        }
        return null;
    }

    private ConnectionInfo info;

    public ConnectionInfo getConnectionInfo() {
        return info;
    }

    public void close() {
        info = null;
    }

    public boolean isConnected() {
        return info != null;
    }

    public void connect(ConnectionInfo info) {
        this.info = info;
    }

    /**
     * Initializes the Notes runtime before creating the session; each call must be paired with
     * releaseSession, which recycles the session and then terminates the runtime, in that order.
     * Both methods are synchronized on the shared instance.
     */
    public synchronized NotesSession initSession() throws NotesAPIException {
        NotesSession.notesInit();
        NotesSession session = new NotesSession();
        return session;    	
    }
    
    public synchronized void releaseSession(NotesSession session) throws NotesAPIException {
        session.recycle();
        NotesSession.notesTerm();
    }

}
