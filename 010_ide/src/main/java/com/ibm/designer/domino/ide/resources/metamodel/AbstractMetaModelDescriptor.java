/*
 * Describes one metamodel category, with settings read from an extension configuration element or
 * copied from another category. Attributes are read once in the constructor. The icon is only
 * turned into an image descriptor on first request, resolved against the declaring extension.
 * Model lookup and visibility filtering go to the MetaModelRegistry singleton, which works on the
 * children from getChildren; this class leaves getChildren to subclasses. The parent is not set by
 * either constructor, so callers set it afterwards through setParent.
 */
package com.ibm.designer.domino.ide.resources.metamodel;

import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.jface.resource.ImageDescriptor;

public abstract class AbstractMetaModelDescriptor extends
		PlatformObject implements IMetaModelCategory {

	private String title = null;
	protected ImageDescriptor imageDescriptor = null;
	private String id = null;
	private String catId = null;
	private String strIcon = null;
	private String path;
	private String efsExt;
	private String gotoMenuTitle = null;
	private IMetaModelCategory parent = null;
	// False when the "availableFeature" attribute is set to "false".
	protected boolean featureAvailable = true;
	private IConfigurationElement confElement = null;
	private boolean isVisible = true;

	/**
	 * Copies id, category, image, name, path, efs extension and visibility from source. The
	 * configuration element, icon attribute, goto menu title and parent stay null, and
	 * featureAvailable stays true.
	 */
	protected AbstractMetaModelDescriptor(IMetaModelCategory source) {
		this.id = source.getID();
		this.catId = source.getCategoryID();
		this.imageDescriptor = source.getImageDescriptor();
		this.title = source.getName();
		this.path = source.getPath();
		this.efsExt = source.getEfsExt();
		this.isVisible = source.isVisible();
	}

	/**
	 * A missing name falls back to a localized unknown-model string. The other attributes stay
	 * null when absent. availableFeature and visible only turn false on the exact lowercase
	 * "false", so "FALSE" or "no" leave them true.
	 */
	public AbstractMetaModelDescriptor(IConfigurationElement element) {
		confElement = element;
		title = element.getAttribute("name");
		if (title==null)
			title = ResourceHandler
					.getString("AbstractMetaModelDescriptor.metamodel.unknown");
		id = element.getAttribute("id");
		catId = element.getAttribute("category");
		strIcon = element.getAttribute("icon");

		if( element.getAttribute("availableFeature") != null && element.getAttribute("availableFeature").equals("false") )
			featureAvailable = false;
		
		path = element.getAttribute("path");
		efsExt = element.getAttribute("efsExt");
		if (element.getAttribute("visible") != null && element.getAttribute("visible").equals("false") )
			isVisible = false;
		gotoMenuTitle = element.getAttribute("gotomenu");
	}

	public IMetaModelCategory getParent() {
		return parent;
	}
	public void setParent(IMetaModelCategory parent) {
		this.parent = parent;
	}
	public String getPath() {
		return path;
	}
	public String getEfsExt() {
		return efsExt;
	}
	/**
	 * The descriptor is resolved lazily and then kept, and only when none is set yet and an icon
	 * attribute exists. Copies made by the protected constructor have a null strIcon and a null
	 * confElement. For them the copied descriptor, possibly null, is returned as is, and
	 * confElement is never dereferenced.
	 */
	public ImageDescriptor getImageDescriptor() {
		if (imageDescriptor==null) {
			if (strIcon != null ) {
				imageDescriptor = DominoResourcesPlugin.getImageDescriptorFromExtension(confElement.getDeclaringExtension(),strIcon);
			}
		}
		return imageDescriptor;
	}

	public String getName() {
		return title;
	}
	public String getGotoMenuTitle() {
		return gotoMenuTitle;
	}

	public IMetaModelDescriptor lookupModel(String modelID) {
		return MetaModelRegistry.getInstance().lookupModel(modelID);
	}

	public String getID() {
		return id;
	}

	public String getCategoryID() {
		return catId;
	}

	protected IConfigurationElement getConfElement() {
		return confElement;
	}

	public String toString() {
		return getID();
	}
	public boolean isVisible() {
		return isVisible;
	}

	public IMetaModelCategory[] getVisibleChildren() {
		IMetaModelCategory[] unfiltered = getChildren();
		return MetaModelRegistry.getInstance().filterVisibleChildren(unfiltered);
	}

	/**
	 * True only when the registry's filtered array is non-null and holds at least one entry. A
	 * null result from filtering counts as having no visible children.
	 */
	public boolean hasVisibleChildren() {
		IMetaModelCategory[] vis = getVisibleChildren();
		if ((vis!=null) && (vis.length>0))
			return true;
		else
			return false;
	}
}
