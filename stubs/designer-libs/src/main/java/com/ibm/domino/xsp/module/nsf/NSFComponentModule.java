// Stand-in for the maker's XPages runtime: the module of an NSF application; keeps when the designer last saved.
package com.ibm.domino.xsp.module.nsf;

public class NSFComponentModule {

    private static volatile long lastDesignerSave;

    /** Called when the designer saves a design element, so running modules know to reload. */
    public static void setLastDesignerSave(long time) {
        lastDesignerSave = time;
    }

    public static long getLastDesignerSave() {
        return lastDesignerSave;
    }
}
