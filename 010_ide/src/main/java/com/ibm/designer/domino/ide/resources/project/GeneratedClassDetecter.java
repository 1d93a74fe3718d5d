package com.ibm.designer.domino.ide.resources.project;

import com.ibm.designer.domino.ide.resources.util.NsfUtil;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

/**
 * Helps detect the presence of a corresponding class for a Java file based on the folder location
 * of the Java file.
 */
public class GeneratedClassDetecter {

    /**
     * Checks only the exact lowercase ".java" name suffix. A null file gives false.
     */
    public static boolean isJavaFile(IFile file) {
        if ((file != null) && (file.getName().endsWith(".java"))) { //$NON-NLS-1$
            return true;
        }
        return false;
    }

    public static boolean isClassFile(IFile file) {
        if ((file != null) && (file.getName().endsWith(".class"))) { //$NON-NLS-1$
            return true;
        }
        return false;
    }

    /**
     * Determines whether the given artifact is a generated java file (ie, one that is not
     * compiled On-Save)
     * 
     * @param compilationArtifact
     * @return
     */
    public static boolean isGeneratedJavaFile(IFile compilationArtifact) {
        // Only two project-relative locations count as generated: anything under Local/xsp/ and
        // the single file Local/plugin/Activator.java. These are the files left out of the build
        // checks below.
        if (compilationArtifact == null)
            return false;
        // the only files we care about are Java files
        IPath projRelativePath = compilationArtifact.getProjectRelativePath();
        if (!"java".equals(projRelativePath.getFileExtension())) { //$NON-NLS-1$
            return false;
        }

        String pathStr = projRelativePath.toString();
        // If it's in the xsp directory, then it's generated.
        if (pathStr.startsWith("Local/xsp/")) { //$NON-NLS-1$
            return true;
        }

        // If it's the plugin Activator, then ignore it.
        if ("Local/plugin/Activator.java".equals(pathStr)) { //$NON-NLS-1$
            return true;
        }

        return false;
    }

    /**
     * Class-file counterpart of isGeneratedJavaFile, with the same two locations under
     * WebContent/WEB-INF/classes/. Change both methods together.
     */
    public static boolean isGeneratedClassFile(IFile compilationArtifact) {
        if (compilationArtifact == null)
            return false;
        // the only files we care about are class files
        IPath projRelativePath = compilationArtifact.getProjectRelativePath();
        if (!"class".equals(projRelativePath.getFileExtension())) { //$NON-NLS-1$
            return false;
        }

        String pathStr = projRelativePath.toString();
        if (pathStr.startsWith("WebContent/WEB-INF/classes/xsp/")) { //$NON-NLS-1$
            return true;
        }

        // If it's the plugin Activator, then ignore it.
        if ("WebContent/WEB-INF/classes/plugin/Activator.class".equals(pathStr)) { //$NON-NLS-1$
            return true;
        }

        return false;
    }

    public static IFile getClassFileForJavaFile(IFile javaFile, IFolder javaSource) {
        // The result is the Java path relative to javaSource, with .java swapped for .class, under
        // WebContent/WEB-INF/classes/. For example, Local/com/x/A.java with source Local maps to
        // WebContent/WEB-INF/classes/com/x/A.class. A null javaFile gives null, but javaSource
        // must not be null.
        if (javaFile == null) {
            return null;
        }

        IPath javaSourcePath = javaSource.getProjectRelativePath();

        IPath relPath = NsfUtil.makeRelative(javaSourcePath, javaFile.getProjectRelativePath());

        // Make the full path to the class file, assuming that the class will actually be in WEB-INF/classes
        IPath classFilePath = relPath.removeFileExtension().addFileExtension("class"); //$NON-NLS-1$

        // Return the handle for the file, whether it exists or not
        return javaFile.getProject().getFolder("WebContent/WEB-INF/classes/").getFile(classFilePath); //$NON-NLS-1$
    }

