/*
 * Maps model names to resolved names without regard to case, by lowercasing each key on put, get
 * and contains; null or empty names are never stored, so get returns null and contains returns
 * false for them.
 */
package com.ibm.designer.domino.lscript.model.impl;

import com.ibm.commons.util.StringUtil;

import java.util.HashMap;

public class ResolvedNamesCache {
    /**
     * Keys are lowercased, so "Foo" and "FOO" share one entry, and a later put replaces the
     * earlier value.
     */
    private HashMap<String,String> resolvedNames = new HashMap<String,String>();

    public String getResolvedName(String nameInModel) {
        if ( StringUtil.isEmpty(nameInModel) )
            return null;
        return resolvedNames.get(nameInModel.toLowerCase());
    }

    public void putResolvedName(String nameInModel, String resolvedName) {
        if ( StringUtil.isEmpty(nameInModel) )
            return;
        resolvedNames.put(nameInModel.toLowerCase(), resolvedName);
    }
    
    public boolean containsName(String nameInModel) {
        if ( StringUtil.isEmpty(nameInModel) )
            return false;
        return resolvedNames.containsKey(nameInModel.toLowerCase());
    }
}
