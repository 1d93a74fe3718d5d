// Stand-in for the client host's request handling: answers each IPC request of the parts from the NSF store.
package com.ibm.workplace.noteswc.ipc;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import com.ibm.designer.domino.napi.NotesAPIException;
import com.ibm.designer.domino.napi.NotesCollectionEntry;
import com.ibm.designer.domino.napi.NotesConstants;
import com.ibm.designer.domino.napi.NotesDatabase;
import com.ibm.designer.domino.napi.NotesNote;
import com.ibm.designer.domino.napi.NotesSession;
import com.ibm.designer.domino.napi.dxl.DXLExporter;
import com.ibm.designer.domino.napi.dxl.DXLImporter;
import com.ibm.designer.domino.napi.util.NotesIterator;
import com.ibm.designer.domino.napi.util.NotesUtils;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;
import com.ibm.workplace.noteswc.ipc.HostStore.Clip;
import com.ibm.workplace.noteswc.ipc.HostStore.Handle;

class HostRequests implements NotesConstants {
    /** Host event: a database was opened, its design replaced or changed (data: designelements). */
    static final int EVENT_UPDATE_VFS = 92;
    /** Host event: a database was removed from the workspace. */
    static final int EVENT_BOOKMARK_REMOVED = 30;
    /** Host event: the host's open-application dialog is asked for. */
    static final int EVENT_OPEN_DIALOG = 94;
    /** Host event: database properties were changed by the host. */
    static final int EVENT_DBPROP_CHANGED = 95;

    private final NotesDispatcherService dispatcher;
    final HostStore store = new HostStore();
    private final HostDesign design = new HostDesign(this);

    HostRequests(NotesDispatcherService dispatcher) {
        this.dispatcher = dispatcher;
    }

    void fire(int eventId, XMLText data) {
        dispatcher.fireEvent(eventId, data.toString());
    }

    Reply answer(XMLText root, XMLElement req, byte[] data) throws Exception {
        if (req == null) {
            return Reply.error("Empty request");
        }
        String name = req.getName();
        String action = attr(req, "actionState");
        if ("openDlgIPCRequest".equals(name)) {
            return openDialog(action, req);
        }
        if ("designElementList".equals(name)) {
            return design.designElementList(action, req, data);
        }
        if ("nsfPropertyhandler".equals(name)) {
            return design.propertyHandler(action, req, data);
        }
        if ("sharedActionElement".equals(name)) {
            return design.sharedActions(action, req);
        }
        if ("scriptContent".equals(name)) {
            return design.scriptContent(action, req, data);
        }
        if ("imageIPCRequest".equals(name)) {
            return design.dbIconRequest(req);
        }
        if ("LSEditor".equals(name)) {
            return design.lsEditor(action, req, data);
        }
        if ("renameDesElement".equals(name)) {
            return design.rename(req);
        }
        if ("executeCommand".equals(name)) {
            return executeCommand(req);
        }
        if (HostDesign.LS_ENGINE_REQUESTS.contains(name)) {
            // the native script engine's classes and language reference: none
            return Reply.ok();
        }
        if ("updatehtmlform".equals(name)) {
            return HostHtml.update(req);
        }
        if ("previewDesignElement".equals(name) && String.valueOf(attr(req, "previewType")).endsWith("WebPreview")) {
            // the host starts its local web preview, which runs until stopped
            webPreview = true;
        }
        return acknowledge(name, action, req);
    }

    /** A request that only opens one of the host's own windows: logged and answered empty. */
    Reply acknowledge(String name, String action, XMLElement req) {
        NotesDispatcherService.LOG.info("Client host stand-in: request " + name + (action == null ? "" : " / " + action)
                + " acknowledged (it opens a window of the native client): " + req);
        return Reply.ok();
    }

    static String attr(XMLElement e, String name) {
        return (String) e.getAttrMap().get(name);
    }

