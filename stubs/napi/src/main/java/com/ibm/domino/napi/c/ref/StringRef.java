// Stand-in for the native API's by-reference string argument.
package com.ibm.domino.napi.c.ref;

public class StringRef {
    private String value;

    public StringRef(String value) {
        this.value = value;
    }

    public String get() {
        return value;
    }

    public void set(String value) {
        this.value = value;
    }
}
