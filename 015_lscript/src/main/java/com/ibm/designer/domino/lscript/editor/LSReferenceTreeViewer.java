/*
 * Builds a LotusScript reference panel in the given parent: a label, a read-only combo of
 * reference libraries and a tree of each library's contents. Picking a library in the combo makes
 * it the tree's input. Double-clicking a tree node asks the scripting provider to insert the
 * selection. A help request maps the selected node to a documentation context id, shows that help,
 * and registers the id on the tree and the editor. A viewer filter removes method, property and
 * event nodes whose members report themselves hidden.
 */
package com.ibm.designer.domino.lscript.editor;

import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.swt.controls.custom.CustomLabel;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.lscript.Debug;
import com.ibm.designer.domino.lscript.ResourceHandler;
import com.ibm.designer.domino.lscript.editor.views.LSHelperTabSorter;
import com.ibm.designer.domino.lscript.editor.views.reference.ReferenceLibrariesComboContentProvider;
import com.ibm.designer.domino.lscript.editor.views.reference.ReferenceLibrariesLabelProvider;
import com.ibm.designer.domino.lscript.editor.views.reference.ReferenceLibrariesTreeContentProvider;
import com.ibm.designer.domino.lscript.ipc.legacy.FlatNodeWrapper;
import com.ibm.designer.domino.lscript.ipc.legacy.LSScriptTypeWrapper;
import com.ibm.designer.domino.lscript.ipc.legacy.LSScriptTypeWrapper.LSEventTreeNode;
import com.ibm.designer.domino.lscript.ipc.legacy.LSScriptTypeWrapper.LSLanguageNode;
import com.ibm.designer.domino.lscript.ipc.legacy.LSScriptTypeWrapper.LSMethodTreeNode;
import com.ibm.designer.domino.lscript.ipc.legacy.LSScriptTypeWrapper.LSParameterTreeNode;
import com.ibm.designer.domino.lscript.ipc.legacy.impl.DefaultLSEvent;
import com.ibm.designer.domino.lscript.ipc.legacy.impl.DefaultLSMethod;
import com.ibm.designer.domino.lscript.ipc.legacy.impl.DefaultLSProperty;
import com.ibm.designer.domino.lscript.lsdoc.LSBackEndDocGenerator;
import com.ibm.designer.domino.lscript.model.impl.LSVar;

import org.eclipse.help.HelpSystem;
import org.eclipse.help.IContext;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.HelpEvent;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;

public class LSReferenceTreeViewer {
    /**
     * Parent of all three controls; they are created in the order label, combo, tree, which is the
     * order a grid layout in the parent places them.
     */
    private final Composite _parent;
    public final CustomLabel libraryLabel;
    public final ComboViewer libraryViewer;
    public final TreeViewer contentViewer;
    public final LSScriptingProvider scriptingProvider;
    public final LotusScriptEditorPart editorPart;
    
    /**
     * The editor part is cast to LotusScriptEditorPart, so a provider returning any other editor
     * part makes construction fail with a ClassCastException.
     */
    LSReferenceTreeViewer(Composite parent, int style, LSScriptingProvider scriptingProvider) {
        _parent = parent;
        this.scriptingProvider = scriptingProvider;
        this.editorPart = (LotusScriptEditorPart)scriptingProvider.getEditorPart();
        libraryLabel = new CustomLabel(_parent, SWT.NONE, "lotusscriptreferencelabel.id"); //$NON-NLS-1$
        libraryViewer = new ComboViewer(_parent, SWT.READ_ONLY);
        contentViewer = new TreeViewer(_parent, SWT.H_SCROLL
                | SWT.V_SCROLL);
        
        // getDynamicHelp both shows the help and returns its id; the same id is then given to the
        // tree, the editor parent and the styled text so help requested from any of them resolves
        // to the current selection.
        contentViewer.addHelpListener(new HelpListener() {
            public void helpRequested(HelpEvent helpEvent) {
                String str = getDynamicHelp();
                if(StringUtil.isNotEmpty(str)) {
                	UIUtils.setInfoHelp(LSReferenceTreeViewer.this.contentViewer.getControl(), str);
                	IEditorPart p = LSReferenceTreeViewer.this.scriptingProvider.getEditorPart();
                	if(p instanceof LotusScriptEditorPart) {
					 UIUtils.setInfoHelp(((LotusScriptEditorPart) p).getEditorParent(), str);
					 UIUtils.setInfoHelp(((LotusScriptEditorPart) p).getStyledTextWidget(), str);
                	}
                }
            }
        });
        
        init();
    }
   
