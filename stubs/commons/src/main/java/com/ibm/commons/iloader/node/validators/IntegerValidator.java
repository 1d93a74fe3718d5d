// Stand-in for the maker's data-binding library: accepts whole numbers within optional bounds.
package com.ibm.commons.iloader.node.validators;

import com.ibm.commons.iloader.node.validators.support.Message;
import com.ibm.commons.iloader.node.validators.support.Messages;

public class IntegerValidator implements IValidator {

    /** Accepts whole numbers from 0 up. */
    public static final IntegerValidator positiveInstance = new IntegerValidator(Long.valueOf(0), null);

    private final Long min;
    private final Long max;

    public IntegerValidator() {
        this(null, null);
    }

    /** A null bound is not checked. */
    public IntegerValidator(Long min, Long max) {
        this.min = min;
        this.max = max;
    }

    public boolean isBeingValid(String value) {
        if (value == null) {
            return true;
        }
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (!(Character.isDigit(c) || (i == 0 && (c == '-' || c == '+')))) {
                return false;
            }
        }
        return true;
    }

    public boolean isValid(String value, Messages messages) {
        String v = value == null ? "" : value.trim();
        if (v.length() == 0) {
            return true;
        }
        long l;
        try {
            l = Long.parseLong(v);
        } catch (NumberFormatException e) {
            messages.add(new Message(Message.ERROR, "'" + value + "' is not a whole number"));
            return false;
        }
        if ((min != null && l < min.longValue()) || (max != null && l > max.longValue())) {
            messages.add(new Message(Message.ERROR, "The value must be between " + (min != null ? min : "") + " and " + (max != null ? max : "")));
            return false;
        }
        return true;
    }
}
