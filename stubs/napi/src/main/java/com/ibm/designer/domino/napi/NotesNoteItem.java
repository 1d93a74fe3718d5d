// Stand-in for the client host's NSF store note item, as an open note hands it out.
package com.ibm.designer.domino.napi;

import com.ibm.designer.domino.napi.NsfFile.Item;

public class NotesNoteItem extends NotesItem {

    NotesNoteItem(Item item) {
        super(item);
    }
}
