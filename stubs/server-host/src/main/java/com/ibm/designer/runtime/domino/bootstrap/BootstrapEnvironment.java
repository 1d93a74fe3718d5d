// Stand-in for the server host's bootstrap environment (the HTTP task's Java side hands it to the adapter).
package com.ibm.designer.runtime.domino.bootstrap;

/**
 * The environment the server host sets up before the adapter runs: directories, the class loader
 * of the runtime libraries and the request handler it hands each request to.
 */
public abstract class BootstrapEnvironment {

    private static BootstrapEnvironment instance;

    public static BootstrapEnvironment getInstance() {
        return instance;
    }

    protected static void setInstance(BootstrapEnvironment env) {
        instance = env;
    }

    public abstract String getNotesProgramDir();

    public abstract String getNotesDataDir();

    public abstract boolean isOnServer();

    public abstract ClassLoader getLibClassLoader();

    public abstract LCDRequestHandler getLCDRequestHandler();
}
