// Stand-in for the JavaScript development tools (not served by any registry): the JavaScript model manager.
package org.eclipse.wst.jsdt.internal.core;

import org.eclipse.wst.jsdt.internal.core.search.indexing.IndexManager;

public class JavaModelManager {
    private static final JavaModelManager MANAGER = new JavaModelManager();
    private final IndexManager indexManager = new IndexManager();

    public static JavaModelManager getJavaModelManager() {
        return MANAGER;
    }

    public IndexManager getIndexManager() {
        return indexManager;
    }
}
