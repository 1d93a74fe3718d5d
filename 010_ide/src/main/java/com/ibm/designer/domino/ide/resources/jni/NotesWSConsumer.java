/*
 * Web service consumer element bound to "metamodel.webserviceconsumers". It is created with the
 * same webservice create command as providers, and creation is allowed because
 * assertCreateSupported does nothing. Both WSDL queries are handed to WsdlHelper with this element
 * as the argument.
 */
package com.ibm.designer.domino.ide.resources.jni;

import com.ibm.designer.domino.constants.CommandConstants;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

import java.io.File;

import org.eclipse.core.runtime.IPath;

public class  NotesWSConsumer extends ClassicNotesDesignElement implements IWsdlHandler {

		public NotesWSConsumer(IDominoDesignerProject project, IPath path) {
			super(project, "metamodel.webserviceconsumers", path); //$NON-NLS-1$
		}
		
		@Override
		protected int getCreateCommandID() {
			return CommandConstants.DB_CMD_CREATE_WEBSERVICE;
		}
		
		@Override
		protected void assertCreateSupported() throws NsfException {
			// do nothing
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
			// Whatever WsdlHelper returns, including null, is passed straight to the caller.
			return WsdlHelper.extractWsdlToDisk( this );
		}
}
