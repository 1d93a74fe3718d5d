// Stand-in for the maker's SWT layouts library: a stack layout sized by its top control only.
package com.ibm.commons.swt.layouts;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

public class ResizingStackLayout extends StackLayout {

    @Override
    protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
        if (topControl == null || topControl.isDisposed()) {
            return super.computeSize(composite, wHint, hHint, flushCache);
        }
        Point size = topControl.computeSize(wHint, hHint, flushCache);
        size.x += 2 * marginWidth;
        size.y += 2 * marginHeight;
        if (wHint != SWT.DEFAULT) {
            size.x = wHint;
        }
        if (hHint != SWT.DEFAULT) {
            size.y = hHint;
        }
        return size;
    }
}
