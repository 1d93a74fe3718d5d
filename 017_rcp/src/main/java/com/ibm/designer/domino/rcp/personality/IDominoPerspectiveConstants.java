/*
 * Holds string identifiers used by the personality: a navigator new-item id, two ids declared by
 * other Eclipse plug-ins, and four perspective ids.
 */
package com.ibm.designer.domino.rcp.personality;

public interface IDominoPerspectiveConstants {

	final public static String DOMINO_FILE_NEW = "com.ibm.designer.domino.navigator.new";

	/**
	 * Ids owned by other plug-ins must match their declarations exactly.
	 */
	final public static String OPEN_FROM_FILE_SYSTEM = "org.eclipse.e4.ui.importer.openDirectory.menu";

	final public static String OPEN_FROM_CLIPBOARD = "org.eclipse.jdt.debug.ui.command.OpenFromClipboard";

	final public static String DESIGNER_PERSPECTIVE = "com.ibm.designer.domino.perspective"; //$NON-NLS-1$
	final public static String XPAGES_PERSPECTIVE = "com.ibm.designer.domino.xsp.perspective"; //$NON-NLS-1$
	final public static String XPAGES_DEBUG_PERSPECTIVE = "com.ibm.designer.domino.xsp.debug.perspective"; //$NON-NLS-1$

	final public static String FORMS_VIEWS_PERSPECTIVE = "com.ibm.designer.domino.classic.perspective"; //$NON-NLS-1$
}
