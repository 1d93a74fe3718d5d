/*
 * Wraps a template kept in a preference store, holding its name, description and content as
 * PreferenceBean attributes, with the name as the id attribute. isUniqueName checks the store for
 * a template of this class already using a given name, which TemplateControlDialog uses to reject
 * duplicates.
 */
package com.ibm.designer.domino.preferences;

import org.eclipse.jface.preference.IPreferenceStore;

public class TemplatePreferenceBean extends PreferenceBean {
	
	private static final String DESCRIPTION = "Description";	 //$NON-NLS-1$
	private static final String CONTENT = "Content"; //$NON-NLS-1$
	private static final String NAME = "Name"; //$NON-NLS-1$

	static public boolean isUniqueName(IPreferenceStore store, String name) {
		return isUniqueAttributeValue(store, TemplatePreferenceBean.class, NAME, name);		
	}

	public TemplatePreferenceBean(IPreferenceStore store, String id) {
		super(store, id);
	}

	@Override
	protected String getIdAttribute() {
		return NAME;
	}

	public String getDescription() {
		return getAttribute(DESCRIPTION);
	}
	public void setDescription(String desc) {
		setAttribute(DESCRIPTION,desc);
	}

	public void setContent(String val) {
		setAttribute(CONTENT, val);
		
	}

	public String getContent() {
		return getAttribute(CONTENT);
	}

	public String getName() {
		return getAttribute(NAME);		
	}
	
	public void setName(String name) {
		setAttribute(NAME, name);
	}
}
