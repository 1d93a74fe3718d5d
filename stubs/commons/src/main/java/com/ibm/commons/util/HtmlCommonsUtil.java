// Stand-in for the maker's commons library: HTML/XHTML text escaping.
package com.ibm.commons.util;

public class HtmlCommonsUtil {

    /** Escapes the characters with a meaning in XHTML; null gives "". */
    public static String toXhtml(String s) {
        if (s == null) {
            return ""; //$NON-NLS-1$
        }
        StringBuilder b = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': b.append("&amp;"); break; //$NON-NLS-1$
                case '<': b.append("&lt;"); break; //$NON-NLS-1$
                case '>': b.append("&gt;"); break; //$NON-NLS-1$
                case '"': b.append("&quot;"); break; //$NON-NLS-1$
                case '\'': b.append("&#39;"); break; //$NON-NLS-1$
                default: b.append(c);
            }
        }
        return b.toString();
    }
}
