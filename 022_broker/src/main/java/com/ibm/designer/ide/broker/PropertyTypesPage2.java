/*
 * Provides an editor page for the types and type namespaces of a property broker model. A tree
 * viewer lists the types. Selecting a node loads that IPBType into the detail panel's data node,
 * so the name, type and namespace controls edit it directly. Buttons add, import, delete and
 * reorder types inside their containing EMF list. A second section edits namespace prefixes and
 * names, each checked for uniqueness. The page is an EMF Adapter on the root model and on each
 * namespace it visits, so notifyChanged can carry namespace removals and renames into the types
 * that use them; pbInfo stays null until initProject runs, and most editing methods dereference
 * it.
 */
package com.ibm.designer.ide.broker;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.DataNodeAdapter;
import com.ibm.commons.iloader.node.IClassDef;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.collections.SingleCollection;
import com.ibm.commons.iloader.node.validators.IValidator;
import com.ibm.commons.iloader.node.validators.XmlNameValidator;
import com.ibm.commons.iloader.node.validators.support.Message;
import com.ibm.commons.iloader.node.validators.support.Messages;
import com.ibm.commons.swt.controls.custom.CustomTree;
import com.ibm.commons.swt.controls.custom.CustomTreeColumn;
import com.ibm.commons.swt.data.controls.DCComboBox;
import com.ibm.commons.swt.data.controls.DCCommandButton;
import com.ibm.commons.swt.data.controls.DCNavListBox;
import com.ibm.commons.swt.data.controls.DCPanel;
import com.ibm.commons.swt.data.controls.DCText;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.commons.xml.XMLChar;
import com.ibm.designer.wk.ide.resources.model.IPBNamespace;
import com.ibm.designer.wk.ide.resources.model.IPBType;
import com.ibm.designer.wk.ide.resources.model.IPropertyBrokerInfo;
import com.ibm.designer.wk.ide.resources.model.ModelFactory;
import com.ibm.designer.wk.ide.resources.model.impl.IPBNamespaceImpl;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Iterator;

import org.eclipse.core.runtime.IPath;
import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.part.FileEditorInput;

/**
 * Extends Composite so the editor can embed it, and implements Adapter so it can be put in
 * eAdapters lists; getTarget and setTarget only hold the notifier last handed over.
 */
public class PropertyTypesPage2 extends Composite implements Adapter {
	private FormToolkit toolkit = null;
	/**
	 * Single column property for the tree viewer, matching the one name column created in
	 * createTypeSide.
	 */
	private static final String[] nameProperty = {"name"};
    private Label typeNameLabel = null; 
    private Label typeTypeLabel = null;
    private Label nsLabel = null;
    private DCComboBox typeTypeCombo = null;
    private Button newTypeButton, newCollectionButton, importTypesButton, deleteButton, moveUpButton,moveDownButton;

	private TreeViewer treeViewer;        
	private IPropertyBrokerInfo pbInfo = null;
    private DCPanel typesPanel = null;
    private DCPanel rightContainer = null;       
    private DCPanel nsComp = null;
    private DCText typeName = null;
    private Label detailHelpText = null;
    private final String detailHelp = "";
    private BrokerEditorPage ourEditor = null;     
    private DCComboBox nsCombo = null;    
    private Section rightSide = null;
    private Section nsSection = null;
	/**
	 * When true, createTypeSide creates no complex-type button, enableButtons skips that button
	 * because it stays null, and the empty-detail help text omits complex types.
	 */
	private boolean isDominoDesigner = false;
    /**
     * Raised by updateDetailSide while it rebinds the detail controls, so the modify listeners on
     * typeName and nsCombo neither refresh the tree, dirty the editor nor rewrite the prefix
     * during a programmatic fill.
     */
    private boolean bIsSelectUpdating = false;
    
    private Label prefixLabel = null, nstLabel = null;
    private DCText prefixBox = null,  nsBox = null;
    private DCNavListBox nsList = null;   
    
    /**
     * Notifier received through setTarget; nothing else in this class reads it besides getTarget.
     */
    private Notifier target = null;
    /**
     * Lets the anonymous listeners add and remove this page as an adapter, where a bare this would
     * refer to the listener.
     */
    private PropertyTypesPage2 ourThis = null;
    /**
     * Validator attached to the type name field; it adds empty-name and same-name-same-namespace
     * checks in front of the XML name rules of its superclass.
     */
    private class TypeNameValidator extends XmlNameValidator {    	
    	public boolean isBeingValid(String object) {
    		// Keystroke-level check is delegated to the shared XmlNameValidator instance.
    		return XmlNameValidator.instance.isBeingValid(object);
		}		
    	
