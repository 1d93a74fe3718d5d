/*
 * Workspace job that imports a WSDL from the given location into a web service provider element,
 * reporting progress through the job's monitor.
 */
package com.ibm.designer.domino.javalib.actions;

import com.ibm.designer.domino.ide.resources.jni.NotesJavaWSProvider;
import com.ibm.designer.domino.javalib.ResourceHandler;

import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

class WSProviderBuilder extends WorkspaceJob {
	
	private NotesJavaWSProvider wsElement;
	private String wsdlLocation;
	
	
	public WSProviderBuilder(NotesJavaWSProvider aWSElement,String awsdlLocation) {
		super(ResourceHandler.getString("WSImportDialog.ImportingWebService"));
		wsElement = aWSElement;
		wsdlLocation = awsdlLocation;
	}


	public IStatus runInWorkspace(IProgressMonitor monitor)
			throws CoreException {
		
		// When importWSDL returns false, the job returns CANCEL_STATUS instead of an error status,
		// so the job framework treats the import as cancelled.
		if(wsElement.importWSDL(wsdlLocation, monitor)){
			return Status.OK_STATUS;
		} else {
			return Status.CANCEL_STATUS;
		}
	}
	

}
