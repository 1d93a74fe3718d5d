// Stand-in for the maker's JavaScript editor: a library (package of script classes) in the reference tab.
package com.ibm.jscript.editor.internal.model;

import com.ibm.jscript.JSContext;
import com.ibm.jscript.types.FBSType;
import com.ibm.jscript.types.Registry;

import java.util.ArrayList;
import java.util.List;

public class FBLibraryModel implements IJSElementModel {

    private final Registry.Package pkg;
    private final boolean showAdvanced;

    /** @param showAdvanced also list the advanced classes and members */
    public FBLibraryModel(Registry.Package pkg, boolean showAdvanced) {
        this.pkg = pkg;
        this.showAdvanced = showAdvanced;
    }

    public String getName() {
        return pkg.getName();
    }

    public String getLabel() {
        return pkg.getName();
    }

    /** The library's classes, in the registry's order. */
    public List getMembers(JSContext context) {
        List<IJSElementModel> list = new ArrayList<IJSElementModel>();
        for (FBSType t : pkg.getTypes()) {
            list.add(createClassModel(t, showAdvanced));
        }
        return list;
    }

    protected IJSElementModel createClassModel(FBSType type, boolean advanced) {
        return new FBClassModel(type, advanced);
    }

    public boolean hasChildren(JSContext context) {
        return pkg.getTypes().length > 0;
    }
}
