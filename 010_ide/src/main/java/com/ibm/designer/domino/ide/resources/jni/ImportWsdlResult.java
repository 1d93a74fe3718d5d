/*
 * Carries the outcome of a WSDL import: attachment names and paths, library names, a web resource
 * jar path, a javaProject string and a pWSCDU value. Each is set once in the constructor and read
 * back through a getter.
 */
package com.ibm.designer.domino.ide.resources.jni;

import java.util.ArrayList;

import org.eclipse.core.runtime.PlatformObject;

public class ImportWsdlResult extends PlatformObject {

	ArrayList<String> initialAttachmentList;
	ArrayList<String> initialAttachmentPathList;
    ArrayList<String> initialLibraryList;
	
	String webResJarPath = null;
	String javaProject = null;
	String pWSCDU = null;
	
	
    /**
     * Stores the given lists by reference, so the getters hand back the caller's own list objects
     * and later changes to them show through this result.
     */
    public ImportWsdlResult( ArrayList<String> initialAttachmentList, ArrayList<String> initialAttachmentPathList,
    		ArrayList<String> initialLibraryList,
    		String webResJarPath, String javaProject, String pWSCDU ) {
		  this.initialAttachmentList = initialAttachmentList;
		  this.initialAttachmentPathList = initialAttachmentPathList;
		  this.initialLibraryList = initialLibraryList;
		  this.webResJarPath = webResJarPath;
		  this.javaProject = javaProject;
		  this.pWSCDU = pWSCDU;
		  
	}

    public ArrayList<String> getInitialAttachmentList() {
    	return initialAttachmentList;
    }

    public ArrayList<String> getInitialAttachmentPathList() {
    	return initialAttachmentPathList;
    }
    
    public ArrayList<String> getInitialLibraryList() {
    	return initialLibraryList;
    }

    public String getWebResJarPath() {
    	return webResJarPath;
    }
    
    public String getJavaProject() {
    	return javaProject;
    }
    
    public String getPWSCDU() {
    	return pWSCDU;
    }
    
}
