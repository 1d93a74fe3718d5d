/*
 * Chooses the renderer for each workbench model element and caches one renderer of each kind per
 * factory, so repeated lookups share it. getRenderer checks in order: elements tagged "TestPart",
 * or with no top-level window, go to the standard factory. Trimmed windows, perspective stacks,
 * part stacks whose id does not end in ".shelfstack", parts, and toolbars held by a part get the
 * personality renderers. Everything else falls back to the superclass. The perspective stack
 * renderer is built by context injection; the others are initialised through initRenderer.
 */
package com.ibm.designer.domino.rcp.personality.e4;

import com.ibm.rcp.platform.personality.e4.DefaultFolderStackRenderer;
import com.ibm.rcp.platform.personality.e4.DefaultPartRenderer;
import com.ibm.rcp.platform.personality.e4.DefaultViewToolbar;
import com.ibm.rcp.platform.personality.e4.DefaultWBWRenderer;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.internal.workbench.swt.AbstractPartRenderer;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspectiveStack;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MPartStack;
import org.eclipse.e4.ui.model.application.ui.basic.MTrimmedWindow;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.model.application.ui.menu.MToolBar;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.renderers.swt.WorkbenchRendererFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class DesignerRendererFactory extends WorkbenchRendererFactory {
	
	/**
	 * Each of these renderers is created on the first matching element and reused for every later
	 * one.
	 */
	public DefaultWBWRenderer wbwRenderer;
	public DesignerPerspectiveStackRenderer persStackRenderer;
	public DefaultFolderStackRenderer folderStackRenderer;
	public DefaultPartRenderer partRenderer;
	@Inject
	protected IEclipseContext context;

	private DefaultViewToolbar viewToolbarRenderer;
	
	/**
	 * Static, so every factory instance shares it; getRenderer uses it for window and container
	 * lookups.
	 */
	@Inject
	static EModelService ems;
	
	public DesignerRendererFactory() {
		super();
	}
	
	@Override
	public AbstractPartRenderer getRenderer(final MUIElement uiElement, final Object parent) {
		if (uiElement != null && uiElement.getTags() != null && uiElement.getTags().contains("TestPart")) {
			return super.getRenderer(uiElement, parent);
		}
		MWindow topLevel = ems.getTopLevelWindowFor(uiElement);
		// An element the model service cannot place in a top-level window gets the default
		// renderer.
		if (topLevel == null) {
			return super.getRenderer(uiElement, parent);
		}
		if(uiElement instanceof MTrimmedWindow) {
			MTrimmedWindow wbw = (MTrimmedWindow)uiElement;
			System.out.println("Returning DefaultWBWRenderer" + wbw);
			if (wbwRenderer == null) {
				wbwRenderer = new DefaultWBWRenderer();
				initRenderer(wbwRenderer);
			}
			return wbwRenderer;
		} else if(uiElement instanceof MPerspectiveStack) {
			// The shell is tagged only when the renderer is first created, so only the shell of
			// the first perspective stack rendered gets the personality id.
			if(persStackRenderer == null) {
				
				/* tag the shell with the Designer personality id */
				if (parent instanceof Composite) {
					Shell shell = ((Composite)parent).getShell();
					if (shell != null) {
						shell.setData("com.ibm.rcp.platform.PersonalityId", "com.ibm.designer.domino.personality");
					}
				}
				
				// ContextInjectionFactory.make fills the renderer's @Inject fields from context
				// and runs its @PostConstruct init, which passes the broker and context to
				// LazyStackRenderer.
				persStackRenderer = ContextInjectionFactory.make(DesignerPerspectiveStackRenderer.class, context);
			}
			return persStackRenderer;
		} else if (uiElement instanceof MPartStack) {
	    MPartStack partStack = (MPartStack) uiElement;
	    /* shelf stacks fall through to the default renderer */
	    if (uiElement.getElementId() == null || !uiElement.getElementId().endsWith(".shelfstack")) {
	      if(folderStackRenderer == null) {
	        folderStackRenderer = new DefaultFolderStackRenderer();
          initRenderer(folderStackRenderer);
	      }
        return folderStackRenderer;
	    }
	 } 
		if(uiElement instanceof MPart){
	      MPart part = (MPart) uiElement;
	      System.out.println("DesignerRendererFactory - creating MPart - " + part.getLabel()); //$NON-NLS-1$
		  if(partRenderer == null) {
			  partRenderer = new DefaultPartRenderer();
			  initRenderer(partRenderer);
		  }
		  return partRenderer;
	 }
	  if (uiElement instanceof MToolBar) {
        MToolBar toolBar = (MToolBar) uiElement;
        // Only toolbars whose container is a part get the view toolbar renderer; other toolbars
        // fall through to the superclass.
        MUIElement parentElement = this.ems.getContainer(toolBar);
        if (parentElement instanceof MPart) {
          MPart thisPart = (MPart)parentElement;
          if (viewToolbarRenderer == null) {
            viewToolbarRenderer = new DefaultViewToolbar();
            this.initRenderer(viewToolbarRenderer);
          }
          return viewToolbarRenderer;
        }
	  }
		
		return super.getRenderer(uiElement, parent);
	}
	
	@Override
	protected void initRenderer(AbstractPartRenderer renderer) {
		super.initRenderer(renderer);
	}

	/**
	 * Runs after injection and passes the context to the superclass.
	 */
	@Override
	@PostConstruct
	public void init(IEclipseContext context) {
		super.init(context);
	}
}
