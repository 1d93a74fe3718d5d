/*
 * Describes a variable element whose documentation shows its icon, bold name, "As" and data type,
 * then " = value" when a constant value is non-empty, then a gray container name when one exists;
 * the parent's content is appended after these.
 */
package com.ibm.designer.domino.lscript.model.impl;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.lscript.ipc.ILSApiSession;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;

import java.util.Map;

public class LSVar extends AbstractLSElementWithTypeInfo {

    public LSVar(XMLElement element, Map<String, String> aliasMap) {
        super(element, aliasMap);
    }

    protected String getImagePath() {
        return "icons/variable.png"; //$NON-NLS-$
    }

    public String getConstantValue() {
        return getAttribute("value", false); //$NON-NLS-$
    }

    protected void formatLSDocContents(StringBuilder buffer, ILSApiSession session) {
        // For example, name x, type Integer, value 5 and container Foo give the bold x, then " As
        // Integer = 5", then a gray " - Foo".
        buffer.append(getHTMLImageTag() + "<b>" + getName() + "</b> As " + getDataType()); //$NON-NLS-1$//$NON-NLS-2$
        String val = getConstantValue();
        if (StringUtil.isNotEmpty(val)) {
            buffer.append(" = " + val); //$NON-NLS-$
        }
        String className = getContainerName();
        if (StringUtil.isNotEmpty(className)) {
            buffer.append("<font color=\"gray\" face=\"sans-serif\"> - " + className + "</font>"); //$NON-NLS-1$//$NON-NLS-2$
        }
        super.formatLSDocContents(buffer, session);
    }
}
