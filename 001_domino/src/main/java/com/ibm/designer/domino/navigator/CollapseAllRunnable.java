/*
 * Collapses all nodes of the navigator viewer reached through the given listener.
 */
package com.ibm.designer.domino.navigator;

class CollapseAllRunnable implements Runnable {
	final DDViewerDesignerProjectListener outer;

	CollapseAllRunnable(DDViewerDesignerProjectListener outer) {
		this.outer = outer;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	
	public void run() {
		outer.viewer.collapseAll();
	}

}
