/*
 * Decides whether a project's property broker definition is empty, meaning it has no properties,
 * actions or types. The project variant prefers a .componentBrokerInfo.xmi file at the project
 * root and falls back to a given path. The file is parsed as WSDL when its extension is wsdl;
 * otherwise it is loaded as an EMF resource whose first root is taken as the broker info.
 */
package com.ibm.designer.ide.broker;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.wk.ide.resources.model.IPropertyBrokerInfo;
import com.ibm.workplace.designer.emfutil.EMFUtil;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.ui.part.FileEditorInput;

public class PropertyBrokerUtil {

	public static final boolean isPropertyBrokerWsdlEmpty(ICommonDesignerProject project, String compFilePath) {
		if (project == null) {
			return true;
		}
		
		final IProject pproject = project.getProject();
		IFile compFile = pproject.getFile(".componentBrokerInfo.xmi");   //$NON-NLS-1$
		
		// The fallback applies only when the default file is missing and a path was given;
		// otherwise the missing default file reaches the check below, and the result is true.
		if (compFile == null || (!compFile.exists() && !StringUtil.isEmpty(compFilePath))){
			compFile = pproject.getFile(compFilePath);
		}
		
		return isPropertyBrokerWsdlEmpty(compFile);
	}
	
	public static final boolean isPropertyBrokerWsdlEmpty(IFile compFile) {
		IPropertyBrokerInfo brokerInfo = null;
		if (compFile != null && compFile.exists()) {
			if (compFile.getFileExtension().equalsIgnoreCase("wsdl")) {
				WSDLHandler wsdlHandler = new WSDLHandler();
				brokerInfo = wsdlHandler.WSDLToEMF(new FileEditorInput(compFile));
			} else { 
				brokerInfo = (IPropertyBrokerInfo) EMFUtil.loadResource(compFile).getContents().get(0);
			}
		}
		
		// A missing file, a failed load or any null list counts as empty.
		if (brokerInfo == null || brokerInfo.getProperties() == null || brokerInfo.getActions() == null || brokerInfo.getTypes() == null) {
			return true;
		}
		
		int pcnt = brokerInfo.getProperties().size();
		int acnt = brokerInfo.getActions().size();
		int tcnt = brokerInfo.getTypes().size();
        
        return pcnt <= 0 && acnt <= 0 && tcnt <= 0;
	}
}
