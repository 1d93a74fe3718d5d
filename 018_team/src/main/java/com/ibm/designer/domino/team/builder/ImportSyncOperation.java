/*
 * Imports one workspace disk file into its matching design element or resource in an NSF-backed
 * project. initContext must run first, because it copies the files, projects, flags and the shared
 * visited-path lists from an ImportContext into fields. performSync then skips, or routes to
 * importSharedAction, updateExistingElement or importNewElement. Each write is wrapped in
 * SyncListenerRegistry pre- and post-import calls, and in an implicit lock when NsfUtil asks for
 * one. Each write then marks the NSF side as modified by sync and stamps the disk file. When dasie
 * is set, each import path hands the file to SCMSyncAction instead. findNoteId reads a YAML disk
 * file's unid and resolves it to a note id.
 */
package com.ibm.designer.domino.team.builder;

import com.ibm.commons.util.StringUtil;
import com.ibm.commons.util.io.ByteStreamCache;
import com.ibm.commons.util.io.StreamUtil;
import com.ibm.commons.xml.DOMUtil;
import com.ibm.commons.xml.XMLException;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.jni.NotesChildAction;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.jni.NotesParentAction;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.BaseNotesMethod;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.napi.NotesNote;
import com.ibm.designer.domino.team.ResourceHandler;
import com.ibm.designer.domino.team.TeamLoggerUtil;
import com.ibm.designer.domino.team.action.SCMSyncAction;
import com.ibm.designer.domino.team.util.SyncUtil;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

/**
 * Constructed empty; every field except the defaults stays null until initContext is called, so
 * initContext must precede performSync, canImport and findNoteId.
 */
public class ImportSyncOperation implements ISyncOperation {

	/**
	 * Project-relative paths already imported. Both lists are the context's own list objects, so
	 * additions here are seen by every operation sharing that context.
	 */
	ArrayList<IPath> visitedMetadataFiles;
	ArrayList<IPath> visitedContentFiles;
	IDominoDesignerProject designerProject = null;
	IProject diskProject = null;
	IFile diskFile;
	IFile nsfFile;
	IFolder nsfFolder; // used when importing shared actions.
	/**
	 * Set only when initContext receives an ImportActionContext; makes performSync call
	 * importSharedAction with nsfFolder instead of working on nsfFile.
	 */
	boolean isSharedAction;
	boolean shouldskip = true;
	/**
	 * When true, the three import paths delegate to SCMSyncAction and return early, and canImport
	 * accepts only disk paths ending in ".yml".
	 */
	boolean dasie = false;
	/**
	 * Filled by findNoteId; 0 means no note was found or findNoteId has not run.
	 */
	private int noteId = 0;
	boolean postProcessing = false;
	// options passed to saveSyncContent / saveMetadata
	int saveOptions = 0;  

	/**
	 * Kept so it can be handed to every SyncListenerRegistry doPreImport and doPostImport call.
	 */
	ImportContext ctx;

	public ImportSyncOperation() {

	}

	/**
	 * The cast throws ClassCastException for any context that is not an ImportContext.
	 */
	public void initContext(ISyncContext context) {
		
		ctx = (ImportContext)context;
		
		this.visitedContentFiles = ctx.visitedContentFiles;
		this.designerProject = ctx.designerProject;
		this.diskProject = ctx.diskProject;
		this.visitedMetadataFiles = ctx.visitedMetadataFiles;
		this.diskFile = ctx.diskFile;
		this.nsfFile = ctx.nsfFile;
		this.postProcessing =ctx.postProcessing;
		this.dasie = ((ImportContext)context).dasie;
		
		// Post-processing imports pass option 1 to saveSyncContent and saveMetadata; all other
		// imports pass 0.
		if( ctx.postProcessing == true ) {
			
			// post-processing import
			this.saveOptions = 1;
			
		}

		// The shared-action subclass additionally supplies the NSF folder that importSharedAction
		// writes into.
		if (context instanceof ImportActionContext) {

			isSharedAction = true;
			nsfFolder = ((ImportActionContext)context).nsfFolder;
			dasie =  ((ImportActionContext)context).dasie;
		}

	}

	/**
	 * Returns the NSF file to sync with.
	 * 
	 * @return NSF file
	 */
	public IFile getNsfFile() {
		return nsfFile;
	}

	/**
	 * Returns the file on the disk to sync with.
	 * 
	 * @return disk file
	 */
	public IFile getDiskFile() {
		return diskFile;
	}

	/**
	 * Returns the nsf folder.
	 * 
	 * @return nsf folder
	 */
	public IFolder getNsfFolder() {
		return nsfFolder;
	}

	/**
	 * Returns the design project.
	 * 
	 * @return design project
	 */
	public IProject getNsfProject() {
		// Valid only after initContext has set designerProject.
		return designerProject.getProject();
	}

