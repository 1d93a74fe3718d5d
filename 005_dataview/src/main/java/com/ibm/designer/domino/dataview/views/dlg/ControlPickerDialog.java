/*
 * Lets the user choose which nodes of a dropped data source become controls, edit each node's
 * label and control type, reorder the top-level nodes and choose extra generated controls. The
 * static block indexes contributed edit and panel controls by display name. fillClientArea builds
 * a checkbox tree from createInput(true), which walks the data node's drop data through addToMap
 * into one map of Node to NodeInfoStore. That map goes to the viewer inside NodeInput and is also
 * what getEditedValuesMap returns. Check clicks and the up and down buttons keep the map and the
 * tree in step, validateDialog blocks completion until something is checked, okPressed stores the
 * option checkboxes in the plugin's dialog settings, and dispose frees the button images.
 */
package com.ibm.designer.domino.dataview.views.dlg;

import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.controls.custom.CustomButton;
import com.ibm.commons.swt.controls.custom.CustomComposite;
import com.ibm.commons.swt.controls.custom.CustomLabel;
import com.ibm.commons.swt.controls.custom.CustomTree;
import com.ibm.commons.swt.controls.custom.CustomTreeColumn;
import com.ibm.commons.swt.data.dialog.LWPDCommonDialog;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.commons.xsd.SchemaTreeContent.Node;
import com.ibm.designer.domino.dataview.ControlPickerContributorInfo;
import com.ibm.designer.domino.dataview.DDEDataViewPlugin;
import com.ibm.designer.domino.dataview.DataPaletteContributorRegistry;
import com.ibm.designer.domino.dataview.ResourceHandler;
import com.ibm.designer.domino.dataview.views.api.AbstractDataDropElementBuilder;
import com.ibm.designer.domino.dataview.views.api.IDesignerDataNode;
import com.ibm.designer.domino.dataview.views.api.NodeInfoStore;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Results are read by the caller through getEditedValuesMap, since performDialogOperation does no
 * work of its own.
 */
public class ControlPickerDialog extends LWPDCommonDialog {

    private Button _addSubmit = null;
    private Button _addErrorMessages = null;
    /**
     * Keyed by contributor display name, which is the value addToMap looks up with a node's type
     * string. Stays null when the registry returns null or no entries, so every lookup checks for
     * null first.
     */
    private static HashMap<String, ControlPickerContributorInfo> _contributedEditControls = null;
    private static HashMap<String, ControlPickerContributorInfo> _contributedPanelControls = null;
    private CustomTreeColumn _controlColumn = null;
    private IDesignerDataNode _dataNode = null;
    private CustomTreeColumn _labelColumn = null;
    /**
     * Holds one entry per node of the drop data at every depth. createInput(true) rebuilds it,
     * createInput(false) reuses it unchanged, and the check listener updates it, so it carries the
     * per-node state the dialog edits.
     */
    private Map<Node, NodeInfoStore> _nodeEditedValuesMap = new HashMap<Node, NodeInfoStore>();
    private CustomTree nodeTree = null;
    private Button _savePreferences = null;
    private IDialogSettings _settings = null;
    /**
     * When true, the nodes come from a view. Names lose their trailing marked suffix and get no
     * colon, leaves map to view columns and parents to view panels, and the option checkboxes are
     * cleared and disabled.
     */
    private boolean _isViewDataSource = false;
    /**
     * Created in fillClientArea from the plugin icons and freed in dispose. Stays null when the
     * descriptor is missing, and the button then shows text instead.
     */
    private Image _moveDown = null;
    private Image _moveUp = null;

    static {
        // Runs once when the class loads. A later entry with the same display name overwrites an
        // earlier one in the map.
        ArrayList contributedEditTags = DataPaletteContributorRegistry.getContributedEditTags();
        if (contributedEditTags != null && !contributedEditTags.isEmpty()) {
            _contributedEditControls = new HashMap<String, ControlPickerContributorInfo>();
            Iterator iter = contributedEditTags.iterator();
            while (iter.hasNext()) {
                ControlPickerContributorInfo info = (ControlPickerContributorInfo) iter.next();
                _contributedEditControls.put(info.getDisplayName(), info);
            }
        }
        
        ArrayList contributedPanelTags = DataPaletteContributorRegistry.getContributedPanelTags();
        if (contributedPanelTags != null && !contributedPanelTags.isEmpty()) {
            _contributedPanelControls = new HashMap<String, ControlPickerContributorInfo>();
            Iterator iter = contributedPanelTags.iterator();
            while (iter.hasNext()) {
                ControlPickerContributorInfo info = (ControlPickerContributorInfo) iter.next();
                _contributedPanelControls.put(info.getDisplayName(), info);
            }
        }
    }
    
