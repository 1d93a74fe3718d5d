// Stand-in for the client host's callback for an IPC request run in a background job.
package com.ibm.designer.domino.ipc;

import org.eclipse.core.runtime.IStatus;

public interface IPCResponseCallback {
    void responseReceived(Object result, IStatus status);
}
