// Stand-in for the maker's SWT helper library: ready-made grid layouts and grid data.
package com.ibm.commons.swt;

import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Control;

public class SWTLayoutUtils {

    public static GridData createGDFill() {
        return new GridData(SWT.FILL, SWT.FILL, true, true);
    }

    public static GridData createGDFillNoGrab() {
        return new GridData(SWT.FILL, SWT.FILL, false, false);
    }

    public static GridData createGDFillHorizontal() {
        return new GridData(SWT.FILL, SWT.CENTER, true, false);
    }

    public static GridData createGDFillHorizontalNoGrab() {
        return new GridData(SWT.FILL, SWT.CENTER, false, false);
    }

    public static GridData createGDFillVerticalNoGrab() {
        return new GridData(SWT.BEGINNING, SWT.FILL, false, false);
    }

    public static GridLayout createLayoutDefaultSpacing(int numColumns) {
        return new GridLayout(numColumns, false);
    }

    public static GridLayout createLayoutNoMarginDefaultSpacing(int numColumns) {
        GridLayout l = new GridLayout(numColumns, false);
        l.marginWidth = 0;
        l.marginHeight = 0;
        return l;
    }

    public static GridLayout createLayoutNoMarginNoSpacing(int numColumns) {
        GridLayout l = createLayoutNoMarginDefaultSpacing(numColumns);
        l.horizontalSpacing = 0;
        l.verticalSpacing = 0;
        return l;
    }

    /** A fill layout without margin or spacing, laying its children out side by side (horizontal) or stacked. */
    public static FillLayout createFillLayoutNoMarginNoSpacing(boolean horizontal) {
        FillLayout l = new FillLayout(horizontal ? SWT.HORIZONTAL : SWT.VERTICAL);
        l.marginWidth = 0;
        l.marginHeight = 0;
        l.spacing = 0;
        return l;
    }

    /** No margin but the top one, the default vertical spacing between rows. */
    public static GridLayout createLayoutTopMarginVerticalSpacing(int numColumns) {
        GridLayout l = createLayoutNoMarginNoSpacing(numColumns);
        l.marginTop = 5;
        l.verticalSpacing = 5;
        return l;
    }

    /** Gives the controls (laid out by a grid) the width of the widest, so that they line up. */
    public static void alignControls(List<? extends Control> controls) {
        if (controls == null) {
            return;
        }
        int max = 0;
        for (Control c : controls) {
            if (c != null && !c.isDisposed()) {
                max = Math.max(max, c.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
            }
        }
        for (Control c : controls) {
            if (c == null || c.isDisposed()) {
                continue;
            }
            Object ld = c.getLayoutData();
            GridData gd = ld instanceof GridData ? (GridData) ld : new GridData();
            gd.widthHint = max;
            c.setLayoutData(gd);
        }
    }

    public static void alignControls(Control[] controls) {
        if (controls != null) {
            alignControls(Arrays.asList(controls));
        }
    }
}
