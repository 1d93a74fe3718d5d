/*
 * Builds the editing panel for a property broker model's list of properties. It shows a header, a
 * collapsible target-namespace field, a sorted property list with Add and Remove buttons, a
 * details area and a help text. The panel's parent property name is "properties", so its data node
 * iterates the root model's property list, and each detail control binds by attribute name to the
 * current row. initProject has to run after construction: it sets the type lookup, reloads the
 * controls, sets whether the details are enabled and registers the page as an EMF adapter on the
 * root model. When a type is removed or renamed, notifyChanged rewrites the type of the affected
 * properties and reloads the controls. The current-row listener and initProject attach the
 * editor's property lookup and actions page as adapters to the selected property.
 */
package com.ibm.designer.ide.broker;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.DataNodeAdapter;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.validators.IValidator;
import com.ibm.commons.iloader.node.validators.XmlNameValidator;
import com.ibm.commons.iloader.node.validators.support.Message;
import com.ibm.commons.iloader.node.validators.support.Messages;
import com.ibm.commons.swt.data.controls.DCCheckbox;
import com.ibm.commons.swt.data.controls.DCComboBox;
import com.ibm.commons.swt.data.controls.DCCommandButton;
import com.ibm.commons.swt.data.controls.DCNavListBox;
import com.ibm.commons.swt.data.controls.DCPanel;
import com.ibm.commons.swt.data.controls.DCText;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.commons.xml.XMLChar;
import com.ibm.designer.wk.ide.resources.model.IPBLocaleInfo;
import com.ibm.designer.wk.ide.resources.model.IPBProperty;
import com.ibm.designer.wk.ide.resources.model.IPBType;
import com.ibm.designer.wk.ide.resources.model.IPropertyBrokerInfo;
import com.ibm.designer.wk.ide.resources.model.ModelFactory;
import com.ibm.icu.util.ULocale;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Serves both as the data-bound panel and as the EMF adapter that initProject registers on the
 * broker info.
 */
public class ComponentPropertyPage extends DCPanel implements Adapter{
	
    /**
     * Creates the form and every section, so the constructor must assign it before initialize
     * runs.
     */
    private FormToolkit toolkit = null;
    /**
     * After construction this holds the help section's composite, because createHelpSection
     * reassigns it after createPropertySide.
     */
    private Composite leftContainer = null;
    private DCComboBox typeCombo = null;
    private DCNavListBox props = null;
    /**
     * Owning editor page; it supplies the type lookup, the property lookup, the actions page and
     * the root model.
     */
    private BrokerEditorPage ourEditor = null;
    private Label nameLabel = null;
    private DCText nameBox = null;
    private Label typeLabel = null;
    private Label titleLabel = null;
    private DCText title = null;
    private Label descLabel = null;
    private DCText desc = null;
    private DCCheckbox allowProgPub = null;
    private static final String ATTR_NAME = "name";
    /**
     * Sorts list rows by their name attribute; the property list uses it, and the name validator
     * applies it again after a rename.
     */
    private static final DataNode.AttributeComparator comparator = new DataNode.AttributeComparator(ATTR_NAME);
    /**
     * Stores whatever notifier last called setTarget; nothing else in the page reads it.
     */
    private Notifier target = null;
    /**
     * Stays null until initProject reads the root model; the dispose listener and the type fix-ups
     * read it.
     */
    private IPropertyBrokerInfo pbInfo = null;
	
    /**
     * Checks the name box. A name passes only if it is unique among the other properties,
     * non-empty and a valid XML name.
     */
    private class UniquePropNameValidator implements IValidator{

