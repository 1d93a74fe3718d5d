/*
 * Watches an Eclipse resource-change walk for one Java library editor. It records which projects
 * were added or removed, and which jar or zip files appeared in or left the linked project's
 * archive folder (or, for removals, its lib folder). It also tracks whether the editor's content
 * should count as changed. The controller supplies the editor, the Notes project and the linked
 * project. The caller walks a delta with this visitor, then reads the lists and the change status
 * through the getters. The four lists are only ever appended to. The change status can be reset
 * with setResourceChangeStatus.
 */
package com.ibm.designer.domino.javalib.editor;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.jni.NotesJavaProject;
import com.ibm.designer.domino.ide.resources.jni.NotesJavaWSProvider;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.javalib.actions.RefactorOperation;
import com.ibm.designer.domino.preferences.DominoPreferenceManager;

import java.util.ArrayList;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.widgets.Display;

class ResourceDeltaVisitor implements IResourceDeltaVisitor {
    private ArrayList<IResource> addedResources = null;
    private ArrayList<IResource> removedResources = null;
    private ArrayList<IProject>  addedPrjs = null;
    private ArrayList<IProject>  removedPrjs = null;

    private boolean dirtyFlag;
    private String EXTN_JAR = "jar"; //$NON-NLS-1$
    private String EXTN_ZIP = "zip"; //$NON-NLS-1$
    
    JavaLibEditorController controller;
    private CustomJavaEditor _editor;
    private NotesJavaProject nJavaProject;
    private boolean saveParentWithEditor;
    /**
     * The save-with-editor preference is created with a false default if it is absent, then read
     * once here. A later change to the preference does not affect an existing visitor.
     */
    ResourceDeltaVisitor(JavaLibEditorController controller) {
        addedResources = new ArrayList<IResource>();
        removedResources = new ArrayList<IResource>();
        addedPrjs = new ArrayList<IProject>();
        removedPrjs = new ArrayList<IProject>();
        this.controller = controller;
        this._editor =  this.controller.getCustomJavaEditor();
        nJavaProject = this.controller.getNotesJavaProject();
        DominoPreferenceManager mgr = DominoPreferenceManager.getInstance();
        if(! (mgr.getPreferenceStore().contains("domino.prefs.keys.jlib.saveparent.witheditor"))){ //$NON-NLS-1$
			  mgr.setValue("domino.prefs.keys.jlib.saveparent.witheditor", Boolean.toString(false)); //$NON-NLS-1$
		  }
		  if(mgr.getBooleanValue("domino.prefs.keys.jlib.saveparent.witheditor", false)) { //$NON-NLS-1$
			  saveParentWithEditor = true;
		  }
    }

