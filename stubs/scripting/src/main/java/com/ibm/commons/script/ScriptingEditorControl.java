// Stand-in for the maker's scripting library: a composite that embeds a text editor part inside a form, pane or dialog.
package com.ibm.commons.script;

import com.ibm.commons.script.internal.EmbeddedEditorSite;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.texteditor.AbstractTextEditor;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;

public class ScriptingEditorControl extends Composite implements IAdaptable {

    private final IAdaptable uiController;
    private IEditorPart editorPart;
    private EmbeddedEditorSite site;
    private boolean partCreated;

    public ScriptingEditorControl(IAdaptable uiController, Composite parent, int style) {
        super(parent, style);
        this.uiController = uiController;
        setLayout(new FillLayout());
    }

    public IAdaptable getUiController() {
        return uiController;
    }

    /**
     * Embeds the part with the input. The first call initialises the part on an embedded site and
     * creates its controls inside this composite; later calls with the same text editor only change
     * its input.
     */
    public void initEditor(IEditorPart part, IEditorInput input) {
        if (part == null) {
            return;
        }
        if (part == editorPart && partCreated) {
            if (part instanceof AbstractTextEditor && input != null && input != part.getEditorInput()) {
                ((AbstractTextEditor) part).setInput(input);
            }
            return;
        }
        if (site != null) {
            site.dispose();
        }
        editorPart = part;
        site = new EmbeddedEditorSite(part, this);
        try {
            part.init(site, input);
        } catch (PartInitException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        part.createPartControl(this);
        partCreated = true;
        layout(true, true);
    }

    public IEditorPart getEditorPart() {
        return editorPart;
    }

    /** The holder of the embedded editor part: this control. */
    public ScriptingEditorControl getEmbeddedEditor() {
        return this;
    }

    /** The document shown by the embedded text editor, or null before one is embedded. */
    public IDocument getDocument() {
        if (editorPart instanceof ITextEditor) {
            ITextEditor te = (ITextEditor) editorPart;
            IDocumentProvider dp = te.getDocumentProvider();
            if (dp != null && te.getEditorInput() != null) {
                return dp.getDocument(te.getEditorInput());
            }
        }
        return null;
    }

    /** The text of the document, or null without a document. */
    public String getText() {
        IDocument doc = getDocument();
        return doc == null ? null : doc.get();
    }

    public void setText(String text) {
        IDocument doc = getDocument();
        if (doc != null) {
            doc.set(text == null ? "" : text); //$NON-NLS-1$
        }
    }

    /** Listens to the text widget of the embedded editor. */
    public void addModifyListener(ModifyListener listener) {
        StyledText st = getStyledText(this);
        if (st != null) {
            st.addModifyListener(listener);
        }
    }

    @Override
    public boolean setFocus() {
        StyledText st = getStyledText(this);
        return st != null ? st.setFocus() : super.setFocus();
    }

    private static StyledText getStyledText(Composite c) {
        for (Control child : c.getChildren()) {
            if (child instanceof StyledText) {
                return (StyledText) child;
            }
            if (child instanceof Composite) {
                StyledText st = getStyledText((Composite) child);
                if (st != null) {
                    return st;
                }
            }
        }
        return null;
    }

    /** Adapters of the embedded part first (outline page, text operation target, ...), then of the controller. */
    public <T> T getAdapter(Class<T> adapter) {
        T result = null;
        if (editorPart != null) {
            result = editorPart.getAdapter(adapter);
        }
        if (result == null && uiController != null) {
            result = uiController.getAdapter(adapter);
        }
        return result;
    }

    @Override
    public void dispose() {
        if (site != null) {
            site.dispose();
            site = null;
        }
        super.dispose();
    }
}
