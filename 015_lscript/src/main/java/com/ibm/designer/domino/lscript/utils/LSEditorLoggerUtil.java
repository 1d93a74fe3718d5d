package com.ibm.designer.domino.lscript.utils;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The util class to deal with LSEditor plugin logs.
 * 
 *
 */
public class LSEditorLoggerUtil {
	
	/**
	 * {0} takes the time stamp, e.g. "PERF (14:03:07:250):".
	 */
	private static String PERFORMANCE_LOG_PREFIX = "PERF ({0}):";
	
	
	/**
	 * Trace performance data only when LSEditorLog is set to entry/exit trace logging.
	 * 
	 * The message is only formatted when tracing is enabled, to avoid the formatting overhead.
	 * 
	 * @param clazz
	 * @param method
	 * @param message
	 * @param parms
	 */
	public static void perfTrace(final Object clazz, final String method, final String message, final Object... parms) {
		
		// Gated on the entry/exit level, yet written as a trace event. Neither string is formatted
		// when that level is off.
		if (DesignerLoggerAdapter.LS_EDITOR_LOG.isTraceEntryExitEnabled()   ) { 
			DesignerLoggerAdapter.LS_EDITOR_LOG.traceEventp(clazz, method, StringUtil.format(PERFORMANCE_LOG_PREFIX, timeStamp()) + StringUtil.format(message, parms) );
		}
	}
	
	/**
	 * Log an error using an exception.
	 * 
	 * @param clazz
	 * @param method
	 * @param exception
	 */
	public static void logExceptionError(final String clazz, final String method, final Throwable exception) {

		if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
			// The exception must not be null; its localized message may be null.
			DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(clazz, method, exception, exception.getLocalizedMessage(), new Object());
		}
	}
	
	/**
	 * Log an error using an exception and an explicit message.
	 * 
	 * @param clazz
	 * @param method
	 * @param message
	 * @param exception
	 */
	public static void logExceptionError(final String clazz, final String method, final String message, final Throwable exception) {

		if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
			DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(clazz, method, exception, message, new Object());
		}
	}

	
	/**
	 * Log an error 
	 * 
	 * @param clazz
	 * @param method
	 * @param message
	 */
	public static void logError(final String clazz, final String method, final String message) {

		// Every method checks its level first, so disabled levels cost only the check.
		if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
			DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(clazz, method, message, new Object());
		}
	}

		

	/**
	 * Log an warning 
	 * 
	 * @param clazz
	 * @param method
	 * @param message
	 */
	public static void logWarning(final String clazz, final String method, final String message) {

		if (DesignerLoggerAdapter.LS_EDITOR_LOG.isWarnEnabled()) {
			DesignerLoggerAdapter.LS_EDITOR_LOG.warnp(clazz, method, message, new Object());
		}
	}

	/**
	 * Log a warning using an exception.
	 * 
	 * @param clazz
	 * @param method
	 * @param exception
	 */
	public static void logExceptionWarning(final String clazz, final String method, final Throwable exception) {
		if (DesignerLoggerAdapter.LS_EDITOR_LOG.isWarnEnabled()) {
			// Same non-null requirement on the exception as for errors.
			DesignerLoggerAdapter.LS_EDITOR_LOG.warnp(clazz, method, exception, exception.getLocalizedMessage(), new Object());
		}
	}
	
	/**
	 * Log a warning using an exception and an explicit message.
	 * 
	 * @param clazz
	 * @param method
	 * @param message
	 * @param exception
	 */
	public static void logExceptionWarning(final String clazz, final String method, final String message, final Throwable exception) {
		if (DesignerLoggerAdapter.LS_EDITOR_LOG.isWarnEnabled()) {
			DesignerLoggerAdapter.LS_EDITOR_LOG.warnp(clazz, method, exception, message, new Object());
		}
	}

	/**
	 * Log an info 
	 * 
	 * @param clazz
	 * @param method
	 * @param message
	 */
	public static void logInfo(final String clazz, final String method, final String message) {
		if (DesignerLoggerAdapter.LS_EDITOR_LOG.isInfoEnabled()) {
			DesignerLoggerAdapter.LS_EDITOR_LOG.infop(clazz, method, message, new Object());
		}
	}

		

	/**
	 * Log an info using an exception.
	 * 
	 * @param clazz
	 * @param method
	 * @param exception
	 */
	public static void logExceptionInfo(final String clazz, final String method, final Throwable exception) {
		if (DesignerLoggerAdapter.LS_EDITOR_LOG.isInfoEnabled()) {
			// Same non-null requirement on the exception as for errors.
			DesignerLoggerAdapter.LS_EDITOR_LOG.infop(clazz, method, exception, exception.getLocalizedMessage(), new Object());
		}
	}

	/**
	 * Log an info using an exception and an explicit message.
	 * 
	 * @param clazz
	 * @param method
	 * @param message
	 * @param exception
	 */	
	public static void logExceptionInfo(final String clazz, final String method, final String message, final Throwable exception) {
		if (DesignerLoggerAdapter.LS_EDITOR_LOG.isInfoEnabled()) {
			DesignerLoggerAdapter.LS_EDITOR_LOG.infop(clazz, method, exception, message, new Object());
		}
	}

	
	
	/**
	 * Trace an entry 
	 * 
	 * @param clazz
	 * @param method
	 */
	public static void traceEntry(final String clazz, final String method) {
		// Entry and exit share one level check, so enabling one enables both.
		if (DesignerLoggerAdapter.LS_EDITOR_LOG.isTraceEntryExitEnabled()) {
			DesignerLoggerAdapter.LS_EDITOR_LOG.traceEntry(clazz, method);
		}
	}

		

	/**
	 * Trace an exit 
	 * 
	 * @param clazz
	 * @param method
	 */
	public static void traceExit(final String clazz, final String method) {
		if (DesignerLoggerAdapter.LS_EDITOR_LOG.isTraceEntryExitEnabled()) {
			DesignerLoggerAdapter.LS_EDITOR_LOG.traceExit(clazz, method);
		}
	}

		

	/**
	 * Trace an event 
	 * 
	 * @param clazz
	 * @param method
	 * @param message
	 */
	public static void traceEvent(final String clazz, final String method, final String message) {
		if (DesignerLoggerAdapter.LS_EDITOR_LOG.isTraceEventEnabled()) {
			DesignerLoggerAdapter.LS_EDITOR_LOG.traceEventp(clazz, method, message, new Object());
		}
	}

		
	

	

	/**
	 * Trace a debug 
	 * 
	 * @param clazz
	 * @param method
	 * @param message
	 */
	public static void traceDebug(final String clazz, final String method, final String message) {
		if (DesignerLoggerAdapter.LS_EDITOR_LOG.isTraceDebugEnabled()) {
			DesignerLoggerAdapter.LS_EDITOR_LOG.traceDebugp(clazz, method, message, new Object());
		}
	}
	
	/**
	 * Logs are easier to read if they are time stamped.
	 * 
	 * @return time stamp.
	 */
	public static String timeStamp() {
		Date date = new Date();
		// A new formatter per call, since SimpleDateFormat instances cannot be shared across
		// threads.
		SimpleDateFormat formatter = new SimpleDateFormat();
		// No date part. "SS" pads milliseconds to at least two digits, so 7 ms gives "07" and 250
		// ms gives "250".
		String timeFormatString = "HH:mm:ss:SS";
		formatter.applyPattern(timeFormatString);
		return formatter.format(date);
	}

		
}
