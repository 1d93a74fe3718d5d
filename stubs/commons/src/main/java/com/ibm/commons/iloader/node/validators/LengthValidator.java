// Stand-in for the maker's data-binding library: accepts text whose length lies between a minimum and a maximum.
package com.ibm.commons.iloader.node.validators;

import com.ibm.commons.iloader.node.validators.support.Message;
import com.ibm.commons.iloader.node.validators.support.Messages;

public class LengthValidator implements IValidator {
    private final int min;
    private final int max;

    public LengthValidator(int min, int max) {
        this.min = min;
        this.max = max;
    }

    /** Typing stops at the maximum length. */
    public boolean isBeingValid(String value) {
        return value == null || value.length() <= max;
    }

    public boolean isValid(String value, Messages messages) {
        int l = value == null ? 0 : value.length();
        if (l < min || l > max) {
            messages.add(new Message(Message.ERROR, "The text must have between " + min + " and " + max + " characters")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            return false;
        }
        return true;
    }
}
