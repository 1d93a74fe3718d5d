/*
 * Extends the JDT delete action so deletions from the Java library editor's tree keep the linked
 * project's classpath and the Designer project in step. run() first refuses the whole delete if a
 * package fragment root or a top-level project folder is selected. It then drops classpath library
 * entries for selected resources under "archive", widens the selection so a jar in "lib" takes its
 * same-named subfolder with it, and lets the superclass delete. Afterwards it reports deleted
 * reference libraries to the Notes project, re-adds archive entries whose resources survived,
 * builds, and reveals the parent tree nodes. The fields selObj, javaProject, cpEntries and prj are
 * filled by run and read by the later steps, so processNestedRefLibDelete must only run after
 * selObj is set.
 */
package com.ibm.designer.domino.javalib.actions;

import com.ibm.designer.domino.ide.resources.jni.NotesJavaProject;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.javalib.editor.CustomJavaEditor;
import com.ibm.designer.domino.javalib.editor.JavaLibEditorController;
import com.ibm.designer.domino.javalib.util.JavaLibLoggerUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IAccessRule;
import org.eclipse.jdt.core.IClasspathAttribute;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.core.PackageFragmentRoot;
import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.jdt.internal.ui.refactoring.reorg.DeleteAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.internal.EditorSite;

@SuppressWarnings({"unchecked","restriction"})
public class DeleteElementAction extends DeleteAction{

