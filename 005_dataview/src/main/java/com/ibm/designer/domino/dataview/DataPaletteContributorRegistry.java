package com.ibm.designer.domino.dataview;

import com.ibm.designer.domino.dataview.views.api.AbstractDataDropElementBuilder;
import com.ibm.designer.domino.dataview.views.internal.contributors.DefaultDataElementBuilder;
import com.ibm.designer.domino.scripting.api.IScriptData;

import java.util.ArrayList;

/*
 * Data Palette contributor registry lookup class.
 * Responsible for returning an element builder 
 * that is able to create the element required
 * from the ui for features in the builder dataview
 */
public class DataPaletteContributorRegistry
{
    
    /**
     * Created on first use by loadRegistry; every public method calls loadRegistry first.
     */
    private static ElementBuilderRegistryReader _reader = null;
    
    /**
     * Returns an element builder for the drop action surrounding the dropped item
     * as specified by the configuration elements in the xml file.
     * @param publishedObject the object that was dropped into data view
     * @return instance of an AbstractDataDropElementBuilder, or null if the object has no local name
     */
    public static AbstractDataDropElementBuilder getDataDropActionBuilder( IScriptData.PublishedObject publishedObject )
    {        
        // publishedObject must not be null; its "localname" property selects the builder.
        loadRegistry();
        
        String id = (String)publishedObject.getProperty( "localname" );
        if(id == null)
        {
            return null;
        }
        
        // get the element builder for the id
        AbstractDataDropElementBuilder builder = _reader.getElementBuilderForId( id, publishedObject );
        // Contributed builders receive the published object inside the reader; the default builder
        // gets it here.
        if(builder == null)
        {
            builder = new DefaultDataElementBuilder();
            builder.setPublishedObject( publishedObject );
        }
        
        return builder;        
    }
    
    private static void loadRegistry()
    {
        if(_reader == null)
        {
            _reader = ElementBuilderRegistryReader.getInstance();
        }
    }
    
    /** getContributedEditTags()
     * 
     * @return the contributed value-bound controls from the palette.
     */
    public static ArrayList<ControlPickerContributorInfo> getContributedEditTags()
    {
        loadRegistry();
        
        // Returns the reader's own list, so changes by a caller affect later lookups.
        return _reader.getContributedEditControls();
    }
    
    /** getContributedPanelTags()
     * 
     * @return the contributed Panel-Type controls from the palette
     */
    public static ArrayList<ControlPickerContributorInfo> getContributedPanelTags()
    {
        loadRegistry();
        
        return _reader.getContributedPanelControls();
    }
}
