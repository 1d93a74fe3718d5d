/*
 * Collects every public static LogMgr field of DesignerLoggerAdapter by reflection and logs one
 * error through each. A handler on the "com.ibm.designer" parent logger captures the
 * java.util.logging records, so the test can check each record's logger name, level, formatted
 * message and source method.
 */
package com.ibm.designer.domino.constants.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;

import com.ibm.commons.log.LogMgr;

public class DesignerLoggerAdapterTest {

	/** Each of the twelve loggers writes, under its own id, what is logged through it. */
	@Test
	public void everyLoggerLogsUnderItsId() throws Exception {
		final List<LogRecord> records = new ArrayList<LogRecord>();
		Handler handler = new Handler() {
			public void publish(LogRecord r) { records.add(r); }
			public void flush() { }
			public void close() { }
		};
		Logger root = Logger.getLogger("com.ibm.designer");
		root.addHandler(handler);
		// Turning off parent handlers keeps the test errors away from the parent loggers'
		// handlers; the finally block undoes both changes for the tests that follow.
		root.setUseParentHandlers(false);
		try {
			List<LogMgr> loggers = new ArrayList<LogMgr>();
			for (Field f : DesignerLoggerAdapter.class.getFields()) {
				if (Modifier.isStatic(f.getModifiers()) && f.getType() == LogMgr.class) {
					loggers.add((LogMgr) f.get(null));
				}
			}
			assertEquals(12, loggers.size());
			for (LogMgr log : loggers) {
				log.errorp(this, "test", new IllegalStateException("x"), "failed {0}", "here");
			}
			assertEquals(12, records.size());
			// Index i pairs each record with the i-th logger, so the records must arrive in the
			// order the fields were read.
			for (int i = 0; i < 12; i++) {
				LogRecord r = records.get(i);
				assertEquals(loggers.get(i).getName(), r.getLoggerName());
				assertEquals(Level.SEVERE, r.getLevel());
				// The {0} placeholder is filled with "here" before the record is published.
				assertEquals("failed here", r.getMessage());
				assertEquals("test", r.getSourceMethodName());
			}
			assertEquals("com.ibm.designer.domino.rcp", DesignerLoggerAdapter.PERSONALITY_LOG.getName());
			assertSame(DesignerLoggerAdapter.EFS_LOG, com.ibm.commons.log.Log.load("com.ibm.designer.domino.ide.resources", ""));
		} finally {
			root.removeHandler(handler);
			root.setUseParentHandlers(true);
		}
	}
}
