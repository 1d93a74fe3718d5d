// Stand-in for the maker's SWT controls library: a label with a control id.
package com.ibm.commons.swt.controls.custom;

import com.ibm.commons.swt.SWTUtils;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class CustomLabel extends Label {

    public CustomLabel(Composite parent, int style, String id) {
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
}
