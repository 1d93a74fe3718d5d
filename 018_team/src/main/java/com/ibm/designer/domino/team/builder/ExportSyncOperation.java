/*
 * Exports one design element from the NSF-backed project into its associated on-disk project,
 * writing a file only when its content differs from what is already there. initContext must run
 * first; it copies the files, folder, designer project and shared visited-action list out of the
 * context that performSync and its helpers read. When dasie is set, performSync first tries to
 * export by UNID through SCMSyncAction and falls back to the regular export if that throws
 * NsfException. The regular export creates the disk project and parent folders, then writes raw
 * content, DXL, a .metadata companion, the root plugin.xml or a shared action, each write wrapped
 * in listener pre/post export calls. For database.properties and .metadata files, an XML
 * comparison that ignores volatile nodes and attributes decides whether a rewrite is needed.
 */
package com.ibm.designer.domino.team.builder;

import com.ibm.commons.util.StringUtil;
import com.ibm.commons.util.io.ByteStreamCache;
import com.ibm.commons.xml.DOMUtil;
import com.ibm.commons.xml.XMLException;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.jni.NotesParentAction;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.team.ResourceHandler;
import com.ibm.designer.domino.team.action.SCMSyncAction;
import com.ibm.designer.domino.team.util.SyncUtil;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.eclipse.core.internal.resources.ProjectDescription;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * 
 * Represents file synchronization operation for exporting updated files from NSF.
 */
public class ExportSyncOperation implements ISyncOperation {

	IDominoDesignerProject designerProject     =null;
	/**
	 * Taken from the context, so it is shared across operations; updateSharedAction adds each
	 * parent action it exports so the same action is not exported twice in that context.
	 */
	ArrayList <NotesParentAction> visitedActions=null;
	IFile nsfFile;
	IFile diskFile;
	IFolder nsfFolder;
	/**
	 * True only when an ExportActionContext arrives with dasie false; it makes canExport and
	 * performSync work on nsfFolder instead of nsfFile.
	 */
	boolean isSharedAction=false;
	/**
	 * When true, performSync first exports by UNID through SCMSyncAction before any of the regular
	 * export logic runs.
	 */
	boolean dasie=false;
	
	private ExportContext _ctx;	
	
	String unid ="";
	/**
	 * Filled by findNoteId; zero means no design element or no note id was found.
	 */
	private int noteId = 0;
	
	IMetaModelDescriptor actionMmd = MetaModelRegistry.getInstance().lookupModel("metamodel.sharedactions"); //$NON-NLS-1$
	IPath actionPath = MetaModelRegistry.getInstance().getMetaModelCategoryPath(actionMmd);
	
	/**
	 * Must be called before performSync. The cast throws ClassCastException unless ctx is an
	 * ExportContext. For an ExportActionContext, dasie is overwritten with that context's value
	 * and nsfFolder is set; otherwise nsfFolder stays null.
	 */
	public void initContext(ISyncContext ctx) {
		_ctx = (ExportContext)ctx;
		designerProject = _ctx.designerProject;
		visitedActions = _ctx.visitedActions; 
		nsfFile = _ctx.nsfFile;
		diskFile = _ctx.diskFile;
		dasie = (_ctx.dasie);
		if (ctx instanceof ExportActionContext) {
			if(!(((ExportActionContext)ctx).dasie)) {
				isSharedAction = true;
			}
			dasie = (((ExportActionContext)ctx).dasie);
			nsfFolder = ((ExportActionContext)ctx).nsfFolder;
		}
	}
	
