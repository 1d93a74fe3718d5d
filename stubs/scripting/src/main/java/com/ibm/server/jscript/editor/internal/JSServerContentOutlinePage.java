// Stand-in for the maker's server JavaScript editor: the outline of a server script (functions and variables).
package com.ibm.server.jscript.editor.internal;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.wst.jsdt.internal.ui.javaeditor.JavaOutlinePage;

public class JSServerContentOutlinePage extends JavaOutlinePage {

    public JSServerContentOutlinePage(ITextEditor editor) {
        super(editor);
    }

    @Override
    public TreeViewer getTreeViewer() {
        return super.getTreeViewer();
    }
}
