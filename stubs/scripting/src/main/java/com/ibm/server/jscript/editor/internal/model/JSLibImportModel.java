// Stand-in for the maker's server JavaScript editor: a script library imported by the edited script, in the reference tab.
package com.ibm.server.jscript.editor.internal.model;

import com.ibm.jscript.JavaScriptSourceInfo;

public class JSLibImportModel extends com.ibm.jscript.editor.internal.model.JSLibImportModel implements IJSElementModel {

    public JSLibImportModel(JavaScriptSourceInfo sourceInfo) {
        super(sourceInfo);
    }
}
