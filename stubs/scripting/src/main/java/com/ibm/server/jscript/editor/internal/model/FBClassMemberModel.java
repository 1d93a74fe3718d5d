// Stand-in for the maker's server JavaScript editor: a member of a script class in the reference tab.
package com.ibm.server.jscript.editor.internal.model;

import com.ibm.jscript.types.Descriptor;

public class FBClassMemberModel extends com.ibm.jscript.editor.internal.model.FBClassMemberModel implements IJSElementModel {

    public FBClassMemberModel(Descriptor.Member member) {
        super(member);
    }
}
