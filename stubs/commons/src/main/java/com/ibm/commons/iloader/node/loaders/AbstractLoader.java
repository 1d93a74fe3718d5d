// Stand-in for the maker's data-binding library: what the loaders share (id, text conversion).
package com.ibm.commons.iloader.node.loaders;

import com.ibm.commons.iloader.node.ILoader;
import com.ibm.commons.iloader.node.IMember;

public abstract class AbstractLoader implements ILoader {
    private final String id;

    protected AbstractLoader(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public boolean isReadOnly(Object object, IMember member) {
        return member.isReadOnly();
    }

    /** The value as text: null stays null. */
    protected static String toString(Object value) {
        return value != null ? value.toString() : null;
    }

    /** The text as a value of the type (String, boolean, numbers, char); null or "" give the type's empty value. */
    protected static Object fromString(String value, Class<?> type) {
        boolean empty = value == null || value.trim().length() == 0;
        if (type == String.class || type == Object.class) {
            return value;
        }
        if (type == boolean.class || type == Boolean.class) {
            if (empty) {
                return type == boolean.class ? Boolean.FALSE : null;
            }
            String v = value.trim();
            return Boolean.valueOf(v.equalsIgnoreCase("true") || v.equals("1")); //$NON-NLS-1$ //$NON-NLS-2$
        }
        if (type == char.class || type == Character.class) {
            return empty ? (type == char.class ? Character.valueOf((char) 0) : null) : Character.valueOf(value.charAt(0));
        }
        if (empty) {
            return type.isPrimitive() ? fromString("0", type) : null; //$NON-NLS-1$
        }
        String v = value.trim();
        if (type == int.class || type == Integer.class) {
            return Integer.valueOf(v);
        }
        if (type == long.class || type == Long.class) {
            return Long.valueOf(v);
        }
        if (type == short.class || type == Short.class) {
            return Short.valueOf(v);
        }
        if (type == byte.class || type == Byte.class) {
            return Byte.valueOf(v);
        }
        if (type == double.class || type == Double.class) {
            return Double.valueOf(v);
        }
        if (type == float.class || type == Float.class) {
            return Float.valueOf(v);
        }
        throw new IllegalArgumentException("Can't convert text to " + type.getName()); //$NON-NLS-1$
    }

    protected static int typeOf(Class<?> type) {
        if (type == boolean.class || type == Boolean.class) {
            return IMember.TYPE_BOOLEAN;
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class || type == short.class
                || type == Short.class || type == byte.class || type == Byte.class) {
            return IMember.TYPE_INTEGER;
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return IMember.TYPE_NUMBER;
        }
        if (type == String.class || type == char.class || type == Character.class) {
            return IMember.TYPE_STRING;
        }
        return IMember.TYPE_OBJECT;
    }
}
