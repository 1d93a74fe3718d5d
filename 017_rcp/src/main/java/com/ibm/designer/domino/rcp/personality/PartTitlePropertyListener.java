/*
 * Reacts to property changes on a part it is registered with and, for title changes only,
 * refreshes the window title through the owning page listener.
 */
package com.ibm.designer.domino.rcp.personality;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;

import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.IWorkbenchPart;

class PartTitlePropertyListener implements IPropertyListener {
    final PartTitlePageListener pageListener;
    
          PartTitlePropertyListener(PartTitlePageListener pageListener) {
      this.pageListener = pageListener;
      
   }
    @Override
	public void propertyChanged(Object source, int propId) {

        if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {
        	DesignerLoggerAdapter.PERSONALITY_LOG.traceEntry(this, "propertyChanged", new Object[] {StringUtil.format("In property changed listener. Source: {0}, Property id: {1}", source, String.valueOf(propId))});
        }
        
        // Any other property id, such as a change in dirty state, is ignored.
        if (propId == IWorkbenchPart.PROP_TITLE) {
            IWorkbenchPart part = (IWorkbenchPart) source;
            // The source is cast to a part without a check, since the shown code registers this
            // listener only on parts. Only the page's active part may rewrite the window title, so
            // a background part that renames itself leaves the title alone.
            if (part.getSite().getPage().getActivePart() == part) {
                this.pageListener.updateName(part);
            }
        }
        
        if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {
        	DesignerLoggerAdapter.PERSONALITY_LOG.traceExit(this, "propertyChanged", StringUtil.format("In property changed listener. Source: {0}, Property id: {1}", source, String.valueOf(propId)));
        }
    }
}
