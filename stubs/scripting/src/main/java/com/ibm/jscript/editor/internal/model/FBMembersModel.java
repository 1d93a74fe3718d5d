// Stand-in for the maker's JavaScript editor: an entry whose children are the members of a script class or object, sorted (properties first, instance before static, by name).
package com.ibm.jscript.editor.internal.model;

import com.ibm.jscript.JSContext;
import com.ibm.jscript.types.Descriptor;
import com.ibm.jscript.types.Registry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class FBMembersModel implements IJSElementModel {

    private final String name;
    private final boolean showAdvanced;

    protected FBMembersModel(String name, boolean showAdvanced) {
        this.name = name;
        this.showAdvanced = showAdvanced;
    }

    protected abstract Descriptor.Member[] getDescriptors(JSContext context);

    /** The child entry of one member. */
    protected IJSElementModel createMemberModel(Descriptor.Member member) {
        return new FBClassMemberModel(member);
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return name;
    }

    public List getMembers(JSContext context) {
        Descriptor.Member[] members = getDescriptors(context);
        List<IJSElementModel> list = new ArrayList<IJSElementModel>();
        if (members == null) {
            return list;
        }
        Arrays.sort(members, (f, s) -> {
            int order = f.getMemberType() - s.getMemberType();
            if (order != 0) {
                return order;
            }
            if (f.isStatic() != s.isStatic()) {
                return f.isStatic() ? 1 : -1;
            }
            return Registry.compareString(f.getName(), s.getName());
        });
        for (Descriptor.Member m : members) {
            if (showAdvanced || !m.isAdvanced()) {
                list.add(createMemberModel(m));
            }
        }
        return list;
    }

    public boolean hasChildren(JSContext context) {
        Descriptor.Member[] members = getDescriptors(context);
        return members != null && members.length > 0;
    }
}
