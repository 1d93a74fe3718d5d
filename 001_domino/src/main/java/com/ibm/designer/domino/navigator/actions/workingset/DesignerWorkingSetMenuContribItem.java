/*
 * Builds one checkable SWT menu entry for a working-set menu. Which constructor was used decides
 * the path through fill. Items with a filter action group render a numbered set, the multiple-sets
 * entry, the other-applications set or an unnumbered set, and pass clicks to the group or to a
 * select action. Items built with a viewer render the recent-projects toggle and flip the viewer's
 * MRU state. allowSelect must be called before fill to affect the initial check state.
 */
package com.ibm.designer.domino.navigator.actions.workingset;

import com.ibm.designer.domino.navigator.DDViewer;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.rcp.personality.DesignerWorkbenchWindowAdvisor;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.core.runtime.Assert;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IWorkingSet;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wst.sse.core.utils.StringUtils;

public class DesignerWorkingSetMenuContribItem extends ContributionItem {
	private int _id= 0;
	private IWorkingSet _workingSet= null;
	private DesignerWorkingSetFilterActionGroup actionGroup= null;
	private DDViewer _viewer= null;
	private boolean _allowSel= true;
	private boolean _enabled= true;
	private SelectDesignerWorkingSetAction _selectionAction= null;
	// whether selecting the item also adds the working set to the recent working sets
    private boolean allWorkingSetsMenu;
	
	/**
	 * The id is the class name plus the number, so id 3 gives the class name followed by ".3" and
	 * each numbered entry gets its own contribution id.
	 */
	public static String getId(int id) {
		return DesignerWorkingSetMenuContribItem.class.getName() + "." + id; //$NON-NLS-1$
	}

	
	public DesignerWorkingSetMenuContribItem(int id, 
												DesignerWorkingSetFilterActionGroup parent, 
												IWorkingSet workingSet) {
        this(id, parent, workingSet, false);
	}
    
	public DesignerWorkingSetMenuContribItem(int id, 
												DesignerWorkingSetFilterActionGroup parent, 
												IWorkingSet workingSet,
                                                boolean isRecentWorksetMenu) {
		super(getId(id));
		Assert.isNotNull(parent);
		_id= id;
		actionGroup= parent;
		_workingSet= workingSet;
        this.allWorkingSetsMenu = isRecentWorksetMenu;
	}
	
	/**
	 * An item built this way has no action group, so fill takes the MRU branch, and it always uses
	 * this fixed id.
	 */
	public DesignerWorkingSetMenuContribItem(DDViewer viewer, IWorkingSet set) {
		super("com.ibm.workplace.designer.mru.working.set.context.menu"); //$NON-NLS-1$
		Assert.isNotNull(set);
		Assert.isNotNull(viewer);
		_viewer= viewer;
		_workingSet= set;
	}


	/**
	 * This item keeps no working set; on the id -2 path fill uses only sel and enabled.
	 */
	public DesignerWorkingSetMenuContribItem(int id, 
												DesignerWorkingSetFilterActionGroup parent, 
												SelectDesignerWorkingSetAction sel,
												boolean enabled)
	{
		_id = id;
		actionGroup= parent;
		_selectionAction= sel;
		_enabled= enabled;
	}


	/**
	 * The label and click behaviour depend on _id: -1, -2 and -3 are special entries, and any
	 * other value is shown as a numbered working set.
	 */
	public void fill(Menu menu, int index) {
		if (actionGroup != null) {
			MenuItem mi= new MenuItem(menu, SWT.CHECK, index);
			if (_id == -1) {
				mi.setText("&" + _workingSet.getName()); //$NON-NLS-1$
			}
			else if (_id == -2) {
				mi.setText(ResourceHandler.getString("DesignerWorkingSetMenuContribItem.Multiple.1")); //$NON-NLS-1$
			}
			else if (_id == -3) {
				mi.setText(DesignerWorkbenchWindowAdvisor.OTHER_APPS_WORKING_SET_NAME); // $NON-NLS-1$
	         }
			else {
				// Doubling each & stops SWT from reading characters in the name as mnemonics,
				// while the leading &id makes the number the mnemonic; id 3 with name A&B gives
				// "&3  A&&B".
				String escapedLabel= StringUtils.replace(_workingSet.getName(), "&", "&&"); //$NON-NLS-1$ //$NON-NLS-2$
		 		mi.setText("&" + _id + "  " + escapedLabel); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
			if (_id == -2) {
				// multiple working sets...
				mi.setSelection(_allowSel ? false : true);
				mi.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e_) {
						_selectionAction.run();
					}
				});
				mi.setEnabled(_enabled);
			}
			else if (_id == -3) {
				// other applications working set
				mi.setSelection(_allowSel ? actionGroup.isWorkingSetSelected(_workingSet) : false);
				mi.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e_) {
						// Both calls pass the item's new check state, with the null set going
						// first and this item's set second.
						actionGroup.toggleWorkingSet(null, ((MenuItem)e_.getSource()).getSelection());
						actionGroup.toggleWorkingSet(_workingSet, ((MenuItem)e_.getSource()).getSelection());
					}
				});
				// Enabled only when the set exists and has at least one element, so an empty
				// other-applications set cannot be chosen.
				if ( (_workingSet == null) || 
					 (_workingSet.getElements() == null) || 
					 (_workingSet.getElements().length == 0) ) {
					mi.setEnabled(false);
				}
				else {
					mi.setEnabled(true);
				}
			}				
			else {
				mi.setSelection(_allowSel ? actionGroup.isWorkingSetSelected(_workingSet) : false);
				mi.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e_) {
						actionGroup.toggleWorkingSet(null, ((MenuItem)e_.getSource()).getSelection());
						actionGroup.toggleWorkingSet(_workingSet, ((MenuItem)e_.getSource()).getSelection());
						if (allWorkingSetsMenu) {
							PlatformUI.getWorkbench().getWorkingSetManager().addRecentWorkingSet(_workingSet);
						}
					}
				});
			}
		}
		else if (_viewer != null) {
			// The MRU state is read once when the menu is filled, so a click inverts the state as
			// it was then; both branches notify the viewer with the same set.
			final boolean selected = _viewer.isMruEnabled();
			MenuItem mi= new MenuItem(menu, SWT.CHECK, index);
			mi.setText(_workingSet.getName());
			mi.setSelection(selected);
			mi.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					if (selected) {
						_viewer.setMruEnabled(false);
						_viewer.fireWorkingSetChanged(_workingSet);
					}
					else {
						_viewer.setMruEnabled(true);
						_viewer.fireWorkingSetChanged(_workingSet);
					}
				}
			});
		}
	}
	
	/**
	 * Returning true makes the menu manager refill this item on each update, so labels and check
	 * states are rebuilt from current state.
	 */
	public boolean isDynamic() {
		return true;
	}
	
	public void allowSelect(boolean sel) {
		_allowSel = sel;
	}
}
