/*
 * Reads the data palette extension point into one shared instance and answers two kinds of lookup
 * from it: element builders keyed by the data id they apply to, and lists of contributed controls
 * split by type. readElement sorts each configuration element it receives into these collections.
 * getElementBuilderForId then creates the class named by a matching builder entry and caches it
 * per id. Later calls for that id get the same instance back, with the new published object set on
 * it.
 */
package com.ibm.designer.domino.dataview;

import com.ibm.commons.swt.util.registry.PluginRegistryReader;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.dataview.views.api.AbstractDataDropElementBuilder;
import com.ibm.designer.domino.scripting.api.IScriptData;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;

public class ElementBuilderRegistryReader extends PluginRegistryReader
{
    /**
     * Created by the first getInstance call and reused afterwards.
     */
    private static ElementBuilderRegistryReader _singleton = null;
    private HashMap<String, AbstractDataDropElementBuilder> _idElementBuilderClassMap = null;
    /**
     * Builder entries keyed by appliesToDataId; created lazily in readElement, so it stays null
     * when no builder elements were read.
     */
    private HashMap<String, ElementProviderInfo> _idElementBuilderInfoMap = null;
    /**
     * Control contributor lists; a contributor of unspecified type is placed in both.
     */
    private ArrayList<ControlPickerContributorInfo> _contributedEditControls = new ArrayList<ControlPickerContributorInfo>();
    private ArrayList<ControlPickerContributorInfo> _contributedPanelControls = new ArrayList<ControlPickerContributorInfo>();

    private static final String CONTROL_CONTRIBUTOR = "controlContributor"; //$NON-NLS-1$
    
    
    private final static String ELEMENT_NAME = "dataPaletteContributor"; //$NON-NLS-1$
    /**
     * Resolves to com.ibm.designer.domino.dataview.dataPaletteContributor.
     */
    private final static String EXT_PT_ID = "com.ibm.designer.domino.dataview" + "." + ELEMENT_NAME; //$NON-NLS-1$ //$NON-NLS-2$    

    private ElementBuilderRegistryReader()
    {
        readPluginRegistry( EXT_PT_ID );
    }

    /**
     * getInstance()
     * 
     * @return the shared registry reader
     */
    public static ElementBuilderRegistryReader getInstance()
    {
        if ( _singleton == null )
        {
            _singleton = new ElementBuilderRegistryReader();
        }

        return _singleton;
    }

    /**
     * getElementBuilderForId()
     * 
     * @param id
     *            the data id of the drop item of which we are retrieving the element builder.
     * @param publishedObject
     *            the dropped object handed to a newly created element builder.
     * @return an element builder for the drop item, or null if none could be found.
     */
    public AbstractDataDropElementBuilder getElementBuilderForId( String id, IScriptData.PublishedObject publishedObject )
    {
        // When no builder entry was read, the registry is read again; the control lists are
        // cleared first so this second read does not duplicate them, and the empty map created
        // here stops further rereads.
        if ( _idElementBuilderInfoMap == null )
        {
            _idElementBuilderInfoMap = new HashMap<String, ElementProviderInfo>();
            _contributedEditControls.clear();
            _contributedPanelControls.clear();
            readPluginRegistry( EXT_PT_ID );
        }
        
        ElementProviderInfo providerInfo = null;

        // Builders are cached per id. A cached builder is given the new publishedObject before
        // it is returned.
        if ( _idElementBuilderClassMap == null )
        {
            _idElementBuilderClassMap = new HashMap<String, AbstractDataDropElementBuilder>();
        }
        else
        {
            // Callers for the same id therefore share one instance, so a builder kept from an
            // earlier call sees its published object replaced.
            Object object = _idElementBuilderClassMap.get( id );
            if ( object != null )
            {
                if ( object instanceof AbstractDataDropElementBuilder )
                {
                    ((AbstractDataDropElementBuilder) object).setPublishedObject( publishedObject );
                    return (AbstractDataDropElementBuilder) object;
                }
            }
        }
        
        providerInfo = _idElementBuilderInfoMap.get( id );
        if ( providerInfo != null )
        {
            try
            {
                // Instantiates the class named by the elementBuilderClass attribute; an object
                // that is not a builder is neither cached nor returned.
                Object object = providerInfo.getElement().createExecutableExtension(
                    ElementProviderInfo.ELEMENT_BUILDER_CLASS );
                if(object instanceof AbstractDataDropElementBuilder )
                {
                    _idElementBuilderClassMap.put( id, (AbstractDataDropElementBuilder)object );
                    ((AbstractDataDropElementBuilder)object).setPublishedObject( publishedObject );
                    return (AbstractDataDropElementBuilder)object;                 
                }
                else
                {
                    return null;
                }
            }
            catch ( CoreException e )
            {
                // A failed instantiation is logged only when debug tracing is on and then yields
                // null; nothing is cached, so the next call for the id tries again.
                if(DesignerLoggerAdapter.DATA_PALETTE_LOG.isTraceDebugEnabled()) {
                    DesignerLoggerAdapter.DATA_PALETTE_LOG.traceDebug( ResourceHandler.getLoggingString( "err.ElementBuilderRegistryReader.Erroroccurredreadingthecomibmwork.1" ), new Object[0] ); //$NON-NLS-1$
                    DesignerLoggerAdapter.DATA_PALETTE_LOG.traceDebugp( ElementBuilderRegistryReader.class, "getElementBuilderForId", "Error reading extension point", new Object[] {e} );
                }
            }
        }
        return null;    
   }

    @Override
    protected void readElement( IConfigurationElement element )
    {
        // Elements not named dataPaletteContributor (compared ignoring case) are taken as control
        // contributors only when named exactly controlContributor; all others are ignored.
        if( !ELEMENT_NAME.equalsIgnoreCase( element.getName() ) )
        {
            if(CONTROL_CONTRIBUTOR.equals( element.getName() )) {
                ControlPickerContributorInfo contributor = new ControlPickerContributorInfo(element);
                if(ControlPickerContributorInfo.VALUE_BOUND_TYPE_CONTROL == contributor.getType()) {
                    _contributedEditControls.add(contributor);
                } else
                if(contributor.getType() == ControlPickerContributorInfo.PANEL_TYPE_CONTROL) {
                    _contributedPanelControls.add(contributor);
                } else {
                    _contributedPanelControls.add(contributor);
                    _contributedEditControls.add(contributor);
                }
            }
            return;
        }

        if( _idElementBuilderInfoMap == null)
        {
            _idElementBuilderInfoMap = new HashMap<String, ElementProviderInfo>();
        }
        
        ElementProviderInfo info = new ElementProviderInfo( element );
        
        // A later entry for the same data id replaces an earlier one, and an entry without the
        // appliesToDataId attribute is stored under a null key.
        _idElementBuilderInfoMap.put( info.getAppliesTo(), info );
    }

    public ArrayList<ControlPickerContributorInfo> getContributedEditControls()
    {
        // Returns the live list rather than a copy, so changes made by callers show up in the
        // registry.
        return _contributedEditControls;
    }

    public ArrayList<ControlPickerContributorInfo> getContributedPanelControls()
    {
        return _contributedPanelControls;
    }
}
