// Stand-in for the maker's data-binding library: accepts the text only when each of its validators does.
package com.ibm.commons.iloader.node.validators;

import com.ibm.commons.iloader.node.validators.support.Messages;

import java.util.ArrayList;
import java.util.List;

public class MultiValidator implements IValidator {
    private final List<IValidator> validators = new ArrayList<IValidator>();

    public MultiValidator() {
    }

    public void add(IValidator validator) {
        validators.add(validator);
    }

    public boolean isBeingValid(String value) {
        for (IValidator v : validators) {
            if (!v.isBeingValid(value)) {
                return false;
            }
        }
        return true;
    }

    /** Every validator is asked, so that all the reasons for refusing the text are collected. */
    public boolean isValid(String value, Messages messages) {
        boolean ok = true;
        for (IValidator v : validators) {
            if (!v.isValid(value, messages)) {
                ok = false;
            }
        }
        return ok;
    }
}
