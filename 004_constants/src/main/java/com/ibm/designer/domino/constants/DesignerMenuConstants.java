package com.ibm.designer.domino.constants;

/**
 * Menu constants useful for DDE
 */
public interface DesignerMenuConstants {

	/**
	 * Contributes to the navigator context menu
	 */
    public static final String DD_NAV_CONTEXT_MENU_ID = "designer.navigator.context.menu.id"; //$NON-NLS-1$
    
    /**
     * Contributes to the design elements list in the Domino Designer toolbar
     * @see "designer.navigator.context.menu.id"
     */
    public static final String DD_DESIGN_ELEMENTS_ACTIONSET_ID = "com.ibm.designer.domino.designelements.actionset"; //$NON-NLS-1$
    
    /**
     * Contributes to the Tools menu from the menubar
     */
    public static final String DD_TOOLS_ACTIONSET_ID = "com.ibm.workplace.dominodesigner.DesignElementActionSet"; //$NON-NLS-1$
    
    /**
     * Contributes to the Refactor menu from the menubar
     */
    public static final String DD_REFACTOR_MENU_ID = "org.eclipse.jdt.ui.refactoring.menu"; //$NON-NLS-1$
    
    /**
     * Contributed to the Source menu from the menubar
     */
    public static final String DD_SOURCE_MENU_ID = "org.eclipse.jdt.ui.source.menu"; //$NON-NLS-1$   
    
    /**
     * Contributed to the Design menu from the menubar
     */
    public static final String DD_DESIGN_MENU_ID = "org.eclipse.wst.xml.ui.designMenuId"; //$NON-NLS-1$  
    
    /**
     * Contributed to the Team menu
     */
    public static final String DD_TEAM_ACTIONSET_ID = "com.ibm.designer.domino.team.actionset"; //$NON-NLS-1$
}
