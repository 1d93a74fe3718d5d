// Stand-in for the client host's native dialog tracking: whether a host dialog is open.
package com.ibm.workplace.noteswc.dialog;

import java.util.concurrent.atomic.AtomicInteger;

public class NotesDialogHandler {
    private static final AtomicInteger openDialogs = new AtomicInteger();

    public static boolean isDialogUp() {
        return openDialogs.get() > 0;
    }

    public static void dialogOpened() {
        openDialogs.incrementAndGet();
    }

    public static void dialogClosed() {
        openDialogs.decrementAndGet();
    }
}
