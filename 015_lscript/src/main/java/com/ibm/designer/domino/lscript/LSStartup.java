/*
 * Runs at workbench early startup. It keeps the "activity.eclipse.ui.editors" activity enabled
 * exactly while "activity.eclipse.ui.ide" is enabled, and re-applies that rule on every activity
 * manager change. It then registers LSProjectResourceListener with the Domino resources plugin and
 * reads the editor preference store once.
 */
package com.ibm.designer.domino.lscript;

import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.lscript.editor.LSEditor;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.activities.ActivityManagerEvent;
import org.eclipse.ui.activities.IActivityManager;
import org.eclipse.ui.activities.IActivityManagerListener;
import org.eclipse.ui.activities.IWorkbenchActivitySupport;

public class LSStartup implements IStartup {
	/*
	 * @see org.eclipse.ui.IStartup#earlyStartup()
	 */
	public void earlyStartup() {
		// The listener re-applies the rule whenever the set of enabled activities changes.
		PlatformUI.getWorkbench().getActivitySupport().getActivityManager().addActivityManagerListener(new IActivityManagerListener() {
			public void activityManagerChanged(ActivityManagerEvent event) {
				enableEditorPreferences();
			}
		});
		
		// The listener only fires on later changes, so the rule is applied once now for the
		// current state.
		enableEditorPreferences();
		DominoResourcesPlugin.getDefault().setSecondaryListener(new LSProjectResourceListener());

		// Access the preference store early; the value itself is not used here. Reading the
		// editor's own store runs its PreferenceInitializer, which gives "use.lsee" its default.
		LSEditor.getPreferenceStore().getBoolean("use.lsee");
	}
	
	private void enableEditorPreferences() {
		IWorkbenchActivitySupport as = PlatformUI.getWorkbench().getActivitySupport();
		IActivityManager am = as.getActivityManager();
		// The enabled set is copied so it can be edited, because setEnabledActivityIds replaces
		// the whole set of enabled activities.
		Set<String> edit = new HashSet<String>(am.getEnabledActivityIds());
		// For example, {ide} becomes {ide, editors}, while {editors} alone becomes the empty set.
		if (edit.contains("activity.eclipse.ui.ide")) {
			edit.add("activity.eclipse.ui.editors");
		}
		else {
			if (edit.contains("activity.eclipse.ui.editors"))  {
				edit.remove("activity.eclipse.ui.editors");
			}
		}
		as.setEnabledActivityIds(edit);
	}
}
