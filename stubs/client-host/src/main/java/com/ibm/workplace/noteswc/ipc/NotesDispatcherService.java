// Stand-in for the client host's IPC dispatcher: answers the parts' requests in-process and sends host events to the listeners.
package com.ibm.workplace.noteswc.ipc;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.ibm.workplace.notes.ipc.IDispatcherService;
import com.ibm.workplace.notes.ipc.listener.IpcEvent;
import com.ibm.workplace.notes.ipc.listener.IpcListener;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;
import com.ibm.workplace.notes.ipc.xml.util.XMLTextBuilder;

public class NotesDispatcherService implements IDispatcherService {
    static final Logger LOG = Logger.getLogger("com.ibm.workplace.noteswc.ipc");

    private static final NotesDispatcherService instance = new NotesDispatcherService();

    private final Map<Integer, List<IpcListener>> listeners = new HashMap<Integer, List<IpcListener>>();
    /** Host events and posted requests run here, one at a time, as the host's own thread would. */
    private final ExecutorService hostThread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "Notes IPC host");
        t.setDaemon(true);
        return t;
    });
    private final HostRequests requests = new HostRequests(this);

    public static NotesDispatcherService getInstance() {
        return instance;
    }

    public void addListener(int eventId, IpcListener listener) {
        synchronized (listeners) {
            List<IpcListener> l = listeners.computeIfAbsent(eventId, k -> new ArrayList<IpcListener>());
            if (!l.contains(listener)) {
                l.add(listener);
            }
        }
    }

    public void removeListener(int eventId, IpcListener listener) {
        synchronized (listeners) {
            List<IpcListener> l = listeners.get(eventId);
            if (l != null) {
                l.remove(listener);
            }
        }
    }

    /** Sends a host event (its data is XML) to the listeners of the id, on the host thread. */
    public void fireEvent(final int eventId, final String xml) {
        final List<IpcListener> targets;
        synchronized (listeners) {
            List<IpcListener> l = listeners.get(eventId);
            targets = l == null ? new ArrayList<IpcListener>() : new ArrayList<IpcListener>(l);
        }
        LOG.fine("event " + eventId + " to " + targets.size() + " listener(s): " + xml);
        hostThread.execute(() -> {
            for (IpcListener t : targets) {
                try {
                    t.handleEvent(new IpcEvent(eventId, xml.getBytes(StandardCharsets.UTF_8)));
                } catch (RuntimeException e) {
                    LOG.log(Level.WARNING, "IPC listener failed on event " + eventId, e);
                }
            }
        });
    }

    public int sendMessage(String requestXml, byte[][] response) {
        return dispatch(requestXml, null, response);
    }

    public int sendMessageFromUIThread(String requestXml, byte[][] response) {
        return dispatch(requestXml, null, response);
    }

    public int sendExtendedMessage(String requestXml, byte[] data, byte[][] response) {
        return dispatch(requestXml, data, response);
    }

    public int sendExtendedMessageFromUIThread(String requestXml, byte[] data, byte[][] response) {
        return dispatch(requestXml, data, response);
    }

    public int sendExtendedMessageToBackgroundThread(String requestXml, byte[] data, byte[][] response) {
        return dispatch(requestXml, data, response);
    }

    public void postMessage(final String requestXml) {
        hostThread.execute(() -> dispatch(requestXml, null, new byte[3][]));
    }

    private int dispatch(String requestXml, byte[] data, byte[][] response) {
        Reply reply;
        try {
            XMLText root = requestXml == null ? null : new XMLTextBuilder(requestXml, "UTF-8", false).getXMLText();
            XMLElement req = null;
            if (root != null) {
                Iterator it = root.getChildren();
                req = it.hasNext() ? (XMLElement) it.next() : null;
            }
            reply = requests.answer(root, req, data);
        } catch (Exception e) {
            LOG.log(Level.WARNING, "IPC request failed: " + requestXml, e);
            reply = Reply.error(String.valueOf(e.getMessage()));
        }
        if (response != null) {
            if (response.length > 0) {
                response[0] = reply.body();
            }
            if (response.length > 1) {
                response[1] = reply.data;
            }
            if (response.length > 2) {
                response[2] = reply.error == null ? null : reply.error.getBytes(StandardCharsets.UTF_8);
            }
        }
        return reply.code;
    }

    /**
     * What the host does once the designer window is up: it announces its menu state (event
     * 101) and opens in the designer the databases the setting designer.open names (paths
     * relative to the data directory, separated by commas), as its "open in designer" does; it
     * opens the HTML dialog on the text file the setting designer.html names.
     */
    public void designerStarted() {
        final String open = System.getProperty("designer.open");
        Thread t = new Thread(() -> {
            // the host does this once the designer's window is open
            for (int i = 0; i < 600 && !windowOpen(); i++) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
            requests.designerStarted(open);
            HostHtml.open(System.getProperty("designer.html"));
        }, "Notes IPC host start");
        t.setDaemon(true);
        t.start();
    }

    private static boolean windowOpen() {
        try {
            return org.eclipse.ui.PlatformUI.isWorkbenchRunning() && org.eclipse.ui.PlatformUI.getWorkbench().getWorkbenchWindowCount() > 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** The host's design type code ("3" a form, "2" a view, ...) of the note a Notes URL names, or null. */
    public String getDesignType(String notesUrl) {
        return requests.designType(notesUrl);
    }
}
