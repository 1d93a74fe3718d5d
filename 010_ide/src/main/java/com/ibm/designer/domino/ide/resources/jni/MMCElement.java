/*
 * Represents a design element tied to a meta-model category that has no note content of its own.
 * It keeps the category given to the constructor and answers identity queries (category,
 * meta-model ID, EFS path, category-relative path) from that category and the path. Most content,
 * alias, comment, name and note operations do nothing or return null, zero or false. delete and
 * isExpandable are the exceptions and return true.
 */
package com.ibm.designer.domino.ide.resources.jni;

import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.extensions.DesignerException;
import com.ibm.designer.domino.ide.resources.filesystem.NsfFileStore;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.properties.DesElePropertyProvider;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public class MMCElement extends NotesDesignElement {
	/**
	 * metaModelPath is computed eagerly from the project's EFS container for the inherited
	 * metaModel value. The project and that container must therefore be resolvable when the
	 * element is built.
	 */
	public MMCElement(IPath path, IDominoDesignerProject project, IMetaModelCategory cat) {
		super(path, project);
		this.cat = cat;
		this.metaModelPath = NsfUtil.toEfsPath( this.project.getEfsContainer(metaModel).getLocationURI());
	}

	/**
	 * Category supplied at construction. getMetaModelID dereferences it, so a null category makes
	 * that call throw NullPointerException.
	 */
	protected IMetaModelCategory cat;
	
	public void copyDesignElement(NsfFileStore nsfFileStore, IProgressMonitor monitor)
			throws NsfException {
	}

	protected int createNewInternal(IProgressMonitor monitor, String aliases, String comment,
			byte[] style) throws NsfException {
		return 0;
	}

	public synchronized boolean delete() throws NsfException {
		return true;
	}

	public synchronized InputStream fetchContent(int flags, IProgressMonitor monitor) throws NsfException {
		return null;
	}

	public synchronized String getAlias() {
		return null;
	}

	public List<String> getChildren(boolean canOpenSpecialDatabase,IProgressMonitor monitor) throws NsfException {
		return null;
	}

	/**
	 * Yields null when getCategoryRelativePath returns no path; otherwise it yields the path's
	 * string form.
	 */
	public String getDesignTimeFilePath() {
		IPath p = getCategoryRelativePath();
		return p==null?null : p.toString();
	}

	/**
	 * Returns the inherited path field directly rather than deriving a location from
	 * metaModelPath.
	 */
	public IPath getEfsPath() {
		return path;
	}

	public NIndexKey getIndexKey() {
		return null;
	}

	public IMetaModelCategory getMetaModelCategory() {
		return cat;
	}

	public String getMetaModelID() {
		return cat.getID();
	}

	public int getNoteId() {
		return 0;
	}

	public String getNotesOpenUri() throws NsfException {
		return null;
	}

	public synchronized String getNotesUriStr() throws NsfException {
		return null;
	}

	public NIndexKey getOldIndexKey() {
		return null;
	}

	public OutputStream getOutputStream(int flags, IProgressMonitor monitor) throws NsfException {
		return null;
	}

	public DesElePropertyProvider getPropertyProvider() {
		return null;
	}

	protected String getStringItemProperty(String codeProp) {
		return null;
	}

	/**
	 * Reports the element as expandable although getChildren returns null, so callers that expand
	 * it must cope with a null child list.
	 */
	public boolean isExpandable() {
		return true;
	}

	protected boolean needsEfsRefreshOnCreate() {
		return false;
	}

	/**
	 * Delegates to saveContent, which is empty here, so a synchronous save writes nothing. A
	 * subclass that overrides saveContent changes both save paths.
	 */
	public synchronized void saveSyncContent(int flags, byte[] content, IProgressMonitor monitor) throws NsfException {
		this.saveContent(flags, content, monitor);
	}
	
	public synchronized void saveContent(int flags, byte[] content, IProgressMonitor monitor) throws NsfException {
			
	}

	protected synchronized void saveDxlContent(int option, byte[] content, boolean verifyXml, IProgressMonitor monitor) throws NsfException {
	}
	
	protected void saveEditedComment() {
	}
	
	public synchronized void setAlias(String newAlias, IDesignElement element) throws DesignerException {
	}

	public synchronized void setAlias(String newAlias) throws NsfException {
	}

	public synchronized void setComment(String newComment, IDesignElement element) throws DesignerException {
	}

	public synchronized void setComment(String newComment) throws NsfException {
	}

	public void setEditedComment(String comment) {
	}
	
	public void setName(String name, IDesignElement element) throws DesignerException {
	}
	
	public void setName(String name) {
		
	}

	protected void setStringItemProperty(String codeProp, String newProp) {
	}

	protected boolean shouldNotifyOnChange() {
		return false;
	}

	public boolean supportsContentAccess() {
		return false;
	}

}
