// Stand-in for the maker's SWT property editors library: a value entered in a composite editor.
package com.ibm.commons.swt.data.editors.support;

import java.util.EventObject;

public class ValueChangedEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    private final String value;

    public ValueChangedEvent(Object source, String value) {
        super(source);
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
