/*
 * Callback base for hyperlink clicks, single deletions and bulk deletions; every method is an
 * empty default, so subclasses override only what they need.
 */
package com.ibm.designer.domino.ui.controls.general;

import java.util.List;

import org.eclipse.swt.events.VerifyEvent;

public abstract class STHyperlinkListener
{
  public void onHyperlinkClicked(Object source, STHyperlink hyperlink)
  {
  }

  public void onHyperlinkDelete(VerifyEvent event, STHyperlink hyperlink)
  {
  }

  public void onDeleteAllHyperlinks(Object source, List<STHyperlink> hyperlink)
  {
  }
}