	// Class name passed as the tag for entry and exit tracing.
	private String clazz = "DeleteElementAction";
	// Set only when the action lives in an EditorSite; run assumes it is a CustomJavaEditor.
	private IEditorPart _editor;
	private Display fDisplay;
	JavaLibEditorController _editorController = null;
	ArrayList<String> filesNotDeleted = new ArrayList<String>();
	// Array snapshot of the selection taken at the start of run; also read by
	// processNestedRefLibDelete.
	Object[] selObj = null;
	private IJavaProject javaProject;
	IClasspathEntry[] cpEntries = null;
	// Project of the last archive resource met in the removal loop; it is the one given a full
	// build.
	IProject prj = null;
	
	
	 public DeleteElementAction(IWorkbenchSite site) {
		 super(site);
		if(site instanceof EditorSite){
			this._editor = ((EditorSite) site).getEditorPart();
		}
	}
	 
	
	public void run(IStructuredSelection selection) {
		JavaLibLoggerUtil.traceEntry(clazz, "run");
		
		if(_editor instanceof CustomJavaEditor){
			this._editorController = ((CustomJavaEditor)_editor).getEditorController();
		}
		// Read before anything is deleted, because the selected nodes vanish from the tree after
		// the delete; their parents are revealed at the end.
		final ISelection viewerSelection = ((CustomJavaEditor)_editor).getJavaeditorPage().getJavalibTree().getTreeViewer().getSelection();
		
				selObj = selection.toArray();
				
				// Stops the whole action, deleting nothing, if any selected element is a source
				// root or a folder directly under a project, such as "lib" itself.
				for (int i = 0; i < selObj.length; i++) {
					
					if(selObj[i] instanceof PackageFragmentRoot){
						return;
					}
					if(selObj[i] instanceof IFolder){
						IFolder selected = (IFolder)selObj[i];
						if(selected.getParent() instanceof IProject){
							return;
						}
					}
				}
				
				IProject linkedProject = ((CustomJavaEditor)_editor).getNotesJavaElement().getLinkedProject();
				if(linkedProject.exists()){
					javaProject = JavaCore.create(linkedProject);
				}
				
				try {
					cpEntries = javaProject.getRawClasspath();
				} catch (JavaModelException e) {
					e.printStackTrace();
				}
				// Mutable copy of the raw classpath, so entries can be removed before the delete
				// and added back afterwards.
				ArrayList<IClasspathEntry> list = new ArrayList<IClasspathEntry>();
				for(IClasspathEntry cpe: cpEntries){
					list.add(cpe);
				}
				
				// Widened selection is computed before the superclass runs, so a nested reference
				// library folder is deleted together with its jar.
				final IStructuredSelection actualSelection = processNestedRefLibDelete(selection);		
				boolean needToBuild = false;
				for (int i = 0; i < selObj.length; i++) {
					if (selObj[i] instanceof IResource){
					    IResource deletedLibRes = (IResource) selObj[i];
						prj = deletedLibRes.getProject();
						IResource file = deletedLibRes;
						// Project-relative prefix test: "archive/x.jar" lies under "archive",
						// while "lib/x.jar" does not.
						if (prj.getFolder("archive").getProjectRelativePath().isPrefixOf(((IResource) selObj[i]).getProjectRelativePath())){
							// Built with the same path and exported flag as the expected entry, so
							// List.remove finds it through equals; if no equal entry exists
							// nothing is removed. The classpath is rewritten after each removal.
							IClasspathEntry cpEntryToRemove = JavaCore.newLibraryEntry(file.getFullPath(), null, null, new IAccessRule[0], new IClasspathAttribute[0], true);
							list.remove(cpEntryToRemove);
							needToBuild = true;
							try {
								javaProject.setRawClasspath(list.toArray(new IClasspathEntry[list.size()]), null);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
				
				// The build runs only when at least one archive entry was taken off the classpath.
				if(needToBuild){
					try {
						prj.build(IncrementalProjectBuilder.FULL_BUILD, null);
					} catch (CoreException e) {
						//TODO: log problems
						e.printStackTrace();
					}
				}
				
				super.run(actualSelection);

				IStructuredSelection nodeSelection = ((IStructuredSelection)viewerSelection);
				// Each tree path loses its last segment, so the reveal targets the parent node of
				// each deleted element.
				if (nodeSelection instanceof TreeSelection) {
					TreeSelection treeSel = (TreeSelection)nodeSelection;
					TreePath[] treePaths = treeSel.getPaths();
					for(int i=0; i<treePaths.length; i++) {
						TreePath tp = treePaths[i];
						
						if (tp.getSegmentCount() > 0) {
							// drop the last segment of the path
							treePaths[i] = createTreePath(tp);
						}
					}
					final TreeSelection treeSelection =
						new TreeSelection(treePaths, treeSel.getElementComparer());
					nodeSelection = treeSelection;
				}
				boolean refLibRemoved = false;
				for (int i = 0; i < selObj.length; i++) {
					IResource deletedElemRes = null;
					IResource deletedLibRes = null;
					if(selObj[i] instanceof IResource){
						deletedElemRes = ((IResource) selObj[i]);
						deletedLibRes = deletedElemRes;
					}
					if(selObj[i] instanceof IJavaElement){
						deletedElemRes = ((IJavaElement) selObj[i]).getResource();
						deletedLibRes = deletedElemRes;
					}
					// A resource that no longer exists was deleted; if its parent folder is named
					// "lib" in any case, it was a reference library.
					if(deletedLibRes != null && !deletedLibRes.exists()){
						//Let the Designer project know that a Ref Lib has been deleted
						if(deletedLibRes.getParent().getName().equalsIgnoreCase("lib")){
						String errorImportingJavaLib = deletedLibRes.getName();
						// For example, "mylib.jar" becomes "mylib"; names without ".jar" are kept
						// as they are.
						if(errorImportingJavaLib.endsWith(".jar")){
							errorImportingJavaLib = new Path(errorImportingJavaLib).removeFileExtension().toString();
						}
						NotesJavaProject notesJavaElement = ((CustomJavaEditor)_editor).getNotesJavaElement();
						// Prefers the Designer name of the referred resource and falls back to the
						// file's base name.
						String refLibName = NsfUtil
								.getDesignerNameForReferredResource(notesJavaElement.getDesignerProject(), errorImportingJavaLib);
						if(refLibName==null){
							refLibName = errorImportingJavaLib;
						}
						notesJavaElement.notifyRefLibDelete(refLibName);
						refLibRemoved = true;
						ArrayList<IResource> cpEntryToRemove = new ArrayList<IResource>();
						cpEntryToRemove.add(deletedLibRes);
						ArrayList<IPath> srcPathToRemove = new ArrayList<IPath>();
						// The matching source jar is expected at <lib jar
						// location>/RefLibSrc/<refLibName>.jar and is removed from the build path
						// together with the jar.
						srcPathToRemove.add(notesJavaElement.getLibJarLocation().append("RefLibSrc").append(refLibName+".jar"));
						((CustomJavaEditor)_editor).getEditorController().removeLibraryEntryToProjectBuildPath(cpEntryToRemove, srcPathToRemove);
					}
					}else 
					if(selObj[i] instanceof IResource){
						IProject prj = deletedElemRes.getProject();
						IResource file = deletedElemRes;
						if (prj.getFolder("archive").getProjectRelativePath().isPrefixOf(((IResource) selObj[i]).getProjectRelativePath())){
							IClasspathEntry cpEntry = JavaCore.newLibraryEntry(file.getFullPath(), null, null, new IAccessRule[0], new IClasspathAttribute[0], true);
							list.add(cpEntry);
							try {
							javaProject.setRawClasspath(list.toArray(new IClasspathEntry[list.size()]), null);
							prj.build(IncrementalProjectBuilder.FULL_BUILD, null);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}
				}
				
				// The reorder job is scheduled only if a reference library was removed; the
				// project build runs whenever a controller is present.
				if(_editorController!=null){
					if(refLibRemoved){
						_editorController.scheduleBuildReorderJob();
					}
					_editorController.doBuildProject();
				}
			//if the content changes then reflect them in the tree
				final IStructuredSelection revealSelection = nodeSelection;
				// asyncExec runs the reveal on the UI thread after the current event is done, once
				// the tree has caught up with the deletion.
				fDisplay = JavaPlugin.getActiveWorkbenchWindow().getShell().getDisplay();
				fDisplay.asyncExec(new Runnable() {
					public void run() {
						((CustomJavaEditor)_editor).selectReveal(revealSelection);
					}
				});
		JavaLibLoggerUtil.traceExit(clazz, "run");
	}
	
	// The superclass sets the enabled state first; this can only disable it further, judging by
	// the first selected element alone. The reserved folders "lib", "src", "res" and "archive"
	// (and a "src" source root) cannot be deleted.
	public void selectionChanged(IStructuredSelection selection) {
		 super.selectionChanged(selection);
		 
		 if(selection instanceof StructuredSelection)
		 {
			 Object element = ((StructuredSelection) selection).getFirstElement();
			 if(element instanceof IResource){
				 String imageName = ((IResource)element).getName();
				 if(imageName.equalsIgnoreCase("lib") || 
						 	imageName.equalsIgnoreCase("src") ||
						 	imageName.equalsIgnoreCase("res") ||
						 	imageName.equalsIgnoreCase("archive")){
					 setEnabled(false);
				 }
			 }else if(element instanceof IPackageFragmentRoot){
				 IPackageFragmentRoot fileFolder = (IPackageFragmentRoot)element;
				 if(fileFolder.getResource().getName().equalsIgnoreCase("src")){
					 setEnabled(false);
				 }
			 }
		 }
		 
	 }
	
	// Looks for the first selected file directly inside the linked project's "lib" folder that has
	// a sibling folder with the file's base name, e.g. lib/abc.jar and lib/abc. It returns the
	// original selection plus that folder's members and the folder itself. If members() throws,
	// the folder and its members are left out. With no such file, the selection is returned
	// unchanged.
	private IStructuredSelection processNestedRefLibDelete(IStructuredSelection selection) {
		for(int i=0; i<selObj.length; i++) {
			if(selObj[i] instanceof IFile) {
				IFile file = (IFile)selObj[i];
				IFolder libFolder = getLinkedProject().getFolder("lib");
				if(file.getParent().equals(libFolder)){
					IFolder lib = (IFolder)file.getParent();
					IPath p = file.getProjectRelativePath();
					String fname = p.removeFileExtension().lastSegment();
					IFolder noteRefLibFolder = lib.getFolder(fname);
					if(noteRefLibFolder.exists()) {
						List list = selection.toList();
						List copy = new ArrayList(list);
						try {
							copy.addAll(Arrays.asList(noteRefLibFolder.members()));
							copy.add(noteRefLibFolder);
						}
						catch(CoreException ex) {
							ex.printStackTrace();
						}
						
						return new StructuredSelection(copy);
					}
					
				}
			}
		}
		
		return selection;
	}
	
	 IProject getLinkedProject(){
		return ((CustomJavaEditor)_editor).getLinkedProject();
	 }
	 
	 // Copies every segment but the last; a path with one segment becomes an empty path. Callers
	 // only pass paths with at least one segment.
	 private TreePath createTreePath(TreePath tp) {
		 int count = tp.getSegmentCount();
		 Object[] seg = new Object[count-1];
		 for(int i=0; i<count-1; i++) {
			 seg[i] = tp.getSegment(i);
		 }
		 return new TreePath(seg);
	 }
}
