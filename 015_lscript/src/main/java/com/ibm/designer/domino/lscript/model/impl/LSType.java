/*
 * Acts as a class-like element that reuses LSClass construction and its shared documentation
 * formatter, differing only in its icon path and in passing false as the formatter's flag.
 */
package com.ibm.designer.domino.lscript.model.impl;

import com.ibm.designer.domino.lscript.ipc.ILSApiSession;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;

import java.util.Map;

public class LSType extends LSClass {

    public LSType(XMLElement element, Map<String, String> aliasMap) {
        super(element, aliasMap);
    }

    protected String getImagePath() {
        return "icons/type.png"; //$NON-NLS-$
    }

    protected void formatLSDocContents(StringBuilder buffer, ILSApiSession session) {
        // reuse LSClass.doFormatLSDocContents() with the flag set to false
        super.doFormatLSDocContents(buffer, session, false);
    }


}
