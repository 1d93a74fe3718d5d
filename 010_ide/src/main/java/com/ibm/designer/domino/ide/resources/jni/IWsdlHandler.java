package com.ibm.designer.domino.ide.resources.jni;

import java.io.File;

/**
 * Reports whether WSDL content is present and extracts it to a file on disk.
 */
public interface IWsdlHandler {
	public boolean containsWsdl();
	public File extractWsdlToDisk();
}
