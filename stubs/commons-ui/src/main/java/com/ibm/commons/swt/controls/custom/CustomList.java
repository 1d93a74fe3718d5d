// Stand-in for the maker's SWT controls library: a list with a control id and a size in characters and lines.
package com.ibm.commons.swt.controls.custom;

import com.ibm.commons.swt.SWTUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;

public class CustomList extends List {

    private int cols;
    private int rows;

    public CustomList(Composite parent, int style, String id) {
        super(parent, style);
        SWTUtils.setControlId(this, id);
    }

    /** The preferred width, in average characters. */
    public void setCols(int cols) {
        this.cols = cols;
    }

    public int getCols() {
        return cols;
    }

    /** The preferred height, in lines. */
    public void setRows(int rows) {
        this.rows = rows;
    }

    public int getRows() {
        return rows;
    }

    @Override
    public Point computeSize(int wHint, int hHint, boolean changed) {
        if (rows > 0 && hHint == SWT.DEFAULT) {
            hHint = rows * getItemHeight();
        }
        if (cols > 0 && wHint == SWT.DEFAULT) {
            GC gc = new GC(this);
            try {
                wHint = (int) Math.ceil(gc.getFontMetrics().getAverageCharacterWidth() * cols);
            } finally {
                gc.dispose();
            }
        }
        return super.computeSize(wHint, hHint, changed);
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
