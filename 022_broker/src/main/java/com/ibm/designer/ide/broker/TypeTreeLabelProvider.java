/*
 * Supplies the icon and the column text for each element of a type tree or table. The constructor
 * registers two icons once in a shared registry; getImage picks one by the element's runtime type,
 * and an IPBType counts as complex when it has child types. getColumnImage and getColumnText route
 * column 0 to the name and icon and other columns to a type string. dispose frees the registry.
 */
package com.ibm.designer.ide.broker;

import com.ibm.designer.wk.ide.resources.model.IPBType;
import com.ibm.designer.wk.ide.resources.model.IPropertyBrokerInfo;

import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDSimpleTypeDefinition;

/**
 * Label provider for type tree widgets. Shows labels and images for types.
 * 
 */
public class TypeTreeLabelProvider 
                implements ITableLabelProvider {

    /**
     * Registry keys: the collection icon is shared by complex types, the root and XSD complex
     * definitions, and the type icon by every simple case.
     */
    private final String COLLECTION_IMAGE_KEY = "collection"; //$NON-NLS-1$
    private final String TYPE_IMAGE_KEY = "type"; //$NON-NLS-1$
    private static final String[] nameProperty = {"name"}; //$NON-NLS-1$
    private ImageRegistry images = new ImageRegistry();

    /**
     * Only descriptors are stored here; the registry builds each Image on its first get and frees
     * it in dispose.
     */
    public TypeTreeLabelProvider(){
        super();
        images.put(COLLECTION_IMAGE_KEY, Activator.getImageDescriptor("icons/typeCollection.gif")); //$NON-NLS-1$
        images.put(TYPE_IMAGE_KEY, Activator.getImageDescriptor("icons/simpleType.gif")); //$NON-NLS-1$
    }

	/**
	 * Checks run in this order, and an element matching none of them gets null, so it shows
	 * without an icon; a plain String always gets the simple-type icon.
	 */
	public Image getImage(Object element) {
		if( element instanceof IPBType ){
			if(isComplexType((IPBType)element)) {
				return images.get(COLLECTION_IMAGE_KEY);
			} else {
				return images.get(TYPE_IMAGE_KEY);
			}
		} else if( element instanceof IPropertyBrokerInfo ){
			return images.get(COLLECTION_IMAGE_KEY);
		} else if( element instanceof XSDComplexTypeDefinition ){
			return images.get(COLLECTION_IMAGE_KEY);
		} else if( element instanceof XSDSimpleTypeDefinition) {
			return images.get(TYPE_IMAGE_KEY);
		} else if( element instanceof String) {
            return images.get(TYPE_IMAGE_KEY);
        } else if( element instanceof TypeDefTreeContentProvider.TypeNode) {
            if(((TypeDefTreeContentProvider.TypeNode)element).isComplex()) {
                return images.get(COLLECTION_IMAGE_KEY);
            } else {
                return images.get(TYPE_IMAGE_KEY);
            }
        }
		return null;
	}

    public void addListener(ILabelProviderListener listener) {
    }

    /**
     * Releases all the resources used to show images.
     */
    public void dispose() {
        images.dispose();
    }

    public boolean isLabelProperty(Object element, String property) {
        return (nameProperty[0] == property);
    }

    public void removeListener(ILabelProviderListener listener) {
    }

    /**
     * A type is complex only when its child list is non-null and non-empty, so a type with two
     * children gets the collection icon, while an empty or null list counts as simple.
     */
    private boolean isComplexType(IPBType type) {
        if(type instanceof IPBType ){
            if(type.getChildTypes()!=null && type.getChildTypes().size() > 0) {
                return true;
            }
         }
        return false;
    }

    /**
     * Only the first column carries an icon; every other index returns null.
     */
    public Image getColumnImage(Object element, int columnIndex) {
        if(columnIndex==0) {
            return getImage(element);
        } else {
            return null;
        }
    }

    /**
     * An IPBType gives its name in column 0 and its type string in any other column; the root
     * gives the localized all-types label in column 0 and an empty string elsewhere; any other
     * element yields null.
     */
    public String getColumnText(Object element, int columnIndex) {
        String ret = null;

        if( element instanceof IPBType ){
            IPBType type = (IPBType)element;
            if(columnIndex==0) {
                ret = type.getName();
            } else {
                ret = type.getType();
            }
        } else if( element instanceof IPropertyBrokerInfo ){
            if(columnIndex==0)
                ret = ResourceHandler.getString("TypeTreeLabelProvider.AllTypes"); //$NON-NLS-1$
            else
                return ""; //$NON-NLS-1$
            
        } else if( element instanceof TypeDefTreeContentProvider.TypeNode) {
            if(columnIndex==0) {
                ret = ((TypeDefTreeContentProvider.TypeNode)element).getName();
            } else {
                ret = ((TypeDefTreeContentProvider.TypeNode)element).getTypeName();
            }
        }
        return ret;
    }
}
