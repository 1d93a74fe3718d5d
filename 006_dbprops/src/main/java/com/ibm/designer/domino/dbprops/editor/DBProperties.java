/*
 * Wraps a java.util.Properties and exposes its "Title" entry as a getter and setter that read and
 * write the wrapped object directly.
 */
package com.ibm.designer.domino.dbprops.editor;

import java.util.Properties;

public class DBProperties {
	
	private Properties ourProps = null;
	
    
	public DBProperties(Properties props){
		ourProps = props;
	}
	public String getTitle(){
		return ourProps.getProperty("Title");
	}
	
	public void setTitle(String title){
		ourProps.setProperty("Title",title);
	}
	
}
