// Stand-in for the maker's SWT property editors library: options of a composite editor, by name.
package com.ibm.commons.swt.data.editors.support;

public interface ICompositeEditorOptions {
    /** The option's value, or null. */
    String getOption(String name);
}
