/*
 * Exposes a project's root and its META-INF folder to path-based browsing, as LocalPathHandler
 * does for Local. Child names are read from the disk directory that MetaModelPathHandler maps each
 * path to.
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

public class MetaInfPathHandler extends MetaModelPathHandler {

    public MetaInfPathHandler(IDominoDesignerProject notesProject) {
        super(notesProject);
    }
    /**
     * Returns false while the project is inaccessible. Otherwise the root and any path under
     * root/META-INF, compared segment by segment, are handled.
     */
    public boolean canHandle(IPath path) {
    	if (!project.isProjectAccessible()) return false;
        if (path.equals(getProjectPath())){
            return true;
        }
        IPath metaInfPath = getMetaInfPath();
        if (metaInfPath.isPrefixOf(path)==true){
            return true;
        }
        return false;
    }
    /**
     * Returns null when the mapped file is not a directory or its listing fails, which callers
     * must tell apart from an empty list.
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
     * The root listing is cut down to META-INF only when META-INF is present. Without it, every
     * name on disk is returned as is, unlike the Local handler's empty list.
     */
    private List<String> filter(IPath parent,List<String> names){
        // ignore everything in the project except for the META-INF items
        if (parent.equals(getProjectPath())==true){
            IPath metaInfPath = getMetaInfPath();
            if (names.contains(metaInfPath.lastSegment())==true){
                names = new ArrayList<String>();
                names.add(metaInfPath.lastSegment());
            }
        }
        return names;
    }
    public NotesDesignElement createNotesDesignElement(IPath path){
		return NotesDesignElementFactory.createLocalElementInstance(path, project);
    }

    private IPath getMetaInfPath(){
        return getProjectPath().append(IDominoDesignerProject.META_INF_DIR);
    }
    public boolean createDirectory(IPath path){
        return createLocalDirectory(path);
    }
}
