/*
 * Bundles six replication actions into one context submenu and relays selection changes to them.
 * The constructor puts every action in _actions, and updateSelection walks that list to forward
 * each event, so all six derive their enablement and cached project from the same selection.
 * fillContextMenu reuses a single MenuManager and rebuilds its contents on every call.
 */
package com.ibm.designer.domino.navigator.actions;

import com.ibm.designer.domino.navigator.ResourceHandler;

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

public class NotesReplicationActionGroup extends ActionGroup implements INotesActionConstants {
	/**
	 * Each id must equal one that NotesReplicationAction.run tests, or the menu item runs nothing;
	 * tooltips are empty, so none is set.
	 */
	private NotesReplicationAction _replicate = new NotesReplicationAction("com.ibm.designer.domino.navigator.actions.replicate", ResourceHandler.getString("NotesReplicationActionGroup.Replicate"), ""); //$NON-NLS-1$
	private NotesReplicationAction _replOptions = new NotesReplicationAction("com.ibm.designer.domino.navigator.actions.reploptions", ResourceHandler.getString("NotesReplicationActionGroup.OptionsforthisApplication"), ""); //$NON-NLS-1$
	private NotesReplicationAction _replHistory = new NotesReplicationAction("com.ibm.designer.domino.navigator.actions.replhistory", ResourceHandler.getString("NotesReplicationActionGroup.History"), ""); //$NON-NLS-1$
	private NotesReplicationAction _replSchedule = new NotesReplicationAction("com.ibm.designer.domino.navigator.actions.replschedule", ResourceHandler.getString("NotesReplicationActionGroup.ChangeSchedule"), ""); //$NON-NLS-1$
	private NotesReplicationAction _replNew = new NotesReplicationAction("com.ibm.designer.domino.navigator.actions.newreplica", ResourceHandler.getString("NotesReplicationActionGroup.NewReplica"), ""); //$NON-NLS-1$
	private NotesReplicationAction _replFind = new NotesReplicationAction("com.ibm.designer.domino.navigator.actions.findreplica", ResourceHandler.getString("NotesReplicationActionGroup.FindReplica"), ""); //$NON-NLS-1$
	/**
	 * Holds the same instances as the fields, and updateSelection reaches only the actions added
	 * here.
	 */
	private List<Action> _actions = new ArrayList<Action>();

	public NotesReplicationActionGroup() {
		super();
		_actions.add(_replicate);
		_actions.add(_replOptions);
		_actions.add(_replHistory);
		_actions.add(_replSchedule);
		_actions.add(_replNew);
		_actions.add(_replFind);
	}
	
	/**
	 * Every NotesReplicationAction passes the instanceof check, so each receives the event in list
	 * order.
	 */
	public void updateSelection(SelectionChangedEvent event) {
		if ((_actions != null) && !_actions.isEmpty()) {
			Iterator<Action> it = _actions.iterator();
			while (it.hasNext()) {
				Object obj = it.next();
				if (obj instanceof ISelectionChangedListener) {
					((ISelectionChangedListener)obj).selectionChanged(event);
				}
			}
		}
	}
	
	private MenuManager _replicationMenu = null;
	public void fillContextMenu(IMenuManager menu) {
		// Created once and reused; isDynamic returning true makes JFace refill the submenu each
		// time it is shown instead of caching its items.
		if (_replicationMenu == null) {
			_replicationMenu = new MenuManager(ResourceHandler.getString("NotesReplicationActionGroup.Replication"), "notes.replication.menu") {
				public boolean isDynamic() {
					return true;
				}
			};
		}
		menu.add(_replicationMenu);
		// Clearing before re-adding keeps repeated calls from duplicating items. The menu order,
		// with Find before New after a separator, differs from the order in _actions.
		_replicationMenu.removeAll();
		_replicationMenu.add(_replicate);
		_replicationMenu.add(_replOptions);
		_replicationMenu.add(_replHistory);
		_replicationMenu.add(_replSchedule);
		_replicationMenu.add(new Separator());
		_replicationMenu.add(_replFind);
		_replicationMenu.add(_replNew);
	}
}