	/**
	 * Returns OK when nothing needed exporting and CANCEL when the UNID path has neither a file
	 * nor a folder. Otherwise it returns a MultiStatus that collects errors from both the content
	 * and the metadata writes; it keeps OK severity when no error was added.
	 */
	public IStatus performSync(IProgressMonitor mon) throws CoreException {

		if (dasie) {
			// on an NsfException, fall back to the regular export below
			try {
				IResource nsfResource = null;
				// The UNID path needs at least one resource to look up a UNID from.
				if ((nsfFile == null) && (nsfFolder == null)) return Status.CANCEL_STATUS;
				// Without a file, only a folder whose project-relative path ends in "Shared
				// Actions" can be exported by UNID.
				if ((nsfFile == null) && (!nsfFolder.getProjectRelativePath().toString().endsWith("Shared Actions"))) return Status.CANCEL_STATUS;

				if (nsfFile != null) {
					nsfResource = nsfFile;
				} else {
					nsfResource = nsfFolder;
				}
				unid = SyncUtil.getUnidForNsfFile(nsfResource);
				SCMSyncAction scmAction = new SCMSyncAction(DominoResourcesPlugin.getDominoDesignerProject(nsfResource.getProject()), diskFile.getProject());
				scmAction.ExportFileByUnid(unid);
				if (nsfFile != null) {
					SyncUtil.setSyncTimestamp(nsfFile);
				} else {
					NotesDesignElement ndc = DominoResourcesPlugin.getNotesDesignElement(nsfFolder);
					SyncUtil.setSyncTimestamp(nsfFolder, ndc.getFileInfo().getLastModified());
				}
				// Refreshes the whole disk project so the files SCMSyncAction wrote become visible
				// to the workspace; without it, the exists() check below and the physical-file
				// lookup could miss them.
				diskFile.getProject().refreshLocal(IResource.DEPTH_INFINITE, null);
				// A .yml disk file is flagged directly. For anything else, the UNID maps are
				// rebuilt so getPhysicalFile can locate the file that was written for this
				// resource, which may not be diskFile.
				if ("yml".equals(diskFile.getFileExtension()) && diskFile.exists()) SyncUtil.setModifiedBySync(diskFile);
				else {
					SyncUtil.buildProjectUNIDMaps(nsfResource.getProject(), diskFile.getProject());
					IFile unidFile= SyncUtil.getPhysicalFile(
							DominoResourcesPlugin.getDominoDesignerProject(nsfResource.getProject()), nsfResource);
					if (unidFile != null && unidFile.exists()) SyncUtil.setModifiedBySync(unidFile);
				}

				return Status.OK_STATUS;
			} catch (NsfException e) {
				e.printStackTrace();
			}
		}

		
		if (canExport()) {
			// Shared actions are keyed by their folder, and every other element by its file.
			IResource sr = isSharedAction?nsfFolder:nsfFile;
			String message = StringUtil.format(ResourceHandler.getString("ExportSyncOperation.Exporting0"), sr.getProjectRelativePath()); //$NON-NLS-1$
			mon.setTaskName(message);			
			NotesDesignElement ndc = DominoResourcesPlugin.getNotesDesignElement(sr);
			// With no design element behind the resource, nothing is written and the sync still
			// reports OK.
			if (ndc == null) return Status.OK_STATUS;
			
			if (isSharedAction) {
				updateSharedAction(nsfFolder, diskFile, mon);
				return Status.OK_STATUS;
			}
			
			int mode = 0;		 						
			
			MultiStatus status =null;	
			boolean copied=false;
			// copied is true for elements that have a metamodel other than web content and no
			// metadata file; those are written as DXL. Elements with a metadata file are written
			// as raw content plus a separate .metadata file below.
			if(ndc.getMetaModel() !=null && !StringUtil.equals(ndc.getMetaModelID(), "metamodel.webcontent")) {
					copied=SyncUtil.hasMetadataFile(ndc)?false:true;
			}
			
			// The disk project and every parent folder must exist before create or setContents is
			// called on diskFile.
			createParent(nsfFile, mon);

			//Special-case the Project Properties (aka plugin.xml)
			if ((nsfFile.getProjectRelativePath().segmentCount() == 1) && (StringUtil.equals(nsfFile.getName(), "plugin.xml"))) { //$NON-NLS-1$
				updatePluginMetafile(nsfFile, diskFile, mon);
				return Status.OK_STATUS;				
			}
			else {
				// Collects failures so that an error on the content file does not stop the
				// metadata export below.
				status = new MultiStatus("com.ibm.designer.domino.team", 1, ResourceHandler.getString("ExportSyncOperation.Error"), null);
				try {										
					boolean changed = false;
					//if the file doesn't already exist on disk, create it
					if (!diskFile.exists()) {
							if(!copied){
								// A listener can veto the export by returning false; then nothing
								// is created, changed stays false and no sync flags are set.
								if (SyncListenerRegistry.getInstance().doPreExport(nsfFile, diskFile, _ctx)) {
									// Mode 0 is passed unchanged to every fetch in this method.
									diskFile.create(ndc.fetchSyncContent(mode,mon), true, mon);
									SyncListenerRegistry.getInstance().doPostExport(nsfFile, diskFile, _ctx);
									changed = true;
									SyncUtil.logToConsole(StringUtil.format(ResourceHandler.getString("ExportSyncOperation.Createdfileondisk0"), diskFile)); //$NON-NLS-1$
								}
							}else{
								changed = createDxlFile(nsfFile,ndc.fetchSyncContent(mode,mon), diskFile,mon);
							}	
					//otherwise, overwrite it
					} else {
						if(!copied){
							changed = updateContentFile(nsfFile,ndc.fetchSyncContent(mode,mon), diskFile,mon);
						}else{
							changed = updateDxlFile(nsfFile,ndc.fetchSyncContent(mode,mon), diskFile,mon);
						}
					}					
					
					//set the sync flag on the nsf file
					if (changed) {
						// The NSF timestamp and the disk flag are set together so neither side
						// sees the other as newly modified on the next sync.
						SyncUtil.setSyncTimestamp(nsfFile);
						SyncUtil.setModifiedBySync(diskFile);
					}
				} catch (CoreException e) {
					status.add(e.getStatus());
					SyncUtil.logErrorToConsole(StringUtil.format(ResourceHandler.getString("ExportSyncOperation.Errorexporting0"), diskFile), e); //$NON-NLS-1$
				} catch (NsfException n) {
					status.add(new Status(Status.ERROR,"com.ibm.designer.domino.team", n.getLocalizedMessage(),n));
					SyncUtil.logErrorToConsole(StringUtil.format(ResourceHandler.getString("ExportSyncOperation.Errorexporting0.1"), diskFile), n); //$NON-NLS-1$
				}
		
				//if this design elements also has a metadata file, bring it as well
				if (SyncUtil.hasMetadataFile(ndc)) {					
					
					// The companion file's path is the NSF project-relative path plus ".metadata"
					// inside the disk project, so "Forms/Main.form" becomes
					// "Forms/Main.form.metadata".
					IPath diskFilePath = nsfFile.getProjectRelativePath();
					diskFilePath = diskFilePath.addFileExtension("metadata");
					IFile diskFile2 = diskFile.getProject().getFile(diskFilePath);
					
					try {
						boolean changed = false;
						//if the file doesn't already exist on disk, create it
						if (!diskFile2.exists()) {							
							changed = createDxlFile(nsfFile,ndc.fetchMetadata(mode,mon), diskFile2,mon);
						//otherwise, overwrite it
						} else {
							changed = updateDxlFile(nsfFile,ndc.fetchMetadata(mode,mon), diskFile2,mon);
						}
						
						if (changed) {
							SyncUtil.setModifiedBySync(diskFile2);
						}
					} catch (CoreException e) {
						status.add(e.getStatus());
						SyncUtil.logErrorToConsole(StringUtil.format(ResourceHandler.getString("ExportSyncOperation.Errorexporting0.2"), diskFile2), e); //$NON-NLS-1$
					} catch (NsfException n) {
						status.add(new Status(IStatus.ERROR,"com.ibm.designer.domino.team", n.getLocalizedMessage(),n));
						SyncUtil.logErrorToConsole(StringUtil.format(ResourceHandler.getString("ExportSyncOperation.Errorexporting0.3"), diskFile2), n); //$NON-NLS-1$
					}	

				}
				// Returned even when empty, in which case it carries OK severity.
				return status;
			}
		}		 	
		
		return Status.OK_STATUS;
	}
	
