/*
 * Represents a directory in the virtual design-element tree: a NotesDesignElement that reports
 * itself as expandable but has no note, content, alias, comment or properties of its own. Its
 * content, alias, comment and property overrides are no-ops or return null or zero, so writes are
 * dropped and reads yield nothing. The flags set by the constructors are read only by exists and
 * getResource. A category directory always reports that it exists, and the root directory, built
 * with a MetaModelRegistry category, turns an IllegalArgumentException from the resource lookup
 * into null. Path, name, file info, date and metamodel queries defer to the superclass.
 */
package com.ibm.designer.domino.ide.resources.jni;

import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.extensions.DesignerException;
import com.ibm.designer.domino.ide.resources.filesystem.NsfFileStore;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.properties.DesElePropertyProvider;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.List;

import org.eclipse.core.filesystem.IFileInfo;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public class VirtualDirectoryElement extends NotesDesignElement {

	/**
	 * True after the category constructor; exists then answers true without asking the superclass.
	 */
	private boolean isMetaModelCategory = false;
	/**
	 * Set only when the category is a MetaModelRegistry, marking the tree root.
	 */
	private boolean isRootDir = false;
	public VirtualDirectoryElement(IPath efsPath, IDominoDesignerProject project) {
		super(efsPath, project);
		this.isMetaModelCategory = false;
	}
	
	/**
	 * The category is only tested for its type and is not stored.
	 */
	public VirtualDirectoryElement(IPath efsPath, IDominoDesignerProject project, IMetaModelCategory category) {
		super(efsPath, project);
		this.isMetaModelCategory = true;
		if (category instanceof MetaModelRegistry) {
			this.isRootDir = true;
		}
	}
	
	@Override
	public void copyDesignElement(NsfFileStore targetStore, IProgressMonitor monitor) throws NsfException {
	}

	@Override
	protected int createNewInternal(IProgressMonitor monitor, String fileName,
			String fileAlias, byte[] content) throws NsfException {
		return 0;
	}

	/**
	 * Reports success without removing anything.
	 */
	@Override
	public synchronized boolean delete() throws NsfException {
		return true;
	}

	@Override
	public synchronized boolean exists() {
		if (isMetaModelCategory) {
			return true;
		}
		return super.exists();
	}

	@Override
	public synchronized InputStream fetchContent(int flags, IProgressMonitor monitor)
			throws NsfException {
		return null;
	}

	/**
	 * Same as fetchContent, so it returns null.
	 */
	@Override
	public InputStream fetchSyncContent(int flags, IProgressMonitor monitor)
			throws NsfException {
		return fetchContent(flags, monitor);
	}

	@Override
	public synchronized String getAlias() {
		return null;
	}

	@Override
	public List<String> getChildren(boolean computeChildren,
			IProgressMonitor monitor) throws NsfException {
		return null;
	}

	@Override
	public synchronized String getComment() {
		return null;
	}

	/**
	 * Prefers the category-relative path and falls back to the project-relative one when that is
	 * null.
	 */
	@Override
	public String getDesignTimeFilePath() {
		IPath lcpath = getCategoryRelativePath();
		if (lcpath == null) {
			lcpath = getProjectRelativePath();
		} 
		return lcpath.toString();
	}

	@Override
	public IPath getEfsPath() {
		return path;
	}

	@Override
	public IFileInfo getFileInfo() {
		return super.getFileInfo();
	}

	@Override
	public NIndexKey getIndexKey() {
		return null;
	}

	@Override
	public synchronized String getLanguage() {
		return null;
	}

	@Override
	public synchronized Date getLastModifiedDate() {
		return super.getLastModifiedDate();
	}

	@Override
	public IMetaModelDescriptor getMetaModel() {
		return super.getMetaModel();
	}

	@Override
	public IMetaModelCategory getMetaModelCategory() {
		return super.getMetaModelCategory();
	}

	@Override
	public String getMetaModelID() {
		return super.getMetaModelID();
	}

	@Override
	public String getName() {
		return super.getName();
	}

	@Override
	public int getNoteId() {
		return 0;
	}

	@Override
	public String getNotesOpenUri() throws NsfException {
		return null;
	}

	@Override
	public synchronized String getNotesUriStr() throws NsfException {
		return null;
	}

	@Override
	public NIndexKey getOldIndexKey() {
		return null;
	}

	@Override
	public OutputStream getOutputStream(int flags, IProgressMonitor monitor)
			throws NsfException {
		return null;
	}

	@Override
	public DesElePropertyProvider getPropertyProvider() {
		return null;
	}

	@Override
	protected String getStringItemProperty(String propName) {
		return null;
	}

	/**
	 * Reports expandable even though getChildren returns null.
	 */
	@Override
	public boolean isExpandable() {
		return true;
	}

	@Override
	protected boolean needsEfsRefreshOnCreate() {
		return false;
	}

	/**
	 * Delegates to saveContent, which discards the bytes.
	 */
	@Override
	public synchronized void saveSyncContent(int flags, byte[] bytes,
			IProgressMonitor monitor) throws NsfException {
		saveContent(flags, bytes, monitor);
	}

	@Override
	public synchronized void saveContent(int flags, byte[] bytes,
			IProgressMonitor monitor) throws NsfException {
	}

	@Override
	protected synchronized void saveDxlContent(int flags, byte[] content,
			boolean doItemNameTransform, IProgressMonitor monitor)
			throws NsfException {
	}

	@Override
	protected void saveEditedComment() {
	}

	@Override
	public synchronized void setAlias(String alias) throws NsfException {
	}

	@Override
	public synchronized void setAlias(String strAlias, IDesignElement rollbackElement)
			throws DesignerException {
	}

	@Override
	public synchronized void setComment(String comment) throws NsfException {
	}

	@Override
	public synchronized void setComment(String comment,
			IDesignElement rollbackElement) throws DesignerException {
	}

	@Override
	public void setEditedComment(String comment) {
	}

	@Override
	public void setName(String newName) {
	}

	@Override
	public void setName(String newName, IDesignElement rollbackElement)
			throws DesignerException {
	}

	@Override
	protected void setStringItemProperty(String propName, String value) {
	}

	@Override
	protected boolean shouldNotifyOnChange() {
		return false;
	}

	/**
	 * Declares no content access, matching the null streams and no-op saves.
	 */
	@Override
	public boolean supportsContentAccess() {
		return false;
	}
	
	/**
	 * Only the root swallows IllegalArgumentException from the superclass lookup, returning null;
	 * for other directories the exception propagates.
	 */
	@Override
	public IResource getResource() {
		if (isRootDir) {
			try {
				return super.getResource();
			}catch(IllegalArgumentException e) {
				return null;
			}
		}
		return super.getResource();
	}

}
