// Stand-in for the maker's JavaScript editor: gives the libraries listed in the reference tab.
package com.ibm.jscript.editor.internal.model;

import java.util.List;

public interface ILibrariesRefModel {

    /** The library entries (IJSElementModel). */
    public List getJSElements();
}
