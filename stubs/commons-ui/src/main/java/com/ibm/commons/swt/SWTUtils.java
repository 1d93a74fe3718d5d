// Stand-in for the maker's SWT helper library: control ids and background colours.
package com.ibm.commons.swt;

import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.Widget;

public class SWTUtils {

    /** The widget data key under which a control's id is kept (for automated UI tests). */
    public static final String CONTROL_ID = "com.ibm.commons.swt.controlId"; //$NON-NLS-1$

    public static void setControlId(Widget widget, String id) {
        if (widget != null && !widget.isDisposed()) {
            widget.setData(CONTROL_ID, id);
        }
    }

    public static String getControlId(Widget widget) {
        Object o = widget.getData(CONTROL_ID);
        return o instanceof String ? (String) o : null;
    }

    /** Sets the id as a widget attribute too, for controls not created with an id. */
    public static void setControlIdFromAttribute(Widget widget, String id) {
        setControlId(widget, id);
        if (widget != null && !widget.isDisposed()) {
            widget.setData("id", id); //$NON-NLS-1$
        }
    }

    /** Gives the control's background to all its descendants, except the input fields, which keep theirs. */
    public static void setBackgroundColor(Control control) {
        if (control == null || control.isDisposed()) {
            return;
        }
        Color bg = control.getBackground();
        if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                setBackground(child, bg);
            }
        }
    }

    private static void setBackground(Control c, Color bg) {
        if (c instanceof Text || c instanceof Combo || c instanceof CCombo || c instanceof List || c instanceof Table
                || c instanceof Tree || c instanceof StyledText || c instanceof Spinner) {
            return;
        }
        c.setBackground(bg);
        if (c instanceof Composite) {
            for (Control child : ((Composite) c).getChildren()) {
                setBackground(child, bg);
            }
        }
    }
}
