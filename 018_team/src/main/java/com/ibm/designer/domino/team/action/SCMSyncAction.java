/*
 * Runs the dasie executable to move design elements between a Domino database and a workspace
 * project folder. Each operation builds a command line and launches it through OSLoadProgram. The
 * two-argument constructor sets the database spec, export directory, executable path and working
 * directory that the commands reuse. The batch methods put note IDs into a native ID table, pass
 * its handle on the command line and destroy the table. They then refresh projects, rebuild UNID
 * maps, and mark touched resources with sync timestamps and modified-by-sync flags.
 */
package com.ibm.designer.domino.team.action;

import com.ibm.commons.util.io.ByteStreamCache;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.team.builder.ExportSyncOperation;
import com.ibm.designer.domino.team.builder.ImportSyncOperation;
import com.ibm.designer.domino.team.util.SyncUtil;
import com.ibm.domino.napi.NException;
import com.ibm.domino.napi.c.C;
import com.ibm.domino.napi.c.IdTable;
import com.ibm.domino.napi.c.Os;
import com.ibm.domino.napi.c.ref.StringRef;

import java.io.File;
import java.util.List;
import java.util.ListIterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;

public class SCMSyncAction extends AbstractTeamHandler {


	/**
	 * These defaults stay only under the no-argument constructor; the other constructor replaces
	 * scmExecutable, exportDir and runningDir when it runs to completion.
	 */
	String scmExecutable = "C:\\Programs\\HCL\\Notes\\dasie.exe";
	String exportCmd = "export";
	String importCmd = "import";
	/**
	 * Option flags placed in the command lines: -e comes before the export directory, -f before a
	 * file, -u before a UNID and -i before an ID table handle.
	 */
	String exportDirCmd = "-e";			
	String exportDir = "C:\\SCMExports";
	String fileCmd = "-f";		
	/**
	 * Empty means no database is set: ExportNSF, ImportFile, ExportFileByUnid and both batch
	 * methods log and return when it is empty.
	 */
	String database = "";
	String runningDir = "C:\\Programs\\HCL\\Notes\\Data";
	String unidCmd = "-u";
	String noDeleteCmd = "--no-delete";
	String idTableCmd = "-i";
	/**
	 * Target project that ExportNSF refreshes and writes the manifest into; it stays null under
	 * the no-argument constructor.
	 */
	IProject newProj;


	/**
	 * Only initializes SyncUtil, so database stays empty and the database-checking methods return
	 * early.
	 */
	public SCMSyncAction() {
		SyncUtil.initOnUIThread();
	}

