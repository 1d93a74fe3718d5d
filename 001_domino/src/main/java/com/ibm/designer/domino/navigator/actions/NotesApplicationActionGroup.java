/*
 * Builds the Application submenu of the navigator's context menu from a fixed set of actions. Most
 * are NotesApplicationAction instances that differ only in id and label. The group also holds a
 * delete action and two private actions for opening and creating applications. updateSelection
 * forwards selection events along the _actions list, and fillContextMenu refills the submenu in
 * its own grouped order on every call.
 */
package com.ibm.designer.domino.navigator.actions;

import com.ibm.designer.domino.constants.CommandConstants;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.navigator.ComponentBookmark;
import com.ibm.designer.domino.navigator.DDViewer;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.workplace.notes.ipc.common.requests.ExecuteCommandRequest;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;
import com.ibm.workplace.noteswc.menus.NotesMenus;
import com.ibm.workplace.noteswc.util.NoteswcPluginUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.ui.actions.ActionGroup;

public class NotesApplicationActionGroup extends ActionGroup implements
		INotesActionConstants {
	/**
	 * Opens an existing application through NotesMenus. It needs no project and is not in
	 * _actions, so it never receives selection events.
	 */
	private class OpenNotesDbAction
		extends Action {

		public OpenNotesDbAction() {
			super("open.notes.app");
			setText(ResourceHandler.getString("NotesApplicationActionGroup.Open")); //$NON-NLS-1$
		}

		public void run() {
			DominoResourcesPlugin drp = (DominoResourcesPlugin
					.getDefault());
			// Runs only when the plugin's dispatcher service exists; otherwise the action does
			// nothing.
			if (drp.getDispatcherService() != null) {
				NotesMenus.executeOpenDb();
			}
		}
	}

	private class NewNotesApplicationAction
		extends Action {

		public NewNotesApplicationAction() {
			super("new.notes.app");
			setText(ResourceHandler.getString("NotesApplicationActionGroup.New")); //$NON-NLS-1$
		}

		public void run() {
			DominoResourcesPlugin drp = (DominoResourcesPlugin
					.getDefault());
			if (drp.getDispatcherService() != null) {
				// Builds a new-application command request carrying the current client type, and
				// posts it as XML through the dispatcher service singleton.
				ExecuteCommandRequest req = new ExecuteCommandRequest(CommandConstants.NEW_APPLICATION_COMMAND_ID);
				req.addParameter("clientType",
						NoteswcPluginUtil.getCurrentClientType());
				NotesDispatcherService.getInstance()
						.postMessage(req.toXmlString());
			}
		}
	}

	/**
	 * A SetProhibitRefeshFlagAction held under its NotesApplicationAction type, so it is updated
	 * and shown like the other application actions.
	 */
	private NotesApplicationAction _setProhibitFlag = new SetProhibitRefeshFlagAction();

	private NotesApplicationAction _propAction = new NotesApplicationAction(
			"com.ibm.designer.domino.navigator.actions.appprop",
			ResourceHandler.getString("NotesApplicationActionGroup.Properties"), ""); //$NON-NLS-1$ //$NON-NLS-2$

	private NotesApplicationAction _aclAction = new NotesApplicationAction(
			"com.ibm.designer.domino.navigator.actions.openacl",
			ResourceHandler.getString("NotesApplicationActionGroup.AccessControl"), ""); //$NON-NLS-1$ //$NON-NLS-2$

	private NotesApplicationAction _availOffline = new NotesApplicationAction(
			"com.ibm.designer.domino.navigator.actions.makeoffline",
			ResourceHandler.getString("NotesApplicationActionGroup.MakeAvailableOffline"), ""); //$NON-NLS-1$ //$NON-NLS-2$

	private NotesApplicationAction _refreshDesign = new NotesApplicationAction(
			"com.ibm.designer.domino.navigator.actions.refreshdesign",
			ResourceHandler.getString("NotesApplicationActionGroup.RefreshDesign"), ""); //$NON-NLS-1$ //$NON-NLS-2$

	private NotesApplicationAction _replaceDesign = new NotesApplicationAction(
			"com.ibm.designer.domino.navigator.actions.replacedesign",
			ResourceHandler.getString("NotesApplicationActionGroup.ReplaceDesign"), ""); //$NON-NLS-1$ //$NON-NLS-2$

	private NotesApplicationAction _synopsis = new NotesApplicationAction(
			"com.ibm.designer.domino.navigator.actions.designsynopsis",
			ResourceHandler.getString("NotesApplicationActionGroup.DesignSynopsis"), ""); //$NON-NLS-1$ //$NON-NLS-2$

	private NotesApplicationAction _newCopy = new NotesApplicationAction(
			"com.ibm.designer.domino.navigator.actions.newcopy",
			ResourceHandler.getString("NotesApplicationActionGroup.NewCopy"), ""); //$NON-NLS-1$ //$NON-NLS-2$

	private NotesApplicationAction _publish = new NotesApplicationAction(
			"com.ibm.designer.domino.navigator.actions.publish",
			ResourceHandler.getString("NotesApplicationActionGroup.Publish"), ""); //$NON-NLS-1$ //$NON-NLS-2$

	private NotesApplicationAction _archieve = new NotesApplicationAction(
			"com.ibm.designer.domino.navigator.actions.archive",
			ResourceHandler.getString("NotesApplicationActionGroup.Archive"), ""); //$NON-NLS-1$ //$NON-NLS-2$

	private DeleteResourceAction _deleteDB = new DeleteResourceAction(false, true);

	private NotesApplicationAction _signDB = new NotesApplicationAction(
			"com.ibm.designer.domino.navigator.actions.appsign",
			ResourceHandler.getString("NotesApplicationActionGroup.SignDesign"), ""); //$NON-NLS-1$ //$NON-NLS-2$

	private OpenNotesDbAction _openDb = new OpenNotesDbAction();

	private NewNotesApplicationAction _newDb = new NewNotesApplicationAction();

	/**
	 * Receives selection updates in insertion order. _openDb and _newDb are left out of it and
	 * appear only in the menu.
	 */
	private List<Action> _actions = new ArrayList<Action>();

	public NotesApplicationActionGroup() {
		_actions.add(_propAction);
		_actions.add(_aclAction);
		_actions.add(_availOffline);
		_actions.add(_refreshDesign);
		_actions.add(_replaceDesign);
		_actions.add(_setProhibitFlag);
		_actions.add(_synopsis);
		_actions.add(_newCopy);
		_actions.add(_publish);
		((List) _actions).add(_deleteDB);
		_actions.add(_archieve);
		_actions.add(_signDB);
	}

	/**
	 * Passes the selection on to the actions that listen for selection changes.
	 */
	public void updateSelection(SelectionChangedEvent event) {
		// There is nothing to forward with a null event or an empty list.
		if (_actions == null || _actions.isEmpty() || event == null) {
			return;
		}

		DDViewer ddViewer=null;
		// A viewer is available only when the event comes from a ComponentBookmark; otherwise
		// ddViewer stays null and the delete action keeps whatever viewer it had.
		if (event.getSource() instanceof ComponentBookmark) {
			ddViewer=((ComponentBookmark)event.getSource()).getDDViewer();
		}
		Iterator<Action> itor = _actions.iterator();
		while (itor.hasNext()) {
			Object obj = itor.next();
			// Only entries that are selection listeners get the event. The delete action is given
			// the viewer before its selectionChanged, so it handles the new selection with that
			// viewer.
			if (obj instanceof ISelectionChangedListener) {
				if(obj instanceof DeleteResourceAction && ddViewer!=null){
					((DeleteResourceAction)obj).init(ddViewer);
				}
				((ISelectionChangedListener) obj).selectionChanged(event);
			}
		}
	}

	/**
	 * Created on the first fillContextMenu call and reused for every later call.
	 */
	private MenuManager _applicationMenu = null;

	public void fillContextMenu(IMenuManager menu) {
		if (_applicationMenu == null) {
			_applicationMenu = new MenuManager(
					ResourceHandler.getString("NotesApplicationActionGroup.Application"),
					"notes.application.menu") {
				// Reporting itself as dynamic makes the menu manager rebuild this submenu each
				// time it is shown instead of reusing its earlier items.
				public boolean isDynamic() {
					return true;
				}
			};
		}

		menu.add(_applicationMenu);
		// Clearing first keeps repeated calls from stacking duplicate items, since the same
		// submenu instance is refilled on every call.
		_applicationMenu.removeAll();
		_applicationMenu.add(_propAction);
		_applicationMenu.add(_aclAction);
		_applicationMenu.add(_availOffline);
		// The menu order differs from the _actions order, and three separators split the items
		// into four groups.
		_applicationMenu.add(new Separator()); // Open and New
		_applicationMenu.add(_openDb);
		_applicationMenu.add(_newDb);
		_applicationMenu.add(new Separator()); // Copy, Publish, Delete
		_applicationMenu.add(_newCopy);
		_applicationMenu.add(_publish);
		_applicationMenu.add(_deleteDB);
		_applicationMenu.add(_archieve);
		_applicationMenu.add(new Separator()); // Refresh, Replace
		_applicationMenu.add(_refreshDesign);
		_applicationMenu.add(_replaceDesign);
		_applicationMenu.add(_setProhibitFlag);
		_applicationMenu.add(_signDB);
		_applicationMenu.add(_synopsis);
	}
}
