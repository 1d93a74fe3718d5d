package com.ibm.designer.domino.ui.controls.general;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;

import org.eclipse.jface.resource.JFaceColors;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BidiSegmentEvent;
import org.eclipse.swt.custom.BidiSegmentListener;
import org.eclipse.swt.custom.PaintObjectEvent;
import org.eclipse.swt.custom.PaintObjectListener;
import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GlyphMetrics;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.Hyperlink;

/**
 * StyledText based text object with support for custom controls.
 * 
 */
public class StyledTextWithHyperlinks extends StyledText {
	
 // horizontal margin around custom control
 	private int HORIZONTAL_MARGIN = 2;

    private IHyperlinkListener _hyperlinkListener;

    // Default object replacement character U+FFFC, used as the place holder
    // for each custom control in the text
    
    private static final String _defaultObjectChar = "\uFFFC";
    private String _objectChar = _defaultObjectChar;
    private ArrayList<ControlData> _controls = new ArrayList<ControlData>(5);
    private String _lastCopiedText;
    private ArrayList<Control> _lastCopiedControls;
    protected Clipboard _clipboard;

    // Tracks whether a key event has been received on StyledText.
    // itself. If set, indicates that a key has been pressed while
    // editing a StyledText and the key event went through :keyPressed
    // and :keyReleased if StyledText has the selection. If not set, indicates
    // that key down happened while selection was on the control.
    protected boolean keyDown = false;
    
    private static Color _defaultHyperlinkColor;
    private static Color _defaultDisabledColor;
    private static Color _defaultForegroundColor;

	/*
	 * Data for each hyperlink
	 */
	private class ControlData {
		Control control;
		int offset;
		Rectangle margins;

		ControlData(Control control, int offset) {
			this.control = control;
			this.offset = offset;
			
			if (control instanceof Hyperlink)
				this.margins = new Rectangle(1, -1, 1, 1);
			else
				this.margins = new Rectangle(1, -1, 1, 1);
		}
	}

    public StyledTextWithHyperlinks(Composite parent, int style) {
        super(parent, style);
        initialize();
    }

