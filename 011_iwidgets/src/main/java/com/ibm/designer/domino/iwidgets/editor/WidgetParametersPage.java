/*
 * Builds an SWT form page for editing a widget's parameters and for generating an edit XPage from
 * them. The parameter list, the detail fields and each parameter's combo values are data-bound
 * controls whose attribute names match WidgetParameter and WidgetParameterValues properties.
 * Validators check names, uniqueness and typed default values. The selection listeners on the
 * parameter list, the two type combos and the add and remove buttons share selectControlType and
 * the enable helpers, which keep a three-panel stack of default-value editors and the enabled
 * state in step with the chosen control type. The bottom area writes an XPage file into the
 * project's XPages folder, with markup built by getDefaultContent and generateControls from the
 * current parameter list.
 */
package com.ibm.designer.domino.iwidgets.editor;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.DataNodeAdapter;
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
import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.data.controls.DCCheckbox;
import com.ibm.commons.swt.data.controls.DCComboBox;
import com.ibm.commons.swt.data.controls.DCCommandButton;
import com.ibm.commons.swt.data.controls.DCNavListBox;
import com.ibm.commons.swt.data.controls.DCPanel;
import com.ibm.commons.swt.data.controls.DCText;
import com.ibm.commons.swt.dialog.LWPDMessageDialog;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.commons.util.HtmlCommonsUtil;
import com.ibm.commons.util.StringUtil;
import com.ibm.commons.xml.XMLChar;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.DesignerStringUtil;
import com.ibm.designer.domino.iwidgets.ResourceHandler;
import com.ibm.designer.prj.resources.commons.ProjectResourceUtil;
import com.ibm.xsp.mum.Widget;
import com.ibm.xsp.mum.WidgetParameter;
import com.ibm.xsp.mum.WidgetParameterValues;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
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
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

public class WidgetParametersPage extends Composite {

	private FormToolkit toolkit = null;
	private WidgetEditorPage ourEditor = null;
	/**
	 * Lists the widget's parameters by name; the listeners below read its selection index and item
	 * text to find the WidgetParameter being edited, so its items must stay in step with the
	 * widget's parameter list.
	 */
	DCNavListBox paramPicker = null;
	private Label nameLabel = null;
	private Label typeLabel = null;
	private Label defVLabel = null;
	private DCText paramName = null;
	private DCText paramDefault = null;
	private DCComboBox typeVal = null;
	/**
	 * Switches variableArea between ecArea, cbArea and bcArea; it is assigned in
	 * createValueSection and read by selectControlType, so it is null until that method has run.
	 */
	private StackLayout stacker = null;
	private Composite ecArea = null;
	private Composite bcArea = null;
	private DCPanel cbArea = null;
	/**
	 * Panel bound to the widget's parameter property; the parameter controls nested inside it edit
	 * whichever parameter is current.
	 */
	DCPanel nestMe = null;
	private Label promptLabel;
	private DCText firstPrompt;
	private Label valLabel;
	private DCText value;
	private Label alLabel;
	private DCText firstValue;
	private DCCheckbox isDefault;
	private DCNavListBox valueList;
	private DCComboBox controlTypeCombo;
	private Label controlTypeLabel;
	private Composite variableArea;
	public Composite bottomContainer;
	private DCText xpageNameText;
	private Label editLabel;
	private Button genButton;
	/**
	 * Shared body text for both XPage-name error dialogs raised by the generate button.
	 */
	private static String classNameError = ResourceHandler.getString("WidgetParametersPage.InvalidXPagenameAvalidXPagenameca"); //$NON-NLS-1$
	private Label nameParamLabel;
	/**
	 * Validator for number-typed defaults: a number check with a minimum of 0.0, no maximum and no
	 * d or f letters, plus a length bound of 0 to 7; getValidator returns this same instance for
	 * type index 2.
	 */
	private MultiValidator mv;
	private Label defbcVLabel;
	/**
	 * Default-value combo shown for boolean parameters; it offers true and false and is bound to
	 * the same defValue attribute as paramDefault.
	 */
	private DCComboBox parambcDefault;

	public WidgetParametersPage(final Composite parent, FormToolkit toolkit, WidgetEditorPage editor){
		super(parent, SWT.NONE);
		setBG(this);
		ourEditor = editor;
		this.toolkit = toolkit;
		// ourEditor and toolkit are assigned first because initialize reads both; the returned
		// scrolled form is then passed to UIUtils.checkForScrolledComposite.
		ScrolledForm c =  initialize();
		UIUtils.checkForScrolledComposite(c);
	}
	
	public void initProject(IDominoDesignerProject project) {
	}
	

	// rejects the d/f type suffixes that plain double parsing would accept
	private class NumberOnlyValidator extends DoubleValidator {
		public NumberOnlyValidator(Double minValue, Double maxValue) {
			super(minValue, maxValue);
		}

		/**
		 * Runs the base check first and only then scans the text, so a d, f, D or F anywhere in
		 * accepted text turns it down, not only at the end; for example "12f" is refused even when
		 * the base check passes.
		 */
		public boolean isBeingValid(String txt){
			boolean result = true;
			result = super.isBeingValid(txt);
			if (result){
		    	if ((txt.indexOf("d")!=-1)||(txt.indexOf("f")!=-1)||(txt.indexOf("D")!=-1)||(txt.indexOf("F")!=-1)){ //$NON-NLS-1$ //$NON-NLS-2$
		    		result = false;
		    	}
			}
			return result;
		}
	}

	
	/**
	 * Validates the name typed into paramName: it must be present, a legal XML name, and unique
	 * among the widget's parameters, ignoring case.
	 */
	private class ParameterNameValidator extends XmlNameValidator {

		/**
		 * The check made while typing looks only at XML name syntax, through the shared
		 * XmlNameValidator instance; uniqueness is left to isValid.
		 */
		public boolean isBeingValid(String value) {
			return XmlNameValidator.instance.isBeingValid(value);
		}

		public boolean isValid(String value, Messages messages) {

			// Empty input adds a message and stops here, so neither the XML check nor the
			// uniqueness scan ever sees an empty name.
			if(StringUtil.isEmpty(value)){
				messages.add(new Message(2, ResourceHandler.getString("WidgetParametersPage.Pleaseprovideanamefortheparameter"))); //$NON-NLS-1$
				return false;
			}
			// An invalid XML name records its message and falls through to the final return false;
			// only a well-formed name reaches the uniqueness test and the inherited checks.
			if(!XMLChar.isValidName(value)){
				messages.add(new Message(2, ResourceHandler.getString("WidgetParametersPage.ThepropertynameisnotavalidXMLname"))); //$NON-NLS-1$
			}else{
				// The parameter currently bound in the list is passed along so the uniqueness scan
				// can skip it when its own name is unchanged.
				DataNode node = paramPicker.getDataNode();
				WidgetParameter parm = (WidgetParameter) node.getCurrentObject();
				if(value!=null && !isTypeUnique(parm, value)){
					messages.add(new Message(2, ResourceHandler.getString("WidgetParametersPage.Parameternameisnotunique"))); //$NON-NLS-1$
					return false;
				}
				return super.isValid(value, messages);
			}
			return false;
		}

