// Stand-in for the maker's JavaScript editor: a script library imported by the edited script, in the reference tab.
package com.ibm.jscript.editor.internal.model;

import com.ibm.jscript.JSContext;
import com.ibm.jscript.JavaScriptSourceInfo;

import java.util.Collections;
import java.util.List;

public class JSLibImportModel implements IJSElementModel {

    private final JavaScriptSourceInfo sourceInfo;

    public JSLibImportModel(JavaScriptSourceInfo sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    public String getName() {
        return "import"; //$NON-NLS-1$
    }

    public String getLabel() {
        return getName();
    }

    public List getMembers(JSContext context) {
        return Collections.EMPTY_LIST;
    }

    public boolean hasChildren(JSContext context) {
        return false;
    }
}
