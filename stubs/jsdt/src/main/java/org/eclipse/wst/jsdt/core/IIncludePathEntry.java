// Stand-in for the JavaScript development tools (not served by any registry): an entry of a project's include path.
package org.eclipse.wst.jsdt.core;

import org.eclipse.core.runtime.IPath;

public interface IIncludePathEntry {

    int CPE_SOURCE = 3;
    int CPE_CONTAINER = 5;

    int getEntryKind();

    IPath getPath();
}
