package com.ibm.designer.domino.ui.panel;

/**
 * Provides method for modifying a property within a panel to be used by the custom dialogs.
 *
 */
public interface IPropertyPanelHost {
    /**
     * Called by custom dialogs after they modify a property; the flag gives the dirty state.
     */
    public void setDirty(boolean modification);
}