	/**
	 * A shared action only needs its folder to exist. Any other element needs a non-null, existing
	 * and accessible NSF file, and SyncUtil.canSync must approve the file pair.
	 */
	private boolean canExport() {
		if (isSharedAction) {
			if (!nsfFolder.exists()) return false;
			else return true;
		}
				
		if ( (nsfFile == null) || (!nsfFile.exists()) || (!nsfFile.isAccessible() )) {
			return false;
		}
		if (!SyncUtil.canSync(nsfFile, diskFile, designerProject)) {
			return false;
		}
		return true;
	}
	
	/**
	 * Resolves the target path in the disk project, whose first segment names the project. It
	 * creates that project if it is missing, opens it, then creates each missing folder from the
	 * root downward. For "/odp/Forms/Sub/Main.form", xferPath is "Forms/Sub/Main.form" and folders
	 * "Forms" and then "Forms/Sub" are ensured. A file directly under the project root needs no
	 * folder.
	 */
	private void createParent(IResource nsf, IProgressMonitor mon) throws CoreException {
		
		IProject nsfProject = nsf.getProject();					
		IPath fullPath = getPhysicalPath(nsf);
		// A null path means the disk project could not be resolved, so the export fails as a
		// CoreException instead of writing to an unknown place.
		if (fullPath == null) throw new CoreException(new Status(IStatus.ERROR, "com.ibm.designer.domino.team", ResourceHandler.getString("ExportSyncOperation.Error"))); //$NON-NLS-1$ //$NON-NLS-2$
		//make sure the project exists
		IProject dxlProject = ResourcesPlugin.getWorkspace().getRoot().getProject(fullPath.segment(0));
		if (!dxlProject.exists()) {
			//get the current description from the source project
			ProjectDescription nsfDescription = (ProjectDescription)nsfProject.getDescription();
			//create an Eclipse project description for the cfg 
			IProjectDescription newCfgDesc = ResourcesPlugin.getWorkspace().newProjectDescription(dxlProject.getName());
			// The new disk project copies the build spec, comment, dynamic and static references
			// and natures from the NSF project's description.
			newCfgDesc.setBuildSpec(nsfDescription.getBuildSpec(true));
			newCfgDesc.setComment(nsfDescription.getComment());
			newCfgDesc.setDynamicReferences(nsfDescription.getDynamicReferences(true));
			newCfgDesc.setNatureIds(nsfDescription.getNatureIds(true));
			newCfgDesc.setReferencedProjects(nsfDescription.getReferencedProjects(true));
			//create the project
			dxlProject.create(newCfgDesc, mon);
		}
		if (!dxlProject.isOpen()) dxlProject.open(mon);
		//create the parent folder
		IPath xferPath = fullPath.removeFirstSegments(1);		
			if (xferPath.segmentCount() > 1) {				
				IPath folderPath = xferPath.removeLastSegments(1);
				if (folderPath.segmentCount() > 0) {				
					IContainer parent = dxlProject;
					for (int i = 0; i < folderPath.segmentCount(); i++) {
						IFolder current = parent.getFolder(new Path(folderPath.segment(i)));
						if (!current.exists()) {
							current.create(true, true, mon);
						}
						parent = current;
					}
				}
			}
		}
	
