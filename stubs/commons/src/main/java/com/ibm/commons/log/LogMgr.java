// Stand-in for the maker's commons logging library: one named logger, over java.util.logging.
package com.ibm.commons.log;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import com.ibm.commons.util.StringUtil;

public class LogMgr {

    private final Logger logger;
    private final String description;

    protected LogMgr(String id, String description) {
        this.logger = Logger.getLogger(id);
        this.description = description;
    }

    public String getName() {
        return logger.getName();
    }

    public String getDescription() {
        return description;
    }

    /** The java.util.logging logger behind this one (its level and handlers decide what is written). */
    public Logger getLogger() {
        return logger;
    }

    public boolean isErrorEnabled() { return logger.isLoggable(Level.SEVERE); }
    public boolean isWarnEnabled() { return logger.isLoggable(Level.WARNING); }
    public boolean isInfoEnabled() { return logger.isLoggable(Level.INFO); }
    public boolean isTraceEventEnabled() { return logger.isLoggable(Level.FINE); }
    public boolean isTraceDebugEnabled() { return logger.isLoggable(Level.FINER); }
    public boolean isTraceEntryExitEnabled() { return logger.isLoggable(Level.FINEST); }

    public void error(String msg, Object... params) { log(Level.SEVERE, null, null, null, msg, params); }
    public void error(Throwable t, String msg, Object... params) { log(Level.SEVERE, null, null, t, msg, params); }
    public void errorp(Object source, String method, String msg, Object... params) { log(Level.SEVERE, source, method, null, msg, params); }
    public void errorp(Object source, String method, Throwable t, String msg, Object... params) { log(Level.SEVERE, source, method, t, msg, params); }

    public void warn(String msg, Object... params) { log(Level.WARNING, null, null, null, msg, params); }
    public void warn(Throwable t, String msg, Object... params) { log(Level.WARNING, null, null, t, msg, params); }
    public void warnp(Object source, String method, String msg, Object... params) { log(Level.WARNING, source, method, null, msg, params); }
    public void warnp(Object source, String method, Throwable t, String msg, Object... params) { log(Level.WARNING, source, method, t, msg, params); }

    public void info(String msg, Object... params) { log(Level.INFO, null, null, null, msg, params); }
    public void info(Throwable t, String msg, Object... params) { log(Level.INFO, null, null, t, msg, params); }
    public void infop(Object source, String method, String msg, Object... params) { log(Level.INFO, source, method, null, msg, params); }
    public void infop(Object source, String method, Throwable t, String msg, Object... params) { log(Level.INFO, source, method, t, msg, params); }

    public void traceEvent(String msg, Object... params) { log(Level.FINE, null, null, null, msg, params); }
    public void traceEvent(Throwable t, String msg, Object... params) { log(Level.FINE, null, null, t, msg, params); }
    public void traceEventp(Object source, String method, String msg, Object... params) { log(Level.FINE, source, method, null, msg, params); }
    public void traceEventp(Object source, String method, Throwable t, String msg, Object... params) { log(Level.FINE, source, method, t, msg, params); }

    public void traceDebug(String msg, Object... params) { log(Level.FINER, null, null, null, msg, params); }
    public void traceDebug(Throwable t, String msg, Object... params) { log(Level.FINER, null, null, t, msg, params); }
    public void traceDebugp(Object source, String method, String msg, Object... params) { log(Level.FINER, source, method, null, msg, params); }
    public void traceDebugp(Object source, String method, Throwable t, String msg, Object... params) { log(Level.FINER, source, method, t, msg, params); }

    public void traceEntry(Object source, String method, Object... params) { log(Level.FINEST, source, method, null, "ENTRY", params); }
    public void traceExit(Object source, String method, Object... result) { log(Level.FINEST, source, method, null, "RETURN", result); }

    private void log(Level level, Object source, String method, Throwable t, String msg, Object[] params) {
        if (!logger.isLoggable(level)) {
            return;
        }
        LogRecord r = new LogRecord(level, params != null && params.length > 0 && msg != null && msg.indexOf('{') >= 0
                ? StringUtil.format(msg, params) : msg);
        r.setLoggerName(logger.getName());
        if (source != null) {
            r.setSourceClassName(source instanceof Class ? ((Class<?>) source).getName()
                    : source instanceof String ? (String) source : source.getClass().getName());
        }
        r.setSourceMethodName(method);
        r.setThrown(t);
        logger.log(r);
    }
}
