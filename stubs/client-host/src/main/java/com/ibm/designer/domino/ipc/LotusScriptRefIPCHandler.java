// Stand-in for the client host's LotusScript reference request: one named request element with the given attributes.
package com.ibm.designer.domino.ipc;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;

public abstract class LotusScriptRefIPCHandler extends AbstractIPCHandler {
    private final String requestName;
    private final Map<String, String> attributes;
    private boolean usesCache = true;

    public LotusScriptRefIPCHandler(String requestName, Map<String, String> attributes) throws IPCException {
        if (requestName == null) {
            throw new IPCException("No request name");
        }
        this.requestName = requestName;
        this.attributes = attributes == null ? new HashMap<String, String>() : new HashMap<String, String>(attributes);
    }

    /** Whether the host may answer from its cache of earlier replies. */
    public void setUsesCache(boolean usesCache) {
        this.usesCache = usesCache;
    }

    public Map<String, String> getRequestAttributes() {
        return attributes;
    }

    public String getRequestName() {
        return requestName;
    }

    protected String createXmlRequest() {
        XMLText xml = new XMLText("request");
        XMLElement e = xml.addChild(requestName);
        for (Map.Entry<String, String> a : attributes.entrySet()) {
            e.addAttr(a.getKey(), a.getValue());
        }
        if (!usesCache) {
            e.addAttr("noCache", "1");
        }
        return xml.toString();
    }

    /** Fills {0} of a message with the request name. */
    protected String format(String message) {
        return message == null ? null : MessageFormat.format(message.replace("'", "''"), requestName);
    }
}
