/*
 * Builds the Design tab of the database properties editor: a scrolled form whose check boxes, text
 * fields and combo boxes bind by attribute name to the "designProperties" data node. The left
 * column holds the inheritance and template section; the right column holds general options and
 * international options. Listeners keep each template-name field and its check box in step, and
 * enable or disable dependent controls through enableOptions and enableInheritOptions. The
 * language, region and sort combo boxes read their rows from the editor container on every call,
 * and updateRegionList rebuilds the region choices from the currently selected language.
 * initProject re-syncs all of this after the data node is reloaded.
 */
package com.ibm.designer.domino.dbprops.editor;

import com.ibm.commons.iloader.node.lookups.api.ILookup;
import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.commons.swt.data.controls.DCCheckbox;
import com.ibm.commons.swt.data.controls.DCComboBox;
import com.ibm.commons.swt.data.controls.DCPanel;
import com.ibm.commons.swt.data.controls.DCText;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.designer.domino.constants.DeskPropConstants;
import com.ibm.designer.domino.dbprops.DBEditorUtil;
import com.ibm.designer.domino.dbprops.ResourceHandler;
import com.ibm.designer.domino.ide.resources.ipc.NsfPropertyProvider;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

public class DBDesignPage extends DCPanel {
    /**
     * Used to create the scrolled form and every section, so it must be set before initialize
     * runs.
     */
    private FormToolkit toolkit   = null;
    /**
     * Supplies the language, region and sort code/label lists, the template flag and, through its
     * editor, the bean loader whose changed set records pending edits.
     */
    private DBEditorContainer ourEditor            = null;
    private DCCheckbox                      adminCheck;
    private DCCheckbox                      inheritCheck;
    private DCCheckbox                      isTemplateCheck;
    private DCCheckbox                      listAdv;
    private DCCheckbox                      copyProfiles;
    private DCCheckbox                      singleCopyTemplate;
    private Label                           catLabel;
    private DCText                         categories;
    private DCCheckbox                      listCat;
    private DCComboBox                     defLang;
    private Label                           regionLabel;
    private DCComboBox                     defRegion;
    private DCComboBox                     defSort;
    private DCText                         inheritTempName;
    private DCText                         masterTempName;
    private DCCheckbox unicodeSort;
    
    /**
     * Region lookup that ignores its constructor arrays and reads the editor's region lists on
     * every call, so it shows whatever list the editor holds at that moment. Codes and labels are
     * paired by row index; size comes from the codes list, so the labels list needs at least as
     * many entries.
     */
    private class RegionLookup extends StringLookup {
        public RegionLookup(String[] codes, String[] labels) {
            super(codes, labels);
        }

        public String getCode(int row) {
            return ourEditor.getRegionCodes().get(row);
        }

        public String getLabel(int row) {
            return ourEditor.getRegionLabels().get(row);
        }

        public int size() {
            return ourEditor.getRegionCodes().size();
        }
    }
    
    /**
     * The toolkit and editor fields are assigned before initialize because the section builders
     * and lookups use them.
     */
    public DBDesignPage(Composite parent, FormToolkit toolkit, DBEditorContainer editor) {
        super(parent, SWT.NONE);
        this.toolkit = toolkit;
        ourEditor = editor;
        ScrolledForm form = initialize();   
        UIUtils.checkForScrolledComposite(form); 
        UIUtils.setInfoHelp(form, "com.ibm.designer.domino.ui.doc.DBPropDesign");
     }