    /**
     * The source folder is always Local. A null project gives null, and the visit then does
     * nothing.
     */
    private static IFolder getJavaSourceFolder(IProject proj) {
        if (proj == null)
            return null;
        return proj.getFolder("Local");
    }

    /**
     * Visits all Java files in the project's source folder (Local)
     * 
     * @param proj
     *          Project to visit
     * @param visitor
     *          Visitor to call for each encountered file
     * @throws CoreException
     *           Any exceptions encountered during the iteration
     */
    public static void visitNonGeneratedJavaFiles(IProject proj, final IResourceVisitor visitor)
            throws CoreException {
        IFolder sourceFolder = getJavaSourceFolder(proj);
        if ((sourceFolder == null) || (!sourceFolder.exists())) {
            return;
        }

        // Returning false on this folder skips the whole generated xsp subtree instead of
        // filtering it file by file.
        final IFolder xspPackage = sourceFolder.getFolder("xsp"); //$NON-NLS-1$

        sourceFolder.accept(new IResourceVisitor() {
            public boolean visit(IResource resource) throws CoreException {
                if (resource instanceof IFile) {
                    IFile file = (IFile) resource;
                    if (isJavaFile(file)
                            && (!GeneratedClassDetecter.isGeneratedJavaFile(file))) {

                        // The caller's return value only controls descent into children, so on a
                        // file it never stops the walk.
                        return visitor.visit(file);
                    }
                } else if (xspPackage.equals(resource)) {
                    // Ignore the xsp package
                    return false;
                }

                return true; // keep going
            }
        });
    }

    /**
     * Iterates over all java files (ignoring xsp and plugin.Activator) in the project's source
     * folders to see if there exists a class equivalent, and returns true if any java file has no
     * corresponding class.
     * 
     * @param proj
     * @return
     * @throws CoreException
     */
    public static boolean isNonGeneratedJavaFileNotBuilt(IProject proj) throws CoreException {
        // Track whether we've found one
        // Can't be a local variable assigned from the inner class so we make it an array
        final boolean[] found = new boolean[1];

        final ArrayList srcPathList = new ArrayList();
        // Without a Java project no source folders are checked, and the result is false.
        IJavaProject javaProj = JavaCore.create(proj);
        if (javaProj != null) {
            // Iterate over the project's Java source classpaths
            IClasspathEntry[] classPathEntries = javaProj.getRawClasspath();
            for (IClasspathEntry srcEntry : classPathEntries) {
                if (srcEntry.getEntryKind() == IClasspathEntry.CPE_SOURCE) {
                    srcPathList.add(srcEntry.getPath());
                }
            }

            // Iterate over the source classpaths
            for (Iterator it = srcPathList.iterator(); it.hasNext();) {
                // Workspace-relative path, starting with the project name
                IPath sourcePath = (IPath) it.next();
                // Classpath entry paths are workspace-relative and begin with the project name, so
                // they are resolved from the workspace root. proj.getFolder would add the project
                // name a second time.
                final IFolder srcFolder = proj.getParent().getFolder(sourcePath);
                if (srcFolder.exists()) {
                    srcFolder.accept(new IResourceVisitor() {
                        public boolean visit(IResource resource) throws CoreException {
                            // Already found one
                            if (found[0] == true) {
                                return true;
                            }

                            if (resource instanceof IFile) {
                                // check on java files to see if corresponding class exists
                                IFile file = (IFile) resource;
                                if (isJavaFile(file)
                                        && (!GeneratedClassDetecter.isGeneratedJavaFile(file))) {
                                    // If the corresponding class is not found
                                    if (!GeneratedClassDetecter.getClassFileForJavaFile(file, srcFolder).exists()) {
                                        found[0] = true;
                                    }
                                }
                                return true;
                            }
                            return true;// keep going
                        }
                    });
                }
            }

        }

        // True if any non-generated Java file has no class file. No source folders, or none that
        // exist, gives false.
        return found[0];
    }
}
