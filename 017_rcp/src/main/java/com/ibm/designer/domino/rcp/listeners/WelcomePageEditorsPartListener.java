/*
 * Uses two boolean preference-store flags to note activation of a NotesEditorPart whose context
 * has location 4. partActivated gives each missing flag the value false, then sets HOME_ACTIVATED
 * for such a part. It then queues a runnable that sets HOME_NO_TRIGGER if HOME_ACTIVATED is set
 * and HOME_NO_TRIGGER is not, and always clears HOME_ACTIVATED. This class never clears
 * HOME_NO_TRIGGER once set. All other part callbacks do nothing.
 */
package com.ibm.designer.domino.rcp.listeners;

import com.ibm.designer.domino.preferences.DominoPreferenceManager;
import com.ibm.workplace.noteswc.editors.NotesEditorPart;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPart;

/**
 * This class listens for opening of normal editors so as to decide whether
 * the welcome page should be displayed in case there is no other editor to
 * be displayed.
 */
public class WelcomePageEditorsPartListener implements IPartListener {

	public static String HOME_ACTIVATED = "com.ibm.designer.domino.HomePageOpening"; //$NON-NLS-1$

	public static String HOME_NO_TRIGGER = "com.ibm.designer.domino.HomeNoTriggerWelcome"; //$NON-NLS-1$
	public void partClosed(IWorkbenchPart part) {
	}

	public void partActivated(IWorkbenchPart part) {
		final DominoPreferenceManager pref = DominoPreferenceManager.getInstance();

		// The contains checks keep values already stored and only initialise absent keys.
		if (! pref.getPreferenceStore().contains(HOME_ACTIVATED))
			pref.getPreferenceStore().setValue(HOME_ACTIVATED, false);

		if (! pref.getPreferenceStore().contains(HOME_NO_TRIGGER))
			pref.getPreferenceStore().setValue(HOME_NO_TRIGGER, false);

		if (part instanceof NotesEditorPart && ((NotesEditorPart) part).getContext().hasLocation(4)) {
			pref.getPreferenceStore().setValue(HOME_ACTIVATED, true);
		}

		// Display.getCurrent is non-null only on the UI thread. asyncExec defers the check until
		// after the current event, so activations handled before then also see HOME_ACTIVATED set.
		Display.getCurrent().asyncExec( new Runnable() {

			public void run() {
				DominoPreferenceManager pref = DominoPreferenceManager.getInstance();
				boolean wasActivated = pref.getPreferenceStore().getBoolean(HOME_ACTIVATED);
				boolean restoredSession = pref.getPreferenceStore().getBoolean(HOME_NO_TRIGGER);
				if (wasActivated && ! restoredSession) {
					pref.getPreferenceStore().setValue(HOME_NO_TRIGGER, true);
				}
				// reset the activation flag
				pref.getPreferenceStore().setValue(HOME_ACTIVATED, false);
			}
		});

	}

	public void partBroughtToTop(IWorkbenchPart part) {
	}

	public void partDeactivated(IWorkbenchPart part) {
	}

	public void partOpened(IWorkbenchPart part) {
	}
}
