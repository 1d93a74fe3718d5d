/*
 * Enables or disables the registered navigator filters of one given class whenever a perspective
 * is activated, then refreshes the Designer navigator so the change shows. Filters matching the
 * class are enabled only when the activated perspective's ID equals the configured ID, and
 * disabled for every other perspective. The filter class and perspective ID are fixed at
 * construction, and perspectiveChanged does nothing.
 */
package com.ibm.designer.domino.xsp.perspective;

import com.ibm.designer.domino.navigator.DDNavigator;
import com.ibm.designer.domino.navigator.api.IDesignerPerspectiveNavigatorFilter;
import com.ibm.designer.domino.navigator.api.NavigatorFilterRegistry;

import java.util.List;

import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveListener;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;

public class DesignerExtraPerspectivesListener implements IPerspectiveListener {
 private Class<? extends ViewerFilter> triggerFilter;
 private String triggerID;
 /**
  * Both arguments are kept for the listener's lifetime; a null perspectiveID makes
  * perspectiveActivated throw at the ID comparison.
  */
 public DesignerExtraPerspectivesListener(Class<? extends ViewerFilter> filter, String perspectiveID) {
  triggerFilter = filter;
  triggerID= perspectiveID;
 }
 public void perspectiveChanged(IWorkbenchPage page,
   IPerspectiveDescriptor perspective, String changeId) {
 }
 public void perspectiveActivated(IWorkbenchPage page,
   IPerspectiveDescriptor perspective) {
  if (perspective == null || page == null)
   return;
  IViewReference[] views = page.getViewReferences();
  IViewReference navigator = null;
  if (views != null) {
   // Takes the first open view reference with the navigator's ID; if none is found the filters are
   // still updated, but nothing is refreshed.
   for (IViewReference view : views) {
    if ("com.ibm.designer.domino.navigator".equals(view.getId())) {
     navigator = view;
     break;
    }
   }
  }
  boolean disable;
  if (triggerID.equals(perspective.getId())) {
   disable= false; // This is the right perspective so dont disable the filter
  }
  else {
   disable = true; // Right now this is a wrong perspective, so by default disable the filter.
  }
  List<ViewerFilter> filters= NavigatorFilterRegistry.getInstance().getFilters();
  if(filters!=null){
   for(ViewerFilter filter: filters){
    // The class comparison is exact, so instances of subclasses of triggerFilter are left
    // unchanged.
    if(filter instanceof IDesignerPerspectiveNavigatorFilter && filter.getClass().equals(triggerFilter)){
     IDesignerPerspectiveNavigatorFilter pFilter= (IDesignerPerspectiveNavigatorFilter)filter;
     pFilter.setDisabled(disable);
    }
   }
  }
  if(navigator!=null){
   // getView(false) does not restore the part, so a navigator that has not been created yet is
   // skipped rather than refreshed.
   if(navigator.getView(false) instanceof DDNavigator){
    DDNavigator navView= (DDNavigator)navigator.getView(false);
    navView.refreshContents();
   }
  }
 }
}
