/*
 * Registers image descriptors for icons shipped in the org.eclipse.ui.ide bundle with the
 * workbench configurer, so workbench code that looks those images up by symbolic key finds them
 * under this personality. The helper keeps the window configurer it is built with.
 * declareWorkbenchImages walks a fixed list of key and path pairs and passes each to
 * declareWorkbenchImage, which resolves the path inside the bundle, wraps it in an ImageDescriptor
 * and declares it through the window's workbench configurer. The configurer must be set before
 * declareWorkbenchImages runs, because every declaration reaches it through getWindowConfigurer.
 */
package com.ibm.designer.domino.rcp.personality;

import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.osgi.framework.Bundle;

/**
 * Helper that declares the IDE workbench images for a window configurer.
 *
 */
public class IDEWorkbenchAdvisorHelper  {

	/**
	 * Supplied at construction and only read afterwards; every image declaration goes through its
	 * workbench configurer.
	 */
	IWorkbenchWindowConfigurer windowConfigurer;
	
    /**
     * Creates a helper for the given window configurer.
     * @param windowConfigurer 
     */
    public IDEWorkbenchAdvisorHelper(IWorkbenchWindowConfigurer windowConfigurer) {
        super();
        this.windowConfigurer = windowConfigurer;
    }
    
    protected IWorkbenchWindowConfigurer getWindowConfigurer() {
		return windowConfigurer;
	}

