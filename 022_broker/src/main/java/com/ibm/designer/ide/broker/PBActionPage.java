/*
 * Builds and runs the SWT form page that edits the wiring actions of a property broker model. The
 * page shows a list of actions and the selected action's name, title, description and flags. It
 * also edits one input parameter and a set of output parameters picked from the available
 * properties, plus constant parameters outside Domino Designer. Data-bound DC controls read and
 * write the model through this panel's data node, which is bound to the parent's actions
 * collection, and getCurrentAction maps the action list's current row back to the model.
 * populatePropChoices and enableActionDetails are rerun after nearly every change so the
 * available-property list and the enabled state stay in step. initProject must be called after
 * construction to attach the lookups, the root model and the EMF adapter that follows property
 * removals, while notifyChanged handles property renames by rewriting matching parameter names.
 */
package com.ibm.designer.ide.broker;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.DataNodeAdapter;
import com.ibm.commons.iloader.node.IObjectCollection;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.lookups.api.ILookup;
import com.ibm.commons.iloader.node.lookups.api.LookupListener;
import com.ibm.commons.iloader.node.validators.IValidator;
import com.ibm.commons.iloader.node.validators.XmlNameValidator;
import com.ibm.commons.iloader.node.validators.support.Message;
import com.ibm.commons.iloader.node.validators.support.Messages;
import com.ibm.commons.swt.controls.custom.CustomButton;
import com.ibm.commons.swt.controls.custom.CustomList;
import com.ibm.commons.swt.data.controls.DCCheckbox;
import com.ibm.commons.swt.data.controls.DCComboBox;
import com.ibm.commons.swt.data.controls.DCCommandButton;
import com.ibm.commons.swt.data.controls.DCNavListBox;
import com.ibm.commons.swt.data.controls.DCPanel;
import com.ibm.commons.swt.data.controls.DCText;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.commons.xml.XMLChar;
import com.ibm.designer.wk.ide.resources.model.IActionParamModel;
import com.ibm.designer.wk.ide.resources.model.IPBAction;
import com.ibm.designer.wk.ide.resources.model.IPBProperty;
import com.ibm.designer.wk.ide.resources.model.IPropertyBrokerInfo;
import com.ibm.designer.wk.ide.resources.model.ModelFactory;

import java.util.Iterator;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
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
 * Also acts as an EMF Adapter so it can sit on IPBProperty objects; the dispose listener removes
 * it from each property of pbInfo.
 */
public class PBActionPage extends DCPanel  implements Adapter{
	private FormToolkit toolkit = null ;
    private Composite leftContainer = null; 

	/**
	 * Bound to the actions collection and showing each action's name; its current row is what
	 * getCurrentAction reads.
	 */
	private DCNavListBox actions = null ;
	
	private DCComboBox inputPropBox = null ;
	private DCComboBox inputTypeBox = null ;
	private DCText inputActionparam = null ;
	

	/**
	 * Roots for generated parameter names. getUniqueParmName compares its argument to these fields
	 * by reference, so callers must pass the field values themselves.
	 */
	private String inputRoot = "Input"; //$NON-NLS-1$
	private String outputRoot = "Output"; //$NON-NLS-1$
	private String constantRoot = "Constant"; //$NON-NLS-1$

	/**
	 * Replaced by the constructor argument. When true, the active checkbox and the constant
	 * controls are never created and stay null, so every use of them is guarded by this flag.
	 */
	private boolean isDominoDesigner = true;
	private BrokerEditorPage ourEditor = null ;
	
	private org.eclipse.ui.forms.widgets.Section detailSide = null ;


	private Label nameLabel = null ;
	private DCText nameBox = null ;
	private Label titleLabel = null ;
	private DCText title = null ;
	private Label descLabel = null ;
	private DCText desc = null ;
	private DCCheckbox active = null ;
	private DCCheckbox selMultiple = null ;
	
	private Label ipPropLabel = null ;
	private Label ipTypeLabel = null ;
	private Label ipActionLabel = null ;
	
	
	
	/**
	 * Plain list, not data-bound, filled by populatePropChoices with the property names the
	 * current action does not yet use as outputs.
	 */
	private CustomList choices = null ;
	private DCNavListBox outputs = null ;
	private CustomButton outputsAddButton = null ;
	private CustomButton outputsRemButton = null ;
	private Label availLabel = null ;
	private Label selLabel = null ;
	/**
	 * Created and registered in initProject and unregistered in dispose; stays null if initProject
	 * never ran.
	 */
	private PropLookupListener ourListener = null ; 
	
	private DCNavListBox constants = null ;
	
	private Label cNameLabel = null ;
	private DCText cNameBox = null ;
	private Label cCaptionLabel = null ;
	private DCText cCaptionBox = null ;
	private DCCommandButton cAddButton = null ;
	private DCCommandButton cRemButton = null ;
	
	/**
	 * Stays false until initProject has finished, so the input name modify listener ignores text
	 * changes made while the page is being bound.
	 */
	private boolean bWorthChecking = false ;
	
	/**
	 * Notifier last handed to setTarget; it is only stored and returned.
	 */
	private Notifier target = null;

    /**
     * Root model taken from the editor in initProject. It is null before then, which the dispose
     * listener checks for.
     */
    private IPropertyBrokerInfo pbInfo = null;

	/**
	 * The adapter attached in initProject and the model it was attached to, kept together so it
	 * can be detached on re-initialisation or disposal.
	 */
	private Adapter infoAdapter = null;

	private IPropertyBrokerInfo infoOwner = null;

	
	
	
	private class UniqueActionNameValidator implements IValidator {

		/**
		 * Checks partial input while the user types by deferring to the shared XML name validator.
		 */
		public boolean isBeingValid(String value) {
			return XmlNameValidator.instance.isBeingValid(value) ;
		}
		
