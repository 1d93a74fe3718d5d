/*
 * Shows a warning dialog, with a toggle, when a tracked view is hidden in a perspective accepted
 * by DesignerPerspectiveUtil. The part listener methods record the registered name and id of the
 * last view that was closed or deactivated. When the perspective then reports CHANGE_VIEW_HIDE,
 * showPrompt checks the preference and the id list, shows the dialog naming that view, and the
 * recorded info is cleared. beginInitialization attaches the listeners, perspectiveActivated adds
 * the part listener for pages that switch to a matching perspective, and preShutdown resets a
 * home-page preference and detaches the listeners.
 */
package com.ibm.designer.domino.rcp.listeners;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.utils.DesignerPerspectiveUtil;
import com.ibm.designer.domino.preferences.DominoPreferenceManager;
import com.ibm.designer.domino.rcp.ResourceHandler;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class DesignerViewCloseHandler implements IPartListener, IPerspectiveListener, IWorkbenchListener {
	

	
    /**
     * Name of the last view seen by partClosed or partDeactivated; it fills the {0} placeholder in
     * the dialog title and message.
     */
    private String _lastViewName;
    /**
     * Id of that view, checked against viewIds; it is null after a hide has been handled or when
     * no view has been recorded.
     */
    private String _lastViewId;
    private List<String> viewIds;
    
    /**
     * Preference that decides whether the prompt is shown; it is read with a default of false, so
     * nothing appears until it is set to true.
     */
    private static final String KEY_VIEW_PROMPT = "domino.prefs.show.dialog.view";
    
    public DesignerViewCloseHandler() {
    	initViewList();
    }
    
    public void beginInitialization(IWorkbenchWindow window) {
        listenForParts(window, true);
    }

    public void startCloseDown(IWorkbenchWindow window) {
        listenForParts(window, false);
    }
    
    /**
     * When listening, the loop attaches this object as part listener on the active page and as
     * perspective listener on the window, but only if an open perspective passes
     * isDesignerPerspective; it stops at the first match.
     */
    private void listenForParts(IWorkbenchWindow window, boolean listen) {
        if (listen) {
        	if (window == null)
        		return;
        	IPerspectiveDescriptor[] descriptors = window.getActivePage().getOpenPerspectives();
        	if (descriptors != null && descriptors.length != 0) {
	        	for (int i=0; i<descriptors.length; i++){
	        		String id = descriptors[i].getId();
	        		if (DesignerPerspectiveUtil.isDesignerPerspective(id)) {
				        window.getActivePage().addPartListener(this);
	        			window.addPerspectiveListener(this);
	        			break;
	        		}
	        	}
	        }
        } else {
        	if (window == null)
        		return;

        	// Removal detaches from the window first, then from the active page only if the window
        	// still has one.
        	window.removePerspectiveListener(this);
			if (window.getActivePage() != null)
				window.getActivePage().removePartListener(this);
        }
    }
    
    @Override
	public void partActivated(IWorkbenchPart part) {
    }
    @Override
	public void partBroughtToTop(IWorkbenchPart part) {
    }

    @Override
	public void partClosed(IWorkbenchPart part) {
		// Non-view parts such as editors are ignored, so the recorded info always describes a
		// view.
		if (!(part instanceof IViewPart)) {
			return;
		}
        savePartInfo((IViewPart) part);
    }
    
    @Override
	public void partDeactivated(IWorkbenchPart part) {
		if (!(part instanceof IViewPart)) {
			return;
		}
        // Closing and deactivation both overwrite the same fields, so the prompt names whichever
        // view was recorded last before the hide event.
        savePartInfo((IViewPart) part);
    }
    
    /**
     * A null part clears both fields, so a later hide without a newly recorded view shows nothing,
     * because shouldShowPrompt rejects a null id.
     */
    private void savePartInfo(IViewPart part) {
    	if (part != null) {
			// Get the view name
			_lastViewName = part.getViewSite().getRegisteredName();
			_lastViewId = part.getViewSite().getId();
    	}
    	else {
    		_lastViewName = null;
    		_lastViewId = null;
    	}
    }
    
    @Override
	public void partOpened(IWorkbenchPart part) {

    }    
    
	private void showPrompt(Shell shell) {
		if (shouldShowPrompt()) {
			MessageDialogWithToggle dlg = MessageDialogWithToggle
					.openWarning(
							shell,
							getDialogTitle(),
							getDialogMessage(),
							ResourceHandler.getString("DesignerViewCloseHandler.Alwaysshowviewprompts"), //$NON-NLS-1$
							false, null, null);
			// The toggle starts unchecked and its state is stored inverted: checking it writes
			// false, which turns later prompts off.
			boolean bToggleState = dlg.getToggleState();
			
			DominoPreferenceManager.getInstance().setValue(KEY_VIEW_PROMPT,
						Boolean.toString(!bToggleState));
		}
	}
	
	private String getDialogTitle() {
        return StringUtil.format(ResourceHandler.getString("DesignerViewCloseHandler.0ViewClosed"), new Object[]{_lastViewName}); //$NON-NLS-1$
    }
	
	private String getDialogMessage() {
        return StringUtil.format(ResourceHandler.getString("DesignerViewCloseHandler.Youhaveclosedthe0viewTodisplaythe"), new Object[]{_lastViewName});          //$NON-NLS-1$
    }

	/**
	 * Example: with the preference true and _lastViewId org.eclipse.ui.views.ProblemView the
	 * result is true; an id outside viewIds, a null id or the preference false gives false.
	 */
	private boolean shouldShowPrompt() {
		// Check if the preference is false
		if (!DominoPreferenceManager.getInstance().getBooleanValue(KEY_VIEW_PROMPT, false)) {
			return false;
		}
		
		// If view ID is null
		if (_lastViewId == null){
			return false;
		}
		
		if (viewIds.contains(_lastViewId)){
			return true;
		}
		
		return false;
	}
	
	/**
	 * Init the list of view IDs
	 */
	private void initViewList(){
		// Fixed ids of the views whose hiding can trigger the prompt; contains compares them with
		// equals.
		viewIds = new ArrayList<String>();
		viewIds.add("com.ibm.designer.domino.navigator");
		viewIds.add("org.eclipse.gef.ui.palette_view");
		viewIds.add("org.eclipse.ui.views.PropertySheet");
		viewIds.add("com.ibm.designer.domino.xsp.editor.EventsView");
		viewIds.add("org.eclipse.ui.views.ProblemView");
		viewIds.add("com.ibm.designer.domino.dataview.views.designerdataview");
		viewIds.add("org.eclipse.ui.views.ContentOutline");

	}

	// IPerspectiveListener
	@Override
	public void perspectiveActivated(IWorkbenchPage page,
			IPerspectiveDescriptor perspective) {
		// Switching to a matching perspective adds the part listener for that page; leaving such a
		// perspective does not remove it.
		if (DesignerPerspectiveUtil.isDesignerPerspective(perspective.getId()))
			page.addPartListener(this);
	}

	@Override
	public void perspectiveChanged(IWorkbenchPage page,
			IPerspectiveDescriptor perspective, String changeId) {
		// Ignore perspective changes on program exit.
		if (PlatformUI.getWorkbench().isClosing())
			return;

		// Only view-hide changes are handled; any other change id leaves the recorded view
		// untouched.
		if (!IWorkbenchPage.CHANGE_VIEW_HIDE.equals(changeId))
			return;
        if (DesignerPerspectiveUtil.isDesignerPerspective(perspective.getId()))
        	showPrompt(page.getWorkbenchWindow().getShell());
        // The recorded info is cleared after every hide, whether or not a prompt appeared; the
        // cast chooses the IViewPart overload for the null argument.
        savePartInfo((IViewPart) null);
	}

	// IWorkbenchListener
	@Override
	public boolean preShutdown(IWorkbench workbench, boolean forced) {
    	// HOME_NO_TRIGGER is reset to false on every shutdown, and returning true never blocks the
    	// shutdown.
    	DominoPreferenceManager.getInstance().setValue(WelcomePageEditorsPartListener.HOME_NO_TRIGGER, "false"); //$NON-NLS-1$
    	startCloseDown(workbench.getActiveWorkbenchWindow());

    	return true;
	}

	@Override
	public void postShutdown(IWorkbench workbench) {
	}

}
