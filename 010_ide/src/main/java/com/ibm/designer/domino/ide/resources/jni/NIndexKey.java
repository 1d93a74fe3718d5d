/*
 * Value key pairing a design id with a note id; equals, hashCode and toString all work from that
 * pair.
 */
package com.ibm.designer.domino.ide.resources.jni;

public class NIndexKey
{
  int designId, noteId;
  
  public NIndexKey(int designid, int noteid) 
  {
    this.designId = designid;
    this.noteId = noteid;
  }
  
  public boolean equals(Object o) {
    return ( o instanceof NIndexKey && ((NIndexKey)o).designId == designId && ((NIndexKey)o).noteId==noteId ) || super.equals(o);
  }
  
  public int hashCode() {
    // Hashes the colon-joined text, so (3, 7) hashes as "3:7", and the separator keeps (1, 23) and
    // (12, 3) apart.
    return (Integer.toString(designId) + ":" +Integer.toString(noteId)).hashCode();
  }

  public String toString() {
    return Integer.toString(designId) + ":" +Integer.toString(noteId);
  }

}
