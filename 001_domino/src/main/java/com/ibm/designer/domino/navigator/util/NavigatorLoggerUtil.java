/*
 * Static helpers that write to the navigator log. perfTrace prefixes a formatted message with a
 * PERF tag holding the current time of day. The three exception helpers log a throwable with its
 * localized message at error, warning or info level, and only when that level is enabled.
 */
package com.ibm.designer.domino.navigator.util;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Navigator Logging Util 
 *
 */
public class NavigatorLoggerUtil {
	
	/**
	 * {0} is filled with timeStamp(), giving a prefix such as "PERF (14:03:07:250):".
	 */
	private static String PERFORMANCE_LOG_PREFIX = "PERF ({0}):"; //$NON-NLS-1$
	
	/** start performance trace - message log */
	public static void perfTrace(Object source, String sourceMethod, String message, Object... parms) {
		// The message is formatted with parms on its own before being appended to the prefix, so
		// its placeholders index parms starting at {0}.
		DesignerLoggerAdapter.NAVIGATOR_LOG.traceEventp(source, sourceMethod, new StringBuilder(StringUtil.format(PERFORMANCE_LOG_PREFIX,timeStamp())).append( StringUtil.format(message, parms)).toString());
	}
	
	// -- Error, Warning, Info logging
	public static void logExceptionError(String sourceClass, String sourceMethod, Throwable throwable) {
		// The level check skips the call entirely when error logging is off.
		if (DesignerLoggerAdapter.NAVIGATOR_LOG.isErrorEnabled())
			DesignerLoggerAdapter.NAVIGATOR_LOG.errorp(sourceClass,sourceMethod,throwable,throwable.getLocalizedMessage(), new Object[]{new Object()});
	}

	public static void logExceptionWarning(String sourceClass, String sourceMethod, Throwable throwable) {
		if (DesignerLoggerAdapter.NAVIGATOR_LOG.isWarnEnabled())
			DesignerLoggerAdapter.NAVIGATOR_LOG.warnp(sourceClass,sourceMethod,throwable,throwable.getLocalizedMessage(), new Object[]{new Object()});
	}

	public static void logExceptionInfo(String sourceClass, String sourceMethod, Throwable throwable) {
		if (DesignerLoggerAdapter.NAVIGATOR_LOG.isInfoEnabled())
			DesignerLoggerAdapter.NAVIGATOR_LOG.infop(sourceClass,sourceMethod,throwable,throwable.getLocalizedMessage(), new Object[]{new Object()});
	}
	
	/** get current time stamp without date in HH:mm:ss:SS format
	 * @return the formatted time
	 */
	public static String timeStamp(){
		Date d =  new Date();
		// A new formatter is made per call rather than shared, because SimpleDateFormat is not
		// thread-safe.
		SimpleDateFormat s =  new SimpleDateFormat();
		// SS pads milliseconds to at least two digits without truncating, so 5 ms prints as 05 and
		// 250 ms as 250.
		s.applyPattern("HH:mm:ss:SS");//$NON-NLS-1$
		return s.format(d);		
	}
}
