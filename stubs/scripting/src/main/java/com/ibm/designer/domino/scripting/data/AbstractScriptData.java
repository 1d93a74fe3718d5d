// Stand-in for the maker's scripting framework: the script data of a server script: its implicit objects, global functions and libraries.
package com.ibm.designer.domino.scripting.data;

import com.ibm.designer.domino.scripting.api.IScriptData;
import com.ibm.designer.runtime.DesignerRuntime;
import com.ibm.jscript.types.Descriptor;
import com.ibm.jscript.types.FBSType;
import com.ibm.xsp.javascript.XSPFunctions;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AbstractScriptData implements IScriptData {

    /** The objects every server script can use, by name, with their Java class. */
    private static final String[][] IMPLICIT_OBJECTS = {
        {"session", "lotus.domino.Session"}, {"database", "lotus.domino.Database"}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        {"facesContext", "javax.faces.context.FacesContext"}, //$NON-NLS-1$ //$NON-NLS-2$
        {"applicationScope", "java.util.Map"}, {"sessionScope", "java.util.Map"}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        {"viewScope", "java.util.Map"}, {"requestScope", "java.util.Map"}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    };

    /** A published object standing for a Java object of a class; its "jstype" is that class as a script type. */
    public static class JavaScriptObject implements IScriptData.PublishedObject {

        private final String name;
        private final String className;

        public JavaScriptObject(String name, String className) {
            this.name = name;
            this.className = className;
        }

        public String getName() {
            return name;
        }

        public Object getProperty(String property) {
            if ("jstype".equals(property)) { //$NON-NLS-1$
                FBSType type = DesignerRuntime.getJSContext().getRegistry().findType(className);
                if (type == null) {
                    // not a script class: the members of the Java class, when it can be loaded
                    try {
                        type = FBSType.fromJavaClass(className, Class.forName(className, false, AbstractScriptData.class.getClassLoader()));
                    } catch (ClassNotFoundException | LinkageError e) {
                        type = new FBSType(className, new Descriptor.Member[0]);
                    }
                }
                return type;
            }
            return null;
        }
    }

    public Map<String, PublishedObject> getPublishedObjects() {
        Map<String, PublishedObject> map = new LinkedHashMap<String, PublishedObject>();
        addObjectsToMap(map);
        return map;
    }

    public Map<String, XSPFunctions> getPrototypes() {
        Map<String, XSPFunctions> map = new LinkedHashMap<String, XSPFunctions>();
        addPrototypesToMap(map);
        return map;
    }

    /** Adds the implicit objects; subclasses add their own after them. */
    protected void addObjectsToMap(Map<String, PublishedObject> map) {
        for (String[] o : IMPLICIT_OBJECTS) {
            map.put(o[0], new JavaScriptObject(o[0], o[1]));
        }
    }

    /** Adds the global prototypes by label; none here. */
    protected void addPrototypesToMap(Map<String, XSPFunctions> map) {
    }

    public boolean isLibraryValid(String libraryName) {
        return true;
    }

    public boolean isPageData() {
        return false;
    }
}
