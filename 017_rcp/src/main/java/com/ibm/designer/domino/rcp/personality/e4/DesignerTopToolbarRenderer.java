/*
 * Renders a toolbar by reusing the toolbar manager stored in its top-level window's context
 * instead of building one from the model's items. createWidget finds the window, reads the
 * IToolBarManager from that window's containing context, and has it create the control under the
 * parent composite. getUIContainer places the toolbar in its parent's widget, or in the rendering
 * parent when it has none.
 */
package com.ibm.designer.domino.rcp.personality.e4;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.model.application.ui.menu.MToolBar;
import org.eclipse.e4.ui.workbench.IPresentationEngine;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.renderers.swt.ToolBarManagerRenderer;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.internal.provisional.action.IToolBarManager2;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class DesignerTopToolbarRenderer extends ToolBarManagerRenderer {
	@Inject
	private EModelService ems;

	 @Override
	 public Object createWidget(final MUIElement element, Object parentWidget) {
	    final MToolBar toolbar = (MToolBar)element;            

	    Composite parent = (Composite)parentWidget;
	    MWindow window = this.ems.getTopLevelWindowFor(element);

	    // Use the toolbar manager registered in the window's context.
		IEclipseContext windowCtx = this.ems.getContainingContext(window);
	    // The manager is cast to IToolBarManager2 for createControl2. When none is registered,
	    // createWidget returns null and no control is made.
	    IToolBarManager2 localManager = (IToolBarManager2) windowCtx.get(IToolBarManager.class);
	    Control ctrl = null;
	    if (localManager != null) {
	      ctrl = localManager.createControl2(parent);
	    }

	    return ctrl;
	 }
	 
	 @Override
	  public Object getUIContainer(MUIElement element) {
	    // Use the parent's widget when there is a parent
	    if (element.getParent() != null)
	      return element.getParent().getWidget();
	    
	    // Otherwise fall back to the rendering parent
	    Object rendParent = element.getTransientData().get(IPresentationEngine.RENDERING_PARENT_KEY);
	    // Returns null when the element has neither a parent nor a rendering parent.
	    if (rendParent != null)
	      return rendParent;
	    
	    return null;
	  }

}
