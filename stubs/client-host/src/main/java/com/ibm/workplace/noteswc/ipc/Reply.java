// Stand-in for the client host's IPC reply, as the dispatcher stand-in builds it.
package com.ibm.workplace.noteswc.ipc;

import java.nio.charset.StandardCharsets;

import com.ibm.workplace.notes.ipc.xml.util.XMLText;

class Reply {
    /** The empty reply the host gives to a request that succeeded and has nothing to say. */
    static final String EMPTY = "<response/>\n";

    String xml;
    byte[] raw;
    byte[] data;
    String error;
    int code;

    static Reply ok() {
        return xml(EMPTY);
    }

    static Reply xml(String xml) {
        Reply r = new Reply();
        r.xml = xml;
        return r;
    }

    static Reply of(XMLText response) {
        String s = response.toString();
        return xml(s.endsWith("\n") ? s : s + "\n");
    }

    /** A reply whose response part is these bytes as they are (a DXL document, say). */
    static Reply bytes(byte[] b) {
        Reply r = new Reply();
        r.raw = b;
        return r;
    }

    byte[] body() {
        if (raw != null) {
            return raw;
        }
        return xml == null ? null : xml.getBytes(StandardCharsets.UTF_8);
    }

    static Reply error(String message) {
        XMLText x = new XMLText("response");
        x.addAttr("error", "1");
        x.addAttr("statusmsg", message);
        Reply r = of(x);
        r.error = message;
        r.code = 1;
        return r;
    }

    Reply data(byte[] d) {
        this.data = d;
        return this;
    }
}
