// Stand-in for the maker's JavaScript editor: a member (property or method) of a script class in the reference tab.
package com.ibm.jscript.editor.internal.model;

import com.ibm.jscript.JSContext;
import com.ibm.jscript.types.Descriptor;

import java.util.Collections;
import java.util.List;

public class FBClassMemberModel implements IJSElementModel {

    private final Descriptor.Member member;

    public FBClassMemberModel(Descriptor.Member member) {
        this.member = member;
    }

    public String getName() {
        return member.getName();
    }

    /** "name(params)" for a method, the name for a property. */
    public String getLabel() {
        return member.getSignature();
    }

    public List getMembers(JSContext context) {
        return Collections.EMPTY_LIST;
    }

    public boolean hasChildren(JSContext context) {
        return false;
    }
}
