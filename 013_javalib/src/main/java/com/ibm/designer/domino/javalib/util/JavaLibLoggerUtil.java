/*
 * Static helpers that send log and trace messages to DesignerLoggerAdapter.JAVALIB_LOG. Apart from
 * perfTrace, each method checks that its level is enabled before forwarding the class name, method
 * name, message and optional Throwable. Exception variants without a message use the throwable's
 * localized message. perfTrace adds a "PERF (time):" prefix built by timeStamp to a message
 * formatted from msgKey and params.
 */
package com.ibm.designer.domino.javalib.util;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class JavaLibLoggerUtil
{
  /**
   * {0} is filled with timeStamp(). The field is static but not final.
   */
  private static String PERFORMANCE_LOG_PREFIX = "PERF ({0}):";

  public static void perfTrace(Object thisObject, String msgID, String msgKey, Object... params)
  {
    // Makes no level check, so both formats run on every call. params are substituted into msgKey
    // only. The prefix and message are joined before logging with an empty argument array.
    // thisObject takes the place other methods fill with a class name.
    DesignerLoggerAdapter.JAVALIB_LOG.traceEventp(thisObject, msgID, StringUtil.format(PERFORMANCE_LOG_PREFIX, new Object[] { timeStamp() }) + StringUtil.format(msgKey, params), new Object[0]);
  }

  public static void logExceptionError(String classname, String method, Throwable t)
  {
    if (DesignerLoggerAdapter.JAVALIB_LOG.isErrorEnabled()) {
      // The throwable's localized message becomes the logged text. t is dereferenced here, so it
      // must be non-null.
      DesignerLoggerAdapter.JAVALIB_LOG.errorp(classname, method, t, t.getLocalizedMessage(), new Object[] { new Object() });
    }
  }

  public static void logExceptionError(String classname, String method, String msg, Throwable t)
  {
    if (DesignerLoggerAdapter.JAVALIB_LOG.isErrorEnabled()) {
      // Same as the two-argument form, except the caller's msg replaces the throwable's message.
      DesignerLoggerAdapter.JAVALIB_LOG.errorp(classname, method, t, msg, new Object[] { new Object() });
    }
  }

  public static void logError(String classname, String method, String msg)
  {
    // Logs at error level without a throwable.
    if (DesignerLoggerAdapter.JAVALIB_LOG.isErrorEnabled())
      DesignerLoggerAdapter.JAVALIB_LOG.errorp(classname, method, msg, new Object[] { new Object() });
  }

  public static void logWarning(String classname, String method, String msg)
  {
    // Warning-level counterpart of logError. The two following methods mirror the exception error
    // variants.
    if (DesignerLoggerAdapter.JAVALIB_LOG.isWarnEnabled())
      DesignerLoggerAdapter.JAVALIB_LOG.warnp(classname, method, msg, new Object[] { new Object() });
  }

  public static void logExceptionWarning(String classname, String method, Throwable t)
  {
    if (DesignerLoggerAdapter.JAVALIB_LOG.isWarnEnabled())
      DesignerLoggerAdapter.JAVALIB_LOG.warnp(classname, method, t, t.getLocalizedMessage(), new Object[] { new Object() });
  }

  public static void logExceptionWarning(String classname, String method, String msg, Throwable t)
  {
    if (DesignerLoggerAdapter.JAVALIB_LOG.isWarnEnabled())
      DesignerLoggerAdapter.JAVALIB_LOG.warnp(classname, method, t, msg, new Object[] { new Object() });
  }

  public static void logInfo(String classname, String method, String msg)
  {
    // Info-level counterpart. The two following methods attach a throwable in the same way as the
    // error variants.
    if (DesignerLoggerAdapter.JAVALIB_LOG.isInfoEnabled())
      DesignerLoggerAdapter.JAVALIB_LOG.infop(classname, method, msg, new Object[] { new Object() });
  }

  public static void logExceptionInfo(String classname, String method, Throwable t)
  {
    if (DesignerLoggerAdapter.JAVALIB_LOG.isInfoEnabled())
      DesignerLoggerAdapter.JAVALIB_LOG.infop(classname, method, t, t.getLocalizedMessage(), new Object[] { new Object() });
  }

  public static void logExceptionInfo(String classname, String method, String msg, Throwable t)
  {
    if (DesignerLoggerAdapter.JAVALIB_LOG.isInfoEnabled())
      DesignerLoggerAdapter.JAVALIB_LOG.infop(classname, method, t, msg, new Object[] { new Object() });
  }

  public static void traceEntry(String classname, String method)
  {
    // Entry and exit tracing share the one isTraceEntryExitEnabled switch.
    if (DesignerLoggerAdapter.JAVALIB_LOG.isTraceEntryExitEnabled())
      DesignerLoggerAdapter.JAVALIB_LOG.traceEntry(classname, method);
  }

  public static void traceExit(String classname, String method)
  {
    if (DesignerLoggerAdapter.JAVALIB_LOG.isTraceEntryExitEnabled())
      DesignerLoggerAdapter.JAVALIB_LOG.traceExit(classname, method);
  }

  public static void traceEvent(String classname, String method, String msg)
  {
    // Event tracing by class and method name, unlike perfTrace, which passes an object.
    if (DesignerLoggerAdapter.JAVALIB_LOG.isTraceEventEnabled())
      DesignerLoggerAdapter.JAVALIB_LOG.traceEventp(classname, method, msg, new Object[] { new Object() });
  }

  public static void traceDebug(String classname, String method, String msg)
  {
    // Debug-level tracing, gated by its own switch.
    if (DesignerLoggerAdapter.JAVALIB_LOG.isTraceDebugEnabled())
      DesignerLoggerAdapter.JAVALIB_LOG.traceDebugp(classname, method, msg, new Object[] { new Object() });
  }

  /**
   * Each call builds its own SimpleDateFormat, since that class is not safe to share across
   * threads. The time uses the default time zone. With "HH:mm:ss:SS", 2:05:09 PM plus 7 ms gives
   * "14:05:09:07", and plus 123 ms gives "14:05:09:123".
   */
  public static String timeStamp()
  {
    Date now = new Date();
    SimpleDateFormat tsFormatCalendar = new SimpleDateFormat();
    tsFormatCalendar.applyPattern("HH:mm:ss:SS");
    return tsFormatCalendar.format(now);
  }
}