    static int intAttr(XMLElement e, String name, int radix) {
        String s = attr(e, name);
        try {
            return s == null || s.length() == 0 ? 0 : Integer.parseInt(s.trim(), radix);
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    static String hex(int i) {
        return Integer.toHexString(i).toUpperCase();
    }

    static XMLText response() {
        return new XMLText("response");
    }

    /** The database file a server/path pair names; "!!" separates a server from its path. */
    static String pathOf(String dbName) {
        if (dbName == null) {
            return "";
        }
        int i = dbName.lastIndexOf("!!");
        return i >= 0 ? dbName.substring(i + 2) : dbName;
    }

    // ------------------------------------------------------------------ open application dialog

    private Reply openDialog(String action, XMLElement req) throws Exception {
        String server = attr(req, "serverName");
        String dbName = pathOf(attr(req, "dbName"));
        if ("GetWorkspaceServers".equals(action)) {
            XMLText r = response();
            r.addChild("ErrorList");
            // Only the local server is offered, and the directory, open and create actions refuse
            // any other server with an error, whereas the Notes client's open-application dialog
            // also lists and browses remote servers.
            r.addChild("ServerList").addAttr("server0", "Local");
            return Reply.of(r);
        }
        if ("GetDirectoryList".equals(action)) {
            if (!HostStore.isLocal(server)) {
                return directoryError("Unable to find path to server " + server);
            }
            return directoryListing(store.dataDir());
        }
        if ("OpenDirectoryOrDb".equals(action)) {
            if (!HostStore.isLocal(server)) {
                return directoryError("Unable to find path to server " + server);
            }
            File f = NotesSession.resolve(dbName);
            if (f.isDirectory()) {
                return directoryListing(f);
            }
            return openDatabaseInfo(dbName);
        }
        if ("CreateApp".equals(action)) {
            return createApp(server, dbName);
        }
        if ("LaunchFileBrowse".equals(action)) {
            String dir = HostDialogs.browseDirectory(store.dataDir().getPath());
            XMLText r = response();
            XMLElement d = r.addChild("DirectoryList");
            if (dir == null) {
                d.addAttr("error", "1");
                d.addAttr("statusmsg", "Cancelled");
            } else {
                d.addAttr("path", dir);
            }
            return Reply.of(r);
        }
        // ShowDBPolicy, OpenAppDialogClosed and the like open or close host windows
        return acknowledge("openDlgIPCRequest", action, req);
    }

    private Reply directoryError(String message) {
        XMLText r = response();
        XMLElement e = r.addChild("ErrorList");
        e.addAttr("error", "1");
        e.addAttr("statusmsg", message);
        return Reply.of(r);
    }

    /**
     * The databases, templates and folders of a directory. The open dialog reads the attributes
     * from the text itself, one per line in single quotes, so the reply is written by hand.
     */
    private Reply directoryListing(File dir) throws Exception {
        List<String[]> dbs = new ArrayList<String[]>();
        List<String[]> templates = new ArrayList<String[]>();
        List<String> dirs = new ArrayList<String>();
        File[] files = dir.listFiles();
        if (files != null) {
            java.util.Arrays.sort(files);
            for (File f : files) {
                if (f.isDirectory()) {
                    dirs.add(f.getName());
                } else if (HostStore.isDatabaseFile(f)) {
                    String title = f.getName();
                    try {
                        NotesDatabase db = store.open("", f.getPath());
                        try {
                            if (db.getTitle().length() > 0) {
                                title = db.getTitle();
                            }
                        } finally {
                            db.recycle();
                        }
                    } catch (NotesAPIException e) {
                        // listed under its file name
                    }
                    // the host lists paths in its own form, folders separated by backslashes
                    String[] entry = { store.relativePath(f).replace('/', '\\'), title };
                    if (f.getName().toLowerCase().endsWith(".ntf")) {
                        templates.add(entry);
                    } else {
                        dbs.add(entry);
                    }
                }
            }
        }
        StringBuilder b = new StringBuilder();
        // the dialog skips a fixed header of 37 characters before the first attribute
        b.append("<response><ErrorList/><DirectoryList\n");
        for (int i = 0; i < dbs.size(); i++) {
            b.append("dbfilename").append(i).append("='").append(quote(dbs.get(i)[0])).append("'\n");
            b.append("dbtitle").append(i).append("='").append(quote(dbs.get(i)[1])).append("'\n");
        }
        for (int i = 0; i < templates.size(); i++) {
            b.append("tempfilename").append(i).append("='").append(quote(templates.get(i)[0])).append("'\n");
            b.append("temptitle").append(i).append("='").append(quote(templates.get(i)[1])).append("'\n");
        }
        for (int i = 0; i < dirs.size(); i++) {
            b.append("dirtitle").append(i).append("='").append(quote(dirs.get(i))).append("'\n");
        }
        b.append("/></response>\n");
        return Reply.xml(b.toString());
    }

    private static String quote(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("'", "&apos;").replace("\n", " ");
    }

    private Reply openDatabaseInfo(String dbName) {
        XMLText r = response();
        XMLElement err = r.addChild("ErrorList");
        try {
            NotesDatabase db = store.open("", dbName);
            try {
                XMLElement info = r.addChild("DBInfo");
                info.addAttr("name", store.relativePath(db.getFile()));
                info.addAttr("title", db.getTitle());
                info.addAttr("path", db.getFile().getPath());
                info.addAttr("replicaId", db.getReplicaID());
                info.addAttr("IsRemote", "N");
                info.addAttr("server", "");
            } finally {
                db.recycle();
            }
        } catch (NotesAPIException e) {
            err.addAttr("error", "1");
            err.addAttr("statusmsg", e.getMessage());
        }
        return Reply.of(r);
    }

    /** Creates a new, empty database; the caller opens it as a project. */
    private Reply createApp(String server, String dbName) {
        if (!HostStore.isLocal(server)) {
            return Reply.error("Unable to find path to server " + server);
        }
        if (dbName.length() == 0) {
            return Reply.error("No file name for the new application");
        }
        String path = withExtension(dbName);
        try {
            NotesDatabase db = store.session.getDatabase("", path);
            String title = new File(path).getName();
            title = title.substring(0, title.lastIndexOf('.'));
            db.create(title);
            try {
                XMLText r = response();
                r.addChild("CreateApp").addAttr("pathName", store.relativePath(db.getFile()));
                return Reply.of(r);
            } finally {
                db.recycle();
            }
        } catch (NotesAPIException e) {
            return Reply.error(e.getMessage());
        }
    }

    /** Tells the designer that a database was opened (or its design replaced or changed). */
    void openInDesigner(NotesDatabase db, boolean replace) throws NotesAPIException {
        fire(EVENT_UPDATE_VFS, designElementsEvent(db, replace, false, null));
    }

    /** Tells the designer that design notes of a database changed (elementTypeId, 0 for all). */
    void refreshInDesigner(NotesDatabase db, int typeId) throws NotesAPIException {
        fire(EVENT_UPDATE_VFS, designElementsEvent(db, false, true, typeId == 0 ? null : Integer.toString(typeId)));
    }

    private XMLText designElementsEvent(NotesDatabase db, boolean replace, boolean refresh, String messageId) throws NotesAPIException {
        XMLText x = new XMLText("event");
        XMLElement d = x.addChild("designelements");
        d.addAttr("database", store.relativePath(db.getFile()));
        d.addAttr("server", "");
        d.addAttr("IsRemote", "N");
        d.addAttr("dbtitle", db.getTitle());
        d.addAttr("replicaID", db.getReplicaID());
        d.addAttr("NeedTBRefresh", refresh ? "true" : "false");
        if (replace) {
            d.addAttr("isReplaceDesign", "Y");
        }
        if (messageId != null) {
            d.addAttr("messageId", messageId);
        }
        return x;
    }

    /** Host event: the host's menu state (full access administration, the properties command). */
    static final int EVENT_MENU_STATE = 101;

    void designerStarted(String open) {
        XMLText state = new XMLText("event");
        state.addChild("IsFullAccessAdminMode").addAttr("enabled", String.valueOf(NotesSession.isFullAdminMode()));
        fire(EVENT_MENU_STATE, state);
        if (open == null) {
            return;
        }
        for (String path : open.split(",")) {
            if (path.trim().length() == 0) {
                continue;
            }
            try {
                NotesDatabase db = store.open("", path.trim());
                try {
                    openInDesigner(db, false);
                } finally {
                    db.recycle();
                }
            } catch (NotesAPIException e) {
                log("Cannot open " + path + " in the designer", e);
            }
        }
    }

    /** The host's design type codes of its native editors, by design category id. */
    private static final int[][] EDITOR_TYPES = { { 3, 2 }, { 1, 3 }, { 7, 4 }, { 11, 6 }, { 12, 7 }, { 4, 15 }, { 2, 20 },
        { 10, 22 }, { 6, 24 }, { 5, 25 }, { 9, 26 }, { 27, 26 }, { 18, 28 }, { 20, 29 }, { 16, 30 }, { 17, 33 },
        { 22, 36 }, { 21, 37 } };

    /** The design type code of the note a Notes URL names, or null. */
    String designType(String notesUrl) {
        String unid = notesUrl == null ? null : HostStore.unidOfUrl(notesUrl);
        if (unid == null) {
            return null;
        }
        try {
            NotesDatabase db = store.open("", notesUrl);
            try {
                NotesNote n = db.openNoteByUnid(unid, 0);
                if (n.getNoteClass() == NOTE_CLASS_INFO) {
                    return "10";
                }
                if (n.getNoteClass() == NOTE_CLASS_HELP) {
                    return "11";
                }
                String flags = n.getItemValueAsString("$Flags");
                if (n.getNoteClass() == NOTE_CLASS_FILTER && flags.indexOf('t') != -1) {
                    return "27";
                }
                int cat = HostDesign.categoryOf(n.getNoteClass(), flags, n.getItemValueAsString("$FlagsExt"));
                for (int[] t : EDITOR_TYPES) {
                    if (t[0] == cat) {
                        return Integer.toString(t[1]);
                    }
                }
            } finally {
                db.recycle();
            }
        } catch (NotesAPIException e) {
            // not a note of a database here
        }
        return null;
    }

    // ------------------------------------------------------------------ menu commands

    /** The host's "open application" menu command (see NotesMenus). */
    static final int CMD_OPEN_DB = 0x40020007;
    /** The host's "new application" menu command. */
    static final int CMD_NEW_DB = 0x40020008;
    /** The host's global commands: toggle script debugging, stop the local web preview. */
    static final int CMD_DEBUG_SCRIPT = 1073889294, CMD_STOP_WEB_PREVIEW = 1073889295;

    /** The host's menu state: script debugging on, a local web preview running. */
    volatile boolean scriptDebugMode, webPreview;

    private Reply executeCommand(XMLElement req) {
        int cmd = intAttr(req, "commandId", 10);
        if (cmd == CMD_OPEN_DB) {
            // the designer shows its own open application dialog on this event
            XMLText x = new XMLText("event");
            x.addChild("openDialog").addAttr("server", "Local");
            fire(EVENT_OPEN_DIALOG, x);
            return Reply.ok();
        }
        if (cmd == CMD_NEW_DB) {
            return newApplication();
        }
        // the host keeps its menu state: script debugging toggled, the local web preview stopped
        scriptDebugMode ^= cmd == CMD_DEBUG_SCRIPT;
        webPreview &= cmd != CMD_STOP_WEB_PREVIEW;
        // the others open the native client's own dialogs
        return acknowledge("executeCommand", Integer.toString(cmd), req);
    }

    /** The host's new application: asks for a file name and a title, creates the database and opens it in the designer. */
    private Reply newApplication() {
        String[] app = HostDialogs.askNewApplication(name -> NotesSession.resolve(withExtension(name)).exists());
        if (app == null) {
            return Reply.ok();
        }
        try {
            NotesDatabase db = store.session.getDatabase("", withExtension(app[0]));
            db.create(app[1]);
            try {
                openInDesigner(db, false);
            } finally {
                db.recycle();
            }
            return Reply.ok();
        } catch (NotesAPIException e) {
            HostDialogs.showError(e.getMessage());
            return Reply.error(e.getMessage());
        }
    }

    private static String withExtension(String path) {
        String p = path.toLowerCase();
        return p.endsWith(".nsf") || p.endsWith(".ntf") ? path : path + ".nsf";
    }

    // ------------------------------------------------------------------ helpers shared with HostDesign

    DateFormat dateFormat() {
        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);
    }

    String display(long millis) {
        return millis <= 0 ? "" : dateFormat().format(new Date(millis));
    }

    byte[] exportNote(NotesDatabase db, NotesNote note) throws NotesAPIException {
        DXLExporter ex = new DXLExporter(db);
        ex.open();
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            ex.exportNote(os, note);
            return os.toByteArray();
        } finally {
            ex.recycle();
        }
    }