		/**
		 * Scans only top-level types (pbInfo.getTypes()), not children of complex types,
		 * collecting every type whose name matches ignoring case. The check fails when two of
		 * those matches share a namespace. For example, "Addr" and "addr" both without namespace
		 * fail, while the same two names under different namespaces pass on to the XML name check.
		 */
		public boolean isValid(String object, Messages messages) {
			if (StringUtil.isEmpty(object)) {
				messages.add(new Message(2, ComponentBrokerEditor.NAME_CANNOT_BE_EMPTY));
				return false;
			}
			
			// If there are two types with the same name, then confirm that they have unique namespaces
			IPBType[] types = (IPBType[]) pbInfo.getTypes().toArray(new IPBType[0]);
			// Sized to the full type count, since at worst every type matches the name.
			IPBType[] matches = new IPBType[types.length];
			int matchCount = 0;
			
			for (int i=0; i<types.length; i++) {
				if (types[i].getName().equalsIgnoreCase(object)) {
					matches[matchCount++] = types[i];
				}
			}        	
			
			// Compares every pair of matches once: i runs to the next-to-last match and j over the
			// ones after it, so three matches give the pairs (0,1), (0,2) and (1,2).
			if (matchCount > 1) {
				for (int i=0; i<matchCount-1; i++) {
					for (int j=i+1; j<matchCount; j++) {
						// A pair clashes when both namespaces are empty, or when the first is
						// non-empty and equals the second ignoring case; an empty first namespace
						// paired with a non-empty second never clashes.
						if ((StringUtil.isEmpty(matches[i].getNamespace()) && StringUtil.isEmpty(matches[j].getNamespace())) ||
								(!StringUtil.isEmpty(matches[i].getNamespace()) &&
										matches[i].getNamespace().equalsIgnoreCase(matches[j].getNamespace()))) {
							messages.add(new Message(2, ResourceHandler.getString("PropertyTypesPage2.Typenameisnotunique")));
							return false;
						}
					}
				}
			}
			
	    	return super.isValid(object, messages);
		}
		/**
		 * See if name type is unique
		 * @param typeList
		 * @param validateName
		 * @param typeToExclude
		 * @param nsToExclude
		 */
		private boolean isTypeUnique(EList typeList, String validateName, IPBType typeToExclude, String nsToExclude) {
			// Walks the list skipping typeToExclude. It reports a clash for an equal name when
			// both the existing namespace and nsToExclude are null, or for any existing type whose
			// namespace equals nsToExclude ignoring case, whatever its name.
			IPBType existingType = null;
			for (int i=0; i<typeList.size(); i++) {
				existingType = (IPBType)typeList.get(i);
				if (typeToExclude != null && typeToExclude.equals(existingType)) {
					continue; // -- Skip this type, it's excluded				
				}
				if ((existingType.getName().equalsIgnoreCase(validateName) && existingType.getNamespace() == null && nsToExclude == null) ||
						(existingType.getNamespace() != null && existingType.getNamespace().equalsIgnoreCase(nsToExclude))) {
					return false;
				}
				if (isComplexType(existingType)) {				
					// Children of complex types are checked by name alone through the two-argument
					// form, without exclusions.
					if (!isTypeUnique(existingType.getChildTypes(), validateName)) {
						return false;
					}
				}
			}
			return true;
		}
	  	private boolean isTypeUnique(EList typeList, String validateName, IPBType typeToExclude) {
	    	IPBType existingType = null;
	    	for (int i=0; i<typeList.size(); i++) {
	    		existingType = (IPBType)typeList.get(i);
	    		if (typeToExclude != null && typeToExclude.equals(existingType)) {
	    			continue; // -- Skip this type, it's excluded				
				}
	    		// Case-insensitive name comparison, so "Item" and "ITEM" count as the same name.
	    		if (existingType.getName().equalsIgnoreCase(validateName)) {
	    			return false;
	    		}
	    		if (isComplexType(existingType)) {				
	    			if (!isTypeUnique(existingType.getChildTypes(), validateName)) {
	    				return false;
	    			}
	    		}
	    	}
	    	return true;
	    }	    	    
	  	private boolean isTypeUnique(EList typeList, String validateName) {
	  		return isTypeUnique(typeList, validateName, null);
	    }	    
	}    
    
    
    /**
     * Builds the whole widget tree through initialize, then lets UIUtils adjust the returned
     * scrolled form. No model is bound yet; initProject has to be called before the page can edit
     * anything.
     */
    public PropertyTypesPage2(Composite parent, FormToolkit toolkit, BrokerEditorPage ourEditor, boolean isDD) {
		super(parent, SWT.NONE);
		this.toolkit = toolkit;
		setBG(this);
		this.ourEditor = ourEditor;
		ourThis = this;		
		isDominoDesigner = isDD;
		UIUtils.checkForScrolledComposite(initialize());
		// On disposal this page is removed from the adapter list of every namespace it was added
		// to, so those namespaces stop notifying a disposed widget.
		addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {				
				if (pbInfo != null &&
					pbInfo != null &&
					pbInfo.getTypeNamespaces() != null){	
					for (int i=0;i<pbInfo.getTypeNamespaces().size();i++) {						
						IPBNamespace ns = (IPBNamespace)pbInfo.getTypeNamespaces().get(i);
						if (ns.eAdapters() != null && ns.eAdapters().contains(ourThis)) {
							ns.eAdapters().remove(ourThis);
						}
					}
				} else {
					// Nothing to detach when initProject never ran or the model has no namespace
					// list.
					return; // -- they have no namespaces at all
				}
			}
		});


	}
	
    /**
     * Lays out a borderless scrolled form whose body is a two-column grid. The body holds the
     * header, then the types panel spanning both columns with the tree beside the details, then
     * the namespace and help sections side by side. Returns the form so the constructor can hand
     * it to UIUtils.
     */
    private ScrolledForm initialize() {        
		GridLayout layout = new GridLayout(1, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		setLayout(layout);
		setBG(this);
		ScrolledForm form = toolkit.createScrolledForm(this);
		form.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
		Composite page = form.getBody();
		
		setBG(page);		
		GridLayout pageLayout = new GridLayout();
		pageLayout.numColumns = 2;
		pageLayout.makeColumnsEqualWidth = false;
		pageLayout.horizontalSpacing = 30;
		pageLayout.verticalSpacing = 7; 
		pageLayout.marginWidth = 14;
		pageLayout.marginHeight = 14;
		page.setLayout(pageLayout);
		
		CLabel topLabel = new CLabel(page, SWT.NONE);
		topLabel.setText(ResourceHandler.getString("PropertyTypesPage2.Types"));		
		setBG(topLabel);
		topLabel.setFont(JFaceResources.getHeaderFont()); 	
        GridData topLabelData = new GridData();
        topLabelData.grabExcessHorizontalSpace = true;
        topLabelData.horizontalSpan = 3;
		topLabel.setLayoutData(topLabelData);
		
		// The types panel holds the type tree and the type details
		typesPanel = new DCPanel(page, SWT.NONE);
		setBG(typesPanel);
		typesPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
		// Binds this panel's data node to the "types" property; initProject later reads the owning
		// model back from that data node's provider.
		typesPanel.setParentPropertyName("types");
		GridLayout tlayout = new GridLayout(2, false);
		tlayout.horizontalSpacing = 30;
		typesPanel.setLayout(tlayout);
		
		// Both sides need typesPanel to exist first: the tree side adds a listener to its data
		// node, and both sides are created inside it.
		createTypeSide(typesPanel);
		createDetailSide(typesPanel);
		
		createNSSection(page);
		createHelpSection(page);
        return form;

	}
    

    /**
     * Help text
     * @param parent
     */
    public void createHelpSection(Composite parent) {
		rightSide = toolkit.createSection(parent, Section.SHORT_TITLE_BAR);
		GridData gd = new GridData(SWT.BEGINNING, SWT.BEGINNING, true, false);		
		rightSide.setLayoutData(gd);
		rightSide.setText(ResourceHandler.getString("PropertyTypesPage2.Help"));
		GridLayout gl = new GridLayout(1, true);
		rightSide.setLayout(gl);
		
		Composite helpComp = new Composite(rightSide, SWT.BORDER);			
		helpComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		helpComp.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		helpComp.setLayout(new GridLayout(2, false));
        Text helpText = new Text(helpComp, SWT.MULTI | SWT.READ_ONLY);
        StringBuilder sb = new StringBuilder();
        sb.append(ResourceHandler.getString("PropertyTypesPage2.ClickNewTypetocreateanewtypen")); //$NON-NLS-1$
		sb.append(ResourceHandler.getString("PropertyTypesPage2.Specifythenametypeandnamespaceofa")); //$NON-NLS-1$
        sb.append(ResourceHandler.getString("PropertyTypesPage2.ClickImportTypestoimportdatatypes")); //$NON-NLS-1$
        sb.append(ResourceHandler.getString("PropertyTypesPage2.ClickDeletetoremoveaselectedtype")); //$NON-NLS-1$
        helpText.setText(sb.toString());
        helpText.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));    
        rightSide.setClient(helpComp);	        
    }    
    
	/**
	 * Builds the types section: a six-column row of action buttons with the tree beneath, wired to
	 * the add, import, delete and move handlers. It also installs the data node and selection
	 * listeners that keep the tree and type lookup in step.
	 */
	private void createTypeSide(Composite parent) {
		Section leftSide = toolkit.createSection(parent, Section.SHORT_TITLE_BAR);
		GridData leftData = new GridData(SWT.BEGINNING, SWT.FILL, false, true, 1, 1);
		leftData.horizontalSpan = 1;
		leftSide.setLayoutData(leftData);
		leftSide.setText(ResourceHandler.getString("PropertyTypesPage2.Types.1"));
		leftSide.setLayout(new GridLayout(1, false));


		Composite buttonComp = new Composite(leftSide, SWT.NONE);
		buttonComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		setBG(buttonComp);
		GridLayout buttonLayout = new GridLayout(6, false);
		buttonLayout.horizontalSpacing = 10;
		buttonComp.setLayout(buttonLayout);
		
		newTypeButton = new Button(buttonComp, SWT.PUSH | SWT.CENTER);
		setBG(newTypeButton);
		newTypeButton.setLayoutData(new GridData());
		newTypeButton.setText(ResourceHandler.getString("PropertyTypesPage2.NewType"));
		newTypeButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				addNewType(false);
			}	
		});

		// The complex-type button exists only outside Domino Designer, so newCollectionButton
		// stays null there and every use of it checks for null first.
		if (!isDominoDesigner) {
			newCollectionButton = new Button(buttonComp, SWT.PUSH | SWT.CENTER);
			setBG(newCollectionButton);
			newCollectionButton.setLayoutData(new GridData());
			newCollectionButton.setText(ResourceHandler.getString("PropertyTypesPage2.NewComplexType")); // Add a complex type
			newCollectionButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					addNewType(true);
				}	
			});
		}

		importTypesButton = new Button(buttonComp, SWT.PUSH | SWT.CENTER);
		setBG(importTypesButton);
		importTypesButton.setText(ResourceHandler.getString("PropertyTypesPage2.ImportTypes")); // Import Types
		importTypesButton.setLayoutData(new GridData());		
		importTypesButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				importTypes();
			}
		});

		deleteButton = new Button(buttonComp, SWT.PUSH | SWT.CENTER);
		setBG(deleteButton);
		deleteButton.setLayoutData(new GridData());
		deleteButton.setText(ResourceHandler.getString("PropertyTypesPage2.Delete")); // Delete
		deleteButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				deleteSelectedTreeNode();
			}	
		});
		
		moveUpButton = new Button(buttonComp, SWT.PUSH | SWT.CENTER);
		setBG(moveUpButton);
		moveUpButton.setLayoutData(new GridData());	
		moveUpButton.setText(ResourceHandler.getString("PropertyTypesPage2.MoveUp")); // Move Up
		moveUpButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				moveNode(true);
			}	
		});
		
	
		moveDownButton = new Button(buttonComp, SWT.PUSH | SWT.CENTER);	
		setBG(moveDownButton);
		moveDownButton.setLayoutData(new GridData());	
		moveDownButton.setText(ResourceHandler.getString("PropertyTypesPage2.MoveDown")); // Move Down
		moveDownButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				moveNode(false);
			}			
		});
				
		// Spans the six button columns and five rows of the same grid, so the tree sits under the
		// button row.
		Composite treeComp = new Composite(buttonComp, SWT.BORDER);	
		treeComp.setLayout(new GridLayout(1, true));
		setBG(treeComp);
        treeComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true, 6, 5));
        
        Label tempLabel = new Label(treeComp, SWT.NONE);
        setBG(tempLabel);
        tempLabel.setText(ResourceHandler.getString("PropertyTypesPage2.Types.2"));
        tempLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false, 1, 1));
		
        CustomTree tree = new CustomTree(treeComp, SWT.H_SCROLL, "types.tree");
        GridData gd = new GridData(GridData.FILL_BOTH);
        gd.grabExcessHorizontalSpace = true;
        gd.grabExcessVerticalSpace = true;
        gd.heightHint = 100;
        gd.widthHint = 300;
        tree.setLayoutData(gd);
        // Single column, of the name property.
        CustomTreeColumn tc2 = new CustomTreeColumn(tree, 4, "types.tree.col");
        tc2.setWidthUnit(3);
		
		treeViewer = new TreeViewer(tree);
		treeViewer.setContentProvider(new TypeTreeContentProvider(!isDominoDesigner) );
		treeViewer.setLabelProvider( new TypeTreeLabelProvider() );	
		treeViewer.setColumnProperties( nameProperty );
		// Whenever the types data node is invalidated with the root model as the node, the tree is
		// given it as fresh input and rebuilds.
		typesPanel.getDataNode().addDataNodeListener(new DataNodeAdapter() {
			@Override
			public void onInvalidate(DataNode dataNode) {
				if (dataNode instanceof IPropertyBrokerInfo) {
					treeViewer.setInput(dataNode);
				}
			}
		});
		
		// Asks the editor's type lookup to rebuild its entries without the newly selected type;
		// only the first selected item is looked at, and the root node is ignored.
		treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
					TreeItem[] items = treeViewer.getTree().getSelection();
					if (items != null && items.length > 0) {
						if (items[0].getData() instanceof IPBType) {
							IPBType selectedType = (IPBType)items[0].getData();
							ourEditor.getPBTypeLookup().updateTypesExcluding(selectedType);
						}
					}		
			}

		});
		// No input is set yet at construction, so the tree is empty and the buttons start
		// disabled; initProject repeats this block once the model is present.
		if (treeViewer.getTree().getItemCount() > 0) {			
			TreeItem firstItem = treeViewer.getTree().getItem(0);
			IPBType firstType = (IPBType) firstItem.getData();
			treeViewer.setSelection(new StructuredSelection(firstType),true);
			enableButtons(firstItem);
			treeViewer.expandToLevel(firstType, 1);
		} else {
			enableButtons(null);
		}
				
		// Must follow the creation of treeViewer, since it registers listeners on it and on its
		// tree.
		hookTreeListeners();
		leftSide.setClient(buttonComp);		
	}
	
	/**
	 * Top-level types live in pbInfo's types list and nested ones in their parent's child list; a
	 * null type yields null.
	 */
	private EList getContainingList(IPBType type) {
		if (type == null) {
			return null;
		}
		EObject parent = type.eContainer();
		if (parent instanceof IPropertyBrokerInfo) {
			return pbInfo.getTypes();
		} else {
			return ((IPBType)parent).getChildTypes();
		}
	}
	
	/**
	 * Linear search by equals in the containing list; for example, the third top-level type gives
	 * 2, and a null or absent type gives -1.
	 */
	private int getListIndex(IPBType type) {
		EList list = getContainingList(type);
		if (list != null) {
			int index = -1;
			for (int i=0; i<list.size(); i++) {
				if (list.get(i).equals(type)) {
					return i;
				}
			}
			return index;
		} else {
			return -1;
		}
	}
	
	private DCText getNameControl() {
		return typeName;
	}
	
	/**
	 * Builds the collapsible namespace section. A DCPanel bound to "typeNamespaces" holds a prefix
	 * list with Add and Remove on the left, and prefix and namespace text fields for the current
	 * namespace on the right.
	 */
	private void createNSSection(Composite parent) {		
		nsSection = toolkit.createSection(parent, Section.SHORT_TITLE_BAR | Section.TWISTIE);
		GridData nsData = new GridData(SWT.BEGINNING, SWT.BEGINNING,false, false,1,1);
		nsSection.setLayoutData(nsData);

		nsSection.setText(ResourceHandler.getString("PropertyTypesPage2.TypeNamespaces"));
		GridLayout nsLayout = new GridLayout(1, true);
		nsSection.setLayout(nsLayout);

		nsComp = new DCPanel(nsSection, SWT.NONE);
		setBG(nsComp);
		nsComp.setParentPropertyName("typeNamespaces");
		nsComp.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, true));
		GridLayout gl = new GridLayout(2, false);
		gl.marginHeight = 10;
		gl.marginWidth = 10;
		gl.horizontalSpacing = 20;
		nsComp.setLayout(gl);	
		
		// Whenever the current namespace row changes, this page is added to that namespace's
		// adapters (once), so later edits of its name or prefix reach notifyChanged.
		nsComp.getDataNode().addDataNodeListener(new DataNodeAdapter() {
			@Override
			public void onCurrentChanged(DataNode node)  {
				Object selected = node.getCurrentObject();
				if (selected instanceof IPBNamespace) {				
					IPBNamespace aNS = (IPBNamespace)selected;
					if (!aNS.eAdapters().contains(ourThis)) {
						aNS.eAdapters().add(ourThis);
					}
				}
			}
		});				
				
		Composite shell = new Composite(nsComp, SWT.NONE);
		shell.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		setBG(shell);
		GridLayout nslayout = new GridLayout(2, false);
		nslayout.marginHeight = 0;
		nslayout.marginWidth = 0;
		shell.setLayout(nslayout);
		
		// Lists each namespace by its prefix attribute; it shares nsComp's data node with the text
		// boxes on the right.
		nsList = new DCNavListBox(shell, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL, "prefix");
		nsList.setAttributeName("prefix");
		GridData lbData = new GridData(SWT.FILL, SWT.FILL, false, false, 2,1);
		
		nsList.setLayoutData(lbData);
		nsList.setCols(15);
		nsList.setRows(5);

		DCCommandButton addAppDoc = new DCCommandButton(shell, SWT.PUSH);
		addAppDoc.setText(ResourceHandler.getString("PropertyTypesPage2.Add"));
		GridData addData = new GridData();		
		addAppDoc.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		addData.verticalAlignment = SWT.BEGINNING;
		addAppDoc.setLayoutData(addData);
		addAppDoc.setActionType(1);
		// New namespaces are created with a generated name and prefix, so a fresh row never
		// clashes with an existing one.
		addAppDoc.setFactory(new DCCommandButton.Factory() {
			public Object newInstance() {					
				IPBNamespace aNS = ModelFactory.eINSTANCE.createIPBNamespace();					
				aNS.setName(getUniqueNs());					
				aNS.setPrefix(getUniquePrefix());
				return aNS;
			}
		});		
		// After adding, the namespace lookup is rebuilt so nsCombo offers the new namespace, and
		// the edit fields are switched on.
		addAppDoc.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {					
				ourEditor.getPBTypeNSLookup().updateNamespaces();					
				enableNSDetails(true);
			}
		});
		
		DCCommandButton remove = new DCCommandButton(shell, SWT.PUSH);
		remove.setText(ResourceHandler.getString("PropertyTypesPage2.Remove"));
		remove.setActionType(3);
        
		remove.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		GridData rData = new GridData();
		rData.verticalAlignment = SWT.BEGINNING;
		remove.setLayoutData(rData);
		// After removal, the edit fields stay enabled only while at least one namespace remains.
		remove.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {					
				enableNSDetails(pbInfo.getTypeNamespaces().size() > 0);
			}
		});
		
		
		Composite rightSide = new Composite(nsComp, SWT.NONE);
		setBG(rightSide);
		GridData rsData = new GridData(SWT.BEGINNING,SWT.FILL,false, false,1,1);
		rsData.widthHint = 220;
		rightSide.setLayoutData(rsData);
		GridLayout rsLayout = new GridLayout(2, false);
		rsLayout.marginHeight = 0;
		rsLayout.marginWidth = 0;
		rightSide.setLayout(rsLayout);
		prefixLabel = new Label(rightSide, SWT.NONE);
		setBG(prefixLabel);
        prefixLabel.setText(ResourceHandler.getString("PropertyTypesPage2.Prefix"));


        prefixBox = new DCText(rightSide, SWT.BORDER);
        prefixBox.setAttributeName("prefix");
        prefixBox.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false, 1, 1));
        prefixBox.setRows(40);
		// Prefix validator: isBeingValid rejects any text with a colon, because XML names may
		// contain colons, and anything XMLChar does not accept as a name.
		prefixBox.setValidator(new IValidator() {
			@Override
			public boolean isBeingValid(String object) {
				 // -- it can be anything, but not a colon
				if ((object).contains(":")){
					return false;
				}
				if (XMLChar.isValidName(object)) {
					return true;
				} else {
					return false;
				}
			}
			@Override
			public boolean isValid(String object, Messages messages) {			
				// Uniqueness is checked before emptiness, with an exact, case-sensitive comparison
				// that skips the namespace being edited.
				if (!isNsPrefixUnique(object, getCurrentNameSpacePrefix())) {
					messages.add(new Message(2, ResourceHandler.getString("PropertyTypesPage2.Aprefixwiththisnamehasalreadybeen")));
					return false;
				} else if (StringUtil.isEmpty(object)) {
					messages.add(new Message(2, ResourceHandler.getString("PropertyTypesPage2.Prefixcannotbeempty")));
					return false;
				} else {
					return true;
				}
			}
		});

		nstLabel = new Label(rightSide, SWT.NONE);
		setBG(nstLabel);
        nstLabel.setText(ResourceHandler.getString("PropertyTypesPage2.Namespace"));
        nsBox = new DCText(rightSide, SWT.BORDER);
        nsBox.setAttributeName("name");
        nsBox.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
        nsBox.setCols(30);
        
        // Namespace names get URI and uniqueness checks through the inner validator class below.
        nsBox.setValidator(new UniqueNamespaceNameValidator());
		nsSection.setClient(nsComp);
	}			
	
    /**
     * Makes up a unique namespace prefix
     */
	private String getUniquePrefix() {
		String prefix = "pfx";
		String retval = prefix;
		int cnt = 1;		
		if (pbInfo != null) {
			while (!isPrefixUnique(retval)) {
				retval = prefix.concat(Integer.toString(cnt));
				++cnt;
			}
			return retval;
		} else {
			return retval;
		}
		
	}
	/**
	 * Makes up a unique namespace
	 */
	private String getUniqueNs() {
		String ns = "http://mynamespace";
		String retval = ns;
		int cnt = 1;		
		if (pbInfo != null) {
			while (!isNsUnique(retval)) {
				retval = ns.concat(Integer.toString(cnt));
				++cnt;
			}
			return retval;
		} else {
			return retval;
		}
		
	}
	/**
	 * Prefix must be unique
	 * @param prefix
	 */
	private boolean isPrefixUnique(String prefix) {
		IPBNamespace existingType = null;
		for (int i=0; i<pbInfo.getTypeNamespaces().size(); i++) {
			existingType = (IPBNamespace)pbInfo.getTypeNamespaces().get(i);			
			if (existingType.getPrefix().equalsIgnoreCase(prefix)) {
				return false;
			}			
		}
		return true;
	}
	
	/**
	 * Namespace name must be unique
	 * @param ns
	 */
	private boolean isNsUnique(String ns)  {
		IPBNamespace existingType = null;
		for (int i=0; i<pbInfo.getTypeNamespaces().size(); i++) {
			existingType = (IPBNamespace)pbInfo.getTypeNamespaces().get(i);			
			if (StringUtil.equals(existingType.getName(), ns)) {
				return false;
			}			
		}
		return true;
	}
	
	
	/**
	 * Enable namespace section
	 */
	private void enableNSDetails(boolean enable) {					
		nstLabel.setEnabled(enable);
		nsBox.setEnabled(enable);		
		prefixLabel.setEnabled(enable);
		prefixBox.setEnabled(enable);
	}
	
	/**
	 * Builds the type details section. Its controls are bound by attribute name ("name", "type",
	 * "namespace") to the single type that updateDetailSide places in rightContainer's data node.
	 */
	private void createDetailSide(Composite parent) {
		rightSide = toolkit.createSection(parent, Section.SHORT_TITLE_BAR);
		GridData rightData = new GridData(SWT.BEGINNING,SWT.BEGINNING, true, false, 1, 1);
		rightSide.setLayoutData(rightData);
		rightSide.setText(ResourceHandler.getString("PropertyTypesPage2.TypeDetails"));
		GridLayout gl = new GridLayout(1, true);
		rightSide.setLayout(gl);
		
		rightContainer = new DCPanel(rightSide, SWT.NONE);			
		rightContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		setBG(rightContainer);
		rightContainer.setLayout(new GridLayout(2, false));

        detailHelpText = new Label(rightContainer, SWT.NONE);
        setBG(detailHelpText);
        detailHelpText.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false, 2, 1));
        detailHelpText.setText(detailHelp);

        // Type Name
        typeNameLabel = new Label(rightContainer, SWT.NONE);
        typeNameLabel.setText(ResourceHandler.getString("PropertyTypesPage2.Name"));
        typeNameLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false, 1, 1));
        setBG(typeNameLabel);
        typeName = new DCText(rightContainer, SWT.BORDER);
        typeName.setAttributeName("name");
        // User edits refresh the tree so the node label follows the name, and mark the editor
        // dirty; programmatic fills are skipped through bIsSelectUpdating.
        typeName.addModifyListener(new ModifyListener() {
           	public void modifyText(ModifyEvent e) {
           		if (!bIsSelectUpdating) {
					treeViewer.refresh();
					makeEditorDirty();
           		}
           	}
        });
        typeName.setCols(35);
        typeName.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false, 1, 1));
        typeName.setValidator(new TypeNameValidator());
        
        
        typeTypeLabel = new Label(rightContainer, SWT.NONE);
        typeTypeLabel.setText(ResourceHandler.getString("PropertyTypesPage2.Type"));
        typeTypeLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false, 1, 1));
        setBG(typeTypeLabel);
        
        typeTypeCombo = new DCComboBox(rightContainer, SWT.READ_ONLY);
        typeTypeCombo.setAttributeName("type");
        typeTypeCombo.setCols(35);
        typeTypeCombo.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false, 1, 1));
        // Converts the combo index into a type code through the editor's type lookup and writes it
        // to the selected type, so the combo order must match the lookup's order.
        typeTypeCombo.addSelectionListener(new SelectionAdapter() {
        	public void widgetSelected(SelectionEvent e) {
        		int selIndex = typeTypeCombo.getSelectionIndex();        		
				EObject whichType = getSelectedTreeNode();
				
				if (whichType instanceof IPBType) {
					IPBType selType = (IPBType)whichType;
					if (selType != null) {
						selType.setType(ourEditor.getPBTypeLookup().getCode(selIndex));
						makeEditorDirty();
					}		
				}				
        	}
        });
        
        nsLabel = new Label(rightContainer, SWT.NONE);
        nsLabel.setText(ResourceHandler.getString("PropertyTypesPage2.Namespace.1"));
        nsLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false, 1, 1));
        setBG(nsLabel);
        nsCombo = new DCComboBox(rightContainer, SWT.READ_ONLY);
        nsCombo.setAttributeName("namespace");
        nsCombo.setCols(35);
        nsCombo.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false, 1, 1));  
		// A namespace change marks the editor dirty and copies the matching namespace's prefix
		// onto the type.
		nsCombo.addModifyListener(new ModifyListener() {
        	public void modifyText(ModifyEvent e) {
        		if (!bIsSelectUpdating) {
					makeEditorDirty();
					correctPrefix();
        		}
        	}
		});
        
     rightSide.setClient(rightContainer);

	}
	
	/**
	 * Sets the selected type's prefix to the prefix of its namespace
	 */
	private void correctPrefix() {
		if (getSelectedTreeNode() instanceof IPBType) {
			IPBType whichNs = (IPBType) getSelectedTreeNode();
			String ns = whichNs.getNamespace();
			Iterator iter = pbInfo.getTypeNamespaces().iterator();
			while (iter.hasNext()) {

				IPBNamespace element = (IPBNamespace)iter.next();
				if (element.getName().equals(ns)) {
					whichNs.setNSPrefix(element.getPrefix());
				}
			}
		}else {
			return;
		}			
	}
    /**
     * Starts from a localized base name and appends 1, 2 and so on until no type in the whole tree
     * has that name ignoring case. With the base and base1 taken, base2 is returned.
     */
    private String getUniqueTypeName(EList typeList) {
    	String prefix = ResourceHandler.getString("PropertyTypesPage2.Type.1");
    	String retval = prefix;
    	int cnt = 1;
    	while (!isTypeUnique(typeList, retval)) {
    		retval = prefix.concat(Integer.toString(cnt));
    		++cnt;
    	}
    	return retval;
    }

    /**
     * Name-only check over a list and, recursively, the children of its complex types.
     */
    private boolean isTypeUnique(EList typeList, String validateName) {
		return isTypeUnique(typeList, validateName, null);
    }

	/**
	 * Skips typeToExclude. It reports a clash when the name matches ignoring case and both the
	 * existing namespace and nsToExclude are null, or when an existing namespace equals
	 * nsToExclude ignoring case, whatever the name. Complex types' children are then checked by
	 * name alone.
	 */
	private boolean isTypeUnique(EList typeList, String validateName, IPBType typeToExclude, String nsToExclude) {
		IPBType existingType = null;
		for (int i=0; i<typeList.size(); i++) {
			existingType = (IPBType)typeList.get(i);
			if (typeToExclude != null && typeToExclude.equals(existingType)) {
				continue; // -- Skip this type, it's excluded				
			}
			if ((existingType.getName().equalsIgnoreCase(validateName) && existingType.getNamespace() == null && nsToExclude == null) ||
					(existingType.getNamespace() != null && existingType.getNamespace().equalsIgnoreCase(nsToExclude))) {
				return false;
			}
			if (isComplexType(existingType)) {				
				if (!isTypeUnique(existingType.getChildTypes(), validateName)) {
					return false;
				}
			}
		}
		return true;
	}
	
  	/**
  	 * Name-only check that skips typeToExclude at this level; the recursion into complex types'
  	 * children uses the two-argument form and so does not skip it.
  	 */
  	private boolean isTypeUnique(EList typeList, String validateName, IPBType typeToExclude) {
    	IPBType existingType = null;
    	for (int i=0; i<typeList.size(); i++) {
    		existingType = (IPBType)typeList.get(i);
    		if (typeToExclude != null && typeToExclude.equals(existingType)) {
    			continue; // -- Skip this type, it's excluded				
			}
    		if (existingType.getName().equalsIgnoreCase(validateName)) {
    			return false;
    		}
    		if (isComplexType(existingType)) {				
    			if (!isTypeUnique(existingType.getChildTypes(), validateName)) {
    				return false;
    			}
    		}
    	}
    	return true;
    }
	
	/**
	 * Shows or hides the name, type and namespace controls together; detailHelpText is set
	 * separately by the caller.
	 */
	private void setDetailVisibility(boolean b) {
		typeTypeLabel.setVisible(b);
		typeNameLabel.setVisible(b);
        getNameControl().setVisible(b);
        typeTypeCombo.setVisible(b);
        nsLabel.setVisible(b);
        nsCombo.setVisible(b);      
        
	}
	/**
	 * Takes either a TreeItem or its data. The root model or null hides the details and shows a
	 * hint. A type is put into rightContainer's data node so the bound controls show and edit it.
	 */
	private void updateDetailSide(Object selected) {
		if (selected instanceof TreeItem) {
			selected = ((TreeItem)selected).getData();
		}
		if (pbInfo != null){		
			// Keep the blank entry's title in sync with the default namespace
			String curVal = nsCombo.getFirstLineTitle();
			if (curVal != null && !curVal.equals(pbInfo.getNamespace())) {
				nsCombo.setFirstLineTitle(pbInfo.getNamespace());
			}
		}
		if (selected instanceof IPropertyBrokerInfo || selected == null) {				
			setDetailVisibility(false);
			if (isDominoDesigner) {
				detailHelpText.setText(ResourceHandler.getString("PropertyTypesPage2.Addatype"));
			} else {
				detailHelpText.setText(ResourceHandler.getString("PropertyTypesPage2.Addatypeorcomplextype"));
			}
			rightContainer.layout();
		} else {
			// Set before rebinding and cleared at the end, with NodeException caught in between,
			// so listeners see the fill as programmatic.
			bIsSelectUpdating = true;
			setDetailVisibility(true);
			detailHelpText.setText("");
			IPBType type = (IPBType)selected;
			
			try {
				// The class definition is looked up from the first type shown and reused for every
				// later type.
				if (rightContainer.getDataNode().getClassDef() == null) {
					
					IClassDef cdef = ourEditor.getEditor().getEMFLoader().getClassOf(type);
					rightContainer.getDataNode().setClassDef(cdef);
				}
				
				SingleCollection col = null;
				// An existing SingleCollection has its only element replaced by the new type;
				// otherwise one is created. Setting it as provider makes the data node rebind its
				// controls.
				if (rightContainer.getDataNode().getDataProvider() != null) {
					col = (SingleCollection) rightContainer.getDataNode().getDataProvider();
					col.set(0, type, null);
				} else {
					col = new SingleCollection(type);
				}
				rightContainer.getDataNode().setDataProvider(col);
				
				// Invalidating the types panel and the namespace panel makes their bound controls
				// reread the model after the switch.
				typesPanel.getDataNode().setCurrentRow(0,null);
				typesPanel.getDataNode().notifyInvalidate(null);	
				nsComp.getDataNode().notifyInvalidate(null);	

			} catch (NodeException e) {
				e.printStackTrace();
			}
		
			if (type != null) {
				// A complex type's own type field is disabled, since it is defined by its
				// children, and so is the namespace label; the name and namespace combo stay
				// enabled.
				boolean isComplex = isComplexType(type);
				typeTypeLabel.setEnabled(!isComplex);
				typeNameLabel.setEnabled(true);
				typeTypeCombo.setEnabled (!isComplex);
				
				// The type lookups and the properties page are each added to the type's adapters
				// at most once, so repeated selection does not register duplicates.
				ourEditor.getPBTypeLookup().updateTypes(type);
				if (!type.eAdapters().contains(ourEditor.getPBTypeLookup())) {
					type.eAdapters().add(ourEditor.getPBTypeLookup());
					
				}
				if (!type.eAdapters().contains(ourEditor.getPBTypeLookupForProps())) {
					type.eAdapters().add(ourEditor.getPBTypeLookupForProps());
					
				}
				if (!type.eAdapters().contains(ourEditor.getPropertiesPage())) {
					type.eAdapters().add(ourEditor.getPropertiesPage());
					
				}
				
				nsLabel.setEnabled(!isComplex);
				nsCombo.setEnabled(true);			
			} else {
				typeTypeLabel.setEnabled(false);
				typeNameLabel.setEnabled(false);
				typeTypeCombo.setEnabled (false);
				nsLabel.setEnabled(false);
				nsCombo.setEnabled(false);			
			}
			bIsSelectUpdating = false;
		}	
	
	}
	
	/**
	 * Marks the editor dirty and creates a type with a name unique across the whole tree.
	 * Placement depends on the selection: a simple type added with a complex type selected becomes
	 * its last child. Otherwise the new type goes right after the selected type in the same list,
	 * or at the end of the top level when no type is selected.
	 */
	private void addNewType(boolean isComplex) {
		makeEditorDirty();
		EObject whichType = getSelectedTreeNode();
		IPBType existingType = null;
		EList parentList = null;
		int index = -1;
		
		IPBType retval = ModelFactory.eINSTANCE.createIPBType();
		IPBType saveRetval = retval;
		retval.setName(getUniqueTypeName(pbInfo.getTypes()));
		if (whichType != null && whichType instanceof IPBType) {
			existingType = (IPBType)whichType;
			parentList = getContainingList(existingType);
			// Insertion position just after the selection: a selected type at index 2 of five
			// inserts at 3, and one at index 4 gives 5, which falls to the append branch.
			index = getListIndex(existingType)+1;
		}
		if (existingType != null) {
			// -- if complex include as child, else append after existing:
			if (!isComplex && isComplexType(existingType)) {
				existingType.getChildTypes().add(retval);
			} else {
				if (index < 0 || index >= parentList.size()) {
					parentList.add(retval);
				} else {
					parentList.add(index, retval);
				}
			}
		} else {
			pbInfo.getTypes().add(retval);
		}
		// A new complex type gets one child straight away, since isComplexType counts a type as
		// complex only while it has children.
		if (isComplex) {
			IPBType complexChild = ModelFactory.eINSTANCE.createIPBType();
			// The new type is already in the tree at this point, so its name counts and the child
			// receives the next free name.
			complexChild.setName(getUniqueTypeName(pbInfo.getTypes()));
			retval.getChildTypes().add(complexChild);
		}
		
		if (saveRetval != null) {								
			treeViewer.refresh();
			// Expansion is only needed when a complex type was placed relative to a selected type.
			if (isComplex && whichType != null) { 
				treeViewer.expandToLevel(saveRetval, 1);
			}	
			treeViewer.setSelection(new StructuredSelection(saveRetval),true);
		}
		// The type combo's data node is invalidated so it reloads; the type lookup is refreshed
		// only when the new type was placed next to an existing one.
		typeTypeCombo.getDataNode().notifyInvalidate(null);
		if (existingType != null) {
			ourEditor.getPBTypeLookup().updateTypes(saveRetval);
		}		
	}
    /**
     * Opens the import dialog with the editor file's path, the model and the selected type. On OK
     * the tree and namespace list are refreshed and the editor is dirtied if the dialog asks for
     * it. The dialog's current type is then selected, and if a namespace was added the namespace
     * fields are enabled on the last row.
     */
    private void importTypes() {
		IPath path = null;
		FileEditorInput editorInput = ourEditor.getEditor().getFileInput();
		if (editorInput != null) {
			path = editorInput.getPath();
		}
		
		EObject whichType = getSelectedTreeNode();
		IPBType existingType = null;
		if (whichType != null && whichType instanceof IPBType) {
			existingType = (IPBType)whichType;
		}
		
    	ImportTypesDialog importer = new ImportTypesDialog(getShell(), isDominoDesigner, path, pbInfo, existingType);
    	// OK counts as confirmation; anything else leaves the page untouched.
    	if (importer.open() == Window.OK) {
			if (importer.shouldDirtyEditor()) {
				makeEditorDirty();
			}
    		treeViewer.refresh();
    		// --- update namespaces list
    		nsComp.getDataNode().notifyInvalidate(null);
    		if (importer.getCurrentType() != null) {
    			treeViewer.expandToLevel(importer.getCurrentType(), 1);
    			treeViewer.setSelection(new StructuredSelection(importer.getCurrentType()),true);
    		}
    		if (importer.getAddedNamespace()) {
    			ourEditor.getPBTypeNSLookup().updateNamespaces();
    			enableNSDetails(true);    			
    			try {
    				// Moves the namespace panel to the last list entry, where the added namespace
    				// is expected to be.
    				nsList.getDataNode().setCurrentRow(nsList.getItemCount()-1,null);
    			} catch (NodeException e) {
					e.printStackTrace();
				}
    		}    		
    	}    	
	}
    
	/**
	 * The post-selection listener keeps the buttons and detail side in step with the tree; the key
	 * listener maps the Delete key to deletion.
	 */
	private void hookTreeListeners() {
		treeViewer.addPostSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				StructuredSelection selection = (StructuredSelection)event.getSelection();
				TreeItem[] items = treeViewer.getTree().getSelection();
				// The page works on one node at a time, so more than one selected item is treated
				// as a programming error.
				if (items.length > 1) {
					throw new IllegalStateException("Tree must be single selection");
				}
				enableButtons((items.length == 0 ? null : items[0]));
				// The detail side only shows the first selected element
				if (items.length > 0) {
					updateDetailSide(items[0]);
				} else {
					// With no tree item selected, the viewer's first element is used instead; null
					// there leads updateDetailSide to the hint text.
					updateDetailSide(selection.getFirstElement());
				}
			}
		});
		
		treeViewer.getTree().addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				// 127 is the ASCII DEL character that SWT reports for the Delete key; stateMask 0
				// ignores the key when any modifier is held.
				if (e.stateMask == 0 && e.character == 127) {
					deleteSelectedTreeNode();
				}
			}
			public void keyReleased(KeyEvent e) {}
		});		
	}

	/**
	 * First element of the viewer selection, cast to EObject, which may be the root model rather
	 * than a type; null when nothing is selected.
	 */
	private EObject getSelectedTreeNode() {
		IStructuredSelection sel = (IStructuredSelection)treeViewer.getSelection();
		if (sel != null) {
			return (EObject)sel.getFirstElement();
		} else {
			return null;
		}
	}
	
	/**
	 * Only types are deleted. The neighbour to select afterwards is picked before the node is
	 * removed from its EMF list. A type whose tree item has no parent item is refused with a beep.
	 */
	private void deleteSelectedTreeNode() {
		EObject selectedNode = getSelectedTreeNode();
		IPBType selection = (selectedNode instanceof IPBType) ? (IPBType)selectedNode : null;
		if (selection != null) {
			makeEditorDirty();
			Tree tree = treeViewer.getTree();
			if (tree.getSelectionCount() > 1) {
				throw new IllegalStateException();
			}
			
			TreeItem selectedItem = tree.getSelection()[0];
			EObject newSelection = null;
			int index = -1;
			TreeItem parent = null;
			parent = selectedItem.getParentItem();
			
			if (parent == null){
				Display.getCurrent().beep();
				return;
			}
			// -- type -- get the next type in the list as the selected item
			int selNdx = parent.indexOf(selectedItem) + 1;
			if (selNdx == parent.getItemCount()) {
				// -- no more left after this one, go to last
				selNdx -= 2;
			}			
			if (selNdx >= 0) {
				// -- if there is still a node left at this index, this
				// -- node was not last in the list
				if (parent == null) {
					newSelection = (EObject)tree.getItem(selNdx).getData();
				} else {
					newSelection = (EObject)parent.getItem(selNdx).getData();
				}
			}
			
			// -- Remove the object:
			getContainingList(selection).remove(getListIndex(selection));			
			if (newSelection != null) {
				// The neighbour is selected before the refresh, so the viewer never holds a
				// selection on the removed node.
				treeViewer.setSelection(new StructuredSelection(newSelection), true);
			}			
			treeViewer.refresh();
						
			// The types data node is reset after the removal so it drops state tied to the deleted
			// row.
			typesPanel.getDataNode().resetData();
			TreeItem[] items = tree.getSelection();
			if (items.length > 0) {
				enableButtons(items[0]);
			}
			
            
		}	
	}
	
	
	/**
	 * With no item, delete and move are disabled and the new-type buttons are left as they are.
	 * The root node enables creation and disables delete and move. For a type, Move Up is off at
	 * index 0 and Move Down at the last index; in a three-element list, index 2 enables up and
	 * disables down.
	 */
	private void enableButtons(TreeItem selection) {
		if(selection == null){
			deleteButton.setEnabled(false);
			moveUpButton.setEnabled(false);
			moveDownButton.setEnabled(false);
			return;
		}
		if (selection.getData() instanceof IPropertyBrokerInfo) {
			deleteButton.setEnabled(false);
			moveUpButton.setEnabled(false);
			moveDownButton.setEnabled(false);
			if (newCollectionButton != null && !newCollectionButton.isDisposed()) {
				newCollectionButton.setEnabled(true);
			}
			newTypeButton.setEnabled(true);
		} else {			
			deleteButton.setEnabled(true);
			int ndx = getListIndex((IPBType)selection.getData());
			EList parent = getContainingList((IPBType)selection.getData());
			if (ndx == 0) {
				moveUpButton.setEnabled(false);
			} else {
				moveUpButton.setEnabled(true);
			}
			if (ndx == parent.size()-1) {
				moveDownButton.setEnabled(false);
			} else {
				moveDownButton.setEnabled(true);
			}
			// Complex allowed if this isn't a child type
			if (selection != null) {
				IPBType type = (IPBType) selection.getData();			
				if (newCollectionButton != null && !newCollectionButton.isDisposed()){
					if (type.eContainer() instanceof IPBType) {			
						newCollectionButton.setEnabled(false);
					} else {
						newCollectionButton.setEnabled(true);
					}
				}				
			}

		}
	}
	
	/**
	 * A type counts as complex only while it has at least one child type, so removing the last
	 * child makes it simple again.
	 */
	private boolean isComplexType(IPBType selection) {
		if (selection instanceof IPBType) {
			if (selection.getChildTypes() != null && selection.getChildTypes().size() > 0) {
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * EList.move takes the new position first. Moving up calls move(selNdx, selNdx-1), which
	 * shifts the previous element down past the selection: for [A,B,C] with B selected this gives
	 * [B,A,C]. Moving down on B gives [A,C,B]. enableButtons keeps these indices in range by
	 * disabling the buttons at the ends.
	 */
	private void moveNode(boolean up) {
		makeEditorDirty();
		if (treeViewer.getTree().getSelectionCount() > 1) {
			throw new IllegalStateException();
		}
		IPBType node = (IPBType)treeViewer.getTree().getSelection()[0].getData();
		EList parentList = getContainingList(node);
		int selNdx = getListIndex(node);
		if (up) {
			parentList.move(selNdx, selNdx-1);
		} else {
			parentList.move(selNdx, selNdx+1);
		}
		treeViewer.refresh();
		enableButtons(treeViewer.getTree().getSelection()[0]);
	}
	
	/**
	 * Connects the page to the loaded model. It feeds the tree from the types data provider and
	 * attaches the type and namespace lookups to the combos. It also selects and expands the first
	 * node and enables the namespace fields when namespaces exist.
	 */
	public void initProject() {


		// Read from the types data provider first so the namespace combo's blank line can be
		// titled, then replaced below by the editor's root model.
		pbInfo = (IPropertyBrokerInfo) typesPanel.getDataNode().getDataProvider().getParentObject();
		treeViewer.setInput(typesPanel.getDataNode().getDataProvider());
		// -- set up type data node lookup:
		typeTypeCombo.setLookup(ourEditor.getPBTypeLookup());
		nsCombo.setLookup(ourEditor.getPBTypeNSLookup());
		nsCombo.setFirstBlankLine(true);
		nsCombo.setFirstLineTitle(pbInfo.getNamespace());
		pbInfo=(IPropertyBrokerInfo)ourEditor.getEditor().getRootModel();
		if(pbInfo!=null){
			// Registered on the root model so removals from its namespace list reach
			// notifyChanged.
			pbInfo.eAdapters().add(this);
		}		
		if (treeViewer.getTree().getItemCount() > 0) {			
			TreeItem firstItem = treeViewer.getTree().getItem(0);
			treeViewer.setSelection(new StructuredSelection(firstItem.getData()),true);
			enableButtons(firstItem);
			treeViewer.expandToLevel(firstItem.getData(), 1);
		} else {
			enableButtons(null);
        }
		// Cleared after the programmatic selection and binding so setting up the page does not
		// count as a user edit.
		typesPanel.getDataNode().setModelModified(false);

		enableNSDetails(pbInfo.getTypeNamespaces().size() > 0);
		
		
	}
	
    /**
     * Does nothing when the editor page or its editor is missing.
     */
    private void makeEditorDirty() {
    	if (ourEditor != null && ourEditor.getEditor() != null) {
    		ourEditor.getEditor().setDirty();
    	}    	
    }	

    //give the control the list background color
	private void setBG(Control comp){
		// Shared helper giving each control the list background, so the page matches the form's
		// white body.
		comp.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
	}

	@Override
	public Notifier getTarget() {
		return target;
	}

	@Override
	public boolean isAdapterForType(Object type) {
		// Returning false means EMF adapter lookups by type never pick this page; it only receives
		// notifications from lists it was added to.
		return false;
	}

	/**
	 * Gets REMOVE events from the root model and SET events from the namespaces this page is
	 * attached to, and rewrites the types that refer to the affected namespace.
	 */
	@Override
	public void notifyChanged(Notification notification) {
		int type = notification.getEventType();
		// 4 is remove; 1 is set
		if( type == Notification.REMOVE ){
			if (notification.getFeatureID(IPropertyBrokerInfo.class) == 4) {
				// The old value is cast to IPBNamespace, so this branch expects the removed value
				// to be a namespace.
				fixDeletedTypeNS((IPBNamespace)notification.getOldValue());
				
				// The selected type's namespace is read after fixDeletedTypeNS, so a type that
				// used the deleted namespace saves null. Choosing the blank combo entry and
				// rebuilding the lookup would otherwise disturb its value, so the saved one is
				// written back afterwards.
				EObject whichNs = getSelectedTreeNode();
				String ns = null;
				IPBType whichType = null;
				if (whichNs instanceof IPBType) {
					whichType = (IPBType)whichNs;
					ns = whichType.getNamespace();
					nsCombo.select(0);
				}
				ourEditor.getPBTypeNSLookup().updateNamespaces();
				if (whichType != null) {
					whichType.setNamespace(ns);
				}
				rightContainer.getDataNode().notifyInvalidate(null);
			}
		} 
		
		if (type ==  Notification.SET) {
			// 0 is the namespace name, 1 is the prefix
			if (notification.getFeatureID(IPBNamespace.class) == 0) {
				String oldName = notification.getOldStringValue();
				String newName = notification.getNewStringValue();
				// Renaming a namespace rewrites every top-level type using the old name, then
				// rebuilds the lookup so nsCombo lists the new name.
				fixRenamedTypeNS(oldName, newName);
				ourEditor.getPBTypeNSLookup().updateNamespaces();
				rightContainer.getDataNode().notifyInvalidate(null);
			} else if (notification.getFeatureID(IPBNamespace.class) == 1) {
				String oldPrefix = notification.getOldStringValue();
				String newPrefix = notification.getNewStringValue();
				// A prefix rename only touches the types' stored prefixes; the namespace names
				// offered by the lookup are unchanged.
				fixRenamedTypePrefix(oldPrefix, newPrefix);
				rightContainer.getDataNode().notifyInvalidate(null);
			}
		}
	}

	@Override
	public void setTarget(Notifier newTarget) {
		target = newTarget;
	}

	
	/**
	 * For a deleted NS, clear the namespace of the types using it
	 * @param delNS
	 */
	private void fixDeletedTypeNS(IPBNamespace delNS) {
		Iterator iter = pbInfo.getTypes().iterator();
		while (iter.hasNext()) {
			IPBType element = (IPBType) iter.next();
			if (element.getNamespace() != null &&
					element.getNamespace().equals(delNS.getName()) &&
					element.getNSPrefix() != null &&
					element.getNSPrefix().equals(delNS.getPrefix())) {
				element.setNSPrefix(null);
				element.setNamespace(null);
			}
		}
	}
	
	/**
	 * Exact, case-sensitive match on the old name over top-level types; nsCombo's data node is
	 * invalidated after each change so the combo shows the new value.
	 */
	private void fixRenamedTypeNS(String oldNS, String newNS) {
		Iterator iter = pbInfo.getTypes().iterator();
		while (iter.hasNext()) {
			IPBType element = (IPBType) iter.next();
			if (element.getNamespace() != null &&
					element.getNamespace().equals(oldNS)) {
				element.setNamespace(newNS);
				nsCombo.getDataNode().notifyInvalidate(null);
			}
		}
	}
	
	/**
	 * Same pattern as fixRenamedTypeNS for the stored prefix, again only over top-level types.
	 */
	private void fixRenamedTypePrefix(String oldPrefix, String newPrefix) {
		Iterator iter = pbInfo.getTypes().iterator();
		while (iter.hasNext()) {
			IPBType element = (IPBType) iter.next();
			if (element.getNSPrefix() != null &&
					element.getNSPrefix().equals(oldPrefix)) {
				element.setNSPrefix(newPrefix);
				nsCombo.getDataNode().notifyInvalidate(null);
			}
		}
	}
	
	/**
	 * Namespace name must be unique
	 * @param ns
	 * @param currNS
	 */
	private boolean isNsUnique(String ns, IPBNamespaceImpl currNS)  {
		// Skips the namespace being edited by identity, so a namespace never clashes with itself;
		// names compare exactly, so "urn:A" and "urn:a" both pass.
		IPBNamespaceImpl existingType = null;
		for (int i=0; i<pbInfo.getTypeNamespaces().size(); i++) {
			existingType = (IPBNamespaceImpl)pbInfo.getTypeNamespaces().get(i);			
			if (currNS != null && currNS == existingType) {
				continue;
			}
			if (existingType.getName().equals(ns)) {
				return false;
			}			
		}
		return true;
	}
	
	/**
	 * Prefix must be unique
	 * @param prefix
	 * @param currNS
	 */
	private boolean isNsPrefixUnique(String prefix, IPBNamespaceImpl currNS) {
		// Same scheme as isNsUnique for prefixes; used by the prefix validator, with the row from
		// getCurrentNameSpacePrefix as the one to skip.
		IPBNamespaceImpl existingType = null;
		for (int i=0; i<pbInfo.getTypeNamespaces().size(); i++) {
			existingType = (IPBNamespaceImpl)pbInfo.getTypeNamespaces().get(i);			
			if (currNS != null && currNS == existingType) {
				continue;
			}			
			if (existingType.getPrefix().equals(prefix)) {
				return false;
			}			
		}
		return true;
	}
	
	/**
	 * The namespace row currently bound to the name box, or null once the box is gone.
	 */
	private IPBNamespaceImpl getCurrentNameSpace() {
		if (nsBox != null && !nsBox.isDisposed()){
			return (IPBNamespaceImpl)nsBox.getDataNode().getCurrentObject();
		}
		return null;
	}

	private IPBNamespaceImpl getCurrentNameSpacePrefix() {
		if (prefixBox != null && !prefixBox.isDisposed()){
			return (IPBNamespaceImpl)prefixBox.getDataNode().getCurrentObject();
		}
		return null;
	}
	/**
	 * Accepts any keystroke and judges the namespace name only when the whole value is validated.
	 */
	private class UniqueNamespaceNameValidator implements IValidator {
	
		public UniqueNamespaceNameValidator() {
			super();
		}
		public boolean isBeingValid(String object) {
			return true;
		}
		public boolean isValid(String object, Messages messages) {
			try {
				// The value must equal its own URI ASCII form, so any character that would be
				// percent-encoded, such as a non-ASCII letter, is rejected. Text that cannot be
				// parsed as a URI at all only has its exception printed, and validation goes on to
				// the uniqueness check.
				if (!StringUtil.equals(object, new URI(object).toASCIIString())){
					messages.add(new Message(2, ResourceHandler.getString("PropertyTypesPage2.Thenamespacecontainsillegalcharac")));
					return false;
				}
			} catch (URISyntaxException e) {
				e.printStackTrace();
				
			}
	    	// As with prefixes, the uniqueness check runs before the emptiness check and skips the
	    	// namespace being edited.
	    	if (!isNsUnique(object, getCurrentNameSpace())) {
	    		messages.add(new Message(2, ResourceHandler.getString("PropertyTypesPage2.Anamespacewiththisnamehasalreadyb")));
	    		return false;
	    	} else if (StringUtil.isEmpty(object)) {
	    		messages.add(new Message(2, ResourceHandler.getString("PropertyTypesPage2.Namespacecannotbeempty")));
	    		return false;
	    	} else {
	    		return true;
	    	}		
		}
	}
}
