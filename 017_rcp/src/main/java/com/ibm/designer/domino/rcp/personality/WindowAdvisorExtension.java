/*
 * Callbacks for an advisor extension, one for after its workbench window opens and one for after
 * it closes.
 */
package com.ibm.designer.domino.rcp.personality;

public interface WindowAdvisorExtension {
  void postWindowOpen();
  void postWindowClose();
}
