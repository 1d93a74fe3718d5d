/*
 * At workbench shutdown, records the part state of six tracked views on the active page and saves
 * it through DominoPreferenceManager. A state goes into one of two maps, chosen by whether the
 * active editor is a NotesEditorPart. preShutdown loads the switch preferences and per-view
 * preferences first, then parses the previously saved tables back into the maps, so current states
 * overwrite stored entries rather than replacing the whole table. When the state-indicators switch
 * is on, legacy states are also copied back into the per-view preferences. The maps and flags are
 * instance fields and are never cleared between calls.
 */
package com.ibm.designer.domino.rcp.listeners;

import com.ibm.designer.domino.preferences.DominoPreferenceManager;
import com.ibm.designer.domino.preferences.IDominoPreferenceEventConstants;
import com.ibm.workplace.noteswc.editors.NotesEditorPart;

import java.util.HashMap;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

@SuppressWarnings("restriction")
public class EclipseWorkbenchListener implements IWorkbenchListener {
	
	/**
	 * Every preference read and write goes through this manager, obtained once when the listener
	 * is created.
	 */
	private DominoPreferenceManager dpm = DominoPreferenceManager.getInstance();
	
	// Attr Keys
	private static final String LEGACY_KEY = "com.ibm.designer.domino.Legacy_View_State_Preferences";
	/**
	 * Preference keys under which each map is stored as HashMap.toString text and later parsed
	 * back by getStateValuesFromWorkspace.
	 */
	private static final String XSP_KEY = "com.ibm.designer.domino.Xsp_View_State_Preferences";
	
	// attrs
	private HashMap<String, String> legacyStateViewMap = new HashMap<String, String>();
	/**
	 * Maps a view id to its part state as a decimal string; filled when the active editor is not a
	 * NotesEditorPart.
	 */
	private HashMap<String, String> xspStateViewMap = new HashMap<String, String>();
	/**
	 * Loaded from "domino.prefs.legacy.views.state.indicators"; it gates recording into the legacy
	 * map and syncing per-view preferences after saving.
	 */
	private boolean saveActiveState = false;
	/**
	 * Loaded from "domino.prefs.keys.view.min.max.switch"; while false, preShutdown records and
	 * saves nothing.
	 */
	private boolean alterViews = false;
	
	// base views
	private static final String[] viewIds = new String[] {
		"org.eclipse.ui.views.ContentOutline",
		"org.eclipse.gef.ui.palette_view",
		"org.eclipse.ui.views.PropertySheet",
		"com.ibm.designer.domino.xsp.editor.EventsView",
		"org.eclipse.ui.views.ProblemView",
		"com.ibm.designer.domino.dataview.views.designerdataview"
	};
	
	public void postShutdown(IWorkbench workbench) { }
	
	/**
	 * Always returns true, so shutdown is never vetoed; the forced flag is ignored.
	 */
	public boolean preShutdown(IWorkbench workbench, boolean forced) {	
		
			// Preferences are read before the stored tables: seeding may put "0" for a tracked
			// view, and a saved value for the same id then overwrites it.
			getUserPreferencesFromWorkspace();
			getStateValuesFromWorkspace();

			if(alterViews){
				IWorkbenchPage page = workbench.getActiveWorkbenchWindow().getActivePage();
				IViewReference[] viewRefs = page.getViewReferences();
				// Read once, so a single editor type decides the target map for every view.
				IEditorPart editorPart = page.getActiveEditor();
				
				for (int i = 0; i < viewRefs.length; i++) {
					IViewReference ref = viewRefs[i];
					String refId = ref.getId().toString();
					// only views from the tracked set are recorded
					if(isInStateSet(refId)){
						// legacy editors record into the legacy map, all others into the xsp map
						if(editorPart instanceof NotesEditorPart){
							// With the switch off, the legacy map keeps only its seeded and loaded
							// values.
							if(saveActiveState){
								if(isInStateSet(refId))
									 legacyStateViewMap.put(refId, page.getPartState(ref) + ""); // Replace current state in map
							} 
						}else{
							if(isInStateSet(refId))
								xspStateViewMap.put(refId, page.getPartState(ref) + "");
						}
					}
				}
				saveValuesToWorkspace(); // save the local variables to the dpm
				return true;
			}
		
		return true;
	}

	private IViewReference getViewReference(String id) {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		return page.findViewReference(id);
	}


	private void setPartState(IViewReference viewRef, int state){	
		 PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().setPartState(viewRef, state);
	}
	
	private void setPartState(String viewName, int state){	 
		 PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().setPartState(getViewReference(viewName), state);
	}
	
	/**
	 * Returns the stored state, or -1 when the id is absent or its text is not an integer; for
	 * example "1" gives 1 and "x" gives -1.
	 */
	private int getLegacyState(String partId){
		String value = legacyStateViewMap.get(partId);
		if(value!=null){
			try{
				return Integer.parseInt(value);
			}catch(Exception e){
				return -1;
			}
		}else
			return -1;
	}
	
	private int getXspState(String partId){
		String value = xspStateViewMap.get(partId);
		if(value!=null){
			try{
				return Integer.parseInt(value);
			}catch(Exception e){
				return -1;
			}
		}else
			return -1;
	}
	
