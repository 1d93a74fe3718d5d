/*
 * Index key for an element identified by a note id and a share id, with the design id fixed at 18
 * by the constructor.
 */
package com.ibm.designer.domino.ide.resources.jni;

public class NActionIndexKey extends NIndexKey
{
  int shareId; 
  
  public NActionIndexKey(int noteid, int shareid) 
  {
    super(18,noteid);
    this.shareId = shareid;
  }
  
  public boolean equals(Object o) {
    return o instanceof NActionIndexKey && ((NActionIndexKey)o).designId == designId && ((NActionIndexKey)o).noteId == noteId && ((NActionIndexKey)o).shareId==shareId;
  }
  
  public int hashCode() {
    // Hashes the same text that toString builds, so equal keys hash equally. For example, noteid 5
    // and shareid 2 give "18:5:2".
    return (Integer.toString(designId) + ":" +Integer.toString(noteId)+":"+Integer.toString(shareId)).hashCode();
  }

  public String toString() {
    return Integer.toString(designId) + ":" +Integer.toString(noteId)+":"+Integer.toString(shareId);
  }

}
