// Stand-in for the client host's request handling: answers each IPC request from the NSF store.
package com.ibm.workplace.noteswc.ipc;

import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;

class HostRequests {
    private final NotesDispatcherService dispatcher;

    HostRequests(NotesDispatcherService dispatcher) {
        this.dispatcher = dispatcher;
    }

    Reply answer(XMLText root, XMLElement req, byte[] data) throws Exception {
        return Reply.ok();
    }
}
