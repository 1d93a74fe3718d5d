/*
 * Builds the LotusScript editor preference page from JFace field editors: one top-level "use.lsee"
 * checkbox, then three titled groups of editor options. The "use.lsee" editor is bound to the DDE
 * store from LSEditor.getPreferenceStoreForDDE(), while every other field uses the page store,
 * LSEditor.getPreferenceStore(). Every editor is also recorded by preference name in feMap, so the
 * enable and disable logic can look editors up later. The "use.lsee" checkbox enables or disables
 * every control inside the groups. The save-and-resign checkbox is enabled only when both
 * "use.lsee" and automatic recompilation are on.
 */
package com.ibm.designer.domino.lscript.preferences;

import com.ibm.commons.swt.util.UIUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.lscript.ResourceHandler;
import com.ibm.designer.domino.lscript.editor.LSEditor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class LSEditorPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {
	
	private Composite _parent;
	private BooleanFieldEditor _feUseLSEE;
	/**
	 * After the base class creates the checkbox, scans the parent's children for the button whose
	 * label equals SAVE_AND_RESIGN and gives it a tooltip; the break stops at the first match.
	 */
	private static class LSBooleanFieldEditor extends BooleanFieldEditor{
		public LSBooleanFieldEditor(String name, String labelText, Composite parent) {
			super(name, labelText, parent);
		}
		
		protected void createControl(Composite parent) {
			super.createControl(parent);
			Control[] children = parent.getChildren();
			if(children != null) {
				for(Control c : children) {
					if(c instanceof Button && StringUtil.equals(SAVE_AND_RESIGN, ((Button)c).getText())) {
						((Button)c).setToolTipText(ResourceHandler.getString("LSEditorPreferencePage.CausesallLotusScriptdesignelement")); //$NON-NLS-1$
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Maps each preference name to the editor last added for it; getFieldEditor returns null for a
	 * name that was never added.
	 */
	private HashMap<String,FieldEditor> feMap = new HashMap<String,FieldEditor>();
	
	protected void addField(FieldEditor field) {
		feMap.put(field.getPreferenceName(), field);
		super.addField(field);
	}
	
	/**
	 * Children of the three option groups, collected so onUseLSEEChanged can toggle them together.
	 */
	private List<Control> _controls = new ArrayList<Control>(10);
	private Group generalGroup;
	private LSBooleanFieldEditor resaveAndReSignEditor;
	/**
	 * Serves both as the checkbox label and as the text LSBooleanFieldEditor searches for, so the
	 * two always match.
	 */
	private static final String SAVE_AND_RESIGN = ResourceHandler.getString("LSEditorPreferencePage.Saveandsigndesignelementsduringau"); //$NON-NLS-1$
	
	@Override
	public IPreferenceStore getPreferenceStore() {
		return LSEditor.getPreferenceStore();
	}
	
	public LSEditorPreferencePage() {
		// GRID style gives the field-editor parent a GridLayout, which the cast at the end of
		// createFieldEditors relies on.
		super(GRID); 
		this.setPreferenceStore(LSEditor.getPreferenceStore());
	}

    @Override
	public void createFieldEditors() {
    	_parent = this.getFieldEditorParent();
		
    	UIUtils.setInfoHelp(getControl(), "com.ibm.designer.domino.ui.doc.designerLotusScriptEditorPreferences"); //$NON-NLS-1$
    	
    	// Holds only the "use.lsee" setting; every other preference lives in the page store.
    	IPreferenceStore newStore = LSEditor.getPreferenceStoreForDDE();
    	
    	_feUseLSEE = new BooleanFieldEditor("use.lsee", ResourceHandler.getString("LSEditorPreferencePage.UseEclipsebasedLotusScripteditor"),_parent); //$NON-NLS-1$
    	_feUseLSEE.setPreferenceStore(newStore);
    	this.addField(_feUseLSEE);
    	
    	generalGroup = new Group(_parent, SWT.NONE);
    	generalGroup.setText(ResourceHandler.getString("LSEditorPreferencePage.General")); //$NON-NLS-1$
    	this.addField(new BooleanFieldEditor("lsee.includeOptionDeclare",
                ResourceHandler.getString("LSEditorPreferencePage.AutomaticallyincludeOptionDeclare"), generalGroup)); //$NON-NLS-1$
        this.addField(new BooleanFieldEditor("lsee.enableAutoIndent",
                ResourceHandler.getString("LSEditorPreferencePage.Enableautomaticindent"), generalGroup)); //$NON-NLS-1$
    	this.addField(new BooleanFieldEditor("lsee.enable.autoRecompilation",
    	        ResourceHandler.getString("LSEditorPreferencePage.Enableautomaticrecompilation"), generalGroup)); //$NON-NLS-1$
        resaveAndReSignEditor = new LSBooleanFieldEditor("lsee.saveOnRecompilation", SAVE_AND_RESIGN, generalGroup);
    	this.addField(resaveAndReSignEditor);
    	
    	Group group = new Group(_parent, SWT.NONE);
    	group.setText(ResourceHandler.getString("LSEditorPreferencePage.SavingWithErrors")); //$NON-NLS-1$
        this.addField(new BooleanFieldEditor("lsee.promptSaveWithErrors",
                ResourceHandler.getString("LSEditorPreferencePage.PromptmeonsaveifthereareLotusScri"), group)); //$NON-NLS-1$
        this.addField(new BooleanFieldEditor("lsee.removeObjWhenSavingWithErrors",
                ResourceHandler.getString("LSEditorPreferencePage.Removeexistingobjectcodewhensavin"), group)); //$NON-NLS-1$
    	
    	Group group1 = new Group(_parent, SWT.NONE);
        group1.setText(ResourceHandler.getString("LSEditorPreferencePage.HoverHelp")); //$NON-NLS-1$
        this.addField(new BooleanFieldEditor("lsee.showHoverHelpForKeywords",
                ResourceHandler.getString("LSEditorPreferencePage.ShowhoverhelponLotusScriptkeyword"), group1)); //$NON-NLS-1$
        // A text limit of 4 characters caps the entered delay at 9999 milliseconds.
        this.addField(new IntegerFieldEditor("lsee.additionalHoverHelpDelayMs", //$NON-NLS-1$
                ResourceHandler.getString("LSEditorPreferencePage.Hoverhelptimedelaymilliseconds"), group1, 4)); //$NON-NLS-1$
        this.addField(new IntegerFieldEditor("lsee.contentAssistDelay", //$NON-NLS-1$
                ResourceHandler.getString("LSEditorPreferencePage.Contentassistautoactivationdelaym"), group1, 4)); //$NON-NLS-1$
        // group1 children in creation order: [0] hover checkbox, [1] label and [2] text of the
        // hover delay, [3] label and [4] text of the assist delay. Indices 2 and 4 are therefore
        // the two text boxes, and adding a field to group1 earlier would shift them.
        Control[] children1 = group1.getChildren();
        GridDataFactory.swtDefaults().minSize(50, 10).applyTo(children1[2]);
        GridDataFactory.swtDefaults().minSize(50, 10).applyTo(children1[4]);
        
    	// Gives each option group a two-column grid that fills the parent horizontally and spans
    	// two columns.
    	for(Control c : _parent.getChildren()) {
    		if(c instanceof Group) {
        		Group g = ((Group)c);
        		GridLayout gl = getGroupGridLayout();
        		GridData gd = getGroupGridData();
        		g.setLayout(gl);
        		g.setLayoutData(gd);
        		g.layout(true,true);
        	}
    	}
    	
    	// Safe cast because of the GRID style chosen in the constructor.
    	GridLayout gl = (GridLayout)_parent.getLayout();
    	gl.marginHeight = 5;
    	gl.marginWidth = 5;
    	
    	_parent.layout(true,true);
    	
    	//for the Use LotusScript Editor checkbox
    	Group[] groups = {generalGroup, group, group1};
    	for(Group g : groups) {
    		Control[] children = g.getChildren();
    		for(Control ch : children) {
    			_controls.add(ch);
    		}
    	}
    	 
    	// Reads the stored value, because field editors are loaded only later, in initialize.
    	boolean useLSEE = _feUseLSEE.getPreferenceStore().getBoolean(_feUseLSEE.getPreferenceName());
    	onUseLSEEChanged(useLSEE);
    	//make sure we determine if the autorecompilation options are enabled or disabled.
    	onEnableAutoRecompile(false);
    }
    
    private GridLayout getGroupGridLayout() {
    	GridLayout gl = new GridLayout(2,false); 
		gl.marginHeight = 5;
		gl.marginWidth = 5;
		gl.verticalSpacing = 7;
		return gl;
    }
    
    /**
     * Returns a new instance on each call, because SWT layout data must not be shared between
     * controls.
     */
    private GridData getGroupGridData() {
    	GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		return gd;
    }

	@Override
	protected void initialize() {
		super.initialize();
		this._feUseLSEE.setPreferenceStore(LSEditor.getPreferenceStoreForDDE());
		_feUseLSEE.load();
	}
    
	@Override
	public void init(IWorkbench workbench) {
		
	}
	
	/**
	 * Enabling everything would also enable save-and-resign even with auto recompilation off, so
	 * on true the dependent rule is applied again; on false every group control is already
	 * disabled.
	 */
	private void onUseLSEEChanged(boolean value) {
		for(Control c : _controls) {
			c.setEnabled(value);
		}
		if(value) {
			onEnableAutoRecompile(true);
		}
	}
	
	/**
	 * With isFromEditor true, the current unsaved checkbox values are used; with false, the stored
	 * values are used, defaulting to true when a key is absent. Example: stored autoRecompile
	 * false and use.lsee true gives enable = false, so save-and-resign is greyed out.
	 */
	private void onEnableAutoRecompile(boolean isFromEditor) {
		boolean autoRecompile = true;
		boolean useLSEE = true;
		
		if(isFromEditor) {
			BooleanFieldEditor f = (BooleanFieldEditor)this.getFieldEditor("lsee.enable.autoRecompilation"); //$NON-NLS-1$
			if(f != null) {
				autoRecompile = f.getBooleanValue();
			}
			useLSEE = this._feUseLSEE.getBooleanValue();
		} else {
			if(LSEditor.getPreferenceStore().contains("lsee.enable.autoRecompilation")) { //$NON-NLS-1$
				autoRecompile = LSEditor.getPreferenceStore().getBoolean("lsee.enable.autoRecompilation"); //$NON-NLS-1$
			}
			if(LSEditor.getPreferenceStoreForDDE().contains("use.lsee")) { //$NON-NLS-1$
				useLSEE = LSEditor.getPreferenceStoreForDDE().getBoolean("use.lsee"); //$NON-NLS-1$
			}
		}
		
		// Not null-checked; createFieldEditors always registers this name before any caller runs.
		FieldEditor fe = this.getFieldEditor("lsee.saveOnRecompilation"); //$NON-NLS-1$
		boolean enable = autoRecompile && useLSEE;
		// The group is passed because FieldEditor.setEnabled needs the composite the editor was
		// created in.
		fe.setEnabled(enable, this.generalGroup);
	}
	
	private FieldEditor getFieldEditor(String key) {
		return feMap.get(key);
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		super.propertyChange(event);
		Object o = event.getSource();
		if(o instanceof BooleanFieldEditor) {
			FieldEditor fe = (FieldEditor)o;
			String prefName = fe.getPreferenceName();
			if(prefName.equals("use.lsee")) { //$NON-NLS-1$
				// For a BooleanFieldEditor the new value is a Boolean, which is unboxed here.
				onUseLSEEChanged((Boolean)event.getNewValue());
			} else if(prefName.equals("lsee.enable.autoRecompilation")) { //$NON-NLS-1$
				onEnableAutoRecompile(true);
			}
		}
	}

	@Override
	protected void performDefaults() {
		super.performDefaults();
		onUseLSEEChanged(_feUseLSEE.getBooleanValue());
	}
}
