/*
 * Computes the icon and text for reference-library entries by dispatching on the element's runtime
 * type. The first matching instanceof branch wins, so the order of the checks decides the result
 * for an object that implements several of these types. Script objects, type wrappers and type
 * tree nodes give a name and an image descriptor. ILSElement instead supplies a finished image and
 * display string, which skip the shared image lookup and the camel-case step.
 */
package com.ibm.designer.domino.lscript.editor.views.reference;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.lscript.LScriptImages;
import com.ibm.designer.domino.lscript.ipc.legacy.ILotusScriptObject;
import com.ibm.designer.domino.lscript.ipc.legacy.LSScriptTypeWrapper;
import com.ibm.designer.domino.lscript.ipc.legacy.impl.LSUtil;
import com.ibm.designer.domino.lscript.model.ILSElement;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

public class ReferenceLibrariesLabelProvider implements ILabelProvider {
	/**
	 * When true, getText passes every non-empty name through LSUtil.toCamelCase; ILSElement
	 * display strings and toString fallbacks are never converted.
	 */
	private boolean _camelCase = false;
	
	public ReferenceLibrariesLabelProvider() {
		_camelCase = false;
	}

	public ReferenceLibrariesLabelProvider(boolean camelCase) {
		_camelCase =  camelCase;
	}
	
	/**
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ILabelProvider#addListener(org.eclipse.jface.viewers.ILabelProviderListener)
	 */
	public void addListener(ILabelProviderListener listener) {

	}

	/**
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#dispose()
	 */
	public void dispose() {
	}

	/**
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ILabelProvider#getImage(java.lang.Object)
	 */
	public Image getImage(Object element) {
		ImageDescriptor d = null;
		if (element instanceof ILotusScriptObject) {
			d = ((ILotusScriptObject)element).getImageDescriptor();
		} else if (element instanceof LSScriptTypeWrapper) {
			d = ((LSScriptTypeWrapper)element).getImageDescriptor();
		} else if (element instanceof LSScriptTypeWrapper.AbstractLSTypeTreeNode) {
			d = ((LSScriptTypeWrapper.AbstractLSTypeTreeNode)element).getImageDescriptor();
		} else if (element instanceof ILSElement) {
			// Returned directly, so the descriptor-to-image conversion below is skipped for this
			// type.
			return ((ILSElement)element).getImage();
		}  

		if (d != null) {
			// Descriptors are resolved through LScriptImages rather than by creating an Image
			// here. Unmatched types or a null descriptor give null, so no icon is shown.
			return LScriptImages.getImage(d);
		}
		
		return null;
	}

	/**
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ILabelProvider#getText(java.lang.Object)
	 */
	public String getText(Object element) {
		String text = ""; //$NON-NLS-1$
	
		if (element instanceof ILotusScriptObject) {
			text = ((ILotusScriptObject)element).getName();
		} else if (element instanceof LSScriptTypeWrapper) {
			text = ((LSScriptTypeWrapper)element).getName();
		} else if (element instanceof LSScriptTypeWrapper.AbstractLSTypeTreeNode) {
			text = ((LSScriptTypeWrapper.AbstractLSTypeTreeNode)element).getName();
		} else if (element instanceof ILSElement) {
			return ((ILSElement)element).getDisplayString();
		}
		
		// A null or empty name falls through to toString, so an unnamed object still shows some
		// label; a null element gives null text.
		if (StringUtil.isNotEmpty(text)) {
			if (_camelCase) {
				text = LSUtil.toCamelCase(text);
			}
			return text;
		}

		return element != null ? element.toString() : null;
	}

	/**
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#isLabelProperty(java.lang.Object,
	 *      java.lang.String)
	 */
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	/**
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ILabelProvider#removeListener(org.eclipse.jface.viewers.ILabelProviderListener)
	 */
	public void removeListener(ILabelProviderListener listener) {

	}
}
