package com.ibm.designer.domino.application.dialogs.open;

import com.ibm.workplace.notes.ipc.listener.IpcEvent;
import com.ibm.workplace.notes.ipc.listener.IpcListener;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Listens for the host's "open dialog" IPC event and opens the Open Application dialog in its
 * normal mode, where the user opens an application (or creates its project). Only one dialog is
 * open at a time: a second event brings the open one to the front.
 */
public class OADCoreLauncher implements IpcListener {

	private static OADCoreLauncher instance;

	private OpenApplicationDialog dialog;

	private OADCoreLauncher() {
	}

	public static synchronized OADCoreLauncher getInstance() {
		if (instance == null) {
			instance = new OADCoreLauncher();
		}
		return instance;
	}

	public void handleEvent(IpcEvent event) {
		// The dialog is opened on the UI thread; the IPC thread does not wait for it.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				open();
			}
		});
	}

	/**
	 * Opens the dialog over the active workbench window and returns its return code (-1 when a
	 * dialog was already open or there is no window).
	 */
	public int open() {
		if (dialog != null && dialog.getShell() != null && !dialog.getShell().isDisposed()) {
			dialog.getShell().forceActive();
			return -1;
		}
		if (!PlatformUI.isWorkbenchRunning()) {
			return -1;
		}
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window == null) {
			return -1;
		}
		Shell shell = window.getShell();
		dialog = new OpenApplicationDialog(shell, OpenApplicationDialog.NORMAL_MODE, null);
		try {
			return dialog.open();
		} finally {
			dialog = null;
		}
	}
}
