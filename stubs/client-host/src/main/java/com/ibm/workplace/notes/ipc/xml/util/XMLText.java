// Stand-in for the client host's IPC XML document: the root element of an IPC request or response.
package com.ibm.workplace.notes.ipc.xml.util;

public class XMLText extends XMLElement {

    public XMLText() {
    }

    public XMLText(String rootName) {
        super(rootName);
    }
}
