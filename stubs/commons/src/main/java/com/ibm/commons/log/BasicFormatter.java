// Stand-in for the maker's commons logging library: a one-line-per-record java.util.logging formatter.
package com.ibm.commons.log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * "time LEVEL logger: message", then the stack trace of a thrown exception; with
 * {@code includeSource} the source class and method follow the logger name.
 */
public class BasicFormatter extends Formatter {

    private final boolean includeSource;

    public BasicFormatter(boolean includeSource) {
        this.includeSource = includeSource;
    }

    @Override
    public synchronized String format(LogRecord record) {
        StringBuilder b = new StringBuilder();
        b.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(record.getMillis()))); //$NON-NLS-1$
        b.append(' ').append(record.getLevel().getName()).append(' ').append(record.getLoggerName());
        if (includeSource && record.getSourceClassName() != null) {
            b.append(" [").append(record.getSourceClassName()).append('.').append(record.getSourceMethodName()).append(']'); //$NON-NLS-1$
        }
        b.append(": ").append(formatMessage(record)).append(System.lineSeparator()); //$NON-NLS-1$
        if (record.getThrown() != null) {
            StringWriter sw = new StringWriter();
            record.getThrown().printStackTrace(new PrintWriter(sw));
            b.append(sw);
        }
        return b.toString();
    }
}
