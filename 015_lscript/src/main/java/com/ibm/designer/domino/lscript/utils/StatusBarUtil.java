/*
 * Posts a message to the status line of the active workbench part. The update is queued
 * asynchronously on the default display's UI thread, so callers on any thread can use it without
 * waiting.
 */
package com.ibm.designer.domino.lscript.utils;

import com.ibm.workplace.noteswc.util.NoteswcPluginUtil;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPartSite;

/**
 * Class to post messages to the statusbar.<br>
 */
public class StatusBarUtil {
	
	public static void postMessage(final String message) {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				try {
					// Any exception along this chain, for example when there is no active page or
					// part, is swallowed and the message is dropped.
					IWorkbenchPartSite site = NoteswcPluginUtil.getPrimaryWindow().getActivePage().getActivePart().getSite();
					// Only editor and view sites get the message.
					if (site instanceof IEditorSite) 
						((IEditorSite) site).getActionBars().getStatusLineManager().setMessage(message);
					else if (site instanceof IViewSite) 
						((IViewSite) site).getActionBars().getStatusLineManager().setMessage(message);
				} catch (Throwable t) {
				}
					
			}
		});
	}
}