    /**
     * Name of the section in the plugin's dialog settings that holds the option values.
     */
    public static final String DIALOG_SETTINGS_CAT = "com.ibm.designer.domino.dataview.control.picker.dialog";

    // settings IDs

    public static final String SAVE_PREFS_ID = "com.ibm.designer.domino.dataview.control.picker.dialog.save";
    public static final String APPEND_SUBMIT_ID = "com.ibm.designer.domino.dataview.control.picker.dialog.submit";
    public static final String APPEND_MESSAGES_ID = "com.ibm.designer.domino.dataview.control.picker.dialog";

    private TreeViewer nodeViewer = null;
    private CustomButton upButton = null;
    private CustomButton downButton = null;
    /**
     * Enables up unless the single selected row is the first top-level item, and enables down
     * unless it is the last. For example, with top-level rows A, B and C, selecting A disables
     * only up. Rows below the top level never match those items' data, so both buttons stay
     * enabled for them. An empty or multiple selection leaves the buttons as they were.
     */
    private ISelectionChangedListener treeSelectionListener = new ISelectionChangedListener() {

        public void selectionChanged(SelectionChangedEvent event) {
            if (event != null) {
                ISelection selection = event.getSelection();
                if (selection instanceof IStructuredSelection) {
                    IStructuredSelection structuredSelection = (IStructuredSelection) selection;
                    Object[] selectedObjects = structuredSelection.toArray();
                    if (selectedObjects != null && selectedObjects.length == 1) {
                        Object selected = selectedObjects[0];
                        if (selected != null) {
                            TreeItem rootItem = nodeTree.getItem(0);
                            Object firstData = rootItem.getData();
                            upButton.setEnabled(!(selected.equals(firstData)));
                            downButton.setEnabled(!(selected.equals(nodeTree.getItem(nodeTree.getItemCount() - 1).getData())));
                        }
                    }
                }
            }
        }

    };

    /**
     * Only records the data node and the mode, and attaches the help context to the parent shell.
     * The tree is built later in fillClientArea.
     */
    public ControlPickerDialog(Shell shell, IDesignerDataNode node, boolean viewDataSource) {
        super(shell);

        this._dataNode = node;
        this._isViewDataSource = viewDataSource;
        UIUtils.setInfoHelp(shell, "com.ibm.designer.domino.ui.doc.designer");
    }

    /**
     * Records one NodeInfoStore for the node and then recurses depth first into its children, so
     * the map ends up holding every descendant. A null map or node returns without change, and a
     * node already present is replaced.
     */
    private void addToMap(Map<Node, NodeInfoStore> map, Node node) {
        if (map == null || node == null) {
            return;
        }
        String str = decorateName(node.getDisplayName());
        // Form sources ask the element builder for a control name matching the node's type, while
        // view sources start every node as a view column.
        String type = !_isViewDataSource ? AbstractDataDropElementBuilder.getTagNameForType(node) : DataPaletteControlLabels.VIEW_COLUMN_NAME;
        String tagName = null;
        // Any node with children becomes a container whatever its own type: a view panel for views
        // and a table for forms.
        if (node.getChildCount() > 0) {
            if (_isViewDataSource) {
                type = DataPaletteControlLabels.VIEW_PANEL_NAME;
            } else {
                type = DataPaletteControlLabels.TABLE_NAME;
            }
        }

        // Built-in control names map to fixed tags in the form model namespace. For example, an
        // edit box becomes the namespace URI, a colon and inputText.
        String uri = FormModelUtil.getNamespaceUri();
        if (DataPaletteControlLabels.TABLE_NAME.equals(type)) {
            tagName = uri + ":" + "table";
        } else if (DataPaletteControlLabels.EDIT_BOX_NAME.equals(type)) {
            tagName = uri + ":" + "inputText";
        } else if (DataPaletteControlLabels.RICH_TEXT_NAME.equals(type)) {
            tagName = uri + ":" + "inputRichText";
        } else if (DataPaletteControlLabels.DATE_TIME_NAME.equals(type)) {
            tagName = uri + ":" + "dateTimeHelper";
        } else if (DataPaletteControlLabels.VIEW_PANEL_NAME.equals(type)) {
            tagName = uri + ":" + "viewPanel";
        } else if (DataPaletteControlLabels.VIEW_COLUMN_NAME.equals(type)) {
            tagName = uri + ":" + "viewColumn";
        } else {
            // Any other name is looked up among the contributed controls, edit controls first and
            // then panel controls. If neither knows the name, tagName stays null and the entry is
            // still stored.
            ControlPickerContributorInfo info = null;
            if (_contributedEditControls != null) {
                info = _contributedEditControls.get(type);
            }
            if (info == null && _contributedPanelControls != null) {
                info = _contributedPanelControls.get(type);
            }
            if (info != null) {
                tagName = info.getUri() + ":" + info.getTagName();
            }
        }

        // Uses the decorated name, tag and type worked out above; every entry gets the same fixed
        // "value" and true arguments.
        NodeInfoStore parentValue = new NodeInfoStore(node, str, tagName, type, "value", true);

        map.put(node, parentValue);

        if (node.getChildCount() > 0) {
            for (int i = 0; i < node.getChildCount(); i++) {
                Node child = node.getChild(i);
                addToMap(map, child);
            }
        }
    }

