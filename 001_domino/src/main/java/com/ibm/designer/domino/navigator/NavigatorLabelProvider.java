/*
 * Supplies navigator text and icons for metamodel categories and design elements. Category icons
 * come from the category's own descriptor. Design element icons come from the design-time
 * controller of the metamodel registered under the element's model ID. Created images are cached
 * in the image registry passed to the constructor, keyed by the descriptor's toString, so each
 * icon is created once and reused. Listener registration is ignored, and dispose releases nothing.
 */
package com.ibm.designer.domino.navigator;

import com.ibm.designer.domino.ide.resources.metamodel.DesignTimeModelController;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.project.DesignElement;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

public class NavigatorLabelProvider implements ILabelProvider {

	/**
	 * Shared icon cache; the constructor rejects null, and every image this class creates is
	 * stored here.
	 */
	private ImageRegistry _imageRegistry = null;
	
	public NavigatorLabelProvider(ImageRegistry imageRegistry) {
		Assert.isNotNull(imageRegistry);
		_imageRegistry = imageRegistry;
	}
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ILabelProvider#getImage(java.lang.Object)
	 */
	public Image getImage(Object element) {
		if (element instanceof IMetaModelCategory) {
			IMetaModelCategory modelCategory = (IMetaModelCategory)element;
			if (modelCategory.getImageDescriptor() != null) {
				// Look up by descriptor string first; on a miss, create the image and store it so
				// later calls reuse it.
				Image image = _imageRegistry.get(modelCategory.getImageDescriptor().toString());
		    	if (image == null) {
		    		image = modelCategory.getImageDescriptor().createImage();
		    		_imageRegistry.put(modelCategory.getImageDescriptor().toString(), image);
		    	}
				return image;
			} else {
				return null;
			}
		} else if (element instanceof IDesignElement){
			
			IDesignElement designElement = (IDesignElement) element;
			// Any missing link in the chain (registry, model ID, model descriptor or image
			// descriptor) ends with no image.
			MetaModelRegistry registry = MetaModelRegistry.getInstance();
			if (registry != null) {
				String modelID = designElement.getMetaModelID();
				if (modelID != null) {
					IMetaModelDescriptor descriptor = registry.lookupModel(modelID);
					if (descriptor != null) {
						ImageDescriptor imgDescriptor = descriptor.getDesignTimeModelController().getImageDescriptor(designElement);
						if (imgDescriptor != null) {
					    	Image img = _imageRegistry.get(imgDescriptor.toString());
					    	if (img == null) {
					    		img = imgDescriptor.createImage();
					    		_imageRegistry.put(imgDescriptor.toString(), img);
					    	}
							return img;
						}
					}
				}
			}
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ILabelProvider#getText(java.lang.Object)
	 */
	public String getText(Object element) {
		if (element instanceof IDesignElement) {
			// The cast assumes every IDesignElement reaching here is a DesignElement; the name is
			// the variant for the navigator view.
			return ((DesignElement)element).getName(DesignTimeModelController.NAVIGATOR_VIEW);
		} else if (element instanceof IMetaModelCategory) {
			return ((IMetaModelCategory)element).getName();
		} else {			
			// Other elements show their toString; a null element has no text.
			return element==null? null : element.toString();
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#addListener(org.eclipse.jface.viewers.ILabelProviderListener)
	 */
	public void addListener(ILabelProviderListener listener) {
		// Listeners are not kept, so no label change events are ever sent.
		;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#dispose()
	 */
	public void dispose() {
		// Images created here remain in the registry passed to the constructor and are not
		// disposed by this method.
		;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#isLabelProperty(java.lang.Object, java.lang.String)
	 */
	public boolean isLabelProperty(Object element, String property) {
		// No property change ever requires a label refresh.
		return false;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#removeListener(org.eclipse.jface.viewers.ILabelProviderListener)
	 */
	public void removeListener(ILabelProviderListener listener) {
		;
	}

}
