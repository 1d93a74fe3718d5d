// Stand-in for the client host's "execute a menu command" IPC request.
package com.ibm.workplace.notes.ipc.common.requests;

import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;

public class ExecuteCommandRequest {
    private final XMLText request = new XMLText("request");
    private final XMLElement command;

    public ExecuteCommandRequest(int commandId) {
        command = request.addChild("executeCommand");
        command.addAttr("commandId", Integer.toString(commandId));
    }

    public void addParameter(String name, String value) {
        command.addAttr(name, value);
    }

    public String toXmlString() {
        return request.toString();
    }
}
