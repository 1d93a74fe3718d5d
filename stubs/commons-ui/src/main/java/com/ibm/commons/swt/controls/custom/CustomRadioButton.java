// Stand-in for the maker's SWT controls library: a radio button with a control id.
package com.ibm.commons.swt.controls.custom;

import com.ibm.commons.swt.SWTUtils;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Button;

public class CustomRadioButton extends Button {

    public CustomRadioButton(Composite parent, int style, String id) {
        super(parent, style);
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

    /** No own background: on GTK a background color paints over the dot, so a selected button looked clear; the parent's shows through. */
    @Override
    public void setBackground(Color color) {
    }
}
