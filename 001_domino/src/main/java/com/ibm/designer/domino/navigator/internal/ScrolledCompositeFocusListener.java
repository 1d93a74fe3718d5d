package com.ibm.designer.domino.navigator.internal;

import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Listens to widgets in a ScrolledComposite and handles scrolling so that the components
 * having focus are always visible.
 * <p>An instance of this class is added as a focus listener on the controls inside the
 * ScrolledComposite.  The listener is notified when such a control gets focus so that when
 * it is scrolled out of the client area it is scrolled back in.</p>
 */
public class ScrolledCompositeFocusListener implements FocusListener {

	// constants for scrolling so that target control is at the top or in view
	public static int SCROLL_TO_TOP = 1;
	public static int SCROLL_TO_VIEW = 2;
	
	private ScrolledComposite _scrolledComp;
	private int _style;
	private boolean _bCheckNested;
	private boolean _horizontal = false; 

	public ScrolledCompositeFocusListener(ScrolledComposite scrolledComp) {
		_scrolledComp = scrolledComp;
		_style = SCROLL_TO_TOP;
		_bCheckNested = false;
	}
	
	/**
	 * constructor that optionally also scrolls nested parent scrolled composites
	 * @param scrolledComp
	 * @param checkNested
	 */
	public ScrolledCompositeFocusListener(ScrolledComposite scrolledComp, boolean checkNested) {
		_scrolledComp = scrolledComp;
		_style = SCROLL_TO_TOP;
		_bCheckNested = checkNested;
	}
	
	/**
	 * constructor for horizontal scrolling
	 * @param scrolledComp
	 * @param checkNested
	 * @param horizontal - false == vertical
	 */
	public ScrolledCompositeFocusListener(ScrolledComposite scrolledComp, boolean checkNested, boolean horizontal) {
		_scrolledComp = scrolledComp;
		_style = SCROLL_TO_TOP;
		_bCheckNested = checkNested;
		// Only this constructor sets horizontal scrolling. The style is always SCROLL_TO_TOP here.
		_horizontal = horizontal;
	}
	
	public ScrolledCompositeFocusListener(ScrolledComposite scrolledComp, int style) {
		_scrolledComp = scrolledComp;
		_style = style;
		_bCheckNested = false;
	}
	
