// Stand-in for the client host's database bookkeeping: open databases by path or replica, the host's handles, its clipboard.
package com.ibm.workplace.noteswc.ipc;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import com.ibm.designer.domino.napi.NotesAPIException;
import com.ibm.designer.domino.napi.NotesDatabase;
import com.ibm.designer.domino.napi.NotesSession;

class HostStore {

    /** What a host handle (view descriptor, design subprogram, selection) points at. */
    static class Handle {
        final String kind;
        final String server;
        final String path;
        int typeId;
        int[] noteIds = new int[0];
        /** The view descriptor this handle was handed out with (for a subprogram). */
        String partner;

        Handle(String kind, String server, String path) {
            this.kind = kind;
            this.server = server;
            this.path = path;
        }
    }

    /** A note put on the host's clipboard by Copy or Cut: its DXL and its category. */
    static class Clip {
        final byte[] dxl;
        final int typeId;

        Clip(byte[] dxl, int typeId) {
            this.dxl = dxl;
            this.typeId = typeId;
        }
    }

    final NotesSession session = new NotesSession();
    private final Map<String, Handle> handles = new HashMap<String, Handle>();
    private final AtomicInteger nextHandle = new AtomicInteger(0x1000);
    final List<Clip> clipboard = new ArrayList<Clip>();

    File dataDir() {
        return NotesSession.getDataDir();
    }

    static boolean isLocal(String server) {
        return NotesSession.isLocal(server);
    }

    /** Opens a database given by path (relative to the data directory or absolute) or by Notes URL. */
    NotesDatabase open(String server, String path) throws NotesAPIException {
        if (path != null && path.toLowerCase().startsWith("notes:")) {
            String replica = replicaOfUrl(path);
            File f = findByReplica(replica);
            if (f == null) {
                throw new NotesAPIException(259, "No database with replica id " + replica);
            }
            path = f.getPath();
            server = "";
        }
        NotesDatabase db = session.getDatabase(isLocal(server) ? "" : server, path);
        db.open();
        return db;
    }

    /** The replica id in "notes:///REPLICA/..." or "notes://server/REPLICA/...". */
    static String replicaOfUrl(String url) {
        String s = url.substring("notes:".length());
        while (s.startsWith("/")) {
            s = s.substring(1);
        }
        String[] parts = s.split("[/?]");
        for (String p : parts) {
            if (p.matches("[0-9A-Fa-f]{16}")) {
                return p;
            }
        }
        return parts.length > 0 ? parts[0] : "";
    }

    /** The UNID in a note URL (".../0/UNID" or ".../UNID"), or null. */
    static String unidOfUrl(String url) {
        String s = url;
        int q = s.indexOf('?');
        if (q >= 0) {
            s = s.substring(0, q);
        }
        String last = s.substring(s.lastIndexOf('/') + 1);
        return last.matches("[0-9A-Fa-f]{32}") ? last : null;
    }

    File findByReplica(String replica) {
        for (File f : allDatabases(dataDir())) {
            try {
                NotesDatabase db = session.getDatabase("", f.getPath());
                db.open();
                try {
                    if (db.getReplicaID().equalsIgnoreCase(replica)) {
                        return f;
                    }
                } finally {
                    db.recycle();
                }
            } catch (NotesAPIException e) {
                // not a readable database
            }
        }
        return null;
    }

    static boolean isDatabaseFile(File f) {
        String n = f.getName().toLowerCase();
        return f.isFile() && (n.endsWith(".nsf") || n.endsWith(".ntf"));
    }

    static List<File> allDatabases(File dir) {
        List<File> l = new ArrayList<File>();
        File[] fs = dir.listFiles();
        if (fs != null) {
            for (File f : fs) {
                if (f.isDirectory()) {
                    l.addAll(allDatabases(f));
                } else if (isDatabaseFile(f)) {
                    l.add(f);
                }
            }
        }
        return l;
    }

    /** The path of a file relative to the data directory (with '/'), or its absolute path outside it. */
    String relativePath(File f) {
        String data = dataDir().getAbsolutePath();
        String p = f.getAbsolutePath();
        if (p.startsWith(data + File.separator)) {
            return p.substring(data.length() + 1).replace(File.separatorChar, '/');
        }
        return p;
    }

    synchronized String newHandle(Handle h) {
        String id = Integer.toString(nextHandle.getAndIncrement());
        handles.put(id, h);
        return id;
    }

    synchronized Handle handle(String id) {
        return id == null ? null : handles.get(id);
    }

    synchronized void free(String id) {
        if (id != null) {
            handles.remove(id);
        }
    }

    /** Frees the handles of one kind and category on one database. */
    synchronized void free(String kind, int typeId, String path) {
        handles.values().removeIf(h -> h.kind.equals(kind) && h.typeId == typeId && h.path.equals(path));
    }
}
