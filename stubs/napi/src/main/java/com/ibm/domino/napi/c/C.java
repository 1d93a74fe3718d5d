// Stand-in for the native API's C type sizes.
package com.ibm.domino.napi.c;

public class C {
    /** A note id is a 32-bit value. */
    public static final int sizeOfNOTEID = 4;
}
