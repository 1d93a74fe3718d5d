/*
 * Builds an SWT form page that edits a custom widget model through data-bound DC controls. It sets
 * which XPages serve the view, full-page, edit and help modes, the minimum size and scrolling
 * options, and the list of published events. The constructor runs initialize, which lays out the
 * Source section and then calls buildEventArea for the Events section; each DC control is tied to
 * a model attribute by setAttributeName. Width and height are held in the model as single strings
 * such as "50%" but edited as a number field plus a unit combo, so addComputedFields registers
 * four computed fields that split and rejoin them. Listeners on the edit-page checkbox and the add
 * and remove buttons recompute which controls are shown or enabled.
 */
package com.ibm.designer.domino.iwidgets.editor;

import com.ibm.commons.iloader.node.DataChangeNotifier;
import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.DataNodeAdapter;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.lookups.api.AbstractLookup;
import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.commons.iloader.node.validators.DoubleValidator;
import com.ibm.commons.iloader.node.validators.LengthValidator;
import com.ibm.commons.iloader.node.validators.MultiValidator;
import com.ibm.commons.iloader.node.validators.XmlNameValidator;
import com.ibm.commons.iloader.node.validators.support.Message;
import com.ibm.commons.iloader.node.validators.support.Messages;
import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.data.controls.DCCheckbox;
import com.ibm.commons.swt.data.controls.DCComboBox;
import com.ibm.commons.swt.data.controls.DCCommandButton;
import com.ibm.commons.swt.data.controls.DCNavListBox;
import com.ibm.commons.swt.data.controls.DCPanel;
import com.ibm.commons.swt.data.controls.DCText;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.DesignElementLookup;
import com.ibm.designer.domino.iwidgets.ResourceHandler;
import com.ibm.designer.prj.resources.commons.ProjectResourceUtil;
import com.ibm.xsp.mum.Widget;
import com.ibm.xsp.mum.WidgetPayloadDef;
import com.ibm.xsp.mum.WidgetPublishedEvent;

import java.util.List;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Source, runtime options and events page of the custom widget editor
 * 
 */

public class WidgetEventsTypePage extends Composite {

   /**
    * Creates the scrolled form and both sections, so it must be set before initialize runs.
    */
   private FormToolkit            toolkit  = null;
   /**
    * Route to the editor, its Widget model and its data node; the lookups, validators' callers and
    * computed fields all reach the widget through it.
    */
   private WidgetEditorPage   ourEditor      = null;  
	/**
	 * Lists published events by their name attribute; its item count decides enablement after a
	 * removal.
	 */
	private DCNavListBox           eventList         = null;

	/**
	 * This label, the name field, the type label and combo, and both checkboxes are switched
	 * together by enableEventDetails.
	 */
	private Label                  propNameLabel;
	private DCText                 eventName;

	private Label                  propLabel;
	private DCComboBox             propName;
	private DCCheckbox             in;
	private DCCheckbox             out;

	DCNavListBox                   paramPicker = null;

	/**
	 * Created lazily by getPayloadLookup and then reused, so refreshPayloadCombo always passes the
	 * same instance.
	 */
	private PayloadDefLookup       plLookup    = null;
	
	/**
	 * Edit-page combo; it shares optionsContainer with helpText, and the stack layout shows only
	 * one of them.
	 */
	private DCComboBox xpText1;
	private DCComboBox xpTextFullPage;
	private Text helpText;
	private StackLayout stacker;
	private Composite optionsContainer;
	
	/**
	 * Bound to geneditPage with inverted stored values: checking it writes "false" and unchecking
	 * it writes "true".
	 */
	private DCCheckbox isVis;
	private DCComboBox xpText;
	
	/**
	 * Index 0 is pixels with code "0" and index 1 is percent with code "1". The unit computed
	 * fields return these codes and the value setters test the combo's selection index, so both
	 * arrays must keep this order.
	 */
	private String[] unitLabels = new String[]{ResourceHandler.getString("WidgetEventsTypePage.pixels"),ResourceHandler.getString("WidgetEventsTypePage.percent")}; //$NON-NLS-1$ //$NON-NLS-2$
	private String[] unitCodes = new String[] { "0" //$NON-NLS-1$
	                                        , "1"}; //$NON-NLS-1$
	private StringLookup unitLookup =  new StringLookup(unitCodes, unitLabels);
	  
	/**
	 * Stores the codes yes, no or auto in the scrolling attribute and shows localized labels.
	 */
	private StringLookup scrollLookup =  
		new StringLookup(new String[]{"yes","no","auto"} //$NON-NLS-3$ //$NON-NLS-4$
		, new String[] { ResourceHandler.getString("WidgetEventsTypePage.Yes")  //$NON-NLS-1$ 
		               , ResourceHandler.getString("WidgetEventsTypePage.No")    //$NON-NLS-1$
		               , ResourceHandler.getString("WidgetEventsTypePage.Auto")}); //$NON-NLS-1$
	
	
	/**
	 * The width and height value setters read these combos' selection index to decide whether to
	 * append "%".
	 */
	private DCComboBox widthUnitCombo = null;
	private DCComboBox heightUnitCombo = null;
	
	  /**
	   * Parent of the event list, the add and remove buttons and the detail controls; its parent
	   * property name is set to publishedEvents.
	   */
	  private  DCPanel             payloadDefPanel;

