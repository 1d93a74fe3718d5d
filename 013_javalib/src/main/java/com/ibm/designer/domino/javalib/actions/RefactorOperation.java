/*
 * Coordinates a refactoring that reaches Java script libraries, web service consumers, agents and
 * web service providers of a designer project. preProcessRefactorOperation records the names of
 * referenced libraries and agents, drops those already open in an editor, and schedules a UI job
 * that builds a Java project for each remaining one. postProcessRefactorOperation then saves the
 * active editor. On commit it also saves the open referencing editors and writes each listed
 * element back to the NSF, recording failures in unsavedList. Finally every listed element that is
 * not a recorded failure has its disk files and Java project cleaned. preProcessRefactorOperation
 * must run first, since the two name lists are set only there.
 */
package com.ibm.designer.domino.javalib.actions;

import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.jni.NotesJavaAgent;
import com.ibm.designer.domino.ide.resources.jni.NotesJavaLib;
import com.ibm.designer.domino.ide.resources.jni.NotesJavaProject;
import com.ibm.designer.domino.ide.resources.jni.NotesJavaWSProvider;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.javalib.ResourceHandler;
import com.ibm.designer.domino.javalib.editor.CustomJavaEditor;
import com.ibm.designer.domino.javalib.editor.JavaLibEditorController;
import com.ibm.designer.domino.javalib.project.JavaProjectBuilder;
import com.ibm.designer.domino.javalib.util.JavaLibLoggerUtil;
import com.ibm.designer.prj.resources.commons.DesignerProjectException;
import com.ibm.designer.prj.resources.commons.IDesignElement;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.progress.UIJob;

public class RefactorOperation {
	private CustomJavaEditor _editor = null;
	private List<CustomJavaEditor> openRefEditors; // open reference library editor
	/**
	 * Names of referenced libraries and agents to open, save and clean; these are the caller's own
	 * lists, so removals made in preProcessRefactorOperation are visible to the caller too.
	 */
	private ArrayList<String> libraryList;
	private ArrayList<String> agentList;
	private IDominoDesignerProject desProject;
	private List<String> unsavedList = new ArrayList<String>(); // elements whose NSF save failed
	private JavaLibEditorController controller;  
	
	/**
	 * Shared by every instance; set true by preProcessRefactorOperation and false again by
	 * postProcessRefactorOperation.
	 */
	public static boolean refactorOperationinProgress=false;
	
	/**
	 * Takes the designer project and the controller from the editor's Java element; every later
	 * step uses both.
	 */
	public RefactorOperation(CustomJavaEditor editor) {
		_editor =editor;
		desProject = _editor.getNotesJavaElement().getDesignerProject();
		controller = _editor.getEditorController();
	}

	public void preProcessRefactorOperation(final ArrayList<String> libraryList, final ArrayList<String> agentList){
		this.libraryList = libraryList;
		this.agentList = agentList;
		// Clears failures from any earlier run, because postCleanOpenedReferenceLib skips every
		// name found here.
		unsavedList.clear();
		refactorOperationinProgress=true;
		if(_editor != null)
		{
			openRefEditors = controller.getLibReferencedByOpenEditors(_editor.getNotesJavaElement());
			if(openRefEditors != null && openRefEditors.size() >0)
			{
				// Elements already open in an editor are removed from the lists, so the job below
				// builds only unopened ones and the later NSF save and clean touch only those;
				// open editors are saved through doSave instead.
				for(Iterator it = openRefEditors.iterator();it.hasNext();)
				{
					CustomJavaEditor ed = (CustomJavaEditor)it.next();
					if(ed.getNotesJavaElement() instanceof NotesJavaAgent || ed.getNotesJavaElement() instanceof NotesJavaWSProvider)
					{
						agentList.remove(ed.getNotesJavaElement().getName());
					}
					if(ed.getNotesJavaElement() instanceof NotesJavaLib)
					{
						libraryList.remove(ed.getNotesJavaElement().getName());
					}
				}	
			}	
			// The job reads the same lists after the removals above, because the anonymous class
			// captures the final parameters.
			UIJob job = new UIJob(
					ResourceHandler.getString("RefactorOperation.OpeningReferencedLibraries")) {
				public IStatus runInUIThread(IProgressMonitor monitor) {
					for (int i = libraryList.size() - 1; i >= 0; i--) {
						String lib = libraryList.get(i);
						openDesignElementEx(
								lib,
								new String[]{
										"metamodel.scriptlibraries",
										"metamodel.webserviceconsumers"
								}, monitor);
					}
					for (int i = agentList.size() - 1; i >= 0; i--) {
						String agent = agentList.get(i);
						openDesignElementEx(
								agent,
								new String[]{
										"metamodel.agents",
										"metamodel.webserviceproviders"
								}, monitor);
					}
					return Status.OK_STATUS;
				}
			};
			// With the workspace root as its rule, the job never overlaps another job holding a
			// workspace rule; setSystem keeps it out of the progress UI.
			job.setRule(desProject.getProject().getWorkspace().getRoot());
			job.setSystem(true);
			job.schedule();		
		}
	}
	
