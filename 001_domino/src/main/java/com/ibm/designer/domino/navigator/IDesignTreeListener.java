/*
 * Callback contract notified when a design tree viewer is initialized and when it is disposed.
 */
package com.ibm.designer.domino.navigator;

import org.eclipse.jface.viewers.TreeViewer;

/**
 * Interface for design tree listener
 * 
 *
 */
public interface IDesignTreeListener {
	
	public void designTreeInitialized(final TreeViewer tree);
	
	public void designTreeDisposed(final TreeViewer tree);
}