	public SCMSyncAction(IDominoDesignerProject project, IProject newProj) {

		try {
			this.newProj = newProj;
			exportDir = newProj.getLocation().toOSString();			
			// The Java literal is two backslash characters, so a location such as C:\ws\proj
			// becomes C:\ws\proj\\ before quoting.
			if (!exportDir.endsWith("\\\\")) {
				exportDir = exportDir + "\\\\";
			}
			if (project != null) {
				database = project.getDatabaseName();
				String serverName = project.getServerName();
				if (serverName != null && !serverName.isEmpty()) {
					// A server name gives a spec such as srv!!app.nsf; a null or empty server
					// leaves only the database name.
					database = serverName + "!!" + database; 
				}
			}    	      
			scmExecutable = SyncUtil.getProgramDirectory() + "\\dasie.exe";	      
			runningDir = SyncUtil.getDataDirectory();
			File f = new File(runningDir);
			runningDir = f.getAbsolutePath();
			// Quotes are added last, after the suffix check, so that check sees the bare path;
			// quoting keeps a path with spaces as one argument.
			exportDir = "\"" + exportDir + "\"";
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Does not check database. For example, ImportNSF("a.nsf", false) runs: import "a.nsf" -e
	 * "<dir>\\" --no-delete, which asks the tool not to delete.
	 */
	public void ImportNSF(String fileName, boolean allowDelete) {
		File dasieFile = new File(scmExecutable);			
		String cmd;
		if (allowDelete) {
			cmd = importCmd + " \"" + fileName + "\" " + exportDirCmd+ " " + exportDir;
		} else {
			cmd = importCmd + " \"" + fileName + "\" " + exportDirCmd+ " " + exportDir + " " + noDeleteCmd;
		}
		LoadProgram(dasieFile.getAbsolutePath(),runningDir, cmd);
	}


	public void ExportNSF() {		
		if (database.isEmpty()) {
			SyncUtil.logToConsole("Dasie exportNSF: database name not set!!!");
			return;
		}
		File dasieFile = new File(scmExecutable);	
		if (!dasieFile.exists()) {
			SyncUtil.logToConsole("Dasie ExportNSF: dasie executable not found!!");
			return;
		}
		String cmd = exportCmd+ " \"" + database + "\" " + exportDirCmd+ " " + exportDir;
		// The returned status is ignored, so the refresh and manifest job proceed even if
		// launching failed.
		LoadProgram(dasieFile.getAbsolutePath(),runningDir,cmd); 
		try {
			SyncUtil.forceViewRefresh(newProj);
			newProj.refreshLocal(IResource.DEPTH_INFINITE, new NullProgressMonitor());
			// The job runs asynchronously after this method returns and writes
			// META-INF/MANIFEST.MF into the refreshed project.
			WorkspaceJob job = new WorkspaceJob("Creating MANIFEST.MF for the project") {  
				@Override  
				public IStatus runInWorkspace(final IProgressMonitor monitor) throws CoreException  
				{  
					generateManifestFile(newProj);
					return Status.OK_STATUS;  
				}  
			};  
			// Using the project as scheduling rule keeps other jobs holding a conflicting rule on
			// it from running alongside the manifest write.
			job.setRule(newProj);  
			job.schedule(); 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	

	public void ImportFile(String fileName) { 
		if (database.isEmpty()) {
			SyncUtil.logToConsole("Dasie importFile: database name not set!!!");
			return;
		}     
		File dasieFile = new File(scmExecutable);
		// Forward slashes become backslashes, e.g. odp/x.xsp becomes odp\x.xsp, before the name is
		// quoted into the command.
		fileName = fileName.replace("/","\\");			
		String cmd = importCmd+ " \"" + database + "\" " + fileCmd+ " \"" + fileName + "\" " + exportDirCmd+ " " + exportDir;
		LoadProgram(dasieFile.getAbsolutePath(),runningDir,cmd);      
	}

	public void ExportFileByUnid(String unid) {   	
		if (database.isEmpty()) {
			SyncUtil.logToConsole("Dasie ExportFileByUnid: database name not set!!!");
			return;
		}    
		if (unid.isEmpty()) {
			SyncUtil.logToConsole("Dasie ExportFileByUnid: unid is not specified");
			return;
		}		
		File dasieFile = new File(scmExecutable);			
		// For example: export "srv!!app.nsf" -e "<dir>\\" -u <unid>.
		String cmd = exportCmd + " \"" + database + "\" " + exportDirCmd + " " + exportDir + " " + unidCmd + " " + unid;
		LoadProgram(dasieFile.getAbsolutePath(),runningDir,cmd);      
	}

	/**
	 * Export NSF resources from a changeset 
	 * 
	 * @param exportList
	 */
	public IStatus exportBatch(List<ExportSyncOperation> exportList) throws NException {    
		boolean unidMapsInitialized = false;
		if (database.isEmpty()) {
			SyncUtil.logToConsole("Dasie exportBatch: database name not set!!!");
			return Status.CANCEL_STATUS;
		}
		// create an IDTable
		long tableBufferHandle = 0;    	
		// Table entries are sized for NOTEIDs; the handle must be destroyed below.
		tableBufferHandle = IdTable.IDCreateTable(C.sizeOfNOTEID);

		// Insert all NoteIDs of the sync operations
		ListIterator<ExportSyncOperation> opItr = exportList.listIterator();
		while (opItr.hasNext()) {
			ExportSyncOperation op = opItr.next();
			// Skips duplicates, so each note ID enters the table once even if several operations
			// share it.
			if (!IdTable.IDIsPresent(tableBufferHandle, op.getNoteId())) {
				IdTable.IDInsert(tableBufferHandle, op.getNoteId());
			}
		}

		File dasieFile = new File(scmExecutable);			
		String syncCmd = exportCmd + " \"" + database + "\" " + exportDirCmd + " " + exportDir + " " +
				idTableCmd + " " + tableBufferHandle;
		IStatus loadStatus = LoadProgram(dasieFile.getAbsolutePath(),runningDir,syncCmd);
		try {
			// Destroyed whatever the load status; a destroy failure is logged, not rethrown.
			IdTable.IDDestroyTable(tableBufferHandle);	
		} catch (NException e) {
			SyncUtil.logErrorToConsole("SCMSyncAction: Error destroying IDTable for export batch!",e);	   
		}
		// On launch failure the error status is returned and no resource is timestamped or
		// flagged.
		if (!loadStatus.isOK()) {
			return loadStatus;
		}
		opItr = exportList.listIterator();
		while (opItr.hasNext()) {
			IFile file = null;
			ExportSyncOperation op = opItr.next();
			try {
				// Each operation refreshes its disk project. UNID maps are built once from the
				// first operation's projects, but if the refresh throws, the flag stays false and
				// the next operation retries.
				op.getDiskFile().getProject().refreshLocal(IResource.DEPTH_INFINITE, null);			
				if (!unidMapsInitialized) {
					SyncUtil.buildProjectUNIDMaps(op.getNsfProject(), op.getDiskFile().getProject());
					unidMapsInitialized = true;
				}
			} catch (CoreException e) {
				e.printStackTrace();
			}
			// With no NSF file, the element is a folder; its timestamp comes from the design
			// element's last-modified time, and a missing element is only logged.
			if (op.getNsfFile() == null) {
				NotesDesignElement di = DominoResourcesPlugin.getNotesDesignElement(op.getNsfFolder());
				if (di == null) {
					SyncUtil.logToConsole("Couldn't find notesdesignelement for " + op.getNsfFolder().getProjectRelativePath());
				} else {
					SyncUtil.setSyncTimestamp(op.getNsfFolder(),di.getFileInfo().getLastModified());
				}
			}
			else {
				SyncUtil.setSyncTimestamp(op.getNsfFile());   
			}
			// An existing yml disk file is flagged itself; other operations map the NSF resource
			// to its physical file and flag it only if it exists.
			if ("yml".equals(op.getDiskFile().getFileExtension()) && op.getDiskFile().exists())  {
				SyncUtil.setModifiedBySync(op.getDiskFile());
			}
			else {
				file = null;
				try {
					if (op.getNsfFile() == null ) 
						file = SyncUtil.getPhysicalFile(DominoResourcesPlugin.getDominoDesignerProject(op.getNsfProject()), op.getNsfFolder());
					else file = SyncUtil.getPhysicalFile(DominoResourcesPlugin.getDominoDesignerProject(op.getNsfProject()), op.getNsfFile()); 
				} catch (CoreException e) {
					e.printStackTrace();
				} catch (NsfException e) {
					e.printStackTrace();
				}
				if (file != null) {
					if (file.exists()) {
						SyncUtil.setModifiedBySync(file);
					}
				}
			}                      
		}
		// OK is returned even when single items failed, since those exceptions are only printed.
		return Status.OK_STATUS;
	}


	/**
	 * "Import" a changeset into DDE (disk to NSF)
	 * @param importList
	 */
	public IStatus importBatch(List<ImportSyncOperation> importList) throws NException{  
		boolean unidMapsInitialized = false;
		if (database.isEmpty()) {
			SyncUtil.logToConsole("Dasie importBatch: database name not set!!!");
			return Status.CANCEL_STATUS;
		}    	
		// create an IDTable
		long tableBufferHandle = 0;    	
		tableBufferHandle = IdTable.IDCreateTable(C.sizeOfNOTEID);

		// Insert all NoteIDs of the sync operations
		ListIterator<ImportSyncOperation> opItr = importList.listIterator();
		while (opItr.hasNext()) {
			ImportSyncOperation op = opItr.next();
			if (!IdTable.IDIsPresent(tableBufferHandle, op.getNoteId())) {
				IdTable.IDInsert(tableBufferHandle, op.getNoteId());
			}
		}

		File dasieFile = new File(scmExecutable);			
		String syncCmd = importCmd + " \"" + database + "\" " + exportDirCmd + " " + exportDir + " " +
				idTableCmd + " " + tableBufferHandle;
		IStatus loadStatus = LoadProgram(dasieFile.getAbsolutePath(),runningDir,syncCmd);
		try {
			IdTable.IDDestroyTable(tableBufferHandle);	
		} catch (NException e) {
			SyncUtil.logErrorToConsole("SCMSyncAction: Error destroying IDTable for Import Batch!",e);      	
		}
		if (!loadStatus.isOK()) {
			return loadStatus;
		}

		opItr = importList.listIterator();
		while (opItr.hasNext()) {
			ImportSyncOperation op = opItr.next();
			if (!unidMapsInitialized) {
				try {					
					op.getNsfProject().refreshLocal(IResource.DEPTH_INFINITE, null);
					SyncUtil.buildProjectUNIDMaps(op.getNsfProject(), op.getDiskFile().getProject());
				} catch (CoreException e) {
					e.printStackTrace();
				}
				// Unlike exportBatch, the flag is set even when the refresh throws, so the maps
				// are not retried.
				unidMapsInitialized = true;
			}
			// An NSF file that no longer exists is looked up again from the disk file, and the
			// match is flagged only if present.
			if (op.getNsfFile() != null && !op.getNsfFile().exists()) {	    		
				IFile iFile = SyncUtil.getMatchingNsfFile(op.getNsfFile().getProject(), op.getDiskFile());					
				if (iFile != null && iFile.exists()) {
					SyncUtil.setModifiedBySync(iFile);
				}
			}
			else {
				if (op.getNsfFile() != null) {
					SyncUtil.setModifiedBySync(op.getNsfFile());
				}
				else if (op.getNsfFolder() != null){
					SyncUtil.setModifiedBySync(op.getNsfFolder());
				}
			}
			// Every operation records the disk file's sync timestamp, whichever branch ran above.
			SyncUtil.setSyncTimestamp(op.getDiskFile());	    		
		}
		return Status.OK_STATUS;
	}


	/**
	 * Creates META-INF if absent and replaces MANIFEST.MF with the contents of a new
	 * ByteStreamCache that nothing is written to; any exception is printed and swallowed.
	 */
	private void generateManifestFile(IProject project) {

		try {
			IFolder metaINFFolder = project.getFolder("META-INF");
			if (!metaINFFolder.exists()) {
				metaINFFolder.create(true, true, new NullProgressMonitor());				
			}		 
			IFile manifestFile = metaINFFolder.getFile("MANIFEST.MF");			
			if (manifestFile.exists())
				manifestFile.delete(true, new NullProgressMonitor());

			ByteStreamCache data;
			data = new ByteStreamCache();		
			manifestFile.create(data.getInputStream(), true, new NullProgressMonitor());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Logs the full command line before running it; an NException is printed and returned as an
	 * error status, so callers can tell that the program failed to load.
	 */
	private IStatus LoadProgram(String executablePath, String runningDir, String commands) {
		try {
			StringRef executablePathStringRef = new StringRef(executablePath);
			StringRef runningDirStringRef = new StringRef(runningDir);
			StringRef commandsStringRef = new StringRef(commands);				
			SyncUtil.logToConsole("Loading DASIE: " + executablePath + " " + runningDir + " " + commands);
			// OK reflects only that OSLoadProgram threw no NException; the launched program's
			// outcome is not examined here.
			Os.OSLoadProgram(executablePathStringRef, runningDirStringRef, commandsStringRef);
		} catch (NException e) {
			e.printStackTrace();
			return new Status(IStatus.ERROR, "com.ibm.designer.domino.team", e.getMessage(), e); //$NON-NLS-1$
		}
		return Status.OK_STATUS;
	}
}
