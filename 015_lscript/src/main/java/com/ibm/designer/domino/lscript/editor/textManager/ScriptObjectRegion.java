/*
 * Describes a typed span of a document (offset, length, type) that also records a section type, an
 * optional object name, the owning document and an arbitrary data object. No constructor sets the
 * document, so setDocument must be called before toString can return the span's text.
 */
package com.ibm.designer.domino.lscript.editor.textManager;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TypedRegion;

public class ScriptObjectRegion extends TypedRegion {

  private Constants.SectionType sectionType;
  private String objectName = null;
  private IDocument document = null;
  private Object data = null;

  public ScriptObjectRegion(int offset, int length, Constants.SectionType sectionType, String type) {
    super(offset, length, type);
    this.sectionType = sectionType;
  }

  public ScriptObjectRegion(int offset, int length,
                            Constants.SectionType sectionType, String type,
                            String objectName) {
    this(offset, length, sectionType, type);
    setObjectName(objectName);
  }

  public Constants.SectionType getSectionType() {
    return sectionType;
  }

  public void setSectionType(Constants.SectionType sectionType) {
    this.sectionType = sectionType;
  }

  public String getObjectName() {
    return objectName;
  }

  public void setObjectName(String name) {
    objectName = name;
  }

  public IDocument getDocument() {
    return document;
  }

  public void setDocument(IDocument document) {
    this.document = document;
  }

  public Object getData() {
    return data;
  }

  public void setData(Object data) {
    this.data = data;
  }

  public String toString() {
    try {
      // Any failure, such as an unset document or a span past the document's end, makes this
      // return null instead of throwing.
      return document.get(getOffset(), getLength());
    } catch (Exception e) {
      return null;
    }

  }
}
