// Stand-in for the maker's scripting library: the key binding service of an editor embedded in a control, nested in the host part's service.
package com.ibm.commons.script.internal;

import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IKeyBindingService;
import org.eclipse.ui.INestableKeyBindingService;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchSite;

public class KeyBindingServiceEmbedded implements INestableKeyBindingService {

    private static final Map<IWorkbenchPart, KeyBindingServiceEmbedded> SERVICES = new WeakHashMap<IWorkbenchPart, KeyBindingServiceEmbedded>();

    /** The service of the embedded part inside the host's service; one per embedded part. */
    public static synchronized IKeyBindingService get(IWorkbenchPart embeddedPart, IKeyBindingService hostService) {
        KeyBindingServiceEmbedded s = SERVICES.get(embeddedPart);
        if (s == null || s.host != hostService) {
            s = new KeyBindingServiceEmbedded(embeddedPart, hostService);
            SERVICES.put(embeddedPart, s);
        }
        return s;
    }

    private final IWorkbenchPart part;
    private final IKeyBindingService host;

    private KeyBindingServiceEmbedded(IWorkbenchPart part, IKeyBindingService host) {
        this.part = part;
        this.host = host;
    }

    // the embedded part's own actions go to the host's nested service for its site, active only while it is activated
    private IKeyBindingService own() {
        if (host instanceof INestableKeyBindingService && part.getSite() != null) {
            IKeyBindingService nested = ((INestableKeyBindingService) host).getKeyBindingService(part.getSite());
            if (nested != null) {
                return nested;
            }
        }
        return host;
    }

    public String[] getScopes() {
        return own().getScopes();
    }

    public void setScopes(String[] scopes) {
        own().setScopes(scopes);
    }

    public void registerAction(IAction action) {
        own().registerAction(action);
    }

    public void unregisterAction(IAction action) {
        own().unregisterAction(action);
    }

    public boolean activateKeyBindingService(IWorkbenchSite nestedSite) {
        return host instanceof INestableKeyBindingService && ((INestableKeyBindingService) host).activateKeyBindingService(nestedSite);
    }

    public IKeyBindingService getKeyBindingService(IWorkbenchSite nestedSite) {
        return host instanceof INestableKeyBindingService ? ((INestableKeyBindingService) host).getKeyBindingService(nestedSite) : null;
    }

    public boolean removeKeyBindingService(IWorkbenchSite nestedSite) {
        return host instanceof INestableKeyBindingService && ((INestableKeyBindingService) host).removeKeyBindingService(nestedSite);
    }
}
