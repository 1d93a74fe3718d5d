// Stand-in for the maker's server JavaScript editor: the editor's logger.
package com.ibm.server.jscript.editor;

import com.ibm.commons.log.Log;
import com.ibm.commons.log.LogMgr;

public class JScriptEditorLogger {

    private static final LogMgr logger = Log.load("com.ibm.server.jscript.editor", "Server JavaScript editor"); //$NON-NLS-1$ //$NON-NLS-2$

    public static LogMgr get() {
        return logger;
    }
}
