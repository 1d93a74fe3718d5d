/*
 * Keeps the workbench window title in step with the active part. When a page opens, a part
 * listener is attached to it. That listener calls updateName when a part is activated and
 * resetName when it is deactivated, and it hangs the single shared property listener on the active
 * part so that title changes also reach updateName. Closing a page resets the title to the product
 * name.
 */
package com.ibm.designer.domino.rcp.personality;

import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.product.ProductUtil;

import java.text.MessageFormat;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPageListener;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;

class PartTitlePageListener implements IPageListener {
	final DesignerWorkbenchWindowAdvisor advisor;
    /**
     * One instance is shared by all parts on all pages of this window, so the part listener adds
     * and removes the same object.
     */
    IPropertyListener propertyListener;
    
          PartTitlePageListener(DesignerWorkbenchWindowAdvisor advisor) {
      this.advisor = advisor;
     
      this.propertyListener = new PartTitlePropertyListener(this);
   }
    
    @Override
    public void pageOpened(IWorkbenchPage page) {
        // Each page gets its own part listener, because resetName needs that page to reach its
        // window.
        page.addPartListener(new PartTitlePartListener(this, page));
    }
    
    @Override
	public void pageActivated(IWorkbenchPage page) {
    }
    
    @Override
    public void pageClosed(IWorkbenchPage page) {
        if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {
        	DesignerLoggerAdapter.PERSONALITY_LOG.traceEntry(this, "pageClosed", new Object[] {"Entering workbench page closed"}); //$NON-NLS-1$
        }
        
        this.resetName(page);
        
        if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {
        	DesignerLoggerAdapter.PERSONALITY_LOG.traceExit(this, "pageClosed", "Exiting workbench page closed"); //$NON-NLS-1$
        }
    }
    
    /**
     * Sets the shell text to the product name alone, and does nothing when the page, its window or
     * its shell is null.
     */
    final void resetName(final IWorkbenchPage page) {
        if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {
        	DesignerLoggerAdapter.PERSONALITY_LOG.traceEntry(this, "resetName", new Object[] {"Resetting name"}); //$NON-NLS-1$
        }
        
        if (page != null && page.getWorkbenchWindow() != null && page.getWorkbenchWindow().getShell() != null) {
            final Shell windowShell = page.getWorkbenchWindow().getShell();
            if (windowShell != null) {
                windowShell.setText(Platform.getProduct().getName());
            }
        }
        
        if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {
        	DesignerLoggerAdapter.PERSONALITY_LOG.traceExit(this, "resetName", "Finished resetting name"); //$NON-NLS-1$
        }
    }
    
    final void updateName(final IWorkbenchPart part) {
        if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {
        	DesignerLoggerAdapter.PERSONALITY_LOG.traceEntry(this, "updateName", new Object[] {"Updating name"}); //$NON-NLS-1$
        }
        
        // Example: a part titled "Form\nMain" in a product named P gives "Form Main - P"; line
        // breaks become spaces so the title stays on one line.
        String template = "{0} - {1}"; //$NON-NLS-1$
        
        String partName = MessageFormat.format(template, part.getTitle().replace('\n', ' '), ProductUtil.getProductName());
        
        part.getSite().getWorkbenchWindow().getShell().setText(partName);
        
        if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {
        	DesignerLoggerAdapter.PERSONALITY_LOG.traceExit(this, "updateName", "Finished updating name"); //$NON-NLS-1$
        }
    }
}
