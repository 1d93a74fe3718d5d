// Stand-in for the client host's IPC plug-in: hands out the dispatcher service registered in the OSGi service registry.
package com.ibm.designer.domino.ipc;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

import com.ibm.workplace.notes.ipc.IDispatcherService;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;

public class IPCPlugin {
    private static final IPCPlugin instance = new IPCPlugin();

    public static IPCPlugin getDefault() {
        return instance;
    }

    public IDispatcherService getDispatcherService() {
        Bundle bundle = FrameworkUtil.getBundle(IPCPlugin.class);
        BundleContext ctx = bundle == null ? null : bundle.getBundleContext();
        if (ctx == null) {
            // not running in OSGi (or the bundle is not started): the dispatcher itself
            return NotesDispatcherService.getInstance();
        }
        ServiceReference<IDispatcherService> ref = ctx.getServiceReference(IDispatcherService.class);
        return ref == null ? null : ctx.getService(ref);
    }
}
