// Stand-in for the maker's script engine: the outcome of parsing a script, the errors found in it.
package com.ibm.jscript;

import java.util.ArrayList;
import java.util.List;

public class ParserResult {

    private final List<ScriptError> errors = new ArrayList<ScriptError>();

    public void addError(ScriptError error) {
        errors.add(error);
    }

    public int getErrorCount() {
        return errors.size();
    }

    public ScriptError getError(int index) {
        return errors.get(index);
    }
}
