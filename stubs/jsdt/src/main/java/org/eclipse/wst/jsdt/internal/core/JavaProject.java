// Stand-in for the JavaScript development tools (not served by any registry): a JavaScript project, its settings kept in the project's .settings folder.
package org.eclipse.wst.jsdt.internal.core;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.wst.jsdt.core.IIncludePathEntry;
import org.eclipse.wst.jsdt.core.IJavaScriptProject;
import org.eclipse.wst.jsdt.core.LibrarySuperType;

/** Also the runtime class of the JavaScript project nature (plugin.xml). */
public class JavaProject implements IJavaScriptProject, IProjectNature {

    static final String SCOPE_FILE = ".settings/.jsdtscope"; //$NON-NLS-1$
    static final String SUPER_TYPE_CONTAINER = ".settings/org.eclipse.wst.jsdt.ui.superType.container"; //$NON-NLS-1$
    static final String SUPER_TYPE_NAME = ".settings/org.eclipse.wst.jsdt.ui.superType.name"; //$NON-NLS-1$

    /** An include path entry. */
    public static class Entry implements IIncludePathEntry {
        private final int kind;
        private final IPath path;

        public Entry(int kind, IPath path) {
            this.kind = kind;
            this.path = path;
        }

        public int getEntryKind() {
            return kind;
        }

        public IPath getPath() {
            return path;
        }
    }

    private IProject project;

    public JavaProject() {
    }

    public JavaProject(IProject project) {
        this.project = project;
    }

    public IProject getProject() {
        return project;
    }

    public void setProject(IProject project) {
        this.project = project;
    }

    /** The nature adds no builder: the project's include path is all it keeps. */
    public void configure() throws CoreException {
    }

    public void deconfigure() throws CoreException {
    }

    /** Source paths are written relative to the project, as the include path file keeps them. */
    public void setRawIncludepath(IIncludePathEntry[] entries, boolean canModifyResources, IProgressMonitor monitor)
            throws CoreException {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<classpath>\n"); //$NON-NLS-1$
        for (IIncludePathEntry e : entries) {
            String kind = e.getEntryKind() == IIncludePathEntry.CPE_SOURCE ? "src" : "con"; //$NON-NLS-1$ //$NON-NLS-2$
            IPath p = e.getPath();
            if (e.getEntryKind() == IIncludePathEntry.CPE_SOURCE && project.getFullPath().isPrefixOf(p)) {
                p = p.removeFirstSegments(1);
            }
            b.append("\t<classpathentry kind=\"").append(kind).append("\" path=\"") //$NON-NLS-1$ //$NON-NLS-2$
                    .append(escape(p.toString())).append("\"/>\n"); //$NON-NLS-1$
        }
        b.append("\t<classpathentry kind=\"output\" path=\"\"/>\n</classpath>\n"); //$NON-NLS-1$
        write(SCOPE_FILE, b.toString(), monitor);
    }

    /** The super type written in the project's settings, or null. */
    public LibrarySuperType getCommonSuperType() {
        String container = read(SUPER_TYPE_CONTAINER);
        String name = read(SUPER_TYPE_NAME);
        if (container == null || name == null) {
            return null;
        }
        return new LibrarySuperType(new Path(container), this, name);
    }

    public void setCommonSuperType(LibrarySuperType superType) {
        try {
            write(SUPER_TYPE_CONTAINER, superType.getRawContainerPath().toString(), null);
            write(SUPER_TYPE_NAME, superType.getSuperTypeName(), null);
        } catch (CoreException e) {
            // the settings stay as they were
        }
    }

    private String read(String path) {
        IFile f = project.getFile(path);
        if (!f.exists()) {
            return null;
        }
        try {
            InputStream in = f.getContents(true);
            try {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            } finally {
                in.close();
            }
        } catch (CoreException | IOException e) {
            return null;
        }
    }

    private void write(String path, String content, IProgressMonitor monitor) throws CoreException {
        IFolder settings = project.getFolder(".settings"); //$NON-NLS-1$
        if (!settings.exists()) {
            settings.create(true, true, monitor);
        }
        IFile f = project.getFile(path);
        ByteArrayInputStream in = new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
        if (f.exists()) {
            f.setContents(in, true, false, monitor);
        } else {
            f.create(in, true, monitor);
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
    }
}