    /**
     * With rebuild true, the map is emptied and refilled from the data node's current drop data.
     * In that case it returns null when there is no data node or no drop data, which leaves the
     * tree empty. With rebuild false, the existing map is wrapped again untouched, which is how a
     * reorder keeps earlier edits and check states.
     */
    private NodeInput createInput(boolean rebuild) {
        if (rebuild) {
            // Replaces a null map and skips clearing a map that is already empty.
            if (_nodeEditedValuesMap == null || !_nodeEditedValuesMap.isEmpty()) {
                if (_nodeEditedValuesMap == null) {
                    _nodeEditedValuesMap = new HashMap<Node, NodeInfoStore>();
                } else {
                    _nodeEditedValuesMap.clear();
                }
            }

            if (_dataNode != null) {

                final Node[] dropData = _dataNode.getDropData();
                if (dropData != null) {
                    for (Node node : dropData) {
                        addToMap(_nodeEditedValuesMap, node);
                    }
                    return new NodeInput(_nodeEditedValuesMap, _dataNode);
                }
            }

            return null;
        } else {
            return new NodeInput(_nodeEditedValuesMap, _dataNode);
        }
    }

    private String decorateName(String str) {
        String rtn = StringUtil.getProperCaseString(str);
        String lastInnerS = null;
        if (_isViewDataSource && StringUtil.isNotEmpty(rtn)) {
            if (rtn.lastIndexOf("\u200F(") != -1 && rtn.lastIndexOf(")") != -1) {
                String sub1 = rtn.substring(0, rtn.lastIndexOf("\u200F("));
                lastInnerS = sub1.trim();
                if (StringUtil.isNotEmpty(lastInnerS)) {
                    rtn = lastInnerS;
                } else {
                    lastInnerS = rtn.substring(rtn.lastIndexOf("\u200F(") + 1);
                    rtn = lastInnerS;
                }
            }
        }
        rtn = rtn + (_isViewDataSource ? "" : ":");
        return rtn;
    }

