/*
 * Same shape as the appender: a count, indexed extra codes and labels, and a code lookup.
 */
package com.ibm.designer.domino.ide.resources.util;

public interface IDesElLookupPrepender {
	int getSize();
	String getCodeForLabel(String format);
	String getExtraCode(int index);
	String getExtraLabel(int index);
}
