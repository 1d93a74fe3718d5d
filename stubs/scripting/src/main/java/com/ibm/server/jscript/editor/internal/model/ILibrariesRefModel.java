// Stand-in for the maker's server JavaScript editor: gives the libraries listed in the server script editor's reference tab.
package com.ibm.server.jscript.editor.internal.model;

public interface ILibrariesRefModel extends com.ibm.jscript.editor.internal.model.ILibrariesRefModel {
}
