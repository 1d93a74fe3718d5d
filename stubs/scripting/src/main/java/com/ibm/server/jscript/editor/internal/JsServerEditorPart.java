// Stand-in for the maker's server JavaScript editor: the embedded editor of server JavaScript, with the pane's content assist processor.
package com.ibm.server.jscript.editor.internal;

import com.ibm.jscript.editor.internal.JsEditorPart;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

public class JsServerEditorPart extends JsEditorPart {

    public JsServerEditorPart(IAdaptable uiController, String partName, IDocumentProvider documentProvider, IContentAssistProcessor processor) {
        super(uiController, partName, documentProvider, processor);
    }

    /** A new outline page for each request. */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T getAdapter(Class<T> required) {
        if (required == IContentOutlinePage.class) {
            return (T) new JSServerContentOutlinePage(this);
        }
        return super.getAdapter(required);
    }
}
