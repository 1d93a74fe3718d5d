// Stand-in for the client host's design requests (design lists, handles, selections, clipboard, DXL, properties, scripts) answered from the NSF store.
package com.ibm.workplace.noteswc.ipc;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.ibm.designer.domino.napi.NotesAPIException;
import com.ibm.designer.domino.napi.NotesCollectionEntry;
import com.ibm.designer.domino.napi.NotesConstants;
import com.ibm.designer.domino.napi.NotesDatabase;
import com.ibm.designer.domino.napi.NotesNote;
import com.ibm.designer.domino.napi.design.FileAccess;
import com.ibm.workplace.notes.ipc.xml.util.Util;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;
import com.ibm.workplace.noteswc.ipc.HostStore.Clip;
import com.ibm.workplace.noteswc.ipc.HostStore.Handle;

class HostDesign implements NotesConstants {
    static final String VIEW = "view", SUBPROGRAM = "subprogram", DB_SELECTION = "dbselection", DOC_SELECTION = "docselection";

    /** The host's command that signs the selected design notes. */
    static final int CMD_SIGN = 1610760943;
    /** The host's command that refreshes the design of the selected database from its template. */
    static final int CMD_REFRESH_DESIGN = 1610760693;
    /** The host's commands that enable and disable the selected agents. */
    static final int CMD_ENABLE_AGENT = 1610760944, CMD_DISABLE_AGENT = 1610760945;

    private final HostRequests host;

    HostDesign(HostRequests host) {
        this.host = host;
    }

    private static String attr(XMLElement e, String n) {
        return HostRequests.attr(e, n);
    }

    // ------------------------------------------------------------------ design categories

    private static final int FORM = NOTE_CLASS_FORM, VIEW_ = NOTE_CLASS_VIEW, FILTER = NOTE_CLASS_FILTER, FIELD = NOTE_CLASS_FIELD;

    /** The note class and $Flags pattern of each design category id the designer sends. */
    private static final Object[][] CATEGORIES = {
        { 1, FORM, "-FQMUGXWy#i@K;g~%z^}" }, { 2, VIEW_, "*F" }, { 3, VIEW_, "-FG^" }, { 4, FILTER, "-QXstmz{" },
        { 5, FIELD, "-FQMUGXWy#i@0nK;g~%z^" }, { 6, FORM, "+U" }, { 7, VIEW_, "*G" }, { 9, FILTER, "+sh." },
        { 10, FILTER, "+m" }, { 11, FORM, "(+-*#" }, { 12, FORM, "(+-*W" }, { 14, FORM, "(+i-~*" }, { 15, FORM, "+@" },
        { 16, FILTER, "+k" }, { 17, FORM, "+=" }, { 18, FORM, "+y" }, { 19, FORM, "(+g-~K[],;`_*" }, { 20, FILTER, "+{" },
        { 21, FORM, "+z" }, { 22, VIEW_, "(+-*^" }, { 23, FORM, "+:" }, { 24, FORM, "+|" }, { 25, FORM, "*gK" },
        { 26, FORM, "*g;" }, { 27, FILTER, "+sh." }, { 28, FORM, "(+-*g`" }, { 29, FORM, "(+-*g[" },
        { 30, FORM, "(+-*g," }, { 31, FORM, "(+-*g]" }, { 32, FORM, "*g_" } };

    /** True when the design note belongs to the category. */
    static boolean inCategory(int typeId, int noteClass, String flags, String extFlags) {
        for (Object[] c : CATEGORIES) {
            if (((Integer) c[0]).intValue() == typeId) {
                if ((noteClass & NOTE_CLASS_ALL) != ((Integer) c[1]).intValue() || !HostRequests.flagTest(flags, (String) c[2])) {
                    return false;
                }
                if (typeId == 9 || typeId == 27) {
                    // web service consumers are script libraries marked 'W' in the extended flags
                    boolean consumer = extFlags != null && extFlags.indexOf('W') != -1;
                    return typeId == 27 ? consumer : !consumer;
                }
                return true;
            }
        }
        return false;
    }

    /** The category of a design note, 0 when none fits. */
    static int categoryOf(int noteClass, String flags, String extFlags) {
        for (Object[] c : CATEGORIES) {
            int id = ((Integer) c[0]).intValue();
            if (id != 1 && inCategory(id, noteClass, flags, extFlags)) {
                return id;
            }
        }
        // Category 1 is tried only after every other id, so a note that fits both category 1 and
        // another category gets the other id.
        return inCategory(1, noteClass, flags, extFlags) ? 1 : 0;
    }

    /** Note class, $Flags and $FlagsExt of the note each "create" command of the designer makes. */
    private static Object[] newNoteKind(int cmd) {
        if (cmd >= 107 && cmd <= 118) {
            return new Object[] { FORM, "#", null };
        }
        switch (cmd) {
        case 48: return new Object[] { FORM, "", null };
        case 50: return new Object[] { FILTER, "s", null };
        case 51: return new Object[] { FIELD, "", null };
        case 52: return new Object[] { VIEW_, "G", null };
        case 53: return new Object[] { FORM, "U", null };
        case 54: return new Object[] { VIEW_, "F", null };
        case 55: return new Object[] { VIEW_, "", null };
        case 56: return new Object[] { FILTER, "", null };
        case 57: return new Object[] { FORM, "345C=Q", null };
        case 73: return new Object[] { FORM, "W", null };
        case 74: return new Object[] { FORM, "#", null };
        case 75: return new Object[] { FILTER, "k", null };
        case 77: return new Object[] { FILTER, "m", null };
        case 78: return new Object[] { FILTER, "{", null };
        case 79: return new Object[] { FORM, "i", null };
        case 80: return new Object[] { FORM, "@", null };
        case 81: return new Object[] { FORM, "345CgQ", null };
        case 83: return new Object[] { FORM, "345Cg,Q", null };
        case 84: return new Object[] { FILTER, "h", null };
        case 85: return new Object[] { FILTER, "sj", null };
        case 97: return new Object[] { VIEW_, "^", null };
        case 99: return new Object[] { FORM, "z", null };
        case 104:
        case 105: return new Object[] { FORM, "|", null };
        case 106: return new Object[] { FILTER, ".", null };
        default: return null;
        }
    }

    // ------------------------------------------------------------------ databases of a request

    /** The database a request is about: by handle, by server and file name, or by Notes URL. */
    NotesDatabase database(XMLElement req) throws NotesAPIException {
        // The first of these attributes that names a live handle wins. Only when none does is the
        // database found by dbName, then dbname, then notesurl.
        for (String h : new String[] { "pDesignSubprogram", "pViewDesc", "selectableObjectPtr", "pCDatabaseSelection", "pObject" }) {
            Handle handle = host.handle(attr(req, h));
            if (handle != null) {
                return host.store.open(handle.server, handle.path);
            }
        }
        String db = attr(req, "dbName");
        if (db == null) {
            db = attr(req, "dbname");
        }
        if (db == null) {
            db = attr(req, "notesurl");
        }
        if (db == null || db.length() == 0) {
            throw new NotesAPIException(4000, "The request names no database");
        }
        return host.store.open(attr(req, "serverName"), HostRequests.pathOf(db));
    }

    private static int[] noteIds(XMLElement req, String child, String idAttr) {
        List<XMLElement> l = req.getChildren(child);
        int[] ids = new int[l.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = HostRequests.intAttr(l.get(i), idAttr, 10);
        }
        return ids;
    }

    private Reply errorReply(String message) {
        XMLText r = HostRequests.response();
        r.addAttr("error", "1");
        r.addAttr("statusmsg", message == null ? "Error" : message);
        return Reply.of(r);
    }

    // ------------------------------------------------------------------ designElementList

