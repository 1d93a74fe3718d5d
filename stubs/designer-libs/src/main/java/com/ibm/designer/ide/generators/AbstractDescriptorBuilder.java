// Stand-in for the descriptor generator library (com.ibm.designer.ide.generators).
package com.ibm.designer.ide.generators;

import java.util.Map;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * A project builder that regenerates one descriptor: on a full build, or when a changed resource
 * triggers it (by default a file whose name matches {@link #getFilePattern()}, where "*" stands
 * for any characters).
 */
public abstract class AbstractDescriptorBuilder extends IncrementalProjectBuilder {

	protected IProject[] build(int kind, Map<String, String> args, IProgressMonitor monitor) throws CoreException {
		IResourceDelta delta = kind == FULL_BUILD ? null : getDelta(getProject());
		if (delta == null || isTriggered(delta)) {
			IDescriptorGenerator generator = createDescriptorGenerator(getProject());
			if (generator != null) {
				try {
					generateDescriptor(generator, monitor);
				} catch (AbstractDescriptorException e) {
					throw new CoreException(new Status(IStatus.ERROR, "com.ibm.designer.libs", e.getMessage(), e)); //$NON-NLS-1$
				}
			}
		}
		return null;
	}

	private boolean isTriggered(IResourceDelta delta) {
		if (shouldTrigger(delta)) {
			return true;
		}
		for (IResourceDelta child : delta.getAffectedChildren()) {
			if (isTriggered(child)) {
				return true;
			}
		}
		return false;
	}

	protected boolean shouldTrigger(IResourceDelta delta) {
		IResource res = delta.getResource();
		String pattern = getFilePattern();
		if (!(res instanceof IFile) || pattern == null) {
			return false;
		}
		String regex = ("\\Q" + pattern + "\\E").replace("*", "\\E.*\\Q"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		return Pattern.matches(regex, res.getName());
	}

	public IProject getCommonProject() {
		return getProject();
	}

	protected void generateDescriptor(IDescriptorGenerator generator, IProgressMonitor monitor) throws AbstractDescriptorException {
		generator.generateDescriptor(monitor);
	}

	/**
	 * The file name that triggers the builder, e.g. ".classpath" or "*.xmi"; null for none.
	 */
	protected String getFilePattern() {
		return null;
	}

	protected abstract IDescriptorGenerator createDescriptorGenerator(IProject project);
}
