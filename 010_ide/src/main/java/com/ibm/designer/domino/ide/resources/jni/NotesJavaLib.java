/*
 * Java script library design element under the script-libraries category, built on the Java
 * project handling. Saving all content triggers an EFS refresh when no error message comes back,
 * and creating a library sends the create-Java-library command through the project's command
 * handler, passing a name derived from the file name and the hint.
 */
package com.ibm.designer.domino.ide.resources.jni;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.CommandConstants;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.ipc.DesignElementCommandHandler;
import com.ibm.designer.domino.ide.resources.project.DominoDesignerProject;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.properties.JavaLibPropertyProvider;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public class NotesJavaLib extends NotesJavaProject {


	public NotesJavaLib(IDominoDesignerProject project, IPath notesPath) {
		super(project, "metamodel.scriptlibraries",notesPath); //$NON-NLS-1$
	}
	
	/**
	 * Passes the given category string to the superclass in place of the default script-libraries
	 * one.
	 */
	public NotesJavaLib(IDominoDesignerProject project, String fileFlag, IPath notesPath) {
		super(project, fileFlag, notesPath);	
	}

	@Override
	public String saveAll(IProgressMonitor monitor) throws NsfException {
		String errorMsg = super.saveAll(monitor);
		// A null or empty message means the save succeeded; only then is the EFS view refreshed.
		if (StringUtil.isEmpty(errorMsg)){
			notifyEfsRefresh(true);
		}
		return errorMsg;
	}
	

	public int createNewInternal(IProgressMonitor javaLibMonitor, String fileName, String pHint, byte[] binContent) throws NsfException {
		DesignElementCommandHandler commandHandler = ((DominoDesignerProject)project).getDesignElementCommandHandler();
		// The file name with its extension removed by NsfUtil is sent with the hint to the create
		// command, and the command's return code is passed back unchanged.
		String pCDFile = NsfUtil.removeExtension(fileName);
		int rc = commandHandler.executeNewFileCommand(CommandConstants.DB_CMD_CREATE_JAVALIB+"",pCDFile,pHint); //$NON-NLS-1$
		return rc;
	}

	public JavaLibPropertyProvider getPropertyProvider() {
		return new JavaLibPropertyProvider(project, this);
	}
}