	/**
     * Declares the images of the org.eclipse.ui.ide bundle with the workbench, both
     * "shared" images and internal ones.
     */
    public void declareWorkbenchImages() {
    	// Trace calls are guarded so their messages are built only when entry/exit tracing is on.
    	if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {
    		DesignerLoggerAdapter.PERSONALITY_LOG.traceEntry(this, "declareWorkbenchImages()", "Declaring workbench images"); //$NON-NLS-1$

    	}
    	
        //----------------------
        // Build Images
        //----------------------
    	Bundle ideBundle = Platform.getBundle( "org.eclipse.ui.ide" ); //$NON-NLS-1$
    	
        // Paths start with $nl$, which FileLocator replaces with locale-specific folders before
        // falling back to the plain path, so a fragment that supplies translated icons is picked
        // up.
        final String BUILD_EXEC = "$nl$/icons/full/etool16/build_exec.png"; //$NON-NLS-1$
        final String BUILD_EXEC_DISABLED = "$nl$/icons/full/dtool16/build_exec.png"; //$NON-NLS-1$
        
        // The enabled and hover keys map to the same etool16 file; only the disabled key uses the
        // dtool16 variant.
        declareWorkbenchImage( ideBundle, "IMG_ETOOL_BUILD_EXEC", BUILD_EXEC, false );
        declareWorkbenchImage( ideBundle, "IMG_ETOOL_BUILD_EXEC_HOVER", BUILD_EXEC, false );
        declareWorkbenchImage( ideBundle, "IMG_ETOOL_BUILD_EXEC_DISABLED", BUILD_EXEC_DISABLED, false );
        
        //----------------------
        // Search Images
        //----------------------
        declareWorkbenchImage( ideBundle, "IMG_ETOOL_SEARCH_SRC", "$nl$/icons/full/etool16/search_src.png", false );
        // Same pattern as the build images: the hover key reuses the enabled icon and the disabled
        // key reads from dtool16.
        declareWorkbenchImage( ideBundle, "IMG_ETOOL_SEARCH_SRC_HOVER", "$nl$/icons/full/etool16/search_src.png", false );
        declareWorkbenchImage( ideBundle, "IMG_ETOOL_SEARCH_SRC_DISABLED", "$nl$/icons/full/dtool16/search_src.png", false );
        
        //---------------------------
        // Navigation Bar Buttons
        //---------------------------
        String NEXT_NAV = "$nl$/icons/full/etool16/next_nav.png"; //$NON-NLS-1$
        String PREV_NAV = "$nl$/icons/full/etool16/prev_nav.png"; //$NON-NLS-1$
        
        // The navigation arrows get only an enabled key here, with no hover or disabled variant.
        declareWorkbenchImage( ideBundle, "IMG_ETOOL_NEXT_NAV", NEXT_NAV, false );
        declareWorkbenchImage( ideBundle, "IMG_ETOOL_PREVIOUS_NAV", PREV_NAV, false );
        
        
        //---------------------------
        // Wizard Images
        //---------------------------
        
        declareWorkbenchImage( ideBundle, "IMG_WIZBAN_NEWPRJ_WIZ", "$nl$/icons/full/wizban/newprj_wiz.png", false );
        declareWorkbenchImage( ideBundle, "IMG_WIZBAN_NEWFOLDER_WIZ", "$nl$/icons/full/wizban/newfolder_wiz.png", false );
        declareWorkbenchImage( ideBundle, "IMG_WIZBAN_NEWFILE_WIZ", "$nl$/icons/full/wizban/newfile_wiz.png", false );
        declareWorkbenchImage( ideBundle, "IMG_WIZBAN_IMPORTDIR_WIZ", "$nl$/icons/full/wizban/importdir_wiz.png", false );
        declareWorkbenchImage( ideBundle, "IMG_WIZBAN_IMPORTZIP_WIZ", "$nl$/icons/full/wizban/importzip_wiz.png", false );
        declareWorkbenchImage( ideBundle, "IMG_WIZBAN_EXPORTDIR_WIZ", "$nl$/icons/full/wizban/exportdir_wiz.png", false );
        declareWorkbenchImage( ideBundle, "IMG_WIZBAN_EXPORTZIP_WIZ", "$nl$/icons/full/wizban/exportzip_wiz.png", false );
        declareWorkbenchImage( ideBundle, "IMG_WIZBAN_WORKINGSET_WIZ", "$nl$/icons/full/wizban/workset_wiz.png", false );
        
        //---------------------------
        // Dialog Images
        //---------------------------
        
        declareWorkbenchImage( ideBundle, "IMG_DLGBAN_SAVEAS_DLG", "$nl$/icons/full/wizban/saveas_wiz.png", false );
        // The quick fix dialog banner is read from the wizban folder, like the save-as banner.
        declareWorkbenchImage( ideBundle, "IMG_DLGBAN_QUICKFIX_DLG", "$nl$/icons/full/wizban/quick_fix.png", false );
        
        //---------------------------
        // Other Images
        //---------------------------

        declareWorkbenchImage( ideBundle, "IMG_OBJ_PROJECT", "$nl$/icons/full/obj16/prj_obj.png", true );
        // This image and every one after it pass shared = true, while the tool, navigation, wizard
        // and dialog images above pass false.
        declareWorkbenchImage( ideBundle, "IMG_OBJ_PROJECT_CLOSED", "$nl$/icons/full/obj16/cprj_obj.png", true );
        declareWorkbenchImage( ideBundle, "IMG_OPEN_MARKER", "$nl$/icons/full/elcl16/gotoobj_tsk.png", true );

        // The enabled and disabled quick fix icons share one file name and differ only by the
        // elcl16 and dlcl16 folders.
        declareWorkbenchImage( ideBundle, "IMG_ELCL_QUICK_FIX_ENABLED", "$nl$/icons/full/elcl16/smartmode_co.png", true );
        declareWorkbenchImage( ideBundle, "IMG_DLCL_QUICK_FIX_DISABLED", "$nl$/icons/full/dlcl16/smartmode_co.png", true );

        // One fixable-problem marker icon for each severity: warning, error and info.
        declareWorkbenchImage( ideBundle, "IMG_OBJS_FIXABLE_WARNING", "$nl$/icons/full/obj16/quickfix_warning_obj.png", true );
        declareWorkbenchImage( ideBundle, "IMG_OBJS_FIXABLE_ERROR", "$nl$/icons/full/obj16/quickfix_error_obj.png", true );
        declareWorkbenchImage( ideBundle, "IMG_OBJS_FIXABLE_INFO", "$nl$/icons/full/obj16/quickfix_info_obj.png", true );
        
        declareWorkbenchImage( ideBundle, "IMG_OBJS_TASK_TSK", "$nl$/icons/full/obj16/taskmrk_tsk.png", true );
        declareWorkbenchImage( ideBundle, "IMG_OBJS_BKMRK_TSK", "$nl$/icons/full/obj16/bkmrk_tsk.png", true );

        declareWorkbenchImage( ideBundle, "IMG_OBJS_COMPLETE_TSK", "$nl$/icons/full/obj16/complete_tsk.png", true );
        declareWorkbenchImage( ideBundle, "IMG_OBJS_INCOMPLETE_TSK", "$nl$/icons/full/obj16/incomplete_tsk.png", true );
        
        declareWorkbenchImage( ideBundle, "IMG_OBJS_WELCOME_ITEM", "$nl$/icons/full/obj16/welcome_item.png", true );
        declareWorkbenchImage( ideBundle, "IMG_OBJS_WELCOME_BANNER", "$nl$/icons/full/obj16/welcome_banner.png", true );

        // The path severity keys reuse the generic error, warn and info task icons.
        declareWorkbenchImage( ideBundle, "IMG_OBJS_ERROR_PATH", "$nl$/icons/full/obj16/error_tsk.png", true ); 
        declareWorkbenchImage( ideBundle, "IMG_OBJS_WARNING_PATH", "$nl$/icons/full/obj16/warn_tsk.png", true ); 
        declareWorkbenchImage( ideBundle, "IMG_OBJS_INFO_PATH", "$nl$/icons/full/obj16/info_tsk.png", true ); 
        
        // Icons for switching between flat and hierarchical layout.
        declareWorkbenchImage( ideBundle, "IMG_LCL_FLAT_LAYOUT", "$nl$/icons/full/elcl16/flatLayout.png",  true);
        declareWorkbenchImage( ideBundle, "IMG_LCL_HIERARCHICAL_LAYOUT", "$nl$/icons/full/elcl16/hierarchicalLayout.png",  true);	
        
        // Problems View categories images
        declareWorkbenchImage( ideBundle, "IMG_ETOOL_PROBLEM_CATEGORY", "$nl$/icons/full/etool16/problem_category.png", true ); 
    	// Problems view icons: a plain one plus one for each severity, all from eview16.
    	declareWorkbenchImage( ideBundle, "IMG_ETOOL_PROBLEMS_VIEW", "$nl$/icons/full/eview16/problems_view.png", true ); 
    	declareWorkbenchImage( ideBundle, "IMG_ETOOL_PROBLEMS_VIEW_ERROR", "$nl$/icons/full/eview16/problems_view_error.png", true ); 
    	declareWorkbenchImage( ideBundle, "IMG_ETOOL_PROBLEMS_VIEW_WARNING", "$nl$/icons/full/eview16/problems_view_warning.png", true ); 
    	declareWorkbenchImage( ideBundle, "IMG_ETOOL_PROBLEMS_VIEW_INFO", "$nl$/icons/full/eview16/problems_view_info.png", true ); 

        if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {
        	DesignerLoggerAdapter.PERSONALITY_LOG.traceExit(this, "declareWorkbenchImages()", "Finished declaring workbench images"); //$NON-NLS-1$
        }
    }
    
