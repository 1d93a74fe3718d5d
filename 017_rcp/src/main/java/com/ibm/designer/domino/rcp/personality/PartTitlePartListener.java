/*
 * A part listener created for each workbench page by PartTitlePageListener. Activation puts the
 * part's title into the window title and starts watching the part for title changes. Deactivation
 * stops watching and restores the product name, and closing an editor is reported to
 * DesignerUIResource.
 */
package com.ibm.designer.domino.rcp.personality;

import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ui.commons.DesignerUIResource;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;

class PartTitlePartListener implements IPartListener {
	private final IWorkbenchPage page;
    final PartTitlePageListener pageListener;
    
          PartTitlePartListener(final PartTitlePageListener pageListener, final IWorkbenchPage page) {
      this.pageListener = pageListener;
      this.page = page;
   }
    @Override
	public void partActivated(IWorkbenchPart part) {
        if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {
        	DesignerLoggerAdapter.PERSONALITY_LOG.traceEntry(this, "partActivated", new Object[] {"Page part activated"});
        }
        
        this.pageListener.updateName(part);
        // Registered after the title update, so later title changes on this part keep reaching
        // updateName while the part stays active.
        part.addPropertyListener(this.pageListener.propertyListener);
        
        if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {
        	DesignerLoggerAdapter.PERSONALITY_LOG.traceExit(this, "partActivated", "Finished in page part activated");
        }
    }
    
    @Override
    public void partDeactivated(IWorkbenchPart part) {
        if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {
        	DesignerLoggerAdapter.PERSONALITY_LOG.traceEntry(this, "partDeactivated", new Object[] {"Page part activated"});
        }
        
        // Undoes the registration made in partActivated, then restores the plain product name
        // until another part activates.
        part.removePropertyListener(this.pageListener.propertyListener);
        this.pageListener.resetName(this.page);
        
        if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {
        	DesignerLoggerAdapter.PERSONALITY_LOG.traceExit(this, "partDeactivated", "Finished in page part deactivated");
        }
    }

    @Override
	public void partBroughtToTop(IWorkbenchPart part) {
    }
    
    @Override
	public void partClosed(IWorkbenchPart part) {
    	// Only editors are reported; closing a view changes nothing here.
    	if (part instanceof IEditorPart) {
    		DesignerUIResource.editorClosed((IEditorPart) part);
    	}
    }
    
    @Override
	public void partOpened(IWorkbenchPart part) {
    }
}
