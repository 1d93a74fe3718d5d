/*
 * Moves selected Java-file design elements with JDT's reorg move action. updateSelection runs
 * first. It rejects the whole selection if any item is a category, descriptor, project, empty
 * wrapper, missing resource or resource open in an editor. Otherwise it replaces the stored
 * selection with plain IResources, which run() then reads through getSelectedResources. run()
 * turns off workspace auto-build for the whole loop. For each resource not open in an editor, it
 * refreshes the resource and skips anything that is not a "metamodel.javafile" element. It takes
 * an implicit lock when one is needed, starts the JDT move, and releases the lock in a finally
 * block. Auto-build is restored afterwards.
 */
package com.ibm.designer.domino.navigator.actions;

import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.navigator.internal.ResourceWrapper;
import com.ibm.designer.domino.navigator.util.NavigatorLoggerUtil;
import com.ibm.designer.domino.navigator.util.NavigatorUtil;
import com.ibm.designer.domino.ui.dialog.DesignElementUtil;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.internal.ui.refactoring.reorg.ReorgMoveAction;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.SelectionListenerAction;

public class DesignerMoveResourceAction  extends SelectionListenerAction {

    /**
     * Per-resource state shared between run() and moveJavaFile(); both fields are overwritten for
     * each resource in the loop.
     */
    private IDesignElement de = null;
	private IResource currentFile;
	/**
	 * Holds the filtered resource list built by updateSelection. run() reads it, so
	 * updateSelection must have stored a selection first.
	 */
	private IStructuredSelection selection;
		
	public DesignerMoveResourceAction() {
		super(ResourceHandler.getString("DesignerMoveResourceAction.Move")); //$NON-NLS-1$
	}

	public void run() {
		// Records the auto-build state so it can be restored in the outer finally block.
		boolean autoBuild = isAutoBuilding();
		List designElements = getSelectedResources();
		try {
			if(autoBuild)
			   setAutoBuild(false);
			for (int dIndex=0; dIndex < designElements.size(); dIndex++)
			{
				currentFile = (IResource) designElements.get(dIndex);
				// Resources open in an editor are skipped without any message.
				if (!DesignElementUtil.isOpenInEditor(currentFile))
			{
					IDominoDesignerProject domProj = null;
					boolean needsUnlock = false;
					NotesDesignElement notesEle = null;
					int nId = 0;
				        
					try {
						domProj = DominoResourcesPlugin.getDominoDesignerProject(currentFile.getProject());
						// The whole subtree is synced with
						// the file system before the design element is read.
						currentFile.refreshLocal(IResource.DEPTH_INFINITE,null);
						
						try {
							de = DominoResourcesPlugin.getDesignElement1(currentFile); 							
							// The continue still runs the inner finally, but needsUnlock is still
							// false at that point, so no unlock is sent.
							if (!de.getMetaModelID().equals("metamodel.javafile")) continue;							
							notesEle = DominoResourcesPlugin.getNotesDesignElement(currentFile);
							nId = notesEle.getNoteId();
							// The result of the silent lock decides whether the finally block must
							// unlock the element.
							if (NavigatorUtil.needsImplicitLock(notesEle)) {
									needsUnlock = DesignElementUtil.performSilentLockOperation(
									domProj.getDesignSubprogram(), domProj
									.getViewDesc(), de, false);
						}
							
							// The move happens only when the Notes element exists in the database.
							if (de != null && notesEle != null
									&& notesEle.exists()
									&& de.getMetaModelID().equals(
											"metamodel.javafile")) {
								moveJavaFile(domProj, de, notesEle);
							}							
						} finally {
							// Unlocks with the note id captured before the move.
							if (needsUnlock)
								DesignElementUtil.performSilentUnLockOperation(
								domProj.getDesignSubprogram(), domProj
								.getViewDesc(), nId);
						}

					} catch (CoreException e) {
						// A failed refresh or project lookup is logged, and the loop continues
						// with the next resource.
						NavigatorLoggerUtil.logExceptionError(
								"DesignerMoveResourceAction", "move", e); //$NON-NLS-1$ //$NON-NLS-2$							
					} catch (NsfException e) {					
						NavigatorLoggerUtil.logExceptionError("DesignerMoveResourceAction","move",e);
					}
				}	
			}
		}
		finally {
		// Auto-build is turned back on only if it was on before and is still off now.
		if(autoBuild && !isAutoBuilding())
			setAutoBuild(true);
		}
	}
	
