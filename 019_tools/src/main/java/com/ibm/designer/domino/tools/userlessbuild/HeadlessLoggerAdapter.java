/*
 * Holds the two shared headless loggers and, when the class is first used, raises their level
 * floor and attaches file handlers; the other classes here read these static fields.
 */
package com.ibm.designer.domino.tools.userlessbuild;

import com.ibm.commons.log.BasicFormatter;

import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HeadlessLoggerAdapter {

	public final static Logger logger = Logger.getLogger("com.ibm.designer.headless");
	public final static Logger joblogger = Logger.getLogger("com.ibm.designer.headless.jobs");

	static {
		
		// A missing level, or one finer than FINE, becomes FINER: FINEST (300) is lowered to FINER
		// (400), while FINE or coarser stays as set.
		if( logger.getLevel()==null || logger.getLevel().intValue() < Level.FINE.intValue() ) {
			logger.setLevel(Level.FINER);
		}
		if( joblogger.getLevel()==null || joblogger.getLevel().intValue() < Level.FINE.intValue() ) {
			joblogger.setLevel(Level.FINER);
		}
		
		try {
			// One handler shared by both loggers writes to a HEADLESS log; %u adds a number to
			// avoid clashes, and false overwrites instead of appending.
			Handler fh = new FileHandler("HEADLESS%u.log", false);
			fh.setFormatter(new BasicFormatter(false));
			logger.addHandler(fh);
			joblogger.addHandler(fh);
		} catch( Exception e ) {
			logger.log( Level.SEVERE, "error initializing logger handlers", e );
		}

		// Job records also go to a separate HEADLESSJOB log; a failure to open it is ignored.
		try {
			FileHandler jobhandler = new FileHandler("HEADLESSJOB%u.log", false);
			joblogger.addHandler(jobhandler);
		} catch( IOException e ) {
		}
	}
}