    Reply designElementList(String action, XMLElement req, byte[] data) throws Exception {
        if (action == null || action.length() == 0) {
            return listDesign(req);
        }
        switch (action) {
        case "CheckIfDbIsAccessible":
        case "canEditDb":
        case "canEditDbWithError":
            return checkDatabase(req);
        case "GetDesignViewDesc":
            return getViewDesc(req);
        case "DeskDeaccessView":
            freePartners(attr(req, "pDesignSubprogram"));
            return Reply.ok();
        case "GetDatabaseSelection":
            return newSelection(req, DB_SELECTION, "GetDatabaseSelection", "pCDatabaseSelection", null);
        case "GetDesignDocSelection":
        case "GetDesignDocSelectionExt":
            return newSelection(req, DOC_SELECTION, action, "pCSelectableObject", selectedNotes(req));
        case "FreeDatabaseSelection":
        case "Free":
            host.store.free(attr(req, "pCDatabaseSelection"));
            return Reply.ok();
        case "ResetDesignDocSelection":
        case "UpdateDesignList":
        case "ActivateDesigner":
            return Reply.ok();
        case "Copy":
        case "Cut":
            return copy(req, "Cut".equals(action));
        case "Paste":
            return paste(req);
        case "isPasteEnabled": {
            XMLText r = HostRequests.response();
            // isPasteEnabled reports whether the in-process clip list is non-empty, not what the
            // system clipboard holds.
            r.addChild("isPasteEnabled").addAttr("enabled", String.valueOf(!host.store.clipboard.isEmpty()));
            return Reply.of(r);
        }
        case "isAdminProduct":
        case "isLocalWebPreviewProcess":
        case "LSUIGetScriptDebugMode":
        case "isLSUIGetScriptDebugMode": {
            XMLText r = HostRequests.response();
            // isAdminProduct always answers false here, because it neither ends with
            // LSUIGetScriptDebugMode nor is isLocalWebPreviewProcess. For
            // "isLSUIGetScriptDebugMode", substring(2) names the child "LSUIGetScriptDebugMode".
            boolean on = action.endsWith("LSUIGetScriptDebugMode") ? host.scriptDebugMode : "isLocalWebPreviewProcess".equals(action) && host.webPreview;
            r.addChild(action.startsWith("isLSUI") ? action.substring(2) : action).addAttr("enabled", String.valueOf(on));
            return Reply.of(r);
        }
        case "isFullAdminMode": {
            XMLText r = HostRequests.response();
            r.addAttr("isFullAdminMode", com.ibm.designer.domino.napi.NotesSession.isFullAdminMode() ? "Y" : "N");
            return Reply.of(r);
        }
        case "DXLExportNote":
            return exportDxl(req);
        case "DXLImportNote":
            return importDxl(req, data);
        case "New":
            return newElement(req);
        case "DoDeleteView":
            return deleteNotes(req, attr(req, "itemList"));
        case "DeleteDatabase":
            return deleteDatabase(req);
        case "processCommand":
            return processCommand(req);
        case "webservice.sign":
            return sign(req, new int[] { HostRequests.intAttr(req, "noteId", 10) });
        case "GetStatusInheritance":
            return inheritanceStatus(req);
        case "designLockState":
            return lockState(req);
        case "doDesignLock":
        case "doDesignUnLock":
            return lock(req, "doDesignLock".equals(action));
        case "import.image":
            return importImage(req);
        case "agentAction":
            return agentAction(req);
        case "DocCompose":
            return composeSpecialDocument(req);
        case "DeleteDesignDocSelectionExt":
            host.store.free(attr(req, "pCSelectableObject"));
            return Reply.ok();
        case "getTitleFromUrl":
            return titleFromUrl(req);
        case "GetNotesUserName": {
            XMLText r = HostRequests.response();
            r.addAttr("userName", host.store.session.getUserName());
            r.addChild("GetNotesUserName").addAttr("userName", host.store.session.getUserName());
            return Reply.of(r);
        }
        default:
            // the host's own windows: editors, dialogs, export and import dialogs
            return host.acknowledge("designElementList", action, req);
        }
    }

    private Reply checkDatabase(XMLElement req) {
        try {
            NotesDatabase db = database(req);
            try {
                XMLText r = HostRequests.response();
                r.addAttr("dbtitle", db.getTitle());
                return Reply.of(r);
            } finally {
                db.recycle();
            }
        } catch (NotesAPIException e) {
            if ("canEditDbWithError".equals(attr(req, "actionState"))) {
                // the host tells the user why the database cannot be opened
                HostDialogs.showError(e.getMessage());
            }
            return errorReply(e.getMessage());
        }
    }

    private Reply getViewDesc(XMLElement req) {
        String server = attr(req, "serverName");
        String path = HostRequests.pathOf(attr(req, "dbName"));
        try {
            NotesDatabase db = host.store.open(server, path);
            try {
                XMLText r = HostRequests.response();
                XMLElement e = r.addChild("GetDesignViewDesc");
                String p = host.store.relativePath(db.getFile());
                Handle view = new Handle(VIEW, "", p);
                Handle sub = new Handle(SUBPROGRAM, "", p);
                String v = host.store.newHandle(view);
                sub.partner = v;
                String s = host.store.newHandle(sub);
                view.partner = s;
                e.addAttr("pViewDesc", v);
                e.addAttr("pDesignSubprogram", s);
                e.addAttr("designLockingAllowed", db.getDesignLockingAllowed() ? "Y" : "N");
                return Reply.of(r);
            } finally {
                db.recycle();
            }
        } catch (NotesAPIException e) {
            XMLText r = HostRequests.response();
            r.addAttr("error", e.getMessage());
            return Reply.of(r);
        }
    }

    private void freePartners(String id) {
        Handle h = host.handle(id);
        if (h != null && h.partner != null) {
            host.store.free(h.partner);
        }
        host.store.free(id);
    }

    private int[] selectedNotes(XMLElement req) throws NotesAPIException {
        String special = attr(req, "specialNoteIndex");
        if (special != null && special.length() > 0) {
            NotesDatabase db = database(req);
            try {
                int idx = Integer.parseInt(special);
                return new int[] { idx == 3 ? db.findDBScriptNote() : db.getSpecialNoteID(idx) };
            } finally {
                db.recycle();
            }
        }
        return noteIds(req, "note", "id");
    }

    private Reply newSelection(XMLElement req, String kind, String element, String attrName, int[] notes) throws NotesAPIException {
        NotesDatabase db = database(req);
        try {
            Handle h = new Handle(kind, "", host.store.relativePath(db.getFile()));
            h.typeId = HostRequests.intAttr(req, "elementTypeId", 10);
            Handle sub = host.handle(attr(req, "pDesignSubprogram"));
            // An explicit pViewDesc wins. Otherwise the partner of the subprogram handle is used,
            // which getViewDesc linked to its view handle.
            h.partner = attr(req, "pViewDesc") != null ? attr(req, "pViewDesc") : sub != null ? sub.partner : null;
            if (notes != null) {
                h.noteIds = notes;
            }
            XMLText r = HostRequests.response();
            r.addChild(element).addAttr(attrName, host.store.newHandle(h));
            return Reply.of(r);
        } finally {
            db.recycle();
        }
    }

    /** The design list of one category: one DesignElementEntry per note. */
    private Reply listDesign(XMLElement req) throws NotesAPIException {
        int typeId = HostRequests.intAttr(req, "elementTypeId", 10);
        boolean files = "Files".equals(attr(req, "elementName"));
        NotesDatabase db = database(req);
        try {
            XMLText r = HostRequests.response();
            String me = db.getUserName();
            for (NotesCollectionEntry e : host.designEntries(db)) {
                String flags = e.getItemValueAsString("$Flags");
                String ext = e.getItemValueAsString("$FlagsExt");
                // Asking for "Files" lists category 19 whatever elementTypeId says.
                if (!inCategory(files ? 19 : typeId, e.getNoteClass(), flags, ext)) {
                    continue;
                }
                r.addChild(entry(db, e.getNote(0), me));
            }
            return Reply.of(r);
        } finally {
            db.recycle();
        }
    }

    private XMLElement entry(NotesDatabase db, NotesNote n, String me) throws NotesAPIException {
        XMLElement x = new XMLElement("DesignElementEntry");
        List<String> names = titles(n);
        String flags = n.getItemValueAsString("$Flags");
        x.addAttr("name", names.isEmpty() ? "" : names.get(0));
        // For a $TITLE of "Main|m1|m2", the name is "Main", the alias is the last name "m2", and
        // allAlias is "m1 | m2".
        x.addAttr("alias", names.size() > 1 ? names.get(names.size() - 1) : "");
        x.addAttr("allAlias", names.size() > 1 ? String.join(" | ", names.subList(1, names.size())) : "");
        x.addAttr("notesid", HostRequests.hex(n.getNoteId()));
        x.addAttr("url", db.getNotesURL(n.getNoteId()));
        long modified = n.getModifiedDateTimeSeconds() * 1000L;
        x.addAttr("Modified", host.display(modified));
        x.addAttr("ModifiedSeconds", Long.toString(modified / 1000));
        x.addAttr("UpdatedBy", lastOf(n.getItemAsTextList("$UpdatedBy")));
        x.addAttr("comment", n.getItemValueAsString("$Comment"));
        x.addAttr("fileSize", n.isItemPresent("$FileSize") ? n.getItemValueAsString("$FileSize") : "0");
        x.addAttr("private", "N");
        x.addAttr("desktopPrivate", "N");
        x.addAttr("noRefresh", flags.indexOf('P') != -1 ? "Y" : "N");
        x.addAttr("needsRefresh", "N");
        x.addAttr("inherited", n.isItemPresent("$Class") ? "Y" : "N");
        x.addAttr("hideNotes", flags.indexOf('n') != -1 ? "Y" : "N");
        x.addAttr("hideWeb", flags.indexOf('w') != -1 ? "Y" : "N");
        x.addAttr("hideMobile", "N");
        x.addAttr("hidden", "N");
        x.addAttr("langDsc", n.getItemValueAsString("$LANGUAGE"));
        x.addAttr("DesignerVersion", n.getItemValueAsString("$DesignerVersion"));
        String locker = lastOf(n.getItemAsTextList("$Writers"));
        x.addAttr("designLock", locker.length() > 0 ? "Y" : "N");
        x.addAttr("lockedByMe", locker.length() > 0 && locker.equalsIgnoreCase(me) ? "Y" : "N");
        x.addAttr("iffyLockedByMe", "N");
        x.addAttr("enabled", n.isItemPresent("$Disabled") ? "N" : "Y");
        x.addAttr("activated", n.isItemPresent("$Disabled") ? "N" : "Y");
        x.addAttr("readOnly", "N");
        x.addAttr("hasErrors", "N");
        if (inCategory(4, n.getNoteClass(), flags, null)) {
            // an agent's language: Java with a class to run, LotusScript with a script, a formula, else simple actions
            x.addAttr("agentLangType", n.isItemPresent("$JavaClassName") ? "java" : n.isItemPresent("$AgentScript") ? "ls"
                    : n.isItemPresent("$Formula") ? "formula" : "action");
            x.addAttr("agentType", agentTrigger(n));
        }
        return x;
    }

