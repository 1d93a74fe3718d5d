// Stand-in for the maker's JavaScript editor: a global prototype of the engine's registry (global functions and values) in the reference tab.
package com.ibm.jscript.editor.internal.model;

import com.ibm.jscript.JSContext;
import com.ibm.jscript.types.Descriptor;
import com.ibm.jscript.types.FBSObject;

public class FBAtLibraryModel extends FBMembersModel {

    private final FBSObject prototype;

    public FBAtLibraryModel(FBSObject prototype, String name) {
        super(name, true);
        this.prototype = prototype;
    }

    @Override
    protected Descriptor.Member[] getDescriptors(JSContext context) {
        return prototype.getMembers(context);
    }
}
