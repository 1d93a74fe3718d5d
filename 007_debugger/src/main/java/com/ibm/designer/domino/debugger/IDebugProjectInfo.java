package com.ibm.designer.domino.debugger;

/**
 * Represents project info for by an IDebugSource.
 * 
 *
 */
public interface IDebugProjectInfo {
	
	/**
	 * @return the name of the database
	 */
	String getDatabaseName();
	
	/**
	 * @return the path to the NSF
	 */
	String getNsfPath();
	
	/**
	 * @return the title of the database
	 */
	String getDatabaseTitle();
	
	/**
	 * @return the id of the project
	 */
	String getId();
	
	/**
	 * @return the UI friendly decorated name of the database
	 */
	String getDecoratedName();

}