	/**
	 * Appends the resource's project-relative path to the full path of the disk project linked to
	 * designerProject: "/odp" plus "Forms/Main.form" gives "/odp/Forms/Main.form". Returns null if
	 * the disk project lookup throws.
	 */
	private IPath getPhysicalPath(IResource nsf) {
		
		IProject project = null;
		IPath workspacePath = null;
		try {
			project = SyncUtil.getAssociatedDiskProject(designerProject,false);
			workspacePath = project.getFullPath();
		} catch (CoreException e) {			
			e.printStackTrace();
			return null;
		}
		workspacePath = workspacePath.append(nsf.getProjectRelativePath()).makeAbsolute();
		return workspacePath;
	}
	
	/**
	 * Writes the NSF project properties to disk while keeping the bundle id already used on disk.
	 * The id defaults to the disk project's name and is replaced by the id attribute of an
	 * existing on-disk plugin root. The NSF copy is then rewritten with that id and serialized.
	 * This file is always written when the listeners allow it, with no content comparison.
	 */
	protected void updatePluginMetafile(IFile pluginFile, IFile onDisk, IProgressMonitor mon) throws CoreException {		
		String bundleId = onDisk.getProject().getName();
		
		//if the plugin.xml file already exists on disk, make sure not to overwrite the element id
		if (onDisk.exists()) {
			try {
				// A parse failure on the disk copy is only printed, and the project-name default
				// is kept.
				Document pluginDgn = DOMUtil.createDocument(onDisk.getContents());
				Element pluginDgnDoc = pluginDgn.getDocumentElement();
				if (StringUtil.equals(pluginDgnDoc.getNodeName(), "plugin")) { //$NON-NLS-1$
					bundleId = DOMUtil.getAttributeValue(pluginDgnDoc, "id"); //$NON-NLS-1$
				}
			} catch (XMLException e) {
				e.printStackTrace();
			}
		}
							
		//if the incoming design has a different id, overwrite it with the one from disk
		ByteStreamCache syncContent = new ByteStreamCache();
		try {			
			Document pluginDgn = DOMUtil.createDocument(pluginFile.getContents());
			Element pluginDgnDoc = pluginDgn.getDocumentElement();
			if (StringUtil.equals(pluginDgnDoc.getNodeName(), "plugin")) { //$NON-NLS-1$
				pluginDgnDoc.setAttribute("id", bundleId); //$NON-NLS-1$
			}						
			DOMUtil.serialize(syncContent.getOutputStream(), pluginDgn, false, true);					
		} catch (XMLException e) {
			SyncUtil.logErrorToConsole(StringUtil.format(ResourceHandler.getString("ExportSyncOperation.Errorexporting0.4"), onDisk), e); //$NON-NLS-1$
			// If the NSF copy cannot be parsed or serialized, nothing is written and no sync flags
			// change.
			return;
		}
				
		//write the new file to disk
		try {							
			//tell the listeners to cleanup/acquire any needed resources for the export operation
			if (SyncListenerRegistry.getInstance().doPreExport(pluginFile, onDisk, _ctx)) {
					
				if (onDisk.exists()) {
					//update the data
					onDisk.setContents(syncContent.getInputStream(), true, true, mon);
					SyncUtil.logToConsole(StringUtil.format(ResourceHandler.getString("ExportSyncOperation.ExportedNSFfiletodisk0"), onDisk)); //$NON-NLS-1$
				}							
				else 
				{
					onDisk.create(syncContent.getInputStream(), true, mon);
					SyncUtil.logToConsole(StringUtil.format(ResourceHandler.getString("ExportSyncOperation.Createdfileondisk0.1"), onDisk)); //$NON-NLS-1$
				}
				
				SyncListenerRegistry.getInstance().doPostExport(pluginFile, onDisk, _ctx);			
				
				//set the disk sync time
				SyncUtil.setModifiedBySync(onDisk);
				//set the sync flag on the nsf file
				SyncUtil.setSyncTimestamp(pluginFile);
			}
		} catch (CoreException e) {
			SyncUtil.logErrorToConsole(StringUtil.format(ResourceHandler.getString("ExportSyncOperation.Errorexporting0.5"), onDisk), e); //$NON-NLS-1$
		}					
	}
	
	/**
	 * Runs only for a NotesParentAction not already in visitedActions, which makes repeated calls
	 * for the same action no-ops. The action is marked visited after a successful attempt even
	 * when nothing changed. If an exception is logged and swallowed, the action stays unmarked and
	 * a later call retries it.
	 */
	protected void updateSharedAction(IFolder nsfFolder, IFile diskFile, IProgressMonitor mon) throws CoreException {
		NotesDesignElement ndc = DominoResourcesPlugin.getNotesDesignElement(nsfFolder);
		
		if (ndc instanceof NotesParentAction && !visitedActions.contains(ndc)) {	
			createParent(diskFile, mon);
			try {
				boolean changed = false;
				// if the file doesn't already exist on disk, create it
				if (!diskFile.exists())
					changed = createDxlFile(nsfFolder, ndc.fetchSyncContent(0, mon), diskFile, mon);
				// otherwise, overwrite it
				else
					changed = updateDxlFile(nsfFolder, ndc.fetchSyncContent(0, mon), diskFile, mon);

				if (changed) {
					// set the disk sync time
					SyncUtil.setModifiedBySync(diskFile);
					// set the sync flag on the nsf file
					SyncUtil.setSyncTimestamp(nsfFolder, ndc.getFileInfo().getLastModified());
				}
				visitedActions.add((NotesParentAction) ndc);
			} catch (Exception e) {
				SyncUtil.logErrorToConsole(StringUtil.format(ResourceHandler.getString("ExportSyncOperation.Errorexporting0.6"), diskFile), e); //$NON-NLS-1$
			}
		}
		
	}
	