    /** The agent's trigger as the list names it, from its stored options: on schedule (81922), else its event (65546). */
    private static String agentTrigger(NotesNote n) throws NotesAPIException {
        if ("1".equals(n.getItemValueAsString(stored("81922")))) {
            return "scheduled";
        }
        String[] events = { "menu", "hidden", "newmail", "aftermail", "docupdate", "pasted", "serverstart" };
        // The trigger is read from the property items that setProperty writes, not from the
        // agent's own trigger items, so an agent whose properties were never set here lists as
        // "menu". An empty value fails to parse, propertyFlags gives 0, Math.max raises it to 1,
        // and events[0] is "menu". A stored 9 is capped by Math.min to 7, which gives
        // "serverstart".
        int event = Math.max(1, propertyFlags(n.getItemValueAsString(stored("65546"))));
        return events[Math.min(event, events.length) - 1];
    }

    /**
     * Renames a design note or changes its aliases or comment (attrType 0 name, 1 alias, 2 comment,
     * 3 all aliases "a|b"); $TITLE holds the name and the aliases separated by '|'.
     */
    Reply rename(XMLElement req) throws NotesAPIException {
        NotesDatabase db = database(req);
        try {
            NotesNote n = db.openNote(HostRequests.intAttr(req, "noteId", 10), 0);
            String value = attr(req, "newName");
            value = value == null ? "" : value.trim();
            String type = attr(req, "attrType");
            List<String> names = titles(n);
            String name = names.isEmpty() ? "" : names.get(0);
            if ("2".equals(type)) {
                n.setItemText("$Comment", value);
            } else if ("0".equals(type)) {
                // Renaming keeps every alias. Types 1 and 3 instead replace all aliases with the
                // value; for example, "Main|a|b" with the value "x" becomes "Main|x".
                names = names.isEmpty() ? new ArrayList<String>() : names.subList(1, names.size());
                StringBuilder t = new StringBuilder(value);
                for (String alias : names) {
                    t.append('|').append(alias);
                }
                n.setItemText("$TITLE", t.toString());
            } else {
                n.setItemText("$TITLE", value.length() == 0 ? name : name + "|" + value);
            }
            n.update();
            host.refreshInDesigner(db, HostRequests.intAttr(req, "elementTypeId", 10));
            return Reply.ok();
        } finally {
            db.recycle();
        }
    }

    static List<String> titles(NotesNote n) throws NotesAPIException {
        List<String> l = new ArrayList<String>();
        for (String s : n.getItemAsTextList("$TITLE")) {
            for (String part : s.split("\\|")) {
                if (part.trim().length() > 0) {
                    l.add(part.trim());
                }
            }
        }
        return l;
    }

    private static String lastOf(List<String> l) {
        for (int i = l.size() - 1; i >= 0; i--) {
            if (l.get(i).length() > 0) {
                return l.get(i);
            }
        }
        return "";
    }

    // ------------------------------------------------------------------ clipboard

    private Reply copy(XMLElement req, boolean cut) throws NotesAPIException {
        NotesDatabase db = database(req);
        try {
            int typeId = HostRequests.intAttr(req, "elementTypeId", 10);
            int[] ids = noteIds(req, "note", "noteID");
            if (ids.length == 0) {
                ids = noteIds(req, "actionEntry", "noteId");
            }
            List<Clip> clips = new ArrayList<Clip>();
            for (int id : ids) {
                clips.add(host.clip(host.exportNote(db, db.openNote(id, 0)), typeId));
            }
            synchronized (host.store.clipboard) {
                // The clipboard is a list of exported DXL clips in host.store, not the system
                // clipboard, so only copies made in this process can be pasted. All notes are
                // exported before the list is replaced, so an export that throws leaves the old
                // clipboard in place.
                host.store.clipboard.clear();
                host.store.clipboard.addAll(clips);
            }
            // Notes are deleted only after every one of them was exported, so a cut that fails
            // during export deletes nothing.
            if (cut) {
                for (int id : ids) {
                    db.deleteNote(id);
                }
                host.refreshInDesigner(db, typeId);
            }
            return Reply.ok();
        } finally {
            db.recycle();
        }
    }

    private Reply paste(XMLElement req) throws NotesAPIException {
        List<Clip> clips;
        synchronized (host.store.clipboard) {
            clips = new ArrayList<Clip>(host.store.clipboard);
        }
        NotesDatabase db = database(req);
        try {
            for (Clip c : clips) {
                NotesNote n = host.importNote(db, c.dxl, true);
                // Every clip is imported as a new note (the true argument). uniqueTitle then
                // renames it when its name clashes with another note of its class.
                if (n != null && n.getNoteId() != 0) {
                    uniqueTitle(db, n);
                }
            }
            host.refreshInDesigner(db, 0);
            return Reply.ok();
        } finally {
            db.recycle();
        }
    }

    /** A pasted note whose name another note of its class already has becomes "Copy of ...". */
    private void uniqueTitle(NotesDatabase db, NotesNote n) throws NotesAPIException {
        List<String> names = titles(n);
        if (names.isEmpty()) {
            return;
        }
        int other = db.findDesignNote(names.get(0), n.getNoteClass());
        if (other != 0 && other != n.getNoteId()) {
            // For a pasted "Main" when "Main" already exists, the first candidate is "Copy of
            // Main". If that name is taken too, the loop tries "Copy (2) of Main", then "Copy (3)
            // of Main", and so on.
            String name = names.get(0);
            int i = 1;
            String candidate = "Copy of " + name;
            while (db.findDesignNote(candidate, n.getNoteClass()) != 0) {
                candidate = "Copy (" + (++i) + ") of " + name;
            }
            n.setItemText("$TITLE", candidate);
            n.update();
        }
    }

    // ------------------------------------------------------------------ DXL

    private Reply exportDxl(XMLElement req) throws NotesAPIException {
        NotesDatabase db = database(req);
        try {
            return Reply.bytes(host.exportNote(db, db.openNote(HostRequests.intAttr(req, "noteId", 10), 0)));
        } finally {
            db.recycle();
        }
    }

    private Reply importDxl(XMLElement req, byte[] data) {
        try {
            NotesDatabase db = database(req);
            try {
                NotesNote n = host.importNote(db, data, "1".equals(attr(req, "createNote")));
                XMLText r = HostRequests.response();
                r.addChild("newElement").addAttr("notesid", HostRequests.hex(n == null ? 0 : n.getNoteId()));
                return Reply.of(r);
            } finally {
                db.recycle();
            }
        } catch (NotesAPIException e) {
            XMLText r = HostRequests.response();
            r.addAttr("errorlog", e.getMessage());
            return Reply.of(r);
        }
    }

    // ------------------------------------------------------------------ create, delete, commands

    private Reply newElement(XMLElement req) throws NotesAPIException {
        int cmd = HostRequests.intAttr(req, "elementType", 10);
        Object[] kind = newNoteKind(cmd);
        if (kind == null) {
            return errorReply("The client host cannot create design elements of type " + cmd);
        }
        File image = null;
        // The image is chosen and checked before the database is opened. A cancelled chooser or an
        // unreadable image therefore returns an error without creating any note.
        if (cmd == 79) {
            // the host asks for the image file that the new image resource holds
            String chosen = HostDialogs.chooseImage();
            image = chosen == null ? null : new File(chosen);
            String error = image == null ? "No image file was chosen" : imageError(image);
            if (error != null) {
                HostDialogs.showError(error);
                return errorReply(error);
            }
        }
        NotesDatabase db = database(req);
        try {
            NotesNote n = db.createNote();
            n.initClassAndFlags((String) kind[1], ((Integer) kind[0]).intValue());
            if (kind[2] != null) {
                n.setItemText("$FlagsExt", (String) kind[2]);
            }
            String name = attr(req, "elementName");
            n.setItemText("$TITLE", name != null && name.length() > 0 ? name : image != null ? image.getName() : "Untitled");
            String comment = attr(req, "elementComment");
            if (comment != null && comment.length() > 0) {
                n.setItemText("$Comment", comment);
            }
            // The language of a new agent is marked only by an empty item that entry tests later.
            // No class, script or formula is stored. "Java" and "Imported Java" both give
            // $JavaClassName, and any other language gives null, which entry reports as "action".
            String item = agentItem(attr(req, "createScript"));
            if (item != null) {
                n.setItemText(item, "");
            }
            n.update();
            if (image != null) {
                try {
                    FileAccess.saveImageContent(n, java.nio.file.Files.readAllBytes(image.toPath()), image.getName());
                } catch (IOException e) {
                    throw new NotesAPIException(e, "Cannot read {0}", image);
                }
            }
            XMLText r = HostRequests.response();
            r.addChild("newElement").addAttr("notesid", HostRequests.hex(n.getNoteId()));
            return Reply.of(r);
        } finally {
            db.recycle();
        }
    }

    /** Why the file cannot be an image resource, or null when it holds an image. */
    private static String imageError(File f) {
        try (java.io.InputStream in = new java.io.FileInputStream(f)) {
            new org.eclipse.swt.graphics.ImageData(in);
            return null;
        } catch (IOException | org.eclipse.swt.SWTException e) {
            return f.getName() + " is not an image file";
        }
    }

    /** The item that marks an agent's language (see entry): its class for Java, its script for LotusScript, its formula. */
    private static String agentItem(String language) {
        if ("Java".equals(language) || "Imported Java".equals(language)) {
            return "$JavaClassName";
        }
        return "LotusScript".equals(language) ? "$AgentScript" : "Formula".equals(language) ? "$Formula" : null;
    }

