/*
 * A spinner built from a single-line Text and two arrow Buttons, holding an integer within a
 * minimum and maximum. The text is the only stored value: setSelection clamps and writes it, and
 * getValue and getSelection parse it back. up and down step from the parsed value, then fire a
 * Selection event that listeners added through addSelectionListener receive. verify filters edits
 * to the text, traverse routes arrow keys to up and down, and resize lays out the children from
 * computeSize.
 */
package com.ibm.designer.domino.ui.dialog;

import com.ibm.commons.util.StringUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TypedListener;

public class Spinner extends Composite {

	/**
	 * Pixel width reserved at the right edge for the column of arrow buttons.
	 */
	static final int BUTTON_WIDTH = 16;

	Text text;
	Button up, down;
	int minimum, maximum;

	public Spinner (Composite parent, int style) {
		super (parent, style);
		
		text = new Text (this, style | SWT.SINGLE | SWT.BORDER);

		up = new Button (this, style | SWT.ARROW | SWT.UP);
		down = new Button (this, style | SWT.ARROW | SWT.DOWN);
		
		text.addListener (SWT.Verify, new Listener () {
			public void handleEvent (Event event) {
				verify (event);
			}
		});
		text.addListener (SWT.Traverse, new Listener () {
			public void handleEvent (Event event) {
				traverse (event);
			}
		});
		text.addListener (SWT.Modify, new Listener () {
			public void handleEvent (Event event) {
				if (event.text != null) {
					verify (event);
					text.setText (event.text);
				}
			}
		});
		up.addListener (SWT.Selection, new Listener () {
			public void handleEvent (Event event) {
				up ();
			}
		});
		down.addListener (SWT.Selection, new Listener () {
			public void handleEvent (Event event) {
				down ();
			}
		});
		addListener (SWT.Resize, new Listener () {
			public void handleEvent (Event event) {
				resize ();
			}
		});
		addListener (SWT.FocusIn, new Listener () {
			public void handleEvent (Event event) {
				focusIn ();
			}
		});
		// Defaults to a range of 0 to 9999 until setMinimum or setMaximum changes it.
		minimum = 0;
		maximum = 9999;
		setSelection (minimum);
	}

    public int getValue() {
    	String value = this.text.getText();
    	// An empty field reads as 0 here, whereas getSelection parses the text directly.
    	if(StringUtil.isEmpty(value)) {
    		return 0;
    	}
    	return Integer.parseInt(value);
    }
	void verify (Event event) {
		try {
			// The first parse rejects any inserted text that is not a number; the second checks
			// the whole resulting text against the maximum. For example, "99" with maximum 100
			// plus a typed "9" gives 999, and the edit is blocked. A deletion has empty event
			// text, fails the parse, and is allowed only for the DEL or BS key. The minimum is not
			// checked here.
			int value = Integer.parseInt (event.text);
			StringBuffer buffer = new StringBuffer (text.getText ());
			buffer.replace (event.start, event.end, event.text);
			value = Integer.parseInt (buffer.toString ());
			if (value > getMaximum ()) {
				event.doit = false;
			}
		} catch (NumberFormatException e) {
			if (event.keyCode != SWT.DEL && event.keyCode != SWT.BS) {
				event.doit = false;
			} else {
				event.doit = true;
			}
		}
	}

	void traverse (Event event) {
		switch (event.detail) {
			case SWT.TRAVERSE_ARROW_PREVIOUS:
				if (event.keyCode == SWT.ARROW_UP) {
					event.doit = true;
					// Setting TRAVERSE_NONE keeps focus in the text, so the arrow key steps the
					// value instead of moving to another control.
					event.detail = SWT.TRAVERSE_NONE;
					up ();
				}
				break;
			case SWT.TRAVERSE_ARROW_NEXT:
				if (event.keyCode == SWT.ARROW_DOWN) {
					event.doit = true;
					event.detail = SWT.TRAVERSE_NONE;
					down ();
				}
				break;
		}
	}

	void up () {
		// The step is clamped by setSelection, and listeners are notified even when clamping
		// leaves the value unchanged.
		setSelection (getValue () + 1);
		notifyListeners (SWT.Selection, new Event ());
	}
	
	void down () {
		setSelection (getValue () - 1);
		notifyListeners (SWT.Selection, new Event ());
	}
	
	void focusIn () {
		text.setFocus ();
	}
	
	public void setFont (Font font) {
		super.setFont (font);
		text.setFont (font);
	}
	
	public void setSelection (int value) {
		// With minimum 1 and maximum 10, 0 becomes 1 and 15 becomes 10. The text is then fully
		// selected and focused.
		if (value < minimum) {
			value = minimum;
		} else if (value > getMaximum ()) {
			value = getMaximum ();
		}
		text.setText (String.valueOf (value));
		text.selectAll ();
		text.setFocus ();
	}
	
	public int getSelection () {
		return Integer.parseInt (text.getText ());
	}
	
	public void setMaximum (int value) {
		checkWidget ();
		maximum = value;
		// Relayout after a new maximum; note the size is measured from "9999", not from the
		// maximum.
		resize ();
	}

	public int getMaximum () {
		return maximum;
	}
	
	public void setMinimum (int value) {
		minimum = value;
	}

	public int getMinimum () {
		return minimum;
	}

	void resize () {
		Point size = computeSize (SWT.DEFAULT, SWT.DEFAULT);
		// The text spans the full height minus the button column; the up button fills the top half
		// and the down button the bottom, e.g. height 20 gives two 10-pixel buttons.
		int buttonHeight = size.y / 2;
		int textWidth = size.x - BUTTON_WIDTH;
		text.setBounds (0, 0, textWidth, size.y);
		up.setBounds (textWidth, 0, BUTTON_WIDTH, buttonHeight);
		down.setBounds (textWidth, size.y - buttonHeight, BUTTON_WIDTH, buttonHeight);
	}
	
	public Point computeSize (int wHint, int hHint, boolean changed) {
		GC gc = new GC (text);
		// Width is based on how wide "9999" renders in the text's font, plus the button column.
		// Explicit width and height hints replace the computed values.
		Point size = gc.textExtent (String.valueOf (9999));
		gc.dispose ();
	
		size = text.computeSize (size.x, size.y);
		int width = size.x + BUTTON_WIDTH;
		int height = size.y;
		if (wHint != SWT.DEFAULT) width = wHint;
		if (hHint != SWT.DEFAULT) height = hHint;
		return new Point (width, height);
	}
	
	public void addSelectionListener(SelectionListener listener) {
		if (listener == null) {
			// A null listener throws an SWTError. The TypedListener wrapper delivers the Selection
			// events fired by up and down to widgetSelected.
			throw new SWTError(SWT.ERROR_NULL_ARGUMENT);
		}
		TypedListener typedListener = new TypedListener(listener);
		addListener(SWT.Selection, typedListener);
	}
}
