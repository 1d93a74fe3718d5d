// Stand-in for the maker's data-binding library: accepts XML names (element and attribute names).
package com.ibm.commons.iloader.node.validators;

import com.ibm.commons.iloader.node.validators.support.Message;
import com.ibm.commons.iloader.node.validators.support.Messages;
import com.ibm.commons.xml.XMLChar;

public class XmlNameValidator implements IValidator {

    public static final XmlNameValidator instance = new XmlNameValidator();

    /** Every beginning of an XML name is itself one, so typing may go on while the text is one (or empty). */
    public boolean isBeingValid(String value) {
        return value == null || value.length() == 0 || XMLChar.isValidName(value);
    }

    public boolean isValid(String value, Messages messages) {
        if (XMLChar.isValidName(value)) {
            return true;
        }
        messages.add(new Message(Message.ERROR, "'" + (value != null ? value : "") + "' is not a valid XML name")); //$NON-NLS-1$ //$NON-NLS-2$
        return false;
    }
}
