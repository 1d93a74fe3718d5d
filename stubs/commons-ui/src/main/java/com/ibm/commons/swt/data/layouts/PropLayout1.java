// Stand-in for the maker's SWT data controls library: a property panel with the grid data, layouts and data-bound control factories its panels use.
package com.ibm.commons.swt.data.layouts;

import com.ibm.commons.iloader.node.lookups.api.ILookup;
import com.ibm.commons.swt.controls.custom.CustomLabel;
import com.ibm.commons.swt.data.controls.DCCheckBox;
import com.ibm.commons.swt.data.controls.DCCheckbox;
import com.ibm.commons.swt.data.controls.DCComboBox;
import com.ibm.commons.swt.data.controls.DCLabel;
import com.ibm.commons.swt.data.controls.DCRadioButton;
import com.ibm.commons.swt.data.controls.DCText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

public abstract class PropLayout1 extends PropLayout {

    private static final int BIG_WIDTH = 300;
    private static final int SMALL_WIDTH = 100;

    /** The controls whose enablement follows a button, with "enabled when selected". */
    private final Map<Button, List<Object[]>> dependants = new HashMap<Button, List<Object[]>>();

    public PropLayout1(Composite parent, int style) {
        super(parent, style);
    }

    // --- layouts and grid data

    /** The layout of the data panel. */
    protected GridLayout createChildLayout(int numColumns) {
        GridLayout l = new GridLayout(numColumns, false);
        l.marginWidth = 5;
        l.marginHeight = 5;
        return l;
    }

    /** The layout of a group box. */
    protected GridLayout createGroupBoxLayout(int numColumns) {
        GridLayout l = new GridLayout(numColumns, false);
        l.marginWidth = 5;
        l.marginHeight = 5;
        return l;
    }

    /** A group box layout whose columns may have equal widths. */
    protected GridLayout createGroupBoxLayout2(int numColumns, boolean equalWidth) {
        GridLayout l = createGroupBoxLayout(numColumns);
        l.makeColumnsEqualWidth = equalWidth;
        return l;
    }

    protected GridLayout createNoMarginGridLayout(int numColumns) {
        GridLayout l = new GridLayout(numColumns, false);
        l.marginWidth = 0;
        l.marginHeight = 0;
        return l;
    }

    protected GridData createGroupBoxGridData() {
        return new GridData(SWT.FILL, SWT.BEGINNING, true, false);
    }

    protected GridData createSpanGD(int hSpan) {
        GridData gd = new GridData();
        gd.horizontalSpan = Math.max(1, hSpan);
        return gd;
    }

    protected GridData createControlGDNoWidth(int hSpan) {
        GridData gd = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
        gd.horizontalSpan = Math.max(1, hSpan);
        return gd;
    }

    protected GridData createControlGDWidth(int hSpan) {
        GridData gd = createControlGDNoWidth(hSpan);
        gd.widthHint = getControlBigWidthHint();
        return gd;
    }

    /** Fills the width, at least the small width hint. */
    protected GridData createControlGDMinDefWidth(int hSpan) {
        GridData gd = createControlGDFill(hSpan);
        gd.minimumWidth = getControlSmallWidthHint();
        return gd;
    }

    protected GridData createControlGDFill(int hSpan) {
        GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
        gd.horizontalSpan = Math.max(1, hSpan);
        return gd;
    }

    protected GridData createFillGD(int hSpan) {
        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
        gd.horizontalSpan = Math.max(1, hSpan);
        return gd;
    }

    protected GridData createTableSpanGD(int hSpan, int vSpan) {
        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
        gd.horizontalSpan = Math.max(1, hSpan);
        gd.verticalSpan = Math.max(1, vSpan);
        return gd;
    }

    /** Indented by that many pixels, over hSpan columns. */
    protected GridData createIndentGD(int indent, int hSpan) {
        GridData gd = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
        gd.horizontalIndent = indent;
        gd.horizontalSpan = Math.max(1, hSpan);
        return gd;
    }

    protected int getControlBigWidthHint() {
        return BIG_WIDTH;
    }

    protected int getControlSmallWidthHint() {
        return SMALL_WIDTH;
    }

    // --- controls, created in the current parent

    protected Label createLabel(String text, GridData gd) {
        return createLabel(text, gd, null);
    }

