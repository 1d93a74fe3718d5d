package com.ibm.designer.domino.ui.panel;

import com.ibm.designer.domino.ide.resources.ipc.NsfPropertyProvider;
import com.ibm.designer.domino.ide.resources.properties.INsfPropertiesModel;
import com.ibm.designer.domino.ipc.exception.IPCException;

import java.util.HashMap;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * The class allows to handle several properties that are set through the
 * Notes UI. The first property is set usually through a notes dialog. The
 * second property is fired when the UI is left.
 * 
 *
 */

public class NotesDialogButtonAdapter implements SelectionListener {

	private BasePanel appPropPanel;
	private String propertyDialogId;
	private String propertyId;
	
	/**
	 * 
	 * Allows to handle a Notes Property Dialog
	 * @param appPropPanel
	 * @param propertyDialogId
	 */
	public NotesDialogButtonAdapter(BasePanel appPropPanel, String propertyDialogId) {		
		// Without a property id, a click only sends the dialog property and nothing is read back.
		this.appPropPanel = appPropPanel;
		this.propertyDialogId = propertyDialogId;
	}
	
	/**
	 * Allows to send a message to set the property when the dialog was closed
	 * and a second message to get the property from the agent
	 * @param appPropPanel
	 * @param propertyDialogId
	 * @param propertyId
	 */
	public NotesDialogButtonAdapter(BasePanel appPropPanel, String propertyDialogId, String propertyId) {		
		this.appPropPanel = appPropPanel;
		this.propertyDialogId = propertyDialogId;
		this.propertyId = propertyId; 
	}
	
	public void widgetSelected(SelectionEvent se) {
		try{
			// The panel's model must be an INsfPropertiesModel. A click does nothing while the
			// model, its IPC handler or its selectable object is null.
			INsfPropertiesModel model = (INsfPropertiesModel)appPropPanel.getModel();
			if (model == null) {
				return;
			}
			NsfPropertyProvider handler = model.getIpcHandler();
			if (handler == null) {
				return;
			}
			Object selOb = model.getSelectableObject();
			if (selOb == null) {
				return;
			}			

			//Set the dialog property
			handler.setAction("setProperty");
			// The dialog property is sent before the read below, so the read sees what the dialog
			// set.
			handler.setPropertyIds(new String[] {propertyDialogId});
			Object result = handler.performIPCSendUIOperation();
			handleSetResponse(result);
		
			//Get the property if set
			if (propertyId != null) {
				//Get the property from the agent
				handler.setAction("getProperty");
				handler.setPropertyIds(new String[] {propertyId});
				// The handler is reused, so action and ids are reset for each request. The reply
				// map is keyed by property id, and a null map skips handleGetResponse.
				HashMap resultMap = (HashMap) handler.performIPCSendUIOperation();
				if (resultMap != null) {
					Object item = resultMap.get(propertyId);
					handleGetResponse(item);
				}
			}			

		}catch (IPCException ex){
			ex.printStackTrace();
		}
	}

	public void widgetDefaultSelected(SelectionEvent se) {
		
	}

	protected void handleSetResponse(Object result) {
		//Does nothing
	}

	protected void handleGetResponse(Object item) {
		//Does nothing
	}

}
