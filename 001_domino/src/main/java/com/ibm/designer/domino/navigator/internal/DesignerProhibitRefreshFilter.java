package com.ibm.designer.domino.navigator.internal;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.navigator.ResourceHandler;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * <p>Internal navigator filter.</p>
 * <p>Prohibits unwanted resources and unwanted folder tree from showing up
 * in navigator, which are not design elements and only belong to other Eclipse
 * plugins or Domino itself for other purpose but not suitable for navigator.</p>
 */
public class DesignerProhibitRefreshFilter extends ViewerFilter { 

	/**
	 * @see org.eclipse.jface.viewers.ViewerFilter#select(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		if ( element instanceof IContainer ){
			// The match is exact and case-sensitive. Such a folder is hidden at any depth.
			if (StringUtil.equals(".settings", ((IContainer)element).getName())){ //$NON-NLS-1$
				return false;
			}
			
			// A folder named "local", in any case, is hidden only when it sits directly under the
			// project.
			if (StringUtil.equalsIgnoreCase("local", ((IContainer)element).getName()) && //$NON-NLS-1$
				((IContainer)element).getParent() instanceof IProject){
				return false;
			}
			
			// Any other folder is shown only if some file exists somewhere beneath it. This hides
			// empty branches.
			return hasFiles((IContainer)element);
		}
		
		// filter out files whose Domino design element does not exist
		if (element instanceof IFile) {
			IContainer parent = ((IFile)element).getParent();
			// Files under a customcontrols folder skip the design element check. Of these, only
			// xsp-config files are hidden.
			if (parent != null && StringUtil.equalsIgnoreCase("customcontrols", parent.getName())) { //$NON-NLS-1$
				// hide the xsp-config property files of custom controls
				if (StringUtil.equals(((IFile)element).getFileExtension(), "xsp-config")) { //$NON-NLS-1$
					return false;
				}
				return true;
			} else {
				// A file with no design element is still shown. Only a file whose element reports
				// it does not exist is hidden.
				NotesDesignElement desEle = DominoResourcesPlugin.getNotesDesignElement((IFile)element );
				if (desEle != null){
					if (desEle.exists() == false)
						return false;
				}
			}
		}
 
		if(element instanceof IFile){
			return true;
		}else{
			// Anything that is neither a container nor a file is hidden.
			return false;
		}
	}
	
	/**
	 * Checks whether the children of given <code>IContainer</code> contains files. 
	 * Helps remove empty tree nodes of unwanted resources from showing.
	 */
	private boolean hasFiles(IContainer parent){
		// Searches depth first and stops at the first file found. A container whose members cannot
		// be read is logged and treated as empty.
		boolean result = false;
		if(parent != null ){
			IResource[] children = null;
			try {
				children = parent.members();
			} catch (CoreException e) {
				if (DesignerLoggerAdapter.NAVIGATOR_LOG.isErrorEnabled()){
					DesignerLoggerAdapter.NAVIGATOR_LOG.errorp(this, "hasFiles",e, //$NON-NLS-1$
						ResourceHandler.getLoggingString("err.DesignerProhibitRefreshFilter.Erroroccuredwhilefindingchildrenf"),  //$NON-NLS-1$
						new Object[] {parent.getName()});
				}
			}
			if(children != null){
				for(IResource child: children){
					if(child.getType() == IResource.FILE){
						return true;
					}else if(child.getType() == IResource.FOLDER){
						if(hasFiles((IFolder)child) == true){
							return true;
						}
						
					}
				}
			}
		}
		return result;
	}
	
}
