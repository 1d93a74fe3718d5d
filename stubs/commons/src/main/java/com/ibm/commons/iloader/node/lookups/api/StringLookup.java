// Stand-in for the maker's data-binding library: a lookup over a code array and a label array.
package com.ibm.commons.iloader.node.lookups.api;

public class StringLookup extends AbstractLookup {

    private String[] codes;
    private String[] labels;

    /** A null label array shows the codes as labels. */
    public StringLookup(String[] codes, String[] labels) {
        this.codes = codes;
        this.labels = labels;
    }

    public StringLookup(String[] codes) {
        this(codes, null);
    }

    public int size() {
        return codes != null ? codes.length : 0;
    }

    public String getCode(int index) {
        return codes[index];
    }

    public String getLabel(int index) {
        return labels != null && index < labels.length ? labels[index] : getCode(index);
    }
}
