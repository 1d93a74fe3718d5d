/*
 * Listens for preference events and, only on EVENT_PREVIEW_PORT_CHANGED, runs a
 * DesignerGlobalAction. That action is given an anonymous Action whose only override is the
 * definition id of the stop-local-web-preview command. All other event types are ignored.
 */
package com.ibm.designer.domino.rcp.listeners;

import com.ibm.designer.domino.menus.DesignerGlobalAction;
import com.ibm.designer.domino.preferences.DominoPreferenceChangeEvent;
import com.ibm.designer.domino.preferences.IDominoPreferenceEventConstants;
import com.ibm.designer.domino.preferences.IDominoPreferenceListener;

import org.eclipse.jface.action.Action;

public class WebPreviewPortChangeListener implements IDominoPreferenceListener {

	public void preferenceChanged(DominoPreferenceChangeEvent event) {
		if(event.getType() == IDominoPreferenceEventConstants.EVENT_PREVIEW_PORT_CHANGED) {
			// Close the local webserver
			(new DesignerGlobalAction()).run(new Action() {
				public String getActionDefinitionId() {
					return "com.ibm.designer.domino.actions.stoplocalwebpreview";
				}
			});
		}
	}

}
