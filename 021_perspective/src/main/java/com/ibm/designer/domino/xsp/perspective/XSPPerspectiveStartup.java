package com.ibm.designer.domino.xsp.perspective;

import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Hooks the XPages navigator filter to perspective changes: every Designer window, the ones already
 * open and the ones opened later, gets the perspective listener that enables the filter only in the
 * XPages perspective.
 */
public class XSPPerspectiveStartup implements IStartup {
 public void earlyStartup() {
  final IWorkbench workbench = PlatformUI.getWorkbench();
  final IWindowListener windowListener = new DesignerExtraPerspectivesWindowListener(
    new DesignerExtraPerspectivesListener(XPagePerspectiveNavigatorFilter.class, XPagePerspectiveNavigatorFilter.XSP_PERSPECTIVE_ID));
  workbench.addWindowListener(windowListener);
  workbench.getDisplay().asyncExec(new Runnable() {
   public void run() {
    for (IWorkbenchWindow window : workbench.getWorkbenchWindows()) {
     windowListener.windowOpened(window);
    }
   }
  });
 }
}
