// Stand-in for the client host's IPC XML helpers (escaping and decoding of XML text).
package com.ibm.workplace.notes.ipc.xml.util;

public class Util {

    /**
     * Escapes markup characters. An ampersand that already starts a character or entity
     * reference is kept, so text escaped by xmlEscapeNonAscii passes through unchanged.
     */
    public static String escape(String s, boolean attr) {
        if (s == null) {
            return "";
        }
        StringBuilder b = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '&':
                b.append(isReference(s, i) ? "&" : "&amp;");
                break;
            case '<':
                b.append("&lt;");
                break;
            case '>':
                b.append("&gt;");
                break;
            case '"':
                b.append(attr ? "&quot;" : "\"");
                break;
            case '\n':
            case '\r':
            case '\t':
                if (attr) {
                    b.append("&#").append((int) c).append(';');
                } else {
                    b.append(c);
                }
                break;
            default:
                if (c < 0x20) {
                    // not allowed in XML 1.0
                    break;
                }
                b.append(c);
            }
        }
        return b.toString();
    }

    private static boolean isReference(String s, int amp) {
        int semi = s.indexOf(';', amp);
        if (semi < 0 || semi - amp > 10) {
            return false;
        }
        String ref = s.substring(amp + 1, semi);
        if (ref.matches("#[0-9]+|#x[0-9a-fA-F]+")) {
            return true;
        }
        return ref.equals("amp") || ref.equals("lt") || ref.equals("gt") || ref.equals("quot") || ref.equals("apos");
    }

    /** Replaces every character outside ASCII by a numeric character reference. */
    public static String xmlEscapeNonAscii(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder b = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            int cp = s.codePointAt(i);
            if (cp > 0x7F) {
                b.append("&#").append(cp).append(';');
                if (Character.charCount(cp) == 2) {
                    i++;
                }
            } else {
                b.append((char) cp);
            }
        }
        return b.toString();
    }

    /** Turns character and the five predefined entity references back into characters. */
    public static String XMLDecode(String s) {
        if (s == null || s.indexOf('&') < 0) {
            return s;
        }
        StringBuilder b = new StringBuilder(s.length());
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (c == '&') {
                int semi = s.indexOf(';', i);
                if (semi > i) {
                    String ref = s.substring(i + 1, semi);
                    String rep = null;
                    try {
                        if (ref.startsWith("#x") || ref.startsWith("#X")) {
                            rep = new String(Character.toChars(Integer.parseInt(ref.substring(2), 16)));
                        } else if (ref.startsWith("#")) {
                            rep = new String(Character.toChars(Integer.parseInt(ref.substring(1))));
                        }
                    } catch (IllegalArgumentException e) {
                        rep = null;
                    }
                    if (ref.equals("amp")) rep = "&";
                    else if (ref.equals("lt")) rep = "<";
                    else if (ref.equals("gt")) rep = ">";
                    else if (ref.equals("quot")) rep = "\"";
                    else if (ref.equals("apos")) rep = "'";
                    if (rep != null) {
                        b.append(rep);
                        i = semi + 1;
                        continue;
                    }
                }
            }
            b.append(c);
            i++;
        }
        return b.toString();
    }

    public static String XMLEncode(String s) {
        return escape(s, true);
    }
}
