// Stand-in for the maker's commons library: a boolean read from an attribute's text.
package com.ibm.commons.util;

/**
 * "true", "yes", "on" and "1" (any case) are true, "false", "no", "off" and "0" false; anything
 * else, or no text, gives the default.
 */
public class BooleanAttribute {

    private final boolean value;

    public BooleanAttribute(String text) {
        this(text, false);
    }

    public BooleanAttribute(String text, boolean defaultValue) {
        this.value = parse(text, defaultValue);
    }

    private static boolean parse(String s, boolean def) {
        if (s == null) {
            return def;
        }
        String t = s.trim();
        if (t.equalsIgnoreCase("true") || t.equalsIgnoreCase("yes") || t.equalsIgnoreCase("on") || t.equals("1")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            return true;
        }
        if (t.equalsIgnoreCase("false") || t.equalsIgnoreCase("no") || t.equalsIgnoreCase("off") || t.equals("0")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            return false;
        }
        return def;
    }

    public boolean booleanValue() {
        return value;
    }
}
