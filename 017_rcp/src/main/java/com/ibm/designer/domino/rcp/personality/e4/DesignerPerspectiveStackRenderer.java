/*
 * Renders a window's perspective stack by letting the window's personality advisor build the
 * contents, then keeps the selected perspective's control on top. createWidget makes a composite
 * under the parent and has the advisor fill it. getUIContainer returns the advisor's page
 * composite, so child perspectives are parented there. postProcess and showTab both make the
 * selected perspective's control the StackLayout top control and relayout; showTab also switches
 * the part service to the stack's selected perspective.
 */
package com.ibm.designer.domino.rcp.personality.e4;

import com.ibm.rcp.platform.personality.IPlatformPersonality;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspectiveStack;
import org.eclipse.e4.ui.workbench.IPresentationEngine;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.e4.ui.workbench.renderers.swt.LazyStackRenderer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class DesignerPerspectiveStackRenderer extends LazyStackRenderer {

	@Inject
	private IPresentationEngine renderer;

	@Inject
	private IEventBroker eventBroker;
	
	@Inject
	IEclipseContext context;
	
	@PostConstruct
	public void init() {
		// Runs as @PostConstruct, after field injection, so eventBroker and context are already
		// set when they are handed to LazyStackRenderer.
		super.init(eventBroker);
		super.init(context);
	}

	
	@Override
	public Object createWidget(final MUIElement element, Object parent) {
	  // Returns null for anything other than a perspective stack under an SWT Composite, so no
	  // widget is created for it.
	  if (!(element instanceof MPerspectiveStack) || !(parent instanceof Composite)) {
	    return null;
	  }
	  // The advisor is read from the top-level window's context and cast to IPlatformPersonality,
	  // so the registered advisor must implement that interface.
	  WorkbenchWindowAdvisor advisor = 
	    modelService.getTopLevelWindowFor(element).getContext().get(WorkbenchWindowAdvisor.class);
	  if (advisor == null) {
	    return null;
	  }
	  Composite perspRoot = new Composite((Composite) parent, SWT.NONE);
	  ((IPlatformPersonality)advisor).createWindowContents(perspRoot);
	  return perspRoot;  
	}
	
	@Override
	public void postProcess(MUIElement element) {
		super.postProcess(element);
		MPerspectiveStack perspects = (MPerspectiveStack) element;
		// Does nothing unless a perspective is selected and already rendered, because otherwise
		// there is no control to bring forward.
		if ( perspects.getSelectedElement() != null &&  perspects.getSelectedElement().getWidget() != null) {
			Control wrappedWidget = (Control) (perspects.getSelectedElement()).getWidget();
			Composite stackContainer = (Composite) perspects.getWidget();
			Layout curLayout = stackContainer.getLayout();
			// topControl is set only when the container uses a StackLayout, but layout(true) runs
			// either way.
			if (curLayout instanceof StackLayout) {
				((StackLayout) curLayout).topControl = wrappedWidget;
			}
			stackContainer.layout(true);
		}
		
	}
	
	
	
	@Override
	protected void showTab(MUIElement ele) {
		MPerspective perspective = (MPerspective) ele;
		Control ctrl = (Control) ele.getWidget();
		// Renders the perspective on demand, so ctrl is non-null before super.showTab and the
		// layout changes below.
		if (ctrl == null) {
			ctrl  = (Control) this.renderer.createGui(ele);
		}
		
		super.showTab(ele);
		Composite parentComp = ctrl.getParent();
		StackLayout layout = (StackLayout) parentComp.getLayout();

		if (layout != null) {
			layout.topControl = ctrl;
			parentComp.layout();
		}

		// moveAbove(null) raises the control above all its siblings in the drawing order.
		ctrl.moveAbove(null);
		if(ele instanceof  MPerspective) {
			// Uses the parent stack's selected element, which may differ from ele, as the
			// perspective to switch the part service to.
			MPerspective newManagingPerspective = ((MPerspective)ele.getParent().getSelectedElement());
			if (newManagingPerspective != null) {
				EPartService partService = newManagingPerspective.getContext().get(EPartService.class);
				partService.switchPerspective(newManagingPerspective);
			}
		}
	}
	
	@Override
	public Object getUIContainer(MUIElement element) {
	  WorkbenchWindowAdvisor advisor = 
	    modelService.getTopLevelWindowFor(element).getContext().get(WorkbenchWindowAdvisor.class);
    return ((IPlatformPersonality)advisor).getPageComposite();
	}
}
