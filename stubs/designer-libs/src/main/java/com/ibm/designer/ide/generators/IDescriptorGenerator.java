// Stand-in for the descriptor generator library (com.ibm.designer.ide.generators).
package com.ibm.designer.ide.generators;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Generates one descriptor file of a project.
 */
public interface IDescriptorGenerator {

	void generateDescriptor(IProgressMonitor monitor) throws AbstractDescriptorException;

	IFile getDescriptorFile();
}
