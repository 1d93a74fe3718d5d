/*
 * Turns a name or request string into a generated help string.
 */
package com.ibm.designer.domino.lscript.lsdoc;

public interface ILSDocGenerator {
	public String generateHtml(String name);
}
