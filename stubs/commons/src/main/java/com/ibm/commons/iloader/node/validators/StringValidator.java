// Stand-in for the maker's data-binding library: accepts the text matching a regular expression (any text without one).
package com.ibm.commons.iloader.node.validators;

import com.ibm.commons.iloader.node.validators.support.Message;
import com.ibm.commons.iloader.node.validators.support.Messages;

import java.util.regex.Pattern;

public class StringValidator implements IValidator {

    /** Accepts any text. */
    public static final StringValidator instance = new StringValidator();

    private final Pattern pattern;

    public StringValidator() {
        this(null);
    }

    public StringValidator(String regex) {
        this.pattern = regex != null ? Pattern.compile(regex) : null;
    }

    public boolean isBeingValid(String value) {
        return pattern == null || value == null || pattern.matcher(value).matches();
    }

    public boolean isValid(String value, Messages messages) {
        if (!isBeingValid(value)) {
            messages.add(new Message(Message.ERROR, "'" + value + "' contains characters that are not allowed")); //$NON-NLS-1$ //$NON-NLS-2$
            return false;
        }
        return true;
    }
}