	/**
	 * Import the file here
	 */
	public IStatus performSync(IProgressMonitor monitor)
			throws CoreException {

		// Computed before the null check because the skip test below needs it.
		IPath metadataFilePath = getMetadataFilePath(diskFile);
		SyncUtil.logToConsole("importSyncOp performSync "+ diskFile+":"+metadataFilePath);
		// With neither an NSF file nor a folder there is no target, so the sync is cancelled
		// rather than reported as done.
		if (nsfFile == null && nsfFolder == null) {
			return Status.CANCEL_STATUS;
		}
		// Skip files already modified by the sync
		if ((isMetadataFile(diskFile)
				|| nsfFile != null && nsfFile.exists() && !visitedMetadataFiles.contains(metadataFilePath)
				|| isSharedAction)
				&& (SyncUtil.isModifiedBySync(diskFile))) {

			SyncUtil.logToConsole("SyncUtil.isModifiedBySync(diskFile)");
			return Status.OK_STATUS;
		}

		if (isSharedAction) {
			String message = StringUtil.format(ResourceHandler.getString("ImportSyncOperation.Importing0"), diskFile
					.getProjectRelativePath());
			SyncUtil.logToConsole("shared action "+message);
			monitor.setTaskName(message);
			importSharedAction(nsfFolder, diskFile, monitor);
		} else {
			// A non-shared-action context whose nsfFile is null imports nothing and still returns
			// OK.
			if (nsfFile != null) {
				if (!canImport(nsfFile, diskFile)) {
					SyncUtil.logToConsole("!canImport");
					return Status.OK_STATUS;
				}

				monitor.setTaskName(StringUtil.format(ResourceHandler.getString("ImportSyncOperation.Importing0"),
						diskFile.getProjectRelativePath()));

				// An existing NSF file is updated in place; a missing one is created through
				// importNewElement.
				if (nsfFile.exists()) {
					updateExistingElement(diskFile, nsfFile, monitor);
				} else {
					importNewElement(nsfFile, diskFile, monitor);
				}
			}
		}

		return Status.OK_STATUS;
	}

	/**
	 * Returns the corresponding metadata file path for a content file.
	 * 
	 * @param file
	 *            content file
	 * @return metadata file path
	 */
	private IPath getMetadataFilePath(IFile file) {
		// A metadata file maps to itself. Otherwise ".metadata" is appended, and an xsp-config
		// first has its extension swapped to xsp: "cc/a.xsp-config" gives "cc/a.xsp.metadata",
		// "Forms/x.form" gives "Forms/x.form.metadata".
		if (isMetadataFile(file)) {
			return file.getProjectRelativePath();
		}

		if (StringUtil.equals("xsp-config", file.getFileExtension())) {
			return file.getProjectRelativePath().removeFileExtension().addFileExtension("xsp")
					.addFileExtension("metadata");
		} else {
			return file.getProjectRelativePath().addFileExtension("metadata");
		}
	}

	/**
	 * Saves a .metadata file into the design element. When a lock is needed but not obtained, or a
	 * listener vetoes the import, nothing is saved. IO and NSF errors are logged, not thrown, and
	 * the caller still marks the path visited. The finally block unlocks only a lock this call
	 * took.
	 */
	private void updateMetadataFile(IResource nsfFile2, NotesDesignElement designElement, IFile metadataFile,
			IProgressMonitor monitor) throws CoreException {

		boolean bLocked = false;
		
		SyncUtil.logToConsole(StringUtil.format("Importing {0}", metadataFile));
		try {
			boolean bNeedsImplicitLock = NsfUtil.needsImplicitLock(designElement);
			
			if (bNeedsImplicitLock) {
				bLocked = NsfUtil.performLockOperation(designElement);
			}
			
			if ( !bNeedsImplicitLock || bLocked) {
			
				if (SyncListenerRegistry.getInstance().doPreImport(metadataFile, nsfFile2, ctx)) {
					ByteStreamCache byteStream = new ByteStreamCache();
					// The whole file is buffered in memory because saveMetadata takes a byte
					// array.
					StreamUtil.copyStream(metadataFile.getContents(), byteStream.getOutputStream());
					designElement.saveMetadata(saveOptions, byteStream.toByteArray(), monitor);
					SyncListenerRegistry.getInstance().doPostImport(metadataFile, nsfFile2, ctx);
					SyncUtil.setSyncTimestamp(metadataFile);
				}
			}
		} catch (IOException e) {
			SyncUtil.logErrorToConsole(StringUtil.format(ResourceHandler.getString("ImportSyncOperation.Errorimporting0"),
					metadataFile), e);
		} catch (NsfException e) {
			SyncUtil.logErrorToConsole(StringUtil.format(ResourceHandler.getString("ImportSyncOperation.Errorimporting0.1"),
					metadataFile), e);
		} finally {
			if (bLocked) {
				NsfUtil.performUnLockOperation(designElement);
			}
		}

		}

