// Stand-in for the maker's scripting framework: the "Schema" tab of a script editor; shows the data sources and the XML structure of those that have one, and inserts names into the script.
package com.ibm.designer.domino.scripting.ui;

import com.ibm.designer.domino.scripting.IScriptingEditorPart;
import com.ibm.designer.domino.scripting.api.IScriptData;
import com.ibm.designer.domino.scripting.swt.script.IScriptingSelector;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ScriptingSchemaTree implements IScriptingSelector.ControlCreator {

    private final boolean sorted;
    private final Map<String, IScriptData.PublishedObject> dataSources = new LinkedHashMap<String, IScriptData.PublishedObject>();
    private boolean popupMenu;
    private IScriptingEditorPart editor;
    private TreeViewer viewer;

    /** @param sorted list the data sources by name */
    public ScriptingSchemaTree(boolean sorted) {
        this.sorted = sorted;
    }

    public void addDataSource(String name, IScriptData.PublishedObject object) {
        dataSources.put(name, object);
        if (viewer != null && !viewer.getControl().isDisposed()) {
            viewer.refresh();
        }
    }

    /** Whether the tree gets an "Insert" context menu. */
    public void addPopupMenu(boolean add) {
        popupMenu = add;
    }

    /** The editor that receives inserted names. */
    public void setJavaScriptEditor(IScriptingEditorPart editor) {
        this.editor = editor;
    }

    public void createGroupArea(Composite parent) {
        parent.setLayout(new FillLayout());
        viewer = new TreeViewer(parent, SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL);
        viewer.setContentProvider(new ITreeContentProvider() {
            public Object[] getElements(Object input) {
                return ArrayContentProvider.getInstance().getElements(new ArrayList<String>(dataSources.keySet()));
            }

            public Object[] getChildren(Object element) {
                Node node = element instanceof String ? xmlRoot(dataSources.get(element)) : (Node) element;
                List<Node> children = new ArrayList<Node>();
                for (Node c = node == null ? null : node.getFirstChild(); c != null; c = c.getNextSibling()) {
                    if (c.getNodeType() == Node.ELEMENT_NODE) {
                        children.add(c);
                    }
                }
                return children.toArray();
            }

            public Object getParent(Object element) {
                return null;
            }

            public boolean hasChildren(Object element) {
                return getChildren(element).length > 0;
            }
        });
        viewer.setLabelProvider(new LabelProvider() {
            @Override
            public String getText(Object element) {
                return element instanceof Node ? ((Node) element).getNodeName() : String.valueOf(element);
            }
        });
        if (sorted) {
            viewer.setComparator(new ViewerComparator());
        }
        viewer.addDoubleClickListener(event -> insertSelection());
        if (popupMenu) {
            MenuManager menu = new MenuManager();
            menu.add(new Action("Insert") { //$NON-NLS-1$
                @Override
                public void run() {
                    insertSelection();
                }
            });
            viewer.getControl().setMenu(menu.createContextMenu(viewer.getControl()));
        }
        viewer.setInput(this);
    }

    /** The root element of the data source's XML document, when it has one. */
    private static Node xmlRoot(IScriptData.PublishedObject object) {
        Object doc = object == null ? null : object.getProperty("xmldocument"); //$NON-NLS-1$
        return doc instanceof Document ? ((Document) doc).getDocumentElement() : null;
    }

    private void insertSelection() {
        Object o = ((IStructuredSelection) viewer.getSelection()).getFirstElement();
        if (o != null && editor != null) {
            editor.insertText(o instanceof Node ? ((Node) o).getNodeName() : o.toString());
        }
    }

    public String getTitle() {
        return "Schema"; //$NON-NLS-1$
    }

    public Image getImage() {
        return null;
    }

    public String getId() {
        return getClass().getName();
    }

    public void refresh() {
        if (viewer != null && !viewer.getControl().isDisposed()) {
            viewer.refresh();
        }
    }
}
