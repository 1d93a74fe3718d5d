package com.ibm.designer.domino.navigator;

/**
 * Collapses the whole viewer when run.
 */
class DDViewer$2$10 implements Runnable {
	final DDViewer$2 outer;

	DDViewer$2$10(DDViewer$2 outer) {
		this.outer = outer;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	
	public void run() {
		outer.this$0.collapseAll();
	}

}
