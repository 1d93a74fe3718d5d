// Stand-in for the maker's data-binding library: accepts numbers (Java double syntax) within optional bounds.
package com.ibm.commons.iloader.node.validators;

import com.ibm.commons.iloader.node.validators.support.Message;
import com.ibm.commons.iloader.node.validators.support.Messages;

public class DoubleValidator implements IValidator {

    private final Double min;
    private final Double max;

    public DoubleValidator() {
        this(null, null);
    }

    /** A null bound is not checked. */
    public DoubleValidator(Double min, Double max) {
        this.min = min;
        this.max = max;
    }

    /** The text is a number, or the beginning of one ("-", "1.", "2e"). */
    public boolean isBeingValid(String value) {
        if (value == null || value.length() == 0) {
            return true;
        }
        return parses(value) || parses(value + "0"); //$NON-NLS-1$
    }

    private static boolean parses(String s) {
        try {
            Double.parseDouble(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public boolean isValid(String value, Messages messages) {
        String v = value == null ? "" : value.trim(); //$NON-NLS-1$
        if (v.length() == 0) {
            return true;
        }
        double d;
        try {
            d = Double.parseDouble(v);
        } catch (NumberFormatException e) {
            messages.add(new Message(Message.ERROR, "'" + value + "' is not a number")); //$NON-NLS-1$ //$NON-NLS-2$
            return false;
        }
        if ((min != null && d < min.doubleValue()) || (max != null && d > max.doubleValue())) {
            messages.add(new Message(Message.ERROR, "The value must be between " + (min != null ? min : "") + " and " + (max != null ? max : ""))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            return false;
        }
        return true;
    }
}