		/**
		 * Runs the checks in a fixed order and reports only the first failure: a name used by
		 * another action, a protected prefix, an empty value, then XML name syntax. The current
		 * action is excluded from the duplicate check, so an unchanged name passes. Each failure
		 * adds a level 2 message and returns false.
		 */
		public boolean isValid(String value, Messages messages) {
			if (! isNameUnique(value, getCurrentAction())) {
				messages.add(new Message (2, ResourceHandler.getString("RolesEditorPage.Aparameterwiththisnamehasalreadyb"))); //$NON-NLS-1$
				return false ;
			}
			
			if (isNameProtected(value)) {
				messages.add(new Message (2, ResourceHandler.getString("PBActionPage.Actionnamesthatbeginwithpublish_a"))); //$NON-NLS-1$
				return false ;				
			}
			
			if (StringUtil.isEmpty(value)) {
				messages.add(new Message (2, ComponentBrokerEditor.NAME_CANNOT_BE_EMPTY)) ;
				return false ;
			}
			
			if (! XMLChar.isValidName(value)) {
				messages.add(new Message (2, ResourceHandler.getString("PBActionPage.TheactionnameisnotavalidXMLname"))); //$NON-NLS-1$
				return false ;
			}
			return true ;			
		} 
		
	}
	
	
	private class PropLookupListener implements LookupListener {

		/**
		 * Refreshes the available properties and enables the details only while an action is
		 * current.
		 */
		public void lookupChanged(ILookup lookup) {
			populatePropChoices() ;
			enableActionDetails(getCurrentAction() != null ) ;
		}
	}
	
	
	
   
    
