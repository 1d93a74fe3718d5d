package com.ibm.designer.domino.ide.resources.util;

import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.designer.domino.ide.resources.ResourceHandler;

/**
 * Supplies the fixed navigation targets listed ahead of the project's XPages. Indexes run in the
 * order set by init, so "same page" comes first when included.
 */
public class XPagesNavigationRulePrepender implements IDesElLookupPrepender {
	public final static String HOME_PAGE = "$$HomePage";
	public final static String PREVIOUS_PAGE = "$$PreviousPage";
	
	public final static String STR_SAME_PAGE = ResourceHandler.getString("XPagesNavigationRulePrepender.SamePage"); //$NLS-XPagesNavigationRulePrepender.SamePage-1$
	public final static String STR_PREVIOUS_PAGE = ResourceHandler.getString("XPagesNavigationRulePrepender.PreviousPage.1"); //$NLS-XPagesNavigationRulePrepender.PreviousPage.1-1$
	public final static String STR_LAUNCH_PAGE = ResourceHandler.getString("XPagesNavigationRulePrepender.LaunchPage"); //$NLS-XPagesNavigationRulePrepender.LaunchPage-1$

	// code used for the "same page" entry, supplied by the caller
	private String samePageCode = null;

	protected String[] values = null;  // the list of labels to prepend to the lookup
	protected String[] codes = null;  // the codes for the list above
	protected StringLookup lookup = null; // the lookup that will use the values and the codes defined here

	public XPagesNavigationRulePrepender()
	{
		// Includes the "same page" entry, but its code stays null because no code is supplied.
		this(true);
	}

	public XPagesNavigationRulePrepender(boolean includeSamePage, String samePageCode){
		// Must be set before init, which copies the current value into the codes array.
		this.samePageCode = samePageCode; 
		init(includeSamePage);
	}
	public XPagesNavigationRulePrepender(boolean includeSamePage)
	{
		init(includeSamePage);
	}
	
	protected void init(boolean includeSamePage){
		if(includeSamePage){
			values =  new String[] {STR_SAME_PAGE, STR_PREVIOUS_PAGE, STR_LAUNCH_PAGE};
			codes = new String[] {samePageCode, PREVIOUS_PAGE, HOME_PAGE};			
		}
		else{
			values =  new String[] {STR_PREVIOUS_PAGE, STR_LAUNCH_PAGE};
			codes =  new String[] {PREVIOUS_PAGE, HOME_PAGE};
		}
		
		lookup = new StringLookup(codes, values);
	}	
	/**
	 * Looks up a code in the lookup built from codes and values in init.
	 */
	public String getCodeForLabel(String label){
	    return lookup.getLabelFromCode(label); // yes it is label to code on a lookup.
	}
	public String getExtraCode(int index) {
		// An index at or past the size gives null rather than an exception.
		if(index < lookup.size()){
			return lookup.getCode(index);
		}
		return null;
	}
	public String getExtraLabel(int index) {
		if(index < lookup.size()){
			return lookup.getLabel(index);
		}
		return null;
	}
	public int getSize(){
		return lookup.size();
	}
}
