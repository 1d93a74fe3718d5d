/*
 * A base class whose property and option hooks do nothing or return null, plus a helper that
 * normalizes flag strings.
 */
package com.ibm.designer.domino.dbprops.editor;

import com.ibm.designer.domino.constants.DeskPropConstants;

import java.util.Map;

public class DBPropertiesBean implements DeskPropConstants
{
    protected void fillProperties(Map<String, String> props) { }
    protected void fillOptions(Map<String, ?> opts) { }
    protected String getBooleanString( String value )
    {
        // Only null or "0" map to "0"; any other value, such as "1" or "yes", maps to "1".
        if( value == null || value.equals("0") )
            return "0";
        else
            return "1";
    }
    protected String[] getPropertyIds() { return null; }    
    protected String[] getEnabledPropertyIds() { return null; }
    
    protected String[] getOptionsIds() { return null; }
    protected String[] getPropNames() {return null;}
}
