package com.ibm.designer.domino.tools.userlessbuild.controller;

import java.util.List;

/**
 * Used with {@link CmdProviderFactory} an interface for classes 
 * responsible for sourcing lists of commands to run.  For example,
 * we recognize the following:
 * <ul>
 * <li> the the com.ibm.designer.cmd system property, see {@link CommandLine}
 * <li>commands in a file, see {@link CommandFile}
 * <li>previously saved commands interrupted for a restart, see {@link CommandLineJobManager}
 * </ul>
 * 
 *
 */
public interface CmdProvider {
	/**
	 * @return list of commands
	 */
	public List<Cmd> getCommands();
	
	
}
