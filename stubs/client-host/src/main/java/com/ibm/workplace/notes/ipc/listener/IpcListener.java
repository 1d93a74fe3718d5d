// Stand-in for the client host's IPC event listener.
package com.ibm.workplace.notes.ipc.listener;

public interface IpcListener {
    void handleEvent(IpcEvent event);
}
