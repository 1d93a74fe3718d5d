/*
 * Supplies the name and a single shared icon for working-set rows in a JFace viewer. The icon is
 * built from the plugin's image descriptor on first request and reused for every later row.
 * Because the provider creates that image, it owns it and releases it in dispose.
 */
package com.ibm.designer.domino.navigator.workingset.ui;

import com.ibm.designer.domino.navigator.NavigatorPlugin;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IWorkingSet;

/**
 * A standard label provider for working sets. 
 */
public class DesignerWorkingSetLabelProvider extends LabelProvider {

	private Image workingSetImage;


	/**
	 * Constructor for DesignerWorkingSetLabelProvider.
	 */
	public DesignerWorkingSetLabelProvider() {
        super();
	}

	/**
	 * @see org.eclipse.jface.viewers.ILabelProvider#dispose()
	 */
	@Override
	public void dispose() {
		// The image exists only after getImage has run. Clearing the field lets a later getImage
		// build a new image instead of returning a disposed one.
		if (workingSetImage != null) {
			workingSetImage.dispose();
			workingSetImage = null;
		}
		super.dispose();
	}

	/**
	 * @see org.eclipse.jface.viewers.ILabelProvider#getImage(Object)
	 */
	@Override
	public Image getImage(Object element) {
		Assert.isTrue(element instanceof IWorkingSet);
		if (workingSetImage == null) {
			workingSetImage = NavigatorPlugin.getImageDescriptor("workingSet.gif").createImage();
		}
		return workingSetImage;
	}

	/**
	 * @see org.eclipse.jface.viewers.ILabelProvider#getText(Object)
	 */
	@Override
	public String getText(Object element) {
		if (element instanceof IWorkingSet) { 
			return ((IWorkingSet)element).getName();
		}
		else {
			return element.toString();
		}
	}


}
