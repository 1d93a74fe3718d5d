// Stand-in for the server host's adapter loggers, over java.util.logging (levels set by logging.properties).
package com.ibm.domino.xsp.adapter;

import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AdapterLogger {

    public static final AdapterLogger ADAPTER = new AdapterLogger("com.ibm.domino.xsp.adapter"); //$NON-NLS-1$
    public static final AdapterLogger CLASSLOADER = new AdapterLogger("com.ibm.domino.xsp.adapter.classloader"); //$NON-NLS-1$
    public static final AdapterLogger PRELOAD = new AdapterLogger("com.ibm.domino.xsp.adapter.preload"); //$NON-NLS-1$
    public static final AdapterLogger SERVLET_WRAPPER = new AdapterLogger("com.ibm.domino.xsp.adapter.servlet"); //$NON-NLS-1$
    public static final AdapterLogger SERVLET_MIME = new AdapterLogger("com.ibm.domino.xsp.adapter.mime"); //$NON-NLS-1$

    private final Logger logger;

    private AdapterLogger(String name) {
        this.logger = Logger.getLogger(name);
    }

    public boolean isTraceDebugEnabled() {
        return logger.isLoggable(Level.FINE);
    }

    public boolean isInfoEnabled() {
        return logger.isLoggable(Level.INFO);
    }

    public void traceDebug(String msg, Object... params) {
        logger.log(Level.FINE, format(msg, params));
    }

    public void traceDebugp(Object caller, String method, String msg, Object... params) {
        logger.logp(Level.FINE, caller != null ? caller.getClass().getName() : null, method, format(msg, params));
    }

    public void traceDebugp(Object caller, String method, Throwable t, String msg, Object... params) {
        logger.logp(Level.FINE, caller != null ? caller.getClass().getName() : null, method, format(msg, params), t);
    }

    public void info(String msg, Object... params) {
        logger.log(Level.INFO, format(msg, params));
    }

    private static String format(String msg, Object... params) {
        if (msg == null || params == null || params.length == 0) {
            return msg;
        }
        return MessageFormat.format(msg.replace("'", "''"), params); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
