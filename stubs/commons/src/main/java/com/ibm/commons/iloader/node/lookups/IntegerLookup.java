// Stand-in for the maker's data-binding library: a lookup whose codes are whole numbers.
package com.ibm.commons.iloader.node.lookups;

import com.ibm.commons.iloader.node.lookups.api.AbstractLookup;

public class IntegerLookup extends AbstractLookup {
    private final int[] codes;
    private final String[] labels;

    public IntegerLookup(int[] codes, String[] labels) {
        this.codes = codes;
        this.labels = labels;
    }

    public int size() {
        return codes.length;
    }

    public String getCode(int index) {
        return Integer.toString(codes[index]);
    }

    public String getLabel(int index) {
        return labels != null && index < labels.length ? labels[index] : getCode(index);
    }
}
