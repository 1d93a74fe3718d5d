/*
 * Display metadata for a designer project: its icon, its name and the root of its meta-model
 * category tree.
 */
package com.ibm.designer.prj.resources.commons;

import org.eclipse.jface.resource.ImageDescriptor;

public interface IDesignerProjectMetadata {
	public ImageDescriptor getImageDescriptor();
	public String getName();
	public IMetaModelCategory getRootMetaModel();
}