    /**
     * Declares one image. The descriptor is built before the try block, so only a failure inside
     * declareImage is caught there; it is logged and the remaining declarations in
     * declareWorkbenchImages still run.
     */
    private void declareWorkbenchImage( final Bundle ideBundle, final String symbolicName, final String path, final boolean shared ) {
    	if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) 
    		DesignerLoggerAdapter.PERSONALITY_LOG.traceEntry(this, "declareWorkbenchImages(Bundle ideBundle, String symbolicName, String path, boolean shared)", "Declaring workbench images"); //$NON-NLS-1$

    	// FileLocator.find returns null when the path is not in the bundle, and JFace's
    	// createFromURL turns a null URL into the missing-image descriptor, so the key is still
    	// declared.
    	ImageDescriptor desc = ImageDescriptor.createFromURL(FileLocator.find(ideBundle, new Path(path), null));
        try{
        	getWindowConfigurer().getWorkbenchConfigurer().declareImage( symbolicName, desc, shared );
        } catch ( Exception e ) {
        	// Logged at debug level, so a failed declaration is visible only when debug tracing is
        	// enabled.
        	DesignerLoggerAdapter.PERSONALITY_LOG.traceDebug("An error occured declaring a workbench Image", e);
        }

    	if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled())
    		DesignerLoggerAdapter.PERSONALITY_LOG.traceExit(this, "declareWorkbenchImages(Bundle ideBundle, String symbolicName, String path, boolean shared)", "Finished declaring workbench images"); //$NON-NLS-1$

    	
    }
    
}
