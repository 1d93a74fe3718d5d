// Stand-in for the maker's XPages runtime: the registry of the standard control library, shared by every application.
package com.ibm.xsp.library;

import java.util.ArrayList;
import java.util.List;

import com.ibm.xsp.registry.FacesDefinition;
import com.ibm.xsp.registry.FacesSharableRegistry;

public class StandardRegistryMaintainer {

    public static final String STANDARD_REGISTRY_ID = "com.ibm.xsp.library.standard"; //$NON-NLS-1$

    private static FacesSharableRegistry standardRegistry;

    /** The core controls: component class (in com.ibm.xsp.component), then its tags. */
    private static final String[][] CORE = {
        { "UIViewRootEx", "view" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "UIPanelEx", "panel", "div", "span", "table", "tr", "td", "tabbedPanel", "tabPanel", "section", "repeat", "include", "callback", "dataTable" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$ //$NON-NLS-14$
        { "UIInputEx", "inputText", "inputTextarea", "inputRichText", "inputHidden", "inputSecret", "comboBox", "listBox", "checkBox", "radio", "checkBoxGroup", "radioGroup", "fileUpload", "dateTimeHelper" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$ //$NON-NLS-14$
        { "UIOutputEx", "text", "label", "messages", "message", "image", "br", "viewColumnHeader", "pager" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
        { "UICommandEx", "button", "link", "eventHandler" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        { "UIViewPanel", "viewPanel" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "UIViewColumn", "viewColumn" }, //$NON-NLS-1$ //$NON-NLS-2$
    };

    /** The shared registry of the standard library's core controls (the runtime's own library files are not shipped here). */
    public static synchronized FacesSharableRegistry getStandardRegistry() {
        if (standardRegistry == null) {
            standardRegistry = new FacesSharableRegistry(STANDARD_REGISTRY_ID);
            List<FacesDefinition> defs = new ArrayList<FacesDefinition>();
            for (String[] c : CORE) {
                for (int i = 1; i < c.length; i++) {
                    defs.add(new FacesDefinition("http://www.ibm.com/xsp/core", c[i], "com.ibm.xsp." + c[i], //$NON-NLS-1$ //$NON-NLS-2$
                            "com.ibm.xsp.component." + c[0], STANDARD_REGISTRY_ID, false)); //$NON-NLS-1$
                }
            }
            standardRegistry.setFileDefinitions(STANDARD_REGISTRY_ID, defs);
            standardRegistry.refreshReferences();
        }
        return standardRegistry;
    }
}