	/**
	 * With commit false, the active editor is still saved and every listed element is still
	 * cleaned; unsavedList was cleared in preProcess and only saveDesignElementEx adds to it, so
	 * no element is skipped in that case.
	 */
	public void postProcessRefactorOperation(boolean commit){
		refactorOperationinProgress=false;

		// save current editor first
		_editor.getEditorSite().getPage().activate(_editor);
		_editor.doSave(new NullProgressMonitor());
		
		if(commit)
		{
			// The open editors are fetched again instead of reusing the list from preProcess, so
			// editors opened or closed in the meantime are taken into account.
			openRefEditors = controller.getLibReferencedByOpenEditors(_editor.getNotesJavaElement());
			if(openRefEditors != null && openRefEditors.size() >0)
			{
				for(Iterator it = openRefEditors.iterator();it.hasNext();)
				{
					CustomJavaEditor ed = (CustomJavaEditor)it.next();
					ed.doSave(new NullProgressMonitor());
				}	
			}	
			// save the referenced java lib nsf items
			for (int i = libraryList.size() - 1; i >= 0; i--) {
				String lib = libraryList.get(i);
				// False because every listed element that was saved is cleaned afterwards by
				// postCleanOpenedReferenceLib.
				saveDesignElementEx(lib,new String[]{
							"metamodel.scriptlibraries",
							"metamodel.webserviceconsumers"
					},false);
			}
			// Agents and web service providers go through the same save path as libraries, with
			// their own two categories.
			for (int i = agentList.size() - 1; i >= 0; i--) {
				String agent = agentList.get(i);
				saveDesignElementEx(agent,new String[]{
							"metamodel.agents",
							"metamodel.webserviceproviders"
					},false);
			}
		}
		// clean the referenced libraries / agents that are not opened in an editor
		postCleanOpenedReferenceLib();
	}
	
	/**
	 * Names that failed to save are skipped so their work stays on disk; every other name in both
	 * lists is cleaned, whether or not it was saved in this run.
	 */
	public void postCleanOpenedReferenceLib(){
		for (int i = libraryList.size() - 1; i >= 0; i--) {
			String lib = libraryList.get(i);
			if (unsavedList.contains(lib)) continue;
			cleanDesignElementEx(lib,new String[]{
					"metamodel.scriptlibraries",
					"metamodel.webserviceconsumers"
				});
		}
		for (int i = agentList.size() - 1; i >= 0; i--) {
			String agent = agentList.get(i);
			if (unsavedList.contains(agent)) continue;
			cleanDesignElementEx(agent,new String[]{
					"metamodel.agents",
					"metamodel.webserviceproviders"
				});
		}
	}
	
	// open the library / agent from nsf tree if the library / agent is not opened
	void openDesignElementEx(String origName,String[] resCategory, IProgressMonitor monitor){
		try {
			// Searches the first category and, only when nothing matches there, the second. Names
			// compare case-insensitively, and with duplicates the last match wins because the loop
			// does not stop.
			IDesignElement[] elements = desProject.getDesignElements(resCategory[0],null,true,null);
			IDesignElement findElement = null;
			for(int i=0; i<elements.length; i++){
				if (elements[i].getName().equalsIgnoreCase(origName))
					findElement = elements[i];
			}
			if(findElement==null) {
				elements = desProject.getDesignElements(resCategory[1], null,true,null);
				for(int i=0; i<elements.length; i++){
					if (elements[i].getName().equalsIgnoreCase(origName))
						findElement = elements[i];
				}
			}
			if(findElement != null) {				
				IDominoDesignerProject dp = _editor.getDominoDesignerProject();				
				// The element is cast to NotesJavaProject, and a JavaProjectBuilder for it runs
				// directly on the caller's thread with the given monitor, which here is the UI
				// job's thread.
				NotesJavaProject jp = (NotesJavaProject)DominoResourcesPlugin.getNotesDesignElement(findElement);
				JavaProjectBuilder builder = new JavaProjectBuilder(dp,jp);
				builder.runInWorkspace(monitor);
			} 
		} catch (DesignerProjectException e) {
			// A lookup failure is only printed: the element stays unbuilt and the job's loop moves
			// on to the next name.
			e.printStackTrace();
		}
	}

