/*
 * Removes one element from a working set by replacing the set. run copies every other element,
 * removes the old set from the manager, registers a new set with the same name and that list, and
 * notifies the navigator and viewer. getText builds the label from the set name unless setText
 * supplied one.
 */
package com.ibm.designer.domino.navigator.actions;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.navigator.DDViewer;

import java.util.ArrayList;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.Action;
import org.eclipse.ui.IWorkingSet;
import org.eclipse.ui.IWorkingSetManager;
import org.eclipse.ui.internal.AggregateWorkingSet;
import org.eclipse.wst.sse.core.utils.StringUtils;

public class RemoveProjectFromWorkingSetAction extends Action {
	
	DDViewer _viewer;
	IWorkingSet _set;
	IAdaptable _project;
	String _textToDisplay;
	
	public RemoveProjectFromWorkingSetAction(DDViewer viewer, IWorkingSet set, IAdaptable project) {
		this._textToDisplay = ""; //$NON-NLS-1$
		_viewer = viewer;
		_set = set;
		_project = project;
	}
	
	public void run() {
		IWorkingSetManager wsm = _viewer.getDesignerNavigator().getWsManager();
		IWorkingSet ws = _viewer.getDesignerNavigator().getWorkingSet();
		IWorkingSet[] sets = null;
		boolean setFound = false;
		// setFound tells fireWorkingSetChanged whether _set is among the sets the navigator shows,
		// compared by identity.
		if (ws instanceof AggregateWorkingSet) {
			sets = ((AggregateWorkingSet)ws).getComponents();
		} else {
			sets = new IWorkingSet[] {ws};
		}
		for (int i=0; i<sets.length; i++) {
			if (sets[i] == _set) {
				setFound = true;
				break;
			}
		}
		ArrayList<Object> list = new ArrayList<Object>();
		for (int i=0; i<_set.getElements().length; i++) {
			// Comparison is by reference, so an equal but distinct object is kept.
			if (_set.getElements()[i] != _project)
				list.add(_set.getElements()[i]);
		}
		String name = _set.getName();
		if (_set != null) {
			wsm.removeWorkingSet(_set);
			_set = null;
		}
		// The replacement becomes _set, so later getText calls label the new set.
		_set = wsm.createWorkingSet(name, list.toArray(new IAdaptable[0]));
		wsm.addWorkingSet(_set);
		_viewer.getDesignerNavigator().addRecentWorkingSet(_set);
		_viewer.fireWorkingSetChanged(_set, setFound);
	}
	
	public String getText() {
		if (_set != null && StringUtil.equals("", _textToDisplay)) { //$NON-NLS-1$
			String s = _set.getName();
			// Doubling & stops it being read as a mnemonic marker, so R&D becomes R&&D.
			s = s.replace("&", "&&"); //$NON-NLS-1$ //$NON-NLS-2$
			return StringUtils.escape(s+"@"); //$NON-NLS-1$
		} else {
			return _textToDisplay;
		}
	}
	
	public void setText(String value) {
		_textToDisplay = value;
	}
}
