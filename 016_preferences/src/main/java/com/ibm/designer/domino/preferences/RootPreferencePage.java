/*
 * Builds the root Designer preference page from four sections: navigator and working-set options,
 * warning messages, the classic-views panel and default language combos. createPageContents
 * creates them in that order. Most options are checkbox or combo fields made by the superclass
 * helpers. A few are built by hand, wrapped in PreferenceWidget or NotesIniPreferenceWidget and
 * put in the shared widget list. Several widgets get a notify flag and event constant through
 * setNotify, and the classic-views checkbox drives updateComposites, which enables or disables the
 * three child composites holding the view list and its related controls.
 */
package com.ibm.designer.domino.preferences;

import com.ibm.commons.iloader.node.validators.IntegerValidator;
import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.swt.controls.custom.CustomCheckBox;
import com.ibm.commons.swt.controls.custom.CustomComposite;
import com.ibm.commons.swt.controls.custom.CustomLabel;
import com.ibm.commons.swt.controls.custom.CustomRadioButton;
import com.ibm.commons.swt.controls.custom.CustomText;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.IViewDescriptor;

public class RootPreferencePage extends DominoPreferencePage {
	private CustomComposite viewsComp;
	private CustomComposite viewsComp2;
	private CustomComposite viewsComp3;
	private Button viewsCheck;
	
	/**
	 * Ids of the views offered as checkboxes; an id with no matching entry in the workbench view
	 * registry gets no checkbox.
	 */
	private static final String[] DEFAULT_VIEWS_IN_TREE = {
		"org.eclipse.ui.views.ContentOutline", //$NON-NLS-1$
		"org.eclipse.gef.ui.palette_view", //$NON-NLS-1$
		"org.eclipse.ui.views.PropertySheet", //$NON-NLS-1$
		"com.ibm.designer.domino.xsp.editor.EventsView", //$NON-NLS-1$
		"org.eclipse.ui.views.ProblemView", //$NON-NLS-1$
		"com.ibm.designer.domino.dataview.views.designerdataview" //$NON-NLS-1$
	};

	/**
	 * Localized agent language choices; like the other arrays below, the strings are resolved
	 * once, when the class is initialized.
	 */
	private static final String[] DEFAULT_LANG_TYPE_IN_AGENT = 	{ 
		ResourceHandler.getString("RootPreferencePage.Formula"),  //$NON-NLS-1$
		ResourceHandler.getString("RootPreferencePage.SimpleActions"), //$NON-NLS-1$
		ResourceHandler.getString("RootPreferencePage.LotusScript"), //$NON-NLS-1$
		ResourceHandler.getString("RootPreferencePage.ImportedJava"), //$NON-NLS-1$
		ResourceHandler.getString("RootPreferencePage.Java") //$NON-NLS-1$
	};

	private static final String[] DEFAULT_LANG_TYPE_IN_SCRIPTLIB =  { 
		ResourceHandler.getString("RootPreferencePage.LotusScript.1"), //$NON-NLS-1$  
		ResourceHandler.getString("RootPreferencePage.Java.1"), //$NON-NLS-1$
		ResourceHandler.getString("RootPreferencePage.JavaScript"), //$NON-NLS-1$
		ResourceHandler.getString("RootPreferencePage.ServerJavaScript") //$NON-NLS-1$
	}; 

	/**
	 * Used by both the web service provider and consumer combos, which offer the same two choices.
	 */
	private static final String[] DEFAULT_LANG_TYPE_IN_WEBSEVICES = {
		ResourceHandler.getString("RootPreferencePage.LotusScript.2"), //$NON-NLS-1$
		ResourceHandler.getString("RootPreferencePage.Java.2") //$NON-NLS-1$
	}; 

