// Stand-in for the maker's scripting framework: a composite laid out in its parent's grid whose contents are built on demand.
package com.ibm.designer.domino.scripting.swt.script;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public abstract class GridAdapter extends Composite {

    private boolean created;

    /**
     * @param gridDataStyle the GridData style of this composite in the parent's grid (e.g. GridData.FILL_BOTH)
     */
    public GridAdapter(Composite parent, int style, int gridDataStyle) {
        super(parent, style);
        setLayoutData(new GridData(gridDataStyle));
    }

    /** Builds the contents; called once by createControls. */
    protected abstract void createGroupArea();

    /** Builds the contents unless already built. */
    public void createControls() {
        if (!created) {
            created = true;
            createGroupArea();
        }
    }
}
