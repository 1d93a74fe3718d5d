// Stand-in for the maker's commons library: diagnostic trace, written to the standard output.
package com.ibm.commons.util;

public class TDiag {

    public static void trace(String msg, Object... params) {
        System.out.println(StringUtil.format(msg, params));
    }

    public static void tracep(Object caller, String method, Throwable t, String msg, Object... params) {
        System.out.println((caller != null ? caller.getClass().getName() + "." : "") + method + ": " + StringUtil.format(msg, params)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        if (t != null) {
            t.printStackTrace(System.out);
        }
    }

    public static void exception(Throwable t) {
        t.printStackTrace();
    }
}
