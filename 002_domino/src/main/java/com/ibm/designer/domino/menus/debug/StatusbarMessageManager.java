/*
 * Shows a message in the status line of the active editor or view in the Designer window. The
 * update is queued on the UI thread with asyncExec, so any thread may call it, and it returns
 * before the message appears.
 */
package com.ibm.designer.domino.menus.debug;

import com.ibm.workplace.noteswc.util.NoteswcPluginUtil;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPartSite;

public class StatusbarMessageManager {
	
	public static void postMessage( final String message ) {
		Display.getDefault().asyncExec( new Runnable() {

			public void run() {
				// Any failure, such as having no active page or part, is swallowed.
				try {
					IWorkbenchPartSite site = NoteswcPluginUtil.getDesignerWindow().getActivePage().getActivePart()
							.getSite();
					if (site instanceof IEditorSite) {
						( (IEditorSite) site ).getActionBars().getStatusLineManager().setMessage( message );
					} else if (site instanceof IViewSite) {
						( (IViewSite) site ).getActionBars().getStatusLineManager().setMessage( message );

					}
				} catch ( Throwable e ) {
					// DO NOT THROW ANYTHING
				}
			}
		} );

	}
	

}