	  /**
	   * The unit setters read these fields' current text, so a unit change rewrites the model size
	   * from whatever number is shown.
	   */
	  private DCText widthVal = null;
	  private DCText heightVal = null;
	  /**
	   * Attribute names shared by the computed field registrations and the size controls; a name
	   * must match in both places or the control binds to nothing.
	   */
	  private static String WIDTHVAL = "widthval"; //$NON-NLS-1$
	  private static String HEIGHTVAL = "heightval"; //$NON-NLS-1$
	  private static String WIDTHUNIT = "widthunit"; //$NON-NLS-1$
	  private static String HEIGHTUNIT = "heightunit"; //$NON-NLS-1$
	
	/**
	 * Exposes the widget's payload definition names as both codes and labels, reading the live
	 * list on every call.
	 */
	private class PayloadDefLookup extends AbstractLookup {

		public PayloadDefLookup() {
			super();
		}

		/**
		 * Returns null for any index at or past size. Because size is zero when there is no
		 * widget, a non-negative index never reaches the widget lookup in that case.
		 */
		public String getCode(int index) {
			if (index < size()) {
			    WidgetPayloadDef pd = ourEditor.getEditor().getWidget().getPayloadDef()
					.get(index);
				return pd.getName();
			} else
				return null;
		}

		public String getLabel(int index) {
			return getCode(index);
		}

		/**
		 * Zero when the editor has no widget, so an empty lookup is shown instead of failing.
		 */
		public int size() {
			if (ourEditor.getEditor().getWidget() != null) {
				return ourEditor.getEditor().getWidget().getPayloadDef().size();
			} else
				return 0;
		}
	}


	/**
	 * Adds a required-name check in front of the XML name rules inherited from XmlNameValidator.
	 */
	private class EventNameValidator extends XmlNameValidator {

		public boolean isBeingValid(String str)
		{
			// delegates in-progress validation to the shared XML name validator
			return XmlNameValidator.instance.isBeingValid(str);
		}
		
		/**
		 * An empty or null name adds a localized message and fails at once; any other name is
		 * judged by the superclass rules.
		 */
		public boolean isValid(String paramName, Messages messages) {
			if (StringUtil.isEmpty(paramName)) {
			    messages.add(new Message(2, ResourceHandler.getString("WidgetEventsTypePage.PleaseprovideanameforEvent"))); //$NON-NLS-1$
				return false;
			}
			return super.isValid(paramName, messages);
		}
		
	}
	
	/**
	 * Narrows DoubleValidator so that text carrying a d, f, D or F fails even when the superclass
	 * accepts it. For example, "12f" is rejected while "12.5" passes.
	 */
	private class NumberOnlyValidator extends DoubleValidator{
		
		public NumberOnlyValidator(Double minV,Double maxV){
			super(minV, maxV);
		}
		
		/**
		 * Only turns an accepted result into a rejection; it never accepts text the superclass
		 * refuses.
		 */
		public boolean isBeingValid(String str){
	        boolean isIt = super.isBeingValid(str);
	       
	        if(isIt){
	        	if( str.indexOf("d") != -1 || str.indexOf("f") != -1 || //$NON-NLS-2$
	        	    str.indexOf("D") != -1 || str.indexOf("F") != -1){ isIt = false; } //$NON-NLS-2$
	        }
	        return isIt;
		}
	}
	
