// Stand-in for the maker's SWT controls library: a tree with a control id that sizes its CustomTreeColumns on resize.
package com.ibm.commons.swt.controls.custom;

import com.ibm.commons.swt.SWTUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

public class CustomTree extends Tree {

    private int rows;

    public CustomTree(Composite parent, int style, String id) {
        super(parent, style);
        SWTUtils.setControlId(this, id);
        addListener(SWT.Resize, new Listener() {
            public void handleEvent(Event event) {
                layoutColumns();
            }
        });
    }

    /**
     * Column widths by unit, as in CustomTable: pixels, characters, percent of the client width;
     * the "fill" columns share what is left.
     */
    public void layoutColumns() {
        TreeColumn[] columns = getColumns();
        int total = getClientArea().width;
        if (columns.length == 0 || total <= 0) {
            return;
        }
        double charWidth;
        GC gc = new GC(this);
        try {
            charWidth = gc.getFontMetrics().getAverageCharacterWidth();
        } finally {
            gc.dispose();
        }
        int used = 0, fill = 0;
        int[] widths = new int[columns.length];
        for (int i = 0; i < columns.length; i++) {
            if (!(columns[i] instanceof CustomTreeColumn) || !((CustomTreeColumn) columns[i]).isSized()) {
                widths[i] = columns[i].getWidth();
                used += widths[i];
                continue;
            }
            CustomTreeColumn c = (CustomTreeColumn) columns[i];
            switch (c.getWidthUnit()) {
            case CustomTableColumn.UNIT_PIXEL:
                widths[i] = c.getColWidth();
                break;
            case CustomTableColumn.UNIT_CHAR:
                widths[i] = (int) Math.ceil(c.getColWidth() * charWidth);
                break;
            case CustomTableColumn.UNIT_PERCENT:
                widths[i] = total * c.getColWidth() / 100;
                break;
            default:
                widths[i] = -1;
                fill++;
            }
            if (widths[i] >= 0) {
                used += widths[i];
            }
        }
        int rest = Math.max(0, total - used);
        for (int i = 0; i < columns.length; i++) {
            if (widths[i] < 0) {
                widths[i] = rest / fill;
            }
            if (columns[i] instanceof CustomTreeColumn && ((CustomTreeColumn) columns[i]).isSized()) {
                columns[i].setWidth(widths[i]);
            }
        }
    }

    /** The index of the column under x (in the tree's coordinates, columns in display order), -1 for none. */
    public int getColumnAt(int x) {
        int left = getClientArea().x;
        if (getHorizontalBar() != null) {
            left -= getHorizontalBar().getSelection();
        }
        for (int index : getColumnOrder()) {
            int width = getColumn(index).getWidth();
            if (x >= left && x < left + width) {
                return index;
            }
            left += width;
        }
        return -1;
    }

    /** The preferred height, in lines. */
    public void setRows(int rows) {
        this.rows = rows;
    }

    @Override
    public Point computeSize(int wHint, int hHint, boolean changed) {
        if (rows > 0 && hHint == SWT.DEFAULT) {
            hHint = rows * getItemHeight() + getHeaderHeight();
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
