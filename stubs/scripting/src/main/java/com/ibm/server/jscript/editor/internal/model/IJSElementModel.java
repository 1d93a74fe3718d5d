// Stand-in for the maker's server JavaScript editor: an entry of the server script editor's reference tab.
package com.ibm.server.jscript.editor.internal.model;

public interface IJSElementModel extends com.ibm.jscript.editor.internal.model.IJSElementModel {
}
