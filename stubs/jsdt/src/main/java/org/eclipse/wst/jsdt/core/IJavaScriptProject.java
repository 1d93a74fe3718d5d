// Stand-in for the JavaScript development tools (not served by any registry): a project seen as a JavaScript project.
package org.eclipse.wst.jsdt.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IJavaScriptProject {

    IProject getProject();

    /** Replaces the project's include path (kept in .settings/.jsdtscope). */
    void setRawIncludepath(IIncludePathEntry[] entries, boolean canModifyResources, IProgressMonitor monitor) throws CoreException;
}
