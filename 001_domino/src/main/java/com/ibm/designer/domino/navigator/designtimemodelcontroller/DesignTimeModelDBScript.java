/*
 * Decides how the database script is opened and recognised. openDesign chooses between the
 * Eclipse-based LotusScript editor in DesignTimeModelScriptLibraries and the Domino editor, which
 * it reaches through the IPC request built in openDatabaseScript. isValidDesignElement adds the
 * script file to what the superclass accepts and caches the category path it checks against.
 * onDesignElementRemoved refreshes the parent folder in a background job before the usual removal
 * handling.
 */
package com.ibm.designer.domino.navigator.designtimemodelcontroller;

import com.ibm.commons.swt.util.EclipseUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ipc.AbstractIPCHandler;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.domino.navigator.NavigatorPlugin;
import com.ibm.designer.domino.navigator.util.NavigatorUtil;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.part.FileEditorInput;

/**
 * Controller for the database script, a single element kept as Code/dbscript.lsdb in the project.
 */
public class DesignTimeModelDBScript extends TemplatedDesignTimeModelController{

	public boolean supportsFileExtension() {
		return false;
	}
    
	public ImageDescriptor getImageDescriptor(IDesignElement de) {
		ImageDescriptor id=NavigatorPlugin.getImageDescriptor("navigatorIcons/dbscripts.png");//$NON-NLS-1$
		if(id!=null){
			return id;
		}
		return super.getImageDescriptor(de);
	}
	
	/**
	 * Left empty, so no menu action does anything for this element type.
	 */
	public void actionSelected(Shell shell, IActionDescriptor actionDescriptor,
			ICommonDesignerProject desProject, IDesignElement[] elements) {
		
	}
	
	public boolean openDesign(ICommonDesignerProject commonDesignProject,boolean input,boolean forceOpen){
		
		// When doTemplateWarning returns false, the method still returns true and opens no editor.
		if(!NavigatorUtil.doTemplateWarning(commonDesignProject, null)){
			return true;
		}
		
		boolean ret;
		
        // Only Domino projects take the editor choice below; any other project falls through to
        // the superclass open.
        if (commonDesignProject instanceof IDominoDesignerProject) {
            IDominoDesignerProject project = (IDominoDesignerProject) commonDesignProject;
            // the environment variable is only consulted when this switch is off
            final int DEBUG_LSEE_HONOR_EDITOR_PREFERENCE_FOR_DBSCRIPT = 1;
			
			// With the switch fixed at 1, the || short-circuits and the flag is true, so the
			// branch below depends only on whether the Eclipse-based editor is enabled.
			boolean isOverrideEditorPreferenceForDatabaseScript = DEBUG_LSEE_HONOR_EDITOR_PREFERENCE_FOR_DBSCRIPT==1 || !StringUtil.isEmpty(System.getenv("DEBUG_LSEE_HONOR_EDITOR_PREFERENCE_FOR_DBSCRIPT")); //$NON-NLS-1$
			
            IFile file = commonDesignProject.getProject().getFile("Code/dbscript.lsdb"); //$NON-NLS-1$
				
			if(DesignTimeModelScriptLibraries.isEclipseBasedLotusScriptEditorEnabled() && isOverrideEditorPreferenceForDatabaseScript){
                IDesignElement designElement = null;
				
	            // If the file maps to no design element, or to a hidden one, the method returns
	            // false; a CoreException is only printed and leaves designElement null.
	            if (file.exists()) {
				    try {
		                designElement = DominoResourcesPlugin.getDesignElement(file);
		                
		                if (designElement == null) {
		                    return false;
		                }

		                if(isDesignElementHidden(designElement))
		                	return false;
				    } catch (CoreException e) {
			                e.printStackTrace();
						}
				    }
				// Proceed regardless of whether the design element exists
	            return DesignTimeModelScriptLibraries.openEclipseBasedLotusScriptEditor(designElement, commonDesignProject);
			}else {				
				// If an editor is already open on the file, the path-based open call reuses it
				// instead of switching to the Domino editor.
				if(EclipseUtils.findEditor(new FileEditorInput(file))!=null){
					
					/** an editor is already open for the database script **/
					return DesignTimeModelScriptLibraries.openEclipseBasedLotusScriptEditor(commonDesignProject,"Code/dbscript.lsdb"); //$NON-NLS-1$
				}
				
				/**
				 * otherwise the database script is opened in the Domino editor
				 */
			 	this.openDatabaseScript(project);
			 	// True is returned as soon as the request is made, because openDatabaseScript
			 	// prints IPC failures itself and does not pass them back.
			 	return true;
			}
		}else {
			ret = super.openDesign(commonDesignProject, input, forceOpen);
			return ret;
		}
		 
	}
	/**
	 * Sends one IPC request asking the Domino side to edit this project's database script. The XML
	 * has a request root with one designElementList child, which carries the project's design
	 * subprogram and the action state editDatabaseScript.
	 */
	public void openDatabaseScript(IDominoDesignerProject dp) {
		
		try {
			new AbstractIPCHandler() {
				
				@Override
				protected String createXmlRequest() {
                    XMLText xmlRoot = null;
                    XMLElement list = null;
             
                    xmlRoot = new XMLText("request"); //$NON-NLS-1$
                    list = xmlRoot.addChild("designElementList"); //$NON-NLS-1$
                    list.addAttr("pDesignSubprogram",dp.getDesignSubprogram()); //$NON-NLS-1$
                    list.addAttr("actionState", "editDatabaseScript"); //$NON-NLS-1$ //$NON-NLS-2$
                    
					return xmlRoot.toString();
				}

				@Override
				protected Object processXmlResponse(IPCResponse response)
						throws IPCException {
					// The reply is ignored, and null is handed back to the handler.
					return null;
				}
			}.performIPCSendUIOperation();

			
		} catch (IPCException e) {
			e.printStackTrace();
		}
		
	}
	
	
	public void onDesignElementRemoved(ICommonDesignerProject cdp,final IDesignElement de) {
		// Only a removed folder triggers the refresh; its parent is cast to IFolder, so the folder
		// must sit inside another folder and not directly under the project.
		if(de.getResource().getType()==IResource.FOLDER){
			final IFolder folder = (IFolder)de.getResource().getParent();
			// The refresh runs later in a workspace job, so super.onDesignElementRemoved runs
			// before the refresh finishes.
			WorkspaceJob j=new WorkspaceJob(""){

				public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
					folder.refreshLocal(IResource.DEPTH_INFINITE, new NullProgressMonitor());
					return Status.OK_STATUS;
				}
				
			};
			j.schedule();
		}
		super.onDesignElementRemoved(cdp, de);
	}
	
	/**
	 * Computed on the first call that needs it and reused after that.
	 */
	IPath parentCatPath = null;
	public boolean isValidDesignElement(IResource res){
		boolean ret =  super.isValidDesignElement(res);
		// Only files the superclass rejects get this second test; any resource that super accepts
		// is returned unchanged.
		if(!ret && res!=null && res.getType()==IResource.FILE){
			if(parentCatPath ==null){
				IMetaModelCategory cat = getMetaModelDescriptor().getParent();
				MetaModelRegistry mmr = MetaModelRegistry.getInstance();
	            parentCatPath = mmr.getMetaModelCategoryPath(cat);
			}
			// A rejected file is accepted when checkParent passes for the cached category path and
			// its name equals dbscript.lsdb.
			if(checkParent(parentCatPath, res) && StringUtil.equals("dbscript.lsdb", res.getName())){ //$NON-NLS-1$
				ret = true;
			}
		}
		return ret;
	}
}
