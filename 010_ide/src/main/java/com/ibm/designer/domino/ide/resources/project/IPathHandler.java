/*
 * A per-path handler: canHandle tells whether a path belongs to it. The other methods list child
 * names, create a directory, check or perform a delete (both answering with a String), and build a
 * NotesDesignElement.
 */
package com.ibm.designer.domino.ide.resources.project;

import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;

import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IPathHandler {
    public boolean canHandle(IPath path);
    public List<String> children(IPath dir,boolean allPreviewElemenets,IProgressMonitor monitor) throws NsfException;
    public boolean createDirectory(IPath path);
    public String canDelete(IPath path);
    public String delete(IPath path);
    public NotesDesignElement createNotesDesignElement(IPath path);
}
