// Stand-in for the maker's server JavaScript editor: a script class of a library in the reference tab.
package com.ibm.server.jscript.editor.internal.model;

import com.ibm.jscript.types.Descriptor;
import com.ibm.jscript.types.FBSType;

public class FBClassModel extends com.ibm.jscript.editor.internal.model.FBClassModel implements IJSElementModel {

    public FBClassModel(FBSType type, boolean showAdvanced) {
        super(type, showAdvanced);
    }

    @Override
    protected IJSElementModel createMemberModel(Descriptor.Member member) {
        return new FBClassMemberModel(member);
    }
}
