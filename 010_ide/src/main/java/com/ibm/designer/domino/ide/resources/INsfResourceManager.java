/*
 * Contract for creating design elements and files inside a designer project. Each call takes a
 * name or id, a target folder and a progress monitor, and throws NsfException on failure.
 */
package com.ibm.designer.domino.ide.resources;

import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

import java.io.InputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;

public interface INsfResourceManager {
	
	NotesDesignElement createNDesignElement(String name, final IDominoDesignerProject project, final String createInFolder, final IProgressMonitor  monitor) throws NsfException;
	IFile createNotesFile(String name, final IDominoDesignerProject project, final String createInFolder, final InputStream content, final IProgressMonitor  monitor) throws NsfException;
	IFile createNotesFile2(String name, final IDominoDesignerProject project, final String createInFolder, final InputStream content, final IProgressMonitor  monitor) throws NsfException;
	/**
	 * Takes the extension as its own argument rather than as part of the name.
	 */
	IFile createNotesFileExt(String name, final String extension, final IDominoDesignerProject project, final String createInFolder, final InputStream content, final IProgressMonitor  monitor) throws NsfException;
	/**
	 * Takes one content stream per file and returns the created files as an array.
	 */
	public IFile[] createMultipleNotesFiles(String uniqueid, IDominoDesignerProject project, String path, InputStream[] content, IProgressMonitor  monitor) throws NsfException;
	

}
