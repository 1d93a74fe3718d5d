/*
 * Workbench window advisor for scripted runs: it logs its creation, and when a configurer is
 * present it shrinks the window, hides its bars and sets a title after delegating to the Designer
 * advisor.
 */
package com.ibm.designer.domino.tools.userlessbuild;

import com.ibm.designer.domino.rcp.personality.DesignerWorkbenchWindowAdvisor;

import java.util.logging.Logger;

import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;

public class HeadlessWindowAdvisor extends DesignerWorkbenchWindowAdvisor {

	static Logger logger = HeadlessLoggerAdapter.logger;
	
	/**
	 * Built with a null configurer, so the null checks in preWindowOpen and postWindowCreate skip
	 * the parent calls for such an instance.
	 */
	public HeadlessWindowAdvisor() {
		super(null);
		init();
	}
	
	public HeadlessWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		super(configurer);
		init();
	}
	
	private void init() {
		logger.fine("creating HeadlessWindowAdvisor");
	}

	
	@Override
	public void preWindowOpen() {
		if (getWindowConfigurer() != null) {
			// The parent's setup runs first, so the size, bars and title set below override it.
			super.preWindowOpen();
			IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
			// A 10x10 window with menu, perspective and progress hidden keeps the
			// scripted window out of the way.
			configurer.setInitialSize(new Point(10,10));
			configurer.setShowMenuBar(false);
			configurer.setShowPerspectiveBar(false);
			configurer.setShowProgressIndicator(false);
			configurer.setTitle("Scripted Designer");
		}
	}

	@Override
	public void postWindowOpen() {
		super.postWindowOpen();
	}

	@Override
	public void postWindowClose() {
		super.postWindowClose();
	}
	
	@Override
	public void postWindowCreate() {
		if (getWindowConfigurer() != null) {
			super.postWindowCreate();
		}
	}

}