      /**
       * Returning true at the end makes Eclipse continue into child deltas. Each project is
       * recorded once, because of the contains checks.
       */
      public boolean visit(IResourceDelta delta) throws CoreException {
          IResource resource = delta.getResource();
          if(resource.getType() == IResource.PROJECT && delta.getKind() == IResourceDelta.ADDED) {
        	  if(!(addedPrjs.contains((IProject)resource))) {
        		  addedPrjs.add((IProject)resource);
        	  }
          }
          if(resource.getType() == IResource.PROJECT && delta.getKind() == IResourceDelta.REMOVED) {
        	  if(!(removedPrjs.contains((IProject)resource))) {
        		  removedPrjs.add((IProject)resource);
        	  }
          }
          // Files count only when the controller says the change touches the parent or referenced
          // projects. The archive and lib folders are resolved up front for the add and remove
          // branches below.
          if (resource.getType() == IResource.FILE) {
        	  IFolder folder = controller.getLinkedJavaProject().getFolder("archive"); //$NON-NLS-1$
        	  IFolder libfolder = controller.getLinkedJavaProject().getFolder("lib"); //$NON-NLS-1$
              if(controller.IsResChangeAffectingParentOrRefProjects(resource)) {
            	  // The WSDL file is handled separately. For every other file, only content
            	  // changes (not marker or move flags) to .java files, matched case-insensitively,
            	  // matter.
            	  if (!resource.equals(nJavaProject.getWsdlFile())) {
            		  int sDelta = delta.getFlags();
            		  if ((sDelta & IResourceDelta.CONTENT) != 0) {
            		  if (StringUtil.equalsIgnoreCase(resource.getFileExtension(),"Java") //$NON-NLS-1$
            				  ){
            			  // With the preference on and no refactor running, the editor is saved
            			  // directly. It goes through Display.asyncExec because resource
            			  // notifications may arrive on a non-UI thread and SWT editor calls need
            			  // the UI thread. Otherwise only the flag is set for the caller.
            			  if(!(RefactorOperation.refactorOperationinProgress) && saveParentWithEditor){
            				  Display.getDefault().asyncExec(new Runnable() {
            					  @Override
            					  public void run() {  
            						  _editor.setDirty(true);
            						  _editor.doSave(new NullProgressMonitor());
            					  }
            				  });

            			  }else {

            				  dirtyFlag = true;
            			  }
            		  }
            		  }
            	  } else{
            		  if (controller.getNotesJavaProject() instanceof NotesJavaWSProvider) {
            			  if((delta.getFlags() & IResourceDelta.CONTENT) != 0) {
            				  NotesJavaWSProvider nJWSProvider = (NotesJavaWSProvider) controller.getNotesJavaProject();
            				  // Content changes caused by the provider's own save or regeneration
            				  // refresh are ignored, so the editor is not told its WSDL was
            				  // updated by itself.
            				  if(!(nJWSProvider.isWebServicesSaveOperation() || nJWSProvider.isRegenUpdateRefresh())) {
            				    	_editor.setWSDLFileUpdated(true);
            				  }
            			  }
            		  }
            	  }
            	  // Every added or removed file sets the flag, whatever its type. Only jar or zip
            	  // files under the archive folder are kept and reported to the project, with
            	  // their path relative to that folder.
            	  if (delta.getKind() == IResourceDelta.ADDED) {

            		  dirtyFlag = true;
            		  if (isRsrcAllowed(resource)) {
            			  if (folder.getFullPath().isPrefixOf(resource.getFullPath())) {
            				  addedResources.add(resource);
            				  IPath rsrcPathRelativeToArchiveFolder = NsfUtil.makeRelative(folder.getFullPath(), resource.getFullPath());
            				  nJavaProject.notifyArchiveImported(rsrcPathRelativeToArchiveFolder.toString());
            			  }			
            		  }
            	  } else if (delta.getKind() == IResourceDelta.REMOVED) {

            		  dirtyFlag = true;

            		  if (resource.getType() == IResource.FILE) {
            			  if (isRsrcAllowed(resource)) {
            				  // Unlike additions, removals also count jar or zip files under the
            				  // lib folder.
            				  if (folder.getFullPath().isPrefixOf(resource.getFullPath()) || libfolder.getFullPath().isPrefixOf(resource.getFullPath())) {
            					  removedResources.add(resource);
            				  }
            			  }
            		  }

            	  }

              }
          }
          return true;
      }
      /**
       * Matches the extension case-insensitively, so "x.JAR" and "y.Zip" pass. A file with no
       * extension yields null and is rejected.
       */
      private boolean isRsrcAllowed(IResource resource) {
          String rsrcExtn = resource.getFileExtension();
          if ((rsrcExtn == null)) {
              return false;
          }
          if (rsrcExtn.equalsIgnoreCase(EXTN_JAR) || rsrcExtn.equalsIgnoreCase(EXTN_ZIP)) {
              return true;
          } else {
              return false;
          }
      }  

      public ArrayList<IResource> getAddedResources() {
          return addedResources;
      }
      
      public ArrayList<IResource> getRemovedResources() {
          return removedResources;
      }
      public ArrayList<IProject> getAddedPrjs() {
          return addedPrjs;
      }
      
      public ArrayList<IProject> getRemovedPrjs() {
          return removedPrjs;
      }

      /**
       * True once any qualifying Java content change, addition or removal was seen since
       * construction or the last reset.
       */
      public boolean getResourceChangeStatus() {
          return dirtyFlag;
      }

      public void setResourceChangeStatus(boolean flag) {
          dirtyFlag = flag;
      }
      
}
