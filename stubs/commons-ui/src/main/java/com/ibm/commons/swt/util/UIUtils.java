// Stand-in for the maker's SWT helper library: help contexts and scrolled forms.
package com.ibm.commons.swt.util;

import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.ScrolledForm;

public class UIUtils {

    private static final String HELP_VIEW_ID = "org.eclipse.help.ui.HelpView"; //$NON-NLS-1$

    /** Ties the help context id to the control (F1 opens it), when a workbench is running. */
    public static void setInfoHelp(Control control, String contextId) {
        if (control == null || control.isDisposed() || !PlatformUI.isWorkbenchRunning()) {
            return;
        }
        PlatformUI.getWorkbench().getHelpSystem().setHelp(control, contextId);
    }

    /** True when the help view is open in the active page. */
    public static boolean isHelpViewOn() {
        IWorkbenchPage page = getActivePage();
        if (page == null) {
            return false;
        }
        IViewPart view = page.findView(HELP_VIEW_ID);
        return view != null;
    }

    /** Shows the help of that context. */
    public static void performInfoHelp(String contextId) {
        if (PlatformUI.isWorkbenchRunning()) {
            PlatformUI.getWorkbench().getHelpSystem().displayHelp(contextId);
        }
    }

    /**
     * A scrolled composite (or form) recomputes its content's size when it is resized, so that its
     * scroll bars follow the content.
     */
    public static void checkForScrolledComposite(final Composite c) {
        if (c instanceof ScrolledForm) {
            ((ScrolledForm) c).reflow(true);
            return;
        }
        if (c instanceof ScrolledComposite) {
            final ScrolledComposite sc = (ScrolledComposite) c;
            sc.setExpandHorizontal(true);
            sc.setExpandVertical(true);
            Listener l = new Listener() {
                public void handleEvent(Event event) {
                    Control content = sc.getContent();
                    if (content != null && !content.isDisposed()) {
                        Point size = content.computeSize(sc.getClientArea().width, SWT.DEFAULT);
                        sc.setMinSize(size);
                    }
                }
            };
            sc.addListener(SWT.Resize, l);
            l.handleEvent(null);
        }
    }

    private static IWorkbenchPage getActivePage() {
        if (!PlatformUI.isWorkbenchRunning()) {
            return null;
        }
        IWorkbenchWindow w = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        return w != null ? w.getActivePage() : null;
    }
}
