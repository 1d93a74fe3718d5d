/*
 * Provides a JFace text document for script source, kept in a gap text store with a default line
 * tracker. It is seeded either from a scripting unit's text or from a plain string. Adapter
 * queries are forwarded to a UI controller that can be swapped or cleared later.
 */
package com.ibm.designer.domino.javascript.clientExtension;

import com.ibm.designer.domino.scripting.model.IScriptingUnit;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.text.AbstractDocument;
import org.eclipse.jface.text.DefaultLineTracker;
import org.eclipse.jface.text.GapTextStore;
import org.eclipse.swt.custom.StyleRange;

public class ScriptingUnitDocument extends AbstractDocument implements IAdaptable {
	private IScriptingUnit _unit;
	private IAdaptable uiController;

	
	public IScriptingUnit getScriptingUnit() {
		return _unit;
	}

	public ScriptingUnitDocument(IAdaptable uiController, IScriptingUnit unit) {
		this.uiController = uiController;
		this._unit = unit;
		
		String _contents =unit.getScriptText() ;

		// Store and tracker receive the same text before completeInitialization, so offset and
		// line queries agree from the start.
		this.setTextStore(new GapTextStore(50,230));
		this.getStore().set(_contents);

		this.setLineTracker(new DefaultLineTracker());
		this.getTracker().set(_contents);

		this.completeInitialization();

	}
	
	public ScriptingUnitDocument(IAdaptable uiController, String contents) {
		this.uiController = uiController;
		// Documents built from a string carry no scripting unit, so getScriptingUnit returns null
		// for them.
		this._unit = null;
		
		this.scriptContent = contents;

		this.setTextStore(new GapTextStore(50,230));
		this.getStore().set(contents);

		this.setLineTracker(new DefaultLineTracker());
		this.getTracker().set(contents);

		this.completeInitialization();		
	}

	public void setStyleRange(StyleRange range) {
	}

	public Object getAdapter(Class adapter) {
		// Without a controller, for example after it is cleared, every adapter query answers null.
		return uiController == null ? null : uiController.getAdapter(adapter);
	}

	public void setUiController(IAdaptable uiController) {
		this.uiController = uiController;
	}
	
	private String scriptContent = null;
	

}
