/*
 * Gives code completion the global objects available to scripts, answering count, alias and type
 * queries by index into the objects added so far. Only IScriptData.PublishedObject entries produce
 * an alias, which is their name, and a type, which is their "jstype" property; all other entries
 * give null. Schema queries report no schemas, and the prototypes map is stored and returned as
 * given.
 */
package com.ibm.designer.domino.javascript.serverExtension;

import com.ibm.designer.domino.scripting.api.IScriptData;
import com.ibm.designer.domino.scripting.internal.jscript.IHelpCallBack;
import com.ibm.jscript.types.FBSType;

import java.util.Map;
import java.util.Vector;

/**
 * Passes a list of Java Objects to the FBCodeCompletion class.
 * The objects define the global objects available to the JavaScript engine.
 */

public class ServerGlobalObjectHelpCallback implements IHelpCallBack {

	/**
	 * Indices passed to the getters follow the order of addGlobalObject calls; an out-of-range
	 * index throws from Vector.get.
	 */
	private Vector _objects = new Vector();
	private Map _prototypes = null;

	public String getBasePath(int index) {
		Object glob = _objects.get(index);
		return null;
	}

	@Override
	public String getGlobalAlias(int index) {
		Object glob = _objects.get(index);
		if (glob instanceof IScriptData.PublishedObject) {
			return ((IScriptData.PublishedObject)glob).getName();
		}
		return null;
	}

	@Override
	public int getGlobalCount() {
		return _objects.size();
	}

	public String getGlobalHelpURL(int index) {
		Object glob = _objects.get(index);
		return null;
	}

	@Override
	public FBSType getGlobalObjectClass(int index) {
		Object glob = _objects.get(index);
		if (glob instanceof IScriptData.PublishedObject) {
			return (FBSType)((IScriptData.PublishedObject)glob).getProperty("jstype");
		}
		return null;
	}

	public String getSchemaAlias(int index) {
		Object glob = _objects.get(index);
		return null;
	}

	public int getSchemaCount() {
		return 0;
	}

	public String getSchemaDocumentAlias(int index) {
		Object glob = _objects.get(index);
		return null;
	}

	public void addGlobalObject(Object object) {
		_objects.add(object);
	}

	public void addGlobalPrototypes(Map prototypes) {
		// Each call replaces the earlier map rather than merging with it.
		this._prototypes = prototypes;
	}

	public Map getGlobalPrototypes() {
		return _prototypes;
	}


}
