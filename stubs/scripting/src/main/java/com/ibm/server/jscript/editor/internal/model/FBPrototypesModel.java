// Stand-in for the maker's server JavaScript editor: the global functions of a script data's prototype object in the reference tab.
package com.ibm.server.jscript.editor.internal.model;

import com.ibm.jscript.types.Descriptor;
import com.ibm.jscript.types.FBSDefaultObject;

public class FBPrototypesModel extends com.ibm.jscript.editor.internal.model.FBPrototypesModel implements IJSElementModel {

    public FBPrototypesModel(FBSDefaultObject prototype, String label) {
        super(prototype, label);
    }

    @Override
    protected IJSElementModel createMemberModel(Descriptor.Member member) {
        return new FBClassMemberModel(member);
    }
}
