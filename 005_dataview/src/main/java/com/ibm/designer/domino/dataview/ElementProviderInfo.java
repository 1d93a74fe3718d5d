/*
 * Holds the attributes of one data palette contributor configuration element together with the
 * element itself, which the registry reader uses later to instantiate the class named by
 * elementBuilderClass; a null element leaves every field null.
 */
package com.ibm.designer.domino.dataview;

import org.eclipse.core.runtime.IConfigurationElement;

/** Holds the information read from a data palette contributor element of the extension point.
 */
public class ElementProviderInfo 
{
    private String _id = null;
    private String _elementBuilder = null;
    private String _appliesToDataId = null;
    private String _dsReader = null;
    private IConfigurationElement _element = null;
    
    public final static String ID = "id"; //$NON-NLS-1$
    /**
     * Attribute name the registry reader passes to createExecutableExtension.
     */
    public final static String ELEMENT_BUILDER_CLASS = "elementBuilderClass"; //$NON-NLS-1$
    public final static String DS_READER_CLASS = "dataSourceReaderClass"; //$NON-NLS-1$
    public final static String APPLIES_TO = "appliesToDataId"; //$NON-NLS-1$
        
    public ElementProviderInfo(IConfigurationElement element)
    {
        if(element != null)
        {
            _id = element.getAttribute( ID );
            _elementBuilder = element.getAttribute( ELEMENT_BUILDER_CLASS );
            _dsReader = element.getAttribute( DS_READER_CLASS );
            _appliesToDataId = element.getAttribute( APPLIES_TO );
            _element = element;
        }
    }
    
    public String getId()
    {
        return _id;
    }
    
    public String getElementBuilderClassName()
    {
        return _elementBuilder;
    }
    
    /**
     * The registry reader uses this value as the map key for the entry.
     */
    public String getAppliesTo()
    {
        return _appliesToDataId;
    }
    
    public IConfigurationElement getElement()
    {
        return _element;
    }

    public String getDataSourceReaderClassName()
    {
        return _dsReader;
    }
}