	/**
	 * Returns true only when the listeners allowed the export and the file was created. Any
	 * exception, including a failure of create because the file already exists, is logged and
	 * turned into false, so callers never see it thrown.
	 */
	private boolean createDxlFile(IResource nsfFile, InputStream syncContent, IFile onDisk,IProgressMonitor mon) throws CoreException,NsfException {
		try {
			if (SyncListenerRegistry.getInstance().doPreExport(nsfFile, onDisk, _ctx)) {
				onDisk.create(syncContent, IResource.NONE, mon);				
				SyncListenerRegistry.getInstance().doPostExport(nsfFile, onDisk, _ctx);
				SyncUtil.logToConsole(StringUtil.format(ResourceHandler.getString("ExportSyncOperation.Createdfileondisk0.3"), onDisk)); //$NON-NLS-1$
				return true;
			}
		} catch (Exception e) {
			SyncUtil.logErrorToConsole(StringUtil.format(ResourceHandler.getString("ExportSyncOperation.Errorexporting0.7"), onDisk), e); //$NON-NLS-1$
		}
		return false;
	}
	
	/**
	 * Every ignore list here is searched with Arrays.binarySearch, which needs ascending order, so
	 * each list is kept alphabetical; a new entry must be inserted in sorted position or lookups
	 * may miss it.
	 */
	private static String[] dbprop_ignoreAttrs = new String[] { "path", "replicaid" }; //$NON-NLS-1$ //$NON-NLS-2$
	private static String[] note_ignoreAttrs = new String[] { "noteid", //$NON-NLS-1$
			"replicaid", //$NON-NLS-1$
			"sequence" }; //$NON-NLS-1$

	private static String[] dbprop_ignoreContentOfNodes = new String[] { "databaseinfo", //$NON-NLS-1$
			"logentry", //$NON-NLS-1$
			"noteinfo", //$NON-NLS-1$
			"updatedby", //$NON-NLS-1$
			"wassignedby" //$NON-NLS-1$
	}; 
	private static String[] note_ignoreContentOfNodes = new String[] { "addedtofile", //$NON-NLS-1$
			"created", //$NON-NLS-1$
			"lastaccessed", //$NON-NLS-1$
			"modified", //$NON-NLS-1$
			"revised", //$NON-NLS-1$
			"updatedby", //$NON-NLS-1$
			"wassignedby" //$NON-NLS-1$
	}; 

	/**
	 * A child with one of these names may exist on only one side and still count as a match in the
	 * deep comparison.
	 */
	private static String[] note_ignoreExistenceOfNodes = new String[] { "wassignedby" }; //$NON-NLS-1$

	private static String[] dbprop_ignoreExistenceOfNodes = new String[] { "wassignedby" }; //$NON-NLS-1$
	
	/**
	 * Counts include ignored attributes, so one element with an extra ignored attribute still
	 * differs from the other. Each remaining attribute must exist on e2 by the same name and be
	 * equal as a node, which covers its value.
	 */
	private boolean compareAttributes(Element e1,Element e2, String[] ignoreAttrs){

		NamedNodeMap attrs1 = e1.getAttributes();
			NamedNodeMap attrs2 = e2.getAttributes();
			
			if (attrs1.getLength() != attrs2.getLength()) {
				return false;
			}
			
			String nodeName;
			for (int i = 0; i < attrs1.getLength(); i++) {
				Node n1 = attrs1.item(i);
				nodeName = n1.getNodeName();
				if (Arrays.binarySearch(ignoreAttrs, nodeName) >= 0) {
					continue;
				}
				Attr attr2 = e2.getAttributeNode(nodeName);
				if (attr2 != null) {
					if (!n1.isEqualNode(attr2)) {
						return false;
					}
				} else {
					return false;
				}
			}
		return true;
	}

