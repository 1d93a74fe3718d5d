/*
 * Concrete editor for broker WSDL or XMI files. `generateEMFFromFile` parses the file with
 * `WSDLHandler` and keeps its XSD prefix. It returns null, making the base editor warn and close,
 * unless the handler reports a wiring WSDL. `createPage` and `postPartCreate` build a
 * `BrokerEditorPage` and then initialize it with the project. `doSave` fills in a missing
 * namespace and then either regenerates the WSDL or saves the model as EMF.
 */
package com.ibm.designer.ide.broker;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.swt.data.controls.DCPanel;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.ide.broker.builders.BrokerWSDLGenerator;
import com.ibm.designer.wk.ide.resources.model.IPropertyBrokerInfo;
import com.ibm.workplace.designer.emfutil.EMFUtil;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.FileEditorInput;

public class ComponentBrokerEditor extends BrokerEditor {
	
	
	/**
	 * Set by `createPage`. The base class stores the same returned page in its own field, so both
	 * refer to one panel.
	 */
	private BrokerEditorPage pg = null;
	private static final String INVALID_NAMESPACE = ResourceHandler.getString("ComponentBrokerEditor.Namespacecontainsinvalidcharacter");
	private static final String INVALID_TYPE_NAME = ResourceHandler.getString("ComponentBrokerEditor.Typenamecontainsinvalidcharacters");
    private static final String INVALID_PROPERTY_NAME = ResourceHandler.getString("ComponentBrokerEditor.Propertynamecontainsinvalidcharac");
    private static final String INVALID_ACTION_NAME = ResourceHandler.getString("ComponentBrokerEditor.Actionnamecontainsinvalidcharacte");
    public static final String NAME_CANNOT_BE_EMPTY = ResourceHandler.getString("ComponentBrokerEditor.Namecannotbeempty");
	
    /**
     * Default until `generateEMFFromFile` stores the handler's prefix.
     */
    private String _xsdNamespacePrefix = "xsd:";
    
	public ComponentBrokerEditor() {
        super();
        pg = null;
        
    }
	
    protected String getTabLabel() {
        IFile ifile = getFileInput().getFile();
        if (ifile == null) {
            return "";
        }
        String extension = ifile.getFileExtension();
        String labelText = getFileInput().getName();
        if (extension!= null) {
            // Strips the extension and its dot, e.g. "orders.wsdl": 11−4−1=7 characters, giving
            // "orders".
            labelText = labelText.substring(0, labelText.length() - extension.length() - 1);
        }
        return StringUtil.format(ResourceHandler
                .getString("ComponentBrokerEditor.Properties"), new Object[] { labelText });
    }
        
    protected DCPanel createPage(Composite parent) {
    	// With no model there is no page, and the base `createPartControl` stops early.
    	if (getRootModel() == null) {
    		return null;
    	}
    	pg = new BrokerEditorPage(parent, SWT.NONE, this);   	
    	return pg;
    }
    
    protected void postPartCreate() {
        // Only called when `createPage` returned a page, so `pg` is set.
        pg.initProject(getDesignerProject());
    }
    
    
    protected EObject generateEMFFromFile(FileEditorInput fi) {
		WSDLHandler handler = new WSDLHandler(); 
		IPropertyBrokerInfo pbInfo = handler.WSDLToEMF(fi);
		// Recorded even when the file is then rejected.
		_xsdNamespacePrefix = handler.getXsdPrefix();
		
		if (!handler.isWiringWsdl()){
			return null;
		}
		return pbInfo;
	}
    
	protected boolean genModelFromFile(FileEditorInput input) {
		return true;
	}
    
	public void doSave(IProgressMonitor monitor) {		
	if (pg != null) {
	    if (pg.getDataNode().isModelModified()) { 
			
		try {
			setSaving(true);
			IFile iFile = getFileInput().getFile();	
		
			IPropertyBrokerInfo pbInfo = (IPropertyBrokerInfo)getRootModel();
			
			// No namespace yet: derive one from the file name.
			if (StringUtil.isEmpty(pbInfo.getNamespace())) {  			
				String fileName = iFile.getName();  // Includes extension
				// Cuts at the first dot, e.g. "orders.v2.wsdl" gives "orders"; a name with no dot
				// makes `substring` throw, and the catch below reports it.
				fileName = fileName.substring(0, fileName.indexOf('.')); 			
				pbInfo.setNamespace("http://www.ibm.com/wps/c2a/" + fileName);
				// Tells the page's data node that the model changed underneath it.
				pg.getDataNode().notifyInvalidate(null);            
			}
			
			// WSDL files are regenerated from the model; other files are saved as EMF.
			if (iFile.getFileExtension().equalsIgnoreCase("wsdl")) {				
				BrokerWSDLGenerator g = new BrokerWSDLGenerator(iFile.getProject(), iFile, pbInfo, "");
				// No progress monitor is passed to the generator.
				g.generateDescriptor(null);
			} else {
				EMFUtil.saveObject(iFile, pbInfo);
			}
			
			// Cleared only after the write succeeded; on failure the editor stays dirty.
			pg.getDataNode().setModelModified(false);
		} catch (Exception e) {
		    e.printStackTrace();
		    if (monitor != null) {
		        monitor.setCanceled(true);
		    }
		    MessageDialog.openError(getSite().getShell(), ResourceHandler.getString("ComponentEditor.Warning"), String.valueOf(e.getMessage()));
		} finally {
			setSaving(false);
		}
	    }
	}
    }
	
	public void doSaveAs() {
    }
	public String getXsdNamespacePrefix() {
		return _xsdNamespacePrefix;
	}	
}
