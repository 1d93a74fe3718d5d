/*
 * Implements every IHelpCallBack query with an empty answer, zero counts and null values, so a
 * subclass overrides only the queries it actually serves.
 */
package com.ibm.designer.domino.javascript.clientExtension;

import com.ibm.designer.domino.scripting.internal.jscript.IHelpCallBack;
import com.ibm.jscript.types.FBSType;

import java.util.Map;

public class AbstractHelpCallBack implements IHelpCallBack
{
    public AbstractHelpCallBack()
    {
    }
    
    public int getGlobalCount()
    {
        return 0;
    }

    public FBSType getGlobalObjectClass(int index)
    {
        return null;
    }

    public String getGlobalAlias(int index)
    {
        return null;
    }

    public String getGlobalHelpURL(int index)
    {
        return null;
    }
    
    public Map getGlobalPrototypes()
    {
        return null;
    }
    
    public int getSchemaCount()
    {
        return 0;
    }
    
    public String getSchemaAlias(int index)
    {
        return null;
    }
    
    public String getSchemaDocumentAlias(int index)
    {
        // Falls back to the schema alias, so a subclass that overrides only getSchemaAlias gets
        // the same value here without extra code.
        return getSchemaAlias(index);
    }
    
    public String getBasePath(int index)
    {
        return null;
    }
}
