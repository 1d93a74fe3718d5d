// Stand-in for the maker's SWT controls library: a composite with a control id.
package com.ibm.commons.swt.controls.custom;

import com.ibm.commons.swt.SWTUtils;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Composite;

public class CustomComposite extends Composite {

    public CustomComposite(Composite parent, int style, String id) {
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