	/**
	 * Fast, order-sensitive comparison: both elements need the same attributes, barring ignored
	 * ones, and the same number of children, compared pairwise by position. A child whose name is
	 * in ignoreContentOfNodes is skipped without looking at its partner. Element pairs must share
	 * a name and are compared recursively, and other nodes use DOM isEqualNode.
	 */
	private boolean compareElements(Element e1, Element e2,
			String[] ignoreContentOfNodes, String[] ignoreAttrs) {

		// Check attributes
		if (!compareAttributes(e1,e2,ignoreAttrs)) return false;
		
		// Next check children
		if (!e1.hasChildNodes()) {
			//no children
			return !e2.hasChildNodes();
		}
		else if (!e2.hasChildNodes() || e1.getChildNodes().getLength() != e2.getChildNodes().getLength()) {
			return false;
		} else {
			// both have same number of child nodes
		
			//walk both child lists in parallel, skipping the nodes whose content is to be ignored

			Node firstChild1 = e1.getFirstChild();
			Node firstChild2 = e2.getFirstChild();
			Node Child1,Child2;
			Child1 = firstChild1;
			Child2 = firstChild2;
			while ( Child1 != null ) {
				if ( Child2 == null )
					return false;

				// Compare nodes if we don't have to ignore them							
				if (Arrays.binarySearch(ignoreContentOfNodes, Child1.getNodeName()) < 0) {															
					//if they cannot be cast to Element instances, just do a simple compare
					if (!(Child1 instanceof Element) || !(Child2 instanceof Element)) {	
						if (!Child1.isEqualNode(Child2)) return false;
					}
					else {
						if (!(Child1.getNodeName().equals(Child2.getNodeName()))) {
							return false;
						}
													
						if (!compareElements((Element) Child1,(Element) Child2,ignoreContentOfNodes,ignoreAttrs)) {
							return false;
						}
					}
				}
				//Move on to next nodes
				Child1 = Child1.getNextSibling();
				Child2 = Child2.getNextSibling();
			}//end while
		}//had same list lengths.
		return true;//processed all nodes in list
	}

	/**
	 * Order-insensitive fallback used when compareElements fails. Each child of e1 is matched
	 * against any remaining child of e2 and both are removed. An unmatched e1 child fails the
	 * comparison unless its name is in ignoreExistenceOfNodes, and any e2 child left over also
	 * fails it. For source children [a, b, wassignedby] and destination children [b, a], a and b
	 * each find a partner and wassignedby is dropped, so the elements count as equal.
	 */
	private boolean deepCompareElements(Node e1, Node e2, String[] ignoreContentOfNodes, String[] ignoreExistenceOfNodes, String[] ignoreAttrs){
		if(areIndividualNodeEqual(e1, e2, ignoreContentOfNodes, ignoreAttrs)){
			// For an ignored-content element, the header check above is enough; whether it may be
			// absent is decided by the caller.
			if(Arrays.binarySearch(ignoreContentOfNodes, e1.getNodeName()) >= 0){
				//Ignore the content but whether existence matters is taken care of by the caller of the method. 
				return true;
			}

			// Copies into mutable lists so matched nodes can be removed without touching the DOM.
			ArrayList<Node> e1ChildNodes = getChildNodes(e1);
			ArrayList<Node> e2ChildNodes = getChildNodes(e2);
			if(e1ChildNodes.isEmpty() && e2ChildNodes.isEmpty())
				return true;
			else if(e1ChildNodes.isEmpty() || e2ChildNodes.isEmpty())
				return false;
			else {
				//remove the matching nodes from both child lists
				Iterator<Node> iterator = e1ChildNodes.iterator();
				while(iterator.hasNext()){
					Node e1Child = iterator.next();
					if(findAndRemoveMatchingNode(e1Child, e2ChildNodes, ignoreContentOfNodes, ignoreExistenceOfNodes, ignoreAttrs)){
						//Found an equivalent node in the e2ChildNodes and removed it from both the lists. 
						iterator.remove();
					}
					else if (Arrays.binarySearch(ignoreExistenceOfNodes, e1Child.getNodeName()) < 0) {
						//Did not find an equivalent node in the e2ChildNodes but do matter about existence,
						//so return false.
						return false;
					}
					else iterator.remove();
				}
				if(e1ChildNodes.isEmpty() && e2ChildNodes.isEmpty())
					return true;
				else
					return false;//e2ChildNodes still has nodes without a match
			}
		}//not same parent nodes so return false

		return false;
	}

	/**
	 * Returns an empty list for a null node or a node without children.
	 */
	private ArrayList<Node> getChildNodes(Node e) {
		ArrayList<Node> childNodes = new ArrayList<Node>();
		if (e != null) {
			NodeList xnl = e.getChildNodes();
			if (xnl != null && xnl.getLength() > 0) {
				for (int i = 0; i < xnl.getLength(); i++) {
					Node childNode = xnl.item(i);
					if (childNode != null) childNodes.add(childNode);
				}
			}
		}
		return childNodes;
	}
	
	/**
	 * Removes and reports the first node in nodeList that deep-matches nodeToMatch.
	 * Ignore-existence nodes passed over on the way are also removed, so they cannot be left over
	 * and fail the final emptiness check in deepCompareElements. Its cost grows with the square of
	 * the child count.
	 */
	private boolean findAndRemoveMatchingNode(Node nodeToMatch, ArrayList<Node> nodeList, String[] ignoreContentOfNodes, String[] ignoreExistsOfNodes, String[] ignoreAttrs) {
		Iterator<Node> iterator = nodeList.iterator();
		while(iterator.hasNext()){
			Node node = iterator.next();
			if(deepCompareElements(nodeToMatch, node, ignoreContentOfNodes, ignoreExistsOfNodes, ignoreAttrs)){
				iterator.remove();
				return true;
			}
			else if(Arrays.binarySearch(ignoreExistsOfNodes, node.getNodeName()) >= 0){
				iterator.remove();//removing the node meant to be ignored!
			}
		}		
		return false;
	}
		
