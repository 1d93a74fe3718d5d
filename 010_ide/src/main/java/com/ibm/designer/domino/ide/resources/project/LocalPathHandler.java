/*
 * Exposes a project's root and its Local folder to path-based browsing. Child names are read from
 * the disk directory that MetaModelPathHandler maps each path to, and the root listing is narrowed
 * to the Local folder alone.
 */
package com.ibm.designer.domino.ide.resources.project;

import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElementFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public class LocalPathHandler extends MetaModelPathHandler {

    public LocalPathHandler(IDominoDesignerProject notesProject) {
        super(notesProject);
    }
    /**
     * Nothing is handled while the project is inaccessible. Otherwise the root itself and anything
     * under root/Local qualify, matched by whole segments: with root /P, /P/Local/a.java is
     * handled but /P/WebContent and /P/LocalX are not.
     */
    public boolean canHandle(IPath path) {
    	if (!project.isProjectAccessible()) return false;
        if (path.equals(getProjectPath())){
            return true;
        }
        IPath localPath = getLocalPath();
        if (localPath.isPrefixOf(path)==true){
            return true;
        }
        return false;
    }
    /**
     * Returns null rather than an empty list when the path does not map to a directory or
     * File.list fails.
     */
    public List<String> children(IPath parent,boolean refresh,IProgressMonitor monitor) throws NsfException {
        File dirFile = getLocalFile(parent);
        if (dirFile.isDirectory()==false) return null;
        String[] children = dirFile.list();
        if (children==null) return null;
        List<String> list = filter(parent,makeList(children));
        return list;
    }
    /**
     * At the root the result is just the Local name, or an empty list when no Local entry exists
     * on disk. Deeper listings pass through unchanged.
     */
    private List<String> filter(IPath parent,List<String> names){
        // ignore everything in the project except for the Local items
        if (parent.equals(getProjectPath())){
            IPath localPath = getLocalPath();
            boolean hasLocal = names.contains(localPath.lastSegment());
            names = new ArrayList<String>();
            if (hasLocal==true){
                names.add(localPath.lastSegment());
            }
        }
        return names;
    }
    public NotesDesignElement createNotesDesignElement(IPath path){
		return NotesDesignElementFactory.createLocalElementInstance(path, project);
    }
    private IPath getLocalPath(){
        return getProjectPath().append(IDominoDesignerProject.LOCAL_DIR);
    }
    public boolean createDirectory(IPath path){
        return createLocalDirectory(path);
    }
}
