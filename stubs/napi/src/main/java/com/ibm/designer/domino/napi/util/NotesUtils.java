// Stand-in for the client host's NSF store helpers: design flag tests and name abbreviation.
package com.ibm.designer.domino.napi.util;

import com.ibm.designer.domino.napi.NotesAPIException;

public class NotesUtils {

    /** True when the flags hold the flag character. */
    public static boolean CmemflagTest(String flags, char flag) {
        return flags != null && flags.indexOf(flag) != -1;
    }

    /**
     * Tests flags against a pattern of sections, each an operator and flag characters:
     * '+' at least one of them is present, '-' none of them is present, '*' all of them are
     * present. An empty section holds; an empty pattern (the special notes' categories, which
     * have no flags of their own) matches nothing. A leading '(' only marks the
     * three-section form, as in "(+Jj-*{" or "(+-*i~". Characters before the first operator
     * count as a '+' section. For example "+g-K;`" holds for "g4~" and not for "gK".
     */
    public static boolean CmemflagTestMultiple(String flags, String pattern) {
        if (flags == null) {
            flags = ""; //$NON-NLS-1$
        }
        if (pattern == null) {
            return true;
        }
        if (pattern.length() == 0) {
            return false;
        }
        int start = pattern.startsWith("(") ? 1 : 0; //$NON-NLS-1$
        char op = '+';
        StringBuilder section = new StringBuilder();
        for (int i = start; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c == '+' || c == '-' || c == '*') {
                if (!holds(flags, op, section)) {
                    return false;
                }
                op = c;
                section.setLength(0);
            } else {
                section.append(c);
            }
        }
        return holds(flags, op, section);
    }

    private static boolean holds(String flags, char op, CharSequence chars) {
        if (chars.length() == 0) {
            return true;
        }
        int present = 0;
        for (int i = 0; i < chars.length(); i++) {
            if (flags.indexOf(chars.charAt(i)) != -1) {
                present++;
            }
        }
        switch (op) {
        case '-':
            return present == 0;
        case '*':
            return present == chars.length();
        default:
            return present > 0;
        }
    }

    /** "CN=John Doe/OU=Dev/O=Acme" gives "John Doe/Dev/Acme"; a name without labels is kept. */
    public static String DNAbbreviate(String name) throws NotesAPIException {
        if (name == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String part : name.split("/")) { //$NON-NLS-1$
            int eq = part.indexOf('=');
            if (sb.length() > 0) {
                sb.append('/');
            }
            sb.append(eq > 0 && eq <= 2 ? part.substring(eq + 1) : part);
        }
        return sb.toString();
    }
}
