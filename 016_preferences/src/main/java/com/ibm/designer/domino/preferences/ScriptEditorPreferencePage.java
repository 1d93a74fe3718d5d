/*
 * Builds the script editor preference page with an advanced-JavaScript checkbox and a content
 * assist group in which a checkbox gates a popup delay text field. The checkbox listener calls
 * updateComposites, which enables the composite holding the delay field only while content assist
 * is checked.
 */
package com.ibm.designer.domino.preferences;

import com.ibm.commons.swt.controls.custom.CustomComposite;
import com.ibm.commons.swt.util.UIUtils;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Group;

public class ScriptEditorPreferencePage extends DominoPreferencePage {
	private Button caCheck;
	private CustomComposite caComp;

	@Override
	protected void createPageContents() {
		Group group = createGroup(ResourceHandler.getString("ScriptEditorPreferencePage.AdvancedJavaScript")); //$NON-NLS-1$
		PreferenceWidget wg = addField("domino.prefs.script.show.advanced", //$NON-NLS-1$
				ResourceHandler
						.getString("ScriptEditorPreferencePage.ShowadvancedJavaScriptclassesandm"), //$NON-NLS-1$
				TYPE_CHECKBOX, group);
		wg.setNotify(true, IDominoPreferenceEventConstants.EVENT_ADVANCED_SCRIPT);

		group = createGroup(ResourceHandler.getString("ScriptEditorPreferencePage.ContentAssist")); //$NON-NLS-1$
		wg = addField("domino.prefs.script.activate.content.assist", //$NON-NLS-1$
				ResourceHandler.getString("ScriptEditorPreferencePage.ActivateContentAssist"), //$NON-NLS-1$
				TYPE_CHECKBOX, group);
		wg.setNotify(true, IDominoPreferenceEventConstants.EVENT_CONTENT_ASSIST);
		// The cast relies on a TYPE_CHECKBOX field being backed by a Button. Its listener re-enables or
		// disables the delay field whenever the checkbox changes.
		caCheck = (Button)wg.getWidget();
		caCheck.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateComposites();
			}
		});
		// The delay field gets its own child composite so updateComposites can enable or disable
		// it without touching the content assist checkbox.
		caComp = createChildComposite(group);
		wg = addField("domino.prefs.script.content.assist.delay", //$NON-NLS-1$
				ResourceHandler.getString("ScriptEditorPreferencePage.ContentAssistpopupdelayinmillisec"), //$NON-NLS-1$
				TYPE_TEXT,caComp);
		wg.setNotify(true, IDominoPreferenceEventConstants.EVENT_CONTENT_ASSIST_DELAY);

		UIUtils.setInfoHelp(getControl(), "com.ibm.designer.domino.ui.doc.designerPrefs"); //$NON-NLS-1$
	}

	@Override
	protected void updateComposites() {
		// Reads the checkbox state directly, so the delay field tracks it whenever this runs.
		boolean enabled = caCheck.getSelection();
		enableControls(caComp, enabled);
	}
}
