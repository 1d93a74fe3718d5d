/*
 * Checks an email field for an @ sign and rejects a non-empty value without one, adding a
 * localized message.
 */
package com.ibm.designer.domino.iwidgets.editor;

import com.ibm.commons.iloader.node.validators.StringValidator;
import com.ibm.commons.iloader.node.validators.support.Messages;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.iwidgets.ResourceHandler;

class EmailValidator extends StringValidator{

	public EmailValidator() {
		super();
	}

	@Override
	public boolean isValid(String value, Messages messages) {
		// Empty or null input passes, so the field may be left blank; e.g. "a.b" fails, while "a@"
		// passes.
		if (!StringUtil.isEmpty(value) && (value.indexOf("@") == -1)) {
			messages.add(2, ResourceHandler
					.getString("WidgetBasicsPanel.EnteravalidEmailaddress")); //$NON-NLS-1$
			return false;
		}
		return true;
	}

}
