// Stand-in for the maker's commons library: locale-aware string ordering.
package com.ibm.commons.icu;

import com.ibm.icu.text.Collator;

public class StringSorter {

    private static final Collator COLLATOR = Collator.getInstance();

    /** A collator of the default locale (a new instance: collators are not thread-safe). */
    public static Collator getCollatorInstance() {
        return Collator.getInstance();
    }

    /** Compares two strings in the order of the default locale; null sorts first. */
    public static int compare(String s1, String s2) {
        if (s1 == null) {
            return s2 == null ? 0 : -1;
        }
        if (s2 == null) {
            return 1;
        }
        synchronized (COLLATOR) {
            return COLLATOR.compare(s1, s2);
        }
    }
}
