// Stand-in for the maker's server JavaScript editor: a library (package of script classes) in the reference tab.
package com.ibm.server.jscript.editor.internal.model;

import com.ibm.jscript.types.FBSType;
import com.ibm.jscript.types.Registry;

public class FBLibraryModel extends com.ibm.jscript.editor.internal.model.FBLibraryModel implements IJSElementModel {

    public FBLibraryModel(Registry.Package pkg, boolean showAdvanced) {
        super(pkg, showAdvanced);
    }

    @Override
    protected IJSElementModel createClassModel(FBSType type, boolean advanced) {
        return new FBClassModel(type, advanced);
    }
}