	/**
	 * Constructor.
	 * 
	 * @param parent
	 */
	public PBActionPage(Composite parent, FormToolkit toolkit,BrokerEditorPage ourEditor,boolean isDominoDesigner) {
		super(parent, SWT.NONE);
		this.toolkit = toolkit ;

		this.isDominoDesigner = isDominoDesigner ;
		this.ourEditor = ourEditor ;

		// initialize builds every control and leaves the details disabled; the form is then handed
		// to UIUtils.checkForScrolledComposite.
		ScrolledForm form = initialize();
	    UIUtils.checkForScrolledComposite(form) ;

		// On disposal, detaches the info adapter and removes this page from the adapter list of
		// every property in pbInfo. This keeps the model from calling back into disposed widgets.
		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent dse) {
				if (infoOwner != null) {
					infoOwner.eAdapters().remove(infoAdapter);
				}
				if(pbInfo!=null&&pbInfo.getProperties()!=null) {
					for(int i=0;i<pbInfo.getProperties().size();i++) {
					
						IPBProperty o = (IPBProperty) pbInfo.getProperties().get(i);						
						if(o.eAdapters()!=null&&o.eAdapters().contains(PBActionPage.this)) {							
							o.eAdapters().remove(PBActionPage.this);
						}
						
					}					
				}				
			}});
	}//constructor

	/**
	 * Unregisters the property lookup listener before the panel is torn down; ourListener is null
	 * if initProject never ran.
	 */
	public void dispose() {
		if (ourListener != null) {
			ourEditor.getPBPropLookup().removeLookupListener(ourListener) ;
		}
		super.dispose() ;
	}
	
	private ScrolledForm initialize() {
		// Binds this panel's data node to the parent's actions collection; every child DC control
		// and getCurrentAction depend on this binding.
		setParentPropertyName("actions") ; //$NON-NLS-1$
		GridLayout mainGrid = new GridLayout(1, false);
		mainGrid.marginHeight = 0;
		mainGrid.marginWidth = 0 ;
		setLayout(mainGrid);
		setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND)) ;

		ScrolledForm form = toolkit.createScrolledForm(this);
		form.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));		Composite inMain = form.getBody();
		inMain.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND)) ;

		GridLayout mainGrid2 = new GridLayout();
		// Three columns: the actions, details and parameters sections sit side by side in the
		// order the create calls below run, and the title spans all three.
		mainGrid2.numColumns = 3 ;
		mainGrid2.makeColumnsEqualWidth = false ;
		mainGrid2.horizontalSpacing = 30;
		mainGrid2.verticalSpacing = 7;
		mainGrid2.marginWidth = 14;
		mainGrid2.marginHeight = 14;
		inMain.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		inMain.setLayout(mainGrid2);		
		CLabel title = new CLabel(inMain, SWT.NONE);		

		title.setText(ResourceHandler.getString("PBActionPage.WiringActions")); //$NON-NLS-1$
		title.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND)) ;
		title.setFont(JFaceResources.getHeaderFont());

		GridData gdd = new GridData();
		gdd.grabExcessHorizontalSpace = true;
		gdd.horizontalSpan = 3;
		title.setLayoutData(gdd);


		// Creation order fixes grid placement, so the help section starts the next row and spans
		// two columns.
		createActionSide(inMain);				
		createDetailSide(inMain);		
		createParamSide(inMain);		
		createHelpSection(inMain);
		
		// Must come after all the create calls because enableActionDetails touches controls from
		// every section.
		enableActionDetails(false) ;		
		return form;
	}

	private void createHelpSection(Composite parent) {
		Section sectionHelp = toolkit.createSection(parent, org.eclipse.ui.forms.widgets.Section.SHORT_TITLE_BAR);
		GridData gdh = new GridData(SWT.FILL, SWT.BEGINNING, false, true);
		gdh.horizontalSpan = 2;
		sectionHelp.setLayoutData(gdh);
		sectionHelp.setText(ResourceHandler.getString("PBActionPage.Help")); //$NON-NLS-1$
		sectionHelp.setLayout(new GridLayout(1, true));

		// Reassigns leftContainer, so after initialize the field refers to this help container
		// rather than the action list container.
		leftContainer = new Composite(sectionHelp, SWT.BORDER) ;
		GridData mainGridData = new GridData(SWT.FILL, SWT.FILL, false, false);				
		leftContainer.setLayoutData(mainGridData);
		leftContainer.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND)) ;
		GridLayout mainGrid = new GridLayout(2, false);		
		leftContainer.setLayout(mainGrid);

		// Read-only multi-line text that holds the concatenated help strings.
		Text xx = new Text(leftContainer,SWT.MULTI|SWT.READ_ONLY) ;
		xx.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND)) ;	
		xx.setText(ResourceHandler.getString("PBActionPage.ClickAddtocreateanewactionn")  //$NON-NLS-1$
		+ResourceHandler.getString("PBActionPage.Specifythenametitleanddescription")		 //$NON-NLS-1$
		+ResourceHandler.getString("PBActionPage.ClickRemovetoremoveaselectedactio") //$NON-NLS-1$
		+ResourceHandler.getString("PBActionPage.Typeapropertynameandspecifyitstyp") //$NON-NLS-1$
		+ResourceHandler.getString("PBActionPage.SelectrequiredpropertiesfromAvail")) ; //$NON-NLS-1$
		
		
		sectionHelp.setClient(leftContainer); 	    			
	}   

	
	private void createActionSide(Composite parent) {
		Section sectionAction = createSectionContainer(parent,ResourceHandler.getString("PBActionPage.Actions")); //$NON-NLS-1$ 
		leftContainer = new Composite(sectionAction, SWT.NONE) ;
		GridData mainGridData = new GridData(SWT.FILL, SWT.FILL, false, false);				
		leftContainer.setLayoutData(mainGridData);
		leftContainer.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND)) ;
		GridLayout mainGrid = new GridLayout(2, false);		
		leftContainer.setLayout(mainGrid);		
		actions = new DCNavListBox(leftContainer, SWT.V_SCROLL|SWT.BORDER, "name");  //$NON-NLS-1$
		actions.setAttributeName("name") ; //$NON-NLS-1$
		
		GridData ld = new GridData(SWT.FILL, SWT.FILL, false, true, 2, 9) ;		
		ld.verticalSpan = 7 ;
		actions.setRows(10);
		actions.setCols(25);
		actions.setLayoutData(ld) ;		
		
		// Selecting a different action rebuilds the available output properties for it and enables
		// the details.
		actions.getDataNode().addDataNodeListener(new DataNodeAdapter() {
			public void onCurrentChanged(DataNode node) {
				populatePropChoices() ;
				enableActionDetails(true) ;
			};			
		}) ;
		
		
		DCCommandButton addButton = new DCCommandButton(leftContainer, SWT.PUSH);
		addButton.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND)) ;
		addButton.setText(ResourceHandler.getString("ComponentPropertyPage.Add")); //$NON-NLS-1$

		GridData gridData = new GridData();
		gridData.verticalAlignment = GridData.BEGINNING;

		addButton.setLayoutData(gridData);
		// Action type 1 is paired with the factory below, which supplies the new IPBAction. The
		// factory names it through getUniqueActionName so it never clashes with an existing action
		// name.
		addButton.setActionType(1);
		addButton.setFactory(new DCCommandButton.Factory() {
			public Object newInstance() {
				IPBAction action = ModelFactory.eINSTANCE.createIPBAction() ;
				action.setName(getUniqueActionName()) ;
								
				return action ;
			}
		});
		addButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				enableActionDetails(true);
			}
		});
		
		DCCommandButton remButton = new DCCommandButton(leftContainer,
				SWT.PUSH);
		remButton.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND)) ;
		remButton.setText(ResourceHandler.getString("ComponentPropertyPage.Remove")); //$NON-NLS-1$
		remButton.setActionType(3);

		GridData gridData4 = new GridData();
		gridData4.verticalAlignment = GridData.BEGINNING;

		remButton.setLayoutData(gridData4);
		// After a removal, the details stay enabled only while at least one action remains in the
		// list.
		remButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				enableActionDetails(actions.getItemCount() > 0);
			}
		});
		
		sectionAction.setClient(leftContainer); 		
	}
	
	
	private void createDetailSide(Composite parent) {
		 // Each detail control is bound by attribute name to the current action: name, caption,
		 // description, initiallyActive outside Domino Designer, and activeIfMultiple.
		 detailSide = createSectionContainer(parent,ResourceHandler.getString("PBActionPage.ActionDetails")); //$NON-NLS-1$
		 Composite xx = new Composite(detailSide,SWT.NONE) ;	
		 GridData mainGridData = new GridData(SWT.FILL, SWT.FILL, true, true);		
		 xx.setLayoutData(mainGridData) ;
		 xx.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND)) ;
		 GridLayout mainGrid = new GridLayout(2, false);		
		 xx.setLayout(mainGrid);
		 
				

	
		
		nameLabel = createLabel(xx,ResourceHandler.getString("PBActionPage.Name")); //$NON-NLS-1$
		nameBox = new DCText(xx, SWT.BORDER);
		nameBox.setAttributeName("name");	 //$NON-NLS-1$
		nameBox.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false, 1, 1));
		// The validator rejects duplicate, protected, empty or non-XML action names.
		nameBox.setValidator(new UniqueActionNameValidator());
		nameBox.setCols(25);
		
		 
		titleLabel =  createLabel(xx,ResourceHandler.getString("PBActionPage.Title")); //$NON-NLS-1$
		title = new DCText(xx, SWT.BORDER);
		title.setAttributeName("caption") ; //$NON-NLS-1$
		title.setCols(25);
		title.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false, 1, 1));
						
		descLabel = createLabel(xx,ResourceHandler.getString("PBActionPage.Description")); //$NON-NLS-1$
		desc = new DCText(xx, (SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL));
		desc.setAttributeName("description"); //$NON-NLS-1$ 
		desc.setRows(3);
		desc.setCols(25);
		desc.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false, 1, 1));		
		desc.setWantTabs(false);
		
		// Only created outside Domino Designer; enableActionDetails checks the same flag before
		// touching it.
		if (! isDominoDesigner) {
			active = new DCCheckbox (xx, SWT.CHECK) ;
			active.setText(ResourceHandler.getString("PBActionPage.Activeonstartup")); //$NON-NLS-1$
			active.setAttributeName("initiallyActive") ; //$NON-NLS-1$
			active.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false,2,1)) ;
		}
		selMultiple = new DCCheckbox (xx, SWT.CHECK) ;
		selMultiple.setText(ResourceHandler.getString("PBActionPage.Defaultactionifmultipleactionsmat")); //$NON-NLS-1$
		selMultiple.setAttributeName("activeIfMultiple") ; //$NON-NLS-1$
		selMultiple.setLayoutData(new GridData (SWT.BEGINNING,SWT.BEGINNING,false,false,2,1)) ;
		selMultiple.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND)) ;
		detailSide.setClient(xx) ;
		
		
	}
	/**
	 * Stacks the input, output and (outside Domino Designer) constant parameter sections in one
	 * borderless column next to the details.
	 */
	private void createParamSide(Composite parent) {
		Composite xx = new Composite(parent,SWT.NONE) ;	
		GridData mainGridData = new GridData(SWT.FILL,SWT.BEGINNING,true, true);		
		xx.setLayoutData(mainGridData) ;
		xx.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND)) ;
		GridLayout mainGrid = new GridLayout(1, false);		
		mainGrid.marginHeight = 0 ;
		mainGrid.marginWidth = 0;
		xx.setLayout(mainGrid) ;

		createInputParamSection(xx,"inputParams") ; //$NON-NLS-1$
		createOutputParamSection(xx, "outputParams",false) ; //$NON-NLS-1$
		if (! isDominoDesigner) {
			createConstantParamSection(xx) ;
		}
	}
	private void createOutputParamSection (Composite parent, String datanodepropertyName,boolean input) {
		// Builds a two-list picker. The add and remove handlers edit the current action's output
		// list directly rather than through a binding, so each one marks the editor dirty and
		// invalidates the outputs node itself.
		Section sectionParams = toolkit.createSection(parent,org.eclipse.ui.forms.widgets.Section.TWISTIE | org.eclipse.ui.forms.widgets.Section.SHORT_TITLE_BAR);
		sectionParams.setText(ResourceHandler.getString("PBActionPage.ActionOutputParameters")); //$NON-NLS-1$
		Composite xx2 = new Composite(sectionParams,SWT.NONE) ;
		GridData mainGridData = new GridData(SWT.FILL, SWT.FILL, true, true);		
		xx2.setLayoutData(mainGridData) ;		
		xx2.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND)) ;		
		GridLayout mainGrid2 = new GridLayout(3,false);		
		xx2.setLayout(mainGrid2);
		availLabel = createLabel(xx2,ResourceHandler.getString("PBActionPage.AvailableProperties")); //$NON-NLS-1$
		createLabel (xx2,""); //$NON-NLS-1$		
		selLabel = createLabel(xx2,ResourceHandler.getString("PBActionPage.SelectedProperties")); //$NON-NLS-1$
		
		
		choices = new CustomList(xx2, SWT.MULTI |SWT.BORDER |SWT.H_SCROLL|SWT.V_SCROLL,ResourceHandler.getString("PBActionPage.ActionsTabAvailablePropertiesList")) ; //$NON-NLS-1$
		GridData ld = new GridData (SWT.FILL,SWT.BEGINNING,true,false,1,1) ;
		
		choices.setLayoutData (ld) ;
		choices.setRows(5);
		choices.setCols(20);
		
		// Add becomes usable once something is selected; enableActionDetails disables it again
		// after each change.
		choices.addSelectionListener(new SelectionAdapter () {
			public void widgetSelected(SelectionEvent e) {				
				outputsAddButton.setEnabled(true);
			}			
		});
		
		
		
		Composite buttons = new Composite(xx2,SWT.NONE) ;
		buttons.setLayoutData(new GridData(SWT.FILL,SWT.BEGINNING,true,false,1,2)) ;
		buttons.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND)) ;
		GridLayout grid = new GridLayout (1,false) ;
		grid.marginHeight=0;
		grid.marginWidth=0;
		
		buttons.setLayout(grid) ;
		
		outputsAddButton = new CustomButton(buttons,SWT.PUSH,"output.add.button") ; //$NON-NLS-1$
		outputsAddButton.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND)) ;
		outputsAddButton.setText(ResourceHandler.getString("ComponentPropertyPage.Add")); //$NON-NLS-1$
		ld = new GridData(SWT.FILL,SWT.BEGINNING,false,false,1,1) ;
		outputsAddButton.setLayoutData (ld) ;
		outputsAddButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Appends one new output parameter per selected name to the current action. The
				// invalidate then reloads outputs, and populatePropChoices drops the added names
				// from choices. Example: with choices a, b, c and a and c selected, parameters a
				// and c are added and only b stays in choices.
				String[] names = choices.getSelection() ;
				for (int i=0;i<names.length;i++) {				
					IActionParamModel param = ModelFactory.eINSTANCE.createIActionParamModel() ;
					param.setName(names[i]) ;

					getCurrentAction().getOutputParams().add(param) ;
				}
				ourEditor.getEditor().setDirty() ;
				outputs.getDataNode().notifyInvalidate(null) ;
				outputs.deselectAll() ;
				populatePropChoices() ;
				enableActionDetails(true) ;
			}
		});
		outputsRemButton = new CustomButton(buttons,SWT.PUSH,"output.rem.button") ; //$NON-NLS-1$
		outputsRemButton.setText(ResourceHandler.getString("ComponentPropertyPage.Remove")); //$NON-NLS-1$
		outputsRemButton.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND)) ;
		ld = new GridData(SWT.FILL,SWT.BEGINNING,false,false,1,1) ;
		outputsRemButton.setLayoutData(ld) ;
		outputsRemButton.addSelectionListener (new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {				
				// For each selected name, removes the first output parameter with exactly that
				// name. Its index r is counted alongside the iterator and the removal is by index;
				// break then leaves the loop so the iterator is never advanced after the list
				// changed.
				String[] names = outputs.getSelection() ;
				for (int i=0;i<names.length;i++) {
					String selName = names[i] ;
					Iterator iter = getCurrentAction().getOutputParams().iterator() ;
					int    r = 0 ;
					while (iter.hasNext()) {
						IActionParamModel param = (IActionParamModel) iter.next() ;
						if (param.getName().equals(selName)) {
							getCurrentAction().getOutputParams().remove(r) ;
							break ;
						}
						r++ ;
					}
				}		
				ourEditor.getEditor().setDirty() ;
				outputs.getDataNode().notifyInvalidate(null) ;
				outputs.deselectAll() ;
				populatePropChoices() ;
				enableActionDetails(true) ;	
			}
		});
		DCPanel outputPane = !input ? new DCPanel(xx2, SWT.NONE):new DCPanel(xx2, SWT.NONE) ;		
		// Binds the pane, and so the outputs list, to the collection named by datanodepropertyName
		// on the current action.
		outputPane.setParentPropertyName(datanodepropertyName) ;
		outputPane.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false,1,2));
		outputPane.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND)) ;

		GridLayout mainGrid3 = new GridLayout(1, false);
		mainGrid3.marginHeight = 0;
		mainGrid3.marginWidth = 0;
		outputPane.setLayout(mainGrid3);
		
		outputs = new DCNavListBox(outputPane,SWT.MULTI |SWT.BORDER |SWT.H_SCROLL|SWT.V_SCROLL,"name") ;		 //$NON-NLS-1$
		outputs.setAttributeName("name") ; //$NON-NLS-1$
		GridData ld2 = new GridData(SWT.FILL,SWT.BEGINNING,false,true,1,1) ;
		outputs.setLayoutData(ld2) ;
		outputs.setRows(5);
		outputs.setCols(20);
		
		// Changing the current output row rebuilds choices and re-enables the details, which also
		// disables both buttons until a new selection.
		outputs.getDataNode().addDataNodeListener(new DataNodeAdapter() {

			public void onCurrentChanged(DataNode node) {
				populatePropChoices() ;
				enableActionDetails(true) ;				
			}
		}) ;

		
		
		outputs.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				outputsRemButton.setEnabled(true);
			};
		 });
		sectionParams.setClient(xx2) ;
		
	}

	private void createInputParamSection (Composite parent,String inputParams) {
		// Holds one input parameter bound to the collection named by inputParams.
		Section sectionParams = createSectionContainer(parent,ResourceHandler.getString("PBActionPage.ActionInputParameter")); //$NON-NLS-1$ 
		DCPanel xx2 = new DCPanel(sectionParams,SWT.NONE) ;		
		xx2.setParentPropertyName(inputParams) ;
		GridData mainGridData = new GridData(SWT.FILL, SWT.FILL, false, false);		
		xx2.setLayoutData(mainGridData) ;		
		xx2.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND)) ;		
		GridLayout mainGrid2 = new GridLayout(4,false);		
		xx2.setLayout(mainGrid2);
		// Auto insert lets the panel create a row through the factory below when none exists.
		xx2.getDataNode().setAutoInsert(true); 
		xx2.getDataNode().setFactory(new DataNode.Factory() {
			public Object newInstance() throws NodeException {
				IActionParamModel input = ModelFactory.eINSTANCE.createIActionParamModel() ;
				// Starts from the Input root; getRootToUse returns the field itself, which
				// getUniqueParmName needs.
				input.setParamName(getUniqueParmName(getRootToUse(true))) ;
				return input ;
			}
			
		});
		
		xx2.getDataNode().addDataNodeListener(new DataNodeAdapter () {
			public void onItemInserted(DataNode node, int position) {
				// getDataNode here is the page's own node, so an insert reloads every binding on
				// the page and the other controls see the new parameter.
				getDataNode().notifyInvalidate(null) ;				
			};
		} ) ;
			

		
		
		
		
		ipActionLabel = createLabel (xx2,ResourceHandler.getString("PBActionPage.Name.2")); //$NON-NLS-1$
		inputActionparam = new DCText(xx2, SWT.BORDER);
		inputActionparam.setCols(25);
		inputActionparam.setAttributeName("name") ; //$NON-NLS-1$
		inputActionparam.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false,3,1));
		
		inputActionparam.setValidator(new UniqueInputNameValidator());
		

		
		// Acts only once initProject is done and an action with at least one input parameter is
		// current. It copies the text into the first parameter's paramName. Empty text disables
		// and clears the type box and empties the whole input list, while non-empty text enables
		// the type box.
		inputActionparam.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				if (bWorthChecking && getCurrentAction() != null) {
					if (getCurrentAction().getInputParams() != null && getCurrentAction().getInputParams().size() > 0) {

						((IActionParamModel) (getCurrentAction().getInputParams().get(0))).setParamName(inputActionparam.getText()) ; 
						if (inputActionparam.getText().length() > 0) {
							inputTypeBox.setEnabled(true) ;
						} else {
							inputTypeBox.setEnabled(false) ;
							inputTypeBox.setValue(null) ;
							getCurrentAction().getInputParams().clear() ;
						}
					}
				}
			};
		});
		ipTypeLabel =  createLabel (xx2,ResourceHandler.getString("PBActionPage.Type")); //$NON-NLS-1$
		// Read-only type combo; its lookup is supplied in initProject.
		inputTypeBox = new DCComboBox(xx2,SWT.READ_ONLY) ;		
		inputTypeBox.setAttributeName("type"); //$NON-NLS-1$
		inputTypeBox.setCols(25);
		inputTypeBox.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false,3,1));
		
		// The property label and combo are created but hidden, and the combo has no attribute
		// binding.
		ipPropLabel =  createLabel(xx2,ResourceHandler.getString("PBActionPage.Property")); //$NON-NLS-1$
		ipPropLabel.setVisible(false);
		inputPropBox = new DCComboBox(xx2, SWT.NONE) ;
		inputPropBox.setCols(25);
		inputPropBox.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false,3,1));
		inputPropBox.setVisible(false);		
		sectionParams.setClient(xx2);
	}
	/**
	 * Returns the field reference itself, because getUniqueParmName matches roots by identity
	 * rather than by equals.
	 */
	private String getRootToUse(boolean input) {
		if (input) {
			return inputRoot ;
		}
		return outputRoot ;

	}	
	private void createConstantParamSection (Composite parent) {
		// Built only outside Domino Designer. The panel is bound to constantParams, and the list,
		// name field and value field edit the selected constant; the value text is bound to the
		// type attribute.
		Section sectionParams = toolkit.createSection(parent,org.eclipse.ui.forms.widgets.Section.TWISTIE | org.eclipse.ui.forms.widgets.Section.SHORT_TITLE_BAR);
		sectionParams.setText(ResourceHandler.getString("PBActionPage.ActionConstantParameters")); //$NON-NLS-1$
		DCPanel xx2 = new DCPanel(sectionParams,SWT.NONE) ;
		xx2.setParentPropertyName("constantParams") ; //$NON-NLS-1$
		GridData mainGridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		
		xx2.setLayoutData(mainGridData) ;		
		xx2.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND)) ;		
		GridLayout mainGrid2 = new GridLayout(4,false);		
		xx2.setLayout(mainGrid2);
	
		
		
		constants = new DCNavListBox(xx2,SWT.V_SCROLL|SWT.BORDER , "name") ; //$NON-NLS-1$
		constants.setAttributeName("name") ; //$NON-NLS-1$
		
		GridData cld = new GridData(SWT.FILL, SWT.BEGINNING, true, true,2,2) ;		
		cld.verticalSpan = 2 ;
		constants.setLayoutData(cld) ;		
		constants.setRows(3);
		constants.setCols(20);
		 cNameLabel = new Label(xx2,SWT.NONE) ;
		cNameLabel.setText(ResourceHandler.getString("PBActionPage.Name.1")); //$NON-NLS-1$
		cNameBox = new DCText(xx2, SWT.BORDER);
		cNameBox.setAttributeName("name");	 //$NON-NLS-1$
		cNameBox.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false, 1, 1));
		cNameBox.setCols(25);
				
		cCaptionLabel =  createLabel(xx2,ResourceHandler.getString("PBActionPage.Value")); //$NON-NLS-1$
		cCaptionBox = new DCText(xx2, SWT.BORDER);
		cCaptionBox.setAttributeName("type") ; //$NON-NLS-1$
		
		cCaptionBox.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false, 1, 1));				
		cCaptionBox.setCols(25);
		
		cAddButton = new DCCommandButton(xx2, SWT.PUSH);
		cAddButton.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND)) ;
		cAddButton.setText(ResourceHandler.getString("ComponentPropertyPage.Add")); //$NON-NLS-1$

		GridData gridData2 = new GridData();
		gridData2.verticalAlignment = GridData.BEGINNING;

		cAddButton.setLayoutData(gridData2);
		cAddButton.setActionType(1);
		// Each new constant gets a unique name under the Constant root and an empty type.
		cAddButton.setFactory(new DCCommandButton.Factory() {
			public Object newInstance() {
				IActionParamModel param = ModelFactory.eINSTANCE.createIActionParamModel() ;
	
				param.setName(getUniqueParmName(constantRoot)) ;
				param.setType("") ; //$NON-NLS-1$
				return param ;
			}
		});
		 cAddButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				enableActionDetails(true) ;
			}}) ;
		
		 cRemButton = new DCCommandButton(xx2,
				SWT.PUSH);
		cRemButton.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND)) ;
		cRemButton.setText(ResourceHandler.getString("ComponentPropertyPage.Remove")); //$NON-NLS-1$
		cRemButton.setActionType(3);

		GridData gridData3 = new GridData();
		gridData3.verticalAlignment = GridData.BEGINNING;

		cRemButton.setLayoutData(gridData3);		
		cRemButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				enableActionDetails(true) ;
			}}) ;
		sectionParams.setClient(xx2);		
	}
	/**
	 * Must run once the widgets exist and the editor model is loaded. It wires the type lookup,
	 * registers the property lookup listener and stores the root model in pbInfo. It then reloads
	 * the bindings, rebuilds choices and enables the details only when actions exist, and finally
	 * attaches an adapter to the parent IPropertyBrokerInfo.
	 */
	public void initProject(IProject project) {	     
		PBTypeLookup typeLkp = ourEditor.getPBTypeLookupForProps() ;
		inputTypeBox.setLookup(typeLkp) ;		
		inputTypeBox.getDataNode();		
		ourListener = new PropLookupListener() ;
		// Registered here and removed in dispose.
		ourEditor.getPBPropLookup().addLookupListener(ourListener) ;
		pbInfo = (IPropertyBrokerInfo)ourEditor.getEditor().getRootModel(); 
	    getDataNode().notifyInvalidate(null) ;
		outputs.deselectAll() ;
		populatePropChoices() ;
		enableActionDetails(actions.getItemCount() > 0) ;
		if(getDataNode()!=null) {
			// The adapter is attached only when the page's data provider has an
			// IPropertyBrokerInfo as parent object.
			IObjectCollection col = getDataNode().getDataProvider();
			if(col!=null && col.getParentObject() instanceof IPropertyBrokerInfo ) {				
				IPropertyBrokerInfo info=((IPropertyBrokerInfo)col.getParentObject());
				// Detaches the earlier adapter first, so repeated calls leave only one attached.
				if (infoOwner != null) {
					infoOwner.eAdapters().remove(infoAdapter);
				}
				infoOwner = info;
				info.eAdapters().add(infoAdapter = new Adapter () {

					public Notifier getTarget() {
						return null;
					}

					public boolean isAdapterForType(Object type) {
						return false;
					}

					public void notifyChanged(Notification notification) {
						int type = notification.getEventType();
						// Only REMOVE notifications whose feature ID relative to
						// IPropertyBrokerInfo is 0 lead to any work.
						switch (type) {							
							case (Notification.SET): {
								int featureID = notification.getFeatureID(IPBProperty.class);								
									break;
							}
							case (Notification.REMOVE) : {
								int featureID = notification.getFeatureID(IPropertyBrokerInfo.class);								
								if(featureID==0) {   //delete property from the collection
									removeProperty(notification);
								}								
								break ;
							}
							default: {								
							}
						}//switch
					}//notify

					public void setTarget(Notifier newTarget) {
						
					}
	
					// When the removed old value is an IPBProperty, removes from every action at
					// most one output parameter and one input parameter whose name equals the
					// property name under StringUtil.equals. Each loop breaks right after its
					// removal, so the size captured earlier is never used on the shorter list.
					// Example: removing property p from an action with outputs p and q leaves q.
					// The outputs list is then reloaded.
					private void removeProperty(Notification notification) {
						if(col.getParentObject() instanceof IPropertyBrokerInfo ) {
							Iterator iterActions =((IPropertyBrokerInfo)col.getParentObject()).getActions().iterator();
			                if(notification.getOldValue() instanceof IPBProperty) {
						        String propName=((IPBProperty)notification.getOldValue()).getName();
						        while(iterActions.hasNext()) {
						          IPBAction o = (IPBAction) iterActions.next();
						          int size= o.getOutputParams().size();
						          //loop through output parameters
						          for(int i=0;i<size;i++) {
						        	 Object x =o.getOutputParams().get(i);
						        	 if(x instanceof IActionParamModel) {		        		 
						        		 if(StringUtil.equals(((IActionParamModel)x).getName(), propName  ) ) {
						        		    //halt the loop
						        		    o.getOutputParams().remove(i);
						        		    break;	        		   
						        		 }
						        	 }         	 
						          }//for loop
						          //input parameters
						          size=o.getInputParams().size();						         
						          for(int i=0;i<size;i++) {
						        	 Object x =o.getInputParams().get(i);
						        	 if(x instanceof IActionParamModel) {
						        		 if(StringUtil.equals(((IActionParamModel)x).getName(), propName ) ) {
						        		    //halt the loop
						        		    o.getInputParams().remove(i);
						        		    break;	        		   
						        		 }
						        	 }         	 
						          }//for loop
						       }				           
						       outputs.getDataNode().notifyInvalidate(null);
			                }
						}
							
						
					}
					
					
				});
			}
		}
		// Set last so the input name listener stays inert throughout the setup above.
		bWorthChecking = true ;
	}

	/**
	 * Refills choices with every non-null code from the property lookup that is not already the
	 * name of an output parameter of the current action. With no current action, all codes are
	 * listed. Example: codes a, b, c with outputs b give choices a and c. Matching is exact and
	 * case-sensitive.
	 */
	private void populatePropChoices() {
		ILookup propLkp = ourEditor.getPBPropLookup() ;
		
		choices.removeAll() ;
		IPBAction ACT = getCurrentAction() ;
		EList list = null ;
		if (ACT != null) { 
			list=ACT.getOutputParams() ;
		}
			
			for (int i=0;i<propLkp.size();i++) {				
				String propName = propLkp.getCode(i) ;
				if (propName == null) continue ;
				boolean bSelected = false ;
				if (list != null) {
					Iterator iter = list.iterator() ;
					while (iter.hasNext()) {						
						if (propName.equals( ((IActionParamModel)iter.next()).getName())) {
							bSelected = true ;
							break ;
						}
					}		
				}		
				if (bSelected == false) {
					choices.add(propName) ;
				}
			} 			
	}
	/**
	 * Tries the localized base label first, then appends 1, 2 and so on until no action has that
	 * name. Example: with base label L and existing actions L and L1, L fails, L1 fails, and L2 is
	 * returned. Passing null to isNameUnique makes it compare against every action.
	 */
	private String getUniqueActionName() {
		String newActionLabel = ResourceHandler.getString("PBActionPage.Action"); //$NON-NLS-1$

		String newName = newActionLabel;
		int actionCount = 1;

		while (!isNameUnique(newName, null)) {
			newName = newActionLabel.concat(Integer.toString(actionCount));
			actionCount++;
		}
		return newName;
	}
	/**
	 * Picks the parameter list whose root matches by reference, then appends 1, 2 and so on until
	 * isParmUnique accepts the name. Without a current action the bare root is returned. Example:
	 * with constants Constant and constant1, Constant fails, Constant1 also fails because the
	 * check ignores case, and Constant2 is returned.
	 */
	private String getUniqueParmName(String rootName) {
		IPBAction action = getCurrentAction() ;
		if (action == null) {
			return rootName ;
		}
		String uniqueName = rootName;
		EList parmList = null ;
		if (rootName == inputRoot ) {
			parmList =  action.getInputParams() ;
		} else if (rootName == outputRoot) {
			parmList =  action.getOutputParams() ;
		} else if (rootName == constantRoot) {
			parmList =  action.getConstantParams() ;
		}	
		int count = 1;

		while (!isParmUnique(parmList,uniqueName)) {
			uniqueName = rootName.concat(Integer.toString(count));
			count++;
		}

		return uniqueName;
	}
	/**
	 * Compares name attributes ignoring case and skips parameters whose name is null.
	 */
	private boolean isParmUnique(EList paramlist,String name) {
		String actionName = null;
		Iterator iter = paramlist.iterator() ;
		while (iter.hasNext()) {
			actionName = ((IActionParamModel)iter.next()).getName() ;			
			if (actionName != null && actionName.equalsIgnoreCase(name)) {
					return false ;
			}
		}
		return true;

	}

	/**
	 * Compares exact, case-sensitive names against every action of the parent model. The action
	 * passed in is skipped by identity, so an action never counts as a duplicate of itself.
	 */
	private boolean isNameUnique(String name, IPBAction action) {		
		IPropertyBrokerInfo x = (IPropertyBrokerInfo)getDataNode().getDataProvider().getParentObject() ;
		
		String parentName = null ;
		for (int i = 0; i < x.getActions().size(); i++) {
			if (null != action && action == x.getActions().get(i)) {
				continue ;
			}
			parentName = ((IPBAction) x.getActions().get(i)).getName();
			if (parentName.equals(name)) {
				return false;
			}
		}
		return true;
	}
	/**
	 * Names starting with WSDLHandler.DEFAULT_ACTION_PREFIX are reserved and are rejected by the
	 * action name validator.
	 */
	private boolean isNameProtected(String name) {
		if (name.startsWith(WSDLHandler.DEFAULT_ACTION_PREFIX)) {
			return true ;
		}
		return false ;
	}
	/**
	 * Maps the action list's current row to the same index in the parent model's actions list, so
	 * the list must mirror the model order. Returns null before the list is created or when no row
	 * is current (a row below 0).
	 */
	private IPBAction getCurrentAction() {	
		IPBAction action = null;
		DataNode dataNode = null;
		if (actions != null) {
			dataNode = getDataNode();
			IPropertyBrokerInfo x = (IPropertyBrokerInfo)dataNode.getDataProvider().getParentObject() ;
		
			int i = actions.getDataNode().getCurrentRow() ;
			if (i >= 0) {
				action = (IPBAction)x.getActions().get(i) ;
			}
		}
		return action;
	}
	/**
	 * Enables or disables all detail and parameter controls together. The output Add and Remove
	 * buttons are always disabled here and come back only on a selection in their list.
	 */
	private void enableActionDetails(boolean bEnabled) {
		nameLabel.setEnabled(bEnabled) ;
		nameBox.setEnabled(bEnabled) ;
		titleLabel.setEnabled(bEnabled) ;
		title.setEnabled(bEnabled) ;
		descLabel.setEnabled(bEnabled) ;
		desc.setEnabled(bEnabled) ;
		

		if (! isDominoDesigner) {
			active.setEnabled(bEnabled) ;
		}
		selMultiple.setEnabled(bEnabled) ;
		ipPropLabel.setEnabled(bEnabled) ;
		
		choices.setEnabled(bEnabled) ;
		outputs.setEnabled(bEnabled) ;
		availLabel.setEnabled(bEnabled) ;
		selLabel.setEnabled(bEnabled) ;
		outputsAddButton.setEnabled(false) ;
		outputsRemButton.setEnabled(false) ;		

		inputActionparam.setEnabled(bEnabled) ;
		inputTypeBox.setEnabled(bEnabled) ;
		
		
		// The constant name, value and remove controls also need at least one constant, while the
		// constants list and its add button follow bEnabled alone.
		if (! isDominoDesigner) {
			boolean bCEnabled = bEnabled ;
			if (bCEnabled && constants.getItemCount() == 0) {
				bCEnabled = false ;
			} 
			constants.setEnabled(bEnabled) ;
			cNameLabel.setEnabled(bCEnabled) ;
			cNameBox.setEnabled(bCEnabled) ;
			cCaptionLabel.setEnabled(bCEnabled) ;
			cCaptionBox.setEnabled(bCEnabled) ;
			cAddButton.setEnabled(bEnabled) ;
			cRemButton.setEnabled(bCEnabled) ;
		}		
	}
	/**
	 * Creates a section with a short title bar that fills its cell horizontally, with a
	 * one-column, zero-margin layout for the client the caller sets.
	 */
	private Section createSectionContainer(Composite parent,String title) {
		org.eclipse.ui.forms.widgets.Section sectionParams = toolkit.createSection(parent,org.eclipse.ui.forms.widgets.Section.SHORT_TITLE_BAR);
		GridData gd = new GridData(SWT.FILL, SWT.BEGINNING, false, true);
		gd.horizontalSpan = 1;
		sectionParams.setLayoutData(gd);
		sectionParams.setText(title);
		GridLayout gl=new GridLayout(1,true);
		gl.marginHeight = 0;
		gl.marginWidth = 0 ;
		sectionParams.setLayout(gl);
		return sectionParams ;
	}
	/**
	 * Creates a label that sits at the top left of one grid cell on the list background colour.
	 */
	private Label createLabel (Composite parent,String title) {
		Label lbl = new Label (parent,SWT.NONE);
		lbl.setText(title);
		lbl.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false,1,1));
		lbl.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND)) ;
		return lbl ;		
	}
	


	/**
	 * Adapter contract: returns whatever setTarget stored, and isAdapterForType always answers
	 * false.
	 */
	public Notifier getTarget() { 
		return target;
	}

	public boolean isAdapterForType(Object type) { 
		return false;
	}

	/**
	 * Reacts only to SET notifications with feature ID 0 relative to IPBProperty. It passes the
	 * old and new string values to fixRenamedProp and reloads the page bindings when that reports
	 * a change.
	 */
	public void notifyChanged(Notification notification) { 
		
		
		int type = notification.getEventType();
		if(type==Notification.SET && notification.getFeatureID(IPBProperty.class)==0 ) {
			if(fixRenamedProp(notification.getOldStringValue(),notification.getNewStringValue() )) {
			   getDataNode().notifyInvalidate(null) ;
			}			
		}
		
		
		return;
	}//notify


	public void setTarget(Notifier target) {
		this.target=target;
	}
	/**
	 * Limits typing to XML-name input through isBeingValid, while its final isValid check accepts
	 * every value.
	 */
	private class UniqueInputNameValidator implements IValidator {

		public boolean isBeingValid(String value) {
			return XmlNameValidator.instance.isBeingValid(value) ;
		}
		
		public boolean isValid(String value, Messages messages) {
			return true ;			
		} 
		
	}
	/**
	 * Renames every input and output parameter of every action in pbInfo whose name equals
	 * oldValue ignoring case, then rebuilds choices. It returns true whenever pbInfo has at least
	 * one action, whether or not any parameter matched. Example: renaming p to r turns parameters
	 * named p and P into r.
	 */
	private boolean fixRenamedProp(String oldValue,String newValue) {
		boolean updatedList=false;
		String prevProp =oldValue;   
        String actualProp=newValue; 
	    if(pbInfo.getActions().size()>0) {
	        updatedList=true;
	    }
	    for(int i=0;i< pbInfo.getActions().size(); i++) {
	    	IPBAction o = (IPBAction) pbInfo.getActions().get(i);
	        Iterator iterInput=o.getInputParams().iterator();
	        while(iterInput!=null && iterInput.hasNext()) {
	        	IActionParamModel x = (IActionParamModel) iterInput.next();
	        	if(x.getName().equalsIgnoreCase(prevProp)) {
	        		x.setName(actualProp);
	        	}	        	
	        }    
	        iterInput=o.getOutputParams().iterator();
	        while(iterInput!=null && iterInput.hasNext()) {
	        	IActionParamModel x = (IActionParamModel) iterInput.next();
	        	if(x.getName().equalsIgnoreCase(prevProp)) {
	        		x.setName(actualProp);
	        	}	        	
	        }    
    
	    }
	    
	    // Rebuilds choices so the available list is compared against the renamed output
	    // parameters.
	    populatePropChoices();
	    
	    return updatedList;
	}
	
}
