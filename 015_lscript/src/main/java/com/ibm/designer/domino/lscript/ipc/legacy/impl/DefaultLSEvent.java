package com.ibm.designer.domino.lscript.ipc.legacy.impl;

import com.ibm.designer.domino.lscript.ScriptEditorPlugin;
import com.ibm.designer.domino.lscript.ipc.legacy.ILSEvent;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * LotusScriptEvent implementation.
 */
public class DefaultLSEvent implements ILSEvent {

	private String _name = null;
	private String _pasteName = null;
	private Object _flags = null;

	/**
	 * Constructor
	 * 
	 * @param name
	 *            - displayed name
	 * @param pasteName
	 *            - name to paste into the editor
	 */
	public DefaultLSEvent(String name, String pasteName) {
		// Names are camel-cased on construction, so getName and getPasteName return the converted
		// text, and a null or empty name becomes "".
		_name = LSUtil.toCamelCase(name);
		_pasteName = LSUtil.toCamelCase(pasteName);
	}

	/**
	 * Constructor
	 * 
	 * @param name
	 *            - displayed name
	 * @param pasteName
	 *            - name to paste into the editor
	 * @param flags
	 *            - flags for the event
	 */
	public DefaultLSEvent(String name, String pasteName, Object flags) {
		this(name, pasteName);
		// parseFlags leaves only null or a Long here, which the cast in isHidden relies on. A
		// non-numeric flags string throws NumberFormatException.
		_flags = DefaultLSMethod.parseFlags(flags);
	}

	/**
	 * Returns the displayed name of the event
	 * 
	 * @return event name
	 */
	public String getName() {
		return _name;
	}

	/**
	 * Returns the name to paste into the editor
	 * 
	 * @return paste name
	 */
	public String getPasteName() {
		return _pasteName;
	}

	/**
	 * Gets the image descriptor for the LotusScript event
	 * 
	 * @return image descriptor
	 */
	public ImageDescriptor getImageDescriptor() {
		return ScriptEditorPlugin.getImageDescriptor("icons/function.png"); //$NON-NLS-1$
	}

	/**
	 * Get the flags for the item
	 * 
	 * @return null if not specified, otherwise a Long object
	 */
	public Object getFlags() {
		return _flags;
	}

	/**
	 * Checks the hidden bit of the flags
	 * 
	 * @return true if the event is hidden
	 */
	public boolean isHidden() {
		// assume not hidden if flags not specified
		boolean flagsSpecified = (getFlags() != null);
		long flags = flagsSpecified ? ((Long) getFlags()).longValue() : 0;
		// Events use bit 0x4000 as the hidden bit. When no flags were given, the event counts as
		// visible.
		return flagsSpecified ? ((flags & 0x4000L) > 0) : false;
	}
}