    private ScrolledForm initialize() {
    	String p = "designProperties";
    	// Set before any bound control is created, so that the attribute names given to the child
    	// controls are read beneath this parent property.
    	this.setParentPropertyName(p);
        GridLayout mainLayout = new GridLayout(1, false);
        mainLayout.marginHeight = 0;
        mainLayout.marginWidth = 0;
        this.setLayout(mainLayout);
        this.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));

        ScrolledForm form= toolkit.createScrolledForm(this);
        form.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
    	Composite parent = DBEditorUtil.createFormComposite(form);

    	// The heading spans two columns, so the left and right composites created next sit side by
    	// side on the rows below it.
    	DBEditorUtil.createCLabel(parent, ResourceHandler.getString("DBDesignPage.DesignProperties"), 2);
        this.createLeftSide(parent);
        this.createRightSide(parent);
        
        return form;
    }
    
    private void createLeftSide(Composite parent) {
    	Composite comp = new Composite(parent, SWT.NONE);
    	comp.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
    	
    	// Spanning four rows, the column stays top-aligned beside the right column however tall
    	// either one grows.
    	comp.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false, 1, 4));
    	GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        layout.makeColumnsEqualWidth = false;
        layout.verticalSpacing = 20;
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        comp.setLayout(layout);
    
        this.createInheritanceArea(comp);
    }
    
    private void createRightSide(Composite parent) {
    	Composite comp = new Composite(parent, SWT.NONE);
    	comp.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
    	
    	comp.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false, 1, 4));
    	GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        layout.makeColumnsEqualWidth = false;
        layout.verticalSpacing = 20;
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        comp.setLayout(layout);
    
        this.createOptionsArea(comp);
        this.createMultiLingualArea(comp);
    }


    private void createOptionsArea(Composite parent) {
        Section section = DBEditorUtil.createSection(toolkit, parent, ResourceHandler.getString("DBDesignPage.Options"), 1, 1);
    	Composite container = new Composite(section, SWT.NONE);
    	container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
    	container.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
    	
        GridLayout mainLayout = new GridLayout(2, false);
        mainLayout.marginWidth = 0;
        container.setLayout( mainLayout );
        
    	// The returned check box is not kept, because nothing else on the page depends on its
    	// state.
    	DBEditorUtil.createCheckbox(container, ResourceHandler.getString("DBDesignPage.Allowdesignlocking"), "designLock", 2);
        listCat = DBEditorUtil.createCheckbox(container, ResourceHandler.getString("DBDesignPage.ListinDatabaseCatalog"), "catalogList", 2);
    	// Ticking or clearing the catalog box re-runs enableOptions, which enables the categories
    	// label and text only while the box is selected.
    	listCat.addSelectionListener( new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
            	enableOptions();
            }});
    
    	// Indented 18 pixels so the categories field reads as a child of the catalog check box.
    	catLabel = DBEditorUtil.createIndentedLabel(container, ResourceHandler.getString("DBDesignPage.Categories"), 1, 18);
        categories = new DCText(container, SWT.BORDER);
        categories.setAttributeName("categories");
        categories.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false, 1, 1));
        
        DBEditorUtil.createCheckbox(container, ResourceHandler.getString("DBDesignPage.ShowinOpenDatabasedialog"), "showOpenDialog", 2);
        DBEditorUtil.createCheckbox(container, ResourceHandler.getString("DBDesignPage.Includeinmultidatabaseindexing"), "includeMulti", 2);
        DBEditorUtil.createCheckbox(container, ResourceHandler.getString("DBDesignPage.Donotmarkmodifieddocumentsasunrea"), "noMarkMod", 2);
        DBEditorUtil.createCheckbox(container, ResourceHandler.getString("DBDesignPage.Markparentnoteonreplyorforward"), "markParent", 2);
    
        section.setClient(container);
    }
    
    
    private void createInheritanceArea(Composite parent) {
        Section section = DBEditorUtil.createSection(toolkit, parent, ResourceHandler.getString("DBDesignPage.Inheritance"), 1, 1);
    	Composite container = new Composite(section, SWT.NONE);
    	container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
    	container.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
    	
        GridLayout mainLayout = new GridLayout(2, false);
        mainLayout.marginWidth = 0;
        container.setLayout( mainLayout );
        
    	inheritCheck = DBEditorUtil.createCheckbox(container, ResourceHandler.getString("DBDesignPage.Inheritdesignfrommastertemplate"), "inheritDesign", 2);
    	// Clearing the inherit box also empties the template name; the name field's modify
    	// listener then keeps the box at "0", so the box and the name cannot disagree.
    	inheritCheck.addSelectionListener( new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
            	enableOptions();
            	if (!inheritCheck.getSelection()) {
            		inheritTempName.setText("");
            	}
            }});
    
    	DBEditorUtil.createIndentedLabel(container, ResourceHandler.getString("DBDesignPage.Templatename"), 1, 18);
        inheritTempName = new DCText(container, SWT.BORDER, "inheritTempName");
        // Drives the inherit box from the text: an empty name sets it to "0", any other text sets
        // it to "1". enableOptions then updates the admin-refresh box, which is usable only while
        // a name is present.
        inheritTempName.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
            	String  value;

            	value = inheritTempName.getText();
            	if (value == null || value.length()== 0) {
            		inheritCheck.setValue("0");
            	} else {
            		inheritCheck.setValue("1");
            	}
            	enableOptions();
            }});
        inheritTempName.setAttributeName("inheritTempName");
        inheritTempName.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false, 1, 1));
        
        adminCheck = DBEditorUtil.createIndentedCheckbox(container, ResourceHandler.getString("DBDesignPage.Refreshdesignonadminserveronly"), "refreshAdmin", 2, 18);
        // Read-only labels bound to "buildName" and "buildInfo"; they show data-node values and
        // are not linked to any listener.
        DBEditorUtil.createIndentedDCLabel(container, "buildName", 2, 18);
        DBEditorUtil.createIndentedDCLabel(container, "buildInfo", 2, 18);
        isTemplateCheck = DBEditorUtil.createCheckbox(container, ResourceHandler.getString("DBDesignPage.Databasefileisamastertemplate"), "dbMasterTemplate", 2);
        // Clearing the master-template box empties masterTempName, and that field's listener then
        // resets the dependent template options.
        isTemplateCheck.addSelectionListener( new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
            	enableOptions();
            	if (!isTemplateCheck.getSelection()) {
            		masterTempName.setText("");
            	}
            }});
    
    	DBEditorUtil.createIndentedLabel(container, ResourceHandler.getString("DBDesignPage.Templatename.1"), 1, 18);
        masterTempName = new DCText(container, SWT.BORDER, "masterTempName");
        masterTempName.setAttributeName("masterTempName");
        masterTempName.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false, 1, 1));
        // An empty master name forces the master-template, advanced-template and single-copy boxes
        // to "0". It then removes the last two keys from the loader's changed set, so these forced
        // resets are not kept as pending edits. Any non-empty text only sets the master box to
        // "1". In both cases only the inheritance controls are re-enabled, not the catalog ones.
        masterTempName.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
            	String  value;

            	value = masterTempName.getText();
            	if (value == null || value.length()== 0) {
            		isTemplateCheck.setValue("0");
            		DBPropBeanLoader loader = ourEditor.getEditor().getBeanLoader();
            		listAdv.setValue("0");
            		singleCopyTemplate.setValue("0");
            		
            		if (loader != null) {
            			loader.getChangedSet().remove(DeskPropConstants.DB_PROP_SINGLE_COPY_TEMPLATE);
            			loader.getChangedSet().remove(DeskPropConstants.DB_PROP_ADV_TEMPLATE);
            		}
            	} else {
            		isTemplateCheck.setValue("1");
            	}
        		enableInheritOptions();
            }});
        
        listAdv = DBEditorUtil.createIndentedCheckbox(container, ResourceHandler.getString("DBDesignPage.ListasadvancedtemplateinNewDataba"), "listAdvanced", 2, 18);
        copyProfiles = DBEditorUtil.createIndentedCheckbox(container, ResourceHandler.getString("DBDesignPage.Copyprofiledocumentswithdesign"), "copyProfile", 2, 18);
        singleCopyTemplate = DBEditorUtil.createIndentedCheckbox(container, ResourceHandler.getString("DBDesignPage.Singlecopytemplate"), "singleCopyTemp", 2, 18);

        section.setClient(container);
    }
    
    /**
     * The null guard returns early if this runs before the inheritance section has assigned its
     * fields. The admin box needs a non-empty inherit name. The advanced box needs a non-empty
     * master name, and the copy-profiles and single-copy boxes also need the editor to report a
     * template database. Example: master name "x" with isDBTemplate false enables the advanced box
     * and disables the other two.
     */
    private void enableInheritOptions() {
    	if (masterTempName == null) {
    		return;
    	}
    	boolean isDBT = ourEditor.isDBTemplate();
    	boolean enableAdmin = true;
    	String  value;
    	
    	value = inheritTempName.getText();
    	
    	if (value == null || value.length()== 0) {
    		enableAdmin = false;
    	}
    	
    	value = masterTempName.getText();
    	boolean enableList = true;
    	if (value == null || value.length()== 0) {
    		enableList = false;
    	}
    	
    	adminCheck.setEnabled(enableAdmin);
    	listAdv.setEnabled(enableList);
    	copyProfiles.setEnabled(enableList && isDBT);
    	singleCopyTemplate.setEnabled(enableList && isDBT);
    }
    
    /**
     * catLabel is null until the options section is built, so calls made during construction skip
     * the catalog part.
     */
    private void enableOptions() {
    	enableInheritOptions();
    	
    	if (catLabel != null) {
    		catLabel.setEnabled(listCat.getSelection());
    		categories.setEnabled(listCat.getSelection());
    	}
    }
    
    private void createMultiLingualArea(Composite parent) {
        Section section = DBEditorUtil.createSection(toolkit, parent, ResourceHandler.getString("DBDesignPage.InternationalOptions"), 1, 1);
    	Composite container = new Composite(section, SWT.NONE);
    	container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
    	container.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
    	
        GridLayout mainLayout = new GridLayout(2, false);
        mainLayout.marginWidth = 0;
        container.setLayout( mainLayout );
        
    	DBEditorUtil.createCheckbox(container, ResourceHandler.getString("DBDesignPage.Multilingualdatabase"), "multiLingual", 2);
    	DBEditorUtil.createIndentedLabel(container, ResourceHandler.getString("DBDesignPage.Defaultlanguage"), 1, 18);
        defLang = new DCComboBox(container, SWT.READ_ONLY, "defLang");
        defLang.setAttributeName("defLang");
        GridData ld = new GridData(SWT.FILL, GridData.CENTER, true, false, 1, 1);
        defLang.setLayoutData(ld);
        // Like RegionLookup, this anonymous lookup reads the editor's language lists on every call
        // instead of using the null arrays passed to super.
        defLang.setLookup(new StringLookup(null, null) {

            public String getCode(int row) {
                return ourEditor.getDefLangCodes().get(row);
            }

            public String getLabel(int row) {
                return ourEditor.getDefLangLabels().get(row);
            }

            public int size() {
                return ourEditor.getDefLangCodes().size();
            }
        });
        // If the region was edited before this language change, its value is reset to "1" and its
        // changed-set entry is dropped, since the old region code may not exist for the new
        // language. The region list is then rebuilt, and update() redraws the region combo.
        defLang.addSelectionListener( new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
            	DBPropBeanLoader loader = ourEditor.getEditor().getBeanLoader();
            	if(loader != null){
            		if (loader.getChangedSet().containsKey("defRegion")) {
            		////Because lookup is dynamic we need to update defRegion after selecting
            		////Default language
            			defRegion.setValue("1");
            			loader.getChangedSet().remove("defRegion");
            		}
            	}
            	updateRegionList();
            	defRegion.update();
            }});
    
    	regionLabel = DBEditorUtil.createIndentedLabel(container, ResourceHandler.getString("DBDesignPage.Defaultregion"), 1, 18);
        defRegion = new DCComboBox(container, SWT.READ_ONLY, "defRegion");
        defRegion.setAttributeName("defRegion");
        ld = new GridData(SWT.FILL, GridData.CENTER, true, false, 1, 1);
        defRegion.setLayoutData(ld);
        // Set here so the region combo has a lookup at once; updateRegionList later replaces it
        // with a fresh one, or with null.
        defRegion.setLookup(new RegionLookup(null, null));

        DBEditorUtil.createIndentedLabel(container, ResourceHandler.getString("DBDesignPage.Defaultsortorder"), 1, 18);
        defSort = new DCComboBox(container, SWT.READ_ONLY, "defCollation");
        defSort.setAttributeName("defCollation");
        ld = new GridData(SWT.FILL, GridData.CENTER, true, false, 1, 1);
        defSort.setLayoutData(ld);
        defSort.setLookup(new StringLookup(null, null) {

            public String getCode(int row) {
                return ourEditor.getDefSortCodes().get(row);
            }

            public String getLabel(int row) {
                return ourEditor.getDefSortLabels().get(row);
            }

            public int size() {
                return ourEditor.getDefSortCodes().size();
            }
        });
        // Row 0 of the sort list clears and disables Unicode sorting; any later row sets it to "1"
        // and enables it. For example, picking row 2 sets "1" and leaves the box enabled.
        // unicodeSort is assigned below, before any user selection can fire this listener.
        defSort.addSelectionListener( new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
            	if(defSort.getSelectionIndex() == 0){
            		unicodeSort.setValue("0");
            	}else{
               		unicodeSort.setValue("1");
            	}
            	unicodeSort.setEnabled(defSort.getSelectionIndex() > 0?true:false);
            }});

        unicodeSort = DBEditorUtil.createIndentedCheckbox(container, ResourceHandler.getString("DBDesignPage.Unicodestandardsorting"), "unicode", 2, 18);
        
        section.setClient(container);
    }
    
    /**
     * Invalidates the data node so the bound controls reload, then derives state from the reloaded
     * values. The region list depends on the language text, the Unicode box on the sort index, and
     * the enablement on the check boxes and names, so these steps come after the invalidation.
     */
    public void initProject() {
        getDataNode().notifyInvalidate(null);
        updateRegionList();
        unicodeSort.setEnabled(defSort.getSelectionIndex() > 0?true:false);
        enableOptions();
    }

    /**
     * Does nothing unless the data provider's parent object is a DBPropBean.
     */
    private void updateRegionList() {
 	
    	Object obj =getDataNode().getParentNode().getDataProvider().getParentObject();
    	if(obj instanceof DBPropBean ){
    		DBPropBean prj =(DBPropBean)obj;
            ILookup el = defLang.getLookup();
            String sLabel = defLang.getText();
            int size = el.size();
            int i = 0;
            String curCode = null;
            // Finds the code for the displayed language by the first label that exactly matches
            // the combo text; if nothing matches, curCode stays null and the region combo is left
            // unchanged.
            for (; i < size; i++) {
                if (el.getLabel(i).equals(sLabel)) {
                	curCode = el.getCode(i);
                    break;
                }
            }
            if(curCode != null){
	    		NsfPropertyProvider.OptionsList list = prj.getRegionList(curCode);
	    		// The language variant map is stored on the design properties even when the
	    		// returned list is null or empty.
	    		prj.getDesignProperties().setLangVarMap(list);
	            // A null list, an empty list, or a single label of one space counts as having no
	            // regions. For example, labels [" "] remove the region lookup and disable the
	            // combo and its label; any other list installs a new RegionLookup and enables
	            // both.
	            if (list == null || list.labels.size() == 0 || (list.labels.size() == 1 && list.labels.get(0).equalsIgnoreCase(" "))) {
	            	defRegion.setLookup(null);
	            	defRegion.setEnabled(false);
	            	regionLabel.setEnabled(false);
	            }else{
	        		defRegion.setLookup(new RegionLookup(null, null));
	        		defRegion.setEnabled(true);
	        		regionLabel.setEnabled(true);
	            }
            }
    	}
    }
}
