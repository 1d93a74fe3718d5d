/*
 * Extends ScriptError with two extra strings: a context whose resource references are resolved by
 * IPCErrorMessages, and the script text with apostrophe entities decoded. A static factory builds
 * the circular-dependency error used by the dependency tree.
 */
package com.ibm.designer.domino.lscript.model;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.lscript.ResourceHandler;
import com.ibm.designer.domino.lscript.ipc.IPCErrorMessages;
import com.ibm.jscript.ScriptError;

public class LSScriptError extends ScriptError {
    private String scriptContext;
    private String script;
    
    public LSScriptError(int source, int severity, String message, int line, int column) {
        super(source, severity, message, line, column);
    }
    
    public void setScriptContext(String ctxt) {
        // Stores the resolved string, not the raw one, so getScriptContext returns the text after
        // resolution.
        this.scriptContext = IPCErrorMessages.resolveResourcedStrings(ctxt);
    }
    
    public String getScriptContext() { return this.scriptContext; }

    public void setScript(String script) {
        if (script != null) {
            // Turns "&apos;" entities back into apostrophes; null is stored unchanged.
            script = script.replace("&apos;", "'"); //$NON-NLS-1$//$NON-NLS-2$
        }
        this.script = script;
    }
    
    public String getScript() { return this.script; }

    public static LSScriptError createCircularDependencyError(String name){
        String msg = StringUtil.format(ResourceHandler.getString("LSScriptError.CircularDependencyerrordetected0"), new Object[]{name});
        return new LSScriptError(0,0, msg, 1, 1);
    }

}
