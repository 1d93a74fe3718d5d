package com.ibm.designer.domino.dataview.views.actions;

import com.ibm.designer.domino.dataview.DDEDataViewPlugin;
import com.ibm.designer.domino.dataview.ResourceHandler;
import com.ibm.designer.domino.preferences.DominoPreferenceManager;
import com.ibm.designer.domino.preferences.IDominoPreferenceEventConstants;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Defines what happens when a user performs a selection of the Show\Hide Dialog box action. 
 * This action disables or enables Show\Hide Controls dialog box within the Data Palette.
 *
 */
public class ToggleShowDialogAction extends Action {
	private ImageDescriptor _enabledImg = DDEDataViewPlugin.getImageDescriptor("icons/dialogEnabled.gif");//$NON-NLS-1$
	private ImageDescriptor _disabledImg = DDEDataViewPlugin.getImageDescriptor("icons/dialogDisabled.gif");//$NON-NLS-1$
	private DominoPreferenceManager prefMgr = DominoPreferenceManager.getInstance();
	private final String KEY = "domino.prefs.keys.data.palette.show.dlg"; //$NON-NLS-1$

	/**
	 * Constructor for ToggleShowDialogAction.
	 */
	public ToggleShowDialogAction() {
		// This label is replaced by the setChecked call below.
		super(ResourceHandler.getString("ToggleShowDialogAction.Disabled")); //$NON-NLS-1$
		// A missing preference reads as false, so the dialog starts disabled.
		boolean showDialog = prefMgr.getBooleanValue(KEY, false);
		setImageDescriptor(showDialog ? _enabledImg : _disabledImg);
		setChecked(showDialog);
	}

	/**
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run() {
		// Stores the checked state under KEY as the string "true" or "false".
		prefMgr.setValue(KEY, String.valueOf(isChecked()), true, IDominoPreferenceEventConstants.EVENT_DATA_PALETTE_DLG_ENABLEMENT, null);
	}
	
	/**
	 * Keeps the text, tooltip and icon in step with the checked state, including the initial call
	 * from the constructor.
	 */
	public void setChecked(boolean checked) {
		if (checked) {
			setToolTipText(ResourceHandler.getString("ToggleShowDialogAction.SelectControlsdialogboxEnabled")); //$NON-NLS-1$
			setText(ResourceHandler.getString("ToggleShowDialogAction.DialogEnabled")); //$NON-NLS-1$
			setImageDescriptor(_enabledImg);
		}
		else {
			setToolTipText(ResourceHandler.getString("ToggleShowDialogAction.SelectControlsdialogboxDisabled")); //$NON-NLS-1$
			setText(ResourceHandler.getString("ToggleShowDialogAction.DialogDisabled")); //$NON-NLS-1$
			setImageDescriptor(_disabledImg);
		}
		super.setChecked(checked);
	}
}
