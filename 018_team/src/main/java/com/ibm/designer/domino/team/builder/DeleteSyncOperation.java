/*
 * Mirrors the removal of a design resource by deleting its remaining copy on disk or in the NSF.
 * initContext copies fields from a DeleteSyncContext, and performSync then picks the target, gates
 * it through canDeleteFile and surrounds each delete with the listener registry's doPreDelete and
 * doPostDelete; a false pre-delete result skips that delete. Afterwards sync timestamps are
 * cleared and companion .metadata or YAML files on disk are removed.
 */
package com.ibm.designer.domino.team.builder;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.team.ResourceHandler;
import com.ibm.designer.domino.team.util.SyncUtil;
import com.ibm.designer.prj.resources.commons.DesignerProjectException;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Operation for synchronizing a removal of a resource.
 *
 */
public class DeleteSyncOperation implements ISyncOperation {

	IFile diskFile;
	IFile nsfFile;
	IResource nsfFolder;
	IDominoDesignerProject desProject;
	boolean isSharedAction;
	IPath outputPath;

	ArrayList<ImportSyncOperation> importSyncs;
	DeleteSyncContext _ctx;
	boolean dasie;
	boolean forceNSF;
	
	@Override
	public void initContext(ISyncContext context) {
		this._ctx = (DeleteSyncContext) context;
		this.desProject = _ctx.desProject;
		this.diskFile = _ctx.diskFile;
		this.nsfFile = _ctx.nsfFile;
		this.importSyncs = _ctx.importSyncs;
		this.dasie = _ctx.dasie;
		this.forceNSF = _ctx.forceNSF;
		// Setting isSharedAction routes performSync to the folder-deleting branch.
		if(context instanceof DeleteActionContext) {
			this.isSharedAction = true;
			this.nsfFolder = ((DeleteActionContext)context).nsfFolder;
		}
		this.outputPath = desProject.getWebContentFolder().getFolder("WEB-INF").getFolder("classes").getProjectRelativePath();
	}
	
	public IFile getNsfFile() {
		return nsfFile;
	}

	@Override
	public IStatus performSync(IProgressMonitor monitor) throws CoreException {
		IStatus sts = Status.OK_STATUS;
		IFile fileToDelete = null;
		
		// Shared action: the disk file is deleted if it still exists, otherwise the NSF folder.
		// canDeleteFile is not consulted here, and a CoreException propagates to the caller.
		if(isSharedAction && nsfFolder != null) {
			IResource resourceToDelete = diskFile.exists() ? diskFile : nsfFolder;
			if(SyncListenerRegistry.getInstance().doPreDelete(resourceToDelete,_ctx)) {
				SyncUtil.logToConsole(StringUtil.format(ResourceHandler.getString("DeleteSyncOperation.Removedfile0"), new Object[] { resourceToDelete})); //$NON-NLS-1$
				resourceToDelete.delete(true,monitor);
				SyncListenerRegistry.getInstance().doPostDelete(resourceToDelete,_ctx);
				if(diskFile != null) {
					SyncUtil.clearPersistentSyncTimestamp(diskFile);
				}
			}
		} else {
			// forceNSF limits the target to the NSF file; otherwise the disk file is preferred,
			// then the NSF file. If neither exists nothing is deleted and OK is returned.
			if (forceNSF) {
				fileToDelete = nsfFile.exists() ? nsfFile : null;
			} else{
				fileToDelete = diskFile.exists() ? diskFile : nsfFile.exists() ? nsfFile : null;
			}
	
			try{
				if (fileToDelete != null && canDeleteFile(fileToDelete)) {
					if(SyncListenerRegistry.getInstance().doPreDelete(fileToDelete,_ctx)) {
						SyncUtil.logToConsole(StringUtil.format(ResourceHandler.getString("DeleteSyncOperation.Removedfile0"), new Object[] { fileToDelete})); //$NON-NLS-1$
						
						// forceNSF is false and the disk file exists here, so fileToDelete is the
						// disk file, and its YAML companion is removed first.
						if (dasie && !forceNSF && diskFile.exists()) {
							deleteRelatedFile(fileToDelete, monitor);
							
						}
						
						fileToDelete.delete(true,false, monitor);
						SyncListenerRegistry.getInstance().doPostDelete(fileToDelete,_ctx);
						if(diskFile != null) {
							SyncUtil.clearPersistentSyncTimestamp(diskFile);
						}						
						SyncUtil.clearPersistentSyncTimestamp(nsfFile);						
					}
					// Runs whether or not the listener allowed the delete, and removes the
					// .metadata file next to a deleted disk file.
					if(fileToDelete.equals(diskFile)) {
						removeMetadataFileFromDisk(nsfFile, diskFile, monitor);
					}
				}
			}
			catch(CoreException e) {			
				SyncUtil.logErrorToConsole(StringUtil.format(ResourceHandler.getString("DeleteSyncOperation.Errordeleting0"), new Object[] { fileToDelete}), e); //$NON-NLS-1$
						
				// Only views and folders turn a failed delete into an error status; for other
				// types the failure is logged and OK is returned.
				String[] types = new String[] {"metamodel.views", "metamodel.folders"}; //$NON-NLS-1$ //$NON-NLS-2$
				if(SyncUtil.isTypeOneOf(nsfFile, types)) {
					// 36: a view or folder could not be deleted
					sts = new Status(IStatus.ERROR, "com.ibm.designer.domino.team", 36, e.getLocalizedMessage(), e); //$NON-NLS-1$
				}
			} 
			catch(Exception e) {
				// Any other exception is only logged, and the status stays OK.
				SyncUtil.logErrorToConsole(StringUtil.format(ResourceHandler.getString("DeleteSyncOperation.Errordeleting0"), new Object[] { fileToDelete}), e); //$NON-NLS-1$
			}
		}
		return sts;
	}
		