	/**
	 * Returns true whenever no IOException or NsfException was caught, including when the lock
	 * could not be taken or a listener vetoed the import. So callers mark the file visited in
	 * those cases too; false means only a logged failure.
	 */
	private boolean updateContentFile(IMetaModelCategory category, NotesDesignElement designElement, IFile diskFile, IFile nsfFile, IProgressMonitor monitor)
			throws CoreException {
		boolean bLocked = false;
		ByteStreamCache byteStream = new ByteStreamCache();
	
		SyncUtil.logToConsole("updateContentFile: "+diskFile+" : "+nsfFile);
		try {

			boolean bNeedsImplicitLock = NsfUtil.needsImplicitLock(designElement);

			if (bNeedsImplicitLock) {
				bLocked = NsfUtil.performLockOperation(designElement);
			}
			SyncUtil.logToConsole("bNeedsImplicitLock="+bNeedsImplicitLock+" locked="+bLocked );
			if ( !bNeedsImplicitLock || bLocked) {
			
				if (SyncListenerRegistry.getInstance().doPreImport(diskFile, nsfFile, ctx)) {
					InputStream diskFileContentStream = diskFile.getContents();
					try {
						StreamUtil.copyStream(diskFileContentStream, byteStream.getOutputStream());
					} finally {
						// Closed in its own finally so the disk stream is released even if copying
						// fails.
						diskFileContentStream.close();
					}
					SyncUtil.logToConsole("done copy stream "+diskFile);
					designElement.saveSyncContent(saveOptions, byteStream.toByteArray(), monitor);
					SyncListenerRegistry.getInstance().doPostImport(diskFile, nsfFile, ctx);
					// Metadata is refreshed after the content save, before the NSF file is flagged
					// as modified by sync and the paired custom-control file is updated.
					designElement.refreshMetadata();

					SyncUtil.setModifiedBySync(nsfFile);
					if (category != null)
						updateRelatedTimestamps(category, diskFile, nsfFile);
					SyncUtil.setSyncTimestamp(diskFile);
				}
			}
			SyncUtil.logToConsole("locked "+bLocked+":"+diskFile);	
			
			return true;
		} catch (IOException e) {
			SyncUtil.logErrorToConsole(StringUtil.format(ResourceHandler.getString("ImportSyncOperation.Errorimporting0.4"),
					diskFile), e);
		} catch (NsfException e) {
			SyncUtil.logErrorToConsole(StringUtil.format(ResourceHandler.getString("ImportSyncOperation.Errorimporting0.5"),
					diskFile), e);
		} finally {
			if (bLocked) {
				NsfUtil.performUnLockOperation(designElement);
			}
		}

		return false;
	}

