/*
 * Five string IDs: three menus, under the Eclipse WST XML UI and JDT UI namespaces, and two action
 * sets; interface fields are implicitly public, static and final.
 */
package com.ibm.designer.domino.constants;

public interface MenuIds {

	// Menu IDs
	static final String DESIGN_MENU_ID = "org.eclipse.wst.xml.ui.designMenuId"; //$NON-NLS-1$
	static final String REFACTOR_MENU_ID = "org.eclipse.jdt.ui.refactoring.menu"; //$NON-NLS-1$
	static final String SOURCE_MENU_ID = "org.eclipse.jdt.ui.source.menu"; //$NON-NLS-1$

	// Action Set IDs
	static final String ACTIONSET_ID_DESIGN_ELEMENTS = "com.ibm.designer.domino.designelements.actionset"; //$NON-NLS-1$
	static final String ACTIONSET_ID_TOOLS = "com.ibm.workplace.dominodesigner.DesignElementActionSet"; //$NON-NLS-1$

}
