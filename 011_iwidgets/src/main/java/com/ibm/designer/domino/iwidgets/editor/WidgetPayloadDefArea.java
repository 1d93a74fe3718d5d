/*
 * Builds and runs an SWT editing area for a widget's payload definitions. A tree on the left lists
 * WidgetPayloadDef entries, with nested ones under complex types, and a data-bound panel on the
 * right edits the selected entry's name, data type, default value and description. init must run
 * after construction: it builds the list side, then the detail side, then gives the tree its
 * widget input. A post-selection listener sends each tree selection to updateDetailSide, which
 * rebinds the right panel to the selected def, while the new, delete and move buttons change the
 * widget's payload lists directly and refresh the tree. Two flags, bIsSelectUpdating and
 * bIsValidationError, are shared between listeners: the first keeps a reload from counting as a
 * user edit, and the second lets the name listener fall back to the last selected def after a
 * uniqueness failure.
 */
package com.ibm.designer.domino.iwidgets.editor;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.DataNodeAdapter;
import com.ibm.commons.iloader.node.IClassDef;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.collections.SingleCollection;
import com.ibm.commons.iloader.node.lookups.IntegerLookup;
import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.commons.iloader.node.validators.BooleanValidator;
import com.ibm.commons.iloader.node.validators.DoubleValidator;
import com.ibm.commons.iloader.node.validators.IValidator;
import com.ibm.commons.iloader.node.validators.LengthValidator;
import com.ibm.commons.iloader.node.validators.MultiValidator;
import com.ibm.commons.iloader.node.validators.StringValidator;
import com.ibm.commons.iloader.node.validators.XmlNameValidator;
import com.ibm.commons.iloader.node.validators.support.Message;
import com.ibm.commons.iloader.node.validators.support.Messages;
import com.ibm.commons.swt.controls.custom.CustomButton;
import com.ibm.commons.swt.controls.custom.CustomTree;
import com.ibm.commons.swt.controls.custom.CustomTreeColumn;
import com.ibm.commons.swt.data.controls.DCComboBox;
import com.ibm.commons.swt.data.controls.DCPanel;
import com.ibm.commons.swt.data.controls.DCText;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.iwidgets.Activator;
import com.ibm.designer.domino.iwidgets.ResourceHandler;
import com.ibm.xsp.mum.Widget;
import com.ibm.xsp.mum.WidgetPayloadDef;

import java.util.List;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Holds the editor and widget references, the tree viewer, the detail controls and the flags
 * shared between listeners; all controls are created by init, so the other methods rely on it
 * having run.
 */
public class WidgetPayloadDefArea {
    Composite       parent          = null;
    Color           bgColor         = null;
    
    /**
     * Column property list passed to treeViewer.update, so a rename refreshes the node's name
     * label rather than the whole tree.
     */
    private static final String[]     nameProperty        = new String[] { "name" };
	private Label   typeNameLabel   = null;
	private Label   typeTypeLabel   = null;
	private Label   defaultLabel    = null;
	private Label   descLabel       = null;
    private DCText  defaultVal;
    private DCText  desc            = null;
    private DCComboBox  typeTypeCombo   = null;
    private Button  newTypeButton;
    private Button  newCollectionButton;
    private Button  deleteButton;
    private CustomButton  moveUpButton;
    private CustomButton  moveDownButton;
    private TreeViewer  treeViewer;
    private DCPanel rightContainer  = null;
    private DCText  typeName        = null;
    private Label   detailHelpText  = null;
    private final String  detailHelp      = "";
    /**
     * Set while updateDetailSide pushes a def into the bound controls, so their modify listeners
     * neither rename the def nor mark the editor dirty for changes that came from the model.
     */
    private boolean bIsSelectUpdating     = false;
    /**
     * Raised by TypeNameValidator on a duplicate name; while it is set the selection listener
     * leaves _lastSelected alone, and the name listener uses _lastSelected once and then clears
     * the flag.
     */
    private boolean bIsValidationError    = false;
    /**
     * The def recorded by the selection listener; it becomes the rename target while a name
     * validation error is pending.
     */
    private WidgetPayloadDef  _lastSelected  = null;
    private DCPanel payloadDefPanel = null;
    private WidgetEditorPage ourEditor = null;
    private Widget  ourWidget = null;
    /**
     * Validator for the Number type (combo index 1), built once in createDetailSide and returned
     * by getValidator.
     */
    private MultiValidator      mv;
	/**
	 * Parent of the two default-value editors, which are stacked on each other; selectControlType
	 * chooses which one the stack layout shows.
	 */
	private Composite	variableArea;
	private StackLayout	stacker;
    /**
     * Boolean default-value editor, bound to the same defaultValue attribute as defaultVal and
     * offering the codes true and false.
     */
    private DCComboBox parambcDefault;
	private final static String MOVEUP_IMG_PATH     = "Up_Arrow_18x18_RTL.png"; //$NON-NLS-1$
	private final static String MOVEDOWN_IMG_PATH   = "Down_Arrow_18x18.png"; //$NON-NLS-1$

    String[] labels    = new String[]{ResourceHandler.getString("WidgetPayloadDefArea.true"),ResourceHandler.getString("WidgetPayloadDefArea.false")}; //$NON-NLS-1$ //$NON-NLS-2$
    
    /**
     * Name validator that first rejects empty names and names that clash, case-insensitively, with
     * a sibling in the selected def's containing list, then applies the XML name rules of its
     * superclass.
     */
    private class TypeNameValidator extends XmlNameValidator {
        @Override
        public boolean isBeingValid(String value) {
            // While the user is typing, partial input is judged only by the shared
            // XmlNameValidator instance; the empty and uniqueness checks wait for isValid.
            return XmlNameValidator.instance.isBeingValid(value);
        }
        
