// Stand-in for the maker's script engine: a script class (a constructor with its prototype, or a namespace object such as Math).
package com.ibm.jscript.types;

import com.ibm.jscript.JSContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.mozilla.javascript.ScriptableObject;

public class FBSType {

    /** Own properties of every function that are not worth listing. */
    private static final Set<String> FUNCTION_INTERNALS = new HashSet<String>(Arrays.asList(
            "prototype", "length", "name", "arguments", "arity", "caller", "constructor")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$

    private final String name;
    private final Descriptor.Member[] members;

    public FBSType(String name, Descriptor.Member[] members) {
        this.name = name;
        this.members = members;
    }

    /**
     * A type read from the engine: the static object's own members (a constructor's or a namespace
     * object's) and, when there is one, the prototype's members for instances.
     */
    static FBSType fromScriptable(String name, ScriptableObject staticObj, ScriptableObject prototype) {
        List<Descriptor.Member> list = new ArrayList<Descriptor.Member>();
        if (prototype != null) {
            for (Object id : prototype.getAllIds()) {
                if (id instanceof String && !"constructor".equals(id)) { //$NON-NLS-1$
                    list.add(FBSDefaultObject.toMember((String) id, valueOf(prototype, (String) id), false));
                }
            }
        }
        for (Object id : staticObj.getAllIds()) {
            if (id instanceof String && !(prototype != null && FUNCTION_INTERNALS.contains(id))) {
                list.add(FBSDefaultObject.toMember((String) id, valueOf(staticObj, (String) id), true));
            }
        }
        return new FBSType(name, list.toArray(new Descriptor.Member[list.size()]));
    }

    /** A type read from a Java class: its public methods but those of Object, with their parameter types. */
    public static FBSType fromJavaClass(String name, Class<?> c) {
        List<Descriptor.Member> list = new ArrayList<Descriptor.Member>();
        for (java.lang.reflect.Method m : c.getMethods()) {
            if (m.getDeclaringClass() != Object.class) {
                StringBuilder params = new StringBuilder();
                for (Class<?> p : m.getParameterTypes()) {
                    params.append(params.length() > 0 ? ", " : "").append(p.getSimpleName()); //$NON-NLS-1$ //$NON-NLS-2$
                }
                list.add(new Descriptor.Member(m.getName(), Descriptor.Member.METHOD,
                        java.lang.reflect.Modifier.isStatic(m.getModifiers()), false, params.toString()));
            }
        }
        return new FBSType(name, list.toArray(new Descriptor.Member[list.size()]));
    }

    /** The value of the property, or null when it can only be read while a script runs (E4X objects). */
    private static Object valueOf(ScriptableObject obj, String id) {
        try {
            return ScriptableObject.getProperty(obj, id);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public String getName() {
        return name;
    }

    /** The members (a new array on each call, so callers may sort it). */
    public Descriptor.Member[] getMembers(JSContext context) {
        return members.clone();
    }

    @Override
    public String toString() {
        return name;
    }
}
