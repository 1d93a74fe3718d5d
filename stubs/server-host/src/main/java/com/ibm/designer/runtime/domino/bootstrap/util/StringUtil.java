// Stand-in for the server host's bootstrap utility: string helpers.
package com.ibm.designer.runtime.domino.bootstrap.util;

import java.text.MessageFormat;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static String replace(String s, char oldChar, char newChar) {
        return s != null ? s.replace(oldChar, newChar) : null;
    }

    /** Replaces {0}, {1}... by the parameters; a quote is kept as typed. */
    public static String format(String fmt, Object... params) {
        if (fmt == null) {
            return null;
        }
        return MessageFormat.format(fmt.replace("'", "''"), params); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
