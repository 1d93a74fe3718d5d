// Stand-in for the JavaScript development tools (not served by any registry): the global super type of a project's scripts.
package org.eclipse.wst.jsdt.core;

import org.eclipse.core.runtime.IPath;

/** A type (e.g. Window) of a library container that every script of the project extends. */
public class LibrarySuperType {

    private final IPath containerPath;
    private final String superTypeName;

    public LibrarySuperType(IPath containerPath, IJavaScriptProject project, String superTypeName) {
        this.containerPath = containerPath;
        this.superTypeName = superTypeName;
    }

    public IPath getRawContainerPath() {
        return containerPath;
    }

    public String getSuperTypeName() {
        return superTypeName;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LibrarySuperType)) {
            return false;
        }
        LibrarySuperType t = (LibrarySuperType) o;
        return String.valueOf(containerPath).equals(String.valueOf(t.containerPath))
                && String.valueOf(superTypeName).equals(String.valueOf(t.superTypeName));
    }

    @Override
    public int hashCode() {
        return String.valueOf(containerPath).hashCode() * 31 + String.valueOf(superTypeName).hashCode();
    }
}
