/*
 * Holds one `LogMgr` for this class, fetched once when the class loads.
 */
package com.ibm.designer.ide.broker;

import com.ibm.commons.log.Log;
import com.ibm.commons.log.LogMgr;

public class BrokerLogger {
	
	
	private static LogMgr s_logger;
	
	static {
		s_logger = Log.get(BrokerLogger.class);
	}
	
	public static final LogMgr get() {
		return s_logger;
	}

}
