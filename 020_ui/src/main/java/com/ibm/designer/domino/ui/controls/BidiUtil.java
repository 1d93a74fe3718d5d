/*
 * Builds read-only SWT combo boxes that offer three localized text-direction labels, each mapped
 * to an integer key. Both factory methods use the same keys and labels, so either combo kind
 * stores the same 0, 1, 2 values.
 */
package com.ibm.designer.domino.ui.controls;

import com.ibm.commons.iloader.node.lookups.IntegerLookup;
import com.ibm.commons.swt.controls.LookupComboBox;
import com.ibm.commons.swt.data.controls.DCComboBox;
import com.ibm.designer.domino.ui.commons.ResourceHandler;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class BidiUtil
{
 private static final String INHERIT = ResourceHandler.getString("ComponentTypePage.Inherit");
  private static final String LTR = ResourceHandler.getString("ComponentTypePage.LefttoRight");
  private static final String RTL = ResourceHandler.getString("ComponentTypePage.RighttoLeft");
  private static final String[] bidiChoices = { INHERIT, LTR, RTL };

  /**
   * Keys pair with bidiChoices by position, so 1 selects the left-to-right label; both arrays must
   * keep the same length and order.
   */
  private static final int[] keys = { 0, 1, 2 };

  public static DCComboBox createDcBidiCombo(Composite parent)
  {
    DCComboBox c = new DCComboBox(parent, SWT.READ_ONLY);
    c.setLookup(new IntegerLookup(keys, bidiChoices));
    return c;
  }

  public static LookupComboBox createLookupBidiCombo(Composite parent)
  {
    LookupComboBox c = new LookupComboBox(parent, SWT.READ_ONLY, "combo.id");
    c.setLookup(new IntegerLookup(keys, bidiChoices));
    return c;
  }
}
