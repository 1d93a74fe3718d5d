/*
 * Exposes an IScriptContent through the IScriptingUnit interface by reading and writing named
 * parts of that content: the engine id under "language", the script text under "text", and any
 * other key through getPart and setPart. Each accessor checks for a null content first, then
 * returns null or does nothing. The server-event and fixed-mode flags always read false, and their
 * setters ignore the value.
 */
package com.ibm.designer.domino.lscript.model;

import com.ibm.designer.domino.scripting.IScriptContent;
import com.ibm.designer.domino.scripting.model.IScriptingUnit;

public class LSScriptUnit implements IScriptingUnit {

	/**
	 * Nothing in this class reads this id, so getScriptEngineId reports whatever the content's
	 * "language" part holds.
	 */
	public static final String LS_SCRIPT_ID = "com.ibm.designer.domino.scripting.lsscript"; //$NON-NLS-1$

	private IScriptContent _content = null;

	public LSScriptUnit(IScriptContent content) {
		_content = content;
	}

	
	@Override
	public String getScriptEngineId() {
		if(_content != null) {
			return _content.getPart("language"); //$NON-NLS-1$
		}
		return null;
	}
		
	@Override
	public String getScriptText() {
		if(_content != null) {
			return _content.getPart("text"); //$NON-NLS-1$
		}		
		return null;
	}

	@Override
	public boolean isServerEvent() {
		return false;
	}

	@Override
	public void setScriptEngineId(String engineId) {
		if(_content != null) {
			_content.setPart("language", engineId); //$NON-NLS-1$
		}		
	}

	@Override
	public void setScriptText(String text) {
		if(_content != null) {
			 _content.setPart("text", text); //$NON-NLS-1$
		}		
	}

	@Override
	public void setServerEvent(boolean serverEvent) {
		//-----------------------------------------------
		// current we do nothing here.
		//-----------------------------------------------
	}

	@Override
	public String[] acceptedLanguages() {
		// Returns null rather than an empty array, so a caller must check for null before
		// iterating.
		return null;
	}

	@Override
	public String getExpression() {
		if(_content != null) {
			return _content.getExpression();
		}
		return null;
	}

	@Override
	public String getPart(String key) {
		if(_content != null) {
			return _content.getPart(key);
		}
		return null;
	}

	@Override
	public boolean isModeFixed() {
		return false;
	}

	@Override
	public void setModeFixed(boolean flag) {
		// not supported.
	}


	@Override
	public void setPart(String name, String value) {
		if(_content != null) {
			_content.setPart(name, value);
		}
	}
}
