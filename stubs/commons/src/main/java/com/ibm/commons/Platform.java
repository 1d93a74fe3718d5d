// Stand-in for the maker's commons library: the platform services (error log).
package com.ibm.commons;

public class Platform {

    private static final Platform instance = new Platform();

    public static Platform getInstance() {
        return instance;
    }

    /** Writes the error with its stack trace to the error stream. */
    public void log(Throwable t) {
        t.printStackTrace();
    }
}
