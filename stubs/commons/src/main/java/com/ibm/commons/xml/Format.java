// Stand-in for the maker's commons library: how XML is written (indentation, declaration).
package com.ibm.commons.xml;

public class Format {

    /** Indented by two spaces, with the XML declaration. */
    public static final Format defaultFormat = new Format(2, true);
    /** On one line, with the XML declaration. */
    public static final Format compactFormat = new Format(0, true);

    private final int indent;
    private final boolean xmlDecl;

    public Format(int indent, boolean xmlDecl) {
        this.indent = indent;
        this.xmlDecl = xmlDecl;
    }

    public int getIndent() {
        return indent;
    }

    public boolean isXmlDecl() {
        return xmlDecl;
    }
}