        @Override
        public boolean isValid(String value, Messages messages) {
            if (StringUtil.isEmpty(value)) {
                messages.add(new Message(2, ResourceHandler.getString("WidgetPayloadDefArea.Pleaseprovideanameforthepayload"))); //$NON-NLS-1$
                return false;
            }
            // Uniqueness is checked only against the list that holds the selected def, so two defs
            // under different complex parents can share a name as far as this validator is
            // concerned.
            if(getSelectedTreeNode() instanceof WidgetPayloadDef){
	            WidgetPayloadDef selected = getSelectedTreeNode();
	            if (selected != null) {
	                if (!isTypeUnique(getContainingList(selected), value)) {
	                    messages.add(new Message(2, ResourceHandler.getString("WidgetPayloadDefArea.Typenameisnotunique"))); //$NON-NLS-1$
	                    // The flag tells the name and selection listeners that the current text
	                    // was rejected; see bIsValidationError.
	                    bIsValidationError = true;
	                    return false;
	                }
	            }
        	}
            return super.isValid(value, messages);
        }
        /**
         * Returns false at the first entry whose name matches case-insensitively, unless that
         * entry is the object the name field is bound to, so a def never clashes with itself; when
         * the name field has no data node every name counts as unique.
         */
        private boolean isTypeUnique(List<WidgetPayloadDef> typeList, String newName) {
            
            for (int i = 0; i < typeList.size(); i++) {
                WidgetPayloadDef pd = typeList.get(i);
                
                // only compare names if not named self.
                if (pd.getName().equalsIgnoreCase(newName)
                        && typeName.getDataNode() != null
                        && !pd.equals(typeName.getDataNode().getDataProvider().getParentObject())) {
                    return false; // bail early
                } 
            }
            return true;
        }

    }

    /**
     * Decimal validator, used in mv with a lower bound of 0 and no upper bound, that also refuses
     * any value containing d, f, D or F.
     */
    private class NumberOnlyValidator extends DoubleValidator {
        public NumberOnlyValidator(Double arg0, Double arg1) {
            super(arg0, arg1);
        }
        
        @Override
        public boolean isBeingValid(String value) {
            boolean result = super.isBeingValid(value);
            
            if(result) {
                // The letters d and f in either case are refused even when the base check passes,
                // so 2.5f or 10d are rejected while 2.5 is judged by DoubleValidator alone.
                if (value.indexOf("d") != -1 || value.indexOf("f") != -1 
                        || value.indexOf("D") != -1 || value.indexOf("F") != -1) {
                    result = false;
                }
            }
            return result;
        }
    }
    
    /**
     * Only stores references, and no controls exist until init is called; the widget is read from
     * the editor once here and serves as the tree input and the owner of the top-level list.
     */
    public WidgetPayloadDefArea(Composite parent, WidgetEditorPage editor) {
        this.parent = parent;
        ourEditor = editor;
        ourWidget = editor.getEditor().getWidget();
    }
    