	protected Shell getShell() {
		// Uses the shell of the currently active workbench part.
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart().getSite().getShell();
	}
	
	protected boolean updateSelection(IStructuredSelection selection) {
		this.selection = selection;
		// First pass: any disallowed item disables the action for the whole selection.
		for( Iterator i = selection.iterator(); i != null && i.hasNext(); ) {
			Object obj = i.next();
			// Resources are converted to design elements so the same checks apply to them.
			if( obj instanceof IResource ) obj = DominoResourcesPlugin.getDesignElement1((IResource)obj);
			if( obj instanceof IMetaModelDescriptor || obj instanceof IMetaModelCategory ) {
				return false;
			}
			if( obj instanceof ResourceWrapper ) {
				obj = ((ResourceWrapper)obj).getDesignElement();
				// A wrapper with no design element disables the action.
				if(obj == null) return false;
			}
			if(obj instanceof IDominoDesignerProject) {
				return false;	
			}
			if(obj instanceof IDesignElement){			
				IResource resource =((IDesignElement)obj).getResource();
				if(resource != null) {
					// A design element whose resource no longer exists, or is open in an editor,
					// disables the action.
					if(!resource.exists())
						return false;	
					else {
						if(DesignElementUtil.isOpenInEditor(resource))
							return false;
					}
				}
			}
		}
		//create resource, return
		List deList = new ArrayList();
		// Second pass: wrappers are unwrapped, resources are kept, and design elements are
		// replaced by their resources. Design elements without a resource, and all other objects,
		// are dropped.
		for(Iterator iterator = selection.iterator(); iterator.hasNext();) {
			Object drop = iterator.next();
			if (drop instanceof ResourceWrapper)
				drop=((ResourceWrapper) drop).getDesignElement();
			if (drop instanceof IResource) {
				deList.add(drop);
			} else if(drop instanceof IDesignElement){
				IResource resource =null;
				resource =((IDesignElement)drop).getResource();
				if(resource != null)
				  deList.add(resource);
			}
		}
		// From here on, the stored selection holds only IResources, which is what run() casts each
		// entry to.
		this.selection = new StructuredSelection(deList);
		return true;
	}

	protected List getSelectedResources() {
		return selection.toList();
	}
	
	/**
	 * A CoreException is ignored, leaving the workspace setting as it was.
	 */
	private void setAutoBuild(boolean val) {
		try {
			NsfUtil.setAutoBuilding(val);
		}
		catch(CoreException ex) {
		}
	}

	private boolean isAutoBuilding() {
		boolean autoBuild = false;
		// A null workspace description counts as auto-build off.
		IWorkspaceDescription description = ResourcesPlugin.getWorkspace().getDescription();
		if(description != null)
			autoBuild = description.isAutoBuilding();
			
		return autoBuild;
	}
	
	private void moveJavaFile(IDominoDesignerProject domProj, IDesignElement de, 
			NotesDesignElement notesEle) {
		IWorkbenchPartSite site = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage().getActivePart()
				.getSite();
		 // Wraps the current resource as a Java element and hands it, as a one-element selection,
		 // to JDT's move action bound to the active part's site.
		 IJavaElement jel = JavaCore.create(currentFile);
		 StructuredSelection s = new StructuredSelection(jel);
	   ReorgMoveAction m = new ReorgMoveAction(site);
	   m.run(s);
	}
}
