/*
 * Defines three text-direction constants (inherit, left-to-right, right-to-left) as an EMF
 * enumerator, each with an int code. Lookups by literal, name or int scan this fixed set and
 * return null when nothing matches.
 */
package com.ibm.designer.domino.ui.controls;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.util.AbstractEnumerator;

public class BidiEnum extends AbstractEnumerator
{
  public static final int BIDI_INHERIT = 0;
  public static final int BIDI_LTR = 1;
  public static final int BIDI_RTL = 2;
  public static final BidiEnum BIDI_INHERIT_LITERAL = new BidiEnum(0, "BIDI_INHERIT", "BIDI_INHERIT");
  public static final BidiEnum BIDI_LTR_LITERAL = new BidiEnum(1, "BIDI_LTR", "BIDI_LTR");
  public static final BidiEnum BIDI_RTL_LITERAL = new BidiEnum(2, "BIDI_RTL", "BIDI_RTL");
  /**
   * Array order matches the int codes 0, 1, 2, and VALUES exposes it read-only.
   */
  private static final BidiEnum[] VALUES_ARRAY = { BIDI_INHERIT_LITERAL, BIDI_LTR_LITERAL, BIDI_RTL_LITERAL };
  public static final List VALUES = Collections.unmodifiableList(Arrays.asList(VALUES_ARRAY));

  public static BidiEnum get(String literal)
  {
    for (int i = 0; i < VALUES_ARRAY.length; ++i) {
      BidiEnum result = VALUES_ARRAY[i];
      // Matches on the literal, so a null or unknown literal matches nothing and falls through to
      // null.
      if (result.toString().equals(literal)) {
        return result;
      }
    }
    return null;
  }

  public static BidiEnum getByName(String name) {
    for (int i = 0; i < VALUES_ARRAY.length; ++i) {
      BidiEnum result = VALUES_ARRAY[i];
      if (result.getName().equals(name)) {
        return result;
      }
    }
    return null;
  }

  /**
   * Maps the int code straight to its constant: 2 gives BIDI_RTL_LITERAL, while 3 or -1 gives
   * null.
   */
  public static BidiEnum get(int value) {
    switch (value) {
    case 0:
      return BIDI_INHERIT_LITERAL;
    case 1:
      return BIDI_LTR_LITERAL;
    case 2:
      return BIDI_RTL_LITERAL;
    }
    return null;
  }

  private BidiEnum(int value, String name, String literal)
  {
    super(value, name, literal);
  }
}
