// Stand-in for the maker's JavaScript editor: an entry of the reference tab (library, class, object or member).
package com.ibm.jscript.editor.internal.model;

import com.ibm.jscript.JSContext;

import java.util.List;

public interface IJSElementModel {

    /** The name inserted into the script. */
    public String getName();

    /** The text shown. */
    public String getLabel();

    /** The child entries (IJSElementModel). */
    public List getMembers(JSContext context);

    public boolean hasChildren(JSContext context);
}
