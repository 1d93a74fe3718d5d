// Stand-in for the client host's IPC dispatcher service: requests to the host and events from it.
package com.ibm.workplace.notes.ipc;

import com.ibm.workplace.notes.ipc.listener.IpcListener;

/**
 * A request is XML text ("request" root with one child naming the request). The reply fills
 * the response slots: [0] the response XML, [1] a data buffer, [2] an error text. The send
 * methods return 0 when the request was answered.
 */
public interface IDispatcherService {

    void addListener(int eventId, IpcListener listener);

    void removeListener(int eventId, IpcListener listener);

    int sendMessage(String requestXml, byte[][] response);

    int sendMessageFromUIThread(String requestXml, byte[][] response);

    int sendExtendedMessage(String requestXml, byte[] data, byte[][] response);

    int sendExtendedMessageFromUIThread(String requestXml, byte[] data, byte[][] response);

    int sendExtendedMessageToBackgroundThread(String requestXml, byte[] data, byte[][] response);

    /** Sends a request without waiting for its answer. */
    void postMessage(String requestXml);
}
