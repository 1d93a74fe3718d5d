// Stand-in for the client host's IPC event: an event id and its data (XML bytes or text).
package com.ibm.workplace.notes.ipc.listener;

public class IpcEvent {
    public int id;
    public Object data;

    public IpcEvent(int id, Object data) {
        this.id = id;
        this.data = data;
    }

    public int getId() {
        return id;
    }

    public Object getData() {
        return data;
    }
}
