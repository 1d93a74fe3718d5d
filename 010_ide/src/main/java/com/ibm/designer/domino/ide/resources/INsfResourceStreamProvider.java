/*
 * Named provider of input and output streams for a resource URI, selected by a type string; both
 * calls may throw NsfException.
 */
package com.ibm.designer.domino.ide.resources;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

public interface INsfResourceStreamProvider {
	public String getProviderId();
	public InputStream getContents(String type, URI resourceURI) throws NsfException;
	public OutputStream getOutputStream(String type, URI resourceURI) throws NsfException;
}
