package com.ibm.designer.domino.tools.update;

import com.ibm.designer.domino.tools.userlessbuild.HeadlessLoggerAdapter;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.update.standalone.CmdLineArgs;
import org.eclipse.update.standalone.ScriptedCommand;
import org.osgi.framework.Bundle;

/**
 * Runs Eclipse update manager scripted commands given as a command line string.
 */
public class LibraryUpdateManager {
	
	Logger logger = HeadlessLoggerAdapter.logger;
	static LibraryUpdateManager INSTANCE;

	/**
	 * Created on first call; later calls return the same instance.
	 */
	public static LibraryUpdateManager instance() {
		if( INSTANCE == null ) {
			INSTANCE = new LibraryUpdateManager();
		}
		return INSTANCE;
	}
	
	private LibraryUpdateManager() {
		// Only logs the installed com.ibm.xsp.extlib version; any Throwable is caught, so
		// construction never fails.
		try {
			Bundle b = Platform.getBundle("com.ibm.xsp.extlib");
			if( b != null ) {
				Dictionary<?, ?> d = b.getHeaders();
				String vers = (d!=null?(String)d.get("Bundle-Version"):"?");
				logger.config("Current Bundle: " + b.getSymbolicName() + ":"+vers);
			} else {
				logger.config("Unable to find bundle com.ibm.xsp.extlib");
			}
		} catch( Throwable t ) {
			logger.config("error initializing LibraryUpdateManager: " + t.toString());
		}
	}
	
	public void runSystemPropertyCommand() {
		String cmd = System.getProperty("com.ibm.designer.cmd.update");
		// An unset or empty property runs nothing.
		if( cmd != null && cmd.length() > 0 ) {
			runCommandLine(cmd);
		}
	}

	/**
	 * Returns false when the arguments name no command or when running it throws; exceptions are
	 * logged, not rethrown.
	 */
	public boolean runCommandLine(String cmd) {
		boolean bRet = false;
		String[] cmds = convertToArgArray( cmd );
		CmdLineArgs cmdLineArgs = new CmdLineArgs( cmds );
		ScriptedCommand command = cmdLineArgs.getCommand();
		if (command!=null) {
			try {
				bRet = command.run();
				logger.fine( "[" + bRet + "] command: "+cmd );
			} catch (Exception e) {
				logger.log(Level.SEVERE,"Exception running command for: " + cmd, e );
			}
		} else {
			logger.severe("no command returned for: "+cmd);
		}
		return bRet;
	}
	
	
	
	//
	// Splits the command line into arguments, alternating between segments
	// separated by double quotes
	//
	private String[] convertToArgArray(String text) {
		List<String> args = new ArrayList<String>();
		int quote = text.indexOf("\"");
		if( quote >= 0 ) {
     		// Segments outside and inside double quotes alternate, the first one outside (empty when
     		// the text starts with a quote); one outside is split on single spaces, one inside is
     		// added as one argument.
     		String[] a = text.split("\"");
     		boolean quoted = false;
     		for( int i=0; i<a.length; i++ ) {
     			if( logger.isLoggable( Level.FINER ))
     				logger.finer("UM quote "+quoted+":"+a[i]);
     			if( !quoted ) {
     				String[] w = a[i].split(" ");
         			for( int j=0; j<w.length; j++ ) {
         				args.add(w[j]);
         			}
     			} else {
     				args.add(a[i]);
     			}
     			quoted = !quoted;
     		}
		} else {
			// With no quotes, splitting on single spaces turns repeated spaces into empty
			// arguments, e.g. "a  b" gives "a", "", "b".
			for (String s : text.split(" ")) {
				args.add(s);
			}
		}
		
		if( logger.isLoggable( Level.FINEST ))
			logger.finest("UM args = "+args);
		String[] parameters = new String[args.size()];
		args.toArray(parameters);
		return parameters;
	}
	
	
	

}
