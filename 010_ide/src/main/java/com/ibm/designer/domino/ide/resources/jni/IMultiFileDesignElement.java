/*
 * Lets a design element take an input stream and expose associated elements.
 */
package com.ibm.designer.domino.ide.resources.jni;

import java.io.InputStream;

public interface IMultiFileDesignElement {
	void setAssociatedInputStream(InputStream is);
	NotesDesignElement[] getAssociatedDesignElements();
}
