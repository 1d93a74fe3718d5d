// Stand-in for the JavaScript development tools (not served by any registry): the search index manager.
package org.eclipse.wst.jsdt.internal.core.search.indexing;

/** The stand-in keeps no search indexes, so there is nothing to drop on a reset. */
public class IndexManager {
    public void reset() {
    }
}
