// Stand-in for the maker's SWT controls library: a combo box with a control id.
package com.ibm.commons.swt.controls.custom;

import com.ibm.commons.swt.SWTUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

/**
 * A Combo carrying a control id; a positive setCols count sets the default width to that many
 * average characters.
 */
public class CustomCombo extends Combo {

    private int cols;

    public CustomCombo(Composite parent, int style, String id) {
        super(parent, style);
        SWTUtils.setControlId(this, id);
    }

    public void setId(String id) {
        SWTUtils.setControlId(this, id);
    }

    public String getId() {
        return SWTUtils.getControlId(this);
    }

    /** The preferred width, in characters. */
    public void setCols(int cols) {
        this.cols = cols;
    }

    @Override
    public Point computeSize(int wHint, int hHint, boolean changed) {
        if (cols > 0 && wHint == SWT.DEFAULT) {
            GC gc = new GC(this);
            try {
                wHint = (int) Math.ceil(cols * gc.getFontMetrics().getAverageCharacterWidth());
            } finally {
                gc.dispose();
            }
        }
        return super.computeSize(wHint, hHint, changed);
    }

    @Override
    protected void checkSubclass() {
        // subclassing is allowed
    }
}
