/*
 * Holds one hyperlink's text, target and extra data plus its start offset, and answers range
 * questions against it. Offsets are inclusive, so a link covers start through end().
 */
package com.ibm.designer.domino.ui.controls.general;

public class STHyperlink
{
  public int start;
  public String text;
  public Object link;
  public Object data;

  public STHyperlink(String text, Object link, Object data)
  {
    this.text = text;
    this.link = link;
    this.data = data;
  }

  public STHyperlink(String text) {
    this.text = text;
  }

  public STHyperlink(String text, Object link) {
    this.text = text;
    this.link = link;
  }

  public int length() {
    return this.text.length();
  }

  public int end() {
    // For start 5 and text "abc" this gives 7; empty text at start 0 would give -1, which is
    // clamped to 0.
    int result = this.start + length() - 1;
    return (result >= 0) ? result : 0;
  }

  public boolean isExactRangeMatch(int start, int length)
  {
    if ((this.start == start) && (length() == length)) {
      return true;
    }

    return false;
  }

  public boolean isAllOrPartiallyInRange(int start, int length)
  {
    // Treats the given span as inclusive and reports any overlap: start 3, length 4 spans 3..6,
    // which touches a link at 5..7 through isEndIn.
    int end = start + length - 1;

    boolean isStartEndIn = (start <= this.start) && (end >= end());

    boolean isEndIn = (end >= this.start) && (end <= end());

    boolean isEndEndIn = (start <= end()) && (end >= end());

    boolean isStartIn = (start >= this.start) && (end <= end());

    if (isStartEndIn || isEndIn || (isEndEndIn | isStartIn)) {
      return true;
    }

    return false;
  }
}
