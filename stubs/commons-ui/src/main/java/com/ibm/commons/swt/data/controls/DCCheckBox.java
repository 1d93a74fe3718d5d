// Stand-in for the maker's SWT data controls library: the check box the panel layouts create.
package com.ibm.commons.swt.data.controls;

import org.eclipse.swt.widgets.Composite;

public class DCCheckBox extends DCCheckbox {

    public DCCheckBox(Composite parent, int style) {
        super(parent, style);
    }

    public DCCheckBox(Composite parent, int style, String id) {
        super(parent, style, id);
    }
}