		/**
		 * While the user is typing, only the XML-name rule is applied; the uniqueness and
		 * emptiness checks run in isValid.
		 */
		public boolean isBeingValid(String value) {
			return XmlNameValidator.instance.isBeingValid( value );
		}
		/**
		 * The current property is excluded from the uniqueness check, so keeping its own name
		 * passes. On success the list is re-sorted and the row with the new name is made current.
		 * For example, renaming "b" to "a" in [b, c] gives the sorted list [a, c], so row 0
		 * becomes current.
		 */
		public boolean isValid(String value, Messages messages) {
			//First check for name collisions among props in this scope
			if( !isNameUnique(value, getCurrentProp()) ){
		        messages.add(new Message(2, ResourceHandler.getString("ComponentPropertyPage.Apropertywiththisnamehasalreadybe"))); //$NON-NLS-1$
				return false;
			}
			if( StringUtil.isEmpty(value) ){
				messages.add(new Message(2, ComponentBrokerEditor.NAME_CANNOT_BE_EMPTY));
				return false;
			}
	        if( !XMLChar.isValidName(value) ){
		        messages.add(new Message(2, ResourceHandler.getString("ComponentPropertyPage.ThepropertynameisnotavalidXMLname"))); //$NON-NLS-1$
				return false;
			}
			// Applies the comparator again so the list order reflects the new name before the row
			// is looked up.
			props.getDataNode().setComparator(comparator);
			props.setSelection(new String[]{value});
			String[] items = props.getItems();
			// Finds the index of the accepted name and makes it the current row. A NodeException
			// is only printed, and the name is still reported as valid.
			if( null != items ){
				for( int i=0; i<items.length; i++ ){
					if( StringUtil.equals( items[i], value) ){
						try{
							props.getDataNode().setCurrentRow(i,null);
						} catch( NodeException ne ){
							ne.printStackTrace();
						}
				    	break;
					}
				}
			}			
			return true;
		}
    	
    }

