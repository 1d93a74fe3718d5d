package com.ibm.designer.domino.tools.userlessbuild.controller;

/**
 * Used with {@link JobProviderFactory} an interface for classes 
 * responsible for sourcing jobs to run.
 * 
 *
 */
public interface JobProvider {
	/**
	 * Returns a Job class if provided, null if the factory should look elsewhere.
	 * 
	 * @param cmd the command and arguments
	 */
	public Class<?> getJobClass(Cmd cmd);
}
