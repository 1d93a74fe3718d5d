// Stand-in for the maker's scripting library: the site of an editor part embedded in a control; window, page and services come from the hosting part.
package com.ibm.commons.script.internal;

import com.ibm.commons.script.IHostWorkbenchPartProvider;
import com.ibm.commons.script.ScriptingEditorControl;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorActionBarContributor;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IKeyBindingService;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class EmbeddedEditorSite implements IEditorSite {

    private final IEditorPart part;
    private final ScriptingEditorControl control;
    private ISelectionProvider selectionProvider;

    public EmbeddedEditorSite(IEditorPart part, ScriptingEditorControl control) {
        this.part = part;
        this.control = control;
    }

    public void dispose() {
        selectionProvider = null;
    }

    /** The part that shows the control: the controller's host part, the controller itself, or the active editor. */
    public IWorkbenchPart getHostPart() {
        IAdaptable controller = control.getUiController();
        if (controller != null) {
            IHostWorkbenchPartProvider provider = controller.getAdapter(IHostWorkbenchPartProvider.class);
            if (provider != null && provider.getHostWorkbenchPart() != null && provider.getHostWorkbenchPart() != part) {
                return provider.getHostWorkbenchPart();
            }
            if (controller instanceof IWorkbenchPart && controller != part) {
                return (IWorkbenchPart) controller;
            }
        }
        IWorkbenchPage page = getActivePage();
        return page == null ? null : page.getActiveEditor();
    }

    private IWorkbenchPartSite getHostSite() {
        IWorkbenchPart host = getHostPart();
        return host == null ? null : host.getSite();
    }

    private static IWorkbenchPage getActivePage() {
        if (!PlatformUI.isWorkbenchRunning()) {
            return null;
        }
        IWorkbenchWindow w = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        return w == null ? null : w.getActivePage();
    }

    public IEditorActionBarContributor getActionBarContributor() {
        IWorkbenchPartSite hs = getHostSite();
        return hs instanceof IEditorSite ? ((IEditorSite) hs).getActionBarContributor() : null;
    }

    public IActionBars getActionBars() {
        IWorkbenchPartSite hs = getHostSite();
        if (hs instanceof IEditorSite) {
            return ((IEditorSite) hs).getActionBars();
        }
        IAdaptable controller = control.getUiController();
        return controller == null ? null : controller.getAdapter(IActionBars.class);
    }

    /**
     * None of the four registerContextMenu overloads registers the menu with the workbench, so
     * plug-ins cannot contribute items to it, unlike a workbench part's own site, which registers
     * the menu for contributions.
     */
    public void registerContextMenu(MenuManager menuManager, ISelectionProvider provider, boolean includeEditorInput) {
    }

    public void registerContextMenu(String menuId, MenuManager menuManager, ISelectionProvider provider, boolean includeEditorInput) {
    }

    public void registerContextMenu(String menuId, MenuManager menuManager, ISelectionProvider provider) {
    }

    public void registerContextMenu(MenuManager menuManager, ISelectionProvider provider) {
    }

    public String getId() {
        IWorkbenchPartSite hs = getHostSite();
        return hs == null ? "" : hs.getId(); //$NON-NLS-1$
    }

    public String getPluginId() {
        IWorkbenchPartSite hs = getHostSite();
        return hs == null ? "" : hs.getPluginId(); //$NON-NLS-1$
    }

    public String getRegisteredName() {
        IWorkbenchPartSite hs = getHostSite();
        return hs == null ? "" : hs.getRegisteredName(); //$NON-NLS-1$
    }

    @SuppressWarnings("deprecation")
    public IKeyBindingService getKeyBindingService() {
        IWorkbenchPartSite hs = getHostSite();
        return hs == null ? null : hs.getKeyBindingService();
    }

    public IWorkbenchPart getPart() {
        return part;
    }

    public IWorkbenchPage getPage() {
        IWorkbenchPartSite hs = getHostSite();
        return hs != null ? hs.getPage() : getActivePage();
    }

    public ISelectionProvider getSelectionProvider() {
        return selectionProvider;
    }

    public void setSelectionProvider(ISelectionProvider provider) {
        selectionProvider = provider;
    }

    public Shell getShell() {
        return control.isDisposed() ? null : control.getShell();
    }

    public IWorkbenchWindow getWorkbenchWindow() {
        IWorkbenchPage page = getPage();
        if (page != null) {
            return page.getWorkbenchWindow();
        }
        return PlatformUI.isWorkbenchRunning() ? PlatformUI.getWorkbench().getActiveWorkbenchWindow() : null;
    }

    @SuppressWarnings("unchecked")
    public <T> T getAdapter(Class<T> adapter) {
        if (adapter.isInstance(part)) {
            return (T) part;
        }
        return null;
    }

    public <T> T getService(Class<T> api) {
        IWorkbenchPartSite hs = getHostSite();
        if (hs != null) {
            return hs.getService(api);
        }
        IWorkbenchWindow w = getWorkbenchWindow();
        if (w != null) {
            return w.getService(api);
        }
        if (PlatformUI.isWorkbenchRunning()) {
            IWorkbench wb = PlatformUI.getWorkbench();
            return wb.getService(api);
        }
        return null;
    }

    public boolean hasService(Class<?> api) {
        return getService(api) != null;
    }
}
