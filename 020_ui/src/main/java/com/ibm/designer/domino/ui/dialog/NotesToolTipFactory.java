/*
 * Adapts Notes editor parts to the tooltip interface. It creates one provider on the first
 * matching request and returns that same instance for every later one. Any other adaptable object
 * or adapter type gets null.
 */
package com.ibm.designer.domino.ui.dialog;

import com.ibm.workplace.noteswc.editors.NotesEditorPart;

import org.eclipse.core.runtime.IAdapterFactory;

/**
 * This class is the Adapter_factory to get the tooltip of the NotesPartTooltip
 *
 */
public class NotesToolTipFactory implements IAdapterFactory {
	/**
	 * Shared across all editors; the provider keeps no fields of its own, so one instance serves
	 * every request.
	 */
	DesignerEditorTooltipProvider pvdr = null;
    public Object getAdapter(Object adaptableObject, Class adapterType) {
    	
        if (adaptableObject instanceof NotesEditorPart) {
        	if (adapterType == NotesEditorPart.NotesPartTooltip.class) {
        		if (pvdr == null) {
        			pvdr = new DesignerEditorTooltipProvider();
        		}
        		return pvdr;		
        	}
        }
        return null;
    }
    /* (non-Javadoc)
     * @see org.eclipse.core.runtime.IAdapterFactory#getAdapterList()
     */
    public Class[] getAdapterList() {
        return new Class[] { 
        	NotesEditorPart.NotesPartTooltip.class
        };
    }

}
