// Stand-in for the maker's SWT controls library: a table column with a control id and a width in a unit.
package com.ibm.commons.swt.controls.custom;

import com.ibm.commons.swt.SWTUtils;

import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class CustomTableColumn extends TableColumn {

    public static final int UNIT_PIXEL = 0;
    public static final int UNIT_CHAR = 1;
    public static final int UNIT_PERCENT = 2;
    /** takes (a share of) the width the other columns leave */
    public static final int UNIT_FILL = 3;

    private int widthUnit = UNIT_PIXEL;
    private int colWidth = 50;
    /** false until a unit or width is set: the column keeps the width it is given */
    private boolean sized;

    public CustomTableColumn(Table parent, int style, String id) {
        super(parent, style);
        SWTUtils.setControlId(this, id);
    }

    public CustomTableColumn(Table parent, int style, int index, String id) {
        super(parent, style, index);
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
        if (getParent() instanceof CustomTable) {
            ((CustomTable) getParent()).layoutColumns();
        }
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