    protected Label createLabel(String text, GridData gd, String id) {
        CustomLabel l = new CustomLabel(getCurrentParent(), SWT.NONE, id);
        l.setText(text != null ? text : ""); //$NON-NLS-1$
        if (gd != null) {
            l.setLayoutData(gd);
        }
        return l;
    }

    protected DCLabel createDCLabel(String attributeName, GridData gd) {
        DCLabel l = new DCLabel(getCurrentParent(), SWT.NONE, attributeName);
        l.setAttributeName(attributeName);
        if (gd != null) {
            l.setLayoutData(gd);
        }
        return l;
    }

    protected DCText createDCText(String attributeName, Object layoutData, int style) {
        DCText t = new DCText(getCurrentParent(), style, attributeName);
        t.setAttributeName(attributeName);
        if (layoutData != null) {
            t.setLayoutData(layoutData);
        }
        return t;
    }

    protected DCCheckBox createDCCheckBox(String attributeName, String checkedValue, String uncheckedValue, String label, GridData gd) {
        DCCheckBox c = new DCCheckBox(getCurrentParent(), SWT.CHECK, attributeName);
        init(c, attributeName, checkedValue, uncheckedValue, label, gd);
        return c;
    }

    /** A toggle button with an image and a tool tip, standing for two values. */
    protected DCCheckbox createToggleButton(String attributeName, ImageDescriptor image, GridData gd, String checkedValue,
            String uncheckedValue, String toolTip) {
        DCCheckbox c = new DCCheckbox(getCurrentParent(), SWT.TOGGLE, attributeName);
        init(c, attributeName, checkedValue, uncheckedValue, null, gd);
        if (image != null) {
            final Image img = image.createImage();
            c.setImage(img);
            c.addListener(SWT.Dispose, new Listener() {
                public void handleEvent(Event event) {
                    img.dispose();
                }
            });
        }
        c.setToolTipText(toolTip);
        return c;
    }

    private static void init(DCCheckbox c, String attributeName, String checkedValue, String uncheckedValue, String label, GridData gd) {
        c.setCheckedValue(checkedValue);
        c.setUncheckedValue(uncheckedValue);
        if (label != null) {
            c.setText(label);
        }
        if (gd != null) {
            c.setLayoutData(gd);
        }
        c.setAttributeName(attributeName);
    }

    protected DCRadioButton createDCRadioButton(String attributeName, String checkedValue, String label, GridData gd) {
        DCRadioButton r = new DCRadioButton(getCurrentParent(), SWT.RADIO, attributeName);
        r.setCheckedValue(checkedValue);
        if (label != null) {
            r.setText(label);
        }
        if (gd != null) {
            r.setLayoutData(gd);
        }
        r.setAttributeName(attributeName);
        return r;
    }

    /** A read-only combo box (editable: typed values are kept) over the lookup. */
    protected DCComboBox createCombo(String attributeName, ILookup lookup, GridData gd, boolean editable) {
        DCComboBox c = new DCComboBox(getCurrentParent(), editable ? SWT.DROP_DOWN : SWT.DROP_DOWN | SWT.READ_ONLY, attributeName);
        c.setEditableLabels(editable);
        if (lookup != null) {
            c.setLookup(lookup);
        }
        if (gd != null) {
            c.setLayoutData(gd);
        }
        c.setAttributeName(attributeName);
        return c;
    }

    // --- enablement following a button

    /**
     * The child is enabled while the button is selected (enabledWhenSelected) or while it isn't
     * (not enabledWhenSelected).
     */
    protected void addStateDependantChild(final Button button, Control child, boolean enabledWhenSelected) {
        List<Object[]> l = dependants.get(button);
        if (l == null) {
            l = new ArrayList<Object[]>();
            dependants.put(button, l);
            button.addListener(SWT.Selection, new Listener() {
                public void handleEvent(Event event) {
                    checkSelection(button, event);
                }
            });
        }
        l.add(new Object[] { child, Boolean.valueOf(enabledWhenSelected) });
        checkSelection(button, null);
    }

    /** Applies the button's state to its dependants. */
    protected void checkSelection(Button button, Object event) {
        List<Object[]> l = dependants.get(button);
        if (l == null || button.isDisposed()) {
            return;
        }
        boolean sel = button.getSelection();
        for (Object[] d : l) {
            Control c = (Control) d[0];
            if (!c.isDisposed()) {
                c.setEnabled(((Boolean) d[1]).booleanValue() == sel);
            }
        }
    }
}
