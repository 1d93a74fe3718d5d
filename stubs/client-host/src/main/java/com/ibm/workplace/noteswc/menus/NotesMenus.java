// Stand-in for the client host's menu commands: runs them through the host's dispatcher.
package com.ibm.workplace.noteswc.menus;

import com.ibm.workplace.notes.ipc.common.requests.ExecuteCommandRequest;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;
import com.ibm.workplace.noteswc.util.NoteswcPluginUtil;

public class NotesMenus {
    /** The host's "open application" command. */
    public static final int CMD_OPEN_DB = 0x40020007;

    public static void executeOpenDb() {
        executeMenuCommand(CMD_OPEN_DB);
    }

    public static void executeMenuCommand(int commandId) {
        ExecuteCommandRequest r = new ExecuteCommandRequest(commandId);
        r.addParameter("clientType", NoteswcPluginUtil.getCurrentClientType());
        NotesDispatcherService.getInstance().postMessage(r.toXmlString());
    }
}
