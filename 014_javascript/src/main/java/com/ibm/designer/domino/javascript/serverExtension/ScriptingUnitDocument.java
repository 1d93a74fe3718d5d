package com.ibm.designer.domino.javascript.serverExtension;

import com.ibm.designer.domino.scripting.model.IScriptingUnit;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.text.AbstractDocument;
import org.eclipse.jface.text.DefaultLineTracker;
import org.eclipse.jface.text.GapTextStore;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.swt.custom.StyleRange;

/*
 * Helper class to create an IDocument for a script in an Event. This is required for managing the server sideScript documents in the
 * workspace independently from the editor window used to display them, as the editor window can be closed or the site can change. We
 * need to have a single document, registered by the design element UI, and retrieved by the editor window, based on the input.
 */

public class ScriptingUnitDocument extends AbstractDocument implements IAdaptable {

	private IScriptingUnit _unit;

	private IAdaptable uiController;

	// This will be available only for the SSJS editor
	private String scriptContent = null;

	private List<IDocumentListener> docListeners;

	public IScriptingUnit getScriptingUnit() {
		return _unit;
	}

	/**
	 * The unit's text is copied in once here. Later changes to the unit are not reflected, and
	 * unit must be non-null.
	 */
	public ScriptingUnitDocument(IAdaptable uiController, IScriptingUnit unit) {
		super();
		this.uiController = uiController;
		_unit = unit;
		String scriptText = unit.getScriptText();

		// The store and the line tracker must hold the same text before completeInitialization
		// runs.
		setTextStore(new GapTextStore(50, 230));
		getStore().set(scriptText);

		setLineTracker(new DefaultLineTracker());
		getTracker().set(scriptText);

		completeInitialization();
	}

	/**
	 * _unit stays null, so saving never writes this text back to a scripting unit.
	 */
	public ScriptingUnitDocument(IAdaptable uiController, String scriptContent) {
		super();
		this.uiController = uiController;
		_unit = null;
		this.scriptContent = scriptContent;

		setTextStore(new GapTextStore(50, 230));
		getStore().set(scriptContent);

		setLineTracker(new DefaultLineTracker());
		getTracker().set(scriptContent);

		completeInitialization();
	}

	/**
	 * Registers a style range for display in the document.
	 * 
	 * @param range
	 *            the style range to register
	 */
	public void setStyleRange(StyleRange range) {
	}

	/*
	 * AdapterFactories will adapt ScriptingUnitEditorInput to an IScriptingUnit, but we are creating the document to hold the content
	 * of the active editor for managed code, so we need to profer the same adapters implemented in the ScriptingUnitEditorInput
	 * created by the ui element registered.
	 * 
	 * 
	 */
	@Override
	public Object getAdapter(Class adapter) {
		// Adapters come only from the controller, so this returns null once the controller is
		// cleared.
		return uiController == null ? null : uiController.getAdapter(adapter);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.text.AbstractDocument#addDocumentListener(org.eclipse.jface.text.IDocumentListener)
	 */
	@Override
	public void addDocumentListener(IDocumentListener listener) {
		// Listeners are recorded so that setUiController(null) can detach them. A listener added
		// twice is recorded twice.
		if (docListeners == null) {
			docListeners = new ArrayList<IDocumentListener>();
		}
		docListeners.add(listener);
		super.addDocumentListener(listener);
	}

	public void setUiController(IAdaptable uiController) {
		this.uiController = uiController;
		
		// Clearing the controller detaches every listener added through addDocumentListener.
		// Setting a non-null controller leaves them attached.
		if (uiController == null) {
			if (docListeners != null && !docListeners.isEmpty()) {
				for (IDocumentListener listener : docListeners) {
					removeDocumentListener(listener);
				}
				docListeners.clear();
			}
		}
	}
}
