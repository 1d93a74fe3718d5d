/*
 * Holds one static logger for the plug-in, created at class load and returned by get.
 */
package com.ibm.designer.domino.design;

import com.ibm.commons.log.Log;
import com.ibm.commons.log.LogMgr;

public class DesignLogger {
    private static LogMgr s_logger = Log.get(DesignLogger.class);

    public static final LogMgr get() {
        return s_logger;
    }
}
