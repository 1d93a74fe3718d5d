/*
 * Base class for sync extensions in which every hook is a no-op and each pre hook returns true, so
 * a subclass overrides only the events it cares about. Returning false from a pre hook vetoes that
 * export, import, delete or rename, but the registry still calls the remaining listeners.
 */
package com.ibm.designer.domino.team.builder;

import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;

public abstract class SyncListener {
	public void preSync(IDominoDesignerProject des, IProject nsfProject, int kind) {
	}

	public void postSync(IDominoDesignerProject des, IProject nsfProject, int kind) {
	}

	public boolean preExport(IResource nsf, IResource disk, ISyncContext context) {
		return true;
	}

	public void postExport(IResource nsf, IResource disk, ISyncContext context) {
	}

	public boolean preDelete(IResource resource, ISyncContext context) {
		return true;
	}

	public void postDelete(IResource resource, ISyncContext context) {
	}

	public boolean preImport(IResource disk, IResource nsf, ISyncContext context) {
		return true;
	}

	public void postImport(IResource disk, IResource nsf, ISyncContext context) {
	}

	public boolean preRename(IResource oldnsf, IResource newnsf, ISyncContext context) {
		return true;
	}

	public void postRename(IResource oldnsf, IResource newnsf, ISyncContext context) {
	}
}
