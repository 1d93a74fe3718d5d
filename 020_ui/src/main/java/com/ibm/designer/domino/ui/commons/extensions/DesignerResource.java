package com.ibm.designer.domino.ui.commons.extensions;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.DeskPropConstants;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.extensions.DesignerDesignElement;
import com.ibm.designer.domino.ide.resources.extensions.DesignerException;
import com.ibm.designer.domino.ide.resources.extensions.DesignerProject;
import com.ibm.designer.domino.ide.resources.ipc.NsfDbInfo;
import com.ibm.designer.domino.ide.resources.ipc.NsfPropertyProvider;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.project.DominoProjectCreationJob;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.domino.ui.commons.DesignerUIResource;
import com.ibm.designer.domino.ui.commons.ResourceHandler;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.ProjectResourceUtil;
import com.ibm.workplace.noteswc.NotesViewContext;
import com.ibm.workplace.noteswc.editors.NotesEditorPart;

import java.util.HashMap;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ide.ResourceUtil;

/**
 * Helpers that map workspace resources, selections and editors to designer objects. The TYPE_
 * values are metamodel designator names, which the property tests accept in full or by the part
 * after the last dot.
 */
public class DesignerResource {
	public static final String TYPE_AGENT="metamodel.agents";
	public static final String TYPE_SHAREDCOL="metamodel.columns";
	public static final String TYPE_SHAREDFIELD="metamodel.fields";
	public static final String TYPE_FOLDER="metamodel.folders";
	public static final String TYPE_FORM="metamodel.forms";
	public static final String TYPE_NAVIGATOR="metamodel.navigators";
	public static final String TYPE_OUTLINE="metamodel.outlines";
	public static final String TYPE_PAGE="metamodel.pages";
	public static final String TYPE_SUBFORM="metamodel.subforms";
	public static final String TYPE_VIEW="metamodel.views";
	public static final String TYPE_XPAGE="metamodel.xpages";

	public static final String TYPE_FRAMESET="metamodel.framesets";
	public static final String TYPE_COMPONENTS="metamodel.iwidgets";
	public static final String TYPE_COMPAPP="metamodel.compositeapplications";
	public static final String TYPE_DBSCRIPT="metamodel.databasescript";
	public static final String TYPE_DATACONNECTION="metamodel.dataconnections";
	public static final String TYPE_ICONNOTE="metamodel.icon";
	public static final String TYPE_FILE="metamodel.files";
	public static final String TYPE_IMAGE="metamodel.images";
	public static final String TYPE_STYLESHEET="metamodel.stylesheets";
	public static final String TYPE_APPLET="metamodel.applets";
	public static final String TYPE_USINGDOC="metamodel.usingdocument";
	public static final String TYPE_ABOUTDOC="metamodel.aboutdocument";
	public static final String TYPE_DBPROPS="metamodel.applicationproperties";
	public static final String TYPE_CUSTOMCTRL="metamodel.customcontrols";
	public static final String TYPE_SHAREDACTION="metamodel.sharedactions";
	public static final String TYPE_SCRIPTLIB="metamodel.scriptlibraries";
	public static final String TYPE_WIRINGPROPS="metamodel.wiringproperties";
	public static final String TYPE_DAV="metamodel.db2accessviews";
	public static final String TYPE_WEBSERVICE="metamodel.webserviceproviders";
	public static final String TYPE_WSCONSUMER="metamodel.webserviceconsumers";
    public static final String TYPE_THEME = "metamodel.themes";

  public static final String TYPE_JAVAFILE             = "metamodel.javafile";
  public static final String TYPE_JAVAJAR              = "metamodel.javajar";
	/**
	 * @param resource	An IResource that is presumed to correspond to a DesignerDesignElement that is being UI-speed managed 
	 * 					under a Domino project.  IFolder or IDominoDesignerProject resources are not expected to be submitted for this
	 * 					API.
	 * @return	The DesignerDesignElement that fronts the submitted IResource.
	 * <p>
	 * 			If the resource does not exist beneath a domino project or it is not a DesignerDesignElement,
	 * 			then a null will be returned.
	 */
	public static DesignerDesignElement getDesignElement(final IResource _resource) {
		NotesDesignElement note= DominoResourcesPlugin.getNotesDesignElement(_resource);
		if (note!=null) {
			return (DesignerDesignElement)(note).getAdapter(DesignerDesignElement.class);
		}
		return null;
	}

	/**
	 * 
	 * @param project	The project that is presumed to represent a designer project
	 * @return	The DesignerProject that fronts the designer project.
	 * <p>
	 * 			If the corresponding designer project does not exist, then null will be returned.
	 * 
	 */
	public static DesignerProject getDesignerProject(IProject project) {
		ICommonDesignerProject dp = ProjectResourceUtil.getDesignerProject(project);
		if (dp instanceof DesignerProject)
			return (DesignerProject)dp;
		else
			return null;
	}
	
