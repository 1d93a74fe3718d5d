// Stand-in for the maker's SWT property editors library: the plain text editor.
package com.ibm.commons.swt.data.editors;

import com.ibm.commons.swt.data.editors.api.AbstractTextEditor;

public class StringEditor extends AbstractTextEditor {
}