    NotesNote importNote(NotesDatabase db, byte[] dxl, boolean create) throws NotesAPIException {
        DXLImporter im = new DXLImporter(db);
        im.open();
        try {
            int option = create ? DXLImporter.DXLIMPORTOPTION_CREATE : DXLImporter.DXLIMPORTOPTION_REPLACE_ELSE_CREATE;
            return im.importNote(dxl, option, false, option, true, false);
        } finally {
            im.recycle();
        }
    }

    /** Every note of the database's design collection. */
    List<NotesCollectionEntry> designEntries(NotesDatabase db) throws NotesAPIException {
        List<NotesCollectionEntry> l = new ArrayList<NotesCollectionEntry>();
        NotesIterator it = db.openCollection(DESIGN_COLLECTION, 0).readEntries(0, 0, Integer.MAX_VALUE);
        while (it.hasNext()) {
            l.add((NotesCollectionEntry) it.next());
        }
        return l;
    }

    static boolean flagTest(String flags, String pattern) {
        return NotesUtils.CmemflagTestMultiple(flags, pattern);
    }

    void log(String message, Throwable t) {
        NotesDispatcherService.LOG.log(Level.WARNING, message, t);
    }

    static String utf8(byte[] b) {
        return b == null ? "" : new String(b, StandardCharsets.UTF_8);
    }

    static Iterator<XMLElement> children(XMLElement e, String name) {
        return e.getChildren(name).iterator();
    }

    Clip clip(byte[] dxl, int typeId) {
        return new Clip(dxl, typeId);
    }

    Handle handle(String id) {
        return store.handle(id);
    }
}
