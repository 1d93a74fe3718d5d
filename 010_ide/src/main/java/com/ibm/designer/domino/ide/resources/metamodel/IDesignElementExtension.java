package com.ibm.designer.domino.ide.resources.metamodel;

import com.ibm.designer.domino.ide.resources.extensions.DesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElementExtensionDesc;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/*
 *  Descrption of the interface properties to support custom design element extensions.
 */

public abstract class IDesignElementExtension implements IExecutableExtension,IDesignElementExtensionDesc {
	private String mmid;
	private String filename;
	private String fileExt;

	public abstract String getLargeIcon();
	public abstract String getSmallIcon();
	public abstract String getNewDialogTitle();
	public abstract String getNewDialogMessage();
	public abstract String getNewDialogImageName();
	public abstract String getElementNameWithAccelerator();
	public abstract String getTopContextNewMenuString();
	public abstract String getNewMenuStringWithAccelerator();
	public abstract String getNewActionButtonLabel();
	public abstract String getNewActionButtonTooltip();
	public abstract String getNewActionButtonImage();
	public abstract ImageDescriptor getImageDescriptor(String imageName);
	public abstract Image getImage(String imageName);
	
	/**
	 * Each attribute is read once when the extension is created, and a missing attribute stays
	 * null. fileFilterExtension and filename together decide isSingleFileElement.
	 */
	public void setInitializationData(IConfigurationElement cfg,
			String propertyName, Object data) throws CoreException {
		this.fileExt=cfg.getAttribute("fileFilterExtension");	 //$NON-NLS-1$
		this.mmid=cfg.getAttribute("id");		            //$NON-NLS-1$
		this.filename=cfg.getAttribute("filename");	        //$NON-NLS-1$
	}
	/**
	 * @return Returns the designElementID.
	 */
	public String getDesignElementID() {
		return mmid;
	}
	/**
	 * returns the default file extension provided by the client.
	 */
	public String getFileExtension() {
		return fileExt;
	}
	/**
	 * @return true if file extension has to be shown. In case of single file element
	 * file extension will not be there.
	 */
	public boolean showFileExtension(){
		// Defaults that subclasses may override. A null default content makes
		// DesignTimeModelCustomFiles fall back to empty content.
		return true;
	}
	
	/**
	 * Returns the name of the single file. In case of multiple file element
	 * it will return null value.
	 * @return String name of a file.
	 */
	
	public String getFileName(){
		return filename;
	}
	public boolean supportsAlias() {
		return false;
	}
	public boolean supportsMultilingual() {
		return false;
	}
	public boolean supportsHideNotesWeb() {
		return false;
	}
	public boolean isWebServerServable() {
		return false;
	}
	
	public String getDefaultContent() {
		return null;
	}

	/**
	 * True only when a filename is declared without a file extension. A filename alone gives true;
	 * a filename with fileFilterExtension gives false.
	 */
	public boolean isSingleFileElement() {
		return (getFileExtension()==null && getFileName()!=null);
	}
	
	public String[] getSupportedPerspectives() {
		return new  String[] {"com.ibm.designer.domino.perspective","com.ibm.designer.domino.xsp.perspective","com.ibm.designer.domino.classic.perspective"};
	}
	
	/**
	 * By default opening is not handled, so DesignTimeModelCustomFiles.openDesign returns false.
	 */
	public boolean openDesign(DesignerProject project) {
		return false;
	}

}