	// clean the referenced library / agent from nsf tree if the library / agent is not opened
	void cleanDesignElementEx(String origName,String[] resCategory){
		try {
			// Same two-category, case-insensitive, last-match lookup as openDesignElementEx.
			IDesignElement[] elements = desProject.getDesignElements(resCategory[0],null,true,null);
			IDesignElement findElement = null;
			for(int i=0; i<elements.length; i++){
				if (elements[i].getName().equalsIgnoreCase(origName))
					findElement = elements[i];
			}
			if(findElement==null) {
				elements = desProject.getDesignElements(resCategory[1], null,true,null);
				for(int i=0; i<elements.length; i++){
					if (elements[i].getName().equalsIgnoreCase(origName))
						findElement = elements[i];
				}
			}
			if(findElement != null) {				
				IDominoDesignerProject dp = _editor.getDominoDesignerProject();				
				NotesJavaProject jp = (NotesJavaProject)DominoResourcesPlugin.getNotesDesignElement(findElement);
				// A new controller for the found element, separate from the editor's controller
				// field of the same name; disk files are removed before the Java project is
				// cleaned.
				JavaLibEditorController controller = new JavaLibEditorController(dp,jp);
				jp.cleanDiskFiles();
				controller.cleanJProject(jp);
			} 
		} catch (DesignerProjectException e) {
			e.printStackTrace();
		}	
	}
	
	// save the library / agent from nsf tree if the library / agent is not opened
	public void saveDesignElementEx(String currName,String[] resCategory, boolean cleanfiles){
		try {
			IDesignElement[] elements = desProject.getDesignElements(resCategory[0],null,true,null 	);
			IDesignElement findElement = null;
			for(int i=0; i<elements.length; i++){
				if (elements[i].getName().equalsIgnoreCase(currName))
					findElement = elements[i];
			}
			if(findElement==null) {
				elements = desProject.getDesignElements(resCategory[1], null,true,null);
				for(int i=0; i<elements.length; i++){
					if (elements[i].getName().equalsIgnoreCase(currName))
						findElement = elements[i];
				}
			}
			if(findElement != null)
			{				
				IDominoDesignerProject dp =  _editor.getDominoDesignerProject();
				NotesJavaProject jp = (NotesJavaProject)DominoResourcesPlugin.getNotesDesignElement(findElement);
				JavaLibEditorController conts = new JavaLibEditorController(dp,jp);
				
				// The error marker is set from the library's current error state before the save
				// starts.
				jp.setErrorMarker(conts.isLibHasErrors(true));
				final JavaLibEditorController controller = conts;
				// The one-element array lets the anonymous operation hand back the saveToNsf
				// result; it stays false if the run throws, and the element is then counted as
				// unsaved.
				final boolean[] saved = new boolean[1];
				WorkspaceModifyOperation op = new WorkspaceModifyOperation(NsfUtil.getSerializedIpcRule()) {
					public void threadChange(Thread thread) {
					}
					protected void execute(IProgressMonitor monitor)
					throws CoreException, InvocationTargetException, InterruptedException
					{
						saved[0] = controller.saveToNsf(monitor);
					}
				};
				try {
					// Forked and not cancelable: the caller blocks until the save finishes.
					// Failures are logged, and the element is kept on disk after a failed save.
					PlatformUI.getWorkbench().getProgressService().run(true, false,op);
				} catch (InvocationTargetException e) {
					JavaLibLoggerUtil.logExceptionError(ResourceHandler.getString("CustomJavaEditor.CustomJavaEditor"),
							ResourceHandler.getString("CustomJavaEditor.doSave"),
							e);
				} catch (InterruptedException e) {
					JavaLibLoggerUtil.logExceptionError(ResourceHandler.getString("CustomJavaEditor.CustomJavaEditor.1"),
							ResourceHandler.getString("CustomJavaEditor.doSave.1"),
							e);
				}				
				// Example: a save that returns false or throws puts currName into unsavedList, so
				// postCleanOpenedReferenceLib leaves it on disk; with cleanfiles true, a
				// successful save cleans it right away.
				if(!saved[0]) {
					unsavedList.add(currName);
				} else if(cleanfiles) {
					jp.cleanDiskFiles();
					conts.cleanJProject(jp);
				}
			} 
		} catch (DesignerProjectException e) {
			e.printStackTrace();
		}	
	}

	/**
	 * Null until preProcessRefactorOperation runs with a non-null editor;
	 * postProcessRefactorOperation replaces it with a fresh list on commit.
	 */
	public List<CustomJavaEditor> getOpenRefEditors() {
		return openRefEditors;
	}
}
