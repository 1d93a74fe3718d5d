// Stand-in for the maker's SWT helper library: recognises computed (expression language) values.
package com.ibm.commons.swt.util;

public class ComputedValueUtils {

    /** True for a value bound to an expression: "#{...}" or "${...}". */
    public static boolean isStringComputed(String value) {
        if (value == null) {
            return false;
        }
        String v = value.trim();
        return (v.startsWith("#{") || v.startsWith("${")) && v.endsWith("}"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
}
