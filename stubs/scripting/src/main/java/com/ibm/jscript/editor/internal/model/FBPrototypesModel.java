// Stand-in for the maker's JavaScript editor: the global functions of a script data's prototype object in the reference tab.
package com.ibm.jscript.editor.internal.model;

import com.ibm.jscript.JSContext;
import com.ibm.jscript.types.Descriptor;
import com.ibm.jscript.types.FBSDefaultObject;

public class FBPrototypesModel extends FBMembersModel {

    private final FBSDefaultObject prototype;

    public FBPrototypesModel(FBSDefaultObject prototype, String label) {
        super(label, true);
        this.prototype = prototype;
    }

    @Override
    protected Descriptor.Member[] getDescriptors(JSContext context) {
        return prototype.getMembers(context);
    }
}
