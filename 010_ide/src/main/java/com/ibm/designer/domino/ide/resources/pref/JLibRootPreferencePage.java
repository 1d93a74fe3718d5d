/*
 * Builds a preference page of four checkboxes bound to the keys whose defaults
 * JLibPreferenceInitializer sets. The first checkbox picks the Eclipse-based editor and controls
 * the other three: clearing it disables them and ticking it enables them again. That dependency is
 * applied both when the user clicks the box and when the inherited page calls updateComposites.
 * The editor checkbox is also registered with the editor-changed event constant, so a change to it
 * can be announced beyond this page.
 */
package com.ibm.designer.domino.ide.resources.pref;

import com.ibm.commons.swt.util.UIUtils;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.preferences.DominoPreferencePage;
import com.ibm.designer.domino.preferences.IDominoPreferenceEventConstants;
import com.ibm.designer.domino.preferences.PreferenceWidget;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.ui.IWorkbench;

public class JLibRootPreferencePage extends DominoPreferencePage {

	public JLibRootPreferencePage() {
		super();
	}
	
	public void init(IWorkbench workbench) {

	}

	/**
	 * The checkboxes are kept as fields so that changeSaveWithErrorsState can reach them. They are
	 * assigned only in createGeneralPreferences, so page contents must be created before that
	 * method runs.
	 */
	private Button useEclipseEditor;
	private Button saveWithErrors;
	private Button createNewAgent;
	private Button bRefactor;
	private Button bsaveParentWithEditor;
	

	@Override
	protected void createPageContents() {
		UIUtils.setInfoHelp(getControl(), "com.ibm.designer.domino.ui.doc.designerJavaEditorPreferences");
		createGeneralPreferences();
	}
	
	private void createGeneralPreferences() {
		// use Eclipse editor
		PreferenceWidget pw = addField("domino.prefs.keys.jlib.editor.choice", ResourceHandler.getString("JLibRootPreferencePage.UseEclipsebasedEditor"),TYPE_CHECKBOX);
		useEclipseEditor = (Button) pw.getWidget();
		// Turns on notification for this field under the editor-changed event constant before the
		// widget is saved with the page.
		pw.setNotify(true, IDominoPreferenceEventConstants.EVENT_ECLIPSE_JLIB_EDITOR_CHANGED);			
		savePreferenceWidget(pw);

		// The listener runs only on a later user click. By then the three dependent buttons below
		// have been assigned, so it can be registered before they exist.
		useEclipseEditor.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				Button button = (Button)e.widget;
				changeSaveWithErrorsState(button.getSelection());
			}
		});

		// prompt me on save if there are errors in the Java code
		pw = addField("domino.prefs.keys.jlib.prompt.saveerrors",ResourceHandler.getString("JLibRootPreferencePage.PromptmeonsaveifthereareJavaerror.1"),TYPE_CHECKBOX);
		saveWithErrors = (Button) pw.getWidget();
		savePreferenceWidget(pw);

		// prompt me on refactor of referenced Java libraries
		pw = addField("domino.prefs.keys.jlib.refactor.reflibs",ResourceHandler.getString("JLibRootPreferencePage.PromptmeonrefactorofreferencedJav"),TYPE_CHECKBOX);
		bRefactor = (Button) pw.getWidget();
		savePreferenceWidget(pw);
		
		// save parent design element when editor is being saved
		pw = addField("domino.prefs.keys.jlib.saveparent.witheditor",ResourceHandler.getString("JLibRootPreferencePage.SavetheparentJavadesignelementcon"),TYPE_CHECKBOX);
		bsaveParentWithEditor = (Button) pw.getWidget();
		savePreferenceWidget(pw);

	}
	
	/**
	 * Enables or disables the three dependent checkboxes together. For example, unticking the
	 * editor choice passes false, which greys out the save-errors, refactor and save-parent
	 * options.
	 */
	private void changeSaveWithErrorsState(boolean bState) {
		if (bState) {
			saveWithErrors.setEnabled(true);
			bRefactor.setEnabled(true);
			bsaveParentWithEditor.setEnabled(true);
		} else {
			saveWithErrors.setEnabled(false);
			bRefactor.setEnabled(false);
			bsaveParentWithEditor.setEnabled(false);
		}
	}
	   
	@Override
	protected void updateComposites() {
		// Re-applies the dependency from the editor box's current selection. SWT raises no
		// selection event when a selection is set in code, so without this the enabled state could
		// disagree with the box.
		changeSaveWithErrorsState(useEclipseEditor.getSelection());
	}
   
}
