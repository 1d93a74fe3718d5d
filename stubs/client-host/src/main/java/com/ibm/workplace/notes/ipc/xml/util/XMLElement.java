// Stand-in for the client host's IPC XML element (a small in-memory XML tree for IPC requests and responses).
package com.ibm.workplace.notes.ipc.xml.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class XMLElement {
    private String name;
    private XMLElement parent;
    private final LinkedHashMap<String, String> attrs = new LinkedHashMap<String, String>();
    private final List<XMLElement> children = new ArrayList<XMLElement>();
    private StringBuilder text;

    public XMLElement() {
    }

    public XMLElement(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public XMLElement getParent() {
        return parent;
    }

    /** The topmost element of the tree this element belongs to. */
    public XMLElement getRoot() {
        XMLElement e = this;
        while (e.parent != null) {
            e = e.parent;
        }
        return e;
    }

    public XMLElement addChild(String childName) {
        return addChild(new XMLElement(childName));
    }

    /** Adds a child element holding this text. */
    public XMLElement addChild(String childName, String childText) {
        XMLElement c = addChild(childName);
        c.setText(childText);
        return c;
    }

    public XMLElement addChild(XMLElement child) {
        if (child.parent != null) {
            child.parent.children.remove(child);
        }
        child.parent = this;
        children.add(child);
        return child;
    }

    public boolean removeChild(XMLElement child) {
        if (children.remove(child)) {
            child.parent = null;
            return true;
        }
        return false;
    }

    public void addAttr(String attrName, String value) {
        if (attrName != null) {
            attrs.put(attrName, value == null ? "" : value);
        }
    }

    public void addAttr(String attrName, int value) {
        addAttr(attrName, Integer.toString(value));
    }

    public void addAttr(String attrName, boolean value) {
        addAttr(attrName, Boolean.toString(value));
    }

    public String getAttr(String attrName) {
        return attrs.get(attrName);
    }

    /** The attributes in document order (name to value). */
    public HashMap getAttrMap() {
        return attrs;
    }

    /** The child elements. */
    public Iterator getChildren() {
        return new ArrayList<XMLElement>(children).iterator();
    }

    public int getChildCount() {
        return children.size();
    }

    /** The first direct child with this name, or null. */
    public XMLElement getChild(String childName) {
        for (XMLElement c : children) {
            if (c.name != null && c.name.equals(childName)) {
                return c;
            }
        }
        return null;
    }

    /** The direct children with this name. */
    public List<XMLElement> getChildren(String childName) {
        List<XMLElement> l = new ArrayList<XMLElement>();
        for (XMLElement c : children) {
            if (c.name != null && c.name.equals(childName)) {
                l.add(c);
            }
        }
        return l;
    }

    public String getText() {
        return text == null ? null : text.toString();
    }

    public void setText(String s) {
        text = s == null ? null : new StringBuilder(s);
    }

    public void setContent(String s) {
        setText(s);
    }

    public void addText(String s) {
        if (s == null) {
            return;
        }
        if (text == null) {
            text = new StringBuilder();
        }
        text.append(s);
    }

    /** The text of this element and of all its descendants. */
    public String getContent() {
        StringBuilder b = new StringBuilder();
        collectText(b);
        return b.toString();
    }

    private void collectText(StringBuilder b) {
        if (text != null) {
            b.append(text);
        }
        for (XMLElement c : children) {
            c.collectText(b);
        }
    }

    public String toText() {
        return toString();
    }

    public String toXmlString() {
        return toString();
    }

    public String toString() {
        StringBuilder b = new StringBuilder();
        write(b);
        return b.toString();
    }

    protected void write(StringBuilder b) {
        b.append('<').append(name);
        for (Map.Entry<String, String> a : attrs.entrySet()) {
            b.append(' ').append(a.getKey()).append("=\"").append(Util.escape(a.getValue(), true)).append('"');
        }
        if (children.isEmpty() && (text == null || text.length() == 0)) {
            b.append("/>");
            return;
        }
        b.append('>');
        if (text != null) {
            b.append(Util.escape(text.toString(), false));
        }
        for (XMLElement c : children) {
            c.write(b);
        }
        b.append("</").append(name).append('>');
    }
}