	/**
	 * Both fields are assigned before initialize because it reads ourEditor for project lookups
	 * and toolkit for the form.
	 */
	public WidgetEventsTypePage(Composite parent, FormToolkit toolkit, WidgetEditorPage ourEditor)
	{
		super(parent, SWT.NONE);
		this.ourEditor = ourEditor;
        this.toolkit = toolkit;
        ScrolledForm ourScrollableForm = initialize();
        UIUtils.checkForScrolledComposite(ourScrollableForm);
	}

	
	/**
	 * Builds the Source section with the XPage combos and runtime options, then the Events
	 * section, and returns the scrolled form so the constructor can pass it on.
	 */
	private ScrolledForm initialize() {

		GridLayout layout1 = new GridLayout(1, false);
		layout1.marginHeight = 0;
		layout1.marginWidth = 0;
		setLayout(layout1);
		setBG(this);

		// The form is a child of this page, and the dispose listener below disposes it with the
		// page if it is still alive.
		final ScrolledForm scrolledForm = toolkit.createScrolledForm(this);
		scrolledForm.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 1, 1));
		
		Composite bodyComp = scrolledForm.getBody();
		setBG(bodyComp);
		
		addDisposeListener(new DisposeListener(){
			public void widgetDisposed(DisposeEvent e) {
				if(!scrolledForm.isDisposed()){
					scrolledForm.dispose();
				}
			} } );

		// Two-column body; the intro label, intro text and both sections each span both columns.
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth = false;
		layout.horizontalSpacing = 30;
		layout.verticalSpacing = 7;
		layout.marginWidth = 14;
		layout.marginHeight = 14;
		bodyComp.setLayout(layout);

		CLabel introLabel = new CLabel(bodyComp, SWT.NONE);
		introLabel.setText(ResourceHandler.getString("WidgetEventsTypePage.ComponentDefinition")); //$NON-NLS-1$
		introLabel.setBackground(getDisplay().getSystemColor(
				SWT.COLOR_LIST_BACKGROUND));
		introLabel.setFont(JFaceResources.getHeaderFont());
		GridData gd = new GridData();
		gd.horizontalSpan = 2;
		introLabel.setLayoutData(gd);

		Label introBody = new Label(bodyComp, SWT.WRAP);
		introBody
				.setText(ResourceHandler.getString("WidgetEventsTypePage.AcomponentcanbeusedontheWebinamas")); //$NON-NLS-1$
		GridData gdIB = new GridData(GridData.BEGINNING, GridData.CENTER, false, false, 2 , 1);
		introBody.setLayoutData(gdIB);
		introBody.setBackground(getDisplay().getSystemColor(
				SWT.COLOR_LIST_BACKGROUND));

		// Disposed with the body composite by the listener below; its content is attached only at
		// the end through setClient.
		final Section metaSide = toolkit.createSection(bodyComp, Section.SHORT_TITLE_BAR);
		bodyComp.addDisposeListener(new DisposeListener(){
			public void widgetDisposed(DisposeEvent e) {
				if(metaSide!=null && !metaSide.isDisposed()){
					metaSide.dispose();
				}
			} });
		
		GridData gdDet = new GridData(GridData.FILL, GridData.BEGINNING, false, false, 2, 1);
		metaSide.setLayoutData(gdDet);
		metaSide.setText(ResourceHandler.getString("WidgetEventsTypePage.Source")); //$NON-NLS-1$
		GridLayout l = new GridLayout(1, false);
		l.marginWidth = 0;
		l.marginHeight = 0;
		metaSide.setLayout(l);
		metaSide.setBackground(getDisplay().getSystemColor(
				SWT.COLOR_LIST_BACKGROUND));

		Composite metaComposite = new Composite(metaSide, SWT.NONE);
		metaComposite.setLayoutData(new GridData(GridData.FILL, GridData.BEGINNING, true, false));
		metaComposite.setBackground(getDisplay().getSystemColor(
				SWT.COLOR_LIST_BACKGROUND));

		GridLayout mcLayout = new GridLayout(2, false);
		mcLayout.horizontalSpacing = 30;
		mcLayout.marginWidth = 0;
		mcLayout.marginHeight = 0;
		metaComposite.setLayout(mcLayout);

		// Prompt spanning both columns above the XPage group and the runtime options group, which
		// then sit side by side.
		createLabel(metaComposite, ResourceHandler.getString("WidgetEventsTypePage.Whereistheinformationyouwanttodis"), 2); //$NON-NLS-1$

		Group xpageGroup = new Group(metaComposite, SWT.NONE);
		xpageGroup.setText(ResourceHandler.getString("WidgetEventsTypePage.XPagetouse")); //$NON-NLS-1$
		xpageGroup.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		xpageGroup.setLayout(SWTLayoutUtils.createLayoutDefaultSpacing(2));
		xpageGroup.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false, 1, 1));
		
		//View Mode String Document
		createLabel(xpageGroup, ResourceHandler.getString("WidgetEventsTypePage.ForViewmode"), 1); //$NON-NLS-1$
		// Filled by a DesignElementLookup over "metamodel.xpages" in the editor's project and
		// bound to the page attribute; each XPage combo gets its own lookup instance.
		xpText = new DCComboBox(xpageGroup, SWT.READ_ONLY, "viewcombo"); //$NON-NLS-1$
		IDominoDesignerProject projectViewMode = (IDominoDesignerProject) ProjectResourceUtil
		.getDesignerProject(ourEditor.getEditor()
				.getDesignerProject());
		DesignElementLookup dominoLookupViewMode = new DesignElementLookup(
				projectViewMode,
				"metamodel.xpages", //$NON-NLS-1$
				null, // parentID
				false, null);  // isINI
		xpText.setLookup(dominoLookupViewMode);
		xpText.setFirstBlankLine(true);
		xpText.setLayoutData(SWTLayoutUtils.createGDFillHorizontal());
		xpText.setCols(45);
		xpText.setAttributeName("page"); //$NON-NLS-1$

		//Full Page Mode String document
		createLabel(xpageGroup, ResourceHandler.getString("WidgetEventsTypePage.ForFullpagemode"), 1); //$NON-NLS-1$
		xpTextFullPage = new DCComboBox(xpageGroup, SWT.READ_ONLY, "fullpagecombo"); //$NON-NLS-1$
		DesignElementLookup dominoLookupFullpage = new DesignElementLookup(
				projectViewMode,
				"metamodel.xpages", //$NON-NLS-1$
				null, // parentID
				false, null);  // isINI
		xpTextFullPage.setLookup(dominoLookupFullpage);
		xpTextFullPage.setFirstBlankLine(true);
		xpTextFullPage.setLayoutData(SWTLayoutUtils.createGDFillHorizontal());
		xpTextFullPage.setCols(45);
		xpTextFullPage.setAttributeName("fullPage"); //$NON-NLS-1$

		//Edit Page Used? Checkbox
		createLabel(xpageGroup, ResourceHandler.getString("WidgetEventsTypePage.ForEditmode"), 1); //$NON-NLS-1$
		// Its selection listener re-stacks the edit options from the model's geneditPage value,
		// not from the checkbox state.
		isVis = new DCCheckbox(xpageGroup, SWT.CHECK);
		isVis.setText(ResourceHandler.getString("WidgetEventsTypePage.GeneratetheEditXPagebasedonparame")); //$NON-NLS-1$
		isVis.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		isVis.setAttributeName("geneditPage"); //$NON-NLS-1$
		isVis.setCheckedValue(Boolean.toString(false));
		isVis.setUncheckedValue(Boolean.toString(true));
		isVis.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false, 1, 1));
		isVis.addSelectionListener(new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent e) {
				// After re-stacking, the data node is invalidated so listeners bound to it
				// refresh, including propName's onInvalidate handler.
				enableEditModeOptions();
				isVis.getDataNode().notifyInvalidate(null);
			}
		});

		// Empty label fills the group's first column so optionsContainer lines up under the
		// controls in the second column.
		createLabel(xpageGroup, "", 1); //$NON-NLS-1$
		// Given a GridLayout here, which is replaced by the stack layout once both children exist.
		optionsContainer = new Composite(xpageGroup, SWT.NONE);
		optionsContainer.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		optionsContainer.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		optionsContainer.setLayout(new GridLayout(2, false));
		
		helpText = new Text(optionsContainer, SWT.MULTI | SWT.READ_ONLY);
		setBG(helpText);
		String helpStr = ResourceHandler.getString("WidgetEventsTypePage.andsupplyanamefortheEditXPage"); //$NON-NLS-1$
		
		helpText.setLayoutData(SWTLayoutUtils.createGDFillHorizontal());
		helpText.setText(helpStr);
		
		// Third child of optionsContainer; under the stack layout it is never topControl, so it
		// stays hidden.
		createLabel(optionsContainer, "", 1); //$NON-NLS-1$

		//Edit Mode String Document
		xpText1 = new DCComboBox(optionsContainer, SWT.READ_ONLY, "editcombo"); //$NON-NLS-1$
		IDominoDesignerProject projectEditMode = (IDominoDesignerProject) ProjectResourceUtil
		.getDesignerProject(ourEditor.getEditor()
				.getDesignerProject());
		DesignElementLookup dominoLookupEditMode = new DesignElementLookup(
				projectEditMode,
				"metamodel.xpages", //$NON-NLS-1$
				null, // parentID
				false, null);  // isINI
		xpText1.setLookup(dominoLookupEditMode);
		xpText1.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false, 1, 1));
		xpText1.setFirstBlankLine(true);
		xpText1.setAttributeName("editPage"); //$NON-NLS-1$
		
		// The stack must be installed before enableEditModeOptions, because genEditPageParameter
		// writes stacker.topControl and would fail on a null stacker.
		stacker = new StackLayout();
		optionsContainer.setLayout(stacker);
		enableEditModeOptions();
		
		//Help Mode String Document
		createLabel(xpageGroup, ResourceHandler.getString("WidgetEventsTypePage.ForHelpmode"), 1); //$NON-NLS-1$
		// Help-mode combo bound to helpPage, built with the same project lookup pattern as the
		// other XPage combos.
		DCComboBox helpXP = new DCComboBox(xpageGroup, SWT.READ_ONLY, "helpcombo"); //$NON-NLS-1$
		helpXP.setFirstBlankLine(true);
		IDominoDesignerProject projectHelpMode = (IDominoDesignerProject) ProjectResourceUtil
		.getDesignerProject(ourEditor.getEditor()
				.getDesignerProject());
		DesignElementLookup dominoLookup = new DesignElementLookup(
				projectHelpMode,
				"metamodel.xpages", //$NON-NLS-1$
				null, // parentID
				false, null);  // isINI
		helpXP.setLookup(dominoLookup);
		helpXP.setLayoutData(SWTLayoutUtils.createGDFillHorizontal());
		helpXP.setAttributeName("helpPage"); //$NON-NLS-1$
		helpXP.setFirstBlankLine(true);

		// Three columns per row: label, number field and unit combo; the scrollbar combo spans the
		// last two.
		Group compStylingGroup = new Group(metaComposite, SWT.NONE);
		compStylingGroup.setText(ResourceHandler.getString("WidgetEventsTypePage.Runtimeoptions")); //$NON-NLS-1$
		compStylingGroup.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		compStylingGroup.setLayout(SWTLayoutUtils.createLayoutDefaultSpacing(3));
		compStylingGroup.setLayoutData(new GridData(GridData.BEGINNING, GridData.BEGINNING, false, false, 1, 1));

		// Registers the computed width and height fields on the editor's data node before the size
		// controls that bind to those names are created.
		addComputedFields();
		
    	createLabel(compStylingGroup, ResourceHandler.getString("WidgetEventsTypePage.Minimumheight"),1); //$NON-NLS-1$
    	heightVal = new DCText( compStylingGroup, SWT.BORDER );
    	heightVal.setAttributeName(HEIGHTVAL);
    	heightVal.setCols( 5 );
    	heightVal.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false, 1, 1));
    	// Accepts numbers of zero or more with no upper bound and at most seven characters, so
    	// "1234.56" passes while "12345678" fails; the same validator instance also serves the
    	// width field.
    	MultiValidator mvHeightV = new MultiValidator();
		mvHeightV.add(new NumberOnlyValidator(new Double(0), null));
		mvHeightV.add(new LengthValidator(0, 7));
		heightVal.setValidator(mvHeightV);
		
		heightUnitCombo  = new DCComboBox(compStylingGroup, SWT.READ_ONLY | SWT.BORDER,"heightUnitCombo"); //$NON-NLS-1$
		heightUnitCombo.setLookup(unitLookup);
		heightUnitCombo.setAttributeName(HEIGHTUNIT);
		heightUnitCombo.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false, 1, 1));
		// Starts on pixels, index 0, until the bound unit field supplies the model's value.
		heightUnitCombo.select(0);
		

    	createLabel(compStylingGroup, ResourceHandler.getString("WidgetEventsTypePage.Minimumwidth"),1); //$NON-NLS-1$
    	widthVal = new DCText( compStylingGroup, SWT.BORDER );
    	widthVal.setAttributeName(WIDTHVAL);
    	widthVal.setCols( 5 );
    	widthVal.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false, 1, 1));		
		widthVal.setValidator(mvHeightV);
		
		widthUnitCombo  = new DCComboBox(compStylingGroup, SWT.READ_ONLY | SWT.BORDER,"widthUnitCombo"); //$NON-NLS-1$
    	widthUnitCombo.setAttributeName(WIDTHUNIT);
		widthUnitCombo.setLookup(unitLookup);
		widthUnitCombo.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false, 1, 1));
		widthUnitCombo.select(0);

		createLabel(compStylingGroup, ResourceHandler.getString("WidgetEventsTypePage.Scrollbars"),1); //$NON-NLS-1$
		// Spans the number and unit columns so the row is filled.
		DCComboBox scrollCombo = new DCComboBox(compStylingGroup, SWT.READ_ONLY | SWT.BORDER,"scrollCombo"); //$NON-NLS-1$
		scrollCombo.setLayoutData(new GridData(GridData.BEGINNING, GridData.BEGINNING, true, false, 2, 1));
		scrollCombo.setAttributeName("scrolling"); //$NON-NLS-1$
		scrollCombo.setLookup(scrollLookup);
		scrollCombo.setFirstBlankLine(true);
		scrollCombo.setFirstLineTitle(""); //$NON-NLS-1$

		
		// Empty label spanning both columns adds space below the two groups.
		createLabel(metaComposite, "", 2); //$NON-NLS-1$
		
		// The Events section goes into the body below the Source section, which receives its
		// client composite only after this call.
		buildEventArea(bodyComp);
		
		metaSide.setClient(metaComposite);		
		
		return scrolledForm;
	}

	/**
	 * The requested state is overridden to true whenever the widget has at least one published
	 * event, so passing false disables the details only when the event list is empty. For example,
	 * removing the last event gives false with a size of 0, and the details are disabled.
	 */
	private void enableEventDetails(boolean enable){
    	boolean elevelEnable = enable;
        if(ourEditor.getEditor().getWidget().getPublishedEvents().size()>0){
    	    elevelEnable = true;
        }

        in.setEnabled(elevelEnable);
        out.setEnabled(elevelEnable);
        propName.setEnabled(elevelEnable);
        propLabel.setEnabled(elevelEnable);
        eventName.setEnabled(elevelEnable);
        propNameLabel.setEnabled(elevelEnable);

	}
	
	/**
	 * Reads geneditPage from the model; true brings the edit-page combo to the top of the stack
	 * and false brings the help text.
	 */
	private void enableEditModeOptions(){
		genEditPageParameter(ourEditor.getEditor().getWidget().isGeneditPage());
	}
	
	/**
	 * Builds the Events section: the event list with add and remove buttons, then the name, type
	 * and direction controls for the selected event.
	 */
	private void buildEventArea(Composite parent){
		final Section eventSide = toolkit.createSection(parent, Section.SHORT_TITLE_BAR);
		parent.addDisposeListener(new DisposeListener(){
			public void widgetDisposed(DisposeEvent e) {
				if(eventSide!=null && !eventSide.isDisposed()){
					eventSide.dispose();
				}
			} });
		
		GridData gdDet = new GridData(GridData.FILL, GridData.BEGINNING, false, false, 2, 1);
		gdDet.horizontalSpan = 2;
		eventSide.setLayoutData(gdDet);
		eventSide.setText(ResourceHandler.getString("WidgetEventsTypePage.Events")); //$NON-NLS-1$
		GridLayout l = new GridLayout(2, false);
		l.marginWidth = 0;
		eventSide.setLayout(l);

		Composite eventComposite = new Composite(eventSide, SWT.NONE);
		eventComposite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, false));
		eventComposite.setBackground(getDisplay().getSystemColor(
				SWT.COLOR_LIST_BACKGROUND));

		GridLayout ecLayout = new GridLayout(2, false);
		ecLayout.marginWidth = 0;
		eventComposite.setLayout(ecLayout);

		createLabel(eventComposite, ResourceHandler.getString("WidgetEventsTypePage.Aneventistheinformationthiscompon"), 2); //$NON-NLS-1$

		// Spans two columns and four rows, holding the list composite on the left and the detail
		// composite on the right.
		payloadDefPanel = new DCPanel(eventComposite, SWT.NONE);
		payloadDefPanel.setLayoutData(new GridData(GridData.BEGINNING, GridData.BEGINNING, false, false, 2, 4));
		payloadDefPanel.setBackground(getDisplay().getSystemColor(
				SWT.COLOR_LIST_BACKGROUND));
		payloadDefPanel.setParentPropertyName("publishedEvents"); //$NON-NLS-1$
		
		GridLayout pdpLayout = new GridLayout(2, false);
		pdpLayout.marginWidth = 0;
		pdpLayout.marginHeight = 0;
		pdpLayout.horizontalSpacing = 20;
		payloadDefPanel.setLayout(pdpLayout);

		Composite eventListComposite = new Composite(payloadDefPanel, SWT.NONE);
		eventListComposite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, false));
		setBG(eventListComposite);

		GridLayout elcLayout = new GridLayout(2, false);
		elcLayout.marginHeight = 0;
		elcLayout.marginWidth = 0;
		elcLayout.horizontalSpacing = 10;
		eventListComposite.setLayout(elcLayout);

		eventList = new DCNavListBox(eventListComposite, SWT.V_SCROLL
				| SWT.H_SCROLL | SWT.BORDER, "eventlist"); //$NON-NLS-1$
		eventList.setAttributeName("name"); //$NON-NLS-1$
		eventList.setCols(30);
		eventList.setRows(4);
		eventList.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, false, 2, 4));

		DCCommandButton addEditEventButton = new DCCommandButton(
				eventListComposite, SWT.PUSH, "event.add.id"); //$NON-NLS-1$
		addEditEventButton.setBackground(getDisplay().getSystemColor(
				SWT.COLOR_LIST_BACKGROUND));
		addEditEventButton.setText(ResourceHandler.getString("WidgetEventsTypePage.Add")); //$NON-NLS-1$
		GridData addButGD = new GridData();
		addButGD.verticalAlignment = GridData.BEGINNING;
		addButGD.horizontalAlignment = GridData.BEGINNING;
		addEditEventButton.setLayoutData(addButGD);
		addEditEventButton.setActionType(1);
		// Each new event takes a localized default label and is then renamed to a name not yet
		// used by any existing event, compared without regard to case.
		addEditEventButton.setFactory(new DCCommandButton.Factory() {
			public Object newInstance() {
				WidgetPublishedEvent obj = new WidgetPublishedEvent(ResourceHandler.getString("WidgetEditorPage.Event1")); //$NON-NLS-1$
				obj.setName(getUniqueTypeName(ourEditor.getEditor().getWidget().getPublishedEvents()));
				return obj;
			}
		});
		
		// After an add, the details are enabled and the type lookup is rebuilt so current payload
		// definitions appear; the first label, that of the built-in "string" type, is then shown.
		addEditEventButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				enableEventDetails(true);

				StringLookup sl = getTypeLookup();
				propName.setLookup(sl);
				propName.setText(sl.getLabel(0));
			}
		});
						
		DCCommandButton removeEventButton = new DCCommandButton(
				eventListComposite, SWT.PUSH, "event.remove.id"); //$NON-NLS-1$
		removeEventButton.setBackground(getDisplay().getSystemColor(
				SWT.COLOR_LIST_BACKGROUND));
		removeEventButton.setText(ResourceHandler.getString("WidgetEventsTypePage.Remove")); //$NON-NLS-1$
		removeEventButton.setActionType(3);
		GridData butGD = new GridData();
		butGD.verticalAlignment = GridData.BEGINNING;
		removeEventButton.setLayoutData(butGD);
		// After a removal, the details stay enabled only if the list still has items or the widget
		// still has events.
		removeEventButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {

				enableEventDetails(eventList.getItemCount()>0);
			}
		});

		Composite eventDetailsComposite = new Composite(payloadDefPanel, SWT.NONE);
		eventDetailsComposite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, false));
		eventDetailsComposite.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));

		GridLayout edcLayout = new GridLayout(2, false);
		edcLayout.marginWidth = 10;
		eventDetailsComposite.setLayout(edcLayout);
		
		propNameLabel = new Label(eventDetailsComposite, SWT.NONE);
		propNameLabel.setText(ResourceHandler.getString("WidgetEventsTypePage.Eventname")); //$NON-NLS-1$
		propNameLabel.setBackground(getDisplay().getSystemColor(
				SWT.COLOR_LIST_BACKGROUND));

		eventName = new DCText(eventDetailsComposite, SWT.BORDER);
		eventName.setAttributeName("name"); //$NON-NLS-1$
		eventName.setCols(30);
		eventName.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, false, false, 1, 1));
		// Every edit of the name text calls refreshPayloadCombo, which hands the payload lookup to
		// propName.
		eventName.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent evt) {
                refreshPayloadCombo();
            }
        });
		eventName.setValidator(new EventNameValidator());

		propLabel = new Label(eventDetailsComposite, SWT.NONE);
		propLabel.setText(ResourceHandler.getString("WidgetEventsTypePage.Type")); //$NON-NLS-1$
		propLabel.setBackground(getDisplay().getSystemColor(
				SWT.COLOR_LIST_BACKGROUND));

		// Bound to payloadDefName, with the built-in types followed by the widget's payload
		// definition names.
		propName = new DCComboBox(eventDetailsComposite, SWT.READ_ONLY | SWT.BORDER);
		propName.setCols(30);
		propName.setAttributeName("payloadDefName"); //$NON-NLS-1$
		propName.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, false, false, 1, 1));
		propName.setLookup(getTypeLookup());

		propName.getDataNode().addDataNodeListener(new DataNodeAdapter(){
			@Override
			public void onCurrentChanged(DataNode object) {
				if (object != null) {
					object.getCurrentObject();
				}
			}

			@Override
			public void onInvalidate(DataNode object) {
				if (object != null) {
					if (object.getCurrentObject() != null) {
						propName.setLookup(getTypeLookup());
					}
				}
			}
		});

		in = new DCCheckbox(eventDetailsComposite, SWT.CHECK);
		in.setText(ResourceHandler.getString("WidgetEventsTypePage.Receiveevent")); //$NON-NLS-1$
		in.setAttributeName("inEvent"); //$NON-NLS-1$
		in.setBackground(getDisplay().getSystemColor(
				SWT.COLOR_LIST_BACKGROUND));
		in.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false, 2, 1));

		out = new DCCheckbox(eventDetailsComposite, SWT.CHECK);
		out.setText(ResourceHandler.getString("WidgetEventsTypePage.Publishevent")); //$NON-NLS-1$
		out.setAttributeName("outEvent"); //$NON-NLS-1$
		out.setBackground(getDisplay().getSystemColor(
				SWT.COLOR_LIST_BACKGROUND));
		out.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false, 2, 1));		
		// The details start disabled unless the widget already has published events.
		enableEventDetails(false);
		// Content is attached only after every child exists.
		eventSide.setClient(eventComposite);
	}
	
	
	public WidgetEditor getEditor() { 
		return ourEditor.getEditor();
	}

	/**
	 * Creates the lookup on first use; later calls return the same instance.
	 */
	private PayloadDefLookup getPayloadLookup() {
		if (plLookup == null) {
			plLookup = new PayloadDefLookup();
		}
		return plLookup;
	}

	/**
	 * Hands the payload lookup to propName even though its lookup was set from getTypeLookup.
	 */
	public void refreshPayloadCombo() {
		propName.lookupChanged(getPayloadLookup());
	}


	private void setBG(Control c){
		c.setBackground(getDisplay().getSystemColor(
				SWT.COLOR_LIST_BACKGROUND));		
	}
	
	/**
	 * Builds new arrays on each call, sized as four built-in types plus the payload definitions.
	 * For example, definitions "Address" and "Order" give the codes string, number, boolean, json,
	 * Address and Order, where the last two double as their own labels.
	 */
	private StringLookup getTypeLookup() {
		String[] typeCodes = new String[] { "string" //$NON-NLS-1$
				, "number" //$NON-NLS-1$
				, "boolean" //$NON-NLS-1$
		 		, "json" //$NON-NLS-1$
				                           };
		String[] typeLabels = new String[] { ResourceHandler.getString("WidgetEventsTypePage.String") //$NON-NLS-1$
				, ResourceHandler.getString("WidgetEventsTypePage.Number") //$NON-NLS-1$
				, ResourceHandler.getString("WidgetEventsTypePage.Boolean") //$NON-NLS-1$
				, ResourceHandler.getString("WidgetEventsTypePage.JSON") //$NON-NLS-1$
				                           };
		String[] typeCodes_ = null;
		String[] typeLabels_ = null;		
		
		List<WidgetPayloadDef> typeLevels = ourEditor.getEditor().getWidget().getPayloadDef();

		typeCodes_ = new String[typeLevels.size() + typeCodes.length];
		typeLabels_ = new String[typeLevels.size() + typeCodes.length];

		// Copies the four built-in codes and labels first, leaving i at 4 as the write position
		// for the definitions.
		int i = 0;
		while(i < typeCodes.length){
			typeCodes_[i] = typeCodes[i];
			typeLabels_[i] = typeLabels[i];
			i = i + 1;
		}
		// payload definitions follow the built-in types
		for(int j = 0; j < typeLevels.size(); j++){
			WidgetPayloadDef ttl = typeLevels.get(j);
			typeCodes_[i] = ttl.getName();
			typeLabels_[i] = ttl.getName();
			i = i + 1;
		}		
		
		StringLookup codes = new StringLookup(typeCodes_, typeLabels_);
		return codes;
	}

	/**
	 * Tries the localized base name first, then the formatted variant with 1, 2 and so on. For
	 * example, if the base name and the variant for 1 are both taken, the loop tests the variant
	 * for 2 and returns it.
	 */
	private String getUniqueTypeName(List<WidgetPublishedEvent> eventList){
		String uniqueValue = ResourceHandler.getString("WidgetEventsTypePage.Event");
		int i = 1;
	    while (!isTypeUnique(eventList, uniqueValue, null)) {
	    	uniqueValue = StringUtil.format(ResourceHandler.getString("WidgetEventsTypePage.Event0"), new Object[]{String.valueOf(i)}); //$NON-NLS-1$
			i++;
	    }
		    return uniqueValue;
	}
	
	/**
	 * Returns true for an empty list. Every call shown passes null for nameToIgnore, so each event
	 * name is compared case-insensitively against nameToTest.
	 */
	private boolean isTypeUnique(List<WidgetPublishedEvent> eventList, String nameToTest, String nameToIgnore ){
		for (int i = 0; i < eventList.size(); i++) {
			WidgetPublishedEvent test = eventList.get(i);
			if (nameToIgnore != null){
				if (!nameToIgnore.equals(test)){
					if (test.getName().equalsIgnoreCase(nameToTest)){
						return false;
					}
				}
			} else{	
				if (test.getName().equalsIgnoreCase(nameToTest)){
					return false;
				}
			}	
		}
		return true;		
	}

	/**
	 * Changing topControl alone does not re-arrange the children, so layout() is called to show
	 * the new top control.
	 */
	private void genEditPageParameter(boolean isIncluded){
		stacker.topControl = isIncluded ? xpText1 : helpText;
		optionsContainer.layout();	
	}

	/**
	 * Each label is placed at the top left, spans hspan columns and one row, and takes the list
	 * background.
	 */
	private Label createLabel(Composite parent, String label, int hspan){
		Label newLabel = new Label(parent, SWT.NONE);
		newLabel.setText(label);
		newLabel.setLayoutData(new GridData(GridData.BEGINNING, GridData.BEGINNING, false, false, hspan, 1));
		newLabel.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		return newLabel;
	}

 private void addComputedFields(){

	 // Shows the model width without its unit. "50%" shows as "50", "300" stays "300", and a null
	 // width gives null. A non-Widget target gives an empty string.
	 ourEditor.getDataNode().addComputedField(new DataNode.ComputedField(WIDTHVAL,0){
		 public boolean isReadOnly() { return false; }

		 public String getValue(Object obj) throws NodeException {
			 String len = ""; //$NON-NLS-1$
			 if(obj instanceof Widget){
				 Widget iwt = (Widget) obj;
				 len = iwt.getWidth();
				 int pos = -1;
				 if(len!=null){ pos = len.indexOf("%"); } //$NON-NLS-1$
				 if(pos!=-1){ len = len.replaceFirst("%", ""); } //$NON-NLS-1$ //$NON-NLS-2$
			 }
			 return len;
		 }
		 // Rejoins the number with the unit chosen in widthUnitCombo. With "50" and the percent
		 // entry at index 1, the model gets "50%"; with pixels at index 0, it gets "50".
		 public void setValue(Object obj, String value, DataChangeNotifier notifier) throws NodeException {
			 if(obj instanceof Widget){
				 Widget iwt = (Widget) obj;
				 String len ;
				 if(widthUnitCombo.getSelectionIndex() == 0){
					 len = value;
				 }else{	 
					 len = value.concat("%"); //$NON-NLS-1$
				 }
				 iwt.setWidth(len);
			 }			 
		 }
		 // Never recomputes on other changes, so the shown value updates only when the field
		 // itself is read again.
		 public boolean shouldRecompute(Object target, Object dependency, int event, IMember changedMember, int index){ return false; }
	  });
	 // Same split as width, but a non-Widget target gives null instead of an empty string.
	 ourEditor.getDataNode().addComputedField(new DataNode.ComputedField(HEIGHTVAL,0){
		 public boolean isReadOnly() { return false; }

		 public String getValue(Object obj) throws NodeException {
			 String len = null;
			 if(obj instanceof Widget){
						 Widget iwt = (Widget) obj;
						 len = iwt.getHeight();
						 int pos = -1;
						 if(len!=null){ pos = len.indexOf("%"); } //$NON-NLS-1$
						 if(pos!=-1){ len = len.replaceFirst("%", ""); } //$NON-NLS-1$ //$NON-NLS-2$
			 }
			 return len;
		 }
		 // With "20" and percent selected in heightUnitCombo, the model height becomes "20%".
		 public void setValue(Object obj, String value, DataChangeNotifier notifier) throws NodeException {
			 if(obj instanceof Widget){
				 Widget iwt = (Widget) obj;
				 String len ;
				 if(heightUnitCombo.getSelectionIndex() == 0){
					 len = value;
				 }else{	 
					 len = value.concat("%"); //$NON-NLS-1$
				 }
				 iwt.setHeight(len);
			 }			 
		 }
		 public boolean shouldRecompute(Object target, Object dependency, int event, IMember changedMember, int index){ return false; }
	  });
	  // The unit is "1" when the width contains "%" and "0" otherwise, including a null width;
	  // these codes match unitLookup.
	  ourEditor.getDataNode().addComputedField(new DataNode.ComputedField(WIDTHUNIT,0){
		 public boolean isReadOnly() { return false; }

		 public String getValue(Object obj) throws NodeException {
			 String unit = null;
			 if(obj instanceof Widget){
				 Widget iwt = (Widget) obj;
				 String len = iwt.getWidth();
				 int pos = -1;
				 if(len!=null){ pos = len.indexOf("%"); } //$NON-NLS-1$
				 if(pos!=-1){
					 unit = "1"; //$NON-NLS-1$
				 }else{
					 unit = "0"; //$NON-NLS-1$
				 }
			 }
			 return unit;
		 }
		 // Rebuilds the width from widthVal's text, adding "%" only for code "1". For example,
		 // text "80" with unit "1" stores "80%".
		 public void setValue(Object obj, String value, DataChangeNotifier notifier) throws NodeException {
			 if(obj instanceof Widget){
				 Widget iwt = (Widget) obj;
				 String newWidth = widthVal.getText();
				 if(value.equals("1")){ //$NON-NLS-1$
					 newWidth = newWidth.concat("%"); //$NON-NLS-1$
				 }
				 iwt.setWidth(newWidth);
			 }			 
		 }
		 public boolean shouldRecompute(Object target, Object dependency, int event, IMember changedMember, int index){ return false; }
	  });
	  // Same unit derivation as width, applied to the model height.
	  ourEditor.getDataNode().addComputedField(new DataNode.ComputedField(HEIGHTUNIT,0){
		 public boolean isReadOnly() { return false; }

		 public String getValue(Object obj) throws NodeException {
			 String unit = null;
			 if(obj instanceof Widget){
				 Widget iwt = (Widget) obj;
				 String len = iwt.getHeight();
				 int pos = -1;
				 if(len!=null){ pos = len.indexOf("%"); } //$NON-NLS-1$
				 if(pos!=-1){
					 unit = "1"; //$NON-NLS-1$
				 }else{
					 unit = "0"; //$NON-NLS-1$
				 }
			 }
			 return unit;
		 }
		 // Rebuilds the height from heightVal's text; choosing pixels stores the bare text, which
		 // drops any "%" the model held.
		 public void setValue(Object obj, String value, DataChangeNotifier notifier) throws NodeException {
			 if(obj instanceof Widget){
				 Widget iwt = (Widget) obj;
				 String newHeight = heightVal.getText();
				 if(value.equals("1")){ //$NON-NLS-1$
					 newHeight = newHeight.concat("%"); //$NON-NLS-1$
				 }
				 iwt.setHeight(newHeight);
			 }			 
		 }
		 public boolean shouldRecompute(Object target, Object dependency, int event, IMember changedMember, int index){ return false; }
	  });	 
	 
	 
 }

}
