// Stand-in for the maker's JavaScript editor: owns the source info of the edited script and of the libraries it imports.
package com.ibm.jscript.editor.internal;

import com.ibm.jscript.JavaScriptSourceInfo;

public interface IJavaScriptSourceInfoManager {

    public JavaScriptSourceInfo getJavaScriptSourceInfo();

    public void addJSSourceInfoChangeListener(IJSSourceInfoChangedListener listener);

    public void removeJSSourceInfoChangeListener(IJSSourceInfoChangedListener listener);

    /** The source info of the imported libraries (never null). */
    public JavaScriptSourceInfo[] getAllImports();
}
