// Stand-in for the client host's window helpers.
package com.ibm.workplace.noteswc.util;

import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class NoteswcPluginUtil {

    /** The client type the host reports for this program. */
    public static String getCurrentClientType() {
        return "designer";
    }

    /** The workbench window the designer runs in. */
    public static IWorkbenchWindow getDesignerWindow() {
        return getPrimaryWindow();
    }

    /** The active workbench window, else the first one, else null. */
    public static IWorkbenchWindow getPrimaryWindow() {
        if (!PlatformUI.isWorkbenchRunning()) {
            return null;
        }
        IWorkbench wb = PlatformUI.getWorkbench();
        IWorkbenchWindow w = wb.getActiveWorkbenchWindow();
        if (w == null && wb.getWorkbenchWindowCount() > 0) {
            w = wb.getWorkbenchWindows()[0];
        }
        return w;
    }
}