	/**
	 * Update existing element
	 * 
	 * @param monitor
	 * @throws CoreException
	 */
	private void updateExistingElement(IFile diskFile, IFile nsfFile, IProgressMonitor monitor) throws CoreException {
		

		IPath relativeDiskPath;

		relativeDiskPath = diskFile.getProjectRelativePath();
		SyncUtil.logToConsole("updateExistingElement "+diskFile);
		
		IMetaModelCategory category = MetaModelRegistry.getInstance().getContainedMetaModelCategory(relativeDiskPath);

		NotesDesignElement designElement = null;
		designElement = DominoResourcesPlugin.getNotesDesignElement(nsfFile);

		try {
			// In dasie mode SCMSyncAction imports the file. If the expected NSF file is still
			// missing afterwards, the project is refreshed, the UNID maps are rebuilt and the
			// matching NSF file is found through them. Whichever file is found is flagged as
			// modified by sync.
			if (dasie) {
				
				SCMSyncAction scm = new SCMSyncAction(
						DominoResourcesPlugin.getDominoDesignerProject(nsfFile.getProject()), diskFile.getProject());
				scm.ImportFile(diskFile.getProjectRelativePath().toString());
				if (!nsfFile.exists()) {
					nsfFile.getProject().refreshLocal(IResource.DEPTH_INFINITE, monitor);
					// build table
					SyncUtil.buildProjectUNIDMaps(nsfFile.getProject(), diskFile.getProject());
						// find NSF matching file
					IFile f = SyncUtil.getMatchingNsfFile(nsfFile.getProject(), diskFile);
					if (f != null && f.exists()) {
						SyncUtil.setModifiedBySync(f);
						
						
						if (category != null)
							updateRelatedTimestamps(category, diskFile, f);
					}
				} else {
					SyncUtil.setModifiedBySync(nsfFile);	
					
					if (category != null)
						updateRelatedTimestamps(category, diskFile, nsfFile);

				}
				SyncUtil.setSyncTimestamp(diskFile);
				return;
			}
		} catch (NsfException e1) {
			e1.printStackTrace();
			return;
		}
		if (category != null) {
			if (isMetadataFile(diskFile)) {
				// Only import metadata file once per artifact
				if (visitedMetadataFiles.contains(relativeDiskPath)) {
					return;
				}

				updateMetadataFile(nsfFile, designElement, diskFile, monitor);
				if (SyncUtil.SYNC_LOG.isTraceDebugEnabled())
					SyncUtil.SYNC_LOG.traceDebug("adding {0} to visitedMetadataFiles (a)", new Object[] { relativeDiskPath });
				visitedMetadataFiles.add(relativeDiskPath);
			} else {

				// If we haven't processed the metadata file, update metadata
				// from *.metadata file
				IPath docMetadataFilePath = getMetadataFilePath(diskFile);
				if (!visitedMetadataFiles.contains(docMetadataFilePath)) {
					IFile docMetadataFile = diskProject.getFile(docMetadataFilePath);
					if (docMetadataFile.exists()) {
						updateMetadataFile(nsfFile, designElement, docMetadataFile, monitor);
						if (SyncUtil.SYNC_LOG.isTraceDebugEnabled())
							SyncUtil.SYNC_LOG.traceDebug("adding {0} to visitedMetadataFiles (b)",
									new Object[] { docMetadataFilePath });
						visitedMetadataFiles.add(docMetadataFilePath);
					}
				}

				SyncUtil.logToConsole(StringUtil.format("not visited, Importing {0}", diskFile));
				
				
				// 8.5.2 LotusScript agents: recreate the design element with its EFS path
				if (SyncUtil.is852LsAgent(category, diskFile)){
					IPath path = designElement.getEfsPath();
					designElement = new NotesDesignElement(designerProject, category.getID() , path);
					
				}

				// Don't process the same content file twice
				if (updateContentFile(category, designElement, diskFile, nsfFile, monitor)) {
					if (SyncUtil.SYNC_LOG.isTraceDebugEnabled())
						SyncUtil.SYNC_LOG.traceDebug("adding {0} to visitedContentFiles (a)", new Object[] { diskFile
								.getProjectRelativePath() });
					visitedContentFiles.add(diskFile.getProjectRelativePath());
				}
				
			}
		} else {

			SyncUtil.logToConsole(StringUtil.format("Importing (b) {0}", diskFile));
			// Only a plugin.xml at the project root takes the id-preserving path; a plugin.xml
			// deeper in the tree goes through updateContentFile like any other uncategorized file.
			if (diskFile.getProjectRelativePath().segmentCount() == 1
					&& StringUtil.equals(diskFile.getName(), "plugin.xml")) {
				updatePluginXml(diskFile, nsfFile, monitor);
				return;
			}

			if (updateContentFile(category, designElement, diskFile, nsfFile, monitor)) {
				if (SyncUtil.SYNC_LOG.isTraceDebugEnabled())
					SyncUtil.SYNC_LOG.traceDebug("adding {0} to visitedContentFiles (b)", new Object[] { diskFile
							.getProjectRelativePath() });
				visitedContentFiles.add(diskFile.getProjectRelativePath());
			}
		}
	}
	/**
	 * make sure to update like Java CC related timestamps
	 * @param category
	 * @param diskFile
	 * @param nsfFile
	 */
	private void updateRelatedTimestamps(IMetaModelCategory category, IFile diskFile, IFile nsfFile) {
		
	
		if(StringUtil.equals(category.getID(), "metamodel.customcontrols")) {


			if (StringUtil.equals(diskFile.getFileExtension(), "xsp-config")) {
				// modify the related timestamp.
				IFile newFile = nsfFile.getProject().getFile(
						nsfFile.getProjectRelativePath().removeFileExtension().addFileExtension("xsp") );
				if (newFile.exists()) {
					NotesDesignElement designElement = DominoResourcesPlugin.getNotesDesignElement(newFile);
					if (designElement != null && designElement.exists()) {
						designElement.refreshMetadata();
					
						SyncUtil.setModifiedBySync(newFile);
					}
				}
			}
			if (StringUtil.equals(diskFile.getFileExtension(), "xsp")) {

				// modify the related timestamp.
				IFile newFile = nsfFile.getProject().getFile(
						nsfFile.getProjectRelativePath().removeFileExtension().addFileExtension("xsp-config") );
				if (newFile.exists()) {
					NotesDesignElement designElement = DominoResourcesPlugin.getNotesDesignElement(newFile);
					if (designElement != null && designElement.exists()) {
						designElement.refreshMetadata();
					
						SyncUtil.setModifiedBySync(newFile);
					}
				}
			}
		}
		
		
	}


