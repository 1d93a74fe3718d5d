/*
 * Navigator filter bound to the XPages perspective whose disabled flag is set from outside through
 * setDisabled; select returns true for every element whatever that flag holds, so it hides
 * nothing. It reports that single perspective ID and leaves menus untouched.
 */
package com.ibm.designer.domino.xsp.perspective;

import com.ibm.designer.domino.navigator.api.IDesignerPerspectiveNavigatorFilter;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.ui.IWorkbenchWindow;

public class XPagePerspectiveNavigatorFilter extends ViewerFilter implements
  IDesignerPerspectiveNavigatorFilter {
 public static String XSP_PERSPECTIVE_ID = "com.ibm.designer.domino.xsp.perspective";
 /**
  * Starts disabled until a caller passes false to setDisabled.
  */
 private boolean disable = true;
 public boolean select(Viewer viewer, Object parentElement, Object element) {
  if (disable) {
   return disable;
  }
  return true;
 }

 public void setDisabled(boolean disable) {
  this.disable = disable;
 }

 public List<String> getPerspectivesToFilterOn() {
  // Arrays.asList gives a fixed-size list, so callers cannot add or remove entries.
  return Arrays.asList(XSP_PERSPECTIVE_ID);
 }

 public void filterMenus(IWorkbenchWindow window, boolean activate) {
 }

}