	/**
	 * The first refusal wins, in this order: the general canSync test, the DASIE test when dasie
	 * is set, the last-untitled-view guard, then NSF files of the application-properties type
	 * named database.properties and NSF files of the icon type, which are never deleted.
	 */
	private boolean canDeleteFile(IFile fileToDelete) {
		boolean candelete = SyncUtil.canSync(nsfFile, diskFile, desProject);
		if (!candelete) {
			return false;
		}		
		if (dasie && !SyncUtil.canSyncDasie(nsfFile)) {
			return candelete = false;
		}
		
		// If the project has exactly one view and no view import is pending, the untitled view is
		// kept. A DesignerProjectException is printed and the checks continue.
		if (fileToDelete == nsfFile && SyncUtil.isUntitledView(fileToDelete)) {
			try {
				IDesignElement[] views = desProject.getDesignElements("metamodel.views", null, true, null); //$NON-NLS-1$
				if (views.length == 1 && !isViewOnImportOpList()) {
					return candelete = false;
				}
			} catch (DesignerProjectException e) {
				e.printStackTrace();
			}
		}
		
		if (fileToDelete.equals(nsfFile)) {
			String metaModelID = DominoResourcesPlugin.getNotesDesignElement(nsfFile).getMetaModelID();
			
			if (StringUtil.isNotEmpty(metaModelID)) {
				if ((StringUtil.equals(metaModelID, "metamodel.applicationproperties")) && nsfFile.getName().equals("database.properties")) {
					return false;
				}
				if ((StringUtil.equals(metaModelID, "metamodel.icon"))) {					
					return false;
				}
			}			
		}
		return candelete;
	}

	/**
	 * Returns true as soon as a pending import targets a path whose category is a descriptor with
	 * a non-empty EFS extension and the views ID.
	 */
	private boolean isViewOnImportOpList() {
		if (this.importSyncs != null) {						
			for (Iterator<?> iterator = importSyncs.iterator(); iterator.hasNext();) {
				ImportSyncOperation sync = (ImportSyncOperation) iterator.next();
				IMetaModelCategory metaModelCategory;
				IPath relPathInDesign = sync.getNsfFile().getProjectRelativePath();
				metaModelCategory = MetaModelRegistry.getInstance().getContainedMetaModelCategory(relPathInDesign);
				if (metaModelCategory instanceof IMetaModelDescriptor &&
						(StringUtil.isNotEmpty(((IMetaModelDescriptor)metaModelCategory).getEfsExt())) &&
						StringUtil.equals(metaModelCategory.getID(), "metamodel.views")) {
					return true;
				}
			}						
		}
		return false;
	}

	/**
	 * Only for elements SyncUtil reports as having a metadata file. An extension is appended to
	 * the disk file's full path, so /p/Views/A.view becomes /p/Views/A.view.metadata, resolved
	 * through the workspace root.
	 */
	private void removeMetadataFileFromDisk(IFile file, IFile diskFile,
			IProgressMonitor monitor) throws CoreException {
	
		if (SyncUtil.hasMetadataFile(DominoResourcesPlugin.getNotesDesignElement(file))) {
			IPath metaDataFilePath = diskFile.getFullPath().addFileExtension("metadata");
			IFile metaDataFile = ResourcesPlugin.getWorkspace().getRoot().getFile(metaDataFilePath);
			if (metaDataFile.exists()) {
				
				if(SyncListenerRegistry.getInstance().doPreDelete(metaDataFile, _ctx)) {
					metaDataFile.delete(true, false, monitor);
					SyncListenerRegistry.getInstance().doPostDelete(metaDataFile, _ctx);
					SyncUtil.clearPersistentSyncTimestamp(metaDataFile);
					SyncUtil.logToConsole(StringUtil.format(ResourceHandler.getString("DeleteSyncOperation.Removedmetadatafilefromdisk0"), new Object[] { metaDataFile})); //$NON-NLS-1$
				}
			}
		}		
	}
	
	
	/**
	 * Applies only to .yml files, with the extension matched case-insensitively. A name ending in
	 * a dash, 32 letters or digits and .yml maps to the name before that tail, so Views/A.view-<32
	 * chars>.yml names Views/A.view. Otherwise only the extension is dropped, so Views/A.view.yml
	 * names Views/A.view. The regex itself is case-sensitive, so an upper-case .YML always takes
	 * the second path.
	 */
	private void deleteRelatedFile(IFile fileToDelete, IProgressMonitor monitor) {
		if (fileToDelete.getFileExtension() != null && fileToDelete.getFileExtension().equalsIgnoreCase("yml")) {
			String filename = fileToDelete.getProjectRelativePath().toString();
			Pattern p = Pattern.compile("-[a-zA-Z0-9]{32}\\.yml$");
			Matcher m = p.matcher(filename);
			
			IFile yamlDoc = null;
			if (m.find()) {
				// strip the "-<32 chars>.yml" suffix (37 characters)
				String origFileName = filename.substring(0, filename.length() - 37);
				yamlDoc = fileToDelete.getProject().getFile(origFileName);
			} else{
				
				IPath path = fileToDelete.getProjectRelativePath().removeFileExtension();
				yamlDoc = fileToDelete.getProject().getFile(path);
			}
			// The companion is deleted without listener calls, and a failure is printed, not
			// rethrown.
			if (yamlDoc != null && yamlDoc.exists()) {
				try {					
					yamlDoc.delete(true,false, monitor);
					SyncUtil.clearPersistentSyncTimestamp(yamlDoc);
				} catch (CoreException e) {
					e.printStackTrace();
				}				
			}			
		}
	}

}
