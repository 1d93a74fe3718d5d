// Stand-in for the client host's NSF store constants (note classes, item types, special note selectors).
package com.ibm.designer.domino.napi;

public interface NotesConstants {

    int NOTE_CLASS_DOCUMENT = 0x0001;
    int NOTE_CLASS_INFO = 0x0002;
    int NOTE_CLASS_FORM = 0x0004;
    int NOTE_CLASS_VIEW = 0x0008;
    int NOTE_CLASS_ICON = 0x0010;
    int NOTE_CLASS_DESIGN = 0x0020;
    int NOTE_CLASS_ACL = 0x0040;
    int NOTE_CLASS_HELP_INDEX = 0x0080;
    int NOTE_CLASS_HELP = 0x0100;
    int NOTE_CLASS_FILTER = 0x0200;
    int NOTE_CLASS_FIELD = 0x0400;
    int NOTE_CLASS_REPLFORMULA = 0x0800;
    int NOTE_CLASS_PRIVATE = 0x1000;
    int NOTE_CLASS_DEFAULT = 0x8000;
    int NOTE_CLASS_ALL = 0x7FFF;
    int NOTE_CLASS_ALLNONDATA = 0x7FFE;

    /** openCollection selector of the design collection. */
    int DESIGN_COLLECTION = -65504;

    /** getSpecialNoteID selectors. */
    int SPECIAL_ID_ICON = 0;
    int SPECIAL_ID_USING = 1;
    int SPECIAL_ID_ABOUT = 2;
}
