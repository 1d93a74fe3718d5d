// Stand-in for the server host's bootstrap utility: thrown for a servlet function the adapter does not offer.
package com.ibm.designer.runtime.domino.bootstrap.util;

public class FunctionNotAvailable extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public FunctionNotAvailable() {
        super("Function not available"); //$NON-NLS-1$
    }
}
