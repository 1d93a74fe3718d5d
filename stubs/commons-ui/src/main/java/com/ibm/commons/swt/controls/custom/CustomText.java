// Stand-in for the maker's SWT controls library: a text field with a control id, a width in characters and a validator.
package com.ibm.commons.swt.controls.custom;

import com.ibm.commons.iloader.node.validators.IValidator;
import com.ibm.commons.swt.SWTUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class CustomText extends Text {

    private int cols;
    private int rows;
    private IValidator validator;

    public CustomText(Composite parent, int style, String id) {
        super(parent, style);
        SWTUtils.setControlId(this, id);
        // typed text that can't become valid is refused
        addVerifyListener(new VerifyListener() {
            public void verifyText(VerifyEvent e) {
                if (validator != null) {
                    String t = getText();
                    String newText = t.substring(0, e.start) + e.text + t.substring(e.end);
                    if (!validator.isBeingValid(newText)) {
                        e.doit = false;
                    }
                }
            }
        });
    }

    /** The preferred width, in average characters. */
    public void setCols(int cols) {
        this.cols = cols;
    }

    public int getCols() {
        return cols;
    }

    /** The preferred height, in lines. */
    public void setRows(int rows) {
        this.rows = rows;
    }

    public int getRows() {
        return rows;
    }

    public void setValidator(IValidator validator) {
        this.validator = validator;
    }

    public IValidator getValidator() {
        return validator;
    }

    @Override
    public Point computeSize(int wHint, int hHint, boolean changed) {
        if (rows > 0 && hHint == SWT.DEFAULT) {
            hHint = rows * getLineHeight();
        }
        if (cols > 0 && wHint == SWT.DEFAULT) {
            GC gc = new GC(this);
            try {
                double w = gc.getFontMetrics().getAverageCharacterWidth();
                return super.computeSize((int) Math.ceil(w * cols), hHint, changed);
            } finally {
                gc.dispose();
            }
        }
        return super.computeSize(wHint, hHint, changed);
    }

    public void setId(String id) {
        SWTUtils.setControlId(this, id);
    }

    public String getId() {
        return SWTUtils.getControlId(this);
    }

    @Override
    protected void checkSubclass() {
        // subclassing is allowed
    }
}
