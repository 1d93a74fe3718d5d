// Stand-in for the maker's data-binding library: checks the text typed into a control.
package com.ibm.commons.iloader.node.validators;

import com.ibm.commons.iloader.node.validators.support.Messages;

public interface IValidator {
    /** Checked while typing: false when the partial text can't become valid. */
    boolean isBeingValid(String value);
    /** Checked on the final value; the reasons for refusing it go to messages. */
    boolean isValid(String value, Messages messages);
}
