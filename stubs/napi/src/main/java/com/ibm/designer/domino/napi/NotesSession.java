// Stand-in for the client host's NSF store session: the entry to the databases under the data directory.
package com.ibm.designer.domino.napi;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The store keeps its databases as files under the data directory, set by the system property
 * {@code designer.data.dir} (default {@code ${user.home}/designer-data}). A local database path
 * is relative to it; an absolute path is taken as it is. The server "", null or "Local" is the
 * local store; no other server can be reached (error 2051). Environment strings come from
 * {@code notes.ini} (name=value lines) in the data directory; "Directory" is the data directory.
 */
public class NotesSession {

    public static final String DATA_DIR_PROPERTY = "designer.data.dir"; //$NON-NLS-1$

    private static int initCount;
    private static boolean fullAdminMode;

    public NotesSession() {
    }

    public static synchronized void notesInit() throws NotesAPIException {
        File dir = getDataDir();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new NotesAPIException(421, "Cannot create the data directory " + dir); //$NON-NLS-1$
        }
        initCount++;
    }

    public static synchronized void notesTerm() throws NotesAPIException {
        if (initCount > 0) {
            initCount--;
        }
    }

    public static synchronized boolean isFullAdminMode() {
        return fullAdminMode;
    }

    public static synchronized void setFullAdminMode(String server, boolean enable) throws NotesAPIException {
        checkServer(server);
        fullAdminMode = enable;
    }

    public static File getDataDir() {
        String dir = System.getProperty(DATA_DIR_PROPERTY);
        if (dir == null || dir.trim().length() == 0) {
            dir = System.getProperty("user.home") + File.separator + "designer-data"; //$NON-NLS-1$ //$NON-NLS-2$
        }
        return new File(dir).getAbsoluteFile();
    }

    public static boolean isLocal(String server) {
        return server == null || server.trim().length() == 0 || server.trim().equalsIgnoreCase("Local"); //$NON-NLS-1$
    }

    static void checkServer(String server) throws NotesAPIException {
        if (!isLocal(server)) {
            throw new NotesAPIException(2051, "Unable to find path to server " + server); //$NON-NLS-1$
        }
    }

    /** The file of a database path: relative to the data directory unless absolute. */
    public static File resolve(String path) {
        String p = path == null ? "" : path.replace('\\', '/'); //$NON-NLS-1$
        File f = new File(p);
        if (!f.isAbsolute()) {
            while (p.startsWith("/")) { //$NON-NLS-1$
                p = p.substring(1);
            }
            f = new File(getDataDir(), p);
        }
        return f;
    }

    /** The name under which this user reads, locks and updates notes. */
    static String userName() {
        String u = System.getProperty("designer.user.name"); //$NON-NLS-1$
        return u == null || u.length() == 0 ? System.getProperty("user.name") : u; //$NON-NLS-1$
    }

    public String getUserName() {
        return userName();
    }

    /** An unopened database handle; {@link NotesDatabase#open} or {@link NotesDatabase#create} opens it. */
    public NotesDatabase getDatabase(String server, String path) throws NotesAPIException {
        return new NotesDatabase(this, server, path);
    }

    public String getDataDirectory() {
        return getDataDir().getPath();
    }

    public String getEnvironmentString(String name) {
        return getEnvironmentString(name, false);
    }

    /** A notes.ini value ($name is also tried unless system), or null. */
    public String getEnvironmentString(String name, boolean system) {
        if ("Directory".equalsIgnoreCase(name)) { //$NON-NLS-1$
            return getDataDirectory();
        }
        Properties ini = readIni();
        for (String key : ini.stringPropertyNames()) {
            if (key.equalsIgnoreCase(name) || (!system && key.equalsIgnoreCase("$" + name))) { //$NON-NLS-1$
                return ini.getProperty(key);
            }
        }
        return null;
    }

    static Properties readIni() {
        Properties p = new Properties();
        File ini = new File(getDataDir(), "notes.ini"); //$NON-NLS-1$
        if (ini.isFile()) {
            try (InputStreamReader r = new InputStreamReader(new FileInputStream(ini), StandardCharsets.UTF_8)) {
                p.load(r);
            } catch (IOException e) {
                // unreadable settings count as none
            }
        }
        return p;
    }

    public void recycle() throws NotesAPIException {
        // nothing is held by a session
    }
}
