/*
 * Validates a URL field with three independent checks and adds one message per failed check. An
 * empty value is rejected unless the constructor allowed it, a non-empty value must parse as a
 * java.net.URL, and no space character may appear.
 */
package com.ibm.designer.domino.iwidgets.editor;

import com.ibm.commons.iloader.node.validators.IValidator;
import com.ibm.commons.iloader.node.validators.UriValidator;
import com.ibm.commons.iloader.node.validators.support.Message;
import com.ibm.commons.iloader.node.validators.support.Messages;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.iwidgets.ResourceHandler;

import java.net.MalformedURLException;
import java.net.URL;

/*package*/ class URLValidator implements IValidator{

	public final static UriValidator instance = new UriValidator();

	private boolean _isEmptyValid = false;

	public URLValidator() {
	}

	public URLValidator(boolean isEmptyValid) {
		_isEmptyValid = isEmptyValid;
	}


	/**
	 * Accepts any text while it is being typed; rejection happens only in isValid.
	 */
	public boolean isBeingValid(String text) {
		return true;
	}

	public boolean isValid(String value, Messages messages) {
		boolean ok = true;
		if( !_isEmptyValid && StringUtil.isEmpty(value) ) {
			messages.add( new Message(2, ResourceHandler.getString("WidgetBasicsPanel.TheURLcannotbeempty" )));// $NON-NLS-1$
			ok = false;
		}
		if(!StringUtil.isEmpty(value) && !isUrLValid(value)) {
			messages.add( 2, ResourceHandler.getString("UriValidator.InvalidURI" ));// $NON-NLS-1$
			ok = false;
		}
		// A null value becomes an empty array, so the loop is skipped. The loop breaks at the
		// first space, so one message is added however many spaces there are.
		char[] chars = value == null ? new char[0] : value.toCharArray();
		for( char ch : chars ) {
			if( Character.isSpaceChar(ch)) {
				messages.add( new Message(2, ResourceHandler.getString("WidgetBasicsPanel.AURLcannotcontainspaces" )));// $NON-NLS-1$
				ok = false;
				break;
			}
		}
		return ok;
	}

	private boolean isUrLValid(String url) {
		try {
			new URL(url);
		} catch (MalformedURLException e) {
			return false;
		}
		return true;
	}
}
