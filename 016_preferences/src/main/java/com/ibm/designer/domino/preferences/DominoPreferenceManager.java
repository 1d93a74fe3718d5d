/*
 * Wraps the plugin's preference store as a singleton. Typed getters read current or default
 * strings. setValue writes a string only when it changes, and can build a
 * DominoPreferenceChangeEvent that is sent to registered listeners on the display thread after
 * saving. Comma-separated UDDI server lists and template beans live in the same store, and
 * template deletion and palette profile activation are also reported to listeners. Helper methods
 * build the dotted key names for palette, simple action, platform and navigator preferences.
 */
package com.ibm.designer.domino.preferences;

import com.ibm.commons.util.FastStringBuffer;
import com.ibm.commons.util.StringUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.swt.widgets.Display;

public class DominoPreferenceManager extends PreferenceManager implements
		IDominoPreferenceEventConstants, IDominoPreferenceKeyConstants {
	private IPreferenceStore store;
	
	/**
	 * Registered listeners. addPreferenceListener skips one already present, so each receives an
	 * event once.
	 */
	private Vector<IDominoPreferenceListener> listeners = new Vector<IDominoPreferenceListener>();

	
	/**
	 * Created eagerly when the class loads, which requires the Activator's default instance to
	 * exist by then.
	 */
	private static DominoPreferenceManager instance = new DominoPreferenceManager();

	public static DominoPreferenceManager getInstance() {
		return instance;
	}

	protected DominoPreferenceManager() {
		super();
		store = Activator.getDefault().getPreferenceStore();
	}

	public IPreferenceStore getPreferenceStore() {
		return store;
	}

	/**
	 * The flag picks the store's default string over the current one.
	 */
	public String getValue(String key, boolean defaultValue) {
		if (defaultValue)
			return store.getDefaultString(key);
		return store.getString(key);
	}

	/**
	 * Only "true", in any case, gives true; an empty or unset value gives false.
	 */
	public boolean getBooleanValue(String key, boolean defaultValue) {
		String ret = getValue(key, defaultValue);
		return StringUtil.equalsIgnoreCase(Boolean.TRUE.toString(), ret);
	}

	/**
	 * An empty value yields -1. Text that is not a number makes Long.valueOf throw
	 * NumberFormatException.
	 */
	public long getLongValue(String key, boolean defaultValue) {
		String val = getValue(key, defaultValue);
		if (StringUtil.isEmpty(val))
			return -1;
		return Long.valueOf(val);
	}

	public void setValue(String key, String value) {
		setValue(key, value, false, 0, null);
	}
	
	/**
	 * Compares against the current string first, so writing the same value saves nothing and sends
	 * no event. With notify set, the event's sender is the key and it carries OLD_VALUE and
	 * NEW_VALUE. Entries from properties are copied afterwards, so they replace those two if they
	 * use the same names.
	 */
	public void setValue(String key, String value, boolean notify,
			int eventType, Map properties) {
		String old = store.getString(key);

		if (!StringUtil.equals(old, value)) {
			if (notify) {
				DominoPreferenceChangeEvent event = new DominoPreferenceChangeEvent(
						eventType,key);
				event.addProperty(OLD_VALUE, old);
				event.addProperty(NEW_VALUE, value);
				if (properties != null) {
					for (Map.Entry<Object,Object> entry : (Set<Map.Entry<Object,Object>>) properties
							.entrySet()) {
						event.addProperty(entry.getKey(), entry.getValue());
					}
				}
				// Saving before notifying lets listeners read the new value from the store.
				save(key, value);
				notifyListeners(event);
			} else {
				save(key, value);
			}
		}
	}

	protected void save(String key, String value) {
		store.setValue(key, value);

	}

	
	/**
	 * syncExec runs the loop on the display thread and blocks the caller until every listener has
	 * returned.
	 */
	protected void notifyListeners(final DominoPreferenceChangeEvent event) {
		Runnable r = new Runnable() {
			public void run() {
				for (int i = 0; i < listeners.size(); i++) {
					IDominoPreferenceListener l = listeners
							.get(i);
					if (l != null) {
						l.preferenceChanged(event);
					} else {
						removePreferenceListener(l);
					}
				}
			}
		};
		Display.getDefault().syncExec(r);
	}

	public void addPreferenceListener(IDominoPreferenceListener arg0) {
		if (!listeners.contains(arg0))
			listeners.add(arg0);
	}
	
	public void removePreferenceListener(IDominoPreferenceListener arg0) {
		listeners.remove(arg0);
	}
	
	/**
	 * The url is appended only when no entry of the list equals it, ignoring case; an empty list
	 * becomes just the url, and a list stored with a trailing comma gets no second comma.
	 */
	public void addUDDIServer(String url) {
		
		String currentUddis = store.getString("domino.prefs.uddi.servers");
		// Wrapping both sides in commas matches whole entries only. With "a,bc" stored, adding "b"
		// searches ",a,bc," for ",b,", finds nothing and appends it.
		if(StringUtil.isNotEmpty(currentUddis) && ("," + currentUddis.toLowerCase() + ",").indexOf("," + url.toLowerCase() + ",") == -1) {
			currentUddis += (currentUddis.endsWith(",") ? "" : ",") + url;
		} else if(StringUtil.isEmpty(currentUddis)){
			currentUddis = url;
		}
		
		store.setValue("domino.prefs.uddi.servers", currentUddis);
	}
	
	public void removeUDDIServer(String uddiServer) {
		String currentUddis = store.getString("domino.prefs.uddi.servers");

		// The key is emptied first and then rebuilt below from the entries that do not match.
		store.setValue("domino.prefs.uddi.servers", "");
		if(StringUtil.isNotEmpty(currentUddis) && StringUtil.isNotEmpty(uddiServer)) {
			String uddiInd [] = currentUddis.split(",");
			if(uddiInd != null) {
				StringBuffer i = new StringBuffer();
				for(int x = 0; x < uddiInd.length; x++){
					if(!uddiInd[x].equalsIgnoreCase(uddiServer)){
						// Matching ignores case, and kept entries are separated by commas, e.g.
						// "a,b,c" minus "b" gives "a,c".
						if(i.length() > 0) {
							i.append(",");
						}
						i.append(uddiInd[x]);
					}
				}
				store.setValue("domino.prefs.uddi.servers", i.toString());
			}
		} else{
			return;
		}
	}
	
	/**
	 * Returns null rather than an empty array when nothing is stored.
	 */
	public String[] getUddiServers() {
		String currentUddis = store.getString("domino.prefs.uddi.servers");	
		if(StringUtil.isNotEmpty(currentUddis)) {
			String uddiInd [] = currentUddis.split(",");
			if(uddiInd != null && uddiInd.length > 0) {
				return uddiInd;
			}
		}
		return null;
	}
	
	
	/**
	 * Picks the template listeners should switch to: the one after the deleted template, or the
	 * one before it when it is last. For [A, B, C], deleting B gives C and deleting C gives B;
	 * deleting the only template gives null. The template is deleted and the event sent whenever
	 * the list is non-empty.
	 */
	public void deleteTemplate(TemplatePreferenceBean template) {
		List ret = getTemplates();
		if (ret != null && ret.size() >= 1) {
			PreferenceBean newTemplate = null;
			boolean found = false;					
			for(Iterator iter= ret.iterator();iter.hasNext() && !found;){
				PreferenceBean tmpl = (PreferenceBean) iter.next();
				if (StringUtil.equals(tmpl, template)) {					
					if(iter.hasNext()){
						newTemplate = (PreferenceBean)iter.next();
					}	
					found = true;
				}else {
					newTemplate = tmpl;
				}
			}
			template.delete();
			DominoPreferenceChangeEvent event = new DominoPreferenceChangeEvent(EVENT_TEMPLATED_CONTROL,template);
			event.addProperty(NEW_VALUE, newTemplate);
			notifyListeners(event);			
		}
	}
	
	public PreferenceBean addPreferenceBean(Class<? extends PreferenceBean> clazz) {
		return PreferenceBean.getPreferenceBean(store, clazz, null);
	}
	
	public PreferenceBean addPreferenceBean(Class<? extends PreferenceBean> clazz, String id) {
		return PreferenceBean.getPreferenceBean(store, clazz, id);
	}
	
		
	/**
	 * Fetches the bean stored under the path as its id and sets its name to that same path.
	 */
	public TemplatePreferenceBean addTemplate(String path) {
		TemplatePreferenceBean ret= (TemplatePreferenceBean) getPreferenceBean(TemplatePreferenceBean.class, path);
		ret.setName(path);
		return ret;
	}
	
	public void notifyNewTemplate(TemplatePreferenceBean templatePref){
		DominoPreferenceChangeEvent event=new DominoPreferenceChangeEvent(
				EVENT_TEMPLATED_CONTROL,templatePref);
		event.addProperty(NEW_VALUE, templatePref);
		notifyListeners(event);
	}
	
	/**
	 * The sender here is the EVENT_PALETTE_PROFILE constant boxed as an Integer, not a key.
	 */
	public void notifyActivatePaletteProfile(){
		notifyListeners( new DominoPreferenceChangeEvent(EVENT_PALETTE_CONTROL,
				Integer.valueOf(EVENT_PALETTE_PROFILE)));		
	}
	
	public String[] getPreferenceBeanIds(Class <? extends PreferenceBean> clazz){
		return PreferenceBean.getPreferenceBeanIds(store, clazz);
	}
	
	public List<PreferenceBean> getTemplates() {
		return getPrefenceBeans(TemplatePreferenceBean.class);
	}
	
	public List<PreferenceBean> getPrefenceBeans(Class <? extends PreferenceBean> clazz) {	
		return PreferenceBean.getPreferenceBeans(store, clazz);
	}
		
	public PreferenceBean getPreferenceBean(Class <? extends PreferenceBean> clazz, String id) {	
		return PreferenceBean.getPreferenceBean(store, clazz, id);
	}	
	
	/**
	 * For profile "p" and group "g" this gives "domino.prefs.palette.p.g"; the position key adds
	 * ".pos".
	 */
	public String getPalettePrefKey(String profile,String groupName) {
		FastStringBuffer sb= new FastStringBuffer();
		sb.append("domino.prefs.palette.");
		sb.append(profile);
		sb.append('.');
		sb.append(groupName);
		return sb.toString();
	}
	
	public String getPalettePositionPrefKey(String profile,String groupName) {
		FastStringBuffer sb= new FastStringBuffer();
		sb.append("domino.prefs.palette.");
		sb.append(profile);
		sb.append('.');
		sb.append(groupName);
		sb.append(".pos");
		return sb.toString();
	}
	
	public String getSimpleActionPrefKey(String groupName) {
		return new StringBuilder("domino.prefs.simple.actions.").append(groupName).toString();
	}
	
	/**
	 * Shares the simple-actions prefix, so an orientation equal to a group name yields the same
	 * key as getSimpleActionPrefKey.
	 */
	public String getAutoMinimizeKey(String orientation) {
		return new StringBuilder("domino.prefs.simple.actions.").append(orientation).toString();
	}
	
	public String getPlatformPrefKey(String component) {
		return new StringBuilder("domino.prefs.platforms.").append(component).toString();
	}
	
	/**
	 * Stores "true" or "false", which getBooleanValue reads back.
	 */
	public void setDefault(String key,boolean defaultValue){
		setDefault(key,Boolean.toString(defaultValue));
	}
	
	public void setDefault(String key,String defaultValue){
		store.setDefault(key, defaultValue);
	}	
	/**
	 * For filter "f" and perspective "p" the key is "domino.prefs.keys.navigator.f.p".
	 */
	public String getNavigatorPerspectiveFilterKey(String filterId, String perspective) {
		return "domino.prefs.keys.navigator." + filterId + "." + perspective;
	}

}
