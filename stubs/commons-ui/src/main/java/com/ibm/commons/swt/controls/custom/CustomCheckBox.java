// Stand-in for the maker's SWT controls library: a check box with a control id.
package com.ibm.commons.swt.controls.custom;

import com.ibm.commons.swt.SWTUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Button;

public class CustomCheckBox extends Button {

    public CustomCheckBox(Composite parent, int style, String id) {
        super(parent, style | SWT.CHECK);
        SWTUtils.setControlId(this, id);
    }

    public void setId(String id) {
        SWTUtils.setControlId(this, id);
    }

    public String getId() {
        return SWTUtils.getControlId(this);
    }

    @Override
    protected void checkSubclass() {
        // subclassing is allowed
    }

    /** No own background: on GTK a background color paints over the check mark, so a selected box looked clear; the parent's shows through. */
    @Override
    public void setBackground(Color color) {
    }
}
