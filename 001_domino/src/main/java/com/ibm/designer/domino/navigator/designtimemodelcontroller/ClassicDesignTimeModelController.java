/*
 * Opens classic design elements by asking the Notes client to open each one through its Notes open
 * URI, after the template warning check. It offers no actions of its own and no file-extension
 * support, and the agents controller subclasses it to use this path as a fallback.
 */
package com.ibm.designer.domino.navigator.designtimemodelcontroller;

import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.navigator.util.NavigatorUtil;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IDesignTimeModelController;

import org.eclipse.swt.widgets.Shell;

public class ClassicDesignTimeModelController extends TemplatedDesignTimeModelController {

    /**
     * Empty, so no action ID has any effect for this controller.
     */
    public void actionSelected(Shell shell, IDesignTimeModelController.IActionDescriptor action, ICommonDesignerProject designerProject, IDesignElement[] designElements) {
        
    }

    /* (non-Javadoc)
     * @see com.ibm.designer.prj.resources.commons.IDesignTimeModelController#openDesignElement(com.ibm.designer.prj.resources.commons.ICommonDesignerProject, com.ibm.designer.prj.resources.commons.IDesignElement)
     */
    public boolean openDesignElement(ICommonDesignerProject designerProject, IDesignElement designElement) {
        try {
            // Check warning for design element resource
            if( NavigatorUtil.doTemplateWarning(designerProject ,designElement) == false )
                return true;
    
    		// Resolves the Notes-side element from the workspace resource, and its open URI is
    		// what the Notes editor is launched with.
    		NotesDesignElement ndElement = DominoResourcesPlugin.getNotesDesignElement(designElement.getResource());
            String notesOpenUri = ndElement.getNotesOpenUri();
            // A null URI means there is nothing Notes can open, and the method reports false.
            if (notesOpenUri == null)
				return false;
			NsfUtil.openNotesEditor(designerProject, notesOpenUri);
        } catch (NsfException e) {
            // Failures are only printed, and false tells the caller that the element did not open.
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public boolean supportsFileExtension() {
        return false;
    }

}
