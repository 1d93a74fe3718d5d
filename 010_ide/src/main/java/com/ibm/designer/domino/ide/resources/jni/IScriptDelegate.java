/*
 * Reads and writes a design element's script content, controlled by option flags and a progress
 * monitor.
 */
package com.ibm.designer.domino.ide.resources.jni;

import com.ibm.designer.domino.ide.resources.NsfException;

import java.io.InputStream;

import org.eclipse.core.runtime.IProgressMonitor;

public interface IScriptDelegate {
	/**
	 * Flag with bit value 16 for the options argument.
	 */
	static int OPTION_SYNC = 1 << 4;
	InputStream fetchContent(int options, IProgressMonitor monitor) throws NsfException;
	void saveContent(int options, byte[] bits, IProgressMonitor monitor) throws NsfException;
}
