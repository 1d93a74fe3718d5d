/*
 * Single-method contract that fetches a database design given a manifest path.
 */
package com.ibm.designer.domino.ide.resources;

public interface INsfResourceLoader {
	
	 boolean fetchDbDesign(String manifestPath) throws NsfException;

}
