// Stand-in for the maker's JavaScript editor: the embedded editor of client (browser) JavaScript; its outline is the JavaScript outline.
package com.ibm.jscript.editor.internal;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.eclipse.wst.jsdt.internal.ui.javaeditor.JavaOutlinePage;

public class JsClientEditorPart extends JsEditorPart {

    public JsClientEditorPart(IAdaptable uiController, String partName, IDocumentProvider documentProvider) {
        super(uiController, partName, documentProvider, null);
    }

    /** A new outline page for each request. */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T getAdapter(Class<T> required) {
        if (required == IContentOutlinePage.class) {
            return (T) new JavaOutlinePage(this);
        }
        return super.getAdapter(required);
    }
}