    /**
     * The id is returned even when HelpSystem has no context for it, so the listener still
     * registers it; only the immediate display depends on a context being found.
     */
    private String getDynamicHelp() {
    	String  str = computeContextIdFromSelection(contentViewer.getSelection());
    	if(str != null) {
    		IContext ctxt = HelpSystem.getContext(str);
    		if(ctxt != null) {
				PlatformUI.getWorkbench().getHelpSystem().displayHelp(ctxt); 
    		}
    	}
    	return str;
    }
    
    /**
     * Uses only the first selected element and picks a lookup table by node type, lower-casing the
     * names first. Any null name returns null at once, and a type that matches no branch leaves
     * the id null.
     */
    private String computeContextIdFromSelection(ISelection aSelection) {
    	String contextId = null;
    	
		if(aSelection != null && !aSelection.isEmpty()) {
			Object selectObj = ((IStructuredSelection)aSelection).getFirstElement();				
			if(selectObj instanceof LSScriptTypeWrapper) {
				 // A FlatNodeWrapper is handled here only because it also passed the
				 // LSScriptTypeWrapper test above; it is looked up as a sub or function by its
				 // insert text rather than as a class.
				 if (selectObj instanceof FlatNodeWrapper) {
 					String name = ((FlatNodeWrapper)selectObj).getCodeToInsert();
					if(name == null) {
						return null;
					}
					contextId = LSBackEndDocGenerator.getContextId(name.toLowerCase(), null, LSBackEndDocGenerator.CTX_SUBS_FUNCTN, 0);
					// "isdefined" is the one name retried in the full language table when the sub
					// and function table has no entry for it.
					if(StringUtil.isEmpty(contextId) && name.equalsIgnoreCase("isdefined")) { //$NON-NLS-1$
						contextId = LSBackEndDocGenerator.getContextId(name.toLowerCase(), null, LSBackEndDocGenerator.CTX_LS_LANG_ALL, 0);
					}
				}
				else {
   					String name = ((LSScriptTypeWrapper)selectObj).getName();
					if(name == null) {
						return null;
					}
					contextId = LSBackEndDocGenerator.getContextId(name.toLowerCase(), null, LSBackEndDocGenerator.CTX_CLASS, 0);
				}
			} else if(selectObj instanceof LSLanguageNode) {
				String name = ((LSLanguageNode)selectObj).getCodeToInsert();
				if(name == null) {
					return null;
				}
				// Language entries are keyed with underscores, so " On Error " becomes "on_error"
				// before the lookup.
				String trimCode = name.trim().replaceAll(" ","_"); //$NON-NLS-1$ //$NON-NLS-2$
				contextId = LSBackEndDocGenerator.getContextId(trimCode.toLowerCase(), null, LSBackEndDocGenerator.CTX_LS_LANG_ALL, 0);
				// When the insert text finds nothing, the node's display name is tried the same
				// way.
				if(StringUtil.isEmpty(contextId)) {
					String name2 = ((LSLanguageNode)selectObj).getName();
					if(name2 == null) {
						return null;
					}
					trimCode = name2.trim().replaceAll(" ","_"); //$NON-NLS-1$ //$NON-NLS-2$
					contextId = LSBackEndDocGenerator.getContextId(trimCode.toLowerCase(), null, LSBackEndDocGenerator.CTX_LS_LANG_ALL, 0);
				}
			} else if(selectObj instanceof LSMethodTreeNode) {
				String objectName = ((LSMethodTreeNode)selectObj).getParentName(); 
				String name = ((LSMethodTreeNode)selectObj).getCodeToInsert();
				if(name == null) {
					return null;
				}
				// Class members are looked up by owning class name plus member name; the last
				// argument chooses the methods, events or properties section.
				contextId = LSBackEndDocGenerator.getContextId(objectName.toLowerCase(), name.toLowerCase(), LSBackEndDocGenerator.CTX_CLASS, LSBackEndDocGenerator.METHODS);
			} else if(selectObj instanceof LSEventTreeNode) {
				String objectName = ((LSEventTreeNode)selectObj).getParentName(); 
				String name = ((LSEventTreeNode)selectObj).getCodeToInsert();
				if(name == null) {
					return null;
				}
				contextId = LSBackEndDocGenerator.getContextId(objectName.toLowerCase(), name.toLowerCase(), LSBackEndDocGenerator.CTX_CLASS, LSBackEndDocGenerator.EVENTS);
			} else if(selectObj instanceof LSParameterTreeNode) {
				String objectName = ((LSParameterTreeNode)selectObj).getParentName(); 
				String name = ((LSParameterTreeNode)selectObj).getCodeToInsert();
				if(name == null) {
					return null;
				}
				contextId = LSBackEndDocGenerator.getContextId(objectName.toLowerCase(), name.toLowerCase(), LSBackEndDocGenerator.CTX_CLASS, LSBackEndDocGenerator.PROPERTIES);
			} else if((selectObj instanceof LSVar)) {
				String name = ((LSVar)selectObj).getName();
				if(name == null) {
					return null;
				}
				// Variables are looked up in the constants table by name.
				contextId = LSBackEndDocGenerator.getContextId(name.toLowerCase(), null, LSBackEndDocGenerator.CTX_CONSTANT, 0);
			}
			// A found id such as "x" becomes "com.ibm.designer.domino.main.doc.x"; an empty result
			// is turned into null so callers need only test for null.
			if (StringUtil.isNotEmpty(contextId)) {
				contextId = "com.ibm.designer.domino.main.doc." + contextId; //$NON-NLS-1$
			} else {
				contextId = null;
			}
		}
		return contextId;
    }
    
