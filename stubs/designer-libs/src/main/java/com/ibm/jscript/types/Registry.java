// Stand-in for the maker's script engine: the libraries (packages of script classes) and global prototypes known to the engine, read from Rhino's standard objects.
package com.ibm.jscript.types;

import com.ibm.jscript.JSContext;

import java.util.ArrayList;
import java.util.List;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

public class Registry {

    /** A library of script classes. */
    public static class Package {
        private final String name;
        private final boolean advanced;
        private final FBSType[] types;

        public Package(String name, boolean advanced, FBSType[] types) {
            this.name = name;
            this.advanced = advanced;
            this.types = types;
        }

        public String getName() {
            return name;
        }

        /** Advanced libraries are listed only when the user asks for advanced JavaScript. */
        public boolean isAdvanced() {
            return advanced;
        }

        public FBSType[] getTypes() {
            return types.clone();
        }
    }

    /** Name of the package holding the language's built-in classes. */
    public static final String STANDARD_PACKAGE = "Standard"; //$NON-NLS-1$
    /** Name of the global prototype holding the language's global functions and values. */
    public static final String GLOBAL_PROTOTYPE = "Global"; //$NON-NLS-1$

    private final List<Package> packages = new ArrayList<Package>();
    private final List<String> prototypeNames = new ArrayList<String>();
    private final List<FBSObject> prototypes = new ArrayList<FBSObject>();

    public Registry(JSContext context) {
        Context cx = Context.enter();
        try {
            cx.setLanguageVersion(Context.VERSION_ES6);
            ScriptableObject scope = cx.initSafeStandardObjects();
            List<FBSType> types = new ArrayList<FBSType>();
            FBSDefaultObject global = new FBSDefaultObject(context);
            for (Object id : scope.getAllIds()) {
                if (!(id instanceof String)) {
                    continue;
                }
                String name = (String) id;
                Object value = ScriptableObject.getProperty(scope, name);
                boolean className = name.length() > 0 && Character.isUpperCase(name.charAt(0));
                if (className && value instanceof ScriptableObject) {
                    ScriptableObject obj = (ScriptableObject) value;
                    Object proto = value instanceof Function ? ScriptableObject.getProperty(obj, "prototype") : null; //$NON-NLS-1$
                    types.add(FBSType.fromScriptable(name, obj, proto instanceof ScriptableObject ? (ScriptableObject) proto : null));
                } else {
                    global.put(name, value);
                }
            }
            types.sort((a, b) -> compareString(a.getName(), b.getName()));
            packages.add(new Package(STANDARD_PACKAGE, false, types.toArray(new FBSType[types.size()])));
            prototypeNames.add(GLOBAL_PROTOTYPE);
            prototypes.add(global);
        } finally {
            Context.exit();
        }
    }

    public Package[] getRegisteredPackages() {
        return packages.toArray(new Package[packages.size()]);
    }

    /** The class of that name in any registered package, or null. */
    public FBSType findType(String name) {
        for (Package p : packages) {
            for (FBSType t : p.types) {
                if (t.getName().equals(name)) {
                    return t;
                }
            }
        }
        return null;
    }

    public int getGlobalPrototypeCount() {
        return prototypes.size();
    }

    public String getGlobalPrototypeName(int index) {
        return prototypeNames.get(index);
    }

    public FBSObject getGlobalPrototype(int index) {
        return prototypes.get(index);
    }

    /** Case-insensitive order, ties broken case-sensitively; null sorts first. */
    public static int compareString(String s1, String s2) {
        if (s1 == null || s2 == null) {
            return s1 == s2 ? 0 : (s1 == null ? -1 : 1);
        }
        int c = s1.compareToIgnoreCase(s2);
        return c != 0 ? c : s1.compareTo(s2);
    }
}