	/**
	 * 
	 * @param _selection	An ISelection that typically corresponds to a currently selection state within the workspace.
	 * 
	 * @return	Will return a DesignerDesignElementSelection
	 * <p>
	 */
	public static DesignerDesignElementSelection getDesignerSelection(final ISelection _selection) {
		return DesignerUIResource.getDesignerSelection(_selection, false);
	}

	
	/**
	 * @param partEditor	The current active, but not necessary visible, EditorPart
	 * <p>
	 * 						If the editor is not exclusive to NSF resources, it is possible to get an 
	 * 						IFile instead of an DesignerDesignElement being returned
	 * @return 				An IFile that may or may not implement an DesignerDesignElement.
	 * <p>
	 * 						If the IFile is an instance of an DesignerDesignElement, then it can be 
	 * 						be cast appropriately
	 */
	public static IResource getResourceFromEditor(final IEditorPart partEditor) {
		// A NotesEditorPart with a context is resolved from its URL and design type, and that
		// result is returned even when it is null. Other editors fall back to the file of their
		// editor input.
		IResource file=null;
		if( partEditor instanceof NotesEditorPart )
		{
			NotesViewContext ctx= ((NotesEditorPart)partEditor).getContext();
			if( null != ctx )
			{
				return DominoResourcesPlugin.getResource( ctx.getUrlWithPath(), ctx.getDesignType());
			}
		}
		// The instanceof test also turns a null editor into a null result.
		if (partEditor instanceof IEditorPart) {
			file = ResourceUtil.getFile(partEditor.getEditorInput());
		}
		return file;
	}
	
	/**
	 * Auto-building is switched off for the whole call, so no build runs while the project is
	 * created, and it is restored in finally. Returns null when no project was created. Failures
	 * while toggling auto-building or running the workspace operation are only printed. An IPC
	 * failure while reading properties becomes a DesignerException.
	 */
	public static DesignerProject openDesignerProject(String serverName, String nsfPath) throws DesignerException  {
		boolean saved= NsfUtil.isAutoBuilding();
		try {
			try {
				if(saved)
					NsfUtil.setAutoBuilding(false);
			} catch (CoreException e) {
				e.printStackTrace();
			}
			IDominoDesignerProject dp=null;
			String prumdbdata = null;
			// For "Local" the path is used as is. Otherwise it is prefixed UNC-style, e.g. server
			// Srv and apps\db.nsf give \\Srv\apps\db.nsf.
			if(StringUtil.equals(serverName, "Local")){
				prumdbdata= nsfPath;
			}else{
				prumdbdata= "\\\\" + serverName + "\\" + nsfPath;
			}
			// The empty title and locale apply only until the database properties are read below.
			String title = "";
			String locale = "";
			NsfDbInfo dbInfo = new NsfDbInfo(serverName, nsfPath, title, locale, prumdbdata);
			DominoProjectCreationJob job = new DominoProjectCreationJob(dbInfo);
			// Running the job inside a workspace operation batches its resource changes into one
			// notification. The job runs synchronously, without a progress monitor.
			IWorkspaceRunnable operation = new IWorkspaceRunnable() {
				public void run(IProgressMonitor monitor) throws CoreException {
					job.run( null );
				}
			};
			try {
				ResourcesPlugin.getWorkspace().run(operation, null);
			} catch (CoreException e1) {
				e1.printStackTrace();
			}

			// Null when creation failed. The property query and refresh are then skipped, and null
			// is returned.
			dp = job.getDesignerProject();

			if (dp !=null) {
				NsfPropertyProvider prop_provider = new NsfPropertyProvider(dp.getDatabaseSelectableObject());
				HashMap databaseprops = null;
				try {
					if(prop_provider !=null) {
						// Both properties are requested in one call, and the reply map is keyed by
						// the same ids.
						String[] propID = {"13",DeskPropConstants.DB_PROP_INFO_TITLE };
						prop_provider.setPropertyIds(propID);
						prop_provider.setAction("getProperty");
						databaseprops = ((HashMap) prop_provider.performIPCSendOperationInSameThread());
					}
				} catch (IPCException e1) {
					e1.printStackTrace();
					throw new DesignerException(ResourceHandler.getString("DesignerResource.openDesignerProjectoperationfaile"));
				}
				// With no reply map, the project keeps its initial info and is not refreshed.
				if (databaseprops !=null) {
					// Extract the dbprops from the returned map databaseprops
					String notetemplate = (String) databaseprops.get("13");
					String dbtitle =(String) databaseprops.get(DeskPropConstants.DB_PROP_INFO_TITLE);
				    dp.setNsfDbInfo(new NsfDbInfo(serverName,nsfPath, dbtitle,notetemplate, prumdbdata));
		            ((DesignerProject) dp).refresh();
				}
			}

			return(DesignerProject) dp;
		} finally {
			// Restored only if it was on at entry, so a caller that had disabled auto-building
			// keeps it off.
			if(saved)
				try {
					NsfUtil.setAutoBuilding(true);
				} catch (CoreException e) {
					e.printStackTrace();
				}
		}
	}

}
