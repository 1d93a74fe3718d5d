// Stand-in for the maker's SWT data controls library: a composite holding one DCCheckbox (the control and its extras as one).
package com.ibm.commons.swt.data.controls;

import com.ibm.commons.swt.controls.custom.CustomComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

public class DCCompositeCheckbox extends CustomComposite {

    private final DCCheckbox control;

    public DCCompositeCheckbox(Composite parent, int style, String id) {
        super(parent, SWT.NONE, id);
        setLayout(new FillLayout());
        control = new DCCheckbox(this, style);
    }

    public DCCheckbox getControl() {
        return control;
    }
}
