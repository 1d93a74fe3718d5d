// Stand-in for the client host's native call bridge: records the class that handles menu calls from the native core.
package com.ibm.workplace.noteswc;

public class NotesNativeCalls {
    private static Class<?> menuHandler;

    public static void initEnv(Class<?> handler) {
        menuHandler = handler;
    }

    public static Class<?> getMenuHandler() {
        return menuHandler;
    }
}
