/*
 * Registers this product's default preference values through prefMgr, then runs every initializer
 * held by DominoPreferenceInitializerRegistry, so all defaults are set in one pass. The default
 * for plugin install is read from the managed setting "enable.update.ui" in the
 * "com.ibm.notes.branding" node. A fixed list of view ids each get an auto-minimize default of
 * true, keyed by prefMgr.getAutoMinimizeKey.
 */
package com.ibm.designer.domino.preferences;

import com.ibm.rcp.managedsettings.ManagedSettingsScope;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;

//uses Eclipse init preference mechanism to load default preferences
@SuppressWarnings("nls")
public class PreferencesInitializer extends AbstractDominoPreferenceInitializer implements IDominoPreferenceEventConstants {
	//views that will be minimized on initial run of product
	private static final String[] DEFAULT_VIEWS_TO_MINIMIZE = { 
		"org.eclipse.gef.ui.palette_view",
		"org.eclipse.ui.views.PropertySheet",
		"com.ibm.designer.domino.xsp.editor.EventsView",
		"org.eclipse.ui.views.ProblemView",
		"com.ibm.designer.domino.dataview.views.designerdataview"
	}; 

	/**
	 * Own defaults are set first, then each registered initializer runs in the order the registry
	 * returns them.
	 */
	@Override
	public void initializeDefaultPreferences() {
		initPreferences();

		//make sure that all the initializers created via the new extension point
		//are executed.
		DominoPreferenceInitializerRegistry reg = DominoPreferenceInitializerRegistry.getInstance();
		// toArray copies the registry's collection, so the loop walks a fixed array.
		AbstractDominoPreferenceInitializer[] inits = reg.getInitializers().toArray(new AbstractDominoPreferenceInitializer[0]);
		for (AbstractDominoPreferenceInitializer element : inits) {
			element.initializeDefaultPreferences();
		}
	}

	private void initPreferences() {
		prefMgr.setDefault("domino.prefs.jdk.level", "1.4");
		prefMgr.setDefault("domino.prefs.nav.show.indicators", true);
		prefMgr.setDefault("domino.prefs.show.tooltip.prop.panels", true);
		prefMgr.setDefault("domino.prefs.show.balloon.help.prop.panels", true);
		prefMgr.setDefault("domino.prefs.script.activate.content.assist", true);
		prefMgr.setDefault("domino.prefs.script.content.assist.chars", ".");
		// The delay is stored as the string "500", not as a number.
		prefMgr.setDefault("domino.prefs.script.content.assist.delay", "500");
		prefMgr.setDefault("domino.prefs.show.TempWarning", true);
		
		ManagedSettingsScope mss = new ManagedSettingsScope();
		IEclipsePreferences prefs = mss.getNode("com.ibm.notes.branding");
		// Falls back to false when the managed node does not define the key, so the update UI is
		// then off by default.
		boolean bDefGetUpdatesVal = prefs.getBoolean("enable.update.ui", false);

		prefMgr.setDefault("domino.prefs.keys.plugin.install", bDefGetUpdatesVal);
		prefMgr.setDefault("domino.prefs.show.dialog.view", true);
		prefMgr.setDefault("domino.prefs.keys.view.min.max.switch", true);

		//todo this could be data driven if the view names were taken from the 'views' extention point
		for (int i = 0; i < DEFAULT_VIEWS_TO_MINIMIZE.length; i++) {
			// Each view id maps to its own key, so one view can be un-minimized without affecting
			// the others.
			prefMgr.setDefault(prefMgr.getAutoMinimizeKey(DEFAULT_VIEWS_TO_MINIMIZE[i]),true);
		}

		prefMgr.setDefault("domino.prefs.keys.nav.sync.with.editor", true);
		// The four script-language defaults all name the same language, so new script libraries,
		// agents and web service consumers and providers start in it.
		prefMgr.setDefault("domino.prefs.keys.scriptlib.lang", "LotusScript");
		prefMgr.setDefault("domino.prefs.keys.agent.lang", "LotusScript");
		prefMgr.setDefault("domino.prefs.keys.wsconsumer.lang", "LotusScript");
		prefMgr.setDefault("domino.prefs.keys.wsprovider.lang", "LotusScript");
		prefMgr.setDefault("domino.prefs.keys.oad.ws.area.showing", true);
		prefMgr.setDefault("domino.prefs.palette.state.saving", true);
		prefMgr.setDefault("dde.show.homepage", true);
	}
}