	/**
	 * Sections are created in this order, so the groups appear top to bottom as navigator and
	 * working sets, messages, views and language.
	 */
	@Override
	protected void createPageContents() {
		UIUtils.setInfoHelp(getControl(), "com.ibm.designer.domino.ui.doc.designerPrefs"); //$NON-NLS-1$
		createNavigatorOptions();
		createMessages();
		createViewOptions();
		createLanguageType();
	}

	private void createMessages() {
		Group group = createGroup(ResourceHandler.getString("RootPreferencePage.Messages")); //$NON-NLS-1$

		addField("domino.prefs.show.TempWarning", //$NON-NLS-1$
				ResourceHandler.getString("RootPreferencePage.Showwarningwheneditingdesigneleme"), //$NON-NLS-1$
				TYPE_CHECKBOX, group);

		addField("domino.prefs.show.BuildAutomaticallyWarning", //$NON-NLS-1$
				ResourceHandler.getString("RootPreferencePage.ShowwarningwhensavinganXPageorCus"), //$NON-NLS-1$
				TYPE_CHECKBOX, group);

		addField("domino.prefs.keys.remove.workingset.prompt", //$NON-NLS-1$
				ResourceHandler.getString("RootPreferencePage.Showwarningwhenremovingaworkingse"), //$NON-NLS-1$
				TYPE_CHECKBOX, group);
		
		addField("domino.prefs.show.dialog.view", //$NON-NLS-1$
				ResourceHandler.getString("RootPreferencePage.WarnmewhenIamabouttocloseanEclips"), //$NON-NLS-1$
				TYPE_CHECKBOX, group);
	}
	