	/**
	 * Update plugin.xml file
	 * 
	 * @param diskFile
	 * @param nsfFile
	 * @param monitor
	 * @throws CoreException
	 */
	private void updatePluginXml(IFile diskFile, IFile nsfFile, IProgressMonitor monitor) throws CoreException {
		if (SyncListenerRegistry.getInstance().doPreImport(diskFile, nsfFile, ctx)) {
			String pluginId = nsfFile.getProject().getName();
			if (nsfFile.exists()) {
				try {
					Document doc = DOMUtil.createDocument(nsfFile.getContents());
					Element plugin = doc.getDocumentElement();
					if (StringUtil.equals(plugin.getNodeName(), "plugin")) {
						pluginId = DOMUtil.getAttributeValue(plugin, "id");
					}
				} catch (XMLException e) {
					e.printStackTrace();
				}
			}

			ByteStreamCache byteStream = new ByteStreamCache();
			try {
				Document doc = DOMUtil.createDocument(diskFile.getContents());
				Element plugin = doc.getDocumentElement();
				// The id is overwritten only when the disk file's root element is "plugin"; any
				// other root is copied through unchanged.
				if (StringUtil.equals(plugin.getNodeName(), "plugin")) {
					plugin.setAttribute("id", pluginId);
				}
				DOMUtil.serialize(byteStream.getOutputStream(), doc, false, true);
			} catch (XMLException e) {
				e.printStackTrace();
				// A disk plugin.xml that fails to parse writes nothing and returns before the file
				// is marked visited.
				return;
			}

			if (nsfFile.exists()) {
				nsfFile.setContents(byteStream.getInputStream(), true, true, monitor);
			} else {
				nsfFile.create(byteStream.getInputStream(), true, monitor);
			}
			SyncListenerRegistry.getInstance().doPostImport(diskFile, nsfFile, ctx);
			SyncUtil.setModifiedBySync(nsfFile);
			SyncUtil.setSyncTimestamp(diskFile);
		}
		// Reached even when a listener vetoed the import, so a vetoed plugin.xml is still marked
		// visited.
		if (SyncUtil.SYNC_LOG.isTraceDebugEnabled())
			SyncUtil.SYNC_LOG.traceDebug("adding {0} to visitedContentFiles (c)", new Object[] { diskFile
					.getProjectRelativePath() });
		visitedContentFiles.add(diskFile.getProjectRelativePath());
	}

	/**
	 * Imports shared action.
	 * 
	 * @param monitor
	 * @throws CoreException
	 */
	private void importSharedAction(IFolder nsfFolder, IFile diskFile, IProgressMonitor monitor) throws CoreException {
		boolean bLocked = false;
		NotesDesignElement designElement = null;
		designElement = DominoResourcesPlugin.getNotesDesignElement(nsfFolder);
		try {
			if (dasie) {

				SCMSyncAction scm = new SCMSyncAction(
						DominoResourcesPlugin.getDominoDesignerProject(nsfFolder.getProject()), diskFile.getProject());
				scm.ImportFile(diskFile.getProjectRelativePath().toString());
				if (!nsfFolder.exists()) {
					nsfFolder.getProject().refreshLocal(IResource.DEPTH_INFINITE, monitor);
					// build table
					SyncUtil.buildProjectUNIDMaps(nsfFolder.getProject(), diskFile.getProject());
						// find NSF matching file
					IFile f = SyncUtil.getMatchingNsfFile(nsfFolder.getProject(), diskFile);
					if (f != null && f.exists()) {
						SyncUtil.setModifiedBySync(f);
					}
				} else {
					SyncUtil.setModifiedBySync(nsfFolder);	
					
				}
				SyncUtil.setSyncTimestamp(diskFile);
				return;
			}
		} catch (NsfException e1) {
			e1.printStackTrace();
			return;
		}
		NotesParentAction action = null;
		// Content is always saved on the parent action, whether the folder resolved to the parent
		// or to one of its children.
		if (designElement instanceof NotesParentAction) {
			action = (NotesParentAction) designElement;
		} else if (designElement instanceof NotesChildAction) {
			action = ((NotesChildAction) designElement).getNotesParentAction();
		}

		if (action != null) {
			SyncUtil.logToConsole(StringUtil.format("Importing {0}", diskFile));
			
			try {
				boolean bNeedsImplicitLock = NsfUtil.needsImplicitLock(designElement);
				
				if (bNeedsImplicitLock) {
					bLocked = NsfUtil.performLockOperation(designElement);
				}
				if (!bNeedsImplicitLock || bLocked) {
					
					if (SyncListenerRegistry.getInstance().doPreImport(diskFile, nsfFolder, ctx)) {
						ByteStreamCache byteStream = new ByteStreamCache();


						StreamUtil.copyStream(diskFile.getContents(), byteStream.getOutputStream());

						action.saveSyncContent(saveOptions, byteStream.toByteArray(), monitor);
						SyncListenerRegistry.getInstance().doPostImport(diskFile, nsfFolder, ctx);
						IResource resource = action.getResource();
						// The folder is flagged as modified by sync with the action's own
						// last-modified time, and only when the action's resource is a folder.
						if (resource instanceof IFolder) {
							SyncUtil.setModifiedBySync((IFolder) resource, action.getFileInfo().getLastModified());
						}

						SyncUtil.setSyncTimestamp(diskFile);
					}
				}
				
			} catch (IOException e) {
				SyncUtil.logErrorToConsole(StringUtil.format(ResourceHandler.getString("ImportSyncOperation.Errorimporting0.8"),
						diskFile), e);
			} catch (NsfException e) {
				SyncUtil.logErrorToConsole(StringUtil.format(ResourceHandler.getString("ImportSyncOperation.Errorimporting0.9"),
						diskFile), e);
			} finally {
				if (bLocked) {
					NsfUtil.performUnLockOperation(designElement);
				}
			}
		}
	}

