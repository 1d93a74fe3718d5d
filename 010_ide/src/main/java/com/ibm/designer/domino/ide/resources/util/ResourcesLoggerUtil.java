/*
 * Static wrappers around the EFS designer logger that check the matching level before logging, so
 * callers need not guard each call. Error, warning and info come in message and exception forms.
 * The exception forms without a message use the exception's localized message. Trace methods cover
 * entry, exit, event, debug and timestamped performance lines.
 */
package com.ibm.designer.domino.ide.resources.util;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ResourcesLoggerUtil {

    /**
     * Format with a {0} slot filled by timeStamp(), giving for example 'PERF (14:05:09:123):'.
     */
    private static String PERFORMANCE_LOG_PREFIX = "PERF ({0}):";
    
	/**
	 * Gated by the entry/exit trace level, although it writes through traceEventp. The message is
	 * formatted with values before it is appended to the timestamped prefix, so an empty parameter
	 * array is passed.
	 */
	public static void perfTrace(Object source, String methodName, String message, Object... values) {
        if(DesignerLoggerAdapter.EFS_LOG.isTraceEntryExitEnabled()) {
            DesignerLoggerAdapter.EFS_LOG.traceEventp(source, methodName, StringUtil.format(PERFORMANCE_LOG_PREFIX, timeStamp()) + StringUtil.format(message, values), new Object[0]);
        }
    }


	/**
	 * Like the other wrappers below, passes a one-element array holding a new Object as the
	 * message parameters.
	 */
	@SuppressWarnings("nls")
	public static void logExceptionError(String source, String methodName, Throwable e) {
        if(DesignerLoggerAdapter.EFS_LOG.isErrorEnabled()) {
            DesignerLoggerAdapter.EFS_LOG.errorp(source, methodName, e, e.getLocalizedMessage(), new Object[] { new Object() });
        }
    }
	
	@SuppressWarnings("nls")
	public static void logExceptionError(String source, String methodName, String message, Throwable e) {
        if(DesignerLoggerAdapter.EFS_LOG.isErrorEnabled()) {
            DesignerLoggerAdapter.EFS_LOG.errorp(source, methodName, e, message, new Object[] { new Object() });
        }
    }
	
    @SuppressWarnings("nls")
	public static void logError(String source, String methodName, String message) {
        if(DesignerLoggerAdapter.EFS_LOG.isErrorEnabled()) {
            DesignerLoggerAdapter.EFS_LOG.errorp(source, methodName, message, new Object[] { new Object() });
        }
    }
    
	@SuppressWarnings("nls")
	public static void logWarning(String source, String methodName, String message) {
        if(DesignerLoggerAdapter.EFS_LOG.isWarnEnabled()) {
        	DesignerLoggerAdapter.EFS_LOG.warnp(source, methodName, message, new Object[] { new Object() });
        }
    }
    
	@SuppressWarnings("nls")
	public static void logExceptionWarning(String source, String methodName, Throwable e) {
        if(DesignerLoggerAdapter.EFS_LOG.isWarnEnabled()) {
        	DesignerLoggerAdapter.EFS_LOG.warnp(source, methodName, e, e.getLocalizedMessage(), new Object[] { new Object() });
        }
    }
      
	@SuppressWarnings("nls")
	public static void logExceptionWarning(String source, String methodName, String message, Throwable e) {
        if(DesignerLoggerAdapter.EFS_LOG.isWarnEnabled()) {
        	DesignerLoggerAdapter.EFS_LOG.warnp(source, methodName, e, message, new Object[] { new Object() });
        }
    }
    

	
	
	@SuppressWarnings("nls")
	public static void logInfo(String source, String methodName, String message) {
        if(DesignerLoggerAdapter.EFS_LOG.isInfoEnabled()) {
            DesignerLoggerAdapter.EFS_LOG.infop(source, methodName, message, new Object[] { new Object() });
        }
    }

	@SuppressWarnings("nls")
	public static void logExceptionInfo(String source, String methodName, Throwable e) {
        if(DesignerLoggerAdapter.EFS_LOG.isInfoEnabled()) {
            DesignerLoggerAdapter.EFS_LOG.infop(source, methodName, e, e.getLocalizedMessage(), new Object[] { new Object() });
        }
    }
    
	@SuppressWarnings("nls")
	public static void logExceptionInfo(String source, String methodName, String message, Throwable e) {
        if(DesignerLoggerAdapter.EFS_LOG.isInfoEnabled()) {
            DesignerLoggerAdapter.EFS_LOG.infop(source, methodName, e, message, new Object[] { new Object() });
        }
    }
    
	@SuppressWarnings("nls")
	public static void traceEntry(String source, String methodName) {
        if(DesignerLoggerAdapter.EFS_LOG.isTraceEntryExitEnabled()) {
            DesignerLoggerAdapter.EFS_LOG.traceEntry(source, methodName);
        }
    }
    
	@SuppressWarnings("nls")
	public static void traceExit(String source, String methodName) {
        if(DesignerLoggerAdapter.EFS_LOG.isTraceEntryExitEnabled()) {
            DesignerLoggerAdapter.EFS_LOG.traceExit(source, methodName);
        }
    }
    
	@SuppressWarnings("nls")
	public static void traceEvent(String source, String methodName, String message) {
        if(DesignerLoggerAdapter.EFS_LOG.isTraceEventEnabled()) {
            DesignerLoggerAdapter.EFS_LOG.traceEventp(source, methodName, message, new Object[] { new Object() });
        }
    }
    
	@SuppressWarnings("nls")
	public static void traceDebug(String source, String methodName, String message) {
        if(DesignerLoggerAdapter.EFS_LOG.isTraceDebugEnabled()) {
            DesignerLoggerAdapter.EFS_LOG.traceDebugp(source, methodName, message, new Object[] { new Object() });
        }
    }
    
    /**
     * Formats the current time as 24-hour hours, minutes, seconds and milliseconds. 'SS' prints
     * milliseconds with at least two digits, so 7 ms gives '07' and 123 ms gives '123'. A new
     * formatter is built on each call.
     */
    public static String timeStamp() {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat();
        format.applyPattern("HH:mm:ss:SS");
        String value = format.format(date);
        return value;
    }
}
