// Stand-in for the maker's SWT controls library: the tree combo's way of writing a chosen tree node as a text path.
package com.ibm.commons.swt.controls;

public class CTreeCombo {

	/** Turns the chosen tree node(s) into the text the combo shows and stores. */
	public interface IPathSerializer {

		public String getValue(Object node);
	}
}
