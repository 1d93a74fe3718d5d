// Stand-in for the maker's SWT controls library: a tree column with a control id and a width in a unit (CustomTableColumn's units).
package com.ibm.commons.swt.controls.custom;

import com.ibm.commons.swt.SWTUtils;

import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

public class CustomTreeColumn extends TreeColumn {

    private int widthUnit = CustomTableColumn.UNIT_PIXEL;
    private int colWidth = 50;
    /** false until a unit or width is set: the column keeps the width it is given */
    private boolean sized;
    private boolean editable;

    public CustomTreeColumn(Tree parent, int style, String id) {
        super(parent, style);
        SWTUtils.setControlId(this, id);
    }

    public void setWidthUnit(int widthUnit) {
        this.widthUnit = widthUnit;
        sized = true;
        relayout();
    }

    public int getWidthUnit() {
        return widthUnit;
    }

    public void setColWidth(int colWidth) {
        this.colWidth = colWidth;
        sized = true;
        relayout();
    }

    public int getColWidth() {
        return colWidth;
    }

    public boolean isSized() {
        return sized;
    }

    private void relayout() {
        if (getParent() instanceof CustomTree) {
            ((CustomTree) getParent()).layoutColumns();
        }
    }

    /** Whether the cells of this column can be edited in place. */
    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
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
