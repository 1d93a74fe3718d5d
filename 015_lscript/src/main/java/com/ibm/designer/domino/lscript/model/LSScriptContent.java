/*
 * Holds one string of LotusScript source and exposes it as the "text" part and as the expression.
 * The language id is reported through acceptedLanguages and the "language" part. Only "text" can
 * be changed; mode-fixed calls are accepted but have no effect.
 */
package com.ibm.designer.domino.lscript.model;

import com.ibm.designer.domino.scripting.IScriptContent;

/**
 * 
 * Represents LS script content.
 * 
 */
public class LSScriptContent implements IScriptContent {
    private String text;
    
    public LSScriptContent(String text) {
        this.text = text;
    }
    
    /**
     * Builds a new one-element array on each call, so callers can change it without affecting
     * later results.
     */
    public String[] acceptedLanguages() {
        String[] acceptedLanguages = new String[1];
        acceptedLanguages[0]= "com.ibm.designer.domino.scripting.lotusScript"; //$NON-NLS-1$
        return acceptedLanguages;
    }
    
    public String getLSExpression() {
        return text;
    }
    
    @Override
    public String getPart(String partName) {
        if (partName.equals("text")) { //$NON-NLS-1$
            return text; 
        }
        if (partName.equals("language")) { //$NON-NLS-1$
            return "com.ibm.designer.domino.scripting.lotusScript"; //$NON-NLS-1$
        }
        return null;
    }
    
    @Override
    public void setPart(String partName, String partValue) {
        // Only "text" is stored; other part names, including "language", are ignored.
        if (partName.equals("text")) { //$NON-NLS-1$
            text = partValue;
        }
    }

    @Override
    public String getExpression() {
        return getLSExpression();
    }

    public void setModeFixed(boolean modeFixed) {
    }

    public boolean isModeFixed() {
        return false;
    }
   
}
