package com.ibm.designer.domino.javalib.project;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;

/**
 * The nature "com.ibm.designer.domino.javaproject" that JavaProjectBuilder gives the project
 * linked to a Java design element; the editors and the plug-in look the linked projects up by it.
 */
public class JavaLibProjectNature implements IProjectNature {

	private IProject project;

	public void configure() {
	}

	public void deconfigure() {
	}

	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}
}
