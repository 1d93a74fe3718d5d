// Stand-in for the maker's data-binding library: accepts "true" and "false" (any case).
package com.ibm.commons.iloader.node.validators;

import com.ibm.commons.iloader.node.validators.support.Message;
import com.ibm.commons.iloader.node.validators.support.Messages;

public class BooleanValidator implements IValidator {

    public static final BooleanValidator instance = new BooleanValidator();

    /** The text is the beginning of "true" or "false". */
    public boolean isBeingValid(String value) {
        if (value == null) {
            return true;
        }
        String v = value.toLowerCase();
        return "true".startsWith(v) || "false".startsWith(v); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public boolean isValid(String value, Messages messages) {
        if (value == null || value.length() == 0 || "true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value)) { //$NON-NLS-1$ //$NON-NLS-2$
            return true;
        }
        messages.add(new Message(Message.ERROR, "'" + value + "' is neither true nor false")); //$NON-NLS-1$ //$NON-NLS-2$
        return false;
    }
}
