/*
 * Builds a page-editor options group with three preference fields: a script-snippet checkbox, a
 * snippet-length text field inside a child composite, and a line-break checkbox. The snippet
 * checkbox drives updateComposites, which enables the length field only while that box is checked.
 * Each field is also tagged with the event type to raise when it changes.
 */
package com.ibm.designer.domino.preferences;

import com.ibm.commons.swt.controls.custom.CustomComposite;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Group;

/**
 * All preferences that control UI stuff go in here
 *  
 * 
 */
public class UiControlsPreferencePage2 extends DominoPreferencePage {

    private CustomComposite charLengthComposite;
    private Button snippetCheck;

    @Override
    protected void createPageContents() {

        Group page1= createGroup(ResourceHandler.getString("UiControlsPreferencePage2.PageEditorOptions"));
        PreferenceWidget value =addField("domino.prefs.script.snippet.enable",ResourceHandler.getString("UiControlsPreferencePage2.Showscriptsnippetforlabelsinstead"),TYPE_CHECKBOX,page1); //$NON-NLS-1$
        // A TYPE_CHECKBOX field's widget is cast to Button so that its selection state and events
        // can be used directly.
        snippetCheck = (Button) value.getWidget();
        // Toggling the box enables or disables the length field at once, not only when the page is
        // rebuilt.
        snippetCheck.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                updateComposites();
            }
        });
        value.setNotify(true, IDominoPreferenceEventConstants.EVENT_SCRIPT_IN_EDITOR);
        // The length field sits in its own composite so that enableControls can switch it as a
        // unit.
        charLengthComposite=createChildComposite(page1);
        // Both snippet settings raise the same change type, EVENT_SCRIPT_IN_EDITOR, so listeners react alike to
        // either. The line-break option raises EVENT_LINE_BREAKS.
        addField("domino.prefs.script.snippet.length",ResourceHandler.getString("UiControlsPreferencePage2.Numberofcharactersofscripttoshow1"),TYPE_TEXT,charLengthComposite,10,100).setNotify( //$NON-NLS-1$
                true, IDominoPreferenceEventConstants.EVENT_SCRIPT_IN_EDITOR);
        addField("domino.prefs.editor.show.returns",ResourceHandler.getString("UiControlsPreferencePage2.Showlinebreaksineditor"),TYPE_CHECKBOX,page1).setNotify(true, IDominoPreferenceEventConstants.EVENT_LINE_BREAKS); //$NON-NLS-1$

    }


    
    /**
     * Uses the checkbox's current state: checked enables every control in the length composite,
     * unchecked disables them.
     */
    @Override
    protected void updateComposites() {
        enableControls(charLengthComposite, snippetCheck.getSelection());
    }


}
