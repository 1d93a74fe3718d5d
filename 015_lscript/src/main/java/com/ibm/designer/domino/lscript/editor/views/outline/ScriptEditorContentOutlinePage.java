/*
 * Shows the sections and declarations of a script document as a tree in the outline view and links
 * that tree to the editor. createControl builds the viewer with a content provider fed by the
 * document provider, a label provider and a filter. setInput stores the root section, and update
 * pushes it into the viewer. Selecting a row asks the editor to show that item, and clearing the
 * selection resets the highlight range. Several methods do nothing once the tree control is
 * disposed, because the page can outlive its widgets.
 */
package com.ibm.designer.domino.lscript.editor.views.outline;

import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.designer.domino.lscript.editor.LotusScriptEditorPart;
import com.ibm.designer.domino.lscript.editor.ScriptDocumentProvider;
import com.ibm.designer.domino.lscript.editor.StandardScriptViewerFilter;
import com.ibm.designer.domino.lscript.editor.textManager.ScriptObjectNode;
import com.ibm.designer.domino.lscript.editor.views.LSHelperTabSorter;
import com.ibm.designer.domino.lscript.model.ScriptModelElement;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.part.IPageSite;
import org.eclipse.ui.views.contentoutline.ContentOutlinePage;

public class ScriptEditorContentOutlinePage extends ContentOutlinePage {
    protected LotusScriptEditorPart _textEditor= null;
    protected ScriptDocumentProvider _documentProvider = null;
    /**
     * Set by setInput, possibly before the viewer exists; createControl applies it once the viewer
     * is built.
     */
    protected Object _input= null;
    private ScriptEditorTreeContentProvider _contentProvider = null;
    private TreeViewer _treeViewer= null;
    private LSHelperTabSorter _sorter = null;
    
    public ScriptEditorContentOutlinePage(ScriptDocumentProvider documentProvider, LotusScriptEditorPart editor) {
        super();
        _textEditor= editor;
        _documentProvider = documentProvider;
    }
    
    @Override
    public void createControl(Composite parent) {
        super.createControl(parent);
        
        _treeViewer = getTreeViewer();
        _treeViewer.addSelectionChangedListener(this);
        
        _contentProvider = new ScriptEditorTreeContentProvider();
        // The document provider must be in place before any input reaches the content provider,
        // because its inputChanged looks up documents through it.
        _contentProvider.setDocument(_documentProvider);
        
        _treeViewer.setContentProvider(_contentProvider);
        _treeViewer.setLabelProvider(new ScriptEditorLabelProvider());
        _treeViewer.addFilter(new StandardScriptViewerFilter());
        // setInput may have run before the control existed, when update had no viewer to fill.
        if (_input != null) {
            _treeViewer.setInput(_input);
        }
        
        // Ties the content provider's disposal to the parent widget rather than to this page.
        parent.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent event) {
                if (_contentProvider != null) {
                    _contentProvider.dispose();
                }
            }
        });
        
        _treeViewer.getControl().setLayoutData(SWTLayoutUtils.createGDFill());
    }
    
    /**
     * Removes only the row from the tree; the script text is left untouched.
     */
    public void doElementDelete(ScriptModelElement deletedElement) {
        if (getTreeViewer().getControl() == null || getTreeViewer().getControl().isDisposed()) {
            return;
        }
        
        getTreeViewer().remove(deletedElement);
    }
    
    /**
     * Returns null, not an empty selection, once the tree is gone, so callers must check for null.
     */
    public ISelection getSelection() {
        if (getTreeViewer().getTree() == null || getTreeViewer().getTree().isDisposed()) {
            return null;
        }

        return getTreeViewer().getSelection(); 
    }
    
    @Override
    public void selectionChanged(SelectionChangedEvent event) {
        // super forwards the event to the page's own selection listeners before the editor reacts.
        super.selectionChanged(event);
        
        ISelection selection= event.getSelection();
        if (selection.isEmpty()) {
        	_textEditor.resetHighlightRange();
        } else {
            // A section or an outline node: the editor shows its section and selects it.
            _textEditor.getEditor().UI.selectOutlineItem(((IStructuredSelection) selection).getFirstElement());
        }
    }
    
    public void setEnabled(boolean enabled) {
        if( null != getTreeViewer() ){
        	Control control = getTreeViewer().getControl();
	        if( !control.isDisposed() ){
	            control.setEnabled(enabled);
	        }
        }
    }

    public void setInput(Object input) {
        // The section the editor shows stands for its whole script.
        _input= input instanceof ScriptObjectNode ? ((ScriptObjectNode) input).getRoot() : input;
        update();
    }
    
    public void setSelection(ISelection selection) {
        if (getTreeViewer().getTree() == null || getTreeViewer().getTree().isDisposed()) {
            return;
        }
        
        getTreeViewer().setSelection(selection);
    }
    
    public void update() {
        if (getTreeViewer() != null) {
            Control control= getTreeViewer().getControl();
            if (control != null && !control.isDisposed()) {
                // Redraw is suspended so the tree does not repaint while setInput rebuilds every
                // row.
                control.setRedraw(false);
                getTreeViewer().setInput(_input);
                control.setRedraw(true);
            }
        }
    }

    public ScriptEditorTreeContentProvider getContentProvider() {
        return _contentProvider;
    }
    
    /*
     * @see IPage#setActionBars(IActionBars)
     */
    public void setActionBars(IActionBars actionBars) {
      super.setActionBars(actionBars);
    }
    
    
    /*
     * @see IPageBookViewPage#init(IPageSite)
     */
    public void init(IPageSite pageSite) {
      super.init(pageSite);
    }

	/**
	 * A true flag installs one shared LSHelperTabSorter, created on first use; false returns the
	 * tree to the order the content provider gives. Nothing happens before createControl has built
	 * the viewer.
	 */
	public void setViewSorter(boolean refernceTabSort) {
		if(_treeViewer != null) {
			if(refernceTabSort) {
				if (_sorter == null) {
					_sorter = new LSHelperTabSorter();
				}
				_treeViewer.setSorter(_sorter);
			} else {
				_treeViewer.setSorter(null);
			}
			// refresh reapplies the new ordering to rows already shown.
			_treeViewer.refresh();
		}
	}
}
