/*
 * Wraps one action element from plugin configuration. Plain attributes such as text, tooltip and
 * id are read from the element on every call. Derived objects are built on first use and cached:
 * the image, the sub-action list and the visibility and enablement filters. Images are shared
 * across descriptors through the plugin image registry. Sub-actions are themselves
 * ActionDescriptors, built from a nested actionSet element.
 */
package com.ibm.designer.domino.ide.resources.metamodel;

import com.ibm.commons.util.BooleanAttribute;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.prj.resources.commons.IDesignTimeModelController;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IFilter;
import org.eclipse.swt.graphics.Image;

public class ActionDescriptor implements IDesignTimeModelController.IActionDescriptor {

	private IConfigurationElement actionConf = null;
	private List subActions = null;
	private boolean bInit = false;
	private IFilter visibleFilter;
	private IFilter enableFilter;

	/**
	 * Constructor for ActionDescriptor.
	 */
	public ActionDescriptor(IConfigurationElement actionConf) {
		super();
		this.actionConf = actionConf;
	}

	private Image actionImage = null;

	/**
	 * The registry key joins the declaring extension id and the image path. For example, extension
	 * "a.b" with image "icons/x.gif" gives "a.b.icons/x.gif", so every action naming the same
	 * image in the same extension reuses one Image. A registry hit avoids creating a second Image.
	 * A new one is put into the registry, which then holds it. If the descriptor cannot be
	 * resolved, the result is null and the lookup repeats on the next call.
	 */
	public Image getImage() {
		if (actionImage == null && getImageLocation() != null) {
			ImageDescriptor desc = DominoResourcesPlugin
					.getImageDescriptorFromExtension(actionConf
							.getDeclaringExtension(), getImageLocation());
			String key = actionConf.getDeclaringExtension()
					.getUniqueIdentifier()
					+ "." + getImageLocation();
			actionImage = DominoResourcesPlugin.getDefault()
					.getImageRegistry().get(key);
			if (actionImage == null && desc != null) {
				actionImage = desc.createImage();
				DominoResourcesPlugin.getDefault().getImageRegistry()
						.put(key, actionImage);
			}
		}
		return actionImage;
	}

	public String getImageLocation() {
		return actionConf.getAttribute("image");
	}

	/**
	 * @see com.ibm.designer.prj.resources.commons.IDesignTimeModelController.IActionDescriptor#getTooltipText()
	 */
	public String getTooltipText() {
		return actionConf.getAttribute("tooltip");
	}

	/**
	 * @see com.ibm.designer.prj.resources.commons.IDesignTimeModelController.IActionDescriptor#getText()
	 */
	public String getText() {
		return actionConf.getAttribute("text");
	}

	/**
	 * @see IActionDescriptor#getID()
	 */
	public String getID() {
		return actionConf.getAttribute("id");
	}

	/**
	 * Only the literal lowercase "false" disables the action. Other values such as "FALSE" leave
	 * it enabled.
	 */
	public boolean isEnabled() {
		if (StringUtil
				.equals(actionConf.getAttribute("enabled"), "false"))
			return false;
		return true;
	}

	/**
	 * Runs once, guarded by bInit, so a null result is cached too. Only the first child element is
	 * examined, and only when it is named actionSet in any case. An actionSet without children
	 * leaves the list null, so hasSubActions reports false for it.
	 */
	public List getSubActionDescriptors() {
		if (!bInit) {
			IConfigurationElement[] subconf = actionConf.getChildren();
			if (subconf != null && subconf.length > 0 && "actionSet".equalsIgnoreCase(subconf[0].getName())) {
				IConfigurationElement[] confs = subconf[0].getChildren();
				if (confs != null && confs.length > 0) {
					subActions = new ArrayList();
					for (int i = 0; i < confs.length; i++) {
						subActions.add(new ActionDescriptor(confs[i]));
					}
				}
			}
			bInit = true;
		}
		return subActions;
	}

	public boolean hasSubActions() {
		return getSubActionDescriptors() != null;
	}

	public boolean needsSelection() {
		BooleanAttribute bn = new BooleanAttribute(actionConf.getAttribute("needsSelection"), false);
		return bn.booleanValue();
	}

	/**
	 * The filter class named by the visibleFilter attribute is instantiated as an executable
	 * extension. If creation throws or the object is not an IFilter, the field stays null.
	 * Creation is then attempted again on every call, and each CoreException is printed.
	 */
	public IFilter getVisibleFilter() {
		if (visibleFilter == null && actionConf.getAttribute("visibleFilter") != null) {
			try {
				Object obj = actionConf.createExecutableExtension("visibleFilter");
				if (obj instanceof IFilter) {
					visibleFilter = (IFilter)obj;
				}
			} catch (CoreException e) {
				e.printStackTrace();
			}
		}
		return visibleFilter;
	}
	
	/**
	 * Without a usable visibility filter, the action is visible for every input.
	 */
	public boolean isVisibleForInput(Object element) {
		if (getVisibleFilter() != null) {
			return getVisibleFilter().select(element);
		}
		return true;
	}
	
	public IFilter getEnableFilter() {
		if (enableFilter == null && actionConf.getAttribute("enableFilter") != null) {
			try {
				Object obj = actionConf.createExecutableExtension("enableFilter");
				if (obj instanceof IFilter) {
					enableFilter = (IFilter)obj;
				}
			} catch (CoreException e) {
				e.printStackTrace();
			}
		}
		return enableFilter;
	}
	
	/**
	 * Unlike visibility, a declared enableFilter that could not be created disables the action.
	 * With no enableFilter attribute the action is enabled for any input. With the attribute
	 * present but no IFilter obtained, it is disabled for every input.
	 */
	public boolean isEnabledForInput(Object element) {
		if (getEnableFilter() != null) {
			return getEnableFilter().select(element);
		}
		return actionConf.getAttribute("enableFilter") == null;
	}

}
