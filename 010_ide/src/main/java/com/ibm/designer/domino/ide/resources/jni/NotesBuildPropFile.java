/*
 * Plugin metafile that reads its content through the parent unchanged. Its saving can be skipped
 * once through the hide flag, and its create flag gains P for private files.
 */
package com.ibm.designer.domino.ide.resources.jni;

import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

import java.io.InputStream;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public class NotesBuildPropFile extends NotesPluginMetafile{

	
	public NotesBuildPropFile(IPath path, IDominoDesignerProject project){
		super(path, project);
	}
	
	@Override
	public synchronized InputStream fetchContent(int flags, IProgressMonitor monitor) throws NsfException {
		return super.fetchContent(flags, monitor);
	}

	@Override
	public synchronized void saveContent(int flags, byte[] buffer, IProgressMonitor monitor) throws NsfException {
		// When the hide flag is set, this save is dropped and the flag cleared, so one save is
		// suppressed each time the flag is set.
		if(!isHideSpecialMetaFile())
			super.saveContent(flags, buffer, monitor);
		else
			setHideSpecialMetaFile(false);
	}
	
	@Override
	protected String getCreateFileFlag(boolean isPrivate){
		String fileFlag = getFileFlag();
		if(isPrivate)
			fileFlag += 'P';
		return fileFlag;
	}
}