    private void init() {
        finishInit();
    }

    /**
     * Providers, listeners and filters are set before setInput so the first content load already
     * uses them, and the combo listener exists before the first selection so that selection fills
     * the tree.
     */
    private void finishInit() {
        libraryLabel.setText(ResourceHandler.getString("LSReferenceTreeViewer.Libraries")); //$NON-NLS-1$
        SWTUtils.setControlId(libraryViewer.getCombo(), "lotusscriptreferencecombo.id"); //$NON-NLS-1$
        libraryViewer.getCombo().setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        libraryViewer
            .setLabelProvider(new ReferenceLibrariesLabelProvider());
        libraryViewer
            .setContentProvider(new ReferenceLibrariesComboContentProvider());
        libraryViewer.addSelectionChangedListener(new ISelectionChangedListener() {
           public void selectionChanged(SelectionChangedEvent event) {
                // An empty combo selection gives a null first element, which clears the tree's
                // input.
                Object obj = ((IStructuredSelection) event.getSelection())
                    .getFirstElement();
                contentViewer.setInput(obj);
            }
        });

        SWTUtils.setControlId(contentViewer.getTree(), "lotusscriptreferencetree.id"); //$NON-NLS-1$
        contentViewer.getTree().setLayoutData(new GridData(GridData.FILL_BOTH));
        contentViewer
            .setLabelProvider(new ReferenceLibrariesLabelProvider(true));
        contentViewer
            .setContentProvider(new ReferenceLibrariesTreeContentProvider());
        // Children are ordered by LSHelperTabSorter rather than in provider order.
        contentViewer.setSorter(new LSHelperTabSorter(true));
        contentViewer.addDoubleClickListener(new IDoubleClickListener() {
        	public void doubleClick(DoubleClickEvent event) {
        		// The viewer itself is passed, so insertion works from its current selection.
        		LSReferenceTreeViewer.this.scriptingProvider.referenceSelectionInsert(contentViewer);
        	}
        });       
        // The single filter hides members marked hidden; every other element is always shown.
        ViewerFilter[] filters = new ViewerFilter[1];
        filters[0] = new LSReferenceTreeViewerHiddenMemberFilter();
        contentViewer.setFilters(filters);

        // Giving the combo an input lets its content provider supply the libraries; the first one
        // is then selected, which through the listener fills the tree. With no libraries, nothing
        // is selected and the tree stays empty.
        libraryViewer.setInput(""); //$NON-NLS-1$
        Object obj = libraryViewer.getElementAt(0);
        if(obj != null) {
            libraryViewer.setSelection(new StructuredSelection(obj));
        }
        // Limits the drop-down list to 7 visible rows.
        libraryViewer.getCombo().setVisibleItemCount(7);
    }
    
