/*
 * Maps a command name to a job class. Five built-in names, compared ignoring case, are checked
 * first, and any other name is tried as a fully qualified class name.
 */
package com.ibm.designer.domino.tools.userlessbuild.controller;

import com.ibm.designer.domino.tools.userlessbuild.HeadlessLoggerAdapter;
import com.ibm.designer.domino.tools.userlessbuild.jobs.CleanUpJob;
import com.ibm.designer.domino.tools.userlessbuild.jobs.CloseDesignerJob;
import com.ibm.designer.domino.tools.userlessbuild.jobs.ConfigureJob;
import com.ibm.designer.domino.tools.userlessbuild.jobs.ImportAndBuildJob;

import java.util.logging.Logger;

/**
 * Map of built-in commands.
 * 
 *
 */
public class DefaultJobProvider implements JobProvider {
	
	
	static final Logger logger = HeadlessLoggerAdapter.logger;
	
	@Override
	public Class<?> getJobClass(Cmd cmd) {
		
		// "ImportAndBuild" and "importandbuild" both match here, and a user class can never shadow
		// one of these five names.
		if( cmd.name.equalsIgnoreCase("importandbuild") ){
			return ImportAndBuildJob.class;
		}
		
		if( cmd.name.equalsIgnoreCase("clean") ){
			return CleanUpJob.class;
		}

		if( cmd.name.equalsIgnoreCase("exit") ){
			return CloseDesignerJob.class;
		}
		
		if( cmd.name.equalsIgnoreCase("wait") ){
			return MonitorJob.class;
		}
		
		if( cmd.name.equalsIgnoreCase("config") ){
			return ConfigureJob.class;
		}
		
        //
		// try user job 
		//
	
		try{
			// This loads the class only; it does not check that the class is a Job.
			Class<?> c = Class.forName(cmd.name);
			return c;
			
		} catch (Exception e) {
			logger.finer("could not find class for "+cmd.name+":"+e.toString());//$NON-NLS-1$
		}
		
		// Reached when the name is neither built-in nor loadable. The failure is logged only at
		// finer level, and the caller receives null.
		return null;
	}
}