		/**
		 * Walks the widget's parameter list, taken from the parent object of paramName's data
		 * provider, comparing names without regard to case and skipping the edited parameter by
		 * identity. With parameters Color and size, renaming size to color fails, while renaming
		 * Color to COLOR passes because Color itself is skipped.
		 */
		private boolean isTypeUnique(WidgetParameter parm, String value){
			WidgetParameter parameter = null;
			Widget w = (Widget) paramName.getDataNode().getDataProvider().getParentObject();
			int l = w.getParameter().size();
			for(int i = 0; i < l; i++){
				parameter = w.getParameter().get(i);
				if(parm==null||parm!=parameter){
					if(StringUtil.equalsIgnoreCase(parameter.getName(), value)){
						return false;
					}
				}
			}
			return true;
		}
	}

	/**
	 * Validates a combo entry's stored value: it must be present and unique, ignoring case, within
	 * the values of its parent parameter.
	 */
	private class ValueNameValidator extends XmlNameValidator {

		public boolean isBeingValid(String value) {
			return getValidator(0).isBeingValid(value);
		}

		public boolean isValid(String value, Messages messages) {

			if(StringUtil.isEmpty(value)){
				messages.add(new Message(2, ResourceHandler.getString("WidgetParametersPage.PleaseprovideanameforValue"))); //$NON-NLS-1$
				return false;
			}else{
				// The value currently selected in valueList is passed along so it is not compared
				// against itself.
				WidgetParameterValues current = (WidgetParameterValues) valueList.getDataNode().getCurrentObject();
				if(value!=null && !isParameterValueUnique(current, value)){
					messages.add(new Message(2, ResourceHandler.getString("WidgetParametersPage.Valuenameisnotunique"))); //$NON-NLS-1$
					return false;
				}
				return super.isValid(value, messages);
			}
		}	

		/**
		 * Scans the values of the parameter that owns valueList's data, comparing each comboValue
		 * without regard to case and skipping the edited entry by identity; with values Red and
		 * Blue, editing Blue to red fails.
		 */
		private boolean isParameterValueUnique(WidgetParameterValues param, String value){
			WidgetParameter p = (WidgetParameter) valueList.getDataNode().getDataProvider().getParentObject();
			int l = p.getParamValues().size();
			for(int i = 0; i < l; i++){
				WidgetParameterValues wpv = p.getParamValues().get(i);
				if(param==null||param!=wpv){
					if(StringUtil.equalsIgnoreCase(wpv.getComboValue(), value)){
						return false;
					}
				}
			}
			return true;
		}
	}

