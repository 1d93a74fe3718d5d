package com.ibm.designer.domino.dataview.views.dlg;

import com.ibm.designer.domino.dataview.ControlPickerContributorInfo;
import com.ibm.designer.domino.dataview.DataPaletteContributorRegistry;
import com.ibm.designer.domino.dataview.ResourceHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 
 * The controls show up as options in the Control column for name display
 *
 */
public class DataPaletteControlLabels {
    /**
     * These are read from the resource bundle at class load. They serve both as display text and
     * as the keys NodeInfoStore and NodeCellModifier compare against.
     */
    public static final String COMPUTED_FIELD_NAME = ResourceHandler.getString("ControlPickerDialog.ComputedField"); //$NON-NLS-1$
    public static final String COMBO_BOX_NAME = ResourceHandler.getString("ControlPickerDialog.ComboBox"); //$NON-NLS-1$
    public static final String LIST_BOX_NAME = ResourceHandler.getString("ControlPickerDialog.ListBox"); //$NON-NLS-1$
    public static final String DATE_TIME_NAME = ResourceHandler.getString("ControlPickerDialog.DateTimePicker"); //$NON-NLS-1$
    public static final String TABLE_NAME = ResourceHandler.getString("ControlPickerDialog.Table"); //$NON-NLS-1$
    public static final String PANEL_NAME = ResourceHandler.getString("ControlPickerDialog.Panel"); //$NON-NLS-1$
    public static final String EDIT_BOX_NAME = ResourceHandler.getString("ControlPickerDialog.EditBox"); //$NON-NLS-1$
    public static final String TEXT_AREA_NAME = ResourceHandler.getString("ControlPickerDialog.TextArea"); //$NON-NLS-1$
    public static final String RICH_TEXT_NAME = ResourceHandler.getString("ControlPickerDialog.RichText"); //$NON-NLS-1$
    
    public static final String VIEW_PANEL_NAME = ResourceHandler.getString("ControlPickerDialog.View"); //$NON-NLS-1$
    public static final String VIEW_COLUMN_NAME = ResourceHandler.getString("ControlPickerDialog.ViewColumn"); //$NON-NLS-1$
    public static final String COLON = ":"; //$NON-NLS-1$

    //The following controls show up in the Data Source == Table display
    public static String[] EDIT_CONTROLS = new String[]{
            EDIT_BOX_NAME, TEXT_AREA_NAME, RICH_TEXT_NAME, COMPUTED_FIELD_NAME, COMBO_BOX_NAME, LIST_BOX_NAME, DATE_TIME_NAME
    };
    
    //The following controls show up in the Data Source == View display
    public static String[] VIEW_CONTROLS = new String[]{
    	VIEW_COLUMN_NAME
    };
    
    static {
    	//Add all the contributed edit controls to the above edit controls list
    	List<String> editControlsList = new ArrayList<String>(Arrays.asList(EDIT_CONTROLS));
    	ArrayList<ControlPickerContributorInfo> additionalEditControls = DataPaletteContributorRegistry.getContributedEditTags();
    	
    	if((additionalEditControls!=null) && !additionalEditControls.isEmpty()){
    		for(ControlPickerContributorInfo editControlInfo : additionalEditControls){
    			editControlsList.add(editControlInfo.getDisplayName());
    		}
    	
    		// The array is replaced only when contributions exist; otherwise the built-in array
    		// stays as declared.
    		EDIT_CONTROLS = editControlsList.toArray(new String[0]);
    	}
    	
    	//Add all the contributed panel controls to the above view controls list
    	List<String> viewControlsList = new ArrayList<String>(Arrays.asList(VIEW_CONTROLS));
    	ArrayList<ControlPickerContributorInfo> additionalViewControls = DataPaletteContributorRegistry.getContributedPanelTags();
    	
    	if((additionalViewControls!=null) && !additionalViewControls.isEmpty()){
    		for(ControlPickerContributorInfo viewControlInfo : additionalViewControls){
    			viewControlsList.add(viewControlInfo.getDisplayName());
    		}
    	
    		// As with the edit list, the view list is replaced only when panel contributions
    		// exist.
    		VIEW_CONTROLS = viewControlsList.toArray(new String[0]);
    	}
    }
}
