/*
 * Callbacks for project-level resource events: a modification, a rename with old and new resource,
 * an update to a nested resource with its modified time in seconds, and project initialization.
 */
package com.ibm.designer.domino.ide.resources.jni;

import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

import org.eclipse.core.resources.IResource;

public interface IResourceUpdateListener {
	void resourceModified(IDominoDesignerProject project);
	void resourceRenamed(IDominoDesignerProject project, IResource oldResource, IResource newResource);
	void nestedResourceUpdated(IDominoDesignerProject project, IResource resource, long modifiedSeconds);
	void designerProjectInitialized(IDominoDesignerProject project);
}
