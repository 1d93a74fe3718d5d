/*
 * Builds the basic page: it sets the help context and adds one checkbox, in a Messages group,
 * bound to the template-inheritance warning preference.
 */
package com.ibm.designer.domino.preferences;

import com.ibm.commons.swt.util.UIUtils;

import org.eclipse.swt.widgets.Group;

public class BasicPreferencePage extends DominoPreferencePage {    
    
    protected void createPageContents() {
        UIUtils.setInfoHelp(getControl(), "com.ibm.designer.domino.ui.doc.designerPrefs");
        Group gr=createGroup("Messages");
        addField("domino.prefs.show.TempWarning", "Show warning when editing design elements that inherit from a template.",
                TYPE_CHECKBOX, gr);
    }
}