    private Reply deleteNotes(XMLElement req, String idList) throws NotesAPIException {
        NotesDatabase db = database(req);
        try {
            for (String s : idList == null ? new String[0] : idList.split("[,;| ]+")) {
                if (s.length() > 0) {
                    db.deleteNote(Integer.parseInt(s));
                }
            }
            return Reply.ok();
        } finally {
            db.recycle();
        }
    }

    private Reply deleteDatabase(XMLElement req) throws NotesAPIException {
        NotesDatabase db = database(req);
        File f = db.getFile();
        String path = host.store.relativePath(f);
        // The database is recycled and its handles freed before the file is deleted. File.delete
        // returns false instead of throwing, so a failure answers FALSE and fires no bookmark
        // event.
        db.recycle();
        freePartners(attr(req, "pDesignSubprogram"));
        boolean deleted = f.delete();
        XMLText r = HostRequests.response();
        r.addAttr("deleted", deleted ? "TRUE" : "FALSE");
        if (deleted) {
            XMLText e = new XMLText("event");
            e.addAttr("NSFName", path);
            e.addAttr("Server", "");
            e.addAttr("IsRemote", "N");
            host.fire(HostRequests.EVENT_BOOKMARK_REMOVED, e);
        }
        return Reply.of(r);
    }

    private Reply processCommand(XMLElement req) throws NotesAPIException {
        int cmd = HostRequests.intAttr(req, "commandId", 10);
        Handle sel = host.handle(attr(req, "selectableObjectPtr"));
        if (cmd == CMD_SIGN && sel != null) {
            return sign(req, sel.noteIds);
        }
        if (cmd == CMD_REFRESH_DESIGN && sel != null) {
            return refreshDesign(req);
        }
        if ((cmd == CMD_ENABLE_AGENT || cmd == CMD_DISABLE_AGENT) && sel != null) {
            return enableAgents(req, sel.noteIds, cmd == CMD_ENABLE_AGENT);
        }
        // Only three kinds of command are carried out here: sign, refresh design, and enable or
        // disable agents, and each only with a selection handle. Any other command, or one of
        // these three without a selection, is only acknowledged, and nothing in the database
        // changes.
        return host.acknowledge("designElementList", "processCommand " + cmd, req);
    }

    /** Enables or disables agents: an agent with a $Disabled item is disabled. */
    private Reply enableAgents(XMLElement req, int[] ids, boolean enable) throws NotesAPIException {
        NotesDatabase db = database(req);
        try {
            for (int id : ids) {
                NotesNote n = db.openNote(id, 0);
                if (enable) {
                    n.deleteItemIgnoreMissing("$Disabled");
                } else {
                    n.setItemText("$Disabled", "1");
                }
                n.update();
            }
            return Reply.ok();
        } finally {
            db.recycle();
        }
    }

    /** Signs design notes: stamps them with the user's name as signer. */
    private Reply sign(XMLElement req, int[] ids) throws NotesAPIException {
        NotesDatabase db = database(req);
        try {
            for (int id : ids) {
                if (id == 0) {
                    continue;
                }
                NotesNote n = db.openNote(id, 0);
                n.setItemText("$Signature", db.getUserName());
                n.update();
            }
            return Reply.ok();
        } finally {
            db.recycle();
        }
    }

    private Reply inheritanceStatus(XMLElement req) throws NotesAPIException {
        NotesDatabase db = database(req);
        try {
            XMLText r = HostRequests.response();
            XMLElement e = r.addChild("InheritanceResponse");
            e.addAttr("templateName", db.getInheritTemplateName());
            e.addAttr("result", db.IsDBInheritsFromTemplate() ? "1" : "0");
            return Reply.of(r);
        } finally {
            db.recycle();
        }
    }

    private Reply lockState(XMLElement req) throws NotesAPIException {
        NotesDatabase db = database(req);
        try {
            XMLText r = HostRequests.response();
            XMLElement e = r.addChild("designLockState");
            e.addAttr("databaseDesignLock", db.getDesignLockingAllowed() ? "Y" : "N");
            int id = HostRequests.intAttr(req, "noteId", 10);
            String locker = id == 0 ? "" : lastOf(db.openNote(id, 0).getItemAsTextList("$Writers"));
            boolean mine = locker.equalsIgnoreCase(db.getUserName());
            e.addAttr("designLock", locker.length() > 0 ? "Y" : "N");
            e.addAttr("lockedByMe", locker.length() > 0 && mine ? "Y" : "N");
            e.addAttr("lockedByOthers", locker.length() > 0 && !mine ? "Y" : "N");
            return Reply.of(r);
        } finally {
            db.recycle();
        }
    }

    private Reply lock(XMLElement req, boolean lock) throws NotesAPIException {
        NotesDatabase db = database(req);
        try {
            Handle sel = host.handle(attr(req, "selectableObjectPtr"));
            // A selection handle's notes take precedence over noteId, and zero ids are skipped. A
            // response can therefore have no child at all.
            int[] ids = sel != null ? sel.noteIds : new int[] { HostRequests.intAttr(req, "noteId", 10) };
            XMLText r = HostRequests.response();
            for (int id : ids) {
                if (id == 0) {
                    continue;
                }
                XMLElement e = r.addChild(lock ? "doDesignLock" : "doDesignUnLock");
                if (lock) {
                    e.addAttr("doDesignLock", db.dbNoteLock(id, 0) == 1 ? "Success" : "Failure");
                } else {
                    String locker = lastOf(db.openNote(id, 0).getItemAsTextList("$Writers"));
                    // An unlock is refused only when another user holds the lock, meaning the last
                    // non-blank $Writers entry differs from the user's name.
                    if (locker.length() > 0 && !locker.equalsIgnoreCase(db.getUserName())) {
                        e.addAttr("doDesignUnLock", "Failure");
                    } else {
                        db.dbNoteUnlock(id, 0);
                        e.addAttr("doDesignUnLock", "Success");
                    }
                }
            }
            return Reply.of(r);
        } finally {
            db.recycle();
        }
    }

    // ------------------------------------------------------------------ properties

    Reply propertyHandler(String action, XMLElement req, byte[] data) throws Exception {
        if ("getProperty".equals(action) || "setProperty".equals(action)) {
            return properties(req, "setProperty".equals(action));
        }
        if ("RefreshDesign".equals(action)) {
            return refreshDesign(req);
        }
        if ("userCanDoLSJava".equals(action)) {
            XMLText r = HostRequests.response();
            r.addChild("userCanDoLSJava").addAttr("userCanDoLSJava", "true");
            return Reply.of(r);
        }
        if ("getDBIcon".equals(action) || "getOldDBIcon".equals(action)) {
            return dbIcon(req, action);
        }
        if ("GetDatabaseSelection".equals(action)) {
            return newSelection(req, DB_SELECTION, action, "pCDatabaseSelection", null);
        }
        if ("FreeDatabaseSelection".equals(action)) {
            host.store.free(attr(req, "pCDatabaseSelection"));
            return Reply.ok();
        }
        return host.acknowledge("nsfPropertyhandler", action, req);
    }

    private Reply properties(XMLElement req, boolean set) throws NotesAPIException {
        String selId = attr(req, "selectableObjectPtr");
        Handle sel = host.handle(selId);
        NotesDatabase db = database(req);
        try {
            // Properties are read from a note only when a document selection has a nonzero first
            // note id. Otherwise both reading and writing go to the database's icon note, which is
            // null when the database has none.
            boolean onNote = sel != null && DOC_SELECTION.equals(sel.kind) && sel.noteIds.length > 0 && sel.noteIds[0] != 0;
            NotesNote note = onNote ? db.openNote(sel.noteIds[0], 0) : iconNote(db);
            XMLText r = HostRequests.response();
            XMLElement ap = r.addChild("ApplicationProperties");
            ap.addAttr("selectableObjectPtr", selId == null ? "" : selId);
            ap.addAttr("pViewDesc", sel != null && sel.partner != null ? sel.partner : "");
            XMLElement out = ap.addChild("property");
            XMLElement in = req.getChild("property");
            boolean changed = false;
            for (Iterator<?> it = in == null ? new ArrayList<Object>().iterator() : in.getChildren(); it.hasNext();) {
                XMLElement p = (XMLElement) it.next();
                String id = attr(p, "name");
                XMLElement o = out.addChild("propertyDetails");
                o.addAttr("name", id);
                if (set) {
                    changed |= setProperty(db, note, onNote, id, p);
                }
                writeProperty(db, note, onNote, id, o);
            }
            if (changed && note != null) {
                note.update();
            }
            return Reply.of(r);
        } finally {
            db.recycle();
        }
    }

    private NotesNote iconNote(NotesDatabase db) throws NotesAPIException {
        int id = db.getSpecialNoteID(SPECIAL_ID_ICON);
        return id == 0 ? null : db.openNote(id, 0);
    }

    private static String stored(String id) {
        return "$HostProp_" + id;
    }

