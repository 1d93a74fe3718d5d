/*
 * Finds the runtime Application for the current context. It asks the wrapped finder first, then
 * uses a project set through setForcedProject, then the designer project adapted from the active
 * editor. Any exception during the editor lookup is logged to the scripting log when error logging
 * is enabled, and the method returns null.
 */
package com.ibm.designer.domino.ide.resources.project;

import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.runtime.Application;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class DesignTimeApplicationFinder implements Application.IApplicationFinder {
    
    /**
     * May be null, in which case the lookup starts with the forced project.
     */
    private final Application.IApplicationFinder _originalFinder;
    private IDominoDesignerProject _forcedProject = null;
    

    public DesignTimeApplicationFinder( Application.IApplicationFinder originalFinder) {
        this._originalFinder = originalFinder;
    }

    public Application get() {
        Application app = null ;
        
        if (_originalFinder != null) {
            app = _originalFinder.get() ;
            if ( app != null ) {
                return app;
            }
        }
        
        // A forced project skips the editor lookup, even if its runtime application is null.
        if (_forcedProject != null) {
            return _forcedProject.getRuntimeApplication();
        }
        
        // Try to find the application associated with the current active editor (if any)
        try {
            // A null window or page throws here and is handled by the catch below, which returns
            // null.
            IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow() ;
            
            IEditorPart editor = window.getActivePage().getActiveEditor() ;
            
            if ( editor == null ) {
                return null ;
            }
            
            Object vfs = null;
            
            IDominoDesignerProject designerProject = editor.getAdapter(IDominoDesignerProject.class);
            if ( designerProject == null ) {
                return null;
            }
            return designerProject.getRuntimeApplication ();
        } catch( Exception ex ) {
            if(DesignerLoggerAdapter.SCRIPTING_LOG.isErrorEnabled()) {
            	DesignerLoggerAdapter.SCRIPTING_LOG.error(ex,
                		ResourceHandler.getLoggingString("err.DominoDesignerProject.Errorgettingtheruntimeapplication"),
                		new Object[0]);
            }
            return null ;
        }
    }
    
    /**
     * Passing null restores the editor-based lookup.
     */
    public void setForcedProject(IDominoDesignerProject prj) {
        _forcedProject = prj;
    }
}