	/**
	 * Imports new element from designer_sync.
	 * 
	 * @param diskFile
	 * @param monitor
	 * @throws CoreException
	 */
	private void importNewElement(IFile nsfFile, IFile diskFile, IProgressMonitor monitor) throws CoreException {
		SyncUtil.logToConsole("importNewElement "+diskFile.getProjectRelativePath());
		IPath relativeDiskPath = diskFile.getProjectRelativePath();
		boolean bLocked = false;
		NotesDesignElement designElement = null;
		designElement = DominoResourcesPlugin.getNotesDesignElement(nsfFile);
		IMetaModelCategory category = MetaModelRegistry.getInstance().getContainedMetaModelCategory(relativeDiskPath);

		try {
			if (dasie) {

				SCMSyncAction scm = new SCMSyncAction(
						DominoResourcesPlugin.getDominoDesignerProject(nsfFile.getProject()), diskFile.getProject());
				scm.ImportFile(diskFile.getProjectRelativePath().toString());
				if (!nsfFile.exists()) {
					nsfFile.getProject().refreshLocal(IResource.DEPTH_INFINITE, monitor);
					// build table
					SyncUtil.buildProjectUNIDMaps(nsfFile.getProject(), diskFile.getProject());
						// find NSF matching file
					IFile f = SyncUtil.getMatchingNsfFile(nsfFile.getProject(), diskFile);
					if (f != null && f.exists()) {
						SyncUtil.setModifiedBySync(f);
					
						
						if (category != null)
							updateRelatedTimestamps(category, diskFile, f);
					}
				} else {
					SyncUtil.setModifiedBySync(nsfFile);	
					
					if (category != null)
						updateRelatedTimestamps(category, diskFile, nsfFile);

				}
				SyncUtil.setSyncTimestamp(diskFile);
				return;
			}
		} catch (NsfException e1) {
			e1.printStackTrace();
			return;
		}

		if (category != null) {
			// don't import shared actions register
			if (StringUtil.equals(category.getID(), "metamodel.sharedactions")) {
				return;
			} else if (isMetadataFile(diskFile)) {
				// Only import metadata file once per artifact
				if (visitedMetadataFiles.contains(relativeDiskPath)) {
					return;
				}

				SyncUtil.logToConsole("Importing (c)"+diskFile);
				ByteStreamCache byteStream = new ByteStreamCache();
				try {
					if (SyncListenerRegistry.getInstance().doPreImport(diskFile, nsfFile, ctx)) {
						StreamUtil.copyStream(diskFile.getContents(), byteStream.getOutputStream());

						designElement.saveMetadata(saveOptions, byteStream.toByteArray(), monitor);
						SyncListenerRegistry.getInstance().doPostImport(diskFile, nsfFile, ctx);

						SyncUtil.setSyncTimestamp(diskFile);
					}
				} catch (IOException e) {
					SyncUtil.logErrorToConsole(StringUtil.format(ResourceHandler.getString("ImportSyncOperation.Errorimporting0.10"),
							diskFile), e);
				} catch (NsfException e) {
					SyncUtil.logErrorToConsole(StringUtil.format(ResourceHandler.getString("ImportSyncOperation.Errorimporting0.11"),
							diskFile), e);
				}
				if (SyncUtil.SYNC_LOG.isTraceDebugEnabled())
					SyncUtil.SYNC_LOG.traceDebug("adding {0} to visitedMetadataFiles (c)", new Object[] { relativeDiskPath });
				// Marked visited even after a logged failure or a listener veto, so a metadata
				// file is attempted at most once per shared visited list.
				visitedMetadataFiles.add(relativeDiskPath);
			} else {

				// If we haven't processed the metadata file, update metadata
				// from *.metadata file
				IPath docMetadataFilePath = getMetadataFilePath(diskFile);
				if (!visitedMetadataFiles.contains(docMetadataFilePath)) {
					IFile docMetadataFile = diskProject.getFile(docMetadataFilePath);
					if (docMetadataFile.exists()) {
						SyncUtil.logToConsole("Importing (d) "+docMetadataFile);
						ByteStreamCache byteStream = new ByteStreamCache();
						try {
							if (SyncListenerRegistry.getInstance().doPreImport(docMetadataFile, nsfFile, ctx)) {
								StreamUtil.copyStream(docMetadataFile.getContents(), byteStream.getOutputStream());

								designElement.saveMetadata(saveOptions, byteStream.toByteArray(), monitor);
								SyncListenerRegistry.getInstance().doPostImport(docMetadataFile, nsfFile, ctx);
								SyncUtil.setSyncTimestamp(docMetadataFile);
							}
						} catch (IOException e) {
							SyncUtil.logErrorToConsole(StringUtil.format(ResourceHandler
									.getString("ImportSyncOperation.Errorimporting0.12"), docMetadataFile), e);
						} catch (NsfException e) {
							SyncUtil.logErrorToConsole(StringUtil.format(ResourceHandler
									.getString("ImportSyncOperation.Errorimporting0.13"), docMetadataFile), e);
						}
						if (SyncUtil.SYNC_LOG.isTraceDebugEnabled())
							SyncUtil.SYNC_LOG.traceDebug("adding {0} to visitedMetadataFiles (d)",
									new Object[] { docMetadataFilePath });
						// The companion path is marked visited only if the companion file exists,
						// regardless of whether its save succeeded.
						visitedMetadataFiles.add(docMetadataFilePath);
					}
				}

				SyncUtil.logToConsole("Importing (e) "+ diskFile);
				
				// 8.5.2 LotusScript agents: recreate the design element with its EFS path
				if (SyncUtil.is852LsAgent(category, diskFile)){
					IPath path = designElement.getEfsPath();
					designElement = new NotesDesignElement(designerProject, category.getID() , path);
					
				}				
				
				ByteStreamCache byteStream = new ByteStreamCache();
				try {
					
					// A lock is taken only when the element needs metadata on export and also
					// needs an implicit lock; the finally block releases it only if it was
					// obtained.
					if (designElement.needsMetadataOnExport() && NsfUtil.needsImplicitLock(designElement)) {
						bLocked = NsfUtil.performLockOperation(designElement);
					}
					if (SyncListenerRegistry.getInstance().doPreImport(diskFile, nsfFile, ctx)) {
						StreamUtil.copyStream(diskFile.getContents(), byteStream.getOutputStream());
						designElement.saveSyncContent(saveOptions, byteStream.toByteArray(), monitor);
						// Here metadata is refreshed before doPostImport runs, whereas
						// updateContentFile calls doPostImport first.
						designElement.refreshMetadata();
						SyncListenerRegistry.getInstance().doPostImport(diskFile, nsfFile, ctx);

						SyncUtil.setModifiedBySync(nsfFile);
						// No null check is needed because this branch runs only when category is
						// non-null.
						updateRelatedTimestamps(category,diskFile, nsfFile);
						SyncUtil.setSyncTimestamp(diskFile);
					}
					if (SyncUtil.SYNC_LOG.isTraceDebugEnabled())
						SyncUtil.SYNC_LOG.traceDebug("adding {0} to visitedContentFiles (d)", new Object[] { diskFile
								.getProjectRelativePath() });
					// Reached after a veto too, but skipped when an IOException or NsfException is
					// caught.
					visitedContentFiles.add(diskFile.getProjectRelativePath());
				} catch (IOException e) {
					SyncUtil.logErrorToConsole(StringUtil.format(ResourceHandler.getString("ImportSyncOperation.Errorimporting0.14"),
							diskFile), e);
				} catch (NsfException e) {
					SyncUtil.logErrorToConsole(StringUtil.format(ResourceHandler.getString("ImportSyncOperation.Errorimporting0.15"),
							diskFile), e);
				} finally {
					if (bLocked) {
						NsfUtil.performUnLockOperation(designElement);
					}
				}
			}
		} else {
			// Files with no category are plain resources, so missing parent folders are created
			// before the file, since IFile.create fails without its parent.
			if (SyncListenerRegistry.getInstance().doPreImport(diskFile, nsfFile, ctx)) {
				createParent(nsfFile, monitor);
				SyncUtil.logToConsole("Importing (f) "+ diskFile);
				
				nsfFile.create(diskFile.getContents(), true, monitor);
				SyncListenerRegistry.getInstance().doPostImport(diskFile, nsfFile, ctx);

				SyncUtil.setModifiedBySync(nsfFile);
				SyncUtil.setSyncTimestamp(diskFile);
			}
			if (SyncUtil.SYNC_LOG.isTraceDebugEnabled())
				SyncUtil.SYNC_LOG.traceDebug("adding {0} to visitedContentFiles (e)", new Object[] { diskFile
						.getProjectRelativePath() });
			visitedContentFiles.add(diskFile.getProjectRelativePath());
		}
	}

