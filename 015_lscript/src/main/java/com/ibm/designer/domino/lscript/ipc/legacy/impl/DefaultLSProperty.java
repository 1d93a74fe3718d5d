package com.ibm.designer.domino.lscript.ipc.legacy.impl;

import com.ibm.designer.domino.lscript.ScriptEditorPlugin;
import com.ibm.designer.domino.lscript.ipc.legacy.ILSProperty;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * LotusScriptProperty implementation.
 */
public class DefaultLSProperty implements ILSProperty {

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
	public DefaultLSProperty(String name, String pasteName) {
		// Names are camel-cased, so null or empty becomes "". Method arguments built by
		// DefaultLSMethod pass the argument type as the paste name.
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
	 *            - flags for the property
	 */
	public DefaultLSProperty(String name, String pasteName, Object flags) {
		this(name, pasteName);
		// The shared parser stores only null or a Long, so the cast in isHidden holds. A
		// non-numeric string throws NumberFormatException.
		_flags = DefaultLSMethod.parseFlags(flags);
	}

	/**
	 * Returns the displayed name of the property
	 * 
	 * @return property name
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
	 * Gets the image descriptor for the LotusScript property
	 * 
	 * @return image descriptor
	 */
	public ImageDescriptor getImageDescriptor() {
		return ScriptEditorPlugin.getImageDescriptor("icons/field_public_obj.gif"); //$NON-NLS-1$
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
	 * 
	 * @return true if the property is hidden
	 */
	public boolean isHidden() {
		// assume not hidden if flags not specified
		boolean flagsSpecified = (getFlags() != null);
		long flags = flagsSpecified ? ((Long) getFlags()).longValue() : 0;
		// Properties use bit 0x100 as the hidden bit, while methods and events use 0x4000. Missing
		// flags mean visible.
		return flagsSpecified ? ((flags & 0x100L) > 0) : false;
	}
}