	public ScrolledCompositeFocusListener(ScrolledComposite scrolledComp, int style, boolean checkNested) {
		_scrolledComp = scrolledComp;
		_style = style;
		_bCheckNested = checkNested;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.FocusListener#focusGained(org.eclipse.swt.events.FocusEvent)
	 */
	@Override
	public void focusGained(FocusEvent e) {
		// With no ScrolledComposite the focus event is ignored.
		if (_scrolledComp != null) {
			focusGained(e, _scrolledComp);
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.FocusListener#focusLost(org.eclipse.swt.events.FocusEvent)
	 */
	@Override
	public void focusLost(FocusEvent e) {
		// nothing special
	}
	
	/**
	 * Scrolls the given ScrolledComposite (and optionally its parent ScrolledComposite)
	 * so that the control that gained focus becomes visible.
	 * @param e
	 * @param sc
	 */
	protected void focusGained(FocusEvent e, ScrolledComposite sc) {
		int scrollBarHeight = 0;
		int scrollBarWidth = 0;
		// get the control that gained focus.
		Control ctrl = (Control)e.getSource();
		int topDiff = 0;
		// control extent plus the scroll bar size of the inner composite
		int ctrlExtent = 0;
		// Forms way of moving on target
		if (_style == SCROLL_TO_VIEW) {
			// SCROLL_TO_VIEW hands the whole job to the forms toolkit and returns, so the nested
			// and horizontal settings have no effect in that style.
			FormToolkit.ensureVisible(ctrl);
			return;
		}
		// for horizontal scrolling use the x coordinate, else the y coordinate
		if (!_horizontal) {
			// is the control off the top edge?
			topDiff = getRelativeYCoord(ctrl);
			// get control height
			int ctrlHeight = ctrl.getBounds().height;
			// Get the size of the ScrolledComposite
			int scY = sc.getSize().y;
			// get the size of scrolled composite's horizontal bar. 
			ScrollBar scrollBar = sc.getHorizontalBar();
			if(scrollBar != null && scrollBar.isVisible()) {
				scrollBarHeight = scrollBar.getSize().y;
			}
			// Kept for the parent check, which uses the control's extent, not its position.
			ctrlExtent = ctrlHeight + scrollBarHeight;
			// check to see if the control is off screen, either below or above the visible area
			if((topDiff + ctrlHeight + scrollBarHeight) > (scY - scrollBarHeight) || topDiff < 0) {
				// With origin 300 and topDiff 50, the new origin is 350, which puts the control at
				// the top. The horizontal origin is always reset to 0 here.
				sc.setOrigin(0, sc.getOrigin().y + topDiff);
				// The control now sits at the top of sc, so only sc's own offset matters for the
				// parent check below.
				topDiff = 0; // reset coordinate after scrolling
			}
		} else {
			// is the control off the left edge
			topDiff = getRelativeXCoord(ctrl);
			// get control width
			int ctrlWidth = ctrl.getBounds().width;
			// Get the size of the ScrolledComposite
			int scX = sc.getSize().x;
			// get the size of scrolled composite's vertical bar. 
			ScrollBar scrollBar = sc.getVerticalBar();
			if(scrollBar != null && scrollBar.isVisible()) {
				scrollBarWidth = scrollBar.getSize().x;
			}
			ctrlExtent = ctrlWidth + scrollBarWidth;
			// check to see if the control is off screen, either right or left of the visible area
			if((topDiff + ctrlWidth + scrollBarWidth) > (scX - scrollBarWidth) || topDiff < 0) {
				sc.setOrigin(sc.getOrigin().x + topDiff, 0);
				topDiff = 0; // reset coordinate after scrolling
			}
		}
		if (_bCheckNested) {
			// check nesting composites for scrolled compositions 
			ScrolledComposite parentSc = getParentSC(sc);
			if (parentSc != null) {
				if (!_horizontal) {
					// is the control off the top edge?
					topDiff += getRelativeYCoord(sc);
					// Get the size of the parent ScrolledComposite
					int scY = parentSc.getSize().y;
					// get the size of scrolled composite's horizontal bar. 
					ScrollBar scrollBar = parentSc.getHorizontalBar();
					if(scrollBar != null && scrollBar.isVisible()) {
						scrollBarHeight = scrollBar.getSize().y;
					}
					// check to see if the control is off screen, either below or above the visible area
					if((topDiff + ctrlExtent) > (scY - scrollBarHeight) || topDiff < 0) {
						parentSc.setOrigin(0, parentSc.getOrigin().y + topDiff);
					}
				} else {
					// is the control off the left edge?
					topDiff += getRelativeXCoord(sc);
					// Get the size of the parent ScrolledComposite
					int scX = parentSc.getSize().x;
					// get the size of scrolled composite's vertical bar. 
					ScrollBar scrollBar = parentSc.getVerticalBar();
					if(scrollBar != null && scrollBar.isVisible()) {
						scrollBarWidth = scrollBar.getSize().x;
					}
					// check to see if the control is off screen, either right or left of the visible area
					if((topDiff + ctrlExtent) > (scX - scrollBarWidth) || topDiff < 0) {
						parentSc.setOrigin(parentSc.getOrigin().x + topDiff, 0);
					}
				}
			}
		}
	}

	/**
	 * Recursively finds the y coordinate of this control relative to the ScrolledComposite.
	 * @param compChild
	 * @return
	 */
	private int getRelativeYCoord(Control compChild) {
		Composite compParent = compChild.getParent();
		if(compParent != null && !(compParent instanceof ScrolledComposite)) {
			// Adds up locations from the control up to the first ScrolledComposite ancestor. The
			// last location added is the content's, which sits at minus the origin, so the sum is
			// the control's offset from the visible top. Example: origin 300, control at y=350 in
			// the content, result 50.
			return getRelativeYCoord(compParent) + compChild.getLocation().y;
		}
		// Reached at the ScrolledComposite's direct child, or at a control with no parent.
		return compChild.getLocation().y;
	}

	/**
	 * Recursively finds the x coordinate of this control relative to the ScrolledComposite.
	 * @param compChild
	 * @return
	 */
	private int getRelativeXCoord(Control compChild) {
		Composite compParent = compChild.getParent();
		if(compParent != null && !(compParent instanceof ScrolledComposite)) {
			return getRelativeXCoord(compParent) + compChild.getLocation().x;
		}
		return compChild.getLocation().x;
	}

	/**
	 * Finds the parent ScrolledComposite of this Control.
	 * @param compChild
	 * @return
	 */
	private ScrolledComposite getParentSC(Control compChild) {
		// Starts from the parent, so sc itself is never returned. Only the nearest enclosing
		// ScrolledComposite is found, and null if there is none.
		Composite compParent = compChild.getParent();
		if(compParent != null && !(compParent instanceof ScrolledComposite)) {
			return getParentSC(compParent);
		}
		else if (compParent != null)
			return (ScrolledComposite)compParent;
		return null;
	}
	
}
