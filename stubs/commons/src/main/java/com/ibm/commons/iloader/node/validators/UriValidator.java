// Stand-in for the maker's data-binding library: accepts text that is a URI reference (RFC 2396).
package com.ibm.commons.iloader.node.validators;

import com.ibm.commons.iloader.node.validators.support.Message;
import com.ibm.commons.iloader.node.validators.support.Messages;

import java.net.URI;
import java.net.URISyntaxException;

public class UriValidator implements IValidator {

    public static final UriValidator instance = new UriValidator();

    public boolean isBeingValid(String value) {
        return true;
    }

    public boolean isValid(String value, Messages messages) {
        if (value == null || value.length() == 0) {
            return true;
        }
        try {
            new URI(value);
            return true;
        } catch (URISyntaxException e) {
            messages.add(new Message(Message.ERROR, "'" + value + "' is not a valid URI")); //$NON-NLS-1$ //$NON-NLS-2$
            return false;
        }
    }
}
