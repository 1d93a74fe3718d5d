/*
 * Applet design element bound to the applets meta-model category. Its DXL is validated and
 * imported through the IPC layer for both creation and saving. Creation also registers the
 * imported note in the design file system and refreshes the local resource. Saving reports its
 * outcome as markers on the element's file.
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
import com.ibm.designer.domino.ide.resources.properties.AppletPropertyProvider;
import com.ibm.designer.domino.ide.resources.util.DxlImportMakerUtil;
import com.ibm.designer.domino.ide.resources.util.ResourcesLoggerUtil;

import java.io.ByteArrayInputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public class NotesApplet extends ClassicNotesDesignElement 
{
	public NotesApplet(IDominoDesignerProject project, IPath path) {
		super(project, "metamodel.applets", path);
	}
	
	protected int getCreateCommandID() {
		return CommandConstants.DB_CMD_CREATE_APPLET;
	}

	protected void assertCreateSupported() throws NsfException {
	}
	
 	protected synchronized void createDxlContent( byte[] content, boolean verifyXml, IProgressMonitor monitor) throws NsfException
	{	
 		if( verifyXml ) {
 			try {
 				DOMUtil.createDocument(new ByteArrayInputStream(
 				content), true, false);
 			} catch( XMLException e ) {
  				throw new NsfException(e.getLocalizedMessage(), e);
 			}
 		}
		
		try {
			// This overload returns the imported note id, and zero is treated as a failed import.
			// That throw is caught below and rethrown with the NotesApplet.Errorimportingdxl.1
			// text around its message.
			int noteId = DesignElementIPC.makeDXLImportRequest(project, content, true);
			if( noteId == 0 )
				throw new NsfException(ResourceHandler.getString("NotesApplet.Errorimportingdxl")); 
			// create the file resource for the imported note in EFS
			String strPathForNestedResource = path.removeFileExtension().toString();
			// Registers a file resource named by the last path segment under the path minus its
			// extension, linked to noteId and this category. For example, a/b/x.ext gives a/b/x
			// and x.ext.
			getDesignFileSystem(monitor).createFileResource(strPathForNestedResource, path.lastSegment(), noteId, this.getMetaModelCategory());
			IResource localResource = this.getResource();
			// The refresh is skipped when the resource is missing. A refresh failure is only
			// logged, so it never turns a successful import into an error.
			if( (localResource!=null)  && ( localResource.exists() )  ) { 
				try {
							  localResource.refreshLocal(IResource.DEPTH_ONE, monitor);	   				
				} catch( CoreException e ) {
				    ResourcesLoggerUtil.logExceptionError("NotesApplet", "createDxlContent", e);
				} 
		    }
		} catch(NsfException e) {
			String msg = e.getLocalizedMessage();
			// Only failures with a non-empty message are rethrown with the formatted text, and the
			// original exception is not attached as the cause.
			if( !StringUtil.isEmpty(msg) ) {
				throw new NsfException(StringUtil.format(ResourceHandler.getString("NotesApplet.Errorimportingdxl.1"), new Object[] {msg}));
			}   	
		}
	}

	protected synchronized void saveDxlContent(int option, byte[] content, boolean verifyXml, IProgressMonitor monitor) throws NsfException
	{	
 		if( verifyXml ) {
 			try {
 				DOMUtil.createDocument(new ByteArrayInputStream(
 				content), true, false);
 			} catch( XMLException e ) {
 				e.printStackTrace();
				DxlImportMakerUtil.createDxlMarker((IFile)getResource(), e.getCause().getMessage(), IMarker.SEVERITY_ERROR, true);
  				throw new NsfException(e.getLocalizedMessage(), e);
 			}
 		}
		
		try {
			DesignElementIPC.makeDXLImportRequest(project, content);
		}catch(NsfException e){
			String msg = e.getLocalizedMessage();
			if( !StringUtil.isEmpty(msg) ) {
				DxlImportMakerUtil.createDxlMarkerFromNotesError((IFile)getResource(), msg, true);
				throw new NsfException(StringUtil.format(ResourceHandler.getString("NotesJavaProject.Errorimportingdxl0"), new Object[] {msg}));
			} else {
				// An import failure with an empty message counts as success and clears the file's
				// existing problem markers.
				DxlImportMakerUtil.removeProblemsFor((IFile)getResource());
			}   	
		}
	}

	@Override
	public AppletPropertyProvider getPropertyProvider() {
		// Builds a new provider on every call rather than caching one.
		return new AppletPropertyProvider(project, this);
	}
	

}