    /**
     * Builds the whole area under parent: the outer panel bound to the payloadDef property, the
     * list side and the detail side. It then loads the tree and selects the first root item if
     * there is one.
     */
    public void init() {
        payloadDefPanel = new DCPanel(parent, SWT.NONE);
        payloadDefPanel.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, false, 2,4));      
        setBG(payloadDefPanel);
        payloadDefPanel.setParentPropertyName("payloadDef"); //$NON-NLS-1$
		GridLayout layout = new GridLayout(2, false);
		layout.horizontalSpacing = 20;
        payloadDefPanel.setLayout(layout);

        GridLayout layout_1 = new GridLayout();
        layout_1.numColumns = 2;
        layout_1.makeColumnsEqualWidth = false;
        layout_1.horizontalSpacing = 30;
        layout_1.verticalSpacing = 7;       
        payloadDefPanel.setLayout(layout_1);
        createListSide(payloadDefPanel);
        createDetailSide(payloadDefPanel);       
        treeViewer.setInput(ourWidget);
        // select the first item if there is one..
        if (treeViewer.getTree().getItemCount() > 0) {   
            TreeItem item = treeViewer.getTree().getItem(0);
            // Selecting here fires the tree listener hooked in createListSide, which fills the
            // detail side, so both sides must already exist at this point.
            treeViewer.setSelection(new StructuredSelection(item.getData()), true);
            enableButtons(item);
            treeViewer.expandToLevel(item.getData(), 1);
        } else {
            enableButtons(null);
        }
        // Clears the modified flag after the initial selection has loaded data into the bound
        // controls, so that opening the editor does not count as a change.
        payloadDefPanel.getDataNode().setModelModified(false);
        
        // disable the rest if we do not have a top level payload..
        if (ourEditor.getEditor().getWidget().getPayloadDef().size() > 0) {
            enableTypeDetails(true);
        } else {
            enableTypeDetails(false);
        }
    }   
    
    /**
     * Enables or disables every detail label and field together; updateDetailSide later re-enables
     * the type and default fields for each def.
     */
    private void enableTypeDetails(boolean toggle) {
        typeName.setEnabled(toggle);
        typeNameLabel.setEnabled(toggle);
        typeTypeCombo.setEnabled(toggle);
        typeTypeLabel.setEnabled(toggle);
        descLabel.setEnabled(toggle);
        desc.setEnabled(toggle);
        defaultLabel.setEnabled(toggle);
        defaultVal.setEnabled(toggle);
    }
    
    /**
     * Builds the left column: a bordered box holding the types tree, the up and down buttons
     * beside it, and a row with New Type, New Complex Type and Delete. The tree listeners are
     * hooked at the end, after the buttons exist, because enableButtons uses them.
     */
    private void createListSide(Composite parentForm) {
        Composite left = new Composite(parentForm, SWT.NONE);
        left.setLayoutData(new GridData(GridData.FILL, GridData.FILL,false, false));
        setBG(left);
        GridLayout layout_1 = new GridLayout(5, false);
        layout_1.marginHeight = 0;
        layout_1.marginWidth = 0;
        layout_1.horizontalSpacing = 10;
        left.setLayout(layout_1);

        Composite tpc = new Composite(left, SWT.BORDER);
        tpc.setLayout(new GridLayout(1, true));
        tpc.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, true, 4,5));
        setBG(tpc);
        Label l = new Label(tpc, SWT.NONE);
        setBG(l);
        l.setText(ResourceHandler.getString("WidgetPayloadDefArea.Types")); //$NON-NLS-1$
        l.setLayoutData(new GridData(GridData.BEGINNING, GridData.BEGINNING, false, false, 1, 1));
        
        CustomTree tree = new CustomTree(tpc, SWT.H_SCROLL, "typeTree"); //$NON-NLS-1$

		GridData treeGD=new GridData(GridData.FILL_BOTH);
		treeGD.grabExcessHorizontalSpace = true;
		treeGD.grabExcessVerticalSpace = true;
		treeGD.heightHint = 100;
		treeGD.widthHint = 300;
		tree.setLayoutData(treeGD);
        CustomTreeColumn column = new CustomTreeColumn(tree, 4, "typeCol"); //$NON-NLS-1$
        column.setWidthUnit(3);

        treeViewer = new TreeViewer(tree);
        treeViewer.setContentProvider(new PayloadTreeContentProvider(ourWidget));
        treeViewer.setLabelProvider(new PayloadTreeLabelProvider());
        
        treeViewer.setColumnProperties(nameProperty);
        // When the outer panel's data node is invalidated while it is positioned on the Widget,
        // the tree input is reset to that data node so the tree reloads from the model.
        payloadDefPanel.getDataNode().addDataNodeListener(new DataNodeAdapter() {
        	public void onInvalidate(DataNode dn) {
        		if(dn.getCurrentObject() instanceof Widget) {
        			treeViewer.setInput(dn);
        		}
        	}
        });
        
		//up
        moveUpButton = new CustomButton(left, SWT.PUSH | SWT.CENTER, "up.button.id"); //$NON-NLS-1$
        setBG(moveUpButton);   	
		GridData moveUpButtonGD = new GridData();
		moveUpButtonGD.verticalIndent = 10;
		moveUpButton.setLayoutData(moveUpButtonGD); 
		// SWT images hold native resources, so each button disposes its own icon when the button
		// itself is disposed.
		final Image moveUpButtonICON = Activator.getImageDescriptor(MOVEUP_IMG_PATH).createImage();
		moveUpButton.setImage(moveUpButtonICON);
		moveUpButton.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				moveUpButtonICON.dispose();
			}
		});
		
        moveUpButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // enableButtons disables this button on the first entry of a list, which keeps
                // index - 1 inside the list in moveNode.
                moveNode(true);
        }});

		//down
        moveDownButton = new CustomButton(left, SWT.PUSH | SWT.CENTER, "down.button.id"); //$NON-NLS-1$
        setBG(moveDownButton);

		GridData moveDownGD = new GridData();
		moveDownButton.setLayoutData(moveDownGD); 
		final Image moveDownButtonICON = Activator.getImageDescriptor(MOVEDOWN_IMG_PATH).createImage();
		moveDownButton.setImage(moveDownButtonICON);
		moveDownButton.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				moveDownButtonICON.dispose();
			}
		});
        moveDownButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                    moveNode(false);
        }});
        
        //new
        Composite buttonBox = new Composite(left, SWT.NONE);
        buttonBox.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 2, 1));
		GridLayout layoutLocal = new GridLayout(4, false);
		layoutLocal.marginWidth = 0;
		layoutLocal.marginHeight = 0;
        buttonBox.setLayout(layoutLocal);
        setBG(buttonBox);
        newTypeButton = new CustomButton(buttonBox, SWT.PUSH | SWT.CENTER, "custom.new.type.id"); //$NON-NLS-1$
        setBG(newTypeButton);
        newTypeButton.setLayoutData(new GridData());
        newTypeButton.setText(ResourceHandler.getString("WidgetPayloadDefArea.NewType")); //$NON-NLS-1$
        newTypeButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e){
                // Adding a simple type always leaves the detail fields enabled, including when the
                // list was empty and init had disabled them.
                addNewType(false);
                enableTypeDetails(true);
        }});
        newCollectionButton = new CustomButton(buttonBox, SWT.PUSH | SWT.CENTER, "custom.new.complex.type.id"); //$NON-NLS-1$
        setBG(newCollectionButton);
        newCollectionButton.setLayoutData(new GridData());
        newCollectionButton.setText(ResourceHandler.getString("WidgetPayloadDefArea.NewComplexType")); //$NON-NLS-1$
        newCollectionButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e){
                // A complex type gets its first child automatically; see addNewType.
                addNewType(true);
        }});

        deleteButton = new CustomButton(buttonBox, SWT.PUSH | SWT.CENTER, "custom.delete.type.id"); //$NON-NLS-1$
        setBG(deleteButton);
        deleteButton.setLayoutData(new GridData());
        deleteButton.setText(ResourceHandler.getString("WidgetPayloadDefArea.Delete")); //$NON-NLS-1$
        deleteButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e){
                // Takes the same path as pressing the Delete key in the tree.
                deleteSelectedTreeNode();
        }});
       
        // select the first item if there is one..
        if (treeViewer.getTree().getItemCount() > 0) {   
            TreeItem item = treeViewer.getTree().getItem(0);
            WidgetPayloadDef pd = (WidgetPayloadDef)item.getData();
            treeViewer.setSelection(new StructuredSelection(pd), true);
            enableButtons(item);
            treeViewer.expandToLevel(pd, 1);
        } else {
            enableButtons(null);
        }      
        // The listeners are hooked only after the initial selection above, so that selection does
        // not reach updateDetailSide from here.
        hookTreeListeners();
    }

    /**
     * Finds the list that holds pd: the widget's top-level list when its parent is the Widget,
     * otherwise the parent def's children; a null pd gives null.
     */
    private List<WidgetPayloadDef> getContainingList(WidgetPayloadDef pd) {
        
        if (pd==null) return null;
        
        Object parent = getParent(pd);
        if (parent instanceof Widget) {
            return ourWidget.getPayloadDef();
        }
        else {
            return ((WidgetPayloadDef) parent).getPayloadDefs();
        }
    }
    
	/**
	 * Resolves a def's parent by searching the whole tree from the widget for an entry with the
	 * same name. The result is the Widget for a top-level def, or the complex def whose children
	 * include it; entries are matched by name, not by object.
	 */
	public Object getParent( Object element) {
		if( element instanceof WidgetPayloadDef ) {
			WidgetPayloadDef subscriber = (WidgetPayloadDef) element;
			return findKidInList(ourEditor.getEditor().getWidget(), subscriber.getName());
		}
		return null;
	}
	
    /**
     * Depth-first search: for each entry in the parent's list (the widget's top-level list when
     * parent is not a WidgetPayloadDef) it returns parent if the entry has the name, otherwise it
     * descends into entries that have children. Example: with top-level A holding child B, a
     * search for B checks A, recurses into A, matches B there and returns A. Returns null when
     * nothing matches; names are compared case-sensitively.
     */
    public Object findKidInList(Object parent, String name){
        Object result = null;

        List<WidgetPayloadDef> list = null;
        
        if (parent instanceof WidgetPayloadDef) { 
            list = ((WidgetPayloadDef)parent).getPayloadDefs();
        }
        else {
            list = ourEditor.getEditor().getWidget().getPayloadDef();
        }
        
        int listSize = list.size();

        if(listSize > 0) {
            for (int i = 0; i < listSize; i++) {
                WidgetPayloadDef pd = list.get(i);
               
                // Both branches compare the name first; only entries that have children are
                // searched any further.
                if (pd.getPayloadDefs().isEmpty()) {
                    if (pd.getName().equals(name))
                        return parent;
                }
                else {
                    if (pd.getName().equals(name))
                        return parent;
                    
                    result = findKidInList(pd, name);
                    
                    if (result != null)
                        return result;
                }
            }
        }
        return null;
    }
    
    /*
     * returns the position in its containing list, -1 if it is not in a list
     */
    private int getListIndex(WidgetPayloadDef pd) {
        // The index comes from comparing with equals against the list found by getContainingList,
        // so the first equal entry decides it.
        List<WidgetPayloadDef> list = getContainingList(pd);
       
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).equals(pd))
                    return i;
            }
        }
        else 
            return -1;
        
        return -1;
    }
    
    private DCText getNameControl() {
        return typeName;
    }
    
    /**
     * Every control here uses the system list background color, so the whole area matches the
     * tree.
     */
    private void setBG(Control fc){
        fc.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
    }
    
    /**
     * Builds the right column: help label, name text, type combo, a stacked default-value editor
     * and description text. Each one is bound by attribute name to the def held by
     * rightContainer's data node.
     */
    private void createDetailSide(Composite parentForm) {
        rightContainer = new DCPanel(parentForm, SWT.NONE);
        GridData rcd = new GridData(SWT.FILL, SWT.FILL ,true, true,1,1);
        rcd.verticalIndent = -20;
        rightContainer.setLayoutData(rcd);
        setBG(rightContainer);
        
        rightContainer.setLayout(new GridLayout(2, false));
       
        detailHelpText = new Label(rightContainer, SWT.NONE);
        setBG(detailHelpText);
        detailHelpText.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false, 2, 1));
        detailHelpText.setText(detailHelp); 

        typeNameLabel = new Label(rightContainer, SWT.NONE);
        typeNameLabel.setText(ResourceHandler.getString("WidgetPayloadDefArea.Name")); //$NON-NLS-1$
        
        GridData gd = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false,1,1);
        typeNameLabel.setLayoutData(gd);
        setBG(typeNameLabel);
        
        typeName = new DCText(rightContainer, SWT.BORDER);
        // The binding to the def's name attribute takes effect through the data node that
        // updateDetailSide sets up.
        typeName.setAttributeName("name"); //$NON-NLS-1$
        typeName.addModifyListener(new ModifyListener(){
            public void modifyText(ModifyEvent e) {
                // Ignored while updateDetailSide is pushing model values into the field.
                if (!bIsSelectUpdating) {
                    WidgetPayloadDef selected = null;
                    // After a rejected name the tree selection may not be the def being edited, so
                    // the rename goes to _lastSelected and the flag is cleared for the next edit.
                    if (!bIsValidationError)
                        selected = getSelectedTreeNode();
                    else {
                        selected = _lastSelected;
                        bIsValidationError = false;
                    }
            
                    if(selected instanceof WidgetPayloadDef) {
                        WidgetPayloadDef modPayload = selected;
                        if (modPayload != null) {
                            // The name is written straight to the model on each change; then the
                            // tree label is updated, refreshPayloadCombo runs and the editor is
                            // marked dirty.
                            modPayload.setName(getNameControl().getText());
                            //jface tree markDirty
                            treeViewer.update(modPayload, nameProperty);
                            //currently "reload" payload combo on our customs page
                            refreshPayloadCombo();
                            makeEditorDirty();
                        }
                    }
                }
            
            }
        });
        typeName.setCols(35);
        typeName.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING,false, false,1,1));
        typeName.setValidator(new TypeNameValidator());
        
        typeTypeLabel = new Label(rightContainer, SWT.NONE);
        typeTypeLabel.setText(ResourceHandler.getString("WidgetPayloadDefArea.Type")); //$NON-NLS-1$
        typeTypeLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING ,false,false,1,1));
        setBG(typeTypeLabel);
        
        typeTypeCombo = new DCComboBox(rightContainer, SWT.READ_ONLY);
        typeTypeCombo.setAttributeName("dataType"); //$NON-NLS-1$
        typeTypeCombo.setCols(35);
        typeTypeCombo.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING ,false , false,1,1));
        // Combo indexes and lookup codes both run from 0 to 3 (String, Number, Boolean, JSON), so
        // an index can be passed directly to getValidator and selectControlType.
        typeTypeCombo.setLookup(getTypeLookup());
        // Number validation combines a non-negative decimal check that refuses the letters d and f
        // with a LengthValidator built with the bounds 0 and 7.
        mv = new MultiValidator();
        mv.add(new NumberOnlyValidator(new Double(0),null));
        mv.add(new LengthValidator(0,7));

        typeTypeCombo.addSelectionListener(new SelectionAdapter() {
        @Override
        public void widgetSelected(SelectionEvent e) { 
        int selected = typeTypeCombo.getSelectionIndex();
        selectControlType(selected);
        WidgetPayloadDef selectedPL = null;
            selectedPL = getSelectedTreeNode();
            if(selectedPL instanceof WidgetPayloadDef) {
                WidgetPayloadDef modPayload = selectedPL;
                if (modPayload != null) {
                	// The next call writes the lookup's code for this index; with this lookup the
                	// code equals the index, so both calls store the same value.
                	modPayload.setDataType(selected);
                 	modPayload.setDataType(Integer.parseInt(getTypeLookup().getCode(selected)));
                 	// Clearing the default drops a value that may not suit the new type, such as
                 	// "abc" after a switch to Number, before the new type's validator is
                 	// installed.
                 	defaultVal.setText("");
                    defaultVal.setValidator(getValidator(selected));
                    makeEditorDirty();
                }
            }
        }});
        
        defaultLabel = new Label(rightContainer, SWT.NONE);
        setBG(defaultLabel);
        defaultLabel.setText(ResourceHandler.getString("WidgetPayloadDefArea.Defaultvalue")); //$NON-NLS-1$
        defaultLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING ,false,false,1,1));
        
        // Both default editors share one grid cell; StackLayout shows only its topControl, which
        // selectControlType chooses.
        variableArea = new Composite(rightContainer , SWT.NONE);
        GridData gdVar = new GridData(SWT.FILL, SWT.BEGINNING ,false,false,1,1);
        variableArea.setLayoutData(gdVar);
        stacker = new StackLayout();
        variableArea.setLayout(stacker);

        defaultVal = new DCText(variableArea, SWT.BORDER);
        defaultVal.setAttributeName("defaultValue"); //$NON-NLS-1$
        defaultVal.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING ,false, false,1,1));

        parambcDefault = new DCComboBox(variableArea, SWT.READ_ONLY|SWT.BORDER);
		parambcDefault.setLookup(getBooleanTypeLookup());
		parambcDefault.setAttributeName("defaultValue"); //$NON-NLS-1$
        parambcDefault.setLayoutData(gdVar);

		// The first editor shown follows the first top-level def: Boolean (code 2) shows the
		// true/false combo, while any other type or an empty list shows the text field.
		List topDef = ourEditor.getEditor().getWidget().getPayloadDef();
		if(topDef.size() > 0){
			if(((WidgetPayloadDef)topDef.get(0)).getDataType() == 2){
				selectControlType(2);
			}else{
				selectControlType(0);
			}
		}else{
			selectControlType(0);
		}

        defaultVal.addModifyListener(new ModifyListener(){
            public void modifyText(ModifyEvent e) {
            	// The validator is reset from the combo's current index on every edit, so it
            	// follows type changes made through the combo.
            	defaultVal.setValidator(getValidator(typeTypeCombo.getSelectionIndex()));
                if (!bIsSelectUpdating) {
                    makeEditorDirty();
                }
            }
        });
        
        descLabel = new Label(rightContainer, SWT.NONE);
        setBG(descLabel);
        descLabel.setText(ResourceHandler.getString("WidgetPayloadDefArea.Description")); //$NON-NLS-1$
        descLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING ,false, false,1,1));
        
        desc = new DCText(rightContainer, SWT.BORDER);
        desc.setAttributeName("description"); //$NON-NLS-1$
        desc.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING ,false, false,1,1));
        desc.addModifyListener(new ModifyListener(){
            public void modifyText(ModifyEvent e) {
                if (!bIsSelectUpdating) {
                    makeEditorDirty();
                }
            }
        });
    }
    
    /**
     * Starts from a base label and, while that name clashes anywhere under typeList, tries the
     * numbered form with 1, 2, 3 and so on. For example, if the base and the form for 1 are both
     * taken, the result uses 2; the loop ends at the first free name.
     */
    private String getUniqueTypeName(List<WidgetPayloadDef> typeList) {
        String base = ResourceHandler.getString("WidgetPayloadDefArea.Type.1"); //$NON-NLS-1$
        String result = base;
        int i = 1;
        
        while(!isTypeUnique(typeList, result)) {
            result = StringUtil.format(ResourceHandler.getString("WidgetPayloadDefArea.Type0"), new Object[]{String.valueOf(i)}); //$NON-NLS-1$
            i++;
        } 
        
        return result;
    }
    
    private boolean isTypeUnique(List<WidgetPayloadDef> typeList, String newName) {
        
        return isTypeUnique(typeList, newName, null);
    }
    
    /**
     * Searches typeList case-insensitively and recurses into the children of every complex entry.
     * self and its children are skipped only at the top level, because the recursive call passes
     * no self.
     */
    private boolean isTypeUnique(List<WidgetPayloadDef> typeList, String newName, WidgetPayloadDef self) {
        
        for (int i = 0; i < typeList.size(); i++) {
            WidgetPayloadDef pd = typeList.get(i);
               
            // only compare names if not named self.
            if (self == null || !self.equals(pd)) {
            
                if (pd.getName().equalsIgnoreCase(newName))
                    return false; // bail early
                
                if (isComplexType(pd)) {
                     if (!isTypeUnique(pd.getPayloadDefs(), newName))
                         return false;
                 }
            } 
        }
        return true;
    }
    
   /**
    * Shows or hides every detail label and field together.
    */
   private void setDetailVisibility(boolean fOption) {
        typeTypeLabel.setVisible(fOption);
        typeNameLabel.setVisible(fOption);
        getNameControl().setVisible(fOption);
        typeTypeCombo.setVisible(fOption);
        defaultLabel.setVisible(fOption);
        defaultVal.setVisible(fOption);
        desc.setVisible(fOption);
        descLabel.setVisible(fOption);
    }
    
    /**
     * Rebinds the detail side to the selection: a TreeItem is unwrapped to its data, the Widget or
     * null clears and disables the fields, and a def is loaded into the bound controls.
     */
    private void updateDetailSide(Object selected) {
        if (selected instanceof TreeItem) {
            selected = ((TreeItem)selected).getData();
        }
        
        // The root and an empty selection have nothing to edit, so the name and type fields are
        // cleared and disabled.
        if (selected instanceof Widget || selected == null) {
            enableTypeDetails(false);
            typeName.setText(""); //$NON-NLS-1$
            typeTypeCombo.setValue(""); //$NON-NLS-1$
            rightContainer.layout();
        } else {
            // Guards the modify listeners for the rest of this branch, so loading values neither
            // renames the def nor marks the editor dirty.
            bIsSelectUpdating = true;
            setDetailVisibility(true);
            detailHelpText.setText(""); //$NON-NLS-1$
            
            WidgetPayloadDef pd = (WidgetPayloadDef)selected;

            try {
                SingleCollection sc = null;
                // The class definition is resolved once from the editor's bean loader, using the
                // first def loaded; later defs reuse it.
                if (rightContainer.getDataNode().getClassDef() == null) {
                    IClassDef classDef =  ourEditor.getEditor().getBeanLoader().getClassOf(pd);
                    rightContainer.getDataNode().setClassDef(classDef);
                }

                // The existing SingleCollection is reused by replacing its only element; a new one
                // is created only the first time.
                if (rightContainer.getDataNode().getDataProvider() != null) {
                    sc = (SingleCollection)rightContainer.getDataNode().getDataProvider();
                    sc.set(0, pd, null);
                } else { 
                    sc = new SingleCollection(pd);
                }
                
                rightContainer.getDataNode().setDataProvider(sc);
                // Positioning on row 0 and invalidating the outer node makes every bound control
                // reread its attribute from pd.
                payloadDefPanel.getDataNode().setCurrentRow(0, null);
                payloadDefPanel.getDataNode().notifyInvalidate(null);
                int type = pd.getDataType();
                defaultVal.setValidator(getValidator(type));

                // An empty default leaves the text field as the data binding filled it.
                if(!StringUtil.isEmpty(pd.getDefaultValue())){
                	defaultVal.setText(pd.getDefaultValue());
                }
                // Boolean defs (code 2) edit their default in the true/false combo, all others in
                // the text field.
                if (type == 2){
                	selectControlType(2);
                }else{
                	selectControlType(0);
                }
            } catch (NodeException e1) {
                // If binding fails the stack trace is printed, and the enabled states below are
                // still applied.
                e1.printStackTrace();
            }
            if (pd != null) {
                // For a complex type the type and default fields are disabled; the name label is
                // enabled for every def.
                boolean complexType = isComplexType(pd);
                typeTypeLabel.setEnabled(!complexType);
                typeNameLabel.setEnabled(true); 
                typeTypeCombo.setEnabled(!complexType);    
                defaultLabel.setEnabled(!complexType);
                defaultVal.setEnabled(!complexType);
            }
            else {
                typeTypeLabel.setEnabled(false);
                typeNameLabel.setEnabled(false); 
                typeTypeCombo.setEnabled(false);
            }
            bIsSelectUpdating = false;
        }
    }
    
    /**
     * Inserts a new def whose name is unique across the whole tree, and for a complex type also
     * adds a first child. The def goes right after the selected def in its list, or becomes the
     * last child when a simple type is added while a complex def is selected, or goes at the end
     * of the top-level list when nothing is selected.
     */
    private void addNewType(boolean complex) {
        makeEditorDirty();
        // if a payload is selected the new one is added next to it
        WidgetPayloadDef selectedPL = getSelectedTreeNode();
        WidgetPayloadDef selectedPayload = null;
        List<WidgetPayloadDef> targetList = null;
        int newIndex = -1;

        WidgetPayloadDef wrootTwo = new WidgetPayloadDef("foo"); //$NON-NLS-1$
        final WidgetPayloadDef wpayloadDef = wrootTwo;
        // Uniqueness is checked against the top-level list, which isTypeUnique searches
        // recursively.
        wrootTwo.setName(getUniqueTypeName(ourWidget.getPayloadDef()));
        
        if (selectedPL != null && selectedPL instanceof WidgetPayloadDef) {
            selectedPayload = selectedPL;
            targetList = getContainingList(selectedPayload);
            // Example: selecting the def at index 2 of a five-entry list gives 3, so the new def
            // lands just after it; selecting the last def (index 4) gives 5, which is not below
            // the size, so the new def is appended, which is still just after it.
            newIndex = getListIndex(selectedPayload) + 1;
        }

        if (selectedPayload != null) {
            // if the new payload is a simple type and the selected payload is a complex type
            // then we add it at the end of the children list instead of into the containing list

            if (!complex && isComplexType(selectedPayload)) {
                selectedPayload.getPayloadDefs().add(wrootTwo);
            }
            else {
            // add self at index, if possible
                if (newIndex >= 0 && newIndex < targetList.size())
                   targetList.add(newIndex, wrootTwo);
                else 
                    targetList.add(wrootTwo);
            }
        } else {
            ourWidget.getPayloadDef().add(wrootTwo);
        }

        // if adding a complex type then add a child element
        if (complex) {
            // The parent is already in the tree when the child's name is chosen, so the child
            // never takes the parent's name.
            WidgetPayloadDef addPayload = new WidgetPayloadDef("Payload"); //$NON-NLS-1$
            addPayload.setName(getUniqueTypeName(ourWidget.getPayloadDef()));
            wrootTwo.getPayloadDefs().add(addPayload);   
        }
        
        if (wpayloadDef != null) {
            // Refreshing first gives the new node a tree item before it is expanded and selected;
            // selecting it moves the detail side onto it.
            treeViewer.refresh();
            // expand node
            if (complex && selectedPL != null)
                treeViewer.expandToLevel(wpayloadDef, 1);
        
            treeViewer.setSelection(new StructuredSelection(wpayloadDef), true);
        }
    
        // mark for model node creation
        typeTypeCombo.getDataNode().notifyInvalidate(null);
        // Invalidating the data nodes makes the bound controls reload after the model change.
        ourEditor.getDataNode().notifyInvalidate(null);
        refreshPayloadCombo();
    }
    
    /**
     * Hooks the post-selection listener that keeps the buttons and the detail side in step with
     * the tree, and the Delete key handler.
     */
    private void hookTreeListeners() {
         treeViewer.addPostSelectionChangedListener(new ISelectionChangedListener() {
             @Override
             public void selectionChanged(SelectionChangedEvent event) {
                StructuredSelection s = (StructuredSelection) event.getSelection();
                Tree tree = treeViewer.getTree();
                TreeItem[] selection = tree.getSelection();

                // This area handles one selected def at a time, and every handler here assumes a
                // single selection.
                if (selection.length > 1)
                    throw new IllegalStateException("Tree must be single selection"); //$NON-NLS-1$
                 
                
                // While a name error is pending, _lastSelected keeps the def whose name was being
                // edited.
                if (!bIsValidationError) {
                    _lastSelected = getSelectedTreeNode();
                }
                      
                enableButtons( selection.length == 0 ? null : selection[0]);
               
                if ( selection.length > 0 ) {
                    updateDetailSide(selection[0]);
            }
             else {
                 // With no tree item selected, the viewer's first element is used; it is null for
                 // an empty selection, which clears the detail side.
                 updateDetailSide(s.getFirstElement());
             }
         }});
         
         treeViewer.getTree().addKeyListener( new KeyListener() {
             public void keyPressed(KeyEvent e) {
                 // Only the plain Delete key counts; with Shift, Ctrl or another modifier held
                 // nothing happens.
                 if (e.stateMask == 0 && e.character == SWT.DEL) {
                     deleteSelectedTreeNode();
                 }
             }

             public void keyReleased(KeyEvent e) {
           }});
    }

    /**
     * Returns the first element of the viewer selection cast to WidgetPayloadDef, or null when the
     * selection is empty.
     */
    private WidgetPayloadDef getSelectedTreeNode() {
        IStructuredSelection selection = (IStructuredSelection)treeViewer.getSelection();
        
        if (selection != null) {
            return (WidgetPayloadDef)selection.getFirstElement();
        }
        else return null;
    }

    /**
     * Removes the selected def from its containing list and moves the selection to a neighbour so
     * the user keeps their place. The editor is marked dirty and the payload combo refreshed even
     * when nothing is selected.
     */
    private void deleteSelectedTreeNode() {
        makeEditorDirty();
        WidgetPayloadDef selected = getSelectedTreeNode();

        if (selected != null) {       
            Tree tree = treeViewer.getTree();
            if (tree.getSelectionCount() > 1)
                throw new IllegalStateException();    
            
            TreeItem[] selection = tree.getSelection();
            
            Object parent = getParent(selected);
            List<WidgetPayloadDef> list = getContainingList(selected);
            // Neighbour choice for the list [A, B, C]: deleting B selects C and deleting C selects
            // B. Deleting the only child of a complex def selects that parent, and deleting the
            // only top-level def leaves nothing selected.
            WidgetPayloadDef nextSelect= null;
            
            // get the next node to select so that we have some screen continuity
            int index = getListIndex(selected);
            
            // this could be the last node in the list so check it if is < size-1
           if (index < list.size() - 1) 
                nextSelect = list.get(index + 1);
            else if (index > 0) 
                nextSelect = list.get(index - 1);
            else {
                // deleting the last node in the complex payload so select the complex payload
                if (parent instanceof Widget) {
                    nextSelect = null;
                    if (index == -1)
                        index = 0;
                }
                else {
                    // After the removal this parent has no children, so isComplexType treats it as
                    // a simple type again.
                    nextSelect = (WidgetPayloadDef)parent;
                }
           }
           list.remove(index);

           if (nextSelect != null) {
                treeViewer.setSelection(new StructuredSelection(nextSelect), true);
            }
           
            treeViewer.refresh();
            // Resets the outer panel's data and invalidates the editor's node so the bound
            // controls reload from the changed model.
            payloadDefPanel.getDataNode().resetData();
            ourEditor.getDataNode().notifyInvalidate(null);
 
            TreeItem[] items = tree.getSelection();
            if (items.length > 0)
                enableButtons(items[0]);       
         }
        refreshPayloadCombo();
    }
      
    /**
     * Sets the buttons for the given item. Nothing selected disables delete and both moves; the
     * Widget root allows only the two new-type buttons; a def enables delete, and up or down only
     * when it has a neighbour on that side in its list.
     */
    private void enableButtons(TreeItem item) {
        if (item == null) {
            deleteButton.setEnabled(false);
            moveUpButton.setEnabled(false);
            moveDownButton.setEnabled(false);
            return;
        } else if (item.getData() instanceof Widget) {
            deleteButton.setEnabled(false);
            moveUpButton.setEnabled(false);
            moveDownButton.setEnabled(false);
            if (newCollectionButton != null && !newCollectionButton.isDisposed())
                newCollectionButton.setEnabled(true);
            newTypeButton.setEnabled(true);
            return;
        }
        else {
            deleteButton.setEnabled(true);
        }

        int index = getListIndex((WidgetPayloadDef)item.getData());
        List<WidgetPayloadDef> list = getContainingList((WidgetPayloadDef)item.getData());
        
        // Example in a three-entry list: index 0 disables up, index 2 disables down and index 1
        // enables both; a single entry disables both.
        if( index <= 0 ) {
            moveUpButton.setEnabled(false);
        } else {
            moveUpButton.setEnabled(true);
        }
        if(list != null) {
            if ( index == (list.size() - 1)) {    
                moveDownButton.setEnabled(false);
            } else {
                moveDownButton.setEnabled(true);
            }
        }

        if (item != null && newCollectionButton != null && !newCollectionButton.isDisposed())
            newCollectionButton.setEnabled(true);    
    }
    
    /**
     * A def counts as complex only while it has at least one child, so a complex def whose
     * children are all removed counts as simple for enabling and for uniqueness checks.
     */
    private boolean isComplexType(WidgetPayloadDef pd) {
        if (pd instanceof WidgetPayloadDef) {
             if (pd.getPayloadDefs() != null && pd.getPayloadDefs().size() > 0)
                 return true;
        }
        return false;
    }
    
    /**
     * Moves the selected def one place by removing it and reinserting it one position earlier or
     * later in the same list. enableButtons disables the move buttons at the ends of the list,
     * which keeps index - 1 and index + 1 in range here.
     */
    private void moveNode(boolean up) {
        makeEditorDirty();
        if (treeViewer.getTree().getSelectionCount() > 1)
            throw new IllegalStateException();
        
        WidgetPayloadDef selected = (WidgetPayloadDef)treeViewer.getTree().getSelection()[0].getData();
        
        List<WidgetPayloadDef> list = getContainingList(selected);
        int index = getListIndex(selected);
        if (up) {
            list.remove(index);
            list.add(index - 1, selected);
        }
        else {
            list.remove(index);
            list.add(index + 1, selected);
        }
        // The same object stays selected, so after the refresh the buttons are recomputed for its
        // new position.
        treeViewer.refresh();
        enableButtons(treeViewer.getTree().getSelection()[0]);
    }
    
    /**
     * Does nothing when no editor was given.
     */
    private void makeEditorDirty() {
        if (ourEditor != null) 
            ourEditor.getEditor().setDirty();
    }
    
    /**
     * Codes 0 to 3 pair with the String, Number, Boolean and JSON labels; elsewhere in this class
     * code 2 selects the Boolean editor and validator.
     */
    private IntegerLookup getTypeLookup() {
        int[] codes = new int[]{ 0, 1, 2, 3 };
        String[] labels = new String[] {ResourceHandler.getString("WidgetPayloadDefArea.String"), ResourceHandler.getString("WidgetPayloadDefArea.Number"), ResourceHandler.getString("WidgetPayloadDefArea.Boolean"), ResourceHandler.getString("WidgetPayloadDefArea.JSON") };//$NON-NLS-1$ $NON-NLS-2$ $NON-NLS-3$
        return new IntegerLookup(codes, labels);
    }
    
    /**
     * Reloads the type combo with the payload lookup of the customs page.
     */
 
    public void refreshPayloadCombo() {
       // Runs after each rename, add and delete in this area.
       typeTypeCombo.lookupChanged(ourEditor.getEditor().getPage().getWidgetCustomsPage().getPayloadLookup());
    }
    
    /**
     * Maps a type code to the default-value validator. 0 (String) allows letters, digits, space
     * and the symbols in the pattern; 1 (Number) uses mv; 2 (Boolean) uses BooleanValidator; any
     * other code, JSON included, uses the plain StringValidator.
     */
    private IValidator getValidator(int selected) {
    	if(selected == 0){
    		IValidator stringValidator = new StringValidator("[a-zA-Z0-9/!#$&+_ ^-]*"); //$NON-NLS-1$
    		return stringValidator;
    	}else if(selected == 1){
    		return mv;
    	}else if(selected == 2){
            return BooleanValidator.instance;
        }else{
    		return StringValidator.instance;
    	}

    }

    /**
     * The codes are the strings true and false, which the Boolean combo writes to defaultValue;
     * the labels are localized.
     */
    private StringLookup getBooleanTypeLookup() {
        String[] codes = new String[] {"true", "false"}; //$NON-NLS-1$, //$NON-NLS-2$
        String[] labels = new String[] {ResourceHandler.getString("WidgetPayloadDefArea.true"), ResourceHandler.getString("WidgetPayloadDefArea.false")};//$NON-NLS-1$ $NON-NLS-2$ 
        return new StringLookup(codes, labels);
    }

	/**
	 * Code 2 (Boolean) puts the true/false combo on top of the stack and every other code puts the
	 * text field there; StackLayout needs the relayout before it shows the new top control.
	 */
	private void selectControlType(int selected){
		if(selected == 2){
			stacker.topControl = parambcDefault;
		}else{
			stacker.topControl = defaultVal;
		}
		variableArea.layout();
	}

}
