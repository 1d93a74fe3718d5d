/*
 * Backs the application icon design element: it supplies its navigator image, design-table
 * adapters and resource matching, and opens the icon editor. openDesign first searches the active
 * page's open editors for an IconEditorInput of the same project and brings that editor to the
 * front. Otherwise, for a Domino project, it takes the first "metamodel.icon" design element and
 * opens it in the DBIconEditor through DesignElementUtil. isValidDesignElement widens the
 * superclass test to files under the parent category's path whose name equals the descriptor's
 * path, and it caches that parent path in a field.
 */
package com.ibm.designer.domino.dbprops;

import com.ibm.commons.iloader.node.ILoader;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.dbprops.iconeditor.IconEditorInput;
import com.ibm.designer.domino.designtable.IDesignTableDescriptor;
import com.ibm.designer.domino.designtable.NCommonDesignTableDescriptor;
import com.ibm.designer.domino.designtable.NDesignTableDataLoader;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.navigator.NavigatorPlugin;
import com.ibm.designer.domino.navigator.designtimemodelcontroller.TemplatedDesignTimeModelController;
import com.ibm.designer.domino.ui.dialog.DesignElementUtil;
import com.ibm.designer.prj.resources.commons.DesignerProjectException;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IDesignTimeModelController;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;

public class DesignTimeModelIcon extends TemplatedDesignTimeModelController
{		
    /**
     * Filled in on the first file check in isValidDesignElement and reused for the rest of this
     * instance's life.
     */
    IPath parentCatPath = null;
    
	public void actionSelected(Shell shell, IDesignTimeModelController.IActionDescriptor descriptor, ICommonDesignerProject designerProject, IDesignElement[] designElements) 
	{
		// No popup menu on DBProps
	}
	
	/**
	 * The plugin's icon image is used whenever the plugin returns one; the superclass image is
	 * only the fallback for null.
	 */
	public ImageDescriptor getImageDescriptor(IDesignElement designElement) {
	    ImageDescriptor imgDescriptor = NavigatorPlugin.getImageDescriptor("iconnote.png"); //$NON-NLS-1$
        if (imgDescriptor != null)
            return imgDescriptor;
        return super.getImageDescriptor(designElement);
	}

	
    /**
     * The descriptor is created fresh on each request, while the loader is the shared instance.
     */
    public Object getAdapter(Class adapter) {
        if (adapter == IDesignTableDescriptor.class) {
            return new NCommonDesignTableDescriptor();
        } else if (adapter == ILoader.class) {
            return NDesignTableDataLoader.getInstance();
        }
        return super.getAdapter(adapter);
    }
    
    /**
     * The extra test runs only when the superclass rejects a non-null file. The file must pass
     * checkParent against the parent category path, and its name must then equal the descriptor's
     * path string through StringUtil.equals.
     */
    public boolean isValidDesignElement(IResource res) {
        boolean valid = super.isValidDesignElement(res);
        
        if (!valid && res != null && res.getType() == IResource.FILE) {
            if (parentCatPath == null) {
                IMetaModelCategory parent = getMetaModelDescriptor().getParent();
                parentCatPath = MetaModelRegistry.getInstance().getMetaModelCategoryPath(parent);
            }
            
            if (checkParent(parentCatPath, res)) {
                String resName = res.getName();
                String iconName = getMetaModelDescriptor().getPath();
                if (StringUtil.equals(iconName, resName)) {
                    valid = true;
                }
            }
        }
        return valid;
    }
    
    public boolean supportsFileExtension() {
        return false;
    }

	public boolean openDesign(ICommonDesignerProject designerProject, boolean forceOpen, boolean fromHere) 
	{
		// This one page is used both for the search of open editors and for opening a new editor.
		final IWorkbenchPage page = NavigatorPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage();
		if (page != null)
		{
			// check if the dbicon is open
			IEditorReference[] eRef = page.getEditorReferences();
			if (eRef != null && eRef.length > 0) {
				for (int i = 0; i < eRef.length; i++) {
					// getEditor(false) does not restore editors that have not been created yet, so
					// those are skipped. For a match that was found this way, getEditor(true)
					// returns the same editor.
					IEditorPart editor = eRef[i].getEditor(false);
					if (editor == null)
						continue;
					IEditorInput input = editor.getEditorInput();
					if (input instanceof IconEditorInput) {
						IDominoDesignerProject designerProj = ((IconEditorInput) input).getDesignerProject();
						// Only an icon editor whose project equals the requested one is reused;
						// icon editors for other projects are ignored.
						if (designerProj != null && designerProj.equals(designerProject)) {
							page.bringToTop(eRef[i].getEditor(true));
							return true;
						}
					}
				}
			}
		}
		
		// should be only one DBIcon
		if( designerProject instanceof IDominoDesignerProject )
		{

            try {

                // Only the first element is opened. If the project holds none, nothing opens and
                // the method still returns true.
                IDesignElement[] elems = designerProject.getDesignElements("metamodel.icon", null, false, null); //$NON-NLS-1$

                if( elems.length > 0 )
                {
                    IDesignElement iconElem = elems[0];

                    IconEditorInput editorInput = new IconEditorInput(iconElem);
                    // The result is whatever DesignElementUtil reports for the open attempt.
                    return DesignElementUtil.openDesignElement( designerProject, iconElem, page, NavigatorPlugin.getImage("designer16.gif"), "com.ibm.domino.designer.DBIconEditor", editorInput ); //$NON-NLS-1$ //$NON-NLS-2$
                }

            } catch (DesignerProjectException e) {
                e.printStackTrace();
            } catch (PartInitException e) {
                e.printStackTrace();
                return false;
            }
		}
	
		return true;
	}
}
