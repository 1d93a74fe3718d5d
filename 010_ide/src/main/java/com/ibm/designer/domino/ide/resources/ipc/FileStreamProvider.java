/*
 * Stream provider that differs from its parent only by the id "Files".
 */
package com.ibm.designer.domino.ide.resources.ipc;

public class FileStreamProvider extends CssStreamProvider{

	@Override
	public String getProviderId() {
		return "Files";
	}
}
