/*
 * Each instance is bound through its constructor to either a ComponentBookmark or a
 * DesignerHeader. On every preference event it acts on whichever is set and not yet disposed,
 * whatever the event contains.
 */
package com.ibm.designer.domino.navigator.internal;

import com.ibm.designer.domino.navigator.ComponentBookmark;
import com.ibm.designer.domino.navigator.DesignerHeader;
import com.ibm.designer.domino.preferences.DominoPreferenceChangeEvent;
import com.ibm.designer.domino.preferences.IDominoPreferenceEventConstants;
import com.ibm.designer.domino.preferences.IDominoPreferenceListener;

/**
 * Forwards Domino preference changes to the navigator: a bookmark gets its
 * label provider updated, a header gets redrawn.
 */
public class DesignerNavigatorPrefListener implements IDominoPreferenceListener, IDominoPreferenceEventConstants{
	/**
	 * Exactly one of these is set, depending on the constructor used; the other stays null.
	 */
	private ComponentBookmark bookmark = null;
	private DesignerHeader header = null;
	
	public DesignerNavigatorPrefListener(ComponentBookmark bookmark){
		this.bookmark = bookmark;
	}
	
	public DesignerNavigatorPrefListener(DesignerHeader header){
		this.header = header;
	}
	
	public void preferenceChanged(DominoPreferenceChangeEvent changeEvent) {
		// Disposed targets are skipped, so an event arriving after disposal does nothing.
		if(bookmark != null && !bookmark.isDisposed()){
			bookmark.updateLabelProvider();
		}
		if(header != null && !header.isDisposed()){
			header.redraw();
		}
	}

}
