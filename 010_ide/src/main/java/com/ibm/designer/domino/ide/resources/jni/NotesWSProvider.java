/*
 * Web service provider element bound to "metamodel.webserviceproviders". It shares the consumer's
 * webservice create command and its no-op create check. Unlike the consumer, it requests an EFS
 * refresh after creation. WSDL detection and extraction are handed to WsdlHelper with this
 * element.
 */
package com.ibm.designer.domino.ide.resources.jni;

import com.ibm.designer.domino.constants.CommandConstants;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

import java.io.File;

import org.eclipse.core.runtime.IPath;

public class NotesWSProvider extends ClassicNotesDesignElement implements IWsdlHandler {

	public NotesWSProvider(IDominoDesignerProject project, IPath path) {
		super(project, "metamodel.webserviceproviders", path); //$NON-NLS-1$
	}

	
	@Override
	protected void assertCreateSupported() throws NsfException {
		// do nothing
	}
	
	
	@Override
	protected int getCreateCommandID() {
		return CommandConstants.DB_CMD_CREATE_WEBSERVICE;
	}
	
	@Override
	protected boolean needsEfsRefreshOnCreate() {
		// Returning true asks the base class to refresh the EFS view once the element is created.
		return true;
	}

	/* (non-Javadoc)
	 * @see com.ibm.designer.domino.ide.resources.jni.IWsdlHandler#containsWsdl()
	 */
	public boolean containsWsdl() {
		return WsdlHelper.doesElementContainWsdl( this );
	}

	/* (non-Javadoc)
	 * @see com.ibm.designer.domino.ide.resources.jni.IWsdlHandler#extractWsdlToDisk()
	 */
	public File extractWsdlToDisk() {
		return WsdlHelper.extractWsdlToDisk( this );
	}
	
	
}
