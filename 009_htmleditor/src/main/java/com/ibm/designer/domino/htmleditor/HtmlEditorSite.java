/*
 * Provides an editor site for an HTML editor that is embedded in a form instead of being opened by
 * the workbench. Action bars, id, plugin id and services are borrowed from the active workbench
 * editor's site, while the part, the selection provider and the key binding wrapper belong to the
 * embedded editor. Registering the HTML source context menu creates popup menu extenders, and
 * dispose releases them.
 */
package com.ibm.designer.domino.htmleditor;

import com.ibm.commons.script.internal.KeyBindingServiceEmbedded;

import java.util.ArrayList;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorActionBarContributor;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IKeyBindingService;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.PartSite;
import org.eclipse.ui.internal.PopupMenuExtender;
import org.eclipse.wst.html.ui.internal.edit.ui.ActionContributorHTML;

public class HtmlEditorSite implements IEditorSite {

	/**
	 * Stays null until setSelectionProvider is called, and getSelectionProvider returns it
	 * unchanged.
	 */
	private ISelectionProvider _selectionProvider;
	
    /**
     * Raw list of PopupMenuExtender objects filled by PartSite.registerContextMenu. It is created
     * on the first matching registration and reset to null by dispose.
     */
    private ArrayList menuExtenders = null;
    /**
     * Cached after the first getKeyBindingService call, so later calls reuse the same wrapper.
     */
    private IKeyBindingService service = null;

    private IEditorPart editor;
    
    /**
     * Filled by getSite on the first call that finds an active editor, and kept for every later
     * call.
     */
    private IEditorSite _innerSite;
    
    public HtmlEditorSite(IEditorPart editor) {
		super();
		this.editor = editor;
	}

	public void dispose() {
		// Each extender is disposed and the list is cleared, so a second dispose does nothing and
		// a later registration starts a fresh list.
		if (menuExtenders != null) {
			for (int i=0; i < menuExtenders.size(); i++) {
				((PopupMenuExtender) menuExtenders.get(i)).dispose();
			}
			menuExtenders = null;
		}
	}

	public IEditorActionBarContributor getActionBarContributor() {
		// A new contributor is built on every call rather than cached.
		return new ActionContributorHTML();
	}

	public IActionBars getActionBars() {
		IEditorPart e = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		// When no editor is open there is no site to borrow from, so null is returned.
		if (e != null) {
			return e.getEditorSite().getActionBars();
		}
		return null;
	}

	/**
	 * Registrations without a menu id are ignored; only the id-based overload reaches the
	 * workbench.
	 */
	public void registerContextMenu(MenuManager menuManager,
			ISelectionProvider selectionProvider, boolean includeEditorInput) {
		
	}

	public void registerContextMenu(String menuId, MenuManager menuManager,
			ISelectionProvider selectionProvider, boolean includeEditorInput) {
        // Any other menu id is silently ignored.
        if (menuId.equals("org.eclipse.wst.html.core.htmlsource.source.EditorContext")) {  //$NON-NLS-1$
	        if (menuExtenders == null) {
	            menuExtenders = new ArrayList(1); 
	        }
	        System.out.println("HtmlEditorSite.registerContextMenu()");
	        IEclipseContext serviceLocator = PlatformUI.getWorkbench().getService(IEclipseContext.class);
	        // The active leaf of the workbench Eclipse context is the context that is currently
	        // focused, and the menu contributions are evaluated against it.
	        IEclipseContext context = serviceLocator.getActiveLeaf();
		     PartSite.registerContextMenu(menuId, menuManager, selectionProvider,
		            includeEditorInput, getPart(), context, menuExtenders);
		}

	}

	public String getId() {
		IEditorPart e = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		if (e != null) {
			return e.getEditorSite().getId();
		}
		// Falls back to an empty string when no editor is active.
		return "";  //$NON-NLS-1$
	}

	public IKeyBindingService getKeyBindingService() {
		if (service == null) {
			// Takes the key binding service of whichever part is active on the first call and
			// wraps it together with the embedded editor.
			IKeyBindingService ibs =PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart().getSite().getKeyBindingService();
			service = KeyBindingServiceEmbedded.get(editor, ibs);
		}
		return service;
	}

	public IWorkbenchPart getPart() {
		return editor;
	}

	public String getPluginId() {
		IEditorPart e = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		if (e != null) {
			return e.getEditorSite().getPluginId();
		}
		return "";  //$NON-NLS-1$
	}

	public String getRegisteredName() {
		return null;
	}

	public void registerContextMenu(MenuManager menuManager,
			ISelectionProvider selectionProvider) {
		
	}

	public void registerContextMenu(String menuId, MenuManager menuManager,
			ISelectionProvider selectionProvider) {
		// includeEditorInput defaults to true.
		registerContextMenu(menuId, menuManager, selectionProvider, true);
	}

    public IWorkbenchPage getPage() {
        if (getWorkbenchWindow() != null) {
            return getWorkbenchWindow().getActivePage();
        }
        return null;
    }
    
    public ISelectionProvider getSelectionProvider() {
        return _selectionProvider;
    }
    
    public Shell getShell() {
        return getWorkbenchWindow().getShell();
    }
    
    public IWorkbenchWindow getWorkbenchWindow() {
        // The window is looked up on every call, so the page and the shell follow whichever window
        // is active at that moment.
        return Activator.getDefault().getWorkbench().getActiveWorkbenchWindow();
    }

    public void setSelectionProvider(ISelectionProvider provider) {
        _selectionProvider = provider;
    }
    
	public Object getAdapter(Class adapterType) {
		return null;
	}

	// Lazily borrows the site of the active editor; services are delegated to it.
	private IEditorSite getSite() {
        // Returns null until the active page has an active editor; after that the first site found
        // is cached.
        if (_innerSite == null) {
            IWorkbenchPage page = getWorkbenchWindow().getActivePage();
            if (page != null) {
                IEditorPart editor = page.getActiveEditor();
                if (editor != null) {
                    _innerSite = editor.getEditorSite();
                }
            }
        }
        return _innerSite;
    }
	
	public Object getService(Class key) {
        IEditorSite site = getSite();
        if (site != null) {
            // Returns null when no site can be borrowed.
            return site.getService(key);
        }
        return null;
    }

	public boolean hasService(Class key) {
        IEditorSite site = getSite();
        if (site != null) {
            // Returns false when no site can be borrowed.
            return site.hasService(key);
        }
        return false;
	}
	
}
