// Stand-in for the maker's JavaScript editor: a script class of a library in the reference tab.
package com.ibm.jscript.editor.internal.model;

import com.ibm.jscript.JSContext;
import com.ibm.jscript.types.Descriptor;
import com.ibm.jscript.types.FBSType;

public class FBClassModel extends FBMembersModel {

    private final FBSType type;

    public FBClassModel(FBSType type, boolean showAdvanced) {
        super(type.getName(), showAdvanced);
        this.type = type;
    }

    @Override
    protected Descriptor.Member[] getDescriptors(JSContext context) {
        return type.getMembers(context);
    }
}
