/*
 * Describes one kind of design element for the user interface and the file layer. This covers
 * icons and images, texts for the new-element dialog and menus, and the label, tooltip and image
 * of the new-action button. It also covers file naming, default content and capability flags such
 * as alias, multilingual and web-servable support. The constants hold design element category IDs
 * and Eclipse perspective IDs.
 */
package com.ibm.designer.prj.resources.commons;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public interface IDesignElementExtensionDesc {
    public static final String SHARED_ELEMENTS_CATEGORY = "com.ibm.designer.domino.ide.metamodel.dbrs";
    public static final String DATA_CATEGORY = "com.ibm.designer.domino.ide.metamodel.data";
    public static final String CODE_CATEGORY = "com.ibm.designer.domino.ide.metamodel.sharedcode";
    public static final String RESOURCES_CATEGORY = "com.ibm.designer.domino.ide.metamodel.sharedresources";
    public static final String COMPAPP_CATEGORY = "com.ibm.designer.domino.ide.metamodel.compositeapps"; //$NON-NLS-1$

    /**
     * Eclipse perspective IDs, the kind of string a getSupportedPerspectives array holds.
     */
    public static final String DD_PERSPECTIVE = "com.ibm.designer.domino.perspective";
    public static final String XPAGES_PERSPECTIVE = "com.ibm.designer.domino.xsp.perspective";
    public static final String FORMVIEW_PERSPECTIVE = "com.ibm.designer.domino.classic.perspective";
            
    
	String getLargeIcon();
	String getSmallIcon();
	String getNewDialogTitle();
	String getNewDialogMessage();
	String getNewDialogImageName();
	public String getElementNameWithAccelerator();
	public String getTopContextNewMenuString();
	public String getNewMenuStringWithAccelerator();
	public String getNewActionButtonLabel();
	public String getNewActionButtonTooltip();
	String getNewActionButtonImage();
	/**
	 * Both image getters take a folder name, so the returned image can depend on the folder.
	 */
	ImageDescriptor getImageDescriptor(String folderName);
	Image getImage(String folderName);

	String getDesignElementID();
	String getFileExtension();
	boolean showFileExtension();
	String getFileName();

	boolean supportsAlias();
	boolean supportsMultilingual();
	boolean supportsHideNotesWeb();
	boolean isWebServerServable();

	/**
	 * Returns the default content as a String, whereas
	 * IDesignTimeModelController.getDefaultContent returns an InputStream.
	 */
	String getDefaultContent();
	boolean isSingleFileElement();

	String[] getSupportedPerspectives();
}
