// Stand-in for the maker's scripting framework: the global objects of a script taken from its published objects.
package com.ibm.designer.domino.scripting.internal.jscript;

import com.ibm.designer.domino.scripting.api.IScriptData;
import com.ibm.jscript.types.FBSType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GlobalObjectHelpCallback implements IHelpCallBack {

    private final List<IScriptData.PublishedObject> objects = new ArrayList<IScriptData.PublishedObject>();
    private Map prototypes;

    /** Adds a published object; its "jstype" property gives its class. */
    public void addGlobalObject(IScriptData.PublishedObject object) {
        objects.add(object);
    }

    /** Sets (replaces) the global prototypes. */
    public void addGlobalPrototypes(Map prototypes) {
        this.prototypes = prototypes;
    }

    public int getGlobalCount() {
        return objects.size();
    }

    public String getGlobalAlias(int index) {
        return objects.get(index).getName();
    }

    public FBSType getGlobalObjectClass(int index) {
        Object t = objects.get(index).getProperty("jstype"); //$NON-NLS-1$
        return t instanceof FBSType ? (FBSType) t : null;
    }

    public Map getGlobalPrototypes() {
        return prototypes;
    }
}
