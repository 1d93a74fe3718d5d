/*
 * Registers the given perspective listener on each workbench window that opens with an active
 * labelled page and the Designer personality set on its shell; activation, deactivation and close
 * events are ignored.
 */
package com.ibm.designer.domino.xsp.perspective;

import org.eclipse.ui.IPerspectiveListener;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbenchWindow;

public class DesignerExtraPerspectivesWindowListener implements
  IWindowListener {
 private IPerspectiveListener perspectiveListener = null;
 public DesignerExtraPerspectivesWindowListener(
   IPerspectiveListener perspectiveListener) {
  this.perspectiveListener = perspectiveListener;
 }
 public void windowActivated(IWorkbenchWindow window) {
 }
 public void windowClosed(IWorkbenchWindow window) {
 }
 public void windowDeactivated(IWorkbenchWindow window) {
 }
 public void windowOpened(IWorkbenchWindow window) {
  if (window != null && window.getActivePage() != null
    && window.getActivePage().getLabel() != null
    && "com.ibm.designer.domino.personality".equals(window.getShell().getData("com.ibm.rcp.platform.PersonalityId"))) {
   // Only windows opened after this listener is registered get the perspective listener, since no
   // other callback adds it.
   window.addPerspectiveListener(this.perspectiveListener);
  }
 }
}
