/*
 * Sends performance traces and exception reports to the navigator log of DesignerLoggerAdapter.
 * perfTrace stamps each message with a wall-clock time from timeStamp, while the three exception
 * helpers check their log level first and log the exception with its localized message.
 */
package com.ibm.designer.domino.team;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Util class for logging functions
 * 
 */
public class TeamLoggerUtil {
	
	/**
	 * The {0} placeholder is filled with the timeStamp value by StringUtil.format.
	 */
	private static String PERFORMANCE_LOG_PREFIX = "PERF ({0}):";
	
	/**
	 * Logs a time-stamped performance trace message. 
	 * @param sourceClass   - source class
	 * @param sourceMethod  - source method
	 * @param message       - message to log
	 */
	static public void perfTrace( final Object sourceClass, final String sourceMethod, final String message, final Object...args ) {

		// Both the prefix and the message are formatted on every call, with no level check, unlike
		// the exception helpers below.
		DesignerLoggerAdapter.NAVIGATOR_LOG.traceEventp( sourceClass, sourceMethod, 
				StringUtil.format( PERFORMANCE_LOG_PREFIX, timeStamp() ) + StringUtil.format( message, args ) );
		
	}
	
	/**
	 * exc must not be null when error logging is enabled, since its localized message is read.
	 */
	public static void logExceptionError(String sourceClass, String sourceMethod, Throwable exc) {
		if( DesignerLoggerAdapter.NAVIGATOR_LOG.isErrorEnabled() ) {
			DesignerLoggerAdapter.NAVIGATOR_LOG.errorp(sourceClass, sourceMethod, exc, exc.getLocalizedMessage(), new Object());
		}
	}
	public static void logExceptionWarning(String sourceClass, String sourceMethod, Throwable exc) {
		if( DesignerLoggerAdapter.NAVIGATOR_LOG.isWarnEnabled() ) {
			DesignerLoggerAdapter.NAVIGATOR_LOG.warnp(sourceClass, sourceMethod, exc, exc.getLocalizedMessage(), new Object());
		}
	}
	public static void logExceptionInfo(String sourceClass, String sourceMethod, Throwable exc) {
		if( DesignerLoggerAdapter.NAVIGATOR_LOG.isInfoEnabled() ) {
			DesignerLoggerAdapter.NAVIGATOR_LOG.infop(sourceClass, sourceMethod, exc, exc.getLocalizedMessage(), new Object());
		}
	}

	/**
	 * Returns the time in string format
	 * @return 
	 */
	public static String timeStamp() {
		Date date = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat();
		// Gives 24-hour time with at least two millisecond digits, so 7 ms prints as 14:05:09:07
		// and 123 ms as 14:05:09:123; a new formatter per call keeps formatter state out of
		// sharing between threads.
		formatter.applyPattern("HH:mm:ss:SS");
		return formatter.format(date);
	}

}
