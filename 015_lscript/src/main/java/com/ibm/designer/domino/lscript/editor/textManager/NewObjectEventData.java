package com.ibm.designer.domino.lscript.editor.textManager;

/**
 * When a new object is created a NewObjectEventData
 * is passed along The bSelectAfterCreation is passed along
 * to indicate whether the newly created object should 
 * be displayed
 */
public class NewObjectEventData extends SectionInfo {
	/**
	 * Defaults to true; only the four-argument constructor can change it.
	 */
	private boolean bSelectAfterCreation = true;
	private boolean bAllowDuplicate = false; //If this isn't explicitly set to true, we use the default behaviour - No duplicates allowed

	public NewObjectEventData(String scriptObjectId, Constants.SectionType sectionType, 
			                  String displayDescription) {
		super(scriptObjectId, sectionType, displayDescription);
	}
	
	public NewObjectEventData(String scriptObjectId, Constants.SectionType sectionType, 
			                  String displayDescription, boolean bSelectAfterCreation) {
		super(scriptObjectId, sectionType, displayDescription);
		this.bSelectAfterCreation = bSelectAfterCreation;
	}
	
	public boolean selectAfterCreation( ) {
		return bSelectAfterCreation;
	}

	/**
	 * Only setAllowDuplicate changes this; no constructor does.
	 */
	public boolean isAllowDuplicate() {
		return bAllowDuplicate;
	}

	public void setAllowDuplicate(boolean bAllowDuplicate) {
		this.bAllowDuplicate = bAllowDuplicate;
	}
	
	
}
