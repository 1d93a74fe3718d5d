// Stand-in for the maker's SWT property editors library: told of the values entered in a composite editor.
package com.ibm.commons.swt.data.editors.support;

public interface ValueChangedListener {
    void valueChanged(ValueChangedEvent event);
}
