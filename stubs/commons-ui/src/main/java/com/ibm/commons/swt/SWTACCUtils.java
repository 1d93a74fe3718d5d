// Stand-in for the maker's SWT helper library: accessibility helpers.
package com.ibm.commons.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.ACC;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Helpers for SWT controls: one pairs a tool tip with the name screen readers get, one returns its
 * image unchanged and ignores the dispose flag, and one adds a display-wide FocusIn filter that
 * scrolls a ScrolledComposite so a focused descendant shows, removed again when the composite is
 * disposed.
 */
public class SWTACCUtils {

    /** Shows the text as tool tip and gives it to screen readers as the control's name. */
    public static void setToolTipAndAccessibleName(Control control, final String text) {
        control.setToolTipText(text);
        control.getAccessible().addAccessibleListener(new AccessibleAdapter() {
            @Override
            public void getName(AccessibleEvent e) {
                if (e.childID == ACC.CHILDID_SELF) {
                    e.result = text;
                }
            }
        });
    }

    /** The image to show; in high-contrast mode a disabled-looking copy is not wanted, so the image is returned as is. */
    public static Image getImage(Image image, boolean dispose) {
        return image;
    }

    /** Scrolls the composite so that the control getting the keyboard focus is visible. */
    public static void installScrolledCompositeKeyboardMover(final ScrolledComposite sc) {
        final Display display = sc.getDisplay();
        final Listener l = new Listener() {
            public void handleEvent(Event event) {
                if (sc.isDisposed() || !(event.widget instanceof Control)) {
                    return;
                }
                Control c = (Control) event.widget;
                for (Control p = c.getParent(); p != null; p = p.getParent()) {
                    if (p == sc) {
                        Control content = sc.getContent();
                        if (content == null) {
                            return;
                        }
                        Rectangle b = c.getBounds();
                        Point inContent = content.getDisplay().map(c.getParent(), content, b.x, b.y);
                        Point origin = sc.getOrigin();
                        Rectangle area = sc.getClientArea();
                        int x = origin.x, y = origin.y;
                        if (inContent.y < y) {
                            y = inContent.y;
                        } else if (inContent.y + b.height > y + area.height) {
                            y = inContent.y + b.height - area.height;
                        }
                        if (inContent.x < x) {
                            x = inContent.x;
                        } else if (inContent.x + b.width > x + area.width) {
                            x = inContent.x + b.width - area.width;
                        }
                        sc.setOrigin(x, y);
                        return;
                    }
                }
            }
        };
        display.addFilter(SWT.FocusIn, l);
        sc.addListener(SWT.Dispose, new Listener() {
            public void handleEvent(Event event) {
                display.removeFilter(SWT.FocusIn, l);
            }
        });
    }
}
