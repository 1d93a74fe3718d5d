// Stand-in for the maker's JavaScript editor: the JavaScript text editor embedded in the script panes (syntax colouring, content assist, listeners kept across inputs).
package com.ibm.jscript.editor.internal;

import com.ibm.commons.script.IHostWorkbenchPartProvider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.text.ITextViewerExtension5;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.ide.IGotoMarker;
import org.eclipse.ui.texteditor.IDocumentProvider;

public abstract class JsEditorPart extends TextEditor {

    protected final IAdaptable uiController;
    private final List<IDocumentListener> documentListeners = new ArrayList<IDocumentListener>();
    private final List<FocusListener> focusListeners = new ArrayList<FocusListener>();
    private IDocument listenedDocument;

    /**
     * @param documentProvider the provider of the edited document, or null for the one registered for the input
     * @param processor the content assist processor, or null for the standard JavaScript completion
     */
    protected JsEditorPart(IAdaptable uiController, String partName, IDocumentProvider documentProvider, IContentAssistProcessor processor) {
        this.uiController = uiController;
        if (partName != null && partName.length() > 0) {
            setPartName(partName);
        }
        if (documentProvider != null) {
            setDocumentProvider(documentProvider);
        }
        setSourceViewerConfiguration(new JsSourceViewerConfiguration(getPreferenceStore(),
                processor != null ? processor : new JsCompletionProcessor(uiController)));
    }

    public IAdaptable getUiController() {
        return uiController;
    }

    /** Listens to the edited document, also to the next one when the input changes. */
    public void addDocumentListener(IDocumentListener listener) {
        documentListeners.add(listener);
        if (listenedDocument != null) {
            listenedDocument.addDocumentListener(listener);
        }
    }

    /** Listens to the focus of the text widget (added once it exists). */
    public void addFocusListener(FocusListener listener) {
        focusListeners.add(listener);
        StyledText st = getStyledTextWidget();
        if (st != null) {
            st.addFocusListener(listener);
        }
    }

    @Override
    protected void doSetInput(IEditorInput input) throws CoreException {
        if (listenedDocument != null) {
            for (IDocumentListener l : documentListeners) {
                listenedDocument.removeDocumentListener(l);
            }
            listenedDocument = null;
        }
        super.doSetInput(input);
        IDocumentProvider dp = getDocumentProvider();
        listenedDocument = (dp == null || input == null) ? null : dp.getDocument(input);
        if (listenedDocument != null) {
            for (IDocumentListener l : documentListeners) {
                listenedDocument.addDocumentListener(l);
            }
        }
    }

    @Override
    public void createPartControl(Composite parent) {
        super.createPartControl(parent);
        StyledText st = getStyledTextWidget();
        if (st != null) {
            for (FocusListener l : focusListeners) {
                st.addFocusListener(l);
            }
        }
    }

    public ISourceViewer getViewer() {
        return getSourceViewer();
    }

    public StyledText getStyledTextWidget() {
        ISourceViewer v = getSourceViewer();
        return v == null ? null : v.getTextWidget();
    }

    public SourceViewerConfiguration getSrcViewerConfiguration() {
        return getSourceViewerConfiguration();
    }

    public IContentAssistant getContentAssistant() {
        return getSourceViewerConfiguration().getContentAssistant(getSourceViewer());
    }

    /** The caret as an offset in the document. */
    public int getCaretPosition() {
        ISourceViewer v = getSourceViewer();
        if (v == null || v.getTextWidget() == null) {
            return 0;
        }
        int widgetOffset = v.getTextWidget().getCaretOffset();
        return v instanceof ITextViewerExtension5 ? ((ITextViewerExtension5) v).widgetOffset2ModelOffset(widgetOffset) : widgetOffset;
    }

    /** The workbench part that shows this embedded editor. */
    public IWorkbenchPart getHostWorkbenchPart() {
        IHostWorkbenchPartProvider p = uiController == null ? null : uiController.getAdapter(IHostWorkbenchPartProvider.class);
        return p == null ? null : p.getHostWorkbenchPart();
    }

    public void gotoMarker(IMarker marker) {
        IGotoMarker g = getAdapter(IGotoMarker.class);
        if (g != null) {
            g.gotoMarker(marker);
        }
    }

    @Override
    public void dispose() {
        if (listenedDocument != null) {
            for (IDocumentListener l : documentListeners) {
                listenedDocument.removeDocumentListener(l);
            }
            listenedDocument = null;
        }
        documentListeners.clear();
        focusListeners.clear();
        super.dispose();
    }
}