	/**
	 * Compares only the nodes themselves, not their children. Null on either side is unequal. A
	 * full isEqualNode match short-circuits; otherwise type, names, namespace, prefix and value
	 * must all match. Non-elements are then equal, and elements also need matching attributes
	 * unless their content is ignored.
	 */
	private boolean areIndividualNodeEqual(Node e1, Node e2, String[] ignoreContentOfNodes, String[] ignoreAttrs) {
		if (e1 != null && e2 != null) {
			//If the nodes are equal as a whole, nothing more to check.
			if (e1.isEqualNode(e2))
				return true;
			else if (e1.getNodeType() == e2.getNodeType()) {
				String e1_nodeName = e1.getNodeName();
				String e1_localName = e1.getLocalName();
				String e1_namespaceURI = e1.getNamespaceURI();
				String e1_prefix = e1.getPrefix();
				String e1_nodeValue = e1.getNodeValue();

				String e2_nodeName = e2.getNodeName();
				String e2_localName = e2.getLocalName();
				String e2_namespaceURI = e2.getNamespaceURI();
				String e2_prefix = e2.getPrefix();
				String e2_nodeValue = e2.getNodeValue();
				//Same node types with different qualified(with prefix) or unqualified(without prefix) names are not equal.
				//Prefix can be null.
				if (StringUtil.equals(e1_nodeName, e2_nodeName) 
						&& StringUtil.equals(e1_localName, e2_localName)
						&& StringUtil.equals(e1_namespaceURI, e2_namespaceURI)
						&& StringUtil.equals(e1_prefix, e2_prefix)
						&& StringUtil.equals(e1_nodeValue, e2_nodeValue)) {

					// if they cannot be cast to Element instances, just do a
					// simple compare for the parent nodes
					if (!(e1 instanceof Element) || !(e2 instanceof Element))
						return true;
					else {
						if(Arrays.binarySearch(ignoreContentOfNodes, e1_nodeName) >= 0)
							return true;
						else if(compareAttributes((Element) e1, (Element) e2, ignoreAttrs)){
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	// Remove whitespace-only text nodes (under parent node e)
	private void removeEmptyTextNodes(Node e) {
		NodeList children = e.getChildNodes();
		for (int i = children.getLength() - 1; i >= 0; i--) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.TEXT_NODE) {
				String val = ((Text) child).getData();
				if (StringUtil.isSpace(val)) {
					e.removeChild(child);
				}
			} else {
				removeEmptyTextNodes(child);
			}
		}
	}

	/**
	 * Positional comparison using the database-properties ignore lists.
	 */
	private boolean compareDbProps(Element source, Element destination) {
		return compareElements(source, destination,
				dbprop_ignoreContentOfNodes, dbprop_ignoreAttrs);
	}

	/**
	 * Order-insensitive fallback using the database-properties ignore lists.
	 */
	private boolean deepCompareDbProps(Element source, Element destination) {
		return deepCompareElements(source, destination,
				dbprop_ignoreContentOfNodes,
				dbprop_ignoreExistenceOfNodes,
				dbprop_ignoreAttrs);
	}

	/**
	 * Only database.properties and .metadata files are compared. Both sides are parsed, normalized
	 * and stripped of whitespace-only text, then compared with compareElements and, on failure,
	 * deepCompareElements. Every other file is rewritten unconditionally. Returns true when
	 * written or found equal. Returns false when a listener vetoes or an exception is logged.
	 */
	private boolean updateDxlFile(IResource nsfFile, InputStream syncContent, IFile onDisk,IProgressMonitor mon) throws CoreException,NsfException {
		boolean changed = false;
		try {
			InputStream inputStream = syncContent;
			boolean equal = false;
			// if it's the database properties file or a .metadata file, compare the XML to reduce unimportant changes
			if((onDisk.getName().equals("database.properties") || StringUtil.equals(onDisk.getFileExtension(), "metadata"))){
				ByteStreamCache syncContentCache = new ByteStreamCache();
				Document destinationDoc = getDocument(onDisk.getContents());
				try {
					// The incoming stream is consumed here, so only the cache can supply it for
					// parsing and for the later write.
					syncContentCache.copyFrom(syncContent);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				Document sourceDoc = getDocument(syncContentCache.getInputStream());
				// If either side fails to parse, equal stays false and the new content is written.
				if(destinationDoc != null && sourceDoc != null){
					Element destinationRoot = destinationDoc.getDocumentElement();
					Element sourceRoot = sourceDoc.getDocumentElement();
					if(!(StringUtil.equals(destinationRoot.getLocalName(), sourceRoot.getLocalName()))){
						//different root elements: contents are treated as changed
					}
					else{
						// Merging adjacent text nodes first lets removeEmptyTextNodes judge each
						// whole text run, not fragments.
						destinationRoot.normalize();
						removeEmptyTextNodes(destinationRoot);//Remove the empty text nodes for comparison
						sourceRoot.normalize();
						removeEmptyTextNodes(sourceRoot);//Remove the empty text nodes for comparison
						
						if (onDisk.getName().equals("database.properties")) {
							
							equal = compareDbProps(sourceRoot,destinationRoot);
							if(!equal){
								equal = deepCompareDbProps(sourceRoot, destinationRoot);
							}

						}
						else{
							//We compare for a metadata file
								
							equal = compareElements(sourceRoot,
									destinationRoot, note_ignoreContentOfNodes,
									note_ignoreAttrs);							
							if(!equal){
								equal = deepCompareElements(sourceRoot, destinationRoot,
										note_ignoreContentOfNodes, note_ignoreExistenceOfNodes,
										note_ignoreAttrs);
							}
						}
					}
				}
				if (!equal) {
					// The original stream was drained by copyFrom, so the write must read from the
					// cache.
					inputStream = syncContentCache.getInputStream();
				}

			}//Done comparing xml for database properties or metadata
			
			if (!equal) {
					if (SyncListenerRegistry.getInstance().doPreExport(nsfFile, onDisk, _ctx)) {
							onDisk.setContents(inputStream, IResource.NONE, mon);

						SyncListenerRegistry.getInstance().doPostExport(nsfFile, onDisk, _ctx);
						changed = true;
						SyncUtil.logToConsole(StringUtil.format(ResourceHandler.getString("ExportSyncOperation.Exportedfiletodisk0.1"), onDisk)); //$NON-NLS-1$
						}
			}
				//Contents are similar, so skip writing the file
				else {
					// The content is reported as changed, though not written, so performSync still
					// records sync timestamps and the pair is not seen as out of date again.
					changed = true;
					if (SyncUtil.SYNC_LOG.isInfoEnabled()) {
						SyncUtil.SYNC_LOG.infop(this.getClass().getName(), "", StringUtil.format(ResourceHandler.getString("ExportSyncOperation.Contentssimilarskippedexportingfi"), onDisk),
								new Object[0]);
					}
				}			
		}
		catch (Exception e) {
			SyncUtil.logErrorToConsole(StringUtil.format(ResourceHandler.getString("ExportSyncOperation.Errorexporting0.8"), onDisk), e); //$NON-NLS-1$
			e.printStackTrace();
		}
		return changed;
	}
	
        /**
         * Compares the new content byte-for-byte with the disk file and writes only on a
         * difference. Equal content returns true without writing so sync flags are still updated.
         * An IOException returns false with nothing written, and a listener veto also returns
         * false.
         */
        private boolean updateContentFile (IResource nsfFile, InputStream syncContent, IFile onDisk,IProgressMonitor mon) throws CoreException {
        	boolean changed = false;
        	boolean same =false;
        	ByteStreamCache syncContentCache = new ByteStreamCache(); 
        	try {
        		// Buffered because the content is read once for the byte comparison and again for
        		// the write. If buffering or the comparison fails, nothing is written.
        		syncContentCache.copyFrom(syncContent);
        		same = SyncUtil.contentsEqual(syncContentCache.getInputStream(),onDisk.getContents());
        
        	} catch (IOException e) {			
        		e.printStackTrace();
        		return changed;
        	}
        	if(!same){
        		if (SyncListenerRegistry.getInstance().doPreExport(nsfFile, onDisk, _ctx)) {
        			// Written with force and local history enabled.
        			onDisk.setContents(syncContentCache.getInputStream(),true,true,mon);
        			SyncListenerRegistry.getInstance().doPostExport(nsfFile, onDisk, _ctx);
        			changed = true;
        			SyncUtil.logToConsole(StringUtil.format(ResourceHandler.getString("ExportSyncOperation.Exportedfiletodisk0"), onDisk)); //$NON-NLS-1$
        		}
        	}
        	else
        	{
        		changed = true;
        		if (SyncUtil.SYNC_LOG.isInfoEnabled()) {
        			SyncUtil.SYNC_LOG.infop(this.getClass().getName(), "",StringUtil.format(ResourceHandler.getString("ExportSyncOperation.Contentssameskippedexportingfilet"), onDisk), new Object[0]);
        		}
        	}
       
        	return changed;
        
        }

	/**
	 * Returns null on a parse error; updateDxlFile treats that as a difference and rewrites the
	 * file.
	 */
	private Document getDocument(InputStream inputStream) {
		try {
			return DOMUtil.createDocument(inputStream, true, false);
		} catch (XMLException e) {
			return null;
		} 
	}

	/**
	 * Stores the note id of the NSF file's design element in noteId. Returns true only when the
	 * file exists, the element is found and its id is not zero.
	 */
	public boolean findNoteId() {
		if ( (nsfFile != null) && (nsfFile.exists()) ) {
			NotesDesignElement ndc = DominoResourcesPlugin.getNotesDesignElement(nsfFile);
			if (ndc == null) return false;
			else noteId = ndc.getNoteId();
			if (noteId == 0) return false;
			else return true;
		}
		return false;
	}
	
	public int getNoteId() {
		return noteId;
	}
	
	public IFile getNsfFile() {
		return nsfFile;
	}
	
	public IFolder getNsfFolder() {
		return nsfFolder;
	}

	public IFile getDiskFile() {
		return diskFile;
	}

	/**
	 * Returns the Eclipse project behind the designer project given in the context.
	 */
	public IProject getNsfProject() {
		return designerProject.getProject();
	}
}
