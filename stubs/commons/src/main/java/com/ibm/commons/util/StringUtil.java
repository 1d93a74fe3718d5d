// Stand-in for the maker's commons library: string helpers (null-safe comparisons, {n} formatting, splitting).
package com.ibm.commons.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class StringUtil {

    public static final String EMPTY = "";
    public static final String EMPTY_STRING = EMPTY;

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }

    public static boolean isNotEmpty(String[] a) {
        return a != null && a.length > 0;
    }

    /** The line separators text may use: "\r\n", "\n" and "\r". */
    public static String[] getLineSeparators() {
        return new String[] { "\r\n", "\n", "\r" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    /** True when the string is null or holds only white space. */
    public static boolean isSpace(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean equals(String s1, String s2) {
        return s1 == null ? s2 == null : s1.equals(s2);
    }

    public static boolean equals(Object o1, Object o2) {
        return o1 == null ? o2 == null : o1.equals(o2);
    }

    public static boolean equalsIgnoreCase(String s1, String s2) {
        return s1 == null ? s2 == null : s1.equalsIgnoreCase(s2);
    }

    public static int compareTo(String s1, String s2) {
        return getNonNullString(s1).compareTo(getNonNullString(s2));
    }

    public static int compareToIgnoreCase(String s1, String s2) {
        return getNonNullString(s1).compareToIgnoreCase(getNonNullString(s2));
    }

    public static String getNonNullString(String s) {
        return s == null ? EMPTY : s;
    }

    public static String toString(Object o) {
        return o == null ? EMPTY : o.toString();
    }

    public static String toString(char c) {
        return String.valueOf(c);
    }

    public static String trim(String s) {
        return s == null ? null : s.trim();
    }

    public static String ltrim(String s) {
        if (s == null) {
            return null;
        }
        int i = 0;
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
            i++;
        }
        return s.substring(i);
    }

    public static String rtrim(String s) {
        if (s == null) {
            return null;
        }
        int i = s.length();
        while (i > 0 && Character.isWhitespace(s.charAt(i - 1))) {
            i--;
        }
        return s.substring(0, i);
    }

    public static int indexOfIgnoreCase(String s, String what) {
        return indexOfIgnoreCase(s, what, 0);
    }

    public static int indexOfIgnoreCase(String s, String what, int from) {
        if (s == null || what == null) {
            return -1;
        }
        for (int i = Math.max(0, from); i + what.length() <= s.length(); i++) {
            if (s.regionMatches(true, i, what, 0, what.length())) {
                return i;
            }
        }
        return -1;
    }

    public static int lastIndexOfIgnoreCase(String s, String what) {
        if (s == null || what == null) {
            return -1;
        }
        for (int i = s.length() - what.length(); i >= 0; i--) {
            if (s.regionMatches(true, i, what, 0, what.length())) {
                return i;
            }
        }
        return -1;
    }

    public static boolean startsWithIgnoreCase(String s, String prefix) {
        return s != null && prefix != null && s.regionMatches(true, 0, prefix, 0, prefix.length());
    }

    public static boolean endsWithIgnoreCase(String s, String suffix) {
        return s != null && suffix != null && s.length() >= suffix.length()
                && s.regionMatches(true, s.length() - suffix.length(), suffix, 0, suffix.length());
    }

    /** Replaces every occurrence of a substring (no regular expression). */
    public static String replace(String s, String oldValue, String newValue) {
        if (s == null || isEmpty(oldValue)) {
            return s;
        }
        return s.replace(oldValue, getNonNullString(newValue));
    }

    /** Replaces the first occurrence of a substring (no regular expression). */
    public static String replaceFirst(String s, String oldValue, String newValue) {
        if (s == null || isEmpty(oldValue)) {
            return s;
        }
        int i = s.indexOf(oldValue);
        return i < 0 ? s : s.substring(0, i) + getNonNullString(newValue) + s.substring(i + oldValue.length());
    }

    /** True for "true", "yes", "on" and "1", in any case. */
    public static boolean isTrueValue(String s) {
        return s != null && (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("yes") || s.equalsIgnoreCase("on") || s.equals("1"));
    }

    public static boolean contains(String[] values, String value) {
        if (values != null) {
            for (String v : values) {
                if (equals(v, value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Splits on a separator character; an empty string gives no part. */
    /**
     * The first of base+start, base+(start+1), ... that is not among the values (ignoring case);
     * a start of 0 or less tries the bare base first, then base1, base2, ...
     */
    public static String getNextUniqueValue(String base, long start, String[] values) {
        long n = start;
        while (true) {
            String candidate = n <= 0 ? base : base + n;
            boolean taken = false;
            for (int i = 0; values != null && i < values.length && !taken; i++) {
                taken = candidate.equalsIgnoreCase(values[i]);
            }
            if (!taken) {
                return candidate;
            }
            n = n <= 0 ? 1 : n + 1;
        }
    }

    public static String[] splitString(String s, char sep) {
        return splitString(s, sep, false);
    }

    public static String[] splitString(String s, char sep, boolean trim) {
        if (isEmpty(s)) {
            return new String[0];
        }
        List<String> parts = new ArrayList<String>();
        int start = 0;
        for (int i = 0; i <= s.length(); i++) {
            if (i == s.length() || s.charAt(i) == sep) {
                String part = s.substring(start, i);
                parts.add(trim ? part.trim() : part);
                start = i + 1;
            }
        }
        return parts.toArray(new String[parts.size()]);
    }

    public static String[] toStringArray(Collection<?> c) {
        if (c == null) {
            return new String[0];
        }
        String[] result = new String[c.size()];
        int i = 0;
        for (Object o : c) {
            result[i++] = o == null ? null : o.toString();
        }
        return result;
    }

    public static String[] toStringArray(Object[] a) {
        if (a == null) {
            return new String[0];
        }
        String[] result = new String[a.length];
        for (int i = 0; i < a.length; i++) {
            result[i] = a[i] == null ? null : a[i].toString();
        }
        return result;
    }

    /** Joins the strings with the separator; with leadingSeparator each one, the first too, is preceded by it. */
    public static String concatStrings(String[] strings, char sep, boolean leadingSeparator) {
        StringBuilder b = new StringBuilder();
        if (strings != null) {
            for (int i = 0; i < strings.length; i++) {
                if (i > 0 || leadingSeparator) {
                    b.append(sep);
                }
                b.append(getNonNullString(strings[i]));
            }
        }
        return b.toString();
    }

    /** Replaces {0}, {1}, … with the parameters' string values. */
    public static String format(String fmt, Object... params) {
        if (fmt == null) {
            return null;
        }
        StringBuilder b = new StringBuilder(fmt.length() + 16);
        int i = 0;
        while (i < fmt.length()) {
            char c = fmt.charAt(i);
            if (c == '{') {
                int end = fmt.indexOf('}', i);
                if (end > i + 1) {
                    String n = fmt.substring(i + 1, end);
                    if (n.chars().allMatch(Character::isDigit)) {
                        int idx = Integer.parseInt(n);
                        if (params != null && idx < params.length) {
                            b.append(params[idx]);
                            i = end + 1;
                            continue;
                        }
                    }
                }
            }
            b.append(c);
            i++;
        }
        return b.toString();
    }

    /** Each word with its first letter in upper case and the rest in lower case ("jOHN doe" gives "John Doe"). */
    public static String getProperCaseString(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder b = new StringBuilder(s.length());
        boolean start = true;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            b.append(start ? Character.toUpperCase(c) : Character.toLowerCase(c));
            start = Character.isWhitespace(c);
        }
        return b.toString();
    }

    private static final String ENCRYPTED_PREFIX = "{enc}"; //$NON-NLS-1$

    /** True for a value produced by {@link #encrypt(String)}. */
    public static boolean isEncrypted(String s) {
        return s != null && s.startsWith(ENCRYPTED_PREFIX);
    }

    /** Encodes a value (e.g. a stored password) so that it is not kept as plain text. */
    public static String encrypt(String s) {
        if (s == null) {
            return null;
        }
        byte[] data = s.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        for (int i = 0; i < data.length; i++) {
            data[i] ^= (byte) (0x5A + i);
        }
        return ENCRYPTED_PREFIX + java.util.Base64.getEncoder().encodeToString(data);
    }

    /** Reverses {@link #encrypt(String)}; a value that is not encrypted is returned as is. */
    public static String decrypt(String s) {
        if (!isEncrypted(s)) {
            return s;
        }
        byte[] data = java.util.Base64.getDecoder().decode(s.substring(ENCRYPTED_PREFIX.length()));
        for (int i = 0; i < data.length; i++) {
            data[i] ^= (byte) (0x5A + i);
        }
        return new String(data, java.nio.charset.StandardCharsets.UTF_8);
    }

    /** The text without its mnemonic markers: "&Open" gives "Open", "&&" stands for one "&". */
    public static String removeMnemonics(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder b = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '&') {
                if (i + 1 < text.length() && text.charAt(i + 1) == '&') {
                    b.append('&');
                    i++;
                }
                continue;
            }
            b.append(c);
        }
        return b.toString();
    }
}
