/*
 * Represents a procedure element like LSProc, differing only in the icon path it returns for
 * display.
 */
package com.ibm.designer.domino.lscript.model.impl;

import com.ibm.workplace.notes.ipc.xml.util.XMLElement;

import java.util.Map;

public class LSSub extends LSProc {

    public LSSub(XMLElement element, Map<String, String> aliasMap) {
        super(element, aliasMap);
    }

    protected String getImagePath() {
        return "icons/subroutine.png"; //$NON-NLS-$
    }
}
