// Stand-in for the maker's SWT data controls library: a property panel: a scrolled area holding the data panel that its controls are bound to.
package com.ibm.commons.swt.data.layouts;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.swt.controls.custom.CustomComposite;
import com.ibm.commons.swt.data.controls.DCPanel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * createPanel() builds: this → scrolled composite → content → (data panel) → createContents.
 * The controls created by the create* methods go into the current parent.
 */
public abstract class PropLayout extends CustomComposite {

    private ScrolledComposite scrolled;
    private Composite content;
    private Composite childComposite;
    private Composite currentParent;
    private boolean scrollListeners;

    public PropLayout(Composite parent, int style) {
        super(parent, style, null);
        GridLayout l = new GridLayout(1, false);
        l.marginWidth = 0;
        l.marginHeight = 0;
        setLayout(l);
    }

    /** Builds the panel's controls. */
    public void createPanel() {
        scrolled = new ScrolledComposite(this, SWT.H_SCROLL | SWT.V_SCROLL);
        scrolled.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        scrolled.setExpandHorizontal(true);
        scrolled.setExpandVertical(true);
        scrolled.setBackground(getDefaultBackgroundColor());
        content = new Composite(scrolled, SWT.NONE);
        GridLayout l = new GridLayout(1, false);
        l.marginWidth = 0;
        l.marginHeight = 0;
        content.setLayout(l);
        content.setBackground(getDefaultBackgroundColor());
        scrolled.setContent(content);
        childComposite = initChildComposite(content);
        currentParent = childComposite;
        createContents(childComposite);
        installScrolledCompositeListeners();
        updateScrolledSize();
    }

    /** Builds the panel's controls (same as createPanel). */
    public void createContents() {
        createPanel();
    }

    /** Fills the panel. */
    protected abstract void createContents(Composite parent);

    /** With a data panel, the controls go into a DCPanel (filling the content) whose node they are bound to. */
    protected boolean useDCPanel() {
        return true;
    }

    protected Composite initChildComposite(Composite childComposite) {
        if (!useDCPanel()) {
            return childComposite;
        }
        DCPanel panel = new DCPanel(childComposite, SWT.NONE);
        panel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        panel.setLayout(new GridLayout(1, false));
        return panel;
    }

    /** The composite created by initChildComposite. */
    public Composite getChildComposite() {
        return childComposite;
    }

    /** The node of the data panel; null without one. */
    public DataNode getDataNode() {
        return childComposite instanceof DCPanel ? ((DCPanel) childComposite).getDataNode() : null;
    }

    public Composite getCurrentParent() {
        return currentParent != null ? currentParent : this;
    }

    public void setCurrentParent(Composite currentParent) {
        this.currentParent = currentParent;
    }

    /** The background of property panels. */
    public Color getDefaultBackgroundColor() {
        return getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND);
    }

    /** The scrolled area follows the size of its content. */
    protected void installScrolledCompositeListeners() {
        if (scrolled == null || scrollListeners) {
            return;
        }
        scrollListeners = true;
        Listener l = new Listener() {
            public void handleEvent(Event event) {
                updateScrolledSize();
            }
        };
        scrolled.addListener(SWT.Resize, l);
        content.addListener(SWT.Resize, l);
    }

    private boolean sizing;

    protected void updateScrolledSize() {
        if (scrolled == null || scrolled.isDisposed() || sizing) {
            return;
        }
        sizing = true;
        try {
            int w = scrolled.getClientArea().width;
            Point size = content.computeSize(w > 0 ? w : SWT.DEFAULT, SWT.DEFAULT);
            scrolled.setMinSize(size);
        } finally {
            sizing = false;
        }
    }

    @Override
    public void layout(boolean changed) {
        super.layout(changed);
        updateScrolledSize();
    }

    /** Called before the panel is shown. */
    protected void aboutTobeShown() {
    }

    /** Called before the panel is hidden. */
    protected void aboutTobeHidden() {
    }
}
