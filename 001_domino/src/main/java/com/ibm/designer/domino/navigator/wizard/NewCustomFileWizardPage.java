/*
 * Page for custom file types described by a meta model descriptor. When the descriptor's
 * controller is a DesignTimeModelController, its design element extension description supplies the
 * title, message, image and file extension. The controller's default content fills the new file.
 */
package com.ibm.designer.domino.navigator.wizard;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.metamodel.DesignTimeModelController;
import com.ibm.designer.domino.ide.resources.metamodel.IDesignElementExtension;
import com.ibm.designer.domino.navigator.NavigatorPlugin;
import com.ibm.designer.prj.resources.commons.IDesignElementExtensionDesc;
import com.ibm.designer.prj.resources.commons.IDesignTimeModelController;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.eclipse.jface.viewers.ISelection;

public class NewCustomFileWizardPage extends NewFileWizardPage {
	/**
	 * Null when the controller is of any other type, or when the second constructor is used; the
	 * extension is then empty and the title is not set here.
	 */
	private IDesignElementExtensionDesc dee;
	public NewCustomFileWizardPage(ISelection workbenchSelection, IMetaModelDescriptor metaDescriptor) {
		super("file.wizardPage", workbenchSelection, true, false); 
		this.metaDescriptor = metaDescriptor;
		IDesignTimeModelController deecntrl = metaDescriptor.getDesignTimeModelController();
		if( deecntrl instanceof DesignTimeModelController ) {
			dee = ((DesignTimeModelController) deecntrl).getDesEltExtClass();
			setTitle(dee.getNewDialogTitle()); 
			setMessage(dee.getNewDialogMessage()); 
			// The extension description must also implement IDesignElementExtension, or this cast
			// throws ClassCastException.
			IDesignElementExtension deeExt = (IDesignElementExtension) dee;
			// Uses the extension's own image when it names one; otherwise it falls back to the
			// generic files image.
			if( deeExt.getNewDialogImageName()!=null ) {
				setImageDescriptor(dee.getImageDescriptor(deeExt.getNewDialogImageName()));
			} else {
				setImageDescriptor(NavigatorPlugin.getImageDescriptor("wizards/filesLarge.png")); //$NON-NLS-1$
			}
		}
	} 
    
    /**
     * Leaves the descriptor and dee unset, so the content and extension fall back to the empty
     * defaults.
     */
    public NewCustomFileWizardPage(String pageName, ISelection workbenchSelection, boolean createContributedArea, boolean showLinkedArea) {
    	super(pageName, workbenchSelection, createContributedArea, showLinkedArea);
    }
	
	@Override
	protected InputStream openContentStream() {
		InputStream contents = null;
		// With a descriptor, the controller's default content is returned directly; otherwise the
		// result is an empty stream.
		if (metaDescriptor != null) {
			IDesignTimeModelController cntrller = metaDescriptor
					.getDesignTimeModelController();
			return cntrller.getDefaultContent();
		}
		
		if (contents == null) {
			contents = new ByteArrayInputStream("".getBytes()); //$NON-NLS-1$
		}
		return contents;
	}
	
	@Override
	protected String getFileExtension() {
		// An extension "abc" becomes ".abc".
		if (dee != null)
			return "." + dee.getFileExtension(); //$NON-NLS-1$
		return ""; //$NON-NLS-1$
	}

	@Override
	protected String getFileName() {
		// With extension ".abc", "page" gives "page.abc" and "page.abc" stays as it is; an empty
		// name is returned unchanged.
		String elementName = getElementNameString();
		String fileExt = getFileExtension();
		if (StringUtil.isNotEmpty(elementName)) {
			if (!elementName.endsWith(fileExt)) {
				return elementName + fileExt;
			} 
		}
		return elementName;
	}
}
