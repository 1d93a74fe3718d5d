/*
 * Orders the rows of a JFace viewer through a custom collator, which the ViewerSorter base class
 * uses to compare element labels. With the reference-tab flag set, a row labelled Properties goes
 * first and one labelled Events goes last; all other labels use plain string order.
 */
package com.ibm.designer.domino.lscript.editor.views;

import com.ibm.commons.util.StringUtil;

import java.text.CollationKey;
import java.text.Collator;

import org.eclipse.jface.viewers.ViewerSorter;

public class LSHelperTabSorter extends ViewerSorter {
	
	private class HelperTabSorterCollator extends Collator {

		@Override
		public int hashCode() {
			return 0;
		}

		@Override
		public int compare(String arg0, String arg1) {
			// The matches ignore case and may hit either argument; Properties is checked before
			// Events, so the pair (Properties, Events) yields -1.
			if (_refernceTabSort) {
				if (StringUtil.equalsIgnoreCase(PROPERTIES, arg0)) {
					return -1;
				} else if (StringUtil.equalsIgnoreCase(PROPERTIES, arg1)) {
					return 1;
				} else if (StringUtil.equalsIgnoreCase(EVENTS, arg0)) {
					return 1;
				} else if (StringUtil.equalsIgnoreCase(EVENTS, arg1)) {
					return -11;

				}
			}
			return StringUtil.compareTo(arg0, arg1);
		}

		@Override
		public CollationKey getCollationKey(String source) {
			return null;
		}
		
	}
	
	private static final String PROPERTIES = "Properties";
	private static final String EVENTS = "Events";
	private	HelperTabSorterCollator collator = new HelperTabSorterCollator();
	private boolean _refernceTabSort = false;
	
	public LSHelperTabSorter() {
		super();
	}
	
	public LSHelperTabSorter(boolean refernceTabSort) {
		super();
		_refernceTabSort = refernceTabSort;
	}


	@Override
	public Collator getCollator() {		
			return collator;
	}
}
