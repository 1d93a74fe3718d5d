/*
 * Holds the single icon property, allowIconReplace, read as a boolean string. propIDs and
 * propNames are parallel arrays: index 0 pairs DB_PROP_ICON_ALLOW_REPLACE with the bean name used
 * in change sets, and DBIconBean uses this pairing to translate names into IDs when saving.
 */
package com.ibm.designer.domino.dbprops.iconeditor;

import com.ibm.designer.domino.dbprops.editor.DBPropertiesBean;

import java.util.Map;

public class DBIconProperties extends DBPropertiesBean
{
	private String allowIconReplace;
	
   	private static final String[] propIDs = { DB_PROP_ICON_ALLOW_REPLACE };

	private static final String[] propNames={"allowIconReplace"};

    /**
     * @return Returns the propertyIds.
     */
    protected String[] getPropertyIds()
    {
        return propIDs;
    }
    
    protected String[] getPropNames()
	{
    	return propNames;
	}
    
    /**
     * A null map leaves the field unchanged, and a missing key passes null to getBooleanString.
     */
    protected  void fillProperties(Map<String, String> map)
    {
    	if(map != null)
        	allowIconReplace = getBooleanString(map.get(DB_PROP_ICON_ALLOW_REPLACE));
    }

	/**
	 * @return Returns the allowIconReplace.
	 */
	public String getAllowIconReplace()
	{
		return allowIconReplace;
	}

	/**
	 * @param allowIconReplace The allowIconReplace to set.
	 */
	public void setAllowIconReplace(String allowIconReplace)
	{
		this.allowIconReplace = allowIconReplace;
	}
    
    
}
