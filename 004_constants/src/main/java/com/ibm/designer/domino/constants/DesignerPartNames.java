/*
 * Defines the string ids of the Designer perspective and of the views it uses. Interface fields
 * are implicitly static final, so these constants are inlined into the classes that use them.
 */
package com.ibm.designer.domino.constants;

/**
 * Resource identifiers for DDE
 */
@SuppressWarnings("nls")
public interface DesignerPartNames {

    //---- Designer perspective identifiers
    String DDE_PERSPECTIVE_PREFIX                     = "com.ibm.designer.domino."; //$NON-NLS-1$
    /**
     * Built from the prefix, giving "com.ibm.designer.domino.perspective". Changing the prefix
     * changes every id derived from it.
     */
    String DDE_PERSPECTIVE_DDE                        = DDE_PERSPECTIVE_PREFIX + "perspective";

    //---- Designer view names
    String DDE_VIEW_CONTROLS_PALETTE    = "org.eclipse.gef.ui.palette_view";
    /**
     * The data palette, events and navigator ids depend on the prefix, while the controls palette
     * id is a GEF id.
     */
    String DDE_VIEW_DATA_PALETTE        = DDE_PERSPECTIVE_PREFIX + "dataview.views.designerdataview";
    String DDE_VIEW_EVENTS              = DDE_PERSPECTIVE_PREFIX + "xsp.editor.EventsView";

    String DDE_VIEW_NAVIGATOR           = DDE_PERSPECTIVE_PREFIX + "navigator";
    /**
     * These are fixed Eclipse workbench view ids, and they must match the ids those views
     * register.
     */
    String DDE_VIEW_PROPERTIES          = "org.eclipse.ui.views.PropertySheet";
    String DDE_VIEW_OUTLINE             = "org.eclipse.ui.views.ContentOutline";
    String DDE_VIEW_PROBLEMS            = "org.eclipse.ui.views.ProblemView";
    String DDE_VIEW_PROGRESS            = "org.eclipse.ui.views.ProgressView";
    String DDE_VIEW_SEARCH              = "org.eclipse.search.ui.views.SearchView";
}