	/**
	 * Builds the page from top to bottom: header, description, a parameter section with its list
	 * and buttons, the detail fields, the stacked default-value area, then the XPage generator.
	 * Listeners created here only run after construction, but they use fields assigned later in
	 * this method, such as promptLabel and paramDefault.
	 */
	private ScrolledForm initialize(){
		GridLayout endLayout = new GridLayout(1, false);
		endLayout.marginHeight = 0;
		endLayout.marginWidth = 0;
		this.setLayout(endLayout);
		setBG(this);

		final ScrolledForm sc = toolkit.createScrolledForm(this);
		GridData sgd = new GridData(GridData.HORIZONTAL_ALIGN_FILL|GridData.VERTICAL_ALIGN_FILL);
		sgd.grabExcessHorizontalSpace = true;
		sgd.grabExcessVerticalSpace = true;
		sc.setLayoutData(sgd);
		Composite b = sc.getBody();
		setBG(b);

		// Disposing this page also disposes the scrolled form that the toolkit created.
		this.addDisposeListener(new DisposeListener(){
			public void widgetDisposed(DisposeEvent e) {
				if(sc!=null && !sc.isDisposed()){
					sc.dispose();
				}
			}
		});

		GridLayout gdl = new GridLayout();
		gdl.numColumns = 2;
		gdl.makeColumnsEqualWidth = false;
		gdl.horizontalSpacing = 30;
		gdl.verticalSpacing = 7;
		gdl.marginWidth = 14;
		gdl.marginHeight = 14;
		b.setLayout(gdl);
		sgd = new GridData();
		CLabel l = new CLabel(b, SWT.NONE);
		l.setText(ResourceHandler.getString("WidgetParametersPage.ComponentDefinition")); //$NON-NLS-1$
		l.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		l.setFont(JFaceResources.getHeaderFont());
		sgd.horizontalSpan = 1;
		l.setLayoutData(sgd);

		Label desc = new Label(b, SWT.WRAP);
		desc.setText(ResourceHandler.getString("WidgetParametersPage.AcomponentcanbeusedontheWebinamas")); //$NON-NLS-1$
		desc.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, false, 2, 1));
		desc.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));

		// Children of this panel bind to the widget's parameter property, so the list and detail
		// controls below all act on the same current parameter.
		nestMe = new DCPanel(b, SWT.NONE);
		nestMe.setParentPropertyName("parameter"); //$NON-NLS-1$
		nestMe.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		sgd = new GridData(GridData.FILL, GridData.FILL, true, false, 2, 1);
		nestMe.setLayoutData(sgd);
		GridLayout lyout = SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(2); 
		lyout.horizontalSpacing = 40;
		nestMe.setLayout(lyout);
		
		
		final Section leftSide = toolkit.createSection(nestMe, Section.SHORT_TITLE_BAR);
		leftSide.setLayoutData(new GridData (GridData.FILL, GridData.BEGINNING, false, false));
		leftSide.setText(ResourceHandler.getString("WidgetParametersPage.Parameters")); //$NON-NLS-1$
		GridLayout layout = new GridLayout(1,false);
		layout.marginWidth=0;
		leftSide.setLayout(layout);
		
		nestMe.addDisposeListener(new DisposeListener(){
			public void widgetDisposed(DisposeEvent e) {
				if(leftSide!=null && !leftSide.isDisposed()){
					leftSide.dispose();
				}
			}
		});
		
		Composite nestedLMe = new Composite(leftSide, SWT.NONE);
		nestedLMe.setLayoutData(new GridData (GridData.FILL_BOTH));
		nestedLMe.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		gdl = new GridLayout(2, false);
		gdl.horizontalSpacing = 30;
		gdl.marginHeight=0;
		gdl.marginWidth=0;
		nestedLMe.setLayout (gdl);
		
		Label desc1 = new Label(nestedLMe, SWT.WRAP);
		desc1.setText(ResourceHandler.getString("WidgetParametersPage.Parametersaresettingsforthecompon")); //$NON-NLS-1$
		desc1.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, false, 2, 1));
		desc1.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));

		Composite param2 = new Composite(nestedLMe, SWT.NONE);
		param2.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 1, 1));
		param2.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));		
		gdl = new GridLayout(2,false);
		gdl.marginHeight=0;
		gdl.marginWidth=0;
		param2.setLayout(gdl);
		
	    // Items show each parameter's name, and the listeners below match that text against
	    // WidgetParameter names to find the selected parameter.
	    paramPicker = new DCNavListBox(param2, SWT.H_SCROLL | SWT.V_SCROLL|SWT.BORDER, "name"); //$NON-NLS-1$
		paramPicker.setAttributeName("name"); //$NON-NLS-1$
		paramPicker.setCols(40);
		paramPicker.setRows(10);
		sgd = new GridData();
		sgd.horizontalSpan = 2;
		sgd.verticalSpan =  5; 
		sgd.minimumHeight=147;
		sgd.minimumWidth=150;
		sgd.horizontalAlignment=GridData.FILL;
		sgd.verticalAlignment=GridData.FILL;
		sgd.grabExcessVerticalSpace=true;
		paramPicker.setLayoutData(sgd);
		
		paramPicker.addSelectionListener(new SelectionListener(){

			public void widgetSelected(SelectionEvent e) {
				// Finds the selected parameter by a case-insensitive name match and shows the
				// panel for its control type. Combo shows the values panel, with value details
				// enabled only if values exist. Edit and hidden show the text default; hidden also
				// disables the prompt. Boolean shows the true/false combo.
				int pos = ((DCNavListBox)e.getSource()).getSelectionIndex();
				String selectedItem = ((DCNavListBox)e.getSource()).getItem(pos);
				List params = ourEditor.getEditor().getWidget().getParameter();
				WidgetParameter parameter = null;
				
				for(int i=0;i<params.size();i++){
					parameter = (WidgetParameter)params.get(i);
					if(StringUtil.equalsIgnoreCase(selectedItem, parameter.getName())){
						String cType = parameter.getControlType();
						
						// The prompt is re-enabled first, so a hidden parameter selected earlier
						// does not leave it disabled for this one.
						promptLabel.setEnabled (true);
						firstPrompt.setEnabled (true);
						if (StringUtil.equalsIgnoreCase(cType, "combo")) {  //$NON-NLS-1$
							selectControlType(1);
							if(parameter.getParamValues().size()>0) {
								enableParameterValuesDetails(true);
							}else {
								enableParameterValuesDetails(false);
							}
						} else if ((StringUtil.equalsIgnoreCase(cType, "edit"))||(StringUtil.equalsIgnoreCase(cType, "hidden"))){ //$NON-NLS-1$ //$NON-NLS-2$
							selectControlType(0);
							// Reinstalls the validator for the type combo's current index before
							// the stored default is written into the field.
							paramDefault.setValidator(getValidator(typeVal.getSelectionIndex()));
							// Only a non-empty stored default overwrites the field; otherwise the
							// text is left untouched here.
							if (!StringUtil.isEmpty(parameter.getDefValue())) {
								paramDefault.setText(parameter.getDefValue());
							}
							if (StringUtil.equalsIgnoreCase(cType, "hidden")){ //$NON-NLS-1$
								promptLabel.setEnabled (false);
								firstPrompt.setEnabled (false);
							}
						} else if (StringUtil.equalsIgnoreCase(cType, "boolean")){ //$NON-NLS-1$
							selectControlType(2);						
						}
					}
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}});
		
		String label = ResourceHandler.getString("WidgetParametersPage.Add.1"); //$NON-NLS-1$
		final DCCommandButton addButton = new DCCommandButton(param2, SWT.PUSH, "parameter.add.id"); //$NON-NLS-1$
		addButton.setText(label);	
	    sgd = new GridData();
	    sgd.verticalAlignment = org.eclipse.swt.layout.GridData.BEGINNING;
	    setBG(addButton);
	    addButton.setLayoutData(sgd);
		addButton.setActionType(1);
		// The factory supplies the object this button adds; each new parameter is named through
		// getUniqueTypeName so that it does not clash, ignoring case, with an existing name.
		addButton.setFactory(new DCCommandButton.Factory(){

		    public Object newInstance(){
		        WidgetParameter newParam = new WidgetParameter();
		        newParam.setName(getUniqueTypeName(ourEditor.getEditor().getWidget().getParameter()));
		        return newParam;
		    }});
		
		addButton.addSelectionListener(new SelectionAdapter(){

			// After an add, the form is reset to an edit-box parameter: the edit panel is shown,
			// the details are enabled, and both combos get fresh lookups with their first label
			// chosen, so the default validator matches type index 0.
			public void widgetSelected(SelectionEvent e) {
				selectControlType(0);
				enableParameterDetails(true);
				StringLookup controlTypes = getControlTypeLookup();
				IntegerLookup types = getTypeLookup();
				controlTypeCombo.setLookup(controlTypes);
				controlTypeCombo.setText(controlTypes.getLabel(0));
				typeVal.setLookup(types);
				typeVal.setText(types.getLabel(0));
				paramDefault.setValidator(getValidator(typeVal.getSelectionIndex()));
			}
		});
		
		final DCCommandButton removeButton = new DCCommandButton(param2, SWT.PUSH, "parameter.remove.id"); //$NON-NLS-1$
		removeButton.setText(ResourceHandler.getString("WidgetParametersPage.Remove.1")); //$NON-NLS-1$
		removeButton.setActionType(3);
	    setBG(removeButton);
	    sgd = new GridData();
	    sgd.verticalAlignment = org.eclipse.swt.layout.GridData.BEGINNING;
	    removeButton.setLayoutData(sgd);
	    removeButton.addSelectionListener(new SelectionAdapter(){

	    	public void widgetSelected(SelectionEvent e) {
	    		// Details stay enabled only while parameters remain in the list; the stack then
	    		// follows the control type of whatever the list now selects, or falls back to the
	    		// edit panel when nothing is selected.
	    		enableParameterDetails((paramPicker.getItemCount()>0?true:false));
	    		WidgetParameter parameter2 = null;
	    		String selectedItem = null;
	    		int pos = paramPicker.getSelectionIndex();
	    		if(pos<0){
	    			selectControlType(0);
	    		}
	    		List params = ourEditor.getEditor().getWidget().getParameter();
	    		if(params.size()>0){
	    			selectedItem = paramPicker.getItem(pos);
	    			for(int i=0;i<params.size();i++){
	    				parameter2 = (WidgetParameter)params.get(i);
	    				if(StringUtil.equalsIgnoreCase(parameter2.getName(), selectedItem)){
	    					promptLabel.setEnabled (true);
	    					firstPrompt.setEnabled (true);
	    					if (StringUtil.equalsIgnoreCase(parameter2.getControlType(), "combo")) {  //$NON-NLS-1$
	    						selectControlType(1);
	    					}else if ((StringUtil.equalsIgnoreCase(parameter2.getControlType(), "edit"))||(StringUtil.equalsIgnoreCase(parameter2.getControlType(), "hidden"))){ //$NON-NLS-1$ //$NON-NLS-2$
	    						selectControlType(0);
	    						paramDefault.setValidator(getValidator(typeVal.getSelectionIndex()));
	    						// A null stored default is written as an empty string, so the
	    						// field is always overwritten here, unlike in the list's own
	    						// listener.
	    						paramDefault.setText(parameter2.getDefValue()==null?"":parameter2.getDefValue()); //$NON-NLS-1$
	    						if (StringUtil.equalsIgnoreCase(parameter2.getControlType(), "hidden")){ //$NON-NLS-1$
	    							promptLabel.setEnabled (false);
	    							firstPrompt.setEnabled (false);
	    						}
	    					}else if (StringUtil.equalsIgnoreCase(parameter2.getControlType(), "boolean")){ //$NON-NLS-1$
	    						selectControlType(2);						
	    					}
	    				}
	    			}
	    		}	    		
			}
		});

	    Composite param = new Composite(nestedLMe, SWT.NONE);
	    sgd = new GridData(GridData.FILL, GridData.BEGINNING, false, true, 1, 1);
	    param.setLayoutData(sgd);
	    param.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
	    lyout = SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(2);
	    lyout.marginWidth = 0;	
	    param.setLayout(lyout);
		ArrayList<Label> labelList = new ArrayList<Label>();	    
	    nameParamLabel = new Label(param, SWT.NONE);
		nameParamLabel.setText(ResourceHandler.getString("WidgetParametersPage.Parametername")); //$NON-NLS-1$
		nameParamLabel.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		
		labelList.add(nameParamLabel);
		
		paramName = new DCText(param, SWT.BORDER);
		paramName.setAttributeName("name"); //$NON-NLS-1$
		paramName.setCols(20);
		paramName.setLayoutData(new GridData (GridData.FILL, GridData.BEGINNING, true, false, 1, 1));
		paramName.setValidator(new ParameterNameValidator());

		typeLabel = new Label(param, SWT.NONE);
		typeLabel.setText(ResourceHandler.getString("WidgetParametersPage.Type")); //$NON-NLS-1$
		typeLabel.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		labelList.add(typeLabel);

		// Selection indexes follow getTypeLookup's label order: 0 string, 1 boolean, 2 number. The
		// stored dataType values differ from these indexes; see getTypeLookup.
		typeVal = new DCComboBox(param, SWT.BORDER|SWT.READ_ONLY);
		typeVal.setAttributeName("dataType"); //$NON-NLS-1$
		typeVal.setLayoutData(new GridData (GridData.FILL, GridData.BEGINNING, true, false, 1, 1));
		typeVal.setLookup(getTypeLookup());
		
		// Built once and shared: the type combo listener and getValidator both install this
		// instance for number defaults.
		mv = new MultiValidator();
		mv.add(new NumberOnlyValidator(new Double(0.0), null));
		mv.add(new LengthValidator(0, 7));
		
		typeVal.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				// Every type change clears the default. String gets a pattern limited to letters,
				// digits, space and the listed punctuation. Number gets mv. Boolean moves the
				// control type combo to its Boolean entry, shows the true/false panel and
				// re-enables the prompt.
				int pos = typeVal.getSelectionIndex();
				if(pos==0){
					paramDefault.setText(""); //$NON-NLS-1$
					paramDefault.setValidator(new StringValidator("[a-zA-Z0-9/!#$&+_ ^-]*")); //$NON-NLS-1$
				}else if(pos==2) {//number
					paramDefault.setText(""); //$NON-NLS-1$
					paramDefault.setValidator(mv);
				}else if(pos==1) {
					paramDefault.setText(""); //$NON-NLS-1$
					controlTypeCombo.select(2);		
					selectControlType(2);
					promptLabel.setEnabled (true);
					firstPrompt.setEnabled (true);
				}				
			}
		});
		
		controlTypeLabel = new Label(param, SWT.NONE);
		controlTypeLabel.setText(ResourceHandler.getString("WidgetParametersPage.Controltype")); //$NON-NLS-1$
		setBG(controlTypeLabel);
		labelList.add(controlTypeLabel);
		
		controlTypeCombo = new DCComboBox(param, SWT.READ_ONLY);
		controlTypeCombo.setAttributeName("controlType"); //$NON-NLS-1$
		controlTypeCombo.setLayoutData(new GridData (GridData.FILL, GridData.BEGINNING, true, false, 1, 1));
		// Indexes 0 to 3 follow getControlTypeLookup's order: edit, combo, boolean, hidden.
		controlTypeCombo.setLookup(getControlTypeLookup());
		controlTypeCombo.addSelectionListener(new SelectionAdapter(){

			public void widgetSelected(SelectionEvent e) {
				// Finds the selected parameter by an exact, case-sensitive name match, counts its
				// values, and clears both its stored default and the default text field before the
				// new panel is shown.
				int pos = controlTypeCombo.getSelectionIndex();
				int numValues = 0;
				int index = paramPicker.getSelectionIndex();
				String selectedItem = paramPicker.getItem(index);
				List params = ourEditor.getEditor().getWidget().getParameter();
				WidgetParameter parameter = null;
				for(int i=0;i<params.size();i++){
					parameter = (WidgetParameter)params.get(i);
					if(StringUtil.equals(selectedItem, parameter.getName())){
						numValues = parameter.getParamValues().size();
						parameter.setDefValue(null);
						paramDefault.setText(""); //$NON-NLS-1$
					}
				}
				// Combo enables value details only when the parameter already has values. Hidden
				// keeps the edit panel but disables the prompt, which generateControls never
				// writes out for hidden parameters.
				if (pos==1) {
				    selectControlType(1);
				    if(numValues>0) {
				    	enableParameterValuesDetails(true);
				    }else {
				    	enableParameterValuesDetails(false);
				    }
				    promptLabel.setEnabled (true);
					firstPrompt.setEnabled (true);
				} else if (pos==3) { //Hidden 
					selectControlType(0);
					promptLabel.setEnabled (false);
					firstPrompt.setEnabled (false);
				} else if (pos==0) { //Editbox
					selectControlType(0);
					promptLabel.setEnabled (true);
					firstPrompt.setEnabled (true);
				} else if (pos==2) { //Boolean
					selectControlType(2);						
					promptLabel.setEnabled (true);
					firstPrompt.setEnabled (true);
				}
			}
		});
		
		promptLabel = new Label(param, SWT.NONE);
		promptLabel.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		promptLabel.setText(ResourceHandler.getString("WidgetParametersPage.Controllabel")); //$NON-NLS-1$
		labelList.add(promptLabel);
		
		firstPrompt = new DCText(param, SWT.BORDER);
		firstPrompt.setAttributeName("prompt"); //$NON-NLS-1$
		firstPrompt.setCols(20);
		firstPrompt.setLayoutData(new GridData (GridData.FILL, GridData.CENTER, true, false, 1, 1));
		
		// Must come before the block below, because selectControlType uses the stack and panels
		// this call creates.
		createValueSection(param, labelList);
		
		// The initial state follows the first parameter's control type.
		// enableParameterDetails(true) re-enables the prompt, so the hidden case disables it again
		// afterwards. With no parameters, the edit panel shows and all details are disabled.
		List params = ourEditor.getEditor().getWidget().getParameter();
		if(params.size()>0) {
			WidgetParameter parameter = null;
			parameter = (WidgetParameter)params.get(0);
			if (StringUtil.equalsIgnoreCase(parameter.getControlType(), "combo")) {  //$NON-NLS-1$
			 	selectControlType(1);
			 } else if (StringUtil.equalsIgnoreCase(parameter.getControlType(), "edit")){ //$NON-NLS-1$
			 	selectControlType(0);
			 } else if (StringUtil.equalsIgnoreCase(parameter.getControlType(), "boolean")){ //$NON-NLS-1$
				selectControlType(2);						
			 } else if (StringUtil.equalsIgnoreCase(parameter.getControlType(), "hidden")){ //$NON-NLS-1$
					selectControlType(0);						
					promptLabel.setEnabled (false);
					firstPrompt.setEnabled (false);
			} 
			enableParameterDetails(true);
			if (StringUtil.equalsIgnoreCase(parameter.getControlType(), "hidden")){ //$NON-NLS-1$
				promptLabel.setEnabled (false);
				firstPrompt.setEnabled (false);
			}
		 }else {
			 selectControlType(0);
			 enableParameterDetails(false);
		 }
		
		leftSide.setClient(nestedLMe);

		bottomContainer = new Composite(b, SWT.NONE);
		bottomContainer.setLayoutData(new GridData (GridData.FILL, GridData.FILL, true, true));
		bottomContainer.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND) );		
		gdl = new GridLayout(2, false);
		gdl.marginHeight=0;
		gdl.marginWidth=0;
		bottomContainer.setLayout (gdl);
	
	 	// Labels are aligned last, once every label in labelList has been created, including the
	 	// two default-value labels added by createValueSection.
	 	createGenerateXPageArea(bottomContainer);
	 	alignLabels(labelList);
		return sc;
	}
	
	/**
	 * Makes two passes: first it finds the widest preferred width among the labels that still
	 * exist, then it sets that width as each label's widthHint, reusing the label's GridData or
	 * creating one. Widths of 80, 95 and 110 pixels all become 110, so the label columns in param,
	 * ecArea and bcArea line up.
	 */
	private void alignLabels(ArrayList<Label> labelList){
		if(labelList!=null){
			int wHint = 0;
			int x = 0;
			for(Label a : labelList){
				if(a!=null && !a.isDisposed()){
					x = a.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
					wHint = Math.max(wHint, x);
				}
			}
			
			Object obj = null;
			GridData gd = null;
			for(Label la: labelList){
				if(la!=null && !la.isDisposed()){
					obj = la.getLayoutData();
					if(obj instanceof GridData){
						gd = (GridData) obj;
					}else {
						gd = new GridData();
					}
					gd.widthHint = wHint;
					la.setLayoutData(gd);
				}
			}
		}
	}
	
	/**
	 * Lays out the XPage generator in the two-column bottomContainer; the unnamed empty labels
	 * fill the second column so that each visible control starts a new row.
	 */
	private void createGenerateXPageArea(Composite b) {
		GridData gd = null;

		editLabel = new Label(b, SWT.NONE);
		editLabel.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		editLabel.setText(ResourceHandler.getString("WidgetParametersPage.TheEditXPagewillbegeneratedbasedo")); //$NON-NLS-1$
		new Label(b, SWT.NONE).setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		
		nameLabel = new Label(b, SWT.NONE);
		nameLabel.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		nameLabel.setText(ResourceHandler.getString("WidgetParametersPage.NameforgeneratedXPage")); //$NON-NLS-1$
		new Label(b, SWT.NONE).setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		
		xpageNameText = new DCText(b, SWT.BORDER);
		xpageNameText.setAttributeName("editPage"); //$NON-NLS-1$
		xpageNameText.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, false, false));
		
		// Pre-fills the name with the widget's page plus an _edit suffix; for example, page myComp
		// gives myComp_edit.
		if (ourEditor.getEditor().getWidget().getPage()!= null){
			xpageNameText.setText(ourEditor.getEditor().getWidget().getPage()+"_edit");			 //$NON-NLS-1$
		}
		
		xpageNameText.getDataNode().addDataNodeListener(new DataNodeAdapter(){

			@Override
			public void onCurrentChanged(DataNode node) {
				if(node!=null){
					node.getCurrentObject();
				}
			}
			// When the bound node is invalidated while it has a current object, the generator
			// controls are hidden if the widget's geneditPage flag is set and shown otherwise.
			// genButton is created after this listener is registered, which works because the
			// callback only runs later.
			@Override
			public void onInvalidate(DataNode node) {
				if(node!=null && node.getCurrentObject()!=null) {
					boolean isEditPage = ourEditor.getEditor().getWidget().isGeneditPage();
					xpageNameText.setVisible(!isEditPage);
					editLabel.setVisible(!isEditPage);
					nameLabel.setVisible(!isEditPage);
					genButton.setVisible(!isEditPage);
				}
			}
		});

		new Label(b, SWT.NONE).setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		genButton = new Button(b, SWT.PUSH);
		genButton.setText(ResourceHandler.getString("WidgetParametersPage.GenerateEditXPageNow")); //$NON-NLS-1$
		gd = new GridData();
		gd.verticalAlignment = org.eclipse.swt.layout.GridData.BEGINNING;
		genButton.setLayoutData(gd);
		genButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				// Takes the file name from the widget's editPage, else from the parameter name
				// field, else defaultParameter_edit. The text before the last dot must pass both
				// the file-name check and the XML-name check, and a name with no dot gets .xsp
				// appended. For example, myComp_edit becomes myComp_edit.xsp, while a.b.xsp keeps
				// its name and a.b is checked.
				IDominoDesignerProject ideProject = (IDominoDesignerProject)ProjectResourceUtil.getDesignerProject(ourEditor.getEditor().getDesignerProject());
				String fileName = ourEditor.getEditor().getWidget().getEditPage();
				if(StringUtil.isEmpty(fileName)){
					fileName = StringUtil.isEmpty(paramName.getText()) ? "defaultParameter_edit" : paramName.getText(); //$NON-NLS-1$
				}
				String className = fileName;
				int pos = fileName.lastIndexOf('.');
				if (pos != -1){
					className = fileName.substring(0, pos);
				}
				if (!DesignerStringUtil.isValidFileName(className)){
					LWPDMessageDialog.openError(getShell(), ResourceHandler.getString("WidgetParametersPage.XPageNameError"), classNameError); //$NON-NLS-1$
					return;
				}
				if(!DesignerStringUtil.isValidXmlName(className)) {
					LWPDMessageDialog.openError(getShell(), ResourceHandler.getString("WidgetParametersPage.XPageNameError.1"), classNameError); //$NON-NLS-1$
					return;
				}
				if (pos==-1){
					fileName += ".xsp"; //$NON-NLS-1$
				}

				// The final name is written back, so the bound field shows the file name actually
				// used.
				xpageNameText.setText(fileName);

				// The file goes into the project's XPages folder. An existing file is only
				// replaced after the user confirms, by deleting it and creating it again with
				// fresh content.
				IFile file = ideProject.getProject().getFolder("XPages").getFile(fileName); //$NON-NLS-1$

				try{
					if (!file.exists()){
						file.create(getDefaultContent(), true, new NullProgressMonitor());
					} else {
						String msg = StringUtil.format(ResourceHandler.getString("WidgetParametersPage.Warning"),new Object[]{file.getName()} ); //$NON-NLS-1$
						if (LWPDMessageDialog.openQuestion(getShell(), ResourceHandler.getString("WidgetParametersPage.Warning.1"), msg)) { //$NON-NLS-1$
							file.delete(true, new NullProgressMonitor());
							file.create(getDefaultContent(), true, new NullProgressMonitor());
						}
					}
				} catch (CoreException ex){
					ex.printStackTrace();
				}
			}});
	}
	

	/**
	 * Tries the base resource name first, then the formatted numbered name with count 1, 2 and so
	 * on, stopping at the first name isTypeUnique accepts.
	 */
	private String getUniqueTypeName(List params){
	    final String basetype = ResourceHandler.getString("WidgetParametersPage.Parameter"); //$NON-NLS-1$
	    String testType = basetype;
	    int count = 1;
	    while(!isTypeUnique(params, testType, null)){
	        testType = StringUtil.format(ResourceHandler.getString("WidgetParametersPage.Parameter0"), new Object[]{String.valueOf(count)}); //$NON-NLS-1$
	        count++;
	    }
	    return testType;
	}

	
	/**
	 * Returns false on the first case-insensitive name match. Callers here pass null for ignore,
	 * so every parameter is compared.
	 */
	private boolean isTypeUnique(List params, String checkValue, String ignore){
	    WidgetParameter parameter = null;
	    int l = params.size();
	    for(int i = 0; i < l; i++){
	        parameter = (WidgetParameter) params.get(i);
	        if(ignore==null||!ignore.equals(parameter)){
	        	if(parameter.getName().equalsIgnoreCase(checkValue)){
	        		return false;
	        	}
	        }
	    }
	    return true;
	}

	/**
	 * Only 1 and 2 have their own panels; any other value, including 0, shows the edit panel.
	 * variableArea.layout() is needed because changing topControl alone does not re-lay out the
	 * stack.
	 */
	private void selectControlType(int pos){
		if(pos==1) {//combo
			stacker.topControl = cbArea;
		} else if(pos==2) {//boolean	
			stacker.topControl = bcArea;
		} else { //edit
			stacker.topControl = ecArea;
		}
		variableArea.layout();
	}
	
	 /**
	  * Builds the value section under param: the stacked variableArea with its three panels,
	  * namely the combo value list and details in cbArea, the text default in ecArea and the
	  * true/false default in bcArea. It adds its two default-value labels to labelList for
	  * alignment, and it must run before selectControlType is called.
	  */
	 private void createValueSection(final Composite param, ArrayList<Label> labelList){

		    final Section valueSection = toolkit.createSection(param, Section.NO_TITLE);
		    GridData lGD = new GridData();
			lGD.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		    lGD.horizontalSpan = 2;
		    valueSection.setLayoutData(lGD);
		    valueSection.setLayout(new GridLayout(1, true));
		    
		    param.addDisposeListener(new DisposeListener(){
				public void widgetDisposed(DisposeEvent e) {
					if(valueSection!=null && !valueSection.isDisposed()){
						valueSection.dispose();
					}
				}
			});
		    
		    Composite leftComp = new Composite(valueSection, SWT.NONE);
		    setBG(leftComp);
		    leftComp.setLayoutData(new GridData(GridData.FILL_BOTH));
		    GridLayout gdl = new GridLayout(2, false);
		    gdl.horizontalSpacing = 20;
		    gdl.marginHeight=0;
		    gdl.marginWidth=0;
		    leftComp.setLayout(gdl);
		    leftComp.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		  
		    // stacked area showing the default value editor for the selected control type
		    variableArea = new Composite(leftComp, SWT.NONE);
			GridData vaGD = new GridData(GridData.FILL, GridData.FILL, true, false, 3, 1);
		    variableArea.setLayoutData(vaGD);

             stacker = new StackLayout();
		    stacker.marginWidth = 0;
		    stacker.marginHeight = 0;
		    variableArea.setLayout(stacker);
		    
		    cbArea = new DCPanel(variableArea, SWT.NONE);
		    setBG(cbArea);
		    // Children of cbArea bind to the current parameter's paramValues list, so valueList
		    // and the detail fields act on that parameter's values.
		    cbArea.setParentPropertyName("paramValues"); //$NON-NLS-1$
		    gdl = new GridLayout(2, false);
		    gdl.marginWidth=0;
		    gdl.horizontalSpacing = 20;
		    cbArea.setLayout(gdl);
		    
		    Label valuesLabel = new Label(cbArea, SWT.NONE);
		    setBG(valuesLabel);
		    valuesLabel.setText(ResourceHandler.getString("WidgetParametersPage.Values")); //$NON-NLS-1$
		    valuesLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false, 2, 1));
		    
		    Composite valueList2 = new Composite(cbArea, SWT.NONE);
		    setBG(valueList2);
		    GridData vlGD = new GridData(GridData.FILL, GridData.FILL, true, true, 1, 2);
		    vlGD.verticalSpan = 7;
			valueList2.setLayoutData(vlGD);
			gdl = new GridLayout(2, false);
			gdl.marginWidth=0;
			valueList2.setLayout(gdl);
		    
		    valueList = new DCNavListBox(valueList2, SWT.BORDER | SWT.V_SCROLL, "comboValue"); //$NON-NLS-1$
			valueList.setAttributeName("comboValue"); //$NON-NLS-1$
			valueList.setRows(12);
			valueList.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 2, 1));
			valueList.addSelectionListener(new SelectionListener(){

				public void widgetSelected(SelectionEvent e) {
					enableParameterValuesDetails(true);
				}

				public void widgetDefaultSelected(SelectionEvent e) {
				}});

			String label = ResourceHandler.getString("WidgetParametersPage.Add"); //$NON-NLS-1$
			DCCommandButton addButton = new DCCommandButton(valueList2, SWT.PUSH, "paramComboadd"); //$NON-NLS-1$
			setBG(addButton);
			addButton.setText(label);
			GridData tmp = new GridData();
			tmp.verticalAlignment = org.eclipse.swt.layout.GridData.BEGINNING;
			addButton.setLayoutData(tmp);
		    addButton.setActionType(1);
		    addButton.setFactory(new DCCommandButton.Factory(){

			    // New values are named Value, Value1, Value2 and so on through getUniqueValueName,
			    // checked against the values of the parameter selected in paramPicker.
			    public Object newInstance(){
			    	WidgetParameterValues newValue = new WidgetParameterValues();
			        newValue.setComboValue(getUniqueValueName(ourEditor.getEditor().getWidget().getParameter()));
			        return newValue;
			    }});

			 addButton.addSelectionListener(new SelectionAdapter(){

			     public void widgetSelected(SelectionEvent e) {
			    	  enableParameterValuesDetails(true);
			     }});

			DCCommandButton removeButton = new DCCommandButton(valueList2, SWT.PUSH, "paramComboremove"); //$NON-NLS-1$
			setBG(removeButton);
			removeButton.setText(ResourceHandler.getString("WidgetParametersPage.Remove")); //$NON-NLS-1$
			removeButton.setActionType(3);
		    tmp = new GridData();
		    tmp.verticalAlignment = org.eclipse.swt.layout.GridData.BEGINNING;
		    removeButton.setLayoutData(tmp);
		    removeButton.addSelectionListener(new SelectionAdapter(){

		    	public void widgetSelected(SelectionEvent e) {
		    		// Value details stay enabled only while values remain in the list.
		    		enableParameterValuesDetails((valueList.getItemCount()>0?true:false));
		    	}});

		   Composite valueDetails = new Composite(cbArea, SWT.NONE);
		   setBG(valueDetails);
		   GridData vdGD = new GridData(GridData.FILL, GridData.FILL, true, true, 1, 1);
		   vdGD.verticalSpan = 7;
		   valueDetails.setLayoutData( vdGD);
		   gdl = new GridLayout(2, false);
		   gdl.marginHeight=0;
		   gdl.marginWidth=0;
		   valueDetails.setLayout(gdl);
		   
		   valLabel = new Label(valueDetails, SWT.NONE);
		   valLabel.setText(ResourceHandler.getString("WidgetParametersPage.Value")); //$NON-NLS-1$
		   setBG(valLabel);
		   valLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false, 1, 1));

		   value = new DCText(valueDetails, SWT.BORDER);
		   value.setAttributeName("comboValue"); //$NON-NLS-1$
		   value.setCols(20);
			value.setLayoutData(new GridData (GridData.FILL, GridData.BEGINNING, true, false, 1, 1));
			value.setValidator(new ValueNameValidator());
			
		   alLabel = new Label(valueDetails, SWT.NONE);
		   alLabel.setText(ResourceHandler.getString("WidgetParametersPage.Label")); //$NON-NLS-1$
		   setBG(alLabel);

		   firstValue = new DCText(valueDetails, SWT.BORDER);
		   firstValue.setAttributeName("comboLabel"); //$NON-NLS-1$
		   firstValue.setCols(20);
		   firstValue.setLayoutData(new GridData (GridData.FILL, GridData.CENTER, true, false, 1, 1));

		   isDefault = new DCCheckbox(valueDetails, SWT.CHECK);
		   setBG(isDefault);
		   isDefault.setText(ResourceHandler.getString("WidgetParametersPage.Defaultvalue")); //$NON-NLS-1$
		   isDefault.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		   isDefault.setAttributeName("defaultVal"); //$NON-NLS-1$
		   GridData helpGD = new GridData(SWT.BEGINNING, GridData.CENTER, false, false, 2, 1);
		   isDefault.setLayoutData(helpGD);
		   isDefault.addSelectionListener(new SelectionListener(){

			    public void widgetDefaultSelected(SelectionEvent e) {
			    }

			    public void widgetSelected(SelectionEvent e) {
			    	// Clears the default flag on every value in the parent parameter whose
			    	// comboValue differs from the selected list item. With values A (default) and
			    	// B, checking B clears A; B's own flag is not changed here.
			    	int index = valueList.getSelectionIndex();
			    	final WidgetParameter parent = (WidgetParameter) valueList.getDataNode().getDataProvider().getParentObject();
				    List paramValues = parent.getParamValues();
				    WidgetParameterValues tmp = null;
				    for(int i = 0; i < paramValues.size(); i++){
				    	tmp = (WidgetParameterValues) paramValues.get(i);
					    if(!StringUtil.equals(tmp.getComboValue(), valueList.getItem(index))){
				            if (tmp.isDefaultVal()){
				            	tmp.setDefaultVal(false);
				            }
					    }
			        }
			     }});
		   // A null list is replaced so the label adds below still work, but those labels are then
		   // not aligned by the caller.
		   if (labelList == null ){
			   labelList = new ArrayList<Label>();
		   }
		   ecArea = new Composite(variableArea, SWT.NONE);
		   ecArea.setLayoutData(SWTLayoutUtils.createGDFillHorizontal());
		   ecArea.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		   GridLayout layout = SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(2);
		   ecArea.setLayout(layout);
		   
		   defVLabel = new Label(ecArea, SWT.NONE);
		   defVLabel.setText(ResourceHandler.getString("WidgetParametersPage.Defaultvalue.1")); //$NON-NLS-1$
		   defVLabel.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		   GridData gd = SWTLayoutUtils.createGDFillHorizontal();
		   gd.grabExcessHorizontalSpace = false;
		   labelList.add(defVLabel);
		   
		   paramDefault = new DCText(ecArea, SWT.BORDER);
		   paramDefault.setAttributeName("defValue"); //$NON-NLS-1$
		   paramDefault.setLayoutData(SWTLayoutUtils.createGDFillHorizontal());

		   // Every edit reinstalls the validator for the type combo's current index, so the field
		   // is checked against the currently chosen type.
		   paramDefault.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					
					paramDefault.setValidator(getValidator(typeVal.getSelectionIndex()));
				}
			});		   
		   //Boolean Full grid
		    bcArea = new Composite(variableArea, SWT.NONE);
			GridData bcGD = SWTLayoutUtils.createGDFillHorizontal();
			bcArea.setLayoutData(bcGD);
		    setBG(bcArea);
			layout = SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(2); 
			bcArea.setLayout(layout);	
			defbcVLabel = new Label(bcArea, SWT.NONE);
			defbcVLabel.setText(ResourceHandler.getString("WidgetParametersPage.Defaultvalue.1")); //$NON-NLS-1$
			defbcVLabel.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
			labelList.add(defbcVLabel);
			parambcDefault = new DCComboBox(bcArea, SWT.BORDER|SWT.READ_ONLY);
			// Shares the defValue attribute with paramDefault, so the boolean panel and the text
			// panel edit the same stored default.
			parambcDefault.setAttributeName("defValue"); //$NON-NLS-1$
			GridData pdGD = new GridData(GridData.FILL, GridData.CENTER, true, false, 1, 1);
			parambcDefault.setLookup(getBooleanTypeLookup());
			parambcDefault.setLayoutData(pdGD);
		   
		    // Value details start disabled until a value is selected or added.
		    enableParameterValuesDetails(false);

		    valueSection.setClient(leftComp);
	  }
	 
	 /**
	  * Maps the type combo's selection index to a validator. Index 0 (string) gets a fresh
	  * MultiValidator holding a StringValidator, 2 (number) gets the shared mv, and 1 (boolean)
	  * gets BooleanValidator.instance. Anything else, such as -1 when nothing is selected, gets
	  * StringValidator.instance.
	  */
	 private IValidator getValidator(int pos){
		 if (pos==0) {
			 MultiValidator vVd = new MultiValidator();
			 vVd.add(new StringValidator());
		 	 return vVd;
		 } else if (pos==2) {
			return mv;
		 } else if (pos==1) {
			return BooleanValidator.instance;
		 }else {
			 return StringValidator.instance;
		 }
	 }

	 /**
	  * Counts upward from the bare name: with Value and Value1 taken, Value2 is returned.
	  */
	 private String getUniqueValueName(List params){
		    final String basetype = "Value"; //$NON-NLS-1$
		    String testType = basetype;
		    int count = 1;
		    while(!isValueUnique(params, testType, null)){
		        testType = basetype.concat(Integer.toString(count));
		        count++;
		    }
		    return testType;
	 }

	/**
	 * Searches only the parameter whose name matches paramPicker's selection, ignoring case, and
	 * compares its values by comboValue, also ignoring case. Callers here pass null for ignore.
	 */
	private boolean isValueUnique(List params, String checkValue, String ignore){
		WidgetParameter parameter = null;
		int index = paramPicker.getSelectionIndex();
		String selectedItem = paramPicker.getItem(index);
		int l = params.size();
		for(int i = 0; i < l; i++){
			parameter = (WidgetParameter) params.get(i);
			if(ignore==null||!ignore.equals(parameter)){
				if(parameter.getName().equalsIgnoreCase(selectedItem)){
					List paramList = parameter.getParamValues();
					for(int j=0;j<paramList.size();j++){
						WidgetParameterValues value = (WidgetParameterValues) paramList.get(j);
						if(StringUtil.equalsIgnoreCase(value.getComboValue(), checkValue)){
				    		return false;
				    	}
					}
				}
			}
		}
		return true;
	}

    /**
     * Labels follow the order string, boolean, number, but the stored values are 0, 2, 1, so
     * choosing boolean (index 1) stores 2 and number (index 2) stores 1. The listeners and
     * getValidator work with the selection index, not the stored value.
     */
    private IntegerLookup getTypeLookup(){
    	final String[] labels = {ResourceHandler.getString("WidgetParametersPage.string"), ResourceHandler.getString("WidgetParametersPage.boolean"), ResourceHandler.getString("WidgetParametersPage.number")}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    	final int[] values = {0,2,1};
        return new IntegerLookup(values, labels);
    }

    /**
     * The stored values are the strings that the listeners and generateControls compare against.
     */
    private StringLookup getControlTypeLookup(){
    	final String[] labels = {ResourceHandler.getString("WidgetParametersPage.Editbox"), ResourceHandler.getString("WidgetParametersPage.Combobox"), ResourceHandler.getString("WidgetParametersPage.Boolean"), ResourceHandler.getString("WidgetParametersPage.Hiddennovisiblecontrol")}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    	final String[] values = {"edit","combo","boolean", "hidden"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        return new StringLookup(values, labels);
    }

    private StringLookup getBooleanTypeLookup(){
    	final String[] labels = {ResourceHandler.getString("WidgetParametersPage.true"), ResourceHandler.getString("WidgetParametersPage.false")}; //$NON-NLS-1$ //$NON-NLS-2$
    	final String[] values = {"true","false"}; //$NON-NLS-1$ //$NON-NLS-2$
        return new StringLookup(values, labels);
    }

    private void setBG(Control ctrl) {
		 ctrl.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
    }

    /**
     * Toggles the name, type, control type, prompt and text-default controls together; the boolean
     * default combo and the value panel are left as they are.
     */
    private void enableParameterDetails(boolean b){
	    nameParamLabel.setEnabled(b);
	    paramName.setEnabled(b);
	    typeLabel.setEnabled(b);
	    typeVal.setEnabled(b);
	    firstPrompt.setEnabled(b);
	    promptLabel.setEnabled(b);
	    controlTypeLabel.setEnabled(b);
	    controlTypeCombo.setEnabled(b);
	    defVLabel.setEnabled(b);
	    paramDefault.setEnabled(b);
    }

    /**
     * Affects only the value detail fields; valueList and its add and remove buttons stay enabled.
     */
    private void enableParameterValuesDetails(boolean b){
    	valLabel.setEnabled(b);
	    value.setEnabled(b);
	    alLabel.setEnabled(b);
	    firstValue.setEnabled(b);
	    isDefault.setEnabled(b);
	    
    }
	/**
	 * The generated XPage's root element is prefix:tag, and it declares that prefix for the
	 * namespace below.
	 */
	public static final String ROOT_TAG_NAME  = "view";                //$NON-NLS-1$
    public static final String ROOT_NAMESPACE = "http://www.ibm.com/xsp/core";
    public static final String ROOT_DEFAULT_PREFIX = "xp"; 
	
    /**
     * Builds the whole XPage markup in a StringBuffer: the XML declaration, the xp:view root, a
     * heading with the escaped editor part name, a table1 table holding the rows from
     * generateControls, and trailing breaks. The text is echoed to standard output, passed through
     * a PrintWriter, which appends a line separator, and returned as UTF-8 bytes, or as
     * platform-charset bytes if UTF-8 is unsupported.
     */
    public InputStream getDefaultContent(){
		final StringWriter writer = new StringWriter();
		final PrintWriter out = new PrintWriter(writer);
		StringBuffer b= new StringBuffer();
		b.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		b.append("<");
        b.append(ROOT_DEFAULT_PREFIX);
        b.append(":");
        b.append(ROOT_TAG_NAME);
        b.append(" xmlns:");
        b.append(ROOT_DEFAULT_PREFIX);
        b.append("=\"");
        b.append(ROOT_NAMESPACE);
        b.append("\"");
        b.append(">\n\n");
		b.append("Parameters for "+HtmlCommonsUtil.toXhtml(ourEditor.getEditor().getPartName())+"\n");
		b.append("<xp:br>");
		b.append("</xp:br>");
		b.append("\n");
		b.append("<xp:table id");
		b.append("=\"");
		b.append("table1");
		b.append("\"");
		b.append(">");
		b.append("\n");
		b.append(generateControls());
		b.append("\n");
		b.append("</xp:table>");
		b.append("\n");
		b.append("<xp:br>");
		b.append("</xp:br>");
		b.append("</");
		b.append(ROOT_DEFAULT_PREFIX);
		b.append(":");
		b.append(ROOT_TAG_NAME);
		b.append(">");
		System.out.println(b.toString());
		out.println(b.toString());
		try {
			return new ByteArrayInputStream(writer.toString().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return new ByteArrayInputStream(writer.toString().getBytes());
		}
	}
    
    
    /**
     * Emits one table row per parameter not marked hidden, and puts each parameter's position in
     * the full list into its ids, so hidden entries leave gaps: parameters a (edit), b (hidden), c
     * (combo) produce rows tr0 and tr2. Each row starts with a label cell holding the prompt, or
     * the name plus Label when the prompt is null.
     */
    private StringBuffer generateControls(){
    	StringBuffer b= new StringBuffer(" ");
    	WidgetParameter param = null;
    	WidgetParameterValues value = null;
    	List params = ourEditor.getEditor().getWidget().getParameter();
    	List pivs = null;
    	for(int i=0;i<params.size();i++){
    		param = (WidgetParameter)params.get(i);
    		if (!StringUtil.equalsIgnoreCase(param.getControlType(), "hidden")){
	    		b.append("<xp:tr ");
	    		b.append("id");
	    		b.append("=\"");
	    		b.append("tr"+i);
	    		b.append("\"");
	    		b.append(">");
	    		b.append("\n");
	    		b.append("<xp:td ");
	    		b.append(" id");
	    		b.append("=\"");
	    		b.append("tdl"+i);
	    		b.append("\"");
	    		b.append(">");
	    		b.append("\n");
	    		b.append("<xp:label ");
	    		b.append("value");
	    		b.append("=\"");
	    		b.append(HtmlCommonsUtil.toXhtml(param.getPrompt()==null?param.getName()+"Label":param.getPrompt()));
	    		b.append("\"");
	    		b.append(" id");
	    		b.append("=\"");
	    		b.append("label"+i);
	    		b.append("\"");
	    		b.append(">");
	    		b.append("</xp:label>");
	    		b.append("\n");
	    		b.append("</xp:td>");
	    		b.append("\n");
				// Edit and combo controls bind to #{componentParameters.<name>}, with the name
				// inserted as is, while labels and combo item text pass through toXhtml. A boolean
				// gets a checkbox with the fixed text Label, and any other control type gets only
				// the label cell.
				if (StringUtil.equalsIgnoreCase(param.getControlType(), "edit")){
					b.append("<xp:td ");
					b.append(" id");
					b.append("=\"");
					b.append("tde"+i);
					b.append("\"");
					b.append(">");
					b.append("\n");
					b.append("<xp:inputText ");
					b.append(" id");
					b.append("=\"");
					b.append("inputText"+i);
					b.append("\"");
					b.append("  value");
		    		b.append("=\"");
		    		b.append("#{componentParameters."+param.getName()+"}");
		    		b.append("\"");
		    		b.append("/>");
		    		b.append("\n");
					b.append("</xp:td>");
				}
				else if(StringUtil.equalsIgnoreCase(param.getControlType(), "combo")) {
					b.append("<xp:td ");
					b.append(" id");
					b.append("=\"");
					b.append("tde"+i);
					b.append("\"");
					b.append(">");
					b.append("\n");
					b.append("<xp:comboBox ");
					b.append(" id");
					b.append("=\"");
					b.append("comboBox"+i);
					b.append("\"");
					b.append("  value");
		    		b.append("=\"");
		    		b.append("#{componentParameters."+param.getName()+"}");
		    		b.append("\"");
					b.append(">");
					b.append("\n");
					pivs = param.getParamValues();
					for(int j=0;j<pivs.size();j++) {
					   value = (WidgetParameterValues) pivs.get(j);
					   b.append("<xp:selectItem ");
					   b.append(" itemLabel");
					   b.append("=\"");
					   b.append(HtmlCommonsUtil.toXhtml(value.getComboLabel()));
					   b.append("\"");
					   b.append(" itemValue");
					   b.append("=\"");
					   b.append(HtmlCommonsUtil.toXhtml(value.getComboValue()));
					   b.append("\"");
					   b.append("/>");
					   b.append("\n");
					}
			   		b.append("\n");
					b.append("</xp:comboBox>");
					b.append("\n");
					b.append("</xp:td>");
				} else if (StringUtil.equalsIgnoreCase(param.getControlType(), "boolean")) {
					b.append("<xp:td ");
					b.append(" id");
					b.append("=\"");
					b.append("tde"+i);
					b.append("\"");
					b.append(">");
					b.append("\n");
					b.append("<xp:checkBox ");
					b.append(" id");
					b.append("=\"");
					b.append("checkBox"+i);
					b.append("\"");
		    		b.append("  text");
		    		b.append("=\"");
		    		b.append("Label");
		    		b.append("\"");
		    		b.append("/>");
		    		b.append("\n");
					b.append("</xp:td>");
				}
		   		b.append("\n");
		   		b.append("</xp:tr>");
    		}
	   	}
	    return b;
    }
}
