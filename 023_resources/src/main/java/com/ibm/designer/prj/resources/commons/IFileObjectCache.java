package com.ibm.designer.prj.resources.commons;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;

/**
 * Cache of objects parsed from project files, obtained through
 * ICommonDesignerProject.getFileObjectCache.
 */
public interface IFileObjectCache {
    /**
     * Builds the object for a file; with soft references the cache may lose the result under
     * memory pressure and load it again later.
     */
    public interface ObjectLoader {
        boolean useSoftReference();
        Object loadObject(IFile file) throws CoreException;
    }
    
    /**
     * Get the object associated with the given file. Since the cache may
     * hold soft references to the objects, the returned object should not be cached
     * for any length of time. It should in addition, be used immediately, and then released
     * as quickly as possible.
     * 
     * @param file The file for which the object should be obtained. This must not be null.
     * @param existingClazz The loader used to obtain the object for the given file. This must not be null.
     * @param useSoftRef whether the cache should hold the object in a soft reference.
     * @return the object for the given file.
     * @throws CoreException The exception thrown if any exception occurs.
     *         typically wrapping the reason for failure in a cause.
     */
    Object get(IFile file, ObjectLoader existingClazz, boolean useSoftRef) throws CoreException;

}
