/*
 * File element written with a fixed flag string and kept out of indexing, URIs, change
 * notification, lock checks and export metadata. Its path is taken relative to its category when
 * there is one. A hide switch makes the file report as missing and turns the next save into a
 * no-op that clears the switch.
 */
package com.ibm.designer.domino.ide.resources.jni;

import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public class NotesHiddenFile extends NotesFile {
	
	private boolean hideSpecialMetaFile = false;

	public NotesHiddenFile(IPath path, IDominoDesignerProject project) {
		super(path, project);
	}
	
	public NotesHiddenFile(IDominoDesignerProject project, String metaModel, IPath path ) {
		super( project, metaModel, path );
	}

	public NotesHiddenFile(IDominoDesignerProject project, String metaModel, String category, IPath path ) {
		super( project, metaModel, category, path );
	}

	@Override
	protected boolean shouldNotifyOnChange() {
		return false;
	}
	
	@Override
	public String getDesignTimeFilePath() {
		// Uses the category-relative path and falls back to the project-relative path when there
		// is no category.
		IPath path = getCategoryRelativePath();
		if(path == null)
			path = getProjectRelativePath();
		return path.toString();
	}
    
	@Override
	protected boolean checkForLockBeforeUpdate(){
		return false;
	}
    
	/**
	 * The template-inheritance check is ignored, so 'P' is never appended.
	 */
	@Override
	protected String getCreateFileFlag(boolean condition){
		return getFileFlag();
	}
	
	@Override
	protected String getFileFlag() {
		return String.valueOf('~') + 'C' + '4' + String.valueOf('g');
	}
	
	@Override
	public NIndexKey getIndexKey() {
		return null;
	}
	
	@Override
	public synchronized String getNotesUriStr() throws NsfException {
		return null;
	}

	public boolean isHideSpecialMetaFile() {
		return hideSpecialMetaFile;
	}

	public void setHideSpecialMetaFile(boolean hide) {
		hideSpecialMetaFile = hide;
	}

	@Override
	public synchronized boolean exists() {
		if (isHideSpecialMetaFile()) 
			return false;
		return super.exists();
	}

	@Override
	public synchronized void saveContent(int nodeId, byte[] content, IProgressMonitor monitor) throws NsfException {
		// While hidden, one save is skipped and the switch is reset, so the following save writes
		// normally.
		if (!isHideSpecialMetaFile())
			super.saveContent(nodeId, content, monitor);
		else 
			setHideSpecialMetaFile(false);
	}

	@Override
	public boolean needsMetadataOnExport() {
		return false;
	}

}