    /**
     * Builds the whole UI through initialize and hands the scrolled form to UIUtils. No model
     * binding happens here; that waits for initProject.
     */
    public ComponentPropertyPage(Composite parent, FormToolkit toolkit, BrokerEditorPage p, boolean forTypes) {
        super(parent, SWT.NONE);
        this.toolkit = toolkit;
        this.ourEditor = p;
        ScrolledForm scrolledForm = initialize();
        UIUtils.checkForScrolledComposite(scrolledForm);
        // On dispose, detaches the page from the broker info and from every type of it. Returns
        // early if no root model was loaded or it has no types.
        addDisposeListener(new DisposeListener(){
        	public void widgetDisposed(DisposeEvent e) {
                if (pbInfo != null) pbInfo.eAdapters().remove(ComponentPropertyPage.this);
                if (pbInfo == null || pbInfo.getTypes() == null)
                    return;
                    for (int i=0; i<pbInfo.getTypes().size(); i++) {
                        IPBType pbc = (IPBType)pbInfo.getTypes().get(i);
                        if (pbc.eAdapters() != null) {
                        	if (pbc.eAdapters().contains(ComponentPropertyPage.this)) {
                            	pbc.eAdapters().remove(ComponentPropertyPage.this);
                            }
                        }
                    }
        	}
        });
     }


	
	/**
	 * Sets the data binding and the layout, registers the current-row listener and then creates
	 * the header and four sections. The sections are added in grid order: namespace, property
	 * list, details, help.
	 */
	private ScrolledForm  initialize() {
        setParentPropertyName("properties"); //$NON-NLS-1$
		GridLayout gridLayout = new GridLayout(1, false);
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		
		setLayout(gridLayout);
		setBackground(this.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		// Runs each time the selected row changes. The contains checks stop the lookup and the
		// actions page from being added twice when a property is selected again.
		this.getDataNode().addDataNodeListener(new DataNodeAdapter(){
			public void onCurrentChanged(DataNode dataNode) {
				Object o = dataNode.getCurrentObject();
				if (o instanceof IPBProperty){
					IPBProperty p = (IPBProperty)o;
					if (!p.eAdapters().contains(ourEditor.getPBPropLookup())){
						p.eAdapters().add(ourEditor.getPBPropLookup());
					}
					if (!p.eAdapters().contains(ourEditor.getActionsPage())){
						p.eAdapters().add(ourEditor.getActionsPage());
					}
				}
			}
		});
		ScrolledForm form = toolkit.createScrolledForm(this);
		form.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		Composite leftComposite = form.getBody();
		leftComposite.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		GridLayout gLayout = new GridLayout();
		// Two unequal columns: the property list sits on the left, the details on the right.
		gLayout.numColumns = 2;
		gLayout.makeColumnsEqualWidth = false;
		gLayout.horizontalSpacing = 30;
		gLayout.verticalSpacing = 7;
		gLayout.marginWidth = 20;
		gLayout.marginHeight = 20;
		leftComposite.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		leftComposite.setLayout(gLayout);
		CLabel lb1 = new CLabel(leftComposite,SWT.NORMAL);
		lb1.setText(ResourceHandler.getString("ComponentPropertyPage.Properties")); //$NON-NLS-1$
		lb1.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        lb1.setFont(JFaceResources.getHeaderFont());
		GridData gd = new GridData();
		gd.grabExcessHorizontalSpace=true;
		gd.horizontalSpan = 3;
		lb1.setLayoutData(gd);
		createNamespaceSection( leftComposite );
		createPropertySide(leftComposite);
        createDetailSide(leftComposite);
        createHelpSection(leftComposite);
		return form;
	}
	
	/**
	 * Creates a collapsible section holding one text box for the model's namespace attribute. The
	 * hidden label takes the second grid cell, so the property section starts a new row.
	 */
	private void createNamespaceSection( Composite leftComposite ){
		Section namespaceSection = toolkit.createSection(leftComposite, Section.SHORT_TITLE_BAR | Section.TWISTIE);
		GridData gData1 = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false);
		gData1.horizontalSpan = 1;
		namespaceSection.setLayoutData(gData1);
		namespaceSection.setText(ResourceHandler.getString("ComponentPropertyPage.TargetNamespace")); //$NON-NLS-1$
		GridLayout gl = new GridLayout(1, true);
		namespaceSection.setLayout(gl);
		Label col = new Label(leftComposite,SWT.NONE);
		col.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		col.setVisible( false );
		
		Composite comp = new Composite(namespaceSection,SWT.NONE);
		comp.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false, 2, 1));
		comp.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		GridLayout layout = new GridLayout(2, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		comp.setLayout(layout);
		Label oLBox = new Label(comp,SWT.NONE);
		GridData oLData = new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 1, 1);
		oLBox.setLayoutData(oLData);
		oLData.horizontalIndent = 5;
		oLBox.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		oLBox.setText(ResourceHandler.getString("ComponentPropertyPage.Namespace.1")); //$NON-NLS-1$
		DCText oBox = new DCText(comp, SWT.BORDER);
		oBox.setCols(50);
		// The namespace is an attribute of the broker info, not of a property, so the box binds to
		// the parent node rather than to the panel's row node.
		oBox.setDataNode(this.getDataNode().getParentNode());
		oBox.setAttributeName("namespace"); //$NON-NLS-1$
		oBox.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false,false));
		oBox.setValidator(XMLNamespaceValidator.instance);
		
		namespaceSection.setClient(comp);
	}
	
	/**
	 * Creates the list bound to the panel's data node, with Add and Remove buttons whose data
	 * actions create or delete rows. The selection listeners then set whether the detail area is
	 * enabled.
	 */
	private void createPropertySide(Composite leftComposite) {
		Section propSection = toolkit.createSection(leftComposite, Section.SHORT_TITLE_BAR);
		GridData gData1 = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false);
		gData1.horizontalSpan = 1;
		gData1.verticalSpan = 1;
		gData1.horizontalIndent = 5;
		propSection.setLayoutData(gData1);
		propSection.setText(ResourceHandler.getString("ComponentPropertyPage.Properties.1")); //$NON-NLS-1$
		GridLayout gl = new GridLayout(1, true);
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		propSection.setLayout(gl);
		leftContainer = new Composite(propSection, SWT.NULL);
		leftContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		leftContainer.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		GridLayout gLayout = new GridLayout(2, false);
		gLayout.marginWidth = 0;
		leftContainer.setLayout(gLayout);
		
		// The list shows each row's name attribute; selecting an item moves the data node's
		// current row, which drives the detail controls.
		props = new DCNavListBox(leftContainer, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL,"name");
		props.setAttributeName(ATTR_NAME);
		props.setCols(60);
		props.setRows(12);
		GridData gd1 = new GridData(SWT.FILL, SWT.FILL, false, true,2,9);
		gd1.verticalSpan = 7;
		props.setLayoutData(gd1);
		props.getDataNode().setComparator(comparator);
		DCCommandButton addNew = new DCCommandButton(leftContainer, SWT.PUSH);
		addNew.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		addNew.setText(ResourceHandler.getString("ComponentPropertyPage.Add")); //$NON-NLS-1$
		GridData spGD = new GridData();
		spGD.verticalAlignment = SWT.BEGINNING;
		addNew.setLayoutData(spGD);
		// creates a new row from the factory
		addNew.setActionType(1);
		// Each new property gets a name that no existing property has and one locale entry for the
		// default locale's name, so a freshly added row passes name validation.
		addNew.setFactory( new DCCommandButton.Factory(){
			public Object newInstance() {
				IPBProperty p = ModelFactory.eINSTANCE.createIPBProperty();
				p.setName(getUniquePropName());		
				IPBLocaleInfo locale = ModelFactory.eINSTANCE.createIPBLocaleInfo();
				    locale.setLanguage(ULocale.getDefault().getName());
				p.getLocaleInfo().add(locale);
				return p;
			}
		});
		// After an add a property exists, so the details are enabled.
		addNew.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
            	enableDetails(true);
            }
        });
        DCCommandButton removeBut = new DCCommandButton(leftContainer, SWT.PUSH);
        removeBut.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        removeBut.setText(ResourceHandler.getString("ComponentPropertyPage.Remove")); //$NON-NLS-1$
        // deletes the current row
        removeBut.setActionType(3);
        spGD = new GridData();
		spGD.verticalAlignment = SWT.BEGINNING;
		removeBut.setLayoutData(spGD);
        // After a remove the details stay enabled only while at least one item is left.
        removeBut.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {	
            		enableDetails(props.getItemCount() > 0);
            }
        });
		propSection.setClient(leftContainer);
	}
	
	/**
	 * Creates the name, type, title, description and publish controls, each bound to the current
	 * property by attribute name. The name box uses the uniqueness validator.
	 */
	private void createDetailSide(Composite parent) {
        Section detailSection = toolkit.createSection(parent, Section.SHORT_TITLE_BAR);
        detailSection.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
        detailSection.setText(ResourceHandler.getString("ComponentPropertyPage.PropertyDetails")); //$NON-NLS-1$
		GridLayout gl = new GridLayout(1, true);
        detailSection.setLayout(gl);
        Composite rightComposite = new Composite(detailSection, SWT.NONE);
        rightComposite.setLayoutData(new GridData(SWT.FILL,SWT.FILL, true, true));
        rightComposite.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        rightComposite.setLayout(new GridLayout(2,false));
		 
		nameLabel = new Label(rightComposite, SWT.NULL);
		nameLabel.setText(ResourceHandler.getString("ComponentPropertyPage.Name")); //$NON-NLS-1$
		nameLabel.setLayoutData(new GridData(SWT.BEGINNING,SWT.BEGINNING,false,false,1,1));
		nameLabel.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		nameBox = new DCText(rightComposite,SWT.BORDER);
		nameBox.setAttributeName(ATTR_NAME);
		nameBox.setCols(40);
		nameBox.setLayoutData(new GridData(SWT.FILL,SWT.BEGINNING,false,false,1,1));
		nameBox.setValidator( new UniquePropNameValidator() );
		
		typeLabel = new Label(rightComposite, SWT.NULL);
		typeLabel.setText(ResourceHandler.getString("ComponentPropertyPage.Type")); //$NON-NLS-1$
        typeLabel.setLayoutData(new GridData(SWT.BEGINNING,SWT.BEGINNING,false,false,1,1));
        typeLabel.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		// Read-only, so only lookup values can be chosen; its lookup is assigned in initProject.
		typeCombo = new DCComboBox(rightComposite, SWT.READ_ONLY );
		typeCombo.setCols(40);
		typeCombo.setAttributeName("type"); //$NON-NLS-1$
		typeCombo.setLayoutData(new GridData(SWT.FILL,SWT.BEGINNING,false,false,1,1));
		
		titleLabel = new Label(rightComposite, SWT.NULL);
		titleLabel.setText(ResourceHandler.getString("ComponentPropertyPage.Title")); //$NON-NLS-1$
		titleLabel.setLayoutData(new GridData(SWT.BEGINNING,SWT.CENTER,false,false,1,1));
		titleLabel.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		title = new DCText(rightComposite,SWT.BORDER);
		title.setAttributeName("title"); //$NON-NLS-1$
		title.setCols(40);
		title.setLayoutData(new GridData(SWT.FILL,SWT.BEGINNING,false,false,1,1));
		
		descLabel = new Label(rightComposite, SWT.NULL);
		descLabel.setText(ResourceHandler.getString("ComponentPropertyPage.Description")); //$NON-NLS-1$
		descLabel.setLayoutData(new GridData(SWT.BEGINNING,SWT.BEGINNING,false,false,1,1));
		descLabel.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		desc = new DCText(rightComposite,SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
		desc.setAttributeName("description"); //$NON-NLS-1$
		desc.setRows(3);
		desc.setCols(40);
		desc.setLayoutData(new GridData(SWT.FILL,SWT.BEGINNING,false,false,1,1));
        desc.setWantTabs(false);
		
		allowProgPub = new DCCheckbox (rightComposite, SWT.CHECK);
		allowProgPub.setAttributeName("allowProgrammaticPublish"); //$NON-NLS-1$
		allowProgPub.setText(ResourceHandler.getString("ComponentPropertyPage.Allowprogrammaticpublishing")); //$NON-NLS-1$
		allowProgPub.setLayoutData(new GridData(SWT.BEGINNING,SWT.BEGINNING,false,false,2,1));
		allowProgPub.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		//disable the whole detail area until a property exists
		enableDetails(false);
        detailSection.setClient(rightComposite);
	}

	/**
	 * Creates a section with a read-only text that explains how to use the page.
	 */
	public void createHelpSection(Composite parent){
        Section helpSection = toolkit.createSection(parent, Section.SHORT_TITLE_BAR);
		GridData gData1 = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false);
		gData1.horizontalSpan = 1;
		helpSection.setLayoutData(gData1);
		helpSection.setText(ResourceHandler.getString("ComponentPropertyPage.Help")); //$NON-NLS-1$
		GridLayout gl = new GridLayout(1, true);
		helpSection.setLayout(gl);
    	leftContainer = new Composite(helpSection,SWT.BORDER);
    	leftContainer.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
    	leftContainer.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
    	leftContainer.setLayout(new GridLayout(1, false));
    	Text helpBox = new Text(leftContainer,SWT.WRAP | SWT.READ_ONLY );
    	helpBox.setText(ResourceHandler.getString("ComponentPropertyPage.ClickAddtocreateanewpropertynSpec")); //$NON-NLS-1$
    	helpBox.setLayoutData(new GridData(SWT.BEGINNING,SWT.BEGINNING,false,false));
    	helpBox.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
    	helpSection.setClient(leftContainer);
	}
	
	/**
	 * Turns the labels and editors of the detail area on or off together; called at startup, after
	 * Add, after Remove and from initProject.
	 */
	private void  enableDetails(boolean enable){
		nameLabel.setEnabled(enable);
		nameBox.setEnabled(enable);
		typeLabel.setEnabled(enable);
		typeCombo.setEnabled(enable);		
		titleLabel.setEnabled(enable);
		title.setEnabled(enable);		
		descLabel.setEnabled(enable);
		desc.setEnabled(enable);		
		allowProgPub.setEnabled(enable);
	}
	
	
	/**
	 * Runs in this order: set the type lookup, invalidate the node so the controls reload from the
	 * model, enable the details only if the list has items, and register on the root model. The
	 * final block adds adapters to a property that is already current at load, which the
	 * current-row listener may not have handled.
	 */
	public void initProject() {
		typeCombo.setLookup(ourEditor.getPBTypeLookupForProps());
		getDataNode().notifyInvalidate(null);
		enableDetails(props.getItemCount() > 0);
        pbInfo = (IPropertyBrokerInfo) this.ourEditor.getEditor().getRootModel();
		if (pbInfo != null) {
			pbInfo.eAdapters().add(this);   // Listen to changes in the Types for this project
		}
		if (getDataNode().getCurrentObject() != null){
			Object o = getDataNode().getCurrentObject();
			if (o instanceof IPBProperty){
				IPBProperty p = (IPBProperty)o;
				if (!p.eAdapters().contains(ourEditor.getPBPropLookup())){
					p.eAdapters().add(ourEditor.getPBPropLookup());
				}
				if (!p.eAdapters().contains(ourEditor.getActionsPage())){
					p.eAdapters().add(ourEditor.getActionsPage());
				}
			}
			
		}
		
	}


	/**
	 * Starts with the localized default name, then appends 1, 2 and so on until a free name is
	 * found. For example, if the default name and the default name followed by 1 are both taken,
	 * it returns the default name followed by 2.
	 */
	private String getUniquePropName() {
		String defaultName = ResourceHandler.getString("ComponentPropertyPage.Untitled.1"); //$NON-NLS-1$
		String theName = defaultName;
		int cnt=1;
		while( !isNameUnique(theName,null) ){
			theName = defaultName.concat(Integer.toString(cnt++));
		}
		return theName;
	}
	
	/**
	 * Reads the root from the data provider's parent object and compares names exactly. The
	 * property passed in is skipped by identity, and null skips none.
	 */
	private boolean isNameUnique(String name, IPBProperty prop) {
		IPropertyBrokerInfo root = (IPropertyBrokerInfo) getDataNode().getDataProvider().getParentObject();
		IPBProperty p = null;
		for( int i=0; i< root.getProperties().size(); i++){
			p = (IPBProperty)root.getProperties().get(i);
			if( (null == prop || prop != p) && p.getName().equals(name) ){
				return false;
			}			
		}
		return true;
	}
	
	/**
	 * Returns null once the name box is gone, so isNameUnique then compares against every
	 * property.
	 */
	private IPBProperty getCurrentProp() {
		if( (null == nameBox) || nameBox.isDisposed()){ return null; }
		return (IPBProperty)( nameBox.getDataNode().getCurrentObject() );
	}

	public Notifier getTarget() {
		return target;
	}

	/**
	 * Always false, so the page claims no adapter type.
	 */
	public boolean isAdapterForType(Object type) {
		return false;
	}

	/**
	 * Handles only removal from the broker info's types and changes to a type's name. After
	 * either, the node is invalidated so the combos and fields reload; every other event is
	 * ignored.
	 */
	public void notifyChanged(Notification notification) {
        int type = notification.getEventType();
        if (type == Notification.REMOVE) {
            // feature 1 of the broker info: its types
            if (notification.getFeatureID(IPropertyBrokerInfo.class) == 1) {
                fixDeletedType((IPBType) notification.getOldValue());
                getDataNode().notifyInvalidate(null);
            }
        } else if (type == Notification.SET) {
            // feature 0 of a type: its name
            if (notification.getFeatureID(IPBType.class) == 0) {
                fixRenamedType(notification.getOldStringValue(), notification.getNewStringValue());
                getDataNode().notifyInvalidate(null);
            }
        }
	}

	public void setTarget(Notifier newTarget) {
		this.target = newTarget;
	}
    /**
     * Each property whose type named the removed type falls back to "String". For example,
     * removing type "Addr" resets a property typed "Addr" to "String".
     */
    private void fixDeletedType(IPBType type) {
        String deleted = type.getName();
        for (int i=0; i<pbInfo.getProperties().size(); i++) {
            IPBProperty pc = (IPBProperty)pbInfo.getProperties().get(i);
        	if (deleted.equals(pc.getType())) {
        		pc.setType("String");
        	}
        }
    }
    
    /**
     * Each property that pointed at the old type name now points at the new one. For example,
     * renaming "Addr" to "Address" updates every property typed "Addr".
     */
    private void fixRenamedType(String oldName, String newName) {
        for (int i=0; i<pbInfo.getProperties().size(); i++) {
            IPBProperty pc = (IPBProperty)pbInfo.getProperties().get(i);
        	if (oldName.equals(pc.getType())) {
        		pc.setType(newName);
        	}
        }
    }

}
