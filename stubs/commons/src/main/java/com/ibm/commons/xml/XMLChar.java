// Stand-in for the maker's commons library: XML character classes.
package com.ibm.commons.xml;

/**
 * Tests a string as an XML Name: its first code point against the start ranges, later ones against
 * the name-character ranges; null or empty fails.
 */
public class XMLChar {

    private static boolean isNameStart(int c) {
        return c == ':' || c == '_' || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')
                || (c >= 0xC0 && c <= 0xD6) || (c >= 0xD8 && c <= 0xF6) || (c >= 0xF8 && c <= 0x2FF)
                || (c >= 0x370 && c <= 0x37D) || (c >= 0x37F && c <= 0x1FFF) || (c >= 0x200C && c <= 0x200D)
                || (c >= 0x2070 && c <= 0x218F) || (c >= 0x2C00 && c <= 0x2FEF) || (c >= 0x3001 && c <= 0xD7FF)
                || (c >= 0xF900 && c <= 0xFDCF) || (c >= 0xFDF0 && c <= 0xFFFD) || (c >= 0x10000 && c <= 0xEFFFF);
    }

    private static boolean isNameChar(int c) {
        return isNameStart(c) || c == '-' || c == '.' || (c >= '0' && c <= '9') || c == 0xB7
                || (c >= 0x300 && c <= 0x36F) || (c >= 0x203F && c <= 0x2040);
    }

    /** True when the text is an XML Name (XML 1.0, fifth edition). */
    public static boolean isValidName(String name) {
        if (name == null || name.length() == 0) {
            return false;
        }
        int i = 0;
        boolean first = true;
        while (i < name.length()) {
            int c = name.codePointAt(i);
            if (first ? !isNameStart(c) : !isNameChar(c)) {
                return false;
            }
            first = false;
            i += Character.charCount(c);
        }
        return true;
    }
}
