/*
 * Contract for loading design elements: init prepares, getDesignElementList returns them, and
 * updateMetaData writes metadata for an array of elements.
 */
package com.ibm.designer.domino.ide.resources;

import com.ibm.designer.prj.resources.commons.IDesignElement;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

public interface INsfDesignElementLoader {

	public void init(IProgressMonitor monitor) throws NsfException;
	public List<IDesignElement> getDesignElementList(IProgressMonitor monitor) throws NsfException;
	public void updateMetaData(IDesignElement[] toArray) throws NsfException;

}
