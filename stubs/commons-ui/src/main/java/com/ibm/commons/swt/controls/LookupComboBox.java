// Stand-in for the maker's SWT controls library: a combo box showing the labels of a lookup and giving back its codes.
package com.ibm.commons.swt.controls;

import com.ibm.commons.iloader.node.lookups.api.ILookup;
import com.ibm.commons.iloader.node.lookups.api.LookupListener;
import com.ibm.commons.swt.controls.custom.CustomCombo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class LookupComboBox extends CustomCombo {

    private ILookup lookup;
    private boolean firstBlankLine;
    private String firstLineTitle;
    private final LookupListener lookupListener = new LookupListener() {
        public void lookupChanged(ILookup l) {
            if (!isDisposed()) {
                String v = getValue();
                fill();
                setValue(v);
            }
        }
    };

    public LookupComboBox(Composite parent, int style, String id) {
        super(parent, style, id);
        addListener(SWT.Modify, new Listener() {
            public void handleEvent(Event event) {
                if (filling) {
                    event.type = SWT.None; // the later listeners don't get it
                }
            }
        });
        addListener(SWT.Dispose, new Listener() {
            public void handleEvent(Event event) {
                if (lookup != null) {
                    lookup.removeLookupListener(lookupListener);
                }
            }
        });
    }

    public void setLookup(ILookup lookup) {
        if (this.lookup != null) {
            this.lookup.removeLookupListener(lookupListener);
        }
        this.lookup = lookup;
        if (lookup != null) {
            lookup.addLookupListener(lookupListener);
        }
        fill();
    }

    public ILookup getLookup() {
        return lookup;
    }

    /** With a blank first line, item 0 is empty and item i+1 is lookup entry i. */
    public void setFirstBlankLine(boolean firstBlankLine) {
        this.firstBlankLine = firstBlankLine;
        fill();
    }

    public boolean isFirstBlankLine() {
        return firstBlankLine;
    }

    /** Like a blank first line, with this text shown in it. */
    public void setFirstLineTitle(String firstLineTitle) {
        this.firstLineTitle = firstLineTitle;
        fill();
    }

    public String getFirstLineTitle() {
        return firstLineTitle;
    }

    private boolean hasFirstLine() {
        return firstBlankLine || firstLineTitle != null;
    }

    private boolean filling;

    // refilling keeps the chosen entry, and tells a text change once, only when the shown text
    // changed (GTK signals every removal)
    private void fill() {
        String before = getText();
        String value = getValue();
        filling = true;
        try {
            doFill();
            if (value != null) {
                setValue(value);
            }
        } finally {
            filling = false;
        }
        if (!before.equals(getText())) {
            notifyListeners(SWT.Modify, new Event());
        }
    }

    private void doFill() {
        removeAll();
        if (hasFirstLine()) {
            add(firstLineTitle != null ? firstLineTitle : ""); //$NON-NLS-1$
        }
        if (lookup != null) {
            int n = lookup.size();
            for (int i = 0; i < n; i++) {
                String label = lookup.getLabel(i);
                add(label != null ? label : ""); //$NON-NLS-1$
            }
        }
    }

    /** The code of the selected entry; the typed text when the combo is editable and nothing is selected. */
    public String getValue() {
        int idx = getSelectionIndex();
        int off = hasFirstLine() ? 1 : 0;
        if (idx >= off && lookup != null && idx - off < lookup.size()) {
            return lookup.getCode(idx - off);
        }
        if (idx >= 0 && idx < off) {
            return ""; //$NON-NLS-1$
        }
        if ((getStyle() & SWT.READ_ONLY) == 0) {
            // an editable combo keeps what the user typed; a typed label gives its code
            String text = getText();
            if (lookup != null) {
                for (int i = 0; i < lookup.size(); i++) {
                    if (text.equals(lookup.getLabel(i))) {
                        return lookup.getCode(i);
                    }
                }
            }
            return text;
        }
        return null;
    }

    /** Selects the entry with that code; an editable combo shows an unknown code as text. */
    public void setValue(String code) {
        int off = hasFirstLine() ? 1 : 0;
        if (lookup != null) {
            for (int i = 0; i < lookup.size(); i++) {
                String c = lookup.getCode(i);
                if (c != null && c.equals(code)) {
                    select(i + off);
                    return;
                }
            }
        }
        if ((code == null || code.length() == 0) && hasFirstLine()) {
            select(0);
        } else if ((getStyle() & SWT.READ_ONLY) == 0) {
            setText(code != null ? code : ""); //$NON-NLS-1$
        } else {
            deselectAll();
        }
    }
}
