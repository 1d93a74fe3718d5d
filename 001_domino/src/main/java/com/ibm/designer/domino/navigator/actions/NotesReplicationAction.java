/*
 * Runs one replication command per action. The constructor fixes the action's id, and run maps
 * that id to a numeric command code and sends it through DesignElementIPC against the database of
 * the project last seen in a selection event. selectionChanged caches that project in desProject,
 * so run sends nothing until a selection has supplied one. Enablement also follows the selection:
 * a non-structured selection or an unrecognised first element disables the action.
 */
package com.ibm.designer.domino.navigator.actions;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.ipc.DesignElementIPC;
import com.ibm.designer.domino.ide.resources.project.DominoDesignerProject;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.navigator.ComponentBookmark;
import com.ibm.designer.domino.navigator.internal.DesignerSelection;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

public class NotesReplicationAction extends Action implements INotesActionConstants, ISelectionChangedListener {
	/**
	 * Empty or null text and tooltip are skipped, so JFace keeps its defaults for them; the id is
	 * always set because run dispatches on it.
	 */
	public NotesReplicationAction(String id, String text, String tooltip) {
		super();
		setId(id);
		if( StringUtil.isNotEmpty(text) ) {
			setText(text);
		}
		if( StringUtil.isNotEmpty(tooltip) ) {
			setToolTipText(tooltip);
		}
	}
	
	public void run() {
		// Without a dispatcher service nothing is sent, and an id that matches none of the
		// branches also does nothing.
		if (DominoResourcesPlugin.getDefault().getDispatcherService() != null) {
			if (this.getId().equals("com.ibm.designer.domino.navigator.actions.replicate")) { //$NON-NLS-1$
				this.executeCommand(1610612796);
			} else if (this.getId().equals("com.ibm.designer.domino.navigator.actions.reploptions")) { //$NON-NLS-1$
				this.executeCommand(1074135046);
			} else if (this.getId().equals("com.ibm.designer.domino.navigator.actions.replhistory")) { //$NON-NLS-1$
				this.executeCommand(1074135053);
			} else if (this.getId().equals("com.ibm.designer.domino.navigator.actions.replschedule")) { //$NON-NLS-1$
				this.executeCommand(1610743991);
			} else if (this.getId().equals("com.ibm.designer.domino.navigator.actions.newreplica")) { //$NON-NLS-1$
				this.executeCommand(1610612760);
			} else if (this.getId().equals("com.ibm.designer.domino.navigator.actions.findreplica")) { //$NON-NLS-1$
				this.executeCommand(1610612811);
			}
		}
	}

	/**
	 * Project whose database receives the commands; null until a selection event supplies one, and
	 * kept across later events that don't replace it.
	 */
	private IDominoDesignerProject desProject = null;
	/**
	 * Sends the code as its decimal string, so 1074135046 becomes "1074135046", together with the
	 * project's selectable-object string; the command is dropped silently when no project is
	 * cached.
	 */
	private void executeCommand(int command) {
		if (desProject != null) {
			DesignElementIPC.makeProcessCommandRequest(desProject.getDatabaseSelectableObject(), String.valueOf(command));
		}
	}
	/**
	 * A null event changes neither enablement nor the cached project.
	 */
	public void selectionChanged(SelectionChangedEvent event) {
		if (event != null) {
			ISelection currentSelection = event.getSelection();
			if (!(currentSelection instanceof IStructuredSelection)) {
				setEnabled(false);
				return;
			} else {
				setEnabled(true);
			}
			// A ComponentBookmark source sets the project first, and a recognised first element
			// below then overrides it.
			if (event.getSource() instanceof ComponentBookmark) {
				 desProject = (IDominoDesignerProject) ((ComponentBookmark)event.getSource()).getDesignerProject();
			}
			
			// Only the first element counts. An empty structured selection gives null here and
			// falls to the last branch, which disables the action but leaves the previously cached
			// project in place.
			Object sel = ((IStructuredSelection)currentSelection).getFirstElement();
			if (sel instanceof DesignerSelection) {
				desProject = (IDominoDesignerProject) ((DesignerSelection)sel).getDesignerProject();
			} else if (sel instanceof DominoDesignerProject) {
				desProject = (IDominoDesignerProject) sel;
			} else if (sel instanceof IMetaModelDescriptor) { // metamodel descriptors keep the current project
			} else if (sel instanceof IDesignElement) {
				desProject = DominoResourcesPlugin.getNotesDesignElement((IDesignElement)sel).getDesignerProject();
			} else {
				setEnabled(false);
			}
		}
	}
}