    private void writeProperty(NotesDatabase db, NotesNote note, boolean onNote, String id, XMLElement o) throws NotesAPIException {
        String v = onNote ? noteProperty(db, note, id) : databaseProperty(db, id);
        if (v != null) {
            o.addAttr("value", v);
            return;
        }
        // options properties keep their list of values
        if (note != null && note.isItemPresent(stored(id) + "_labels")) {
            List<String> labels = note.getItemAsTextList(stored(id) + "_labels");
            List<String> items = note.getItemAsTextList(stored(id) + "_items");
            List<String> sel = note.getItemAsTextList(stored(id) + "_selected");
            for (int i = 0; i < labels.size(); i++) {
                XMLElement ov = o.addChild("values");
                ov.addAttr("valueItem", i < items.size() ? items.get(i) : Integer.toString(i));
                ov.addAttr("valueStr", labels.get(i));
                ov.addAttr("isSelected", i < sel.size() ? sel.get(i) : "0");
            }
            return;
        }
        // The property id's own number serves as its flag bits. For example, "65546" is 0x1000A,
        // which has the 0x10000 bit set, so an unset value answers "0". A name that is not a
        // number gets flags 0 and answers its stored text.
        int flags = propertyFlags(id);
        if ((flags & 0x20000) != 0) {
            return; // a list property never set: an empty list of values
        }
        String s = note == null ? "" : note.getItemValueAsString(stored(id));
        if (s.length() == 0 && ("81990".equals(id) || "82007".equals(id))) {
            s = "1"; // a launch option (client 81990, web 82007) never set is the first one: restore as last viewed / use the client's
        }
        o.addAttr("value", s.length() == 0 && (flags & 0x10000) != 0 ? "0" : s); // a number property never set is 0
    }

