package com.ibm.designer.domino.ide.resources.jni;

/**
 * Lets a caller update the modification timestamp for the element with a given UNID.
 */
public interface ISupportsScriptSave {
	public void updateModificationTimestamp(String unid);
}
