// Stand-in for the maker's server JavaScript editor: a global prototype of the engine's registry in the reference tab.
package com.ibm.server.jscript.editor.internal.model;

import com.ibm.jscript.types.Descriptor;
import com.ibm.jscript.types.FBSObject;

public class FBAtLibraryModel extends com.ibm.jscript.editor.internal.model.FBAtLibraryModel implements IJSElementModel {

    public FBAtLibraryModel(FBSObject prototype, String name) {
        super(prototype, name);
    }

    @Override
    protected IJSElementModel createMemberModel(Descriptor.Member member) {
        return new FBClassMemberModel(member);
    }
}
