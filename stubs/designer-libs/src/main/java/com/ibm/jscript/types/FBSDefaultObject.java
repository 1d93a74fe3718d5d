// Stand-in for the maker's script engine: a plain script object holding named values (functions or data).
package com.ibm.jscript.types;

import com.ibm.jscript.JSContext;

import java.util.LinkedHashMap;
import java.util.Map;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Function;

public class FBSDefaultObject extends FBSObject {

    private final JSContext context;
    private final Map<String, Object> properties = new LinkedHashMap<String, Object>();

    public FBSDefaultObject(JSContext context) {
        this.context = context;
    }

    /** Sets a property; a Rhino function or a method member makes it a method. */
    public void put(String name, Object value) {
        properties.put(name, value);
    }

    @Override
    public Descriptor.Member[] getMembers(JSContext ctx) {
        Descriptor.Member[] result = new Descriptor.Member[properties.size()];
        int i = 0;
        for (Map.Entry<String, Object> e : properties.entrySet()) {
            result[i++] = toMember(e.getKey(), e.getValue(), false);
        }
        return result;
    }

    static Descriptor.Member toMember(String name, Object value, boolean isStatic) {
        if (value instanceof Descriptor.Member) {
            return (Descriptor.Member) value;
        }
        if (value instanceof Function) {
            int arity = value instanceof BaseFunction ? ((BaseFunction) value).getArity() : 0;
            StringBuilder params = new StringBuilder();
            for (int i = 1; i <= arity; i++) {
                if (i > 1) {
                    params.append(", "); //$NON-NLS-1$
                }
                params.append("arg").append(i); //$NON-NLS-1$
            }
            return new Descriptor.Member(name, Descriptor.Member.METHOD, isStatic, false, params.toString());
        }
        return new Descriptor.Member(name, Descriptor.Member.PROPERTY, isStatic, false, null);
    }
}
