// Stand-in for the client host's client-window plug-in: the bundle activator that starts the host stand-in and registers its IPC dispatcher service.
package com.ibm.workplace.noteswc;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jdt.launching.LibraryLocation;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.url.URLConstants;
import org.osgi.service.url.URLStreamHandlerService;

import com.ibm.workplace.notes.ipc.IDispatcherService;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;

public class NoteswcPlugin implements BundleActivator {
    public static final String PLUGIN_ID = "com.ibm.workplace.noteswc";
    private static final Logger LOG = Logger.getLogger(PLUGIN_ID);

    private static NoteswcPlugin plugin;
    private static boolean notesInitialized;
    private static boolean designerInitialized;
    private ServiceRegistration<IDispatcherService> dispatcherRegistration;

    public static NoteswcPlugin getDefault() {
        return plugin;
    }

    public void start(BundleContext context) throws Exception {
        plugin = this;
        dispatcherRegistration = context.registerService(IDispatcherService.class, NotesDispatcherService.getInstance(), null);
        context.registerService(URLStreamHandlerService.class, new NotesUrlStreamHandler(),
                FrameworkUtil.asDictionary(Collections.singletonMap(URLConstants.URL_HANDLER_PROTOCOL, new String[] { "notes" }))); //$NON-NLS-1$
    }

    public void stop(BundleContext context) throws Exception {
        if (dispatcherRegistration != null) {
            dispatcherRegistration.unregister();
            dispatcherRegistration = null;
        }
        plugin = null;
    }

    /** The client data directory (setting designer.data.dir), where the databases live. */
    public static File getDataDirectory() {
        String dir = System.getProperty("designer.data.dir");
        if (dir == null || dir.length() == 0) {
            dir = System.getProperty("user.home") + File.separator + "designer-data";
        }
        return new File(dir).getAbsoluteFile();
    }

    /** The host checks its native core's version here; the stand-in has no native core to check. */
    public static void checkNotesVersion() {
    }

    public static boolean isCorrectNotesVersion() {
        return true;
    }

    /** Prepares the host's data directory. */
    public static synchronized void initializeNotes() {
        if (!notesInitialized) {
            File data = getDataDirectory();
            if (!data.isDirectory() && !data.mkdirs()) {
                LOG.warning("Cannot create the data directory " + data);
            }
            notesInitialized = true;
            addJavaApiToRuntime();
            LOG.info("Client host stand-in initialized, data directory " + data);
        }
    }

    /**
     * The host's Java runtime carries the host's Java API (lotus.domino, here in the NSF store's bundle):
     * it becomes a library of the default JRE, so the projects of Java agents and libraries compile against it.
     */
    private static void addJavaApiToRuntime() {
        IVMInstall vm = JavaRuntime.getDefaultVMInstall();
        Bundle store = FrameworkUtil.getBundle(lotus.domino.Session.class);
        File api;
        try {
            api = store == null ? null : FileLocator.getBundleFile(store);
        } catch (IOException e) {
            api = null;
        }
        if (vm == null || api == null) {
            LOG.warning("No default JRE or Java API library: Java agents will not compile");
            return;
        }
        // the libraries are kept with the workspace: one of another build of the program is replaced
        List<LibraryLocation> libs = new ArrayList<LibraryLocation>();
        for (LibraryLocation lib : JavaRuntime.getLibraryLocations(vm)) {
            if (lib.getSystemLibraryPath().toFile().equals(api)) {
                return;
            } else if (!lib.getSystemLibraryPath().lastSegment().equals(api.getName())) {
                libs.add(lib);
            }
        }
        libs.add(new LibraryLocation(new Path(api.getPath()), Path.EMPTY, Path.EMPTY));
        vm.setLibraryLocations(libs.toArray(new LibraryLocation[libs.size()]));
    }

    /** Initializes the host for the designer window; true when the host is ready. */
    public static synchronized boolean initializeDesigner() {
        initializeNotes();
        boolean first = !designerInitialized;
        designerInitialized = getDataDirectory().isDirectory();
        if (first && designerInitialized) {
            NotesDispatcherService.getInstance().designerStarted();
        }
        return designerInitialized;
    }

    public static boolean isDesignerInitialized() {
        return designerInitialized;
    }
}
