// Stand-in for the maker's JavaScript editor: told when the source info (or imports) of a script changed.
package com.ibm.jscript.editor.internal;

public interface IJSSourceInfoChangedListener {

    /** @param change a bit mask; bit 1 means the imports changed */
    public void sourceChanged(IJavaScriptSourceInfoManager manager, int change);
}
