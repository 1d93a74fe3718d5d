/*
 * Supplies icons and text for rows of the payload tree. Definitions with nested definitions and
 * the widget itself get the collection icon, while leaf definitions and plain strings get the type
 * icon. Both icons are registered under fixed keys at construction and released with the registry
 * on dispose. Only column 0 gets an image. Text is the definition name in any column, or a
 * localized heading for the widget in column 0.
 */
package com.ibm.designer.domino.iwidgets.editor;

import com.ibm.designer.domino.iwidgets.Activator;
import com.ibm.designer.domino.iwidgets.ResourceHandler;
import com.ibm.xsp.mum.Widget;
import com.ibm.xsp.mum.WidgetPayloadDef;

import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

 public class PayloadTreeLabelProvider implements ITableLabelProvider {

	public PayloadTreeLabelProvider() {
		super();
		// Field initializers for the keys and the registry run before this body, so both are ready
		// here even though they are declared below.
		images.put(COLLECTION_IMAGE_KEY, Activator.getImageDescriptor("typeCollection.gif")); //$NON-NLS-1$
		images.put(TYPE_IMAGE_KEY, Activator.getImageDescriptor("simpleType.gif")); //$NON-NLS-1$
	}

	// All image information goes here
	private final String COLLECTION_IMAGE_KEY = "collection";
	private final String TYPE_IMAGE_KEY = "type";
	private static final String[] nameProperty = new String[] { "name" };


	private ImageRegistry images = new ImageRegistry();


	public Image getImage(Object element) {
		if (element instanceof WidgetPayloadDef) {
			WidgetPayloadDef payloadDef = (WidgetPayloadDef)element;
			if (isComplexType(payloadDef)) {
				return images.get(COLLECTION_IMAGE_KEY);
			} else {
				return images.get(TYPE_IMAGE_KEY);
			}
		} else {
			if (element instanceof Widget) {
				return images.get(COLLECTION_IMAGE_KEY);
			} else {
				if (element instanceof String) {
					return images.get(TYPE_IMAGE_KEY);
				} else {
					return null;
				}
			}
		}
	}


	public void addListener(ILabelProviderListener listener) {
		// ignore
	}


	public void dispose() {
		images.dispose();
	}


	public boolean isLabelProperty(Object element, String property) {
		// Reference comparison: true only when property is the very String instance held in
		// nameProperty, such as the "name" literal.
		if (nameProperty[0] == property) {
			return true;
		} else {
			return false;
		}
	}


	public void removeListener(ILabelProviderListener listener) {
		// ignore
	}


	/**
	 * True only for a definition whose nested list is non-null and non-empty.
	 */
	private boolean isComplexType(WidgetPayloadDef type) {
		boolean result = false;
		if (type instanceof WidgetPayloadDef) {
			WidgetPayloadDef payloadDef = type;

			if (payloadDef.getPayloadDefs() != null && payloadDef.getPayloadDefs().size() > 0) {
				result = true;
			}
		}
		return result;
	}


	public Image getColumnImage(Object element, int columnIndex) {
		if (columnIndex == 0) {
			return getImage(element);
		}
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		// Definition names ignore columnIndex; elements that are neither definitions nor widgets
		// get null text.
		if (element instanceof WidgetPayloadDef) {
			WidgetPayloadDef pldef = (WidgetPayloadDef) element;
			return pldef.getName();
		} else {
			if (element instanceof Widget) {
				if (columnIndex == 0) {
					return ResourceHandler.getString("PayloadTreeLabelProvider.AllPayloads");
				}
				return ""; // No value needed when displaying the top level //$NON-NLS-1$
			}
		}
		return null;
	}
}
