/*
 * Holds the identity of one database: server, file name, title, replica id and full path. It also
 * holds design and view options that start at 0 or false and are set after construction. The
 * project constructor uses "Local" for a null server, the same word
 * DesignElementXmlParser.getServer reports for a local database.
 */
package com.ibm.designer.domino.ide.resources.ipc;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

import org.eclipse.core.runtime.Path;

public class NsfDbInfo {
	private String server;
	private String database;
	private String title;
	private String fullPath;
	private String replicaId;
	private int dwDesignFlags = 0;
	private int viewNoteId = 0;
	private int dwViewFlags = 0;
	private boolean bCreateAgent = false;

	public NsfDbInfo(String server, String database, String title,
			String replicaId, String fullPath) {
		this.server = server;
		this.database = database;
		this.title = title;
		this.replicaId = replicaId;
		this.fullPath = fullPath;
	}

	public NsfDbInfo(IDominoDesignerProject project) {
		server = project.getServerName();
		if(server == null) {
			server = "Local"; //$NON-NLS-1$
		}
		database = project.getDatabaseName(); 
		title = project.getDatabaseTitle();
		replicaId = project.getReplicaId();
		fullPath = project.getNsfPath();
	}

	public boolean isCreateAgent() {
		return bCreateAgent;
	}

	public void setCreateAgent(boolean bCreateAgent) {
		this.bCreateAgent = bCreateAgent;

	}

	public void setDesignFlags(int options) {
		dwDesignFlags = options;
	}

	public int getDesignFlags() {
		return dwDesignFlags;
	}

	public void setViewNoteId(int noteId) {
		viewNoteId = noteId;
	}

	public int getViewNoteId() {
		return viewNoteId;
	}

	public void setViewFlags(int options) {
		dwViewFlags = options;
	}

	public int getViewFlags() {
		return dwViewFlags;
	}

	public String getDatabase() {
		return database;
	}

	public String getFullPath() {
		return fullPath;
	}

	public String getServer() {
		return server;
	}

	public String getTitle() {
		return title;
	}

	public String getReplicaId() {
		return replicaId;
	}

	/**
	 * Returns the last segment of the database path, so "apps/sales.nsf" gives "sales.nsf". A null
	 * or empty database name gives null.
	 */
	public String getNsfName() {
		if (!StringUtil.isEmpty(database))
			return new Path(database).lastSegment();
		return null;
	}
}
