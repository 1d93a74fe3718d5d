/*
 * Carries a preference change to listeners: an int event type, an optional sender, and a map of
 * extra properties such as old and new values.
 */
package com.ibm.designer.domino.preferences;

import java.util.HashMap;
import java.util.Map;

public class DominoPreferenceChangeEvent {
	protected int type;

	protected Map properties = new HashMap();
	
	private Object sender; 
	
	/**
	 * Leaves the sender null.
	 */
	@Deprecated
	public DominoPreferenceChangeEvent(int type){
		this(type,null);
	}

	public DominoPreferenceChangeEvent(int type, Object sender) {
		this.type = type;
		this.sender=sender; 
	}
	
	public Object getSender(){
		return sender; 
	}

	public int getType() {
		return type;
	}

	public Map getProperties() {
		return properties;
	}

	public Object getProperty(Object name) {
		return properties.get(name);
	}

	public void addProperty(Object name, Object value) {
		properties.put(name, value); 
	}
}
