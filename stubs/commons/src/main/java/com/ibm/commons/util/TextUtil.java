// Stand-in for the maker's commons library: text escaping helpers.
package com.ibm.commons.util;

public class TextUtil {

    /**
     * Replaces the XML entities and character references (&amp;lt; &amp;#65; &amp;#x41; ...) of the text by their
     * characters. An unknown entity stays as written.
     */
    public static String fromXMLString(String s) {
        if (s == null || s.indexOf('&') < 0) {
            return s;
        }
        StringBuilder b = new StringBuilder(s.length());
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            int semi = c == '&' ? s.indexOf(';', i) : -1;
            if (semi > i + 1 && semi - i <= 10) {
                String ent = s.substring(i + 1, semi);
                String rep = null;
                if (ent.equals("lt")) rep = "<"; //$NON-NLS-1$ //$NON-NLS-2$
                else if (ent.equals("gt")) rep = ">"; //$NON-NLS-1$ //$NON-NLS-2$
                else if (ent.equals("amp")) rep = "&"; //$NON-NLS-1$ //$NON-NLS-2$
                else if (ent.equals("quot")) rep = "\""; //$NON-NLS-1$ //$NON-NLS-2$
                else if (ent.equals("apos")) rep = "'"; //$NON-NLS-1$ //$NON-NLS-2$
                else if (ent.startsWith("#")) { //$NON-NLS-1$
                    try {
                        int code = ent.startsWith("#x") || ent.startsWith("#X") //$NON-NLS-1$ //$NON-NLS-2$
                                ? Integer.parseInt(ent.substring(2), 16) : Integer.parseInt(ent.substring(1));
                        rep = new String(Character.toChars(code));
                    } catch (RuntimeException e) {
                        rep = null;
                    }
                }
                if (rep != null) {
                    b.append(rep);
                    i = semi + 1;
                    continue;
                }
            }
            b.append(c);
            i++;
        }
        return b.toString();
    }
}
