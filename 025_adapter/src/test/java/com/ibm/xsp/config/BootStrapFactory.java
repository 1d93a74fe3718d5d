// Stand-in for the XPages runtime's JSF configuration bootstrap (test): records the preload call.
package com.ibm.xsp.config;

public class BootStrapFactory {

    public static volatile boolean filesPreloaded;

    public static BootStrapFactory createBootStrap() {
        return new BootStrapFactory();
    }

    public void preloadFiles() {
        filesPreloaded = true;
    }
}
