// Stand-in for the descriptor generator library (com.ibm.designer.ide.generators).
package com.ibm.designer.ide.generators;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Common part of the descriptor generators: the descriptor is a file at a project-relative path.
 * generateDescriptor loads its current content (or starts from empty content), lets the subclass
 * update it, then deletes the file when shouldDelete says so, or writes it back when it changed.
 */
public abstract class AbstractDescriptorGenerator implements IDescriptorGenerator {

	private final IProject project;
	private final String descriptorPath;
	private final String componentType;

	protected AbstractDescriptorGenerator(IProject project, String descriptorPath, String componentType) {
		this.project = project;
		this.descriptorPath = descriptorPath;
		this.componentType = componentType;
	}

	public IProject getEclipseProject() {
		return project;
	}

	public IProject getCommonProject() {
		return project;
	}

	public String getComponentType() {
		return componentType;
	}

	/**
	 * The file name of the descriptor, e.g. "propertyBroker.wsdl" for
	 * "WebContent/WEB-INF/propertyBroker.wsdl".
	 */
	public String getDescriptorName() {
		return getDescriptorFile().getName();
	}

	public IFile getDescriptorFile() {
		return project.getFile(descriptorPath);
	}

	public void generateDescriptor(IProgressMonitor monitor) throws AbstractDescriptorException {
		IFile file = getDescriptorFile();
		byte[] old = null;
		Object content;
		if (file.exists()) {
			old = readBytes(file);
			content = doLoadContent(new ByteArrayInputStream(old));
		} else {
			content = doLoadContent(null);
		}
		doBeforeUpdating(content);
		doGenerateDescriptor(content, monitor);
		try {
			if (shouldDelete(content)) {
				if (file.exists()) {
					file.delete(true, monitor);
				}
				return;
			}
			byte[] data = doSaveContent(content);
			if (old != null && Arrays.equals(old, data)) {
				return;
			}
			if (file.exists()) {
				file.setContents(new ByteArrayInputStream(data), true, true, monitor);
			} else {
				createFolders(file.getParent(), monitor);
				file.create(new ByteArrayInputStream(data), true, monitor);
			}
		} catch (CoreException e) {
			throw new AbstractDescriptorException(e, "Cannot write the descriptor {0}", file.getFullPath()); //$NON-NLS-1$
		}
	}

	private static byte[] readBytes(IFile file) throws AbstractDescriptorException {
		try (InputStream in = file.getContents(true)) {
			return in.readAllBytes();
		} catch (CoreException | IOException e) {
			throw new AbstractDescriptorException(e, "Cannot read the descriptor {0}", file.getFullPath()); //$NON-NLS-1$
		}
	}

	private static void createFolders(IContainer c, IProgressMonitor monitor) throws CoreException {
		if (c instanceof IFolder && !c.exists()) {
			createFolders(c.getParent(), monitor);
			((IFolder) c).create(true, true, monitor);
		}
	}

	/**
	 * Reads the content; a null stream gives empty content.
	 */
	protected abstract Object doLoadContent(InputStream in) throws AbstractDescriptorException;

	protected abstract byte[] doSaveContent(Object content) throws AbstractDescriptorException;

	/**
	 * Called with the loaded content before doGenerateDescriptor.
	 */
	protected void doBeforeUpdating(Object content) {
	}

	protected abstract void doGenerateDescriptor(Object content, IProgressMonitor monitor) throws AbstractDescriptorException;

	/**
	 * True removes the descriptor file instead of writing it.
	 */
	protected boolean shouldDelete(Object content) {
		return false;
	}

	/**
	 * The product named in generated comments; null or empty names none.
	 */
	protected String getProductName() {
		return null;
	}
}