	/**
	 * Builds the classic-views group: a master checkbox, then three child composites that
	 * updateComposites toggles as a unit, holding a note, a bordered list of per-view checkboxes
	 * and a checkbox for saving state indicators.
	 */
	private void createViewOptions() {
		DominoPreferenceManager pMgr = null;
		pMgr = DominoPreferenceManager.getInstance();

		//Build Select views section
		Group group = createGroup(ResourceHandler.getString("RootPreferencePage.SelectViews")); //$NON-NLS-1$
		createLabel(group,
				ResourceHandler.getString("RootPreferencePage.WhenopeningaclassicNotesdesignele")); //$NON-NLS-1$
		PreferenceWidget wg = addField("domino.prefs.keys.view.min.max.switch", //$NON-NLS-1$
				ResourceHandler.getString("RootPreferencePage.Selecttheviewsyouwouldliketohavem"), //$NON-NLS-1$
			TYPE_CHECKBOX, group);
		// The cast relies on a TYPE_CHECKBOX field being backed by a Button.
		viewsCheck = (Button)wg.getWidget();
		// Each change of the master checkbox re-runs updateComposites so the dependent controls
		// follow it at once.
		viewsCheck.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateComposites();
			}
		});
		wg.setNotify(true, IDominoPreferenceEventConstants.VIEWS_MIN_MAX_SWITCH_INDICATOR_CHANGED);
		
		//Create composites
		viewsComp3 = createChildComposite(group);
		viewsComp = createChildComposite(group);
		viewsComp2 = createChildComposite(group);
		
		//View section which is blocked when minmax checkbox is false
		createLabel(viewsComp3,
				ResourceHandler.getString("RootPreferencePage.NoteThiswillminimizethepanelconta"));		 //$NON-NLS-1$

		// One checkbox per known view
		Composite checkboxesComp = new CustomComposite(viewsComp, SWT.BORDER, "DominoPreferencePageCustomComposite.id"); //$NON-NLS-1$
		GridLayout glayout = new GridLayout(1, false);
		glayout.verticalSpacing = 2;
		glayout.marginWidth = 5;
		glayout.marginTop=2;
		glayout.marginRight=35;
		glayout.marginHeight = 2;
		checkboxesComp.setLayout(glayout);
		checkboxesComp.setLayoutData( SWTLayoutUtils.createGDFillHorizontalNoGrab());

		IWorkbench workbench = PlatformUI.getWorkbench();
		try {
			// For each wanted id the whole registry is scanned; a match builds a checkbox with the
			// view's label and icon, keyed by a preference key the manager derives from the view
			// id, and ids with no registered view are skipped.
			for (int i=0; i<DEFAULT_VIEWS_IN_TREE.length; i++) {
				String viewId = DEFAULT_VIEWS_IN_TREE[i];
				IViewDescriptor[] viewRegistry = workbench.getViewRegistry()
				.getViews();

				// Look up the registered view to get its label and image

				for (IViewDescriptor vd : viewRegistry) {
					if (StringUtil.equals(vd.getId(), viewId)) {
						String viewName = vd.getLabel();
						ImageDescriptor viewImgdesc = vd.getImageDescriptor();
						String viewPrefKey = pMgr.getSimpleActionPrefKey(viewId);
						CustomCheckBox temp = new CustomCheckBox(checkboxesComp,
								SWT.CHECK, viewId+".id"); //$NON-NLS-1$
						Image icn = null;
						if (viewImgdesc != null)
							icn = viewImgdesc.createImage();
						// The image is created here, not shared, so it must be freed by hand;
						// disposing it with its checkbox keeps it alive exactly as long as the
						// control that shows it.
						final Image ownedIcn = icn;
						if (ownedIcn != null) {
							temp.addDisposeListener(new DisposeListener() {
								public void widgetDisposed(DisposeEvent e) {
									ownedIcn.dispose();
								}
							});
						}
						if (icn != null)
							temp.setImage(icn);						
						
						//set text after setting image
						if (viewName != null)
							temp.setText(viewName);

						// The hand-built checkbox is wrapped and saved so it is loaded and stored
						// under the view's preference key like the addField widgets.
						wg = new PreferenceWidget(temp, viewPrefKey);
						savePreferenceWidget(wg);
						wg.setNotify(true, IDominoPreferenceEventConstants.EVENT_LEGACY_VIEW_STATE_CHANGED);
					}
				}
			}
		} catch (Exception e) {
			 // Any failure while building the list is printed and ends the loop, so views after
			 // the failing one get no checkbox, but the rest of the page is still built.
			 e.printStackTrace();
		}		

		SWTUtils.setBackgroundColor(checkboxesComp);
		
		// Add a checkbox for the note
		wg=addField("domino.prefs.legacy.views.state.indicators", //$NON-NLS-1$
				ResourceHandler.getString("RootPreferencePage.Clickhereifyouwouldliketosavethea"), //$NON-NLS-1$
				TYPE_CHECKBOX,viewsComp2);
		savePreferenceWidget(wg);
		wg.setNotify(true, IDominoPreferenceEventConstants.LEGACY_VIEWS_STATE_INDICATOR_CHANGED);

	}

	
	/**
	 * Builds the Designer Navigator group, passed 2 so its fields can span the full row, followed
	 * by the separate working-sets group.
	 */
	private void createNavigatorOptions() {
		//Build Designer Navigator options
		Group group = createGroup(ResourceHandler.getString("DesignerMainPreferencePage.DesignerNavigator"), 2); //$NON-NLS-1$

		//This option turns on methodology to add error indicators to nodes when opening panel
		PreferenceWidget wg = addField("domino.prefs.nav.show.indicators", //$NON-NLS-1$
				ResourceHandler.getString("RootPreferencePage.Showerrornotificationsforpagesscr"), //$NON-NLS-1$
				TYPE_CHECKBOX, group,2);
		wg.setNotify(true, IDominoPreferenceEventConstants.EVENT_ERROR_INDICATOR);

		// The plugin install checkbox is shown when the managed enable.update.ui setting is true,
		// or when it is false but not locked read-only; for example false and unlocked still shows
		// it, and only false and locked hides it.
		ManagedSettingsScope mss = new ManagedSettingsScope();
		boolean isUpdateAllowed = mss.getNode("com.ibm.notes.branding").getBoolean("enable.update.ui", false); //$NON-NLS-1$ //$NON-NLS-2$

		if (!isUpdateAllowed) {
			boolean updatePreferenceLocked = mss.isReadOnly("com.ibm.notes.branding", "enable.update.ui"); //$NON-NLS-1$ //$NON-NLS-2$
			isUpdateAllowed = !updatePreferenceLocked;
		}
		if (isUpdateAllowed) {
			//Adding install check box
			wg = addField("domino.prefs.keys.plugin.install", //$NON-NLS-1$
					ResourceHandler.getString("RootPreferencePage.EnableEclipseplugininstall"), //$NON-NLS-1$
					TYPE_CHECKBOX, group,2);
			wg.setNotify(true, IDominoPreferenceEventConstants.EVENT_PLUGIN_UI_INSTALL);
		}
		
		//--------set Info Box
		CustomCheckBox cBox = new CustomCheckBox(group, SWT.CHECK, "infoboxprop"); //$NON-NLS-1$
		cBox.setText(ResourceHandler.getString("RootPreferencePage.OpentheInfoBoxpropertiesbox"));//$NON-NLS-1$
		// The five-argument GridData sets a horizontal span of 2 so the Info Box checkbox takes
		// the whole row.
		cBox.setLayoutData(new GridData(SWT.BEGINNING,
					SWT.BEGINNING, false, false, 2, 1));
		// This option is wrapped in a NotesIniPreferenceWidget keyed DesignInitialInfobox and
		// added straight to preferenceWidgets rather than made through addField.
		NotesIniPreferenceWidget widget = new NotesIniPreferenceWidget(cBox,
					"DesignInitialInfobox", //$NON-NLS-1$
					"0", false); //$NON-NLS-1$
		preferenceWidgets.add(widget);
		//-------- Finished Setting Info Box

		//-------- Begin Set Preview Port
		createLabel(group,
				ResourceHandler.getString("RootPreferencePage.Webpreviewport")); //$NON-NLS-1$

		CustomText cText = new CustomText(group, SWT.BORDER, "previewPort"); //$NON-NLS-1$
		cText.setCols(5);
		GridData gd = new GridData();
		gd.grabExcessHorizontalSpace = false;
		gd.horizontalSpan = 1;
		cText.setLayoutData(gd);
		// Entry in the port field is checked as an integer bounded by 1 and 9999.
		IntegerValidator validator = new IntegerValidator(new Long(1), new Long(9999));

		cText.setValidator(validator);

		NotesIniPreferenceWidget nwg = new NotesIniPreferenceWidget(cText, "HTTPPreviewPort", "80", false); //$NON-NLS-1$ //$NON-NLS-2$
		nwg.setNotify(true, IDominoPreferenceEventConstants.EVENT_PREVIEW_PORT_CHANGED);		
		preferenceWidgets.add(nwg);
		//-------- Finished Set Preview Port
		
		//Working Sets Prefs
		//--------------
		Group worksetPrefsGroup = createGroup(ResourceHandler.getString("RootPreferencePage.Workingsets")); //$NON-NLS-1$
		
		// The working-set choice is three radio buttons over two preference keys: addonopen holds
		// auto-add versus never-add, and addto.workingset.prompt holds ask-me; each load override
		// derives its button's selection from those keys.
		CustomLabel label = new CustomLabel(worksetPrefsGroup, SWT.NONE, "ws.when.open.from.client"); //$NON-NLS-1$
		label.setText(ResourceHandler.getString("RootPreferencePage.Whenopeningorcreatinganapplicatio")); //$NON-NLS-1$

		GridData autoGD = new GridData();
		autoGD.horizontalIndent = 20;
		CustomRadioButton wkPrefAutoAdd = new CustomRadioButton(worksetPrefsGroup, SWT.RADIO, "pref.ws.auto.add"); //$NON-NLS-1$
		wkPrefAutoAdd.setLayoutData(autoGD);
		wkPrefAutoAdd.setText(ResourceHandler.getString("RootPreferencePage.Alwaysaddtheapplicationtothecurre")); //$NON-NLS-1$
		PreferenceWidget temp = new PreferenceWidget(wkPrefAutoAdd, "domino.prefs.keys.wkset.addonopen") { //$NON-NLS-1$
			@Override
			public void load(boolean resetToDefault){
				String pref = StringUtil.getNonNullString(prefMgr.getValue(preferenceKey, resetToDefault));
				String prompt = StringUtil.getNonNullString(prefMgr.getValue("domino.prefs.keys.addto.workingset.prompt", resetToDefault)); //$NON-NLS-1$

				// Auto-add is selected only when addonopen is true and the prompt key is not true;
				// for example addonopen "true" with prompt "false" selects it, while prompt "true"
				// leaves it clear.
				boolean select = isTrue(pref) && !isTrue(prompt);
				
				((CustomRadioButton)widget).setSelection(select);
			}
		};
		savePreferenceWidget(temp);

		GridData neverGD = new GridData();
		neverGD.horizontalIndent = 20;
		neverGD.grabExcessHorizontalSpace = false;
		
		// Never-add goes in its own composite with its note, which also puts it outside the radio
		// group SWT forms from sibling radio buttons; the selection listeners below keep the three
		// exclusive by hand.
		Composite comp = new Composite(worksetPrefsGroup, SWT.NONE);
		comp.setLayout(SWTLayoutUtils.createLayoutNoMarginNoSpacing(1));
		
		CustomRadioButton wkPrefNeverAdd = new CustomRadioButton(comp, SWT.RADIO, "pref.ws.never.add"); //$NON-NLS-1$
		wkPrefNeverAdd.setLayoutData(neverGD);
		wkPrefNeverAdd.setText(ResourceHandler.getString("RootPreferencePage.Neveraddtheapplicationtothecurren")); //$NON-NLS-1$
		
		CustomLabel wrappedLabel = new CustomLabel(comp, SWT.WRAP, "wrapped.label"); //$NON-NLS-1$
		wrappedLabel.setText(ResourceHandler.getString("RootPreferencePage.NoteWorkingsetswillbeturnedoffift")); //$NON-NLS-1$
		
		// copyData gives the label its own GridData, since layout data must not be shared between
		// controls; the indent becomes 20 + 16 = 36, setting the note in past the radio button.
		GridData gdr = GridDataFactory.copyData(neverGD);
		gdr.horizontalIndent = gdr.horizontalIndent + 16;
		wrappedLabel.setLayoutData(gdr);
		
		temp = new PreferenceWidget(wkPrefNeverAdd, "domino.prefs.keys.wkset.addonopen") { //$NON-NLS-1$
			@Override
			public void load(boolean resetToDefault){
				String pref = StringUtil.getNonNullString(prefMgr.getValue(preferenceKey, resetToDefault));
				String prompt = StringUtil.getNonNullString(prefMgr.getValue("domino.prefs.keys.addto.workingset.prompt", resetToDefault)); //$NON-NLS-1$

				// Never-add is selected only when addonopen equals "false" and the prompt is not
				// true; an empty or missing value does not count as false.
				boolean select = isFalse(pref) && !isTrue(prompt);
				
				((CustomRadioButton)widget).setSelection(select);
			}
			protected boolean isFalse(String value) {
				return StringUtil.equals(Boolean.FALSE.toString(), value);
			}
			// Stores the inverse of the selection under the addonopen key shared with auto-add:
			// selected writes "false", cleared writes "true".
			@Override
			protected String getWidgetStringValue() {

				boolean selection = ((Button)widget).getSelection();
				
				return Boolean.toString(!selection);
			}
		};
		savePreferenceWidget(temp);
		
		GridData askGD = new GridData();
		askGD.horizontalIndent = 20;
		CustomRadioButton wkPrefAsk = new CustomRadioButton(worksetPrefsGroup, SWT.RADIO, "pref.ws.ask.me"); //$NON-NLS-1$
		wkPrefAsk.setLayoutData(askGD);
		wkPrefAsk.setText(ResourceHandler.getString("RootPreferencePage.Askme")); //$NON-NLS-1$

		temp = new PreferenceWidget(wkPrefAsk, "domino.prefs.keys.addto.workingset.prompt") { //$NON-NLS-1$
			@Override
			public void load(boolean resetToDefault){
				String nonNullString = StringUtil.getNonNullString(prefMgr.getValue(preferenceKey, resetToDefault));

				// Ask-me reads only the prompt key; through the isTrue override below, an empty
				// value, including a missing one turned into "" by getNonNullString, also selects
				// it.
				boolean selection = isTrue(nonNullString);
				
				((CustomRadioButton)widget).setSelection(selection);
			}
			@Override
			protected boolean isTrue(String value) {
				// an empty value means ask
				return super.isTrue(value) || StringUtil.isEmpty(value);
			}
		};
		savePreferenceWidget(temp);

		// Selection listening logic
		
		wkPrefAutoAdd.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				super.widgetSelected(e);
				// Auto-add and ask-me are siblings that SWT already keeps exclusive, so only
				// never-add, which sits in another composite, must be cleared by hand.
				wkPrefNeverAdd.setSelection(false);
			}
		});

		wkPrefNeverAdd.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Never-add shares no parent with the other two, so SWT would not clear them on
				// its own.
				super.widgetSelected(e);
				
				// never selected, deselect the other two
				wkPrefAsk.setSelection(false);
				wkPrefAutoAdd.setSelection(false);
			}
		});

		wkPrefAsk.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				super.widgetSelected(e);
				// As with auto-add, only the never-add button in the other composite needs
				// clearing here.
				wkPrefNeverAdd.setSelection(false);
			}
		});
		
		// finish working sets
		//-------------------------
	}

	/**
	 * Adds four combos whose choice lists are the static arrays above, each stored under its own
	 * language preference key.
	 */
	private void createLanguageType() {
		// Build Context Language
		Group group = createGroup(ResourceHandler
				.getString("RootPreferencePage.Defaultlanguagetype"),4); //$NON-NLS-1$
		addField("domino.prefs.keys.scriptlib.lang", //$NON-NLS-1$
		ResourceHandler.getString("RootPreferencePage.Scriptlibraries"), //$NON-NLS-1$
						TYPE_COMBO, group,
						DEFAULT_LANG_TYPE_IN_SCRIPTLIB);
		addField("domino.prefs.keys.wsprovider.lang", //$NON-NLS-1$
				ResourceHandler.getString("RootPreferencePage.WebServiceProviders"), //$NON-NLS-1$
				TYPE_COMBO, group, DEFAULT_LANG_TYPE_IN_WEBSEVICES);
		addField("domino.prefs.keys.agent.lang", //$NON-NLS-1$
		ResourceHandler.getString("RootPreferencePage.Agents"), //$NON-NLS-1$
				TYPE_COMBO, group,  DEFAULT_LANG_TYPE_IN_AGENT);
		addField("domino.prefs.keys.wsconsumer.lang", //$NON-NLS-1$
				ResourceHandler.getString("RootPreferencePage.WebServiceConsumers"), //$NON-NLS-1$
				TYPE_COMBO, group, DEFAULT_LANG_TYPE_IN_WEBSEVICES);
	}
		
	/**
	 * All three composites follow the master checkbox together, so the view list, its note and the
	 * indicator checkbox are editable only while it is checked.
	 */
	@Override
	protected void updateComposites() {
		boolean enabled = viewsCheck.getSelection();
		enableControls(viewsComp,enabled);
		enableControls(viewsComp2,enabled);
		enableControls(viewsComp3,enabled);		
	}
	
	
}
