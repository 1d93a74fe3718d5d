package com.ibm.designer.domino.lscript.ipc.legacy.impl;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.lscript.ResourceHandler;
import com.ibm.designer.domino.lscript.ScriptEditorPlugin;
import com.ibm.designer.domino.lscript.ipc.legacy.ILSMethod;
import com.ibm.designer.domino.lscript.ipc.legacy.ILSProperty;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * A method entry whose name, argument list and return type are parsed lazily from the displayed
 * text on first access.
 */
public class DefaultLSMethod implements ILSMethod {

	private List<ILSProperty> _arguments = new ArrayList<ILSProperty>();
	private boolean _isParsed = false;
	private String _name = ""; //$NON-NLS-1$
	private String _pasteName = null;
	private String _returnType = null;
	private String _userFriendlyText = null;
	private Object _flags = null;

	public DefaultLSMethod(String userFriendlyText, String pasteName) {
		_userFriendlyText = LSUtil.toCamelCase(userFriendlyText);
		_pasteName = LSUtil.toCamelCase(pasteName);
		// Until parse runs, the method name is the camel-cased paste name. Parse replaces it only
		// when the displayed text contains "(".
		_name = _pasteName;
	}

	/**
	 * Constructor
	 * 
	 * @param userFriendlyText
	 *            - displayed text
	 * @param pasteName
	 *            - text to paste into the editor
	 * @param flags
	 *            - flags for methods
	 */
	public DefaultLSMethod(String userFriendlyText, String pasteName, Object flags) {
		this(userFriendlyText, pasteName);
		_flags = parseFlags(flags);
	}

	/**
	 * Parses flags
	 * 
	 * @param flags
	 * @return flags
	 */
	static public Object parseFlags(Object flags) {
		// The result is always null or a Long. A String is read as a decimal number by
		// Long.parseLong, which throws NumberFormatException for an empty or non-numeric string.
		// An Integer is widened, and any other type yields null.
		Object parsed = null;
		if (flags == null) {
			parsed = null;
		} else if (flags instanceof String) {
			parsed = Long.parseLong((String) flags);
		} else if (flags instanceof Long || flags instanceof Integer) {
			parsed = Long.valueOf(((Number) flags).longValue());
		} else {
			parsed = null;
		}
		return parsed;
	}

	/**
	 * Returns the list of the method arguments
	 * 
	 * @return list of ILSProperty for method arguments
	 */
	public List<ILSProperty> getArguments() {
		parse();
		return _arguments;
	}

	/**
	 * Gets the image descriptor for the LotusScript function
	 * 
	 * @return image descriptor
	 */
	public ImageDescriptor getImageDescriptor() {
		return ScriptEditorPlugin.getImageDescriptor("icons/function.png"); //$NON-NLS-1$
	}

	/**
	 * Returns the method name parsed from the displayed text
	 * 
	 * @return method name
	 */
	public String getMethodName() {
		parse();
		return _name;
	}

	/**
	 * Returns the displayed name of the method
	 * 
	 * @return displayed text
	 */
	public String getName() {
		return _userFriendlyText;
	}

	/**
	 * Returns the name to paste into the editor
	 * 
	 * @return paste name
	 */
	public String getPasteName() {
		parse();
		return _pasteName;
	}

	/**
	 * Returns the method's return type
	 * 
	 * @return return type or null if no return value
	 */
	public String getReturnType() {
		parse();
		return _returnType;
	}

	/**
	 * Parses the name to get function name, return type, and
	 * parameters
	 * 
	 * <br/>
	 * Example for VarTag: <br/>
	 * <br/>
	 * 
	 * <b>PasteName:</b>VarTag(tagName As String)<br/>
	 * <b>FullName:</b>VarTag(tagName As String, sourceDocument As Long) As
	 * String<br/>
	 * <br/>
	 * 
	 * _name = "VarTag" <br/>
	 * _arguments = {tagName: String, sourceDocument: Long}<br/>
	 * _returnType = "String"<br/>
	 * 
	 * Example for ClearValues: <br/>
	 * <br/>
	 * 
	 * <b>PasteName:</b>ClearValues( )<br/>
	 * <b>FullName:</b>ClearValues( ) As ON ACCESS<br/>
	 * <br/>
	 * 
	 * _name = "ClearValues" <br/>
	 * _arguments = {}<br/>
	 */
	private void parse() {
		if (_isParsed) {
			return;
		}

		// This is set before parsing, so the early returns also count as parsed. Parse runs at
		// most once, and repeated getter calls never append the arguments twice.
		_isParsed = true;

		String fullName = _userFriendlyText;

		if (StringUtil.isNotEmpty(fullName)) {
			int startIndex = StringUtil.indexOfIgnoreCase(fullName, "("); //$NON-NLS-1$
			if (startIndex == -1) {
				return;
			}

			// store function name
			_name = StringUtil.trim(fullName.substring(0, startIndex));

			// The remaining text starts after "(", so the ")" index found next is relative to it.
			fullName = fullName.substring(startIndex + 1);

			startIndex = StringUtil.indexOfIgnoreCase(fullName, ")"); //$NON-NLS-1$
			if (startIndex == -1) {
				return;
			}

			// parse all parameters
			final String[] params = fullName.substring(0, startIndex).split(","); //$NON-NLS-1$
			if ((params != null) && (params.length > 0)) {
				for (int i = 0; i < params.length; i++) {
					String param = params[i];
					String paramName = ""; //$NON-NLS-1$
					String paramType = ""; //$NON-NLS-1$

					param = StringUtil.trim(param);

					if (StringUtil.isNotEmpty(param)) {
						int asIdx = StringUtil
								.indexOfIgnoreCase(param, ResourceHandler.getString("DefaultLSMethod.As")); //$NON-NLS-1$

						if (asIdx != -1) {
							// The name is everything before the keyword match, untrimmed. A
							// parameter without the keyword gets an empty name and an empty type.
							paramName = param.substring(0, asIdx);
							// The type starts four characters after the start of the keyword
							// match. The localized keyword, including any spacing it carries, must
							// therefore span exactly four characters.
							if (param.length() > (asIdx + 4)) {
								paramType = param.substring(asIdx + 4);
							}
						}

						// The parameter type is passed as the property's paste name.
						DefaultLSProperty property = new DefaultLSProperty(paramName, paramType);
						_arguments.add(property);
					}
				}
			}

			// Only the last space-separated word after ")" is kept. For example, ") As String"
			// gives "String", and ") As ON ACCESS" gives "ACCESS". With no space, lastSpace is -1
			// and the whole remainder is used. Trailing whitespace alone yields "" rather than
			// null.
			if (fullName.length() > (startIndex + 1)) {
				// parse return type
				String returnStr = fullName.substring(startIndex + 1);

				// find the last space, the return type should come after that
				int lastSpace = StringUtil.lastIndexOfIgnoreCase(returnStr, " "); //$NON-NLS-1$

				// trim off any whitespaces
				returnStr = StringUtil.trim(returnStr.substring(lastSpace + 1));

				_returnType = returnStr;
			}
		}
	}

	/**
	 * Gets the flags for the item
	 * 
	 * @return null if not specified, otherwise a Long object
	 */
	public Object getFlags() {
		return _flags;
	}

	/**
	 * 
	 * @return true if the method is hidden
	 */
	public boolean isHidden() {
		// assume not hidden if flags not specified
		boolean flagsSpecified = (getFlags() != null);
		long flags = flagsSpecified ? ((Long) getFlags()).longValue() : 0;
		return flagsSpecified ? ((flags & 0x4000L) > 0) : false;
	}
}
