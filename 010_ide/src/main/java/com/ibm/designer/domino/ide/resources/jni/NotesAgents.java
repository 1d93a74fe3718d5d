/*
 * Agent design element bound to the agents meta-model category. For ija files, creation and saving
 * send the DXL through the IPC import path after an optional XML parse check. Files with any other
 * extension use the inherited handling. Save failures are reported as error markers on the
 * element's file.
 */
package com.ibm.designer.domino.ide.resources.jni;

import com.ibm.commons.util.StringUtil;
import com.ibm.commons.xml.DOMUtil;
import com.ibm.commons.xml.XMLException;
import com.ibm.designer.domino.constants.CommandConstants;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.ide.resources.ipc.DesignElementIPC;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.DxlImportMakerUtil;

import java.io.ByteArrayInputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public class NotesAgents extends ClassicNotesDesignElement 
{
	public NotesAgents(IDominoDesignerProject project, IPath path) {
		super(project, "metamodel.agents", path);
	}

	protected int getCreateCommandID() {
		return CommandConstants.DB_CMD_CREATE_ASSISTANT;
	}

	/**
	 * Empty override, so creating agents is always permitted.
	 */
	protected void assertCreateSupported() throws NsfException {
	}
	
	
	@Override
	protected synchronized void createDxlContent(byte[] content, boolean verifyXml,
			IProgressMonitor monitor) throws NsfException {
		// Only paths whose extension equals ija take the IPC route; every other path goes to the
		// superclass.
		if(StringUtil.equals(path.getFileExtension(), "ija")) {
	 		if (verifyXml) {
	 			try {
	 				// The parse only validates the content: the document is discarded, and a parse
	 				// failure is rethrown as NsfException before anything is sent.
	 				DOMUtil.createDocument(new ByteArrayInputStream(
	 					content), true, false);
	 			}
	 			catch (XMLException e) {
	  				throw new NsfException(e.getLocalizedMessage(), e);
	 			}
	 		}
			createDxlContentIPC(content,verifyXml,monitor);
		}else{
			super.createDxlContent(content,verifyXml,monitor);
		}
	}
	
	protected synchronized void saveDxlContent(int option, byte[] content, boolean verifyXml, IProgressMonitor monitor) throws NsfException {
		if(StringUtil.equals(path.getFileExtension(), "ija")) {
			if (verifyXml) {
				try {
					DOMUtil.createDocument(new ByteArrayInputStream(content), true, false);
				} catch (XMLException e) {
					e.printStackTrace();
					// Marks the file with an error before throwing, so the parse failure appears
					// as a problem. The marker text comes from the cause's message.
					DxlImportMakerUtil.createDxlMarker((IFile)getResource(), e.getCause().getMessage(), IMarker.SEVERITY_ERROR, true);
					throw new NsfException(e.getLocalizedMessage(), e);
				}
			}
			try {
				DesignElementIPC.makeDXLImportRequest(project, content);
			}catch(NsfException e){
				String msg = e.getLocalizedMessage();
				// A failure with a non-empty message becomes a marker plus a formatted error. A
				// failure with an empty message is treated as success, which clears the file's
				// problem markers and returns normally.
				if(!StringUtil.isEmpty(msg)){
					DxlImportMakerUtil.createDxlMarkerFromNotesError((IFile)getResource(), msg, true);
					throw new NsfException(StringUtil.format(ResourceHandler.getString("NotesJavaProject.Errorimportingdxl0"), new Object[] {msg}));
				}else{
					DxlImportMakerUtil.removeProblemsFor((IFile)getResource());
				}
			}
		}else{
			super.saveDxlContent(option,content,verifyXml,monitor);
		}
	}
	
	public final static String JAVA_AGENT = "java";
	public final static String IMPORTED_JAVA_AGENT = "importedjava";
	public static final String LS_AGENT = "ls";
	public static final String FORMULA_AGENT = "formula";
	public static final String ACTION_AGENT = "action"; 
	
}
