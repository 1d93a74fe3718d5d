// Stand-in for the JavaScript development tools UI: the outline of a JavaScript editor (functions and variables, parsed with Rhino); selecting one reveals it.
package org.eclipse.wst.jsdt.internal.ui.javaeditor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.views.contentoutline.ContentOutlinePage;
import org.mozilla.javascript.CompilerEnvirons;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Parser;
import org.mozilla.javascript.ast.AstNode;
import org.mozilla.javascript.ast.AstRoot;
import org.mozilla.javascript.ast.ErrorCollector;
import org.mozilla.javascript.ast.FunctionNode;
import org.mozilla.javascript.ast.Name;
import org.mozilla.javascript.ast.VariableInitializer;

/**
 * Builds its tree by parsing the document text with Rhino, listing only named functions and
 * variable declarations, and parses again about half a second after an edit, unlike the JSDT
 * outline page, which shows the elements of its own JavaScript model.
 */
public class JavaOutlinePage extends ContentOutlinePage {

    /** One declaration of the script. */
    public static class Element {
        private final String label;
        private final int offset;
        private final int length;
        private final List<Element> children = new ArrayList<Element>();

        public Element(String label, int offset, int length) {
            this.label = label;
            this.offset = offset;
            this.length = length;
        }

        public String getLabel() {
            return label;
        }

        public int getOffset() {
            return offset;
        }

        public int getLength() {
            return length;
        }

        public List<Element> getChildren() {
            return children;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    private final ITextEditor editor;
    private IDocument document;
    private boolean refreshPending;

    private final IDocumentListener documentListener = new IDocumentListener() {
        public void documentAboutToBeChanged(DocumentEvent event) {
        }

        public void documentChanged(DocumentEvent event) {
            scheduleRefresh();
        }
    };

    public JavaOutlinePage(ITextEditor editor) {
        this.editor = editor;
    }

    /**
     * The functions and variables declared in the source, each function with its own
     * declarations; what follows a syntax error that cannot be recovered from is left out.
     */
    public static List<Element> parse(String source) {
        Element root = new Element("", 0, 0); //$NON-NLS-1$
        CompilerEnvirons env = new CompilerEnvirons();
        env.setRecoverFromErrors(true);
        env.setIdeMode(true);
        env.setLanguageVersion(Context.VERSION_ES6);
        try {
            AstRoot ast = new Parser(env, new ErrorCollector()).parse(source, "script", 1); //$NON-NLS-1$
            collect(ast, root);
        } catch (RuntimeException e) {
            // keep what was found before the error
        }
        return root.getChildren();
    }

    private static void collect(final AstNode scope, final Element parent) {
        scope.visit(node -> {
            if (node == scope) {
                return true;
            }
            if (node instanceof FunctionNode) {
                FunctionNode fn = (FunctionNode) node;
                Name name = fn.getFunctionName();
                if (name == null) {
                    return false;
                }
                StringBuilder label = new StringBuilder(name.getIdentifier()).append('(');
                for (int i = 0; i < fn.getParams().size(); i++) {
                    label.append(i > 0 ? ", " : "").append(fn.getParams().get(i).toSource()); //$NON-NLS-1$ //$NON-NLS-2$
                }
                Element e = new Element(label.append(')').toString(), name.getAbsolutePosition(), name.getLength());
                parent.getChildren().add(e);
                collect(fn.getBody(), e);
                return false;
            }
            if (node instanceof VariableInitializer && ((VariableInitializer) node).getTarget() instanceof Name) {
                Name name = (Name) ((VariableInitializer) node).getTarget();
                parent.getChildren().add(new Element(name.getIdentifier(), name.getAbsolutePosition(), name.getLength()));
            }
            return true;
        });
    }

    @Override
    public void createControl(Composite parent) {
        super.createControl(parent);
        TreeViewer viewer = getTreeViewer();
        viewer.setContentProvider(new ITreeContentProvider() {
            public Object[] getElements(Object input) {
                return ((List<?>) input).toArray();
            }

            public Object[] getChildren(Object element) {
                return ((Element) element).getChildren().toArray();
            }

            public Object getParent(Object element) {
                return null;
            }

            public boolean hasChildren(Object element) {
                return !((Element) element).getChildren().isEmpty();
            }
        });
        viewer.setLabelProvider(new LabelProvider());
        document = editor.getDocumentProvider() == null ? null : editor.getDocumentProvider().getDocument(editor.getEditorInput());
        if (document != null) {
            document.addDocumentListener(documentListener);
        }
        refresh();
    }

    /** Parses the editor's document again. */
    public void refresh() {
        refreshPending = false;
        TreeViewer viewer = getTreeViewer();
        if (viewer == null || viewer.getControl().isDisposed()) {
            return;
        }
        viewer.setInput(parse(document == null ? "" : document.get())); //$NON-NLS-1$
        viewer.expandAll();
    }

    private void scheduleRefresh() {
        TreeViewer viewer = getTreeViewer();
        if (refreshPending || viewer == null || viewer.getControl().isDisposed()) {
            return;
        }
        refreshPending = true;
        viewer.getControl().getDisplay().timerExec(500, this::refresh);
    }

    @Override
    public void selectionChanged(SelectionChangedEvent event) {
        super.selectionChanged(event);
        Object o = ((IStructuredSelection) event.getSelection()).getFirstElement();
        if (o instanceof Element) {
            editor.selectAndReveal(((Element) o).getOffset(), ((Element) o).getLength());
        }
    }

    @Override
    public void dispose() {
        if (document != null) {
            document.removeDocumentListener(documentListener);
            document = null;
        }
        super.dispose();
    }
}
