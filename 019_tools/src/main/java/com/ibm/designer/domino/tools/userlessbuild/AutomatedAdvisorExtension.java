/*
 * Turns the Designer workbench window into an unattended runner. Once the window opens, it starts
 * the command-line job manager, routes workbench log statuses into the headless logger, suppresses
 * the RCP exception dialog and minimizes the active shell. It then runs the update command and the
 * queued jobs. Closing the window removes the listener and stops the manager, so postWindowOpen
 * must run before postWindowClose, which reads the listener that postWindowOpen created.
 */
package com.ibm.designer.domino.tools.userlessbuild;

import com.ibm.designer.domino.rcp.personality.WindowAdvisorExtension;
import com.ibm.designer.domino.tools.update.LibraryUpdateManager;
import com.ibm.designer.domino.tools.userlessbuild.controller.CommandLineJobManager;
import com.ibm.rcp.personality.framework.internal.RCPPlatformPlugin;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.internal.WorkbenchPlugin;

public class  AutomatedAdvisorExtension implements WindowAdvisorExtension {

	static Logger logger = HeadlessLoggerAdapter.logger;
	
	public AutomatedAdvisorExtension() {
	}
	
	public void postWindowOpen() {
		CommandLineJobManager.instance().start();
		
		statusloglistener = new StatusLogger();
		// Prevent the error dialog of RCPPlatformPlugin
		RCPPlatformPlugin.getDefault().getPreferenceStore().setValue( "DISABLE_EXCEPTION_DIALOG", true );
		
		WorkbenchPlugin.getDefault().getLog().addLogListener(statusloglistener);
		
		// Minimize window
		try{
			// getCurrent gives a display only on the UI thread; any failure here is printed and
			// does not stop process from running.
			Shell s = Display.getCurrent().getActiveShell();
			if( s != null ) {
				s.setMinimized(true );
			}
		} catch( Exception e ) {
			e.printStackTrace();
		}
		
		process();
		
	}

	public void postWindowClose() {
		WorkbenchPlugin.getDefault().getLog().removeLogListener(statusloglistener);
		
		CommandLineJobManager.instance().stop();
	}

	private void process() {
		logger.finest("calling HeadlessWindowAdvisor::process" );
		
		// The update command from the system property runs first and synchronously, before the job
		// manager processes its work.
		LibraryUpdateManager.instance().runSystemPropertyCommand();
		CommandLineJobManager.instance().process();
		
	}
	
	StatusLogger statusloglistener;
	
	static class StatusLogger implements ILogListener {
		StatusLogger() {
		}
		
		/**
		 * Translates Eclipse status severities to java.util.logging levels, for example
		 * IStatus.ERROR is logged as SEVERE and CANCEL as WARNING.
		 */
		static Map<Integer, Level> severitymap = new HashMap<Integer, Level>();
		static {
			severitymap.put(IStatus.CANCEL, Level.WARNING);
			severitymap.put(IStatus.ERROR, Level.SEVERE);
			severitymap.put(IStatus.INFO, Level.INFO);
			severitymap.put(IStatus.WARNING, Level.WARNING);
			severitymap.put(IStatus.OK, Level.FINE);
		}
		
		public void logging(IStatus status, String plugin) {
			logger.log(severitymap.get(status.getSeverity()), status.toString());
		}
	}


}
