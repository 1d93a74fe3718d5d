// Stand-in for the client host's IPC request base: builds the request, sends it through the dispatcher, hands the reply to the subclass.
package com.ibm.designer.domino.ipc;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.workplace.notes.ipc.IDispatcherService;

public abstract class AbstractIPCHandler {
    private static final int PLAIN = 0, UI = 1, EXT = 2, EXT_UI = 3, BACKGROUND = 4;

    private IPCResponse response;
    private Object responseResult;

    /** The request XML. */
    protected abstract String createXmlRequest();

    /** Turns the reply into the handler's result. */
    protected abstract Object processXmlResponse(IPCResponse response) throws IPCException;

    /** The data sent along with an extended request; none by default. */
    protected byte[] getDataBuffer() {
        return null;
    }

    public Object performIPCSendUIOperation() throws IPCException {
        return send(UI);
    }

    public Object performIPCSendOperationInSameThread() throws IPCException {
        return send(PLAIN);
    }

    public Object performIPCSendExtOperationInSameThread() throws IPCException {
        return send(EXT);
    }

    public Object performIPCSendExtUIOperation() throws IPCException {
        return send(EXT_UI);
    }

    public Object performIPCSendBkgndOperationInSameThread() throws IPCException {
        return send(BACKGROUND);
    }

    /** Runs the request in a job and reports the result to the callback. */
    public void performIPCSendBkgndOperationInNewThread(String jobName, final IPCResponseCallback callback) throws IPCException {
        Job job = new Job(jobName) {
            protected IStatus run(IProgressMonitor monitor) {
                Object result = null;
                IStatus status = Status.OK_STATUS;
                try {
                    result = send(BACKGROUND);
                } catch (IPCException e) {
                    status = new Status(IStatus.ERROR, "com.ibm.workplace.noteswc", e.getMessage(), e);
                }
                if (callback != null) {
                    callback.responseReceived(result, status);
                }
                return Status.OK_STATUS;
            }
        };
        job.setSystem(true);
        job.schedule();
    }

    /** Sends the request without waiting for the reply. */
    public void postMessage() throws IPCException {
        dispatcher().postMessage(createXmlRequest());
    }

    /** The result of the last processed reply. */
    public Object getResponseResult() {
        return responseResult;
    }

    /** The response XML of the last reply. */
    public String getResponse() {
        return response == null ? null : response.getResponse();
    }

    protected IPCResponse getIPCResponseObject() {
        return response;
    }

    private IDispatcherService dispatcher() throws IPCException {
        IDispatcherService d = IPCPlugin.getDefault().getDispatcherService();
        if (d == null) {
            throw new IPCException("The IPC dispatcher service is not available");
        }
        return d;
    }

    private Object send(int mode) throws IPCException {
        IDispatcherService d = dispatcher();
        String request = createXmlRequest();
        byte[][] parts = new byte[3][];
        int rc;
        switch (mode) {
        case UI:
            rc = d.sendMessageFromUIThread(request, parts);
            break;
        case EXT:
            rc = d.sendExtendedMessage(request, getDataBuffer(), parts);
            break;
        case EXT_UI:
            rc = d.sendExtendedMessageFromUIThread(request, getDataBuffer(), parts);
            break;
        case BACKGROUND:
            rc = d.sendExtendedMessageToBackgroundThread(request, getDataBuffer(), parts);
            break;
        default:
            rc = d.sendMessage(request, parts);
        }
        response = new IPCResponse(parts);
        if (parts[0] == null) {
            String err = response.getError();
            throw new IPCException(err != null ? err : "No response for request " + request + " (code " + rc + ")");
        }
        responseResult = processXmlResponse(response);
        return responseResult;
    }
}
