// Stand-in for the client host's IPC reply: response XML, data buffer and error text.
package com.ibm.designer.domino.ipc;

import java.nio.charset.StandardCharsets;

import com.ibm.workplace.notes.ipc.xml.util.Util;

public class IPCResponse {
    private final byte[][] parts;

    public IPCResponse(byte[][] parts) {
        this.parts = parts == null ? new byte[0][] : parts;
    }

    private byte[] part(int i) {
        return i < parts.length ? parts[i] : null;
    }

    /** The response XML, or null when the host gave none. */
    public String getResponse() {
        byte[] b = part(0);
        return b == null ? null : new String(b, StandardCharsets.UTF_8);
    }

    public byte[] getResponseBytes() {
        return part(0);
    }

    public byte[] getDataBuffer() {
        return part(1);
    }

    /** The error text of the reply, or null. */
    public String getError() {
        byte[] b = part(2);
        return b == null || b.length == 0 ? null : new String(b, StandardCharsets.UTF_8);
    }

    /** Decodes the character references the host leaves in attribute text. */
    public static String getASCIIfromXML(String s) {
        return Util.XMLDecode(s);
    }

    public String toString() {
        return String.valueOf(getResponse());
    }
}