    public Control getTreeControl() {
        return contentViewer.getTree();
    }
    
    /**
     * Returns false only for method, parameter or event nodes whose member reports isHidden; the
     * getters' results are cast to the default implementations, so another implementation would
     * throw ClassCastException.
     */
    private class LSReferenceTreeViewerHiddenMemberFilter extends ViewerFilter {
    	public boolean select(Viewer viewer, Object parentElement, Object element) {
    		boolean matchFailed = false;
    		String debugMessage = null;

    		if (element instanceof LSMethodTreeNode) {
    			LSMethodTreeNode obj = (LSMethodTreeNode)element;
    			DefaultLSMethod meth = (DefaultLSMethod)obj.getMethod();
    			matchFailed = meth.isHidden();
    			// The message is built whenever logging is off or the member is hidden, but it is
    			// traced only when logging is on and the member is hidden.
    			if( Debug.logBackendClassMemberFlags && !matchFailed ) {
    			} else {
    				// Flags are shown in hex: a value of 255 prints as "ff".
    				debugMessage = "METHOD: " + obj.getParentName() + "." + meth.getName() + " - " + Long.toHexString( ((Long) meth.getFlags()).longValue() );
    			}
    		} else if (element instanceof LSParameterTreeNode) {
    			LSParameterTreeNode obj = (LSParameterTreeNode)element;
    			DefaultLSProperty prop = (DefaultLSProperty)obj.getProperty();
    			matchFailed = prop.isHidden();
    			if( Debug.logBackendClassMemberFlags && !matchFailed ) {
    			} else {
    				debugMessage = "PROPERTY: " + obj.getParentName() + "." + prop.getName() + " - " + Long.toHexString( ((Long) prop.getFlags()).longValue() );
    			}
    		} else if (element instanceof LSEventTreeNode) {
    			LSEventTreeNode obj = (LSEventTreeNode)element;
    			DefaultLSEvent event = (DefaultLSEvent)obj.getEvent();
    			matchFailed = event.isHidden();
    			if( Debug.logBackendClassMemberFlags && !matchFailed ) {
    			} else {
    				debugMessage = "EVENT: " + obj.getParentName() + "." + event.getName()  + " - " + Long.toHexString( ((Long) event.getFlags()).longValue() );
    			}
    		}

    		// Trace output is limited to hidden members so the log lists exactly what the tab
    		// leaves out.
    		if( Debug.logBackendClassMemberFlags && matchFailed ) {
    			Debug.traceDebug( "REFERENCES TAB HIDING: " + debugMessage );
    		}
    		return !matchFailed;
    	}
    }    
}