	/**
	 * Writes text such as "{org.eclipse.ui.views.ProblemView=1}", the exact format
	 * getStateValuesFromWorkspace parses.
	 */
	private void saveValuesToWorkspace(){
		this.dpm.setValue(XSP_KEY, xspStateViewMap.toString());
		this.dpm.setValue(LEGACY_KEY, legacyStateViewMap.toString());
		
		if(saveActiveState)
			this.updateUserPreferences();
	}
	
	private void getStateValuesFromWorkspace(){
		String xspTable = dpm.getValue(XSP_KEY, false);
		String legacyTable = dpm.getValue(LEGACY_KEY, false);
		// Each table must be longer than "{}"; if either one is empty, neither is loaded.
		if(xspTable.length()>2 && legacyTable.length()>2){
			xspTable = xspTable.substring(xspTable.indexOf("{")+1, xspTable.lastIndexOf("}"));
			legacyTable = legacyTable.substring(legacyTable.indexOf("{")+1, legacyTable.lastIndexOf("}"));
			// Splitting on ", " and then on "=" mirrors HashMap.toString; "a=1" gives the key "a"
			// and the value "1", and any other shape is skipped.
			String[] xspRows = xspTable.split(", ");
			String[] legacyRows = legacyTable.split(", ");
							
			for (int i = 0; i < xspRows.length; i++) {
				String[] evt = xspRows[i].split("=");
				if(evt.length==2)
					xspStateViewMap.put(evt[0], evt[1]); //(Key,Value)
					
			}
			for (int i = 0; i < legacyRows.length; i++) {
				String[] evt = legacyRows[i].split("=");
				if(evt.length==2)
					legacyStateViewMap.put(evt[0], evt[1]); //(Key,Value)
			}
		}
	}

	/**
	 * For each tracked view whose per-view preference is "true", seeds "0", the value of
	 * IWorkbenchPage.STATE_MINIMIZED, into the legacy map. With the switch off it always
	 * overwrites; with the switch on it seeds only when getLegacyState returns -1. A false
	 * preference leaves the map untouched.
	 */
	private void getUserPreferencesFromWorkspace() {
		saveActiveState = Boolean.parseBoolean(dpm.getValue("domino.prefs.legacy.views.state.indicators", false));
		alterViews = Boolean.parseBoolean(dpm.getValue("domino.prefs.keys.view.min.max.switch", false));
		for (int i = 0; i < viewIds.length; i++) {
			String value = dpm.getValue(dpm.getSimpleActionPrefKey(viewIds[i]), false);
			boolean	showPart =	Boolean.parseBoolean(value);
			if(showPart && !saveActiveState){ 
				//user wants additional views and dynamic views are not checked
				legacyStateViewMap.put(viewIds[i], "0");
			}else if(showPart && saveActiveState){
				//user wants additional views and dynamic views are checked
				if(getLegacyState(viewIds[i])==-1)
					legacyStateViewMap.put(viewIds[i], "0");
			}else if(!showPart && !saveActiveState){
				//user doesn't wants and no dynamic views
			}else if(!showPart){
				// doesn't want them
			}
		}
	}
	
	/**
	 * Writes only when the key is one of the tracked view ids, and raises
	 * EVENT_LEGACY_VIEW_STATE_CHANGED.
	 */
	private void updateUserPreference(String key, String value){
		for (int i = 0; i < viewIds.length; i++) {
			if(viewIds[i].equals(key))
			dpm.setValue(dpm.getSimpleActionPrefKey(key), value, true, IDominoPreferenceEventConstants.EVENT_LEGACY_VIEW_STATE_CHANGED, null);
		}
	}
	
	/**
	 * A missing value counts as false.
	 */
	private boolean getUserPreferenceFromWorkspace(String key){
		String value = dpm.getValue(dpm.getSimpleActionPrefKey(key), false);
		if(value!= null && value!="")
			return Boolean.parseBoolean(value);
		else return false;
	}
	
	/**
	 * A minimized legacy state sets the view's preference to "true", and any other state,
	 * including -1, sets it to "false". A write happens only when the stored preference differs.
	 */
	private void updateUserPreferences(){
		for (Object key : legacyStateViewMap.keySet()){
			String id = key.toString();
			int partStateLegacy = getLegacyState(id);
			boolean inPreferences = getUserPreferenceFromWorkspace(id);
			if(partStateLegacy == IWorkbenchPage.STATE_MINIMIZED){
				if(!inPreferences){
					updateUserPreference(id, "true");
				}
			}else{
				if(inPreferences){
					updateUserPreference(id, "false");
				}
			}
		}		
	}
	
	/**
	 * True only when the active page has an open perspective and the key equals one of the six
	 * tracked ids.
	 */
	private boolean isInStateSet(String key){
		// get active workbench
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchPage page = workbench.getActiveWorkbenchWindow().getActivePage();

		// only when a perspective is open
		if(page.getPerspective()!= null){
			// check whether the id is one of the tracked views
			for (int i = 0; i < viewIds.length; i++) {
				if(key.equals(this.viewIds[i]))	return true;
			}
			return false;
		}else{
			return false;
		}
	}
	
}
