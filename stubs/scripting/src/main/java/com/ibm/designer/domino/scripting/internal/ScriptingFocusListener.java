// Stand-in for the maker's scripting framework: scrolls a scrolled form so that the control getting the focus is visible.
package com.ibm.designer.domino.scripting.internal;

import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;

public class ScriptingFocusListener implements FocusListener {

    private final ScrolledComposite scrolled;
    private final boolean horizontal;
    private final boolean vertical;

    /**
     * @param horizontal scroll horizontally to show the control
     * @param vertical scroll vertically to show the control
     */
    public ScriptingFocusListener(ScrolledComposite scrolled, boolean horizontal, boolean vertical) {
        this.scrolled = scrolled;
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    public void focusGained(FocusEvent e) {
        if (!(e.widget instanceof Control) || scrolled.isDisposed() || scrolled.getContent() == null) {
            return;
        }
        Control control = (Control) e.widget;
        Rectangle area = scrolled.getClientArea();
        Point origin = scrolled.getOrigin();
        // the control's bounds in the content's coordinates
        Rectangle b = control.getBounds();
        Point inContent = control.getDisplay().map(control.getParent(), scrolled.getContent(), b.x, b.y);
        int x = origin.x;
        int y = origin.y;
        if (horizontal) {
            if (inContent.x < origin.x) {
                x = inContent.x;
            } else if (inContent.x + b.width > origin.x + area.width) {
                x = Math.max(0, inContent.x + b.width - area.width);
            }
        }
        if (vertical) {
            if (inContent.y < origin.y) {
                y = inContent.y;
            } else if (inContent.y + b.height > origin.y + area.height) {
                y = Math.max(0, Math.min(inContent.y, inContent.y + b.height - area.height));
            }
        }
        if (x != origin.x || y != origin.y) {
            scrolled.setOrigin(x, y);
        }
    }

    public void focusLost(FocusEvent e) {
    }
}
