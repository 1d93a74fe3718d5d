/*
 * Builds the initial page layout of the XPages perspective around the editor area. Left, right and
 * bottom folders are split off in that order, and each split divides the space the editor holds at
 * that moment. Then action sets, the navigator as a Show In target, and view and perspective
 * shortcuts are added. Each folder ID is used as a reference for the folder stacked below it.
 */
package com.ibm.designer.domino.xsp.perspective;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class XSPPerspective implements IPerspectiveFactory {
  // Constants
  private static final float COMP_NAV_WIDTH_RATIO = 0.20f;
  /**
   * With RIGHT, the ratio goes to the editor, so the right folder gets 20 percent of the editor's
   * width at that moment.
   */
  private static final float EDITOR_WIDTH_RATIO = 0.80f;
  /**
   * With BOTTOM, the editor keeps the top 70 percent of its height, and the bottom folder takes 30
   * percent.
   */
  private static final float PROPS_HEIGHT_RATIO = 0.70f;
  /**
   * The navigator folder keeps the top 65 percent of the left column, and the outline takes the
   * lower 35 percent.
   */
  private static final float COMPONENT_NAV_HEIGHT_RATIO = 0.65f;
  /**
   * The ID consists of just an asterisk; nothing in this layout refers to it.
   */
  public static final String NOTES_VIEW_ID = "*";
  private static final String TOP_LEFT = "topLeft";
  private static final String BOT_LEFT = "botLeft";
  public static final String TOP_RIGHT = "topRight";
  private static final String BOT_RIGHT = "botRight";
  private static final String BOTTOM_CENTER = "bottomCenter";

  /*
   * (non-Javadoc)
   * @see org.eclipse.ui.IPerspectiveFactory#createInitialLayout(org.eclipse.ui .IPageLayout)
   */
  public void createInitialLayout(IPageLayout layout) {

    // The order sets the sizes: the left split leaves the editor 80 percent of the width, and the
    // right split then takes 20 percent of that (16 percent overall, editor 64 percent). The
    // bottom folder therefore spans only the editor's column, not the full window.
    createLeftArea(layout);
    createRightArea(layout);
    createBottomArea(layout);

    // Add our actions
    layout.setEditorAreaVisible(true);
    layout.addActionSet("com.ibm.designer.domino.designelements.actionset");
    layout.addActionSet("com.ibm.workplace.dominodesigner.DesignElementActionSet");
    layout.addActionSet("com.ibm.designer.domino.team.actionset");
    // Lets Show In commands target the Designer navigator from this perspective.
    layout.addShowInPart("com.ibm.designer.domino.navigator");
    layout.addActionSet("org.eclipse.ui.NavigateActionSet");

    addShortcuts(layout);
  }

  protected void createLeftArea(IPageLayout layout) {
    IFolderLayout leftTopFolder = layout.createFolder(TOP_LEFT, IPageLayout.LEFT, COMP_NAV_WIDTH_RATIO, layout
        .getEditorArea());
    leftTopFolder.addView("com.ibm.designer.domino.navigator");
    leftTopFolder.addView("org.eclipse.jdt.ui.PackageExplorer");
    // A placeholder reserves a spot in this folder, so the resource navigator opens here when
    // shown, but it is not open at first.
    leftTopFolder.addPlaceholder("org.eclipse.ui.views.ResourceNavigator");

    // Must come after the top-left folder exists, since that folder's ID is the reference part for
    // the split.
    IFolderLayout leftBottomFolder = layout.createFolder(BOT_LEFT, IPageLayout.BOTTOM, COMPONENT_NAV_HEIGHT_RATIO, TOP_LEFT);
    leftBottomFolder.addView("org.eclipse.ui.views.ContentOutline");
  }

  protected void createBottomArea(IPageLayout layout) {

    IFolderLayout folderLayout = layout.createFolder(BOTTOM_CENTER, IPageLayout.BOTTOM, PROPS_HEIGHT_RATIO, layout
        .getEditorArea());
    folderLayout.addView(IPageLayout.ID_PROP_SHEET);
    folderLayout.addView("com.ibm.designer.domino.xsp.editor.EventsView");
    folderLayout.addView(IPageLayout.ID_PROBLEM_VIEW);
    // Progress and search are placeholders, so they open in the bottom folder when shown instead
    // of at startup.
    folderLayout.addPlaceholder("org.eclipse.ui.views.ProgressView");
    folderLayout.addPlaceholder("org.eclipse.search.ui.views.SearchView");

  }

  protected void createRightArea(IPageLayout layout) {
    IFolderLayout rightTopFolder = layout.createFolder(TOP_RIGHT, IPageLayout.RIGHT, EDITOR_WIDTH_RATIO, layout
        .getEditorArea());
    rightTopFolder.addView("org.eclipse.gef.ui.palette_view");

    // The palette keeps the top 55 percent of the right column, and the data view takes the lower
    // 45 percent; this split needs TOP_RIGHT to exist first.
    IFolderLayout rightBottomFolder = layout.createFolder(BOT_RIGHT, IPageLayout.BOTTOM, 0.55f, TOP_RIGHT);
    rightBottomFolder.addView("com.ibm.designer.domino.dataview.views.designerdataview");

  }

  /**
   * These entries only populate the Show View and Open Perspective menus for this perspective;
   * they open nothing.
   */
  private void addShortcuts(IPageLayout layout) {
    layout.addShowViewShortcut("com.ibm.designer.domino.navigator");
    layout.addShowViewShortcut("org.eclipse.gef.ui.palette_view");
    layout.addShowViewShortcut(IPageLayout.ID_PROBLEM_VIEW);
    layout.addShowViewShortcut(IPageLayout.ID_PROP_SHEET);
    layout.addShowViewShortcut(IPageLayout.ID_OUTLINE);
    layout.addShowViewShortcut("com.ibm.designer.domino.xsp.editor.EventsView");
    layout.addShowViewShortcut("com.ibm.designer.domino.dataview.views.designerdataview");
    layout.addShowViewShortcut("org.eclipse.jdt.ui.PackageExplorer");
    layout.addShowViewShortcut("org.eclipse.ui.views.ResourceNavigator");
    layout.addShowViewShortcut("org.eclipse.ui.views.ProgressView");
    layout.addPerspectiveShortcut("org.eclipse.jdt.ui.JavaPerspective");
    layout.addPerspectiveShortcut("org.eclipse.pde.ui.PDEPerspective");
    layout.addPerspectiveShortcut("org.eclipse.debug.ui.DebugPerspective");
  }
}