    public StyledTextWithHyperlinks(Composite parent) {
        this(parent, SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
    }    
    
   /**
     * @see org.eclipse.swt.widgets.Widget#dispose()
     */
    @Override
    public void dispose() {
        super.dispose();
        _clipboard.dispose();
    }



    /**
     * Replaces an existing hyperlink at the specified position specified by
     * offset.
     * 
     * @param label - String text to label the replacement hyperlink with
     * @param href  - Object to save as the new hyperlink HREF
     * @param offset   - character position to insert the hyperlink at
     * @return Newly created Hyperlink object
     */
    public Hyperlink replaceHyperlink(String label, Object href, int offset) {
        // getText with equal start and end returns the single character at offset. Nothing is
        // replaced, and null is returned, unless that character is a place holder.
        String text = getText(offset, offset);
        if (text.equals(getObjectChar())) {
            Hyperlink oldLink = (Hyperlink) getControlAtOffset(offset);
            if (oldLink != null) {
                removeHyperlink(oldLink);
            }
            return insertHyperlink(label, href, offset);
        }

        return null;
    }

    /**
     * Inserts hyperlink at the specified position specified by offset.
     * 
     * @param label - String text to label the replacement hyperlink with
     * @param href  - Object to save as the new hyperlink HREF
     * @param offset   - character position to insert the hyperlink at
     * @return Newly created Hyperlink object
     */
    public Hyperlink insertHyperlink(String label, Object href, int offset) {
        Hyperlink hyperlink = new Hyperlink(this, SWT.NONE);
        hyperlink.setForeground(getDefaultHyperlinkColor());
        hyperlink.setBackground(getBackground());
		// The font must be set before insertControl packs the hyperlink, or the reserved space
		// would not match the drawn size.
		hyperlink.setFont(getFont());
        hyperlink.setText(label);
        hyperlink.setHref(href);
        hyperlink.setUnderlined(true);

        // Only hyperlinks inserted after setHyperlinkListener get the listener.
        if (_hyperlinkListener != null)
        	hyperlink.addHyperlinkListener(_hyperlinkListener);

        insertControl(hyperlink, offset);

        return hyperlink;
    }

    /**
     * Inserts and positions control within the text string.
     * 
     * @param control The Control, e.g. Hyperlink, created by the StyledText
     * @param offset  - character position to insert the object at
     */
    protected void insertControl(Control control, int offset) {
        // insert a place holder to reserve space and give us something
        // to move around. We will paint over this place holder
        // from a paint object handler
        replaceTextRange(offset, 0, _objectChar);

        // The glyph metrics give the place holder the width and height of the control. The control
        // is then painted over it.
        updateMetric(control, offset);
        _controls.add(new ControlData(control, offset));

        // Handle key events when navigating among hyperlinks
        control.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent e) {

                StyledTextWithHyperlinks _stwh = StyledTextWithHyperlinks.this;

                boolean isHyperlink = e.widget instanceof Hyperlink;
                boolean controlHeld = (e.stateMask & SWT.CTRL) != 0;
                // DEL on a focused hyperlink removes the link and its place holder. The other keys
                // give focus back to the text before acting.
                boolean keyDel = ((e.character == SWT.DEL) && isHyperlink);
                boolean isctrla = ((e.keyCode == 'a' && controlHeld) && isHyperlink);

                // DEL key causes hyperlink removal
                if (keyDel) {
                    Hyperlink hp = (Hyperlink) e.widget;
                    removeHyperlink(hp);
                    e.doit = false;
                } 
                // CTRL-A selects all text in control
                else if (isctrla) {
                    _stwh.forceFocus();
                    _stwh.selectAll();
                }
                // HOME key goes to beginning of text
                else if (e.keyCode == SWT.HOME) {
                    _stwh.forceFocus();
                    _stwh.setSelection(0);
                }
                // END key goes to end of text
                else if (e.keyCode == SWT.END) {
                    _stwh.forceFocus();
                    _stwh.setSelection(_stwh.getLength());
                }
            }

            public void keyReleased(KeyEvent e) {
                onControlKeyPressed(e);
            }

        });

    }

    public int getControlOffset(Object control) {
        for (Iterator<ControlData> i=_controls.iterator(); i.hasNext();) {
            ControlData cd = i.next();
            if (cd.control == control) {
                return cd.offset;
            }
        }

        return -1;
    }

	
    // helper method to create a style range for specified control at specified
    // position
    protected void updateMetric(Control control, int offset) {
        StyleRange range = new StyleRange();
        range.start = offset;
        range.length = 1;
        range.metrics = getControlGlyphMetrics(control);
        setStyleRange(range);
    }

    public void updateMetrics() {
        // update style range metrics for all controls
        for (Iterator<ControlData> i=_controls.iterator(); i.hasNext();) {
            ControlData data = i.next();
            updateMetric(data.control, data.offset);
        }

        redraw();
    }

    public static String getDefaultObjectChar() {
        return _defaultObjectChar;
    }

    public String getObjectChar() {
        return _objectChar;
    }

    // helper method to create a GlyphMetrics which allow for only enclosed
    // control to fit the buffer space
    private GlyphMetrics getControlGlyphMetrics(Control control) {
        // The control has to be packed to determine its size
        control.pack();
        Rectangle rect = control.getBounds();
        int borderSize = 1;
        int y = rect.height - (2 * borderSize);
        int ascent = (int) (2.0 / 3.0 * y); // two thirds of the inner control height
        
        int descent = y - ascent - 3;
        
        int stretchFactor = 0;
        
        int width = rect.width + borderSize + (2 * HORIZONTAL_MARGIN) + stretchFactor; // control width + width buffer
        
        return new GlyphMetrics(ascent, descent, width);
    }

    /**
     * Listens to several events within the StyledTextWithHyperlinks.
     */
    private void initialize() {
        // prime the default colors
        getDefaultForegroundColor();
        _clipboard = new Clipboard(getDisplay());
		
		setKeyBinding(SWT.CTRL | 'a', ST.SELECT_ALL);   
		
        // Keep the control offsets in sync with text modifications and
        // drop the controls whose place holders are replaced.
        this.addVerifyListener(new VerifyListener() {
            // Keeps each tracked offset aligned with its place holder before the text changes.
            // Example: controls at 5 and 10, with 4..6 replaced by "abc". Replaced count 2, new
            // count 3, so the control at 5 is dropped and the one at 10 moves to 11. A control
            // exactly at an insertion point (replaced count 0) shifts right.
            public void verifyText(VerifyEvent event) {

                // Obtain information from VerifyEvent
                int start = event.start;
                int replaceCharCount = event.end - event.start;
                int newCharCount = event.text.length();

                // determine whether it would be a full text replacement
                boolean fullReplace = (start == 0) && (event.end == getLength());

                ArrayList<ControlData> removeList = new ArrayList<ControlData>(5);
                boolean sameControlCount = sameNumberOfControls(getText(), event.text);

                // check for special case: fullReplace and place holder count hasn't
                // changed
                if (fullReplace && sameControlCount) {
                    // fix up all offsets so they are correct
                    reconcileControlPositions(getText(), event.text);

                    // done with update then
                    return;
                }

                // fix offsets for all objects within the replaced range
                for (Iterator<ControlData> i=_controls.iterator(); i.hasNext();) {
                    ControlData data = i.next();

                    int pos = data.offset;

                    // A place holder inside the replaced range is treated as deleted. The range is
                    // half-open, so a control at start + replaceCharCount only shifts.
                    if ((pos >= start) && (pos < (start + replaceCharCount))) {
                        // for objects being deleted ...
                        removeList.add(data);
                        pos = -1;
                    }
                    
                    if ((pos != -1) && (pos >= start)) {
                        // for objects beyond the replacement point ...
                        pos += (newCharCount - replaceCharCount);
                    }

                    data.offset = pos;
                }

                // for items which have been removed ... hide them and stop tracking them
                for (Iterator<ControlData> i=removeList.iterator(); i.hasNext();) {
                    ControlData data = i.next();
                    data.control.setVisible(false);
                    _controls.remove(data);
                }
            }
        });

		addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				int start = e.x;
				int length = e.y - e.x;
				onSelectionChanged(start, length);
			}
		});

        // Navigate among the hyperlinks using arrow keys, giving focus
        // to the hyperlinks
        this.addKeyListener(new KeyListener() {

            public void keyPressed(KeyEvent e) {
    			keyDown = true;
                onStyledTextKeyPressed(e);
            }

            public void keyReleased(KeyEvent e) {
    			keyDown = false;
            }
        });

        // Positions the custom controls over their place holders
        addPaintObjectListener(new PaintObjectListener() {
            // Moves the control onto its place holder on every paint of the place holder. Its
            // background follows the selection so a selected control shows as selected.
            public void paintObject(PaintObjectEvent event) {
                StyleRange style = event.style;

                // Location of the empty space creating in insertedControl()
                int start = style.start;

                for (Iterator<ControlData> i=_controls.iterator(); i.hasNext();) {
                    ControlData data = i.next();

                    if (start != data.offset) {
                        continue;
                    }

                    int x = event.x + HORIZONTAL_MARGIN;
                    // margins.y is the only margin read anywhere. With -1 it lifts the control one
                    // pixel above the place holder's top.
                    int y = event.y + data.margins.y;

                    data.control.setLocation(x, y);

                    // Get the selection of the portion of text underneath the
                    // control
                    StyledTextWithHyperlinks styledText = StyledTextWithHyperlinks.this;
                    Point selection = styledText.getSelection();
                    int selectionLength = selection.y - selection.x;

                    Color background;
                    if ((data.offset >= selection.x) && (data.offset <= selection.y) && (selectionLength > 0)) {
                        background = styledText.getSelectionBackground();
                    } else {
                        background = styledText.getBackground();
                    }

                    data.control.setBackground(background);

                    break;
                }
            }
        });

        this.addBidiSegmentListener(new BidiSegmentListener() {
            public void lineGetSegments(BidiSegmentEvent event) {
            }
        });
    }

    /*
     * This function fixes the offsets for hyperlink controls based on the
     * actual location in the text new string.
     */
    protected void reconcileControlPositions(String oldText, String newText) {
        ControlData[] ctrls = _controls.toArray(new ControlData[0]);
        // We always assume that the left to right order of controls doesn't
        // change
        Arrays.sort(ctrls, new Comparator<ControlData>() {
            public int compare(ControlData o1, ControlData o2) {
                return (int) Math.signum(o1.offset - o2.offset);
            }
        });

        // run through the controls once in order, and
        int last = -1;
        for (int i = 0; i < ctrls.length; i++) {
            // Note, this can still produce an error if the order of controls
            // is shifted in the new string.
            last = newText.indexOf(_objectChar, last + 1);
            ctrls[i].offset = last;
        }
    }

    /*
     * Returns true if both old text and new text contain the same number of
     * Object Replacement Characters.
     */
    protected boolean sameNumberOfControls(String oldText, String newText) {
        return (occurences(oldText, _objectChar) == occurences(newText, _objectChar)) ? true : false;
    }

	/**
	 * Returns the text split at place holders as Strings and Controls, in text order. A place
	 * holder with no tracked control adds nothing, and empty text gives an empty array.
	 */
	public Object[] getTextSections() {
		LinkedList<Object> retObj = new LinkedList<Object>();

		String fullString = getText();
		String section = "";

		for (int i = 0; i < fullString.length(); i++) {
			if (isObjectChar(fullString.charAt(i) + "")) {

				if (!section.equals("")) {
					retObj.add(section.toString());
					section = "";
				}
				StyledTextWithHyperlinks hyp = this;
				Control c = hyp.getControlAtOffset(i);

				if (c != null)
					retObj.add(c);
			} else {
				section += fullString.charAt(i);
			}
		}

		if (!section.equals("")) {
			retObj.add(section.toString());
		}
		return retObj.toArray();
	}

    /*
     * Used when you want to do something with a link.
     */
    public Control getControlAtOffset(int offset) {
        // find control at offset
        for (Iterator<ControlData> i = _controls.iterator(); i.hasNext();) {
            ControlData cd = i.next();
            if (offset == cd.offset) {
                return cd.control;
            }
        }
        return null;
    }

    /*
     * Used when you want to do something with a link.
     */
    public Hyperlink getHyperlinkAtOffset(int offset) {
        return (Hyperlink) getControlAtOffset(offset);
    }

    /*
     * Used when you want to do something with a link.
     */
    public ControlData getControlDataAtOffset(int offset) {
        // find control at offset
        for (Iterator<ControlData> i=_controls.iterator(); i.hasNext();) {
            ControlData cd = i.next();
            if (offset == cd.offset) {
                return cd;
            }
        }
        return null;
    }

    /*
    * Returns true if the selection encompasses the full string.
    * Returns false if there is nothing currently selected.
    */
    protected boolean isEverythingSelected() {
    	// Nothing selected? return false.
        if (getSelectionCount() == 0)
        	return false;
        else {
        	// All selected? return true,false otherwise.
        	if (getSelectionCount() == getText().length())
            	return true;
        	else
            	return false;
        }        	
    }
    
    private int _lastStart = -1;
    private int _lastLength = -1;
    
    // called whenever the user selects text within the text object
    public void onSelectionChanged(int start, int length) {
        // Only records the latest selection, and returns early when it has not changed.
        if (start == _lastStart && length == _lastLength)
            return;
        
        _lastStart = start;
        _lastLength = length;
    }

    /*
     * Disables editing if there are custom controls in the selected text;
     * editing stays enabled if everything in the text object is selected.
     */
    protected void disableEditingIfControlInSelection(int start, int length) {
        String text = getText(start, start + length);
        boolean controlInSelection = (text.indexOf(getObjectChar()) >= 0);
        
        // If everything is selected, always enable editing
        if (isEverythingSelected())
            setEditable(true);
        else
            setEditable(!controlInSelection);
    }

    public void appendHyperlink(String text, Object href) {
        insertHyperlink(text, href, getLength());
    }

    @Override
	public void setText(java.lang.String string) {
        // check parent class method first
        super.setText(string);

        // update metrics
        updateMetrics();
    }
    
    /*
     * Clears all of the controls in the stack and sets the text to empty.
     */
    public void clear() {
        // leave nothing behind!
        for (Iterator<ControlData> i=_controls.iterator(); i.hasNext();) {
            ControlData data = i.next();
            
            data.control.dispose();
        }
        
        _controls.clear();
        setText("");
    }

    /**
     * Returns 0 once disposed, so calls made during teardown do not fail.
     */
    public int getLength() {
        if (!this.isDisposed())
            return getText().length();
        else
            return 0;
    }

    public void setHyperlinkListener(IHyperlinkListener listener) {
        _hyperlinkListener = listener;
    }

    public void removeHyperlink(Hyperlink link) {
        _controls.remove(link);
        // remove the o.r. character place holder
        replaceTextRange(getControlOffset(link), 1, "");
        link.dispose();
    }

    /**
     * Requires the hyperlink listener to be set and to implement StyledTextWithHyperlinksListener.
     * Nothing here is caught.
     */
    protected void fireHyperlinkDeletedEvent(Hyperlink link) {
        ((StyledTextWithHyperlinksListener) _hyperlinkListener).onHyperlinkDeleted(this, link);
    }

    protected void fireAllTextClearedEvent() {
        ((StyledTextWithHyperlinksListener) _hyperlinkListener).onAllTextCleared(this);
    }

    /**
     * Broadcasts event containing affected text when the user performs a copy.
     * 
     * @param startOffset  character offset indicating location of first character affected by copy command in text
     * @param endOffset    character offset indicating limit of location of characters affected by copy command in text
     */
    protected void fireOnTextCopyEvent(int startOffset, int endOffset) {
        // Any exception from the listener, including a failed cast, is printed and does not stop
        // the copy.
        try {
            ((StyledTextWithHyperlinksListener) _hyperlinkListener).onTextCopy(this, startOffset, endOffset);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Broadcasts event containing affected text when the user performs a cut.
     * 
     * @param startOffset  character offset indicating location of first character affected by cut command in text
     * @param endOffset  character offset indicating limit of location of characters affected by cut command in text
     * @param contents  clipboard contents containing text content that was cut into the clip board
     */
    protected void fireOnTextCutEvent(int startOffset, int endOffset, String contents) {
        try {
            ((StyledTextWithHyperlinksListener) _hyperlinkListener).onTextCut(this, startOffset, endOffset, contents);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Broadcasts event containing currently pasted content as well as the affected range of content in the current text.
     * 
     * @param startOffset  character offset indicating location of first character affected by paste command in text
     * @param endOffset  character offset indicating limit of characters affected by paste command in text
     */
    protected void fireOnPasteEvent(int startOffset, int endOffset) {
        try {
            String contents = (String) getClipboardContent(DND.CLIPBOARD);
            ((StyledTextWithHyperlinksListener) _hyperlinkListener).onTextPaste(this, startOffset, endOffset, contents);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    
    /**
     * A helper method which provides the current contents of the OS Clipboard.
     * 
     * @param dataType to use to retrieve OS Clipboard contents
     */
    protected Object getClipboardContent(int dataType) {
        TextTransfer textTransfer = TextTransfer.getInstance();
        Object textData = _clipboard.getContents(textTransfer, dataType);
        return textData;
    }
    
    /**
     * Processes cut, copy and paste operations, raises events for each one with working text information.
     */
    @Override
    public void copy() {
        super.copy();
        updateLastCopiedText();
        
        // Fire copy event with details about what is being copied
        Point range = getSelectionRange();
        fireOnTextCopyEvent(range.x, range.x + range.y);
    }
    
    @Override
    public void cut() {
        // The selection and its controls are recorded before super.cut removes them.
        updateLastCopiedText();
        
        // Fire cut event with details about what is being cut
        Point range = getSelectionRange();
        String contents = getSelectionText();
        super.cut();
        fireOnTextCutEvent(range.x, range.x + range.y, contents);
    }
    
    @Override
    public void paste() {
    	// Redraw is suspended until the listener has handled the paste. The range is the selection
    	// from before the paste.
    	setRedraw(false);
    	Point range = getSelectionRange();
    	super.paste();        // Fire paste event with details about what is being pasted
    	fireOnPasteEvent(range.x, range.x + range.y);
    	setRedraw(true);
    }

    protected void updateLastCopiedText() {
        // getSelectionRange returns the start offset and the length of the selection.
        Point range = getSelectionRange();
        int start = range.x;
        int end = start + range.y;
        ArrayList<Control> controlList = new ArrayList<Control>();
        for (int i = start; i < end; i++) {
            Control control = getControlAtOffset(i);
            if (control != null) {
                controlList.add(control);
            }
        }
        
        _lastCopiedText = getSelectionText();
        _lastCopiedControls = controlList;
    }
    
    public String getLastCopiedText() {
        return _lastCopiedText;
    }
    
    public ArrayList<Control> getLastCopiedControls() {
        return _lastCopiedControls;
    }
    
    static int lastOffset = 0;
    
    /**
     * On a caret key press, focus moves into the control next to the caret: the one left of it for
     * the right arrow, the one at it for the left arrow. Setting doit false stops StyledText's own
     * handling of that key.
     */
    protected void onStyledTextKeyPressed(KeyEvent e) {
        StyledTextWithHyperlinks styledText = StyledTextWithHyperlinks.this;

        // Get caret offset
        int caretOffset = styledText.getCaretOffset();

        // lastOffset is static, so the recorded caret position is one value for the whole class.
        // Nothing is done while the caret offset matches the last one seen.
        if (lastOffset == caretOffset)
            return;
 
		lastOffset = caretOffset;
		
		Control selectedControl = null;
		
        // Right arrow moved the caret past a hyperlink
        if (e.keyCode == SWT.ARROW_RIGHT) {
        	selectedControl = styledText.getControlAtOffset(caretOffset-1);
        }
        // Left arrow moved the caret in front of a hyperlink
        else if (e.keyCode == SWT.ARROW_LEFT) {
        	selectedControl = styledText.getControlAtOffset(caretOffset-0);
        }
        
        if (selectedControl != null) {
        	e.doit = false;
        	selectedControl.forceFocus();
        }
    }

    /**
     * Runs on key release inside a control. keyDown is still set when the matching press went to
     * this StyledText and moved focus into the control. That release is skipped once, so the same
     * arrow key is not applied again from the control.
     */
    protected void onControlKeyPressed(KeyEvent e) {

    	// Ignore traversal key strokes triggered by StyledText.
    	// The keys will continue as pressed in StyledText.
    	if (keyDown){
    		keyDown = false;
    		return;
    	}
    	
        StyledTextWithHyperlinks styledText = StyledTextWithHyperlinks.this;

        int selectionStart = styledText.getControlOffset(e.getSource());
        int newSelectionStart = 0;
        
        boolean isAction = false;
        
        // Left puts the caret just before the control's place holder, and right puts it just after
        // it.
        if (e.keyCode == SWT.ARROW_LEFT) {
            isAction = true;
            newSelectionStart = selectionStart + 0;
        } else if (e.keyCode == SWT.ARROW_RIGHT) {
            isAction = true;
            newSelectionStart = selectionStart + 1;
        } 

        if (isAction) {
            // limit to actual string length
            newSelectionStart = (newSelectionStart < 0) ? 0 : newSelectionStart;
            newSelectionStart = (newSelectionStart > styledText.getLength()) ? styledText.getLength() : newSelectionStart;
            
            e.doit = false;
            styledText.setCaretOffset(newSelectionStart);
            styledText.forceFocus();
        }
    }
    
    /**
     * Updates the foreground colors of the text and its hyperlinks
     * according to the enabled state.
     */
    @Override
	public void setEnabled(boolean enabled) {
    	super.setEnabled(enabled);
    	
    	Color disabledColor = getDefaultDisabledTextColor();
    	Color hyperColor = getDefaultHyperlinkColor();
    	
    	// Set colors on parent
    	this.setForeground(enabled ? getDefaultForegroundColor() : disabledColor);
    	
    	// Set colors on hyperlink children
        for(Control child : getChildren()) {
        	if( child instanceof Hyperlink ) {
        		child.setForeground(enabled ? hyperColor: disabledColor);
        	}
        }
    }

    /**
     * The cached colors are static, so every instance uses the values taken from the display of
     * whichever instance asked first.
     */
    public Color getDefaultHyperlinkColor() {
    	// Ensure we use the proper display for the JFaceColors instance.
    	if (_defaultHyperlinkColor == null) {
    		_defaultHyperlinkColor = JFaceColors.getActiveHyperlinkText(getDisplay());
    	}
		return _defaultHyperlinkColor;
	}
	
	public Color getDefaultDisabledTextColor() {
		if (_defaultDisabledColor == null) {
			_defaultDisabledColor = getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY);
		}
		return _defaultDisabledColor;
	}

	public Color getDefaultForegroundColor() {
		if (_defaultForegroundColor == null) {
			_defaultForegroundColor = this.getForeground();
		}
		return _defaultForegroundColor;
	}

	public boolean isObjectChar(char c)
	{
		if(c == _objectChar.charAt(0))
			return true;
		
		return false;
	}
	public boolean isObjectChar(String c)
	{
		if(_objectChar.equals(c+""))
			return true;
		
		return false;
	}
	/**
	 * Counts occurrences that do not overlap, scanning from the end of each match.
	 */
	private int occurences(String subject, String search)
	{
		int count = 0;
		int index = -1;
		
		index = subject.indexOf(search, 0);
		
		while (index != -1)
		{
			count++;
			index = subject.indexOf(search, index + search.length());
		}
		
		return count;
	}
	
    public interface StyledTextWithHyperlinksListener {
        void onHyperlinkDeleted(StyledTextWithHyperlinks styledText, Hyperlink hyperlink);

        void onAllTextCleared(StyledTextWithHyperlinks styledText);
        
        void onTextCopy(StyledTextWithHyperlinks styledText, int startOffset, int endOffset);

        void onTextCut(StyledTextWithHyperlinks styledText, int startOffset, int endOffset, String contents);

        void onTextPaste(StyledTextWithHyperlinks styledText, int startOffset, int endOffset, String contents);
    }
}
