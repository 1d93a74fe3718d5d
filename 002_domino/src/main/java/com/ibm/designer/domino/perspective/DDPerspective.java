/*
 * Builds the Eclipse workbench perspective for Domino Designer by placing view folders around the
 * editor area and registering action sets and menu shortcuts. createInitialLayout runs the left,
 * right and bottom area builders in that order, because each later split divides the editor area
 * that the earlier splits left behind. Each area is a folder keyed by a string id, and one folder
 * can be placed relative to another by that id.
 */
package com.ibm.designer.domino.perspective;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * This class provides the perspective layout for the WebSphere Domino Designer RCP.
 */
public class DDPerspective implements IPerspectiveFactory {
	/**
	 * Each ratio is the share kept by the top or left part of a split; in a 1000-pixel window the
	 * left folder gets 200, then the editor keeps 80% of the remaining 800, which is 640.
	 */
	private static final float COMP_NAV_WIDTH_RATIO = 0.2f;
	private static final float EDITOR_WIDTH_RATIO = 0.8f;
	private static final float PROPS_HEIGHT_RATIO = 0.70f;
	private static final float COMPONENT_NAV_HEIGHT_RATIO = 0.65f;

	public static final String NOTES_VIEW_ID = "*";
	private static final String TOP_LEFT = "topLeft";
	private static final String BOT_LEFT = "botLeft";
	public static final String TOP_RIGHT = "topRight";
	private static final String BOTTOM_CENTER = "bottomCenter";
	
	/**
	 * The editor stays within the right area's split, so the bottom folder spans only the editor's
	 * width.
	 */
	public void createInitialLayout(IPageLayout layout) {

		createLeftArea(layout);
		createRightArea(layout);
		createBottomArea(layout);
		
		try {
			// The automation action set is added only when this property is set and non-empty.
			String p = System.getProperty("ibm.domino.rftgenerator");
			
			if(p != null && p.length() > 0) {
				layout.addActionSet("com.ibm.designer.domino.automation.actionset");
			}
			
			p = System.getProperty("ibm.domino.dobuild");
		} catch (Exception e) {
		} 
		
		layout.setEditorAreaVisible(true);


		layout.addActionSet("com.ibm.designer.domino.designelements.actionset");
		layout.addActionSet("com.ibm.workplace.dominodesigner.DesignElementActionSet");
		layout.addActionSet("com.ibm.designer.domino.team.actionset");
		
		// This lets "Show In" target the Domino navigator.
		layout.addShowInPart("com.ibm.designer.domino.navigator");
		layout.addActionSet(IPageLayout.ID_NAVIGATE_ACTION_SET);

		addShortcuts(layout);
	}
	
	protected void createLeftArea(IPageLayout layout) {
		
		IFolderLayout folderLayout = layout.createFolder(TOP_LEFT, IPageLayout.LEFT,COMP_NAV_WIDTH_RATIO, layout.getEditorArea());
		
		folderLayout.addView("com.ibm.designer.domino.navigator");
		
		// Placeholders reserve a slot in this folder, so these views open here when shown later.
		folderLayout.addPlaceholder("org.eclipse.ui.views.ResourceNavigator");
		folderLayout.addPlaceholder("org.eclipse.jdt.ui.PackageExplorer");
		
		// This split is made against TOP_LEFT, so the left column's top folder keeps 65% of its
		// height.
		IFolderLayout componentNavLayout = layout.createFolder(BOT_LEFT, IPageLayout.BOTTOM, COMPONENT_NAV_HEIGHT_RATIO, TOP_LEFT);		
		componentNavLayout.addView(IPageLayout.ID_OUTLINE);
		
	}
	
	protected void createBottomArea(IPageLayout layout) {
		// The editor keeps the top 70%, and the property, events and problem views share the lower
		// 30%.
		IFolderLayout bottom = layout.createFolder(BOTTOM_CENTER, IPageLayout.BOTTOM, PROPS_HEIGHT_RATIO, layout.getEditorArea());
		
		bottom.addView(IPageLayout.ID_PROP_SHEET);
		bottom.addView("com.ibm.designer.domino.xsp.editor.EventsView");
		bottom.addView(IPageLayout.ID_PROBLEM_VIEW);
		
		bottom.addPlaceholder("org.eclipse.ui.views.ProgressView");
		bottom.addPlaceholder("org.eclipse.search.ui.views.SearchView");
	}
	
	protected void createRightArea(IPageLayout layout) {
		IFolderLayout folderLayout = layout.createFolder(TOP_RIGHT, IPageLayout.RIGHT, EDITOR_WIDTH_RATIO, layout.getEditorArea());
		folderLayout.addView("org.eclipse.gef.ui.palette_view");
		
		folderLayout.addView("com.ibm.designer.domino.dataview.views.designerdataview");
	}
	
	/**
	 * These entries fill the perspective's Show View and Open Perspective menus without opening
	 * anything.
	 */
	private void addShortcuts(IPageLayout layout) {

		layout.addShowViewShortcut("com.ibm.designer.domino.navigator");
		layout.addShowViewShortcut("org.eclipse.gef.ui.palette_view");
		layout.addShowViewShortcut(IPageLayout.ID_PROBLEM_VIEW);
		layout.addShowViewShortcut(IPageLayout.ID_PROP_SHEET);
		
		
		layout.addShowViewShortcut(IPageLayout.ID_OUTLINE);
		layout.addShowViewShortcut("com.ibm.designer.domino.xsp.editor.EventsView");
		
		layout.addShowViewShortcut("com.ibm.designer.domino.dataview.views.designerdataview");
		
		layout.addShowViewShortcut(IPageLayout.ID_PROJECT_EXPLORER);
		layout.addShowViewShortcut(org.eclipse.jdt.ui.JavaUI.ID_PACKAGES);
		
		
		layout.addPerspectiveShortcut("org.eclipse.jdt.ui.JavaPerspective");
		layout.addPerspectiveShortcut("org.eclipse.pde.ui.PDEPerspective");
		layout.addPerspectiveShortcut("org.eclipse.debug.ui.DebugPerspective");

	}
	
}