    /** The flag bits of a property id (0x10000 number, 0x20000 list of values); 0 for a name that is no number. */
    private static int propertyFlags(String id) {
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String databaseProperty(NotesDatabase db, String id) throws NotesAPIException {
        File f = db.getFile();
        switch (id) {
        case "2": return host.store.relativePath(f);
        case "16386": return db.getTitle();
        // Every database answers as local here, whatever server the request named.
        case "16387": return "Local";
        case "10": return Long.toString(f.length());
        case "13": return db.getReplicaID();
        case "15": return host.display(f.lastModified());
        case "16442": return db.getTemplateName();
        case "16440": return db.getInheritTemplateName();
        case "81971": return db.getDesignLockingAllowed() ? "1" : "0";
        default: return null;
        }
    }

    private String noteProperty(NotesDatabase db, NotesNote note, String id) throws NotesAPIException {
        List<String> names = titles(note);
        switch (id) {
        case "2": return names.isEmpty() ? "" : names.get(0);
        case "3": return names.size() > 1 ? String.join("|", names.subList(1, names.size())) : "";
        case "4": return note.getItemValueAsString("$Comment");
        case "13": return host.display(note.getModifiedDateTimeSeconds() * 1000L);
        case "18": return lastOf(note.getItemAsTextList("$UpdatedBy"));
        case "51": return HostRequests.hex(note.getNoteId());
        case "16404": return note.getItemValueAsString("$Class");
        default: {
            String flag = designFlag(note, id);
            return flag == null ? null : note.getItemValueAsString("$Flags").indexOf(flag) != -1 ? "1" : "0";
        }
        }
    }

    /**
     * The design flag of a Design tab option: prohibit design refresh 'P', hide from web browsers
     * 'w', from Notes clients 'n' (81945 of a web service provider is its SOAP message format).
     */
    private static String designFlag(NotesNote note, String id) throws NotesAPIException {
        switch (id) {
        case "81941": return "P";
        case "81944": return "w";
        case "81945": return note.getItemValueAsString("$Flags").indexOf('{') == -1 ? "n" : null;
        default: return null;
        }
    }

    private boolean setProperty(NotesDatabase db, NotesNote note, boolean onNote, String id, XMLElement p) throws NotesAPIException {
        String v = Util.XMLDecode(attr(p, "value"));
        List<XMLElement> options = p.getChildren("values");
        if (!onNote) {
            switch (id) {
            // Database-level properties are set on the database itself and return false, because
            // no note changed and none needs an update.
            case "16386": db.setTitle(v); fireDbPropChange(db, null); return false;
            case "16442": db.setTemplateName(v); return false;
            case "16440": db.setInheritTemplateName(v); fireDbPropChange(db, String.valueOf(v != null && v.length() > 0)); return false;
            case "81971": db.setDesignLockingAllowed(v != null && v.length() > 0 && !"0".equals(v)); return false;
            default: break;
            }
        } else {
            List<String> names = titles(note);
            switch (id) {
            case "2":
            case "3": {
                String name = "2".equals(id) ? v : names.isEmpty() ? "" : names.get(0);
                String alias = "3".equals(id) ? v : names.size() > 1 ? String.join("|", names.subList(1, names.size())) : "";
                note.setItemText("$TITLE", alias == null || alias.length() == 0 ? name : name + "|" + alias);
                return true;
            }
            case "4":
                note.setItemText("$Comment", v);
                return true;
            case "65547":
                if (!"1".equals(note.getItemValueAsString(stored("81922")))) {
                    // the trigger of an agent run on an event is its event
                    note.setItemText(stored("65546"), v == null ? "" : v);
                    return true;
                }
                break;
            case "16404":
                // inherit from the design template: $Class, none for an empty name
                if (v == null || v.length() == 0) {
                    note.deleteItemIgnoreMissing("$Class");
                } else {
                    note.setItemText("$Class", v);
                }
                return true;
            case "81941":
            case "81944":
            case "81945": {
                String flag = designFlag(note, id);
                if (flag == null) {
                    break;
                }
                // String.replace removes every occurrence of the flag letter. The letter is then
                // appended once when v is set and not "0"; null, an empty value or "0" leaves it
                // cleared.
                String flags = note.getItemValueAsString("$Flags").replace(flag, "");
                note.setItemText("$Flags", v == null || v.length() == 0 || "0".equals(v) ? flags : flags + flag);
                return true;
            }
            default:
                break;
            }
        }
        // Any other property is kept in items named by stored(id) on the note. A property with a
        // list of values uses three parallel lists, which writeProperty reads back.
        if (note == null) {
            return false;
        }
        if (!options.isEmpty()) {
            List<String> labels = new ArrayList<String>(), items = new ArrayList<String>(), sel = new ArrayList<String>();
            for (XMLElement o : options) {
                labels.add(Util.XMLDecode(attr(o, "valueStr")));
                items.add(attr(o, "valueItem"));
                sel.add(attr(o, "isSelected"));
            }
            note.setItemAsTextList(stored(id) + "_labels", labels);
            note.setItemAsTextList(stored(id) + "_items", items);
            note.setItemAsTextList(stored(id) + "_selected", sel);
        } else {
            note.setItemText(stored(id), v == null ? "" : v);
        }
        return true;
    }

    private void fireDbPropChange(NotesDatabase db, String inherit) {
        XMLText x = new XMLText("event");
        XMLElement e = x.addChild("dbPropChange");
        e.addAttr("server", "");
        e.addAttr("database", host.store.relativePath(db.getFile()));
        if (inherit != null) {
            e.addAttr("newInheritVal", inherit);
        }
        host.fire(HostRequests.EVENT_DBPROP_CHANGED, x);
    }

    /**
     * Refreshes the design of a database from the template it inherits from (a database in the
     * data directory whose template name is the inherit name): design notes the template holds
     * replace those of the same name, unless marked not to refresh ('P').
     */
    private Reply refreshDesign(XMLElement req) throws NotesAPIException {
        NotesDatabase db = database(req);
        try {
            String from = db.getInheritTemplateName();
            if (from.length() == 0) {
                return Reply.ok();
            }
            NotesDatabase template = null;
            // The template is the first other database in the data directory whose template name
            // matches the inherit name, ignoring case. Databases that do not match are recycled as
            // the search goes.
            for (File f : HostStore.allDatabases(host.store.dataDir())) {
                if (f.equals(db.getFile())) {
                    continue;
                }
                NotesDatabase t = host.store.open("", f.getPath());
                if (from.equalsIgnoreCase(t.getTemplateName())) {
                    template = t;
                    break;
                }
                t.recycle();
            }
            if (template == null) {
                return errorReply("Cannot find the design template " + from);
            }
            try {
                for (NotesCollectionEntry e : host.designEntries(template)) {
                    NotesNote src = e.getNote(0);
                    List<String> names = titles(src);
                    int target = names.isEmpty() ? 0 : db.findDesignNote(names.get(0), src.getNoteClass());
                    // A template note is matched to a target by its first title and its note class
                    // only. A target carrying 'P' in $Flags is left untouched.
                    if (target != 0 && db.openNote(target, 0).getItemValueAsString("$Flags").indexOf('P') != -1) {
                        continue;
                    }
                    NotesNote n;
                    if (target != 0) {
                        // the note keeps its note id and UNID: the template's items replace its own
                        n = db.openNote(target, 0);
                        // The existing note is refilled with copies of the template's items, so it
                        // keeps its note id and UNID. A note with no match is imported as a new
                        // note instead.
                        n.getData().items.clear();
                        for (com.ibm.designer.domino.napi.NsfFile.Item i : src.getData().items) {
                            n.getData().items.add(i.copy());
                        }
                    } else {
                        n = host.importNote(db, host.exportNote(template, src), true);
                    }
                    if (n != null) {
                        n.setItemText("$Class", from);
                        n.update();
                    }
                }
            } finally {
                template.recycle();
            }
            host.refreshInDesigner(db, 0);
            return Reply.ok();
        } finally {
            db.recycle();
        }
    }

    /** The database icon (the $DBIcon image resource) written to a temporary file. */
    private Reply dbIcon(XMLElement req, String action) throws NotesAPIException {
        NotesDatabase db = database(req);
        try {
            XMLText r = HostRequests.response();
            XMLElement icon = r.addChild("ApplicationProperties").addChild(action);
            // The icon is the $DBIcon image note. getOldDBIcon always gets an empty element here,
            // and so does a note without image data.
            int id = db.findDesignNote("$DBIcon", NOTE_CLASS_FORM);
            if (id != 0 && "getDBIcon".equals(action)) {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                try {
                    FileAccess.readFileContent(db.openNote(id, 0), os);
                } catch (NotesAPIException e) {
                    // an icon note without image data: no icon
                }
                if (os.size() > 0) {
                    try {
                        File tmp = File.createTempFile("dbicon", ".img");
                        try (FileOutputStream fo = new FileOutputStream(tmp)) {
                            fo.write(os.toByteArray());
                        }
                        icon.addAttr("iconFileName", tmp.getPath());
                    } catch (IOException e) {
                        host.log("Cannot write the database icon", e);
                    }
                }
            }
            return Reply.of(r);
        } finally {
            db.recycle();
        }
    }

    // ------------------------------------------------------------------ shared actions

    Reply sharedActions(String action, XMLElement req) throws Exception {
        if ("getSharedActions".equals(action) || "getSharedActionsInBackground".equals(action)) {
            NotesDatabase db = database(req);
            try {
                XMLText r = HostRequests.response();
                if ("getSharedActions".equals(action)) {
                    // the descriptor of the database's shared actions, released by "Free"
                    Handle h = new Handle(DB_SELECTION, "", host.store.relativePath(db.getFile()));
                    // Type 18 marks this descriptor, and the "Free" action releases it by kind,
                    // type and database path rather than by the handle string.
                    h.typeId = 18;
                    r.addChild("sharedActionDesc").addAttr("psActionDesc", host.store.newHandle(h));
                }
                String me = db.getUserName();
                for (NotesCollectionEntry e : host.designEntries(db)) {
                    if (!inCategory(18, e.getNoteClass(), e.getItemValueAsString("$Flags"), null)) {
                        continue;
                    }
                    NotesNote n = e.getNote(0);
                    XMLElement sa = r.addChild("SharedActions");
                    List<String> names = titles(n);
                    sa.addAttr("noteId", HostRequests.hex(n.getNoteId()));
                    sa.addAttr("name", names.isEmpty() ? "" : names.get(0));
                    sa.addAttr("language", n.getItemValueAsString("$LANGUAGE"));
                    sa.addAttr("modifiedBy", lastOf(n.getItemAsTextList("$UpdatedBy")));
                    sa.addAttr("modifiedAtSeconds", Integer.toString(n.getModifiedDateTimeSeconds()));
                    String locker = lastOf(n.getItemAsTextList("$Writers"));
                    sa.addAttr("designLock", locker.length() > 0 ? "Y" : "N");
                    sa.addAttr("lockedByMe", locker.equalsIgnoreCase(me) ? "Y" : "N");
                    List<String> actions = n.getItemAsTextList("$SharedActionNames");
                    List<String> ids = n.getItemAsTextList("$SharedActionIDs");
                    for (int i = 0; i < actions.size(); i++) {
                        XMLElement a = sa.addChild("Action");
                        a.addAttr("EntryName", actions.get(i));
                        a.addAttr("SharedID", i < ids.size() ? ids.get(i) : HostRequests.hex(i + 1));
                    }
                }
                return Reply.of(r);
            } finally {
                db.recycle();
            }
        }
        if ("New".equals(action)) {
            NotesDatabase db = database(req);
            try {
                int id = HostRequests.intAttr(req, "noteId", 10);
                NotesNote n;
                if ("Y".equals(attr(req, "createSANote")) || id == 0) {
                    n = db.createNote();
                    n.initClassAndFlags("y", NOTE_CLASS_FORM);
                    n.setItemText("$TITLE", "Shared Actions");
                } else {
                    n = db.openNote(id, 0);
                }
                String name = attr(req, "elementName");
                if (name != null && name.length() > 0) {
                    List<String> actions = new ArrayList<String>(n.getItemAsTextList("$SharedActionNames"));
                    List<String> ids = new ArrayList<String>(n.getItemAsTextList("$SharedActionIDs"));
                    // New shared-action ids are one more than the largest existing one, read as
                    // hex. For example, existing ids 1 and 3 make the next id 4.
                    int next = 1;
                    for (String s : ids) {
                        next = Math.max(next, Integer.parseInt(s, 16) + 1);
                    }
                    actions.add(name);
                    ids.add(HostRequests.hex(next));
                    n.setItemAsTextList("$SharedActionNames", actions);
                    n.setItemAsTextList("$SharedActionIDs", ids);
                }
                n.update();
                XMLText r = HostRequests.response();
                r.addChild("newElement").addAttr("notesid", HostRequests.hex(n.getNoteId()));
                return Reply.of(r);
            } finally {
                db.recycle();
            }
        }
        if ("Delete".equals(action)) {
            NotesDatabase db = database(req);
            try {
                int id = HostRequests.intAttr(req, "noteId", 10);
                boolean any = false;
                if ("Y".equals(attr(req, "deleteActionSet"))) {
                    db.deleteNote(id);
                    any = true;
                } else {
                    NotesNote n = db.openNote(id, 0);
                    List<String> actions = new ArrayList<String>(n.getItemAsTextList("$SharedActionNames"));
                    List<String> ids = new ArrayList<String>(n.getItemAsTextList("$SharedActionIDs"));
                    for (XMLElement a : req.getChildren("actionEntry")) {
                        // The request's shareId is decimal and is converted to hex before the
                        // lookup. The name at the same index is removed together with its id.
                        int k = ids.indexOf(HostRequests.hex(HostRequests.intAttr(a, "shareId", 10)));
                        if (k >= 0) {
                            ids.remove(k);
                            actions.remove(k);
                            any = true;
                        }
                    }
                    n.setItemAsTextList("$SharedActionNames", actions);
                    n.setItemAsTextList("$SharedActionIDs", ids);
                    n.update();
                }
                XMLText r = HostRequests.response();
                r.addChild("Delete").addAttr("deletedAny", any ? "Y" : "N");
                return Reply.of(r);
            } finally {
                db.recycle();
            }
        }
        if ("Free".equals(action)) {
            NotesDatabase db = database(req);
            host.store.free(DB_SELECTION, 18, host.store.relativePath(db.getFile()));
            db.recycle();
            return Reply.ok();
        }
        // Open and the like open the host's action editor
        return host.acknowledge("sharedActionElement", action, req);
    }

    // ------------------------------------------------------------------ script content

    /** The item that holds the source of a script library, an agent, the database script or another note's LotusScript. */
    private static String scriptItem(NotesNote n) throws NotesAPIException {
        for (String s : new String[] { "$ScriptLib", "$JavaScriptLibrary", "$ServerJavaScriptLibrary", "$DBScript", "$AgentScript", "$Script" }) {
            if (n.isItemPresent(s)) {
                return s;
            }
        }
        String flags = n.getItemValueAsString("$Flags");
        if (n.getNoteClass() != NOTE_CLASS_FILTER) {
            return "$Script";
        }
        if (flags.indexOf('t') != -1) {
            return "$DBScript";
        }
        if (flags.indexOf('h') != -1) {
            return "$JavaScriptLibrary";
        }
        if (flags.indexOf('.') != -1) {
            return "$ServerJavaScriptLibrary";
        }
        return flags.indexOf('s') != -1 ? "$ScriptLib" : "$AgentScript";
    }

    /** The LotusScript editor's requests: a session on one note, its source loaded and saved. */
    Reply lsEditor(String action, XMLElement req, byte[] data) throws Exception {
        if ("GetLSEESession".equals(action)) {
            // the editor's session with the (native) LotusScript compiler: a handle the later requests carry
            XMLText r = HostRequests.response();
            r.addChild("GetLSEESession").addAttr("pLSEESession", host.store.newHandle(new Handle("lsee", "", "")));
            return Reply.of(r);
        }
        if ("GetLSEESessionInstance".equals(action)) {
            NotesDatabase db = database(req);
            try {
                Handle h = new Handle(DOC_SELECTION, "", host.store.relativePath(db.getFile()));
                h.noteIds = new int[] { HostRequests.intAttr(req, "noteId", 10) };
                XMLText r = HostRequests.response();
                r.addChild("GetLSEESessionInstance").addAttr("pLSEESessionInstance", host.store.newHandle(h));
                return Reply.of(r);
            } finally {
                db.recycle();
            }
        }
        Handle session = host.handle(attr(req, "pLSEESessionInstance"));
        if ("ReleaseLSEESessionInstance".equals(action)) {
            host.store.free(attr(req, "pLSEESessionInstance"));
            return Reply.ok();
        }
        if ("LoadContents".equals(action) || "SaveContents".equals(action)) {
            int id = HostRequests.intAttr(req, "noteId", 10);
            // A noteId of 0 falls back to the session instance's note, and the database is then
            // taken from the session's server and path rather than from the request.
            if (id == 0 && session != null && session.noteIds.length > 0) {
                id = session.noteIds[0];
            }
            NotesDatabase db = session != null ? host.store.open(session.server, session.path) : database(req);
            try {
                NotesNote n = db.openNote(id, 0);
                if ("LoadContents".equals(action)) {
                    XMLText r = HostRequests.response();
                    r.addChild("comments").addAttr("comments", n.getItemValueAsString("$Comment"));
                    return Reply.of(r).data(n.getItemValueAsString(scriptItem(n)).getBytes(StandardCharsets.UTF_8));
                }
                String text = HostRequests.utf8(data);
                // Saved text ends at the first NUL character, so anything the buffer holds after
                // it is dropped.
                int nul = text.indexOf('\0');
                n.setItemText(scriptItem(n), nul >= 0 ? text.substring(0, nul) : text);
                n.update();
                XMLText r = HostRequests.response();
                r.addAttr("LastCompiled", Integer.toString(n.getModifiedDateTimeSeconds()));
                return Reply.of(r);
            } finally {
                db.recycle();
            }
        }
        if ("GetDbInfo".equals(action)) {
            // the compiler's run-time information on the database: a handle on it, freed by ReleaseDbInfo
            NotesDatabase db = database(req);
            try {
                XMLText r = HostRequests.response();
                r.addChild("GetDbInfo").addAttr("dbInfo", host.store.newHandle(new Handle("dbinfo", "", host.store.relativePath(db.getFile()))));
                return Reply.of(r);
            } finally {
                db.recycle();
            }
        }
        if ("ReleaseDbInfo".equals(action)) {
            host.store.free(attr(req, "dbInfo"));
            return Reply.ok();
        }
        if (LS_ENGINE_REQUESTS.contains(action)) {
            // the native script compiler and its symbol tables are not rebuilt: no errors, no symbols
            return Reply.ok();
        }
        // the rest (session release, module unload) only frees the native engine's state
        return host.acknowledge("LSEditor", action, req);
    }

    /** The script editor's requests to the host's native script engine, answered plainly. */
    static final java.util.Set<String> LS_ENGINE_REQUESTS = new java.util.HashSet<String>(java.util.Arrays.asList(
            "CheckSyntax", "RecompileNote", "GetSymbolInfo", "ListIdentifierMembers", "GetDependencies", "lsReferenceLanguageStructure"));

    /** Creates the database script note if the database has none; its note id in hex. */
    private Reply createDatabaseScript(XMLElement req) throws NotesAPIException {
        NotesDatabase db = database(req);
        try {
            int id = db.findDBScriptNote();
            if (id == 0) {
                NotesNote n = db.createNote();
                n.initClassAndFlags("t", NOTE_CLASS_FILTER);
                n.setItemText("$TITLE", "Database Script");
                n.setItemText("$DBScript", "");
                n.update();
                id = n.getNoteId();
            }
            XMLText r = HostRequests.response();
            r.addAttr("noteid", HostRequests.hex(id));
            return Reply.of(r);
        } finally {
            db.recycle();
        }
    }

    Reply scriptContent(String action, XMLElement req, byte[] data) throws Exception {
        if ("Java".equals(attr(req, "AgentLanguage")) && ("fetchContent".equals(action) || "save".equals(action))) {
            return "save".equals(action) ? saveJava(req) : fetchJava(req);
        }
        if ("fetchContent".equals(action) || "load".equals(action)) {
            NotesDatabase db = database(req);
            try {
                NotesNote n = db.openNote(HostRequests.intAttr(req, "noteId", 10), 0);
                XMLText r = HostRequests.response();
                r.addAttr("comment", n.getItemValueAsString("$Comment"));
                r.addAttr("notesid", HostRequests.hex(n.getNoteId()));
                // The pAgentSel handle is created only when the request names an agent language. A
                // later save uses it as the agent's property selection.
                if (attr(req, "AgentLanguage") != null) {
                    // the agent's property selection, used by the later save
                    Handle h = new Handle(DOC_SELECTION, "", host.store.relativePath(db.getFile()));
                    h.noteIds = new int[] { n.getNoteId() };
                    h.partner = attr(req, "pViewDesc");
                    r.addAttr("pAgentSel", host.store.newHandle(h));
                }
                return Reply.of(r).data(n.getItemValueAsString(scriptItem(n)).getBytes(StandardCharsets.UTF_8));
            } finally {
                db.recycle();
            }
        }
        if ("CreateDatabaseScript".equals(action)) {
            return createDatabaseScript(req);
        }
        if ("GetNotesUserName".equals(action)) {
            XMLText r = HostRequests.response();
            r.addAttr("UserName", host.store.session.getUserName());
            return Reply.of(r);
        }
        if ("ShowFormulaEditDialog".equals(action)) {
            // the host's formula dialog: a plain prompt; the formula goes back in the data buffer
            String formula = HostDialogs.editFormula(attr(req, "text"));
            XMLText r = HostRequests.response();
            r.addAttr("cancelled", Boolean.toString(formula == null));
            return Reply.of(r).data((formula == null ? "" : formula).getBytes(StandardCharsets.UTF_8));
        }
        if ("ReadFormulaItemsFromNote".equals(action)) {
            return readItems(req);
        }
        if ("WriteFormulaItemsToNote".equals(action)) {
            return writeItems(req, data);
        }
        if ("save".equals(action)) {
            NotesDatabase db = database(req);
            try {
                NotesNote n = db.openNote(HostRequests.intAttr(req, "noteId", 10), 0);
                // Empty or missing data keeps the stored script. Only the comment and the
                // modification time then change.
                if (data != null && data.length > 0) {
                    String text = HostRequests.utf8(data);
                    int nul = text.indexOf('\0');
                    if (nul >= 0) {
                        text = text.substring(0, nul);
                    }
                    n.setItemText(scriptItem(n), text);
                }
                String comment = attr(req, "comment");
                if (comment != null) {
                    n.setItemText("$Comment", comment);
                }
                n.update();
                XMLText r = HostRequests.response();
                r.addAttr("notesid", HostRequests.hex(n.getNoteId()));
                return Reply.of(r);
            } finally {
                db.recycle();
            }
        }
        if ("releaseCAgentNewSelection".equals(action) || "releaseCWebServiceSelection".equals(action) || "deleteObject".equals(action)) {
            host.store.free(attr(req, "pObject"));
            return Reply.ok();
        }
        if ("AgentDocumentSelectionQueryRequest".equals(action)) {
            return documentQuery(req);
        }
        return host.acknowledge("scriptContent", action, req);
    }

    /**
     * An agent's document selection query (answer in "comment"). Its terms are made only in the
     * host's own query dialogs, which are not rebuilt: a dialog answers CANCEL, so a query has no terms.
     */
    private Reply documentQuery(XMLElement req) {
        String proc = String.valueOf(attr(req, "procName")).split(",")[0];
        String answer = "1"; // CQ_RELEASE_TERMS, CQ_REMOVE_TERM: done
        if ("CQ_RETURN_ALL_TERM_INFO".equals(proc)) {
            answer = "0#@@##@@##@@#"; // count, terms, types, addresses
        } else if ("CQ_INSERT_TERM".equals(proc) || "CQ_EDIT_TERM".equals(proc) || "CQ_CREATE_CONDITION_TERM".equals(proc)) {
            host.acknowledge("scriptContent", proc, req);
            answer = "CANCEL";
        } else if ("CQ_SET_QUERY_TERMS".equals(proc) || proc.startsWith("CQ_RETURN_")) {
            answer = "0#@#"; // no term addresses
        } else if ("CQ_GET_ERROR".equals(proc) || "CQ_CLONE_TERMS".equals(proc)) {
            answer = "";
        }
        XMLText r = HostRequests.response();
        r.addAttr("comment", answer);
        return Reply.of(r);
    }

    /** The values of the named items: one item element each, with its span in the data buffer. */
    private Reply readItems(XMLElement req) throws NotesAPIException {
        NotesDatabase db = database(req);
        try {
            NotesNote n = db.openNote(HostRequests.intAttr(req, "noteId", 10), 0);
            XMLText r = HostRequests.response();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            String names = attr(req, "item-names");
            for (String name : names == null ? new String[0] : names.split(",")) {
                name = name.trim();
                if (name.length() == 0 || !n.isItemPresent(name)) {
                    continue;
                }
                byte[] v = n.getItemValueAsString(name).getBytes(StandardCharsets.UTF_8);
                XMLElement e = r.addChild("item");
                e.addAttr("name", name);
                // Offsets and lengths count UTF-8 bytes in the combined buffer. For example, item
                // A holding "ab" and item B holding "xyz" give A offset 0 length 2, and B offset 2
                // length 3. Names that are blank or missing from the note get no element.
                e.addAttr("offset", Integer.toString(buf.size()));
                e.addAttr("length", Integer.toString(v.length));
                buf.write(v, 0, v.length);
            }
            return Reply.of(r).data(buf.toByteArray());
        } finally {
            db.recycle();
        }
    }

    /** Writes items from spans of the data buffer, or deletes them ("justDeleteItem"). */
    private Reply writeItems(XMLElement req, byte[] data) throws NotesAPIException {
        NotesDatabase db = database(req);
        try {
            NotesNote n = db.openNote(HostRequests.intAttr(req, "noteId", 10), 0);
            for (XMLElement e : req.getChildren("item")) {
                String name = attr(e, "name");
                if ("true".equals(attr(e, "justDeleteItem"))) {
                    if (n.isItemPresent(name)) {
                        n.deleteItem(name);
                    }
                    continue;
                }
                int off = HostRequests.intAttr(e, "offset", 10);
                int len = HostRequests.intAttr(e, "length", 10);
                // A span outside the data returns an error before n.update(), so none of the
                // request's items are written.
                if (data == null || off < 0 || off + len > data.length) {
                    return errorReply("The value of item " + name + " is not in the data sent");
                }
                n.setItemText(name, new String(data, off, len, StandardCharsets.UTF_8));
            }
            n.update();
            return Reply.ok();
        } finally {
            db.recycle();
        }
    }

    private static final String[][] JAVA_ITEMS = { { "szCodePath", "$JavaCodePath" }, { "szClassName", "$JavaClassName" },
        { "compileDebug", "$JavaCompileDebug" }, { "JavaCompilerSource", "$JavaCompilerSource" },
        { "JavaCompilerTarget", "$JavaCompilerTarget" } };

    /** A Java agent or library: its settings, its attached jars and the libraries it uses. */
    private Reply fetchJava(XMLElement req) throws NotesAPIException {
        NotesDatabase db = database(req);
        try {
            NotesNote n = db.openNote(HostRequests.intAttr(req, "noteId", 10), 0);
            XMLText r = HostRequests.response();
            r.addAttr("notesid", HostRequests.hex(n.getNoteId()));
            for (String[] m : JAVA_ITEMS) {
                if (n.isItemPresent(m[1])) {
                    String v = n.getItemValueAsString(m[1]);
                    // the debug flag is saved as 1/0 and read back as Y/N
                    r.addAttr(m[0], m[0].equals("compileDebug") ? ("1".equals(v) ? "Y" : "N") : v);
                }
            }
            Handle h = new Handle(DOC_SELECTION, "", host.store.relativePath(db.getFile()));
            h.noteIds = new int[] { n.getNoteId() };
            r.addAttr("pAgentSel", host.store.newHandle(h));
            r.addChild("ScriptContent").addAttr("comment", n.getItemValueAsString("$Comment"));
            XMLElement files = r.addChild("hFileList");
            for (String f : n.getItemAsTextList("$JavaFiles")) {
                if (n.getAttachment(f) != null) {
                    files.addChild("file").addAttr("name", f);
                }
            }
            XMLElement libs = r.addChild("hLibraryList");
            for (String l : n.getItemAsTextList("$JavaLibraries")) {
                libs.addChild("file").addAttr("name", l);
            }
            return Reply.of(r);
        } finally {
            db.recycle();
        }
    }

    /** Stores a Java agent or library: the jars named in hFileList, read from the hFileListAlias files. */
    private Reply saveJava(XMLElement req) throws NotesAPIException {
        NotesDatabase db = database(req);
        try {
            NotesNote n = db.openNote(HostRequests.intAttr(req, "noteId", 10), 0);
            for (String[] m : JAVA_ITEMS) {
                if (attr(req, m[0]) != null) {
                    n.setItemText(m[1], attr(req, m[0]));
                }
            }
            if (attr(req, "comment") != null) {
                n.setItemText("$Comment", attr(req, "comment"));
            }
            List<XMLElement> names = req.getChild("hFileList") == null ? new ArrayList<XMLElement>() : req.getChild("hFileList").getChildren("file");
            List<XMLElement> paths = req.getChild("hFileListAlias") == null ? new ArrayList<XMLElement>() : req.getChild("hFileListAlias").getChildren("file");
            // All earlier attachments are removed first. The new names and paths are then paired
            // by position, up to the shorter list. A file that cannot be read returns an error
            // before n.update().
            for (String old : n.getItemAsTextList("$JavaFiles")) {
                n.removeAttachment(old);
            }
            List<String> stored = new ArrayList<String>();
            for (int i = 0; i < names.size() && i < paths.size(); i++) {
                String name = attr(names.get(i), "name");
                File f = new File(attr(paths.get(i), "name"));
                try {
                    n.removeAttachment(name);
                    n.attachFile(name, java.nio.file.Files.readAllBytes(f.toPath()));
                    stored.add(name);
                } catch (IOException e) {
                    return errorReply("Cannot read " + f + ": " + e.getMessage());
                }
            }
            n.setItemAsTextList("$JavaFiles", stored);
            List<String> libs = new ArrayList<String>();
            if (req.getChild("hLibraryList") != null) {
                for (XMLElement l : req.getChild("hLibraryList").getChildren("file")) {
                    libs.add(attr(l, "name"));
                }
            }
            n.setItemAsTextList("$JavaLibraries", libs);
            n.update();
            XMLText r = HostRequests.response();
            r.addAttr("notesid", HostRequests.hex(n.getNoteId()));
            return Reply.of(r);
        } finally {
            db.recycle();
        }
    }

    /** The title and design category of the note a Notes URL names. */
    private Reply titleFromUrl(XMLElement req) throws NotesAPIException {
        String url = attr(req, "notesurl");
        String unid = url == null ? null : HostStore.unidOfUrl(url);
        NotesDatabase db = database(req);
        try {
            XMLText r = HostRequests.response();
            if (unid != null) {
                NotesNote n = db.openNoteByUnid(unid, 0);
                List<String> names = titles(n);
                XMLElement e = r.addChild("note");
                e.addAttr("title", names.isEmpty() ? "" : names.get(0));
                e.addAttr("designId", Integer.toString(categoryOf(n.getNoteClass(), n.getItemValueAsString("$Flags"),
                        n.getItemValueAsString("$FlagsExt"))));
            }
            return Reply.of(r);
        } finally {
            db.recycle();
        }
    }

    /**
     * The database icon: "deleteIcon" removes the $DBIcon image note, "selectIcon" lets the user
     * choose an image file for it. The host answers a plain line feed when done.
     */
    Reply dbIconRequest(XMLElement req) throws Exception {
        boolean delete = "true".equals(attr(req, "deleteIcon"));
        boolean select = "true".equals(attr(req, "selectIcon"));
        // A request with neither flag is only acknowledged. Like a cancelled chooser, it still
        // answers with a plain line feed and leaves the database unopened.
        if (!delete && !select) {
            host.acknowledge("imageIPCRequest", "icon editor", req);
            return Reply.xml("\n");
        }
        String image = select ? HostDialogs.chooseImage() : null;
        if (select && image == null) {
            return Reply.xml("\n");
        }
        NotesDatabase db = database(req);
        try {
            int id = db.findDesignNote("$DBIcon", NOTE_CLASS_FORM);
            if (delete) {
                if (id != 0) {
                    db.deleteNote(id);
                }
                return Reply.xml("\n");
            }
            NotesNote n = id != 0 ? db.openNote(id, 0) : db.createNote();
            // An existing icon note is given fresh class and flags before it receives the new
            // image.
            n.initClassAndFlags("i~", NOTE_CLASS_FORM);
            n.setItemText("$TITLE", "$DBIcon");
            File f = new File(image);
            FileAccess.saveImageContent(n, java.nio.file.Files.readAllBytes(f.toPath()), f.getName());
            n.update();
            return Reply.xml("\n");
        } finally {
            db.recycle();
        }
    }

    /** A new image resource from an image file. */
    private Reply importImage(XMLElement req) throws Exception {
        File f = new File(attr(req, "imagePath"));
        String name = attr(req, "imageName");
        NotesDatabase db = database(req);
        try {
            NotesNote n = db.createNote();
            n.initClassAndFlags("i", NOTE_CLASS_FORM);
            n.setItemText("$TITLE", name == null || name.length() == 0 ? f.getName() : name);
            FileAccess.saveImageContent(n, java.nio.file.Files.readAllBytes(f.toPath()), name == null ? f.getName() : name);
            n.update();
            XMLText r = HostRequests.response();
            r.addChild("newElement").addAttr("notesid", HostRequests.hex(n.getNoteId()));
            return Reply.of(r);
        } finally {
            db.recycle();
        }
    }

    /**
     * Enables ("enableAgent" Y) or disables (N or none) an agent, or signs it ("Sign"); running,
     * testing, the log and the profile belong to the native client.
     */
    private Reply agentAction(XMLElement req) throws NotesAPIException {
        int id = HostRequests.intAttr(req, "noteId", 10);
        String what = attr(req, "enableAgent");
        if ("Sign".equals(what)) {
            return sign(req, new int[] { id });
        }
        // Any value of enableAgent other than Y, N, Sign or none is only acknowledged. None counts
        // as disabling.
        if (what != null && !"Y".equals(what) && !"N".equals(what)) {
            return host.acknowledge("designElementList", "agentAction " + what, req);
        }
        boolean enable = "Y".equals(what);
        NotesDatabase db = database(req);
        try {
            NotesNote n = db.openNote(id, 0);
            if (enable && n.isItemPresent("$Disabled")) {
                n.deleteItem("$Disabled");
            } else if (!enable) {
                n.setItemText("$Disabled", "1");
            }
            n.update();
            return Reply.ok();
        } finally {
            db.recycle();
        }
    }

    /** Creates the database's About or Using document when it has none. */
    private Reply composeSpecialDocument(XMLElement req) throws NotesAPIException {
        String type = attr(req, "docType");
        int cls = "about".equals(type) ? NOTE_CLASS_INFO : "using".equals(type) ? NOTE_CLASS_HELP : 0;
        if (cls == 0) {
            return host.acknowledge("designElementList", "DocCompose", req);
        }
        NotesDatabase db = database(req);
        try {
            // Only a missing About or Using document is created, and it is created empty. No
            // editor is opened on it.
            if (db.getSpecialNoteID(cls == NOTE_CLASS_INFO ? SPECIAL_ID_ABOUT : SPECIAL_ID_USING) == 0) {
                NotesNote n = db.createNote();
                n.initClassAndFlags("R", cls);
                n.setItemText("$TITLE", "about".equals(type) ? "About Database" : "Using Database");
                n.update();
            }
            return Reply.ok();
        } finally {
            db.recycle();
        }
    }
}
