/*
 * Hidden web-content file standing for a class inside a parent design element. Reading and saving
 * go straight to the parent element, and it counts as existing only while both it and the parent
 * exist. Deletion reports success without removing anything, it has no Notes URI, and updates ask
 * for a lock check first.
 */
package com.ibm.designer.domino.ide.resources.jni;

import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;

import java.io.InputStream;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public class NotesJavaJarClass extends NotesHiddenFile {
	NotesDesignElement parentElement = null;
	String clazz="NotesJavaJarClass"; //$NON-NLS-1$
	String designTimePath = null;
	
	public NotesJavaJarClass(IPath notesPath,IDominoDesignerProject project,NotesDesignElement parentElement) {
		super(project, "metamodel.webcontent", notesPath); //$NON-NLS-1$
		this.parentElement = parentElement;
	}

	public String getDesignTimeFilePath(){
		// Computed once from the WebContent folder location and cached in designTimePath for later
		// calls.
		if (designTimePath==null){
			//path relative to the project's WebContent folder
			designTimePath = NsfUtil.makeRelative(NsfUtil.toEfsPath(project.getWebContentFolder().getLocationURI()), path).toString();
		}
		return designTimePath;
	}
	
	
	
	/**
	 * Content is read from the parent element.
	 */
	public synchronized InputStream fetchContent(int itemCount, IProgressMonitor monitor) throws NsfException {
		return parentElement.fetchContent(itemCount,monitor);
	}

	public synchronized void saveContent(int itemCount,byte[] bs, IProgressMonitor monitor) throws NsfException {
		parentElement.saveContent(itemCount,bs,monitor);
	}
	
	protected boolean checkForLockBeforeUpdate() {
	    return true;
	}
	
	public synchronized boolean exists() {
		// Returns false as soon as the file itself, the parent reference or the parent element is
		// missing.
		if (!super.exists() || parentElement == null || !parentElement.exists()) {
		    return false;
		}
		return true;
	}
	
	
	public synchronized boolean delete() throws NsfException {
		// Nothing is removed here; the method simply returns true.
		return true;
	}
	

	public synchronized String getNotesUriStr() throws NsfException {
		return null;
	}
}