    /**
     * Builds the prompt label, the checkbox tree with its two editable columns, the up and down
     * buttons beside it and the option group below. Order matters: the viewer needs its input and
     * expandAll before selectFromModel can copy check states onto items. Settings are loaded
     * before the option checkboxes take their initial values.
     */
    protected void fillClientArea(Composite parent) {
        if (parent.getLayoutData() instanceof GridData) {
            ((GridData) parent.getLayoutData()).grabExcessVerticalSpace = true;
        }

        // Ties dispose to the client area, so the button images and the selection listener are
        // released when the dialog's widgets go away.
        parent.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                dispose();
            }
        });

        final CustomLabel label = new CustomLabel(parent, SWT.NONE, "select.control.label");
        label.setText(ResourceHandler.getString("ControlPickerDialog.Selectacontroltoaddtothepage"));

        GridData nodeData = new GridData();
        nodeData.grabExcessHorizontalSpace = true;
        nodeData.horizontalAlignment = SWT.FILL;
        nodeData.grabExcessVerticalSpace = true;
        nodeData.verticalAlignment = SWT.FILL;
        nodeData.horizontalSpan = 1;
        // Gives the tree a starting height of 200 pixels while the fill settings let it grow with
        // the dialog.
        nodeData.heightHint = 200;

        CustomComposite base = new CustomComposite(parent, SWT.NONE, "tree.parent");
        base.setLayout(SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(2));
        GridData data = SWTLayoutUtils.createGDFill();
        data.horizontalSpan = 2;
        base.setLayoutData(data);

        // SWT.CHECK gives each row the checkbox that the selection listener below reacts to.
        nodeTree = new CustomTree(base, SWT.CHECK | SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL, "nodes.tree");
        nodeTree.setLayoutData(nodeData);
        nodeTree.setHeaderVisible(true);
        nodeTree.setLinesVisible(true);
        nodeViewer = new TreeViewer(nodeTree);

        _labelColumn = new CustomTreeColumn(nodeTree, SWT.LEFT, "label.tree.col");
        _labelColumn.setText(ResourceHandler.getString("ControlPickerDialog.Label"));
        _labelColumn.setWidthUnit(2);
        _labelColumn.setColWidth(50);
        _controlColumn = new CustomTreeColumn(nodeTree, SWT.LEFT, "control.tree.col");
        _controlColumn.setText(ResourceHandler.getString("ControlPickerDialog.Control"));
        _controlColumn.setWidthUnit(2);
        _controlColumn.setColWidth(50);

        NodeTreeLabelProvider nodeTreeProv = new NodeTreeLabelProvider(_isViewDataSource);
        nodeViewer.setLabelProvider(nodeTreeProv);
        nodeViewer.setContentProvider(new NodeTreeContentProvider());
        nodeViewer.setInput(createInput(true));
        // The property names must match the editor order: index 0 is the text editor for the label
        // and index 1 is the combo for the control type. NodeCellModifier receives edits under
        // these names.
        nodeViewer.setColumnProperties(new String[] { "label", "control" });
        CellEditor[] editors = new CellEditor[2];
        TextCellEditor textEditor = new TextCellEditor(nodeTree);
        ((Text) textEditor.getControl()).setTextLimit(60);
        editors[0] = textEditor;
        // Read-only, so the control type can only be one of the listed names: view controls for
        // views and edit controls for forms.
        editors[1] = new ComboBoxCellEditor(nodeTree,
                _isViewDataSource ? DataPaletteControlLabels.VIEW_CONTROLS : DataPaletteControlLabels.EDIT_CONTROLS, SWT.READ_ONLY);
        nodeViewer.setCellEditors(editors);
        nodeViewer.setCellModifier(new NodeCellModifier(nodeViewer, this._isViewDataSource));
        // Expanding everything makes the viewer create the child items that selectFromModel and
        // the check listener walk.
        nodeViewer.expandAll();
        nodeTree.setToolTipText(ResourceHandler.getString("ControlPickerDialog.Clickonthelabeltoeditit"));
        // Keeps each row's check mark and its NodeInfoStore selection in step, since the map is
        // what the caller reads.
        this.nodeTree.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(final SelectionEvent e) {
                final TreeItem item = (TreeItem) e.item;
                // Only checkbox clicks are handled here; plain row selection is handled by
                // treeSelectionListener.
                if (e.detail == SWT.CHECK) {
                    boolean childrenState = item.getChecked();
                    if (item.getParentItem() != null) { // Node is not from
                        // root.
                        if (!childrenState) {
                            TreeItem parentItem = item.getParentItem();
                            setChildrenState(item, childrenState);
                            final TreeItem[] parentChildren = parentItem.getItems();
                            boolean parentState = false;
                            for (int i = 0; i < parentChildren.length; i++) {
                                if (parentChildren[i].getChecked()) {
                                    parentState = true;
                                    break;
                                }
                            }
                            parentItem.setChecked(parentState);
                            ((NodeInfoStore) parentItem.getData()).setSelected(parentState);
                        } else {
                            // Checking a child always checks its direct parent, but ancestors
                            // further up are not updated.
                            TreeItem parentItem = item.getParentItem();
                            parentItem.setChecked(childrenState);
                            ((NodeInfoStore) item.getParentItem().getData()).setSelected(childrenState);
                        }
                    }

                    // Applies the new state to the whole subtree of the clicked item, then
                    // revalidates so completion reflects whether anything is still checked.
                    setChildrenState(item, childrenState);
                    validateDialog();
                }
            }

            // Works depth first, children before the node itself. Every item's data must be a
            // NodeInfoStore, or the cast fails.
            private void setChildrenState(final TreeItem node, boolean checked) {

                final TreeItem[] childItems = node.getItems();
                if (childItems != null && childItems.length > 0) {
                    for (int ii = 0; ii < childItems.length; ii++) {
                        final TreeItem child = childItems[ii];
                        setChildrenState(child, checked);
                    }
                }
                node.setChecked(checked);
                ((NodeInfoStore) node.getData()).setSelected(checked);
            }
        });

        // Copies each NodeInfoStore's selected flag onto the tree items just created.
        selectFromModel(nodeTree.getItems());

        CustomComposite choiceBase = new CustomComposite(base, SWT.NONE, "position.parent");
        choiceBase.setLayout(SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(1));
        choiceBase.setLayoutData(SWTLayoutUtils.createGDFillVerticalNoGrab());
        upButton = new CustomButton(choiceBase, SWT.PUSH, "position.up");
        // Falls back to a text label when the icon cannot be loaded.
        ImageDescriptor upDesc = DDEDataViewPlugin.getImageDescriptor("icons/moveUp.gif"); //$NON-NLS-1$
        if (upDesc != null) {
            _moveUp = upDesc.createImage();
        }
        if (_moveUp != null && !_moveUp.isDisposed()) {
            upButton.setImage(_moveUp);
        } else {
            upButton.setText(ResourceHandler.getString("ControlPickerDialog.Up"));
        }
        upButton.setToolTipText(ResourceHandler.getString("ControlPickerDialog.Moveelementup"));
        // Moves the selected top-level node one place earlier by swapping it with its predecessor
        // in the drop data array, comparing nodes by identity. For example, with drop data A, B, C
        // and B selected, count is 1 and i is 0, so the array becomes B, A, C. The first node
        // returns early, and a selected child node matches nothing, so nothing moves.
        upButton.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                super.widgetSelected(e);
                TreeItem[] items = nodeTree.getSelection();
                if (items != null && items.length == 1) {
                    Object data = items[0].getData();
                    if (data instanceof NodeInfoStore) {
                        NodeInfoStore store = (NodeInfoStore) data;
                        Node[] dropItems = _dataNode.getDropData();
                        int i = 0;
                        int count = 0;
                        for (Node dropNode : dropItems) {
                            if (dropNode == store.getTreeNode()) {
                                i = count - 1;
                                if (i < 0) {
                                    return;
                                }
                                Node moveDownNode = dropItems[i];
                                dropItems[i] = store.getTreeNode();
                                dropItems[count] = moveDownNode;
                                // The swap is written into the array returned by getDropData.
                                // createInput(false) then rewraps the existing map, so labels,
                                // controls and check states survive the move, and selectFromModel
                                // reapplies the check marks to the recreated items.
                                nodeViewer.setInput(createInput(false));
                                // refresh the selection
                                TreeItem[] nodes = nodeTree.getItems();
                                selectFromModel(nodes);
                                // this is so that users moving the up/down icons twice will still be able to move
                                // the same node again without having to actually select the item in the list.
                                nodeViewer.setSelection(new StructuredSelection(data));
                                break;
                            }
                            count++;
                        }
                    }
                }
            }

        });
        downButton = new CustomButton(choiceBase, SWT.NONE, "position.down");
        ImageDescriptor downDesc = DDEDataViewPlugin.getImageDescriptor("icons/moveDown.gif"); //$NON-NLS-1$
        if (downDesc != null) {
            _moveDown = downDesc.createImage();
        }
        if (_moveDown != null && !_moveDown.isDisposed()) {
            downButton.setImage(_moveDown);
        } else {
            downButton.setText(ResourceHandler.getString("ControlPickerDialog.Down"));
        }
        downButton.setToolTipText(ResourceHandler.getString("ControlPickerDialog.Moveelementdown"));
        // Mirrors the up handler by swapping the selected top-level node with its successor. With
        // A, B, C and C selected, i becomes 3, which is not below the length, so the handler
        // returns.
        downButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                TreeItem[] items = nodeTree.getSelection();
                if (items != null && items.length == 1) {
                    Object data = items[0].getData();
                    if (data instanceof NodeInfoStore) {
                        NodeInfoStore store = (NodeInfoStore) data;
                        Node[] dropItems = _dataNode.getDropData();
                        int i = 0;
                        int count = 0;
                        for (Node dropNode : dropItems) {
                            if (dropNode == store.getTreeNode()) {
                                i = count + 1;
                                if (i >= dropItems.length) {
                                    return;
                                }
                                Node moveDownNode = dropItems[i];
                                dropItems[i] = store.getTreeNode();
                                dropItems[count] = moveDownNode;
                                nodeViewer.setInput(createInput(false));
                                // refresh the selection
                                TreeItem[] nodes = nodeTree.getItems();
                                selectFromModel(nodes);
                                // this is so that users moving the up/down icons twice will still be able to move
                                // the same node again without having to actually select the item in the list.
                                nodeViewer.setSelection(new StructuredSelection(data));
                                break;
                            }
                            count++;
                        }
                    }
                }
                super.widgetSelected(e);
            }
        });
        // With fewer than two top-level rows there is nothing to reorder, so both buttons start
        // disabled. Otherwise they start enabled until a selection changes them.
        if (nodeTree.getItemCount() < 2) {
            upButton.setEnabled(false);
            downButton.setEnabled(false);
        }
        nodeViewer.addSelectionChangedListener(treeSelectionListener);

        Group group = new Group(parent, SWT.SHADOW_ETCHED_IN);
        group.setText(ResourceHandler.getString("ControlPickerDialog.AddControlOptions"));

        FillLayout layout = new FillLayout(SWT.VERTICAL);
        layout.marginHeight = convertVerticalDLUsToPixels(7);
        layout.marginWidth = convertHorizontalDLUsToPixels(7);
        layout.spacing = convertHorizontalDLUsToPixels(5);

        group.setLayout(layout);
        group.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 1, 1));

        boolean submitChecked = false;
        boolean messagesChecked = false;
        boolean savePreferences = false;
        
        // Saved values are strings, and any non-null value that Boolean.valueOf reads as true
        // turns the matching default on. The submit and messages values are read whether or not
        // the save flag was set.
        loadDialogSettings();
        if (_settings != null) {
            String val = _settings.get(SAVE_PREFS_ID);
            if (val != null && Boolean.valueOf(val)) {
                savePreferences = true;
            }
            val = null;
            val = _settings.get(APPEND_SUBMIT_ID);
            if (val != null && Boolean.valueOf(val)) {
                submitChecked = true;
            }
            val = null;
            val = _settings.get(APPEND_MESSAGES_ID);
            if (val != null && Boolean.valueOf(val)) {
                messagesChecked = true;
            }
        }

        _addSubmit = new Button(group, SWT.CHECK);
        _addSubmit.setText(ResourceHandler.getString("ControlPickerDialog.Addsubmitbuttontogeneratedcode"));
        // For view sources, all three options are forced unchecked and disabled whatever was
        // saved.
        _addSubmit.setSelection(submitChecked && !_isViewDataSource);
        _addSubmit.setEnabled(!_isViewDataSource);

        _addErrorMessages = new Button(group, SWT.CHECK);
        _addErrorMessages.setText(ResourceHandler.getString("ControlPickerDialog.Addmessagescontroltogeneratedcode")); 
        _addErrorMessages.setSelection(messagesChecked && !_isViewDataSource);   
        _addErrorMessages.setEnabled(!_isViewDataSource);

        _savePreferences = new Button(group, SWT.CHECK);
        _savePreferences.setText(ResourceHandler.getString("ControlPickerDialog.Savethesesettingsasthedefaultforf")); 
        _savePreferences.setSelection(savePreferences && !_isViewDataSource);
        _savePreferences.setEnabled(!_isViewDataSource);
    }

    /**
     * Recurses through the items at every depth. The caller passes the top-level items after the
     * viewer has created them.
     */
    private void selectFromModel(final TreeItem[] nodes) {
        if (nodes != null) {
            for (TreeItem node : nodes) {
                final Object data = node.getData();

                node.setChecked(((NodeInfoStore) data).isSelected());

                TreeItem[] items = node.getItems();
                if (items != null) {
                    selectFromModel(items);
                }
            }
        }
    }

    protected String getDialogTitle() {
        return ResourceHandler.getString("ControlPickerDialog.SelectDataBoundControls");
    }

    /**
     * Returns the live map, so it reflects every edit made while the dialog was open.
     */
    public Map<Node, NodeInfoStore> getEditedValuesMap() {
        return this._nodeEditedValuesMap;
    }

    /**
     * Reuses the plugin's section if it exists and creates it otherwise, so _settings is non-null
     * afterwards.
     */
    private void loadDialogSettings() {
        IDialogSettings settings = DDEDataViewPlugin.getDefault().getDialogSettings();
        _settings = settings.getSection(DIALOG_SETTINGS_CAT);
        if (_settings == null) {
            _settings = settings.addNewSection(DIALOG_SETTINGS_CAT);
        }
    }

    /**
     * Reads the save checkbox only while it is still alive. The save flag is written whether it is
     * true or false, and the submit and messages selections are written whenever their checkboxes
     * exist, all before the base class closes the dialog.
     */
    protected void okPressed() {
        boolean saveSettings = false;
        if (_savePreferences != null && !_savePreferences.isDisposed()) {
            saveSettings = _savePreferences.getSelection();
        }
        // Loads the section here only when saving was requested and fillClientArea never loaded
        // it.
        if (_settings == null) {
            if (saveSettings) {
                loadDialogSettings();
            }
        }
        if (saveSettings) {
            _settings.put(SAVE_PREFS_ID, saveSettings);
        } else if (_settings != null) {
            _settings.put(SAVE_PREFS_ID, saveSettings);
        }

        if (_addSubmit != null && !_addSubmit.isDisposed()) {
            _settings.put(APPEND_SUBMIT_ID, _addSubmit.getSelection());
        }

        if (_addErrorMessages != null && !_addErrorMessages.isDisposed()) {
            _settings.put(APPEND_MESSAGES_ID, _addErrorMessages.getSelection());
        }

        super.okPressed();
    }

    /**
     * Does no background work, because the chosen nodes are already in the map.
     */
    protected boolean performDialogOperation(IProgressMonitor monitor) {
        return true;
    }

    /**
     * If no item at any depth is checked, marks the dialog dirty, shows the error message and
     * returns without calling the base validation. Otherwise it calls the base validation and then
     * replaces the message with a hint on editing rows.
     */
    protected void validateDialog() {
        boolean hasSelected = false;

        // Determine if at least one node is selected
        TreeItem[] items = nodeTree.getItems();
        if (items != null) {
            for (TreeItem item : items) {
                if (item.getChecked()) {
                    hasSelected = true;
                    break;
                } else {
                    if (isChildChecked(item)) {
                        hasSelected = true;
                        break;
                    }
                }
            }

            if (!hasSelected) {
                setDirty(true);
                super.invalidateDialog(ResourceHandler.getString("ControlPickerDialog.Atleastoneitemmustbeselectedinord")); 
                return;
            }
        }
        super.validateDialog();
        setMessage(ResourceHandler.getString("ControlPickerDialog.Clickonanitemtoeditthelabelandthe"), IMessageProvider.INFORMATION); 
    }

    /**
     * Searches depth first for any checked descendant and stops at the first one found. A null
     * item or an item without children gives false.
     */
    private boolean isChildChecked(TreeItem item) {
        boolean hasChildSelected = false;
        if (item != null) {
            TreeItem[] items = item.getItems();
            if (items != null) {
                for (TreeItem childItem : items) {
                    if (childItem.getChecked()) {
                        hasChildSelected = true;
                        break;
                    } else {
                        hasChildSelected = isChildChecked(childItem);
                        if (hasChildSelected) {
                            break;
                        }
                    }
                }
                return hasChildSelected;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Frees only the images this dialog created and removes the tree selection listener. It runs
     * from the client area's dispose listener, and the guards allow a second call.
     */
    public void dispose() {
        if (_moveDown != null && !_moveDown.isDisposed()) {
            _moveDown.dispose();
        }
        if (_moveUp != null && !_moveUp.isDisposed()) {
            _moveUp.dispose();
        }
        if (nodeViewer != null) {
            nodeViewer.removeSelectionChangedListener(treeSelectionListener);
        }
    }

}
