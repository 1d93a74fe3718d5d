// Stand-in for the maker's JavaScript editor: the editor's logger.
package com.ibm.jscript.editor;

import com.ibm.commons.log.Log;
import com.ibm.commons.log.LogMgr;

public class JScriptEditorLogger {

    private static final LogMgr logger = Log.load("com.ibm.jscript.editor", "JavaScript editor"); //$NON-NLS-1$ //$NON-NLS-2$

    public static LogMgr get() {
        return logger;
    }
}
