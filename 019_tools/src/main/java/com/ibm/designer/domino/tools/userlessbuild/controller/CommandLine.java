/*
 * Builds a command list from the com.ibm.designer.cmd system property, parsed once in the
 * constructor. The value holds a delete flag, an exit flag, a project name and then the command
 * text.
 */
package com.ibm.designer.domino.tools.userlessbuild.controller;

import com.ibm.designer.domino.tools.userlessbuild.HeadlessLoggerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Use the system property com.ibm.designer.cmd to define the single command to run.
 * 
 *
 */
public class CommandLine implements CmdProvider {
	
	static Logger logger = HeadlessLoggerAdapter.logger;
	
	Cmd cmd = null;
	
	boolean delete = false;
	boolean exit = false;
	String projectname = null;

	@Override
	public List<Cmd> getCommands() {
		// The order of the result is the command, then "clean" if delete is set, then "exit" if
		// exit is set.
		List<Cmd> cmds = new ArrayList<Cmd>();
		
		if( cmd==null ){
			return cmds;
		}
		
		
		cmds.add(cmd);
		
		if( delete ){
			cmds.add(new Cmd("clean", true));//$NON-NLS-1$
		}
		
		if( exit ){
			cmds.add(new Cmd("exit", true));//$NON-NLS-1$
		}
		
		return cmds;
	}
	
	
	
	public CommandLine() {
		String s = System.getProperty("com.ibm.designer.cmd");//$NON-NLS-1$
		
		if( s==null || s.length()==0 ){
			logger.finer("no com.ibm.designer.cmd");//$NON-NLS-1$
			return;
		}
		
		logger.finer("processing com.ibm.designer.cmd"+" = "+s);//$NON-NLS-1$
		
		String[] sarray = s.split(",");//$NON-NLS-1$
		
		// Fewer than four comma-separated parts leave cmd null. For example, "true,true,p1,"
		// splits into only three parts, because split drops the trailing empty string.
		if( sarray.length<4 ){
			return;
		}
		
		// Boolean.valueOf gives true only for "true", ignoring case; any other text counts as
		// false.
		this.delete = Boolean.valueOf(sarray[0]);
		this.exit = Boolean.valueOf(sarray[1]);
		
		this.projectname = sarray[2];
		
		// The command comes from the text after the third comma, not from sarray[3], so it may
		// contain commas itself. For example, "true,false,p1,importandbuild x,y" yields the
		// command text "importandbuild x,y", followed by clean.
		int fc = s.indexOf(',');
		int sc = -1;
		if( fc>=0 )sc = s.indexOf(',', fc+1);
		int tc = -1;
		if( sc>=0 )tc = s.indexOf(',', sc+1);
		
		if( tc>=0 && tc<s.length() ){
			String ss = s.substring(tc+1);
			cmd = JobProviderUtility.parseCommand(ss);
		}
	}
}