	/**
	 * Returns true if the file is a metadata file.
	 * 
	 * @param file
	 * @return isMetadataFile
	 */
	protected boolean isMetadataFile(IFile file) {
		boolean isXspConfig = StringUtil.equals(file.getFileExtension(), "metadata");
		IPath fullPath = file.getFullPath().addFileExtension("metadata");
		if (!ResourcesPlugin.getWorkspace().getRoot().getFile(fullPath).exists() && isXspConfig) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Create parent
	 * 
	 * @param nsfFile2
	 * @param monitor
	 * @throws CoreException
	 */
	private void createParent(IResource nsfFile2, IProgressMonitor monitor) throws CoreException {

		IPath projectRelativePath = nsfFile2.getProjectRelativePath();
		if (projectRelativePath.segmentCount() > 1) {
			IPath parentRelativePath = projectRelativePath.removeLastSegments(1);
			if (parentRelativePath.segmentCount() > 0) {
				IResource resource = nsfFile2.getProject();
				for (int i = 0; i < parentRelativePath.segmentCount(); i++) {
					IFolder currentFolder = ((IContainer) resource).getFolder(new Path(parentRelativePath.segment(i)));
					if (!currentFolder.exists()) {
						currentFolder.create(true, true, monitor);
					}
					resource = currentFolder;
				}
			}
		}
	}

	/**
	 * Determines the file could be import from the disk into NSF.
	 * 
	 * @param srcFile
	 *            source file
	 * @param destFile
	 *            destination file
	 * @return <code>true</code> if the file could be imported
	 */
	protected boolean canImport(IFile srcFile, IFile destFile) {
		if (!SyncUtil.canSync(srcFile, destFile, designerProject))
			return false;
		if (dasie) {
			if (!SyncUtil.canSyncDasie(srcFile))
				return false;
			if (destFile.getProjectRelativePath().toString().endsWith(".yml") == false) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Shared actions are always importable here; other files go through the SyncUtil checks with
	 * the NSF file as source.
	 */
	public boolean canImport() {
		if (isSharedAction)
			return true;

		return canImport(nsfFile, diskFile);
	}
	
	/**
	 * Mutable box for the note id, because the anonymous BaseNotesMethod can read only final
	 * locals and cannot assign to them.
	 */
	private class IDHolder {
		private int noteid = 0;
		
		public IDHolder() {
			
		}
		public void setNoteId(int noteIdIn ) {
			noteid = noteIdIn;
		}
		public int getNoteId() {
			return noteid;
		}
	}

	/**
	 * Returns true and stores noteId only when the disk YAML's unid opens a note with a non-zero
	 * id. A missing disk file, unreadable contents, a lookup exception or an id of 0 all return
	 * false. SafeConstructor limits YAML loading to standard types.
	 */
	public boolean findNoteId() {

		if (diskFile != null && diskFile.exists()) {
			final IDHolder holder = new IDHolder();
			Yaml yaml = new Yaml(new SafeConstructor());
			InputStream input;
			try {
				input = diskFile.getContents();
			} catch (CoreException e) {
				e.printStackTrace();
				return false;
			}
			Map<String, Object> map = (Map<String, Object>) yaml.load(input);
			try {
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The disk file must be a YAML mapping with a "unid" key, else no note is found. Its
			// value is formatted before it is used to open the note by UNID.
			if (map == null || map.get("unid") == null) {
				return false;
			}
			final String flatunid = SyncUtil.formatUNID(map.get("unid").toString());

			// execute opens the note in the project's database, and the finally block releases the
			// database even when the UNID lookup throws.
			BaseNotesMethod method = new BaseNotesMethod(designerProject.getProjectEfsPath(), false) {
				@Override
				public void execute() throws Exception {

					try {
						NotesNote note = requestNotesDatabase().openNoteByUnid(flatunid,0);
						holder.setNoteId(note.getNoteId());
					} finally {
						releaseNotesDatabase();

					}

				}

			};

			try {
				// Any exception from the Notes call is printed and logged as a warning, and the
				// method reports no note.
				designerProject.getNotesMonitor().callNotesMethod(method);
			} catch (Exception e) {
				e.printStackTrace();
				TeamLoggerUtil.logExceptionWarning("ImportSyncOperation", "findNoteId", e);
				return false;
			}
			// The field is overwritten even with 0, so a failed lookup clears an id found by an
			// earlier call.
			noteId = holder.getNoteId();
			if (noteId != 0) {
				return true;
			}
			SyncUtil.logToConsole(StringUtil.format("Could not find noteid for {0}", diskFile.getFullPath().toString()));
			return false;

		}
		return false;
	}


	/**
	 * Returns 0 until findNoteId has found a note.
	 */
	public int getNoteId( ) {

		return noteId;
	}

	
}
