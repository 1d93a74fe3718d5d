/*
 * Feeds the outline tree from the script model: a section's rows are its outline children, and a
 * node's rows are its child nodes. When the viewer's input changes, a position category and its
 * updater move from the old input's document to the new one. Both documents are looked up through
 * the provider passed to setDocument. Two string helpers pull out a method name and recognize a
 * constructor header.
 */
package com.ibm.designer.domino.lscript.editor.views.outline;

import com.ibm.designer.domino.lscript.editor.ScriptDocumentProvider;
import com.ibm.designer.domino.lscript.editor.textManager.ScriptObjectNode;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.BadPositionCategoryException;
import org.eclipse.jface.text.DefaultPositionUpdater;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IPositionUpdater;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.texteditor.IDocumentProvider;

public class ScriptEditorTreeContentProvider implements ITreeContentProvider {
    
    protected static final String SCRIPTSEGMENTS= "script_segments";
    /**
     * Keeps positions in the SCRIPTSEGMENTS category in step with edits to whichever document it
     * is registered on.
     */
    protected IPositionUpdater    fPositionUpdater= new DefaultPositionUpdater(SCRIPTSEGMENTS);
    /**
     * Cleared on every input change, and returned as the rows only when the input is not a
     * section.
     */
    protected List<ScriptEditorOutlineNode> listContent= new ArrayList<ScriptEditorOutlineNode>();
    protected IDocumentProvider   documentProvider;

    public Object[] getChildren(Object element) {
        if (element instanceof ScriptEditorOutlineNode) {
            return ((ScriptEditorOutlineNode) element).getChildren();
        }
        if (element instanceof ScriptObjectNode) {
            return ((ScriptObjectNode) element).getOutlineChildren();
        }
        return new Object[0];
    }

    public Object getParent(Object element) {
		if( element instanceof ScriptEditorOutlineNode ) {
            return ((ScriptEditorOutlineNode)element).getParent();
        } else {
            return null;
        }	    
    }

    public boolean hasChildren(Object element) {
        // Both model types answer by counting children, so a node whose children list is still
        // null reports none.
        if (element instanceof ScriptObjectNode) {
            return getChildren(element).length > 0;
        }
        if( element instanceof ScriptEditorOutlineNode )
        {
        	if( ((ScriptEditorOutlineNode)element).getChildren().length > 0 )
        		return true;
        	else
        		return false;
        }
        else
        {
        	return false;
        }
    }

    public Object[] getElements(Object inputElement) {
        // The input is the script's root section: the rows are its sections.
        if (inputElement instanceof ScriptObjectNode) {
            return getChildren(inputElement);
        }
        return listContent.toArray();
    }

    public void dispose() {
        // do nothing
    }

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        if (oldInput != null) {
            // documentProvider must be set by setDocument before any non-null input arrives.
            IDocument document= documentProvider.getDocument(oldInput);
            if (document != null) {
                try {
                    // A document without the category throws; the exception is ignored so the
                    // updater is still removed.
                    document.removePositionCategory(SCRIPTSEGMENTS);
                } catch (BadPositionCategoryException x) {
                    // do nothing
                }
                document.removePositionUpdater(fPositionUpdater);
            }
        }

        listContent.clear();

        if (newInput != null) {
            IDocument document= documentProvider.getDocument(newInput);
            if (document != null) {
                document.addPositionCategory(SCRIPTSEGMENTS);
                document.addPositionUpdater(fPositionUpdater);
            }
        }
    }
    
    protected String getMethodName(String element) {
        if (element.indexOf("(") != -1) {
            // Returns the text before the first parenthesis, trimmed: 'Sub Foo(x As Integer)'
            // gives 'Sub Foo'.
            return element.substring(0, element.indexOf("(")).trim();
        } else {
            return element.trim();
        }
    }
    protected boolean isConstructor(String element) {
        // The test ignores case: 'Public Sub New(a)' and 'Sub New' match, but 'Sub New (a)' does
        // not, because the space breaks both tests.
        if (element.toLowerCase().indexOf("sub new(") == -1 && !element.toLowerCase().endsWith("sub new")) {
            return false;
        } else {
            return true;
        }
    }

    public void setDocument(ScriptDocumentProvider documentProvider) {
        this.documentProvider= documentProvider;
    }

}
