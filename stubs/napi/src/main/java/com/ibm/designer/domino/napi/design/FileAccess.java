// Stand-in for the client host's NSF store file-resource access (file data, nested data, images, attachments).
package com.ibm.designer.domino.napi.design;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.ibm.designer.domino.napi.NotesAPIException;
import com.ibm.designer.domino.napi.NotesNote;
import com.ibm.designer.domino.napi.NsfFile;

/**
 * A file resource keeps its content in $FileData, its name in $FileNames and its size in
 * $FileSize; an image resource in $ImageData and $ImageNames. Nested data (such as compiled
 * classes) sits in a named data item with a named size item. The savers store the note.
 */
public class FileAccess {

    private static final String FILE_DATA = "$FileData"; //$NON-NLS-1$
    private static final String IMAGE_DATA = "$ImageData"; //$NON-NLS-1$

    /** A design file resource: hidden design file flags ('~' without K, ';' or '`'). */
    public static boolean isDesignFileResource(String flags) {
        return flags != null && flags.indexOf('~') != -1 && flags.indexOf('K') == -1 && flags.indexOf(';') == -1
                && flags.indexOf('`') == -1;
    }

    private static byte[] content(NotesNote note) throws NotesAPIException {
        if (note.isItemPresent(FILE_DATA)) {
            return note.getItemBinary(FILE_DATA);
        }
        if (note.isItemPresent(IMAGE_DATA)) {
            return note.getItemBinary(IMAGE_DATA);
        }
        throw new NotesAPIException(546, "The note holds no file data"); //$NON-NLS-1$
    }

    public static void readFileContent(NotesNote note, OutputStream os) throws NotesAPIException {
        write(content(note), os);
    }

    public static InputStream readFileContentAsInputStream(NotesNote note) throws NotesAPIException {
        return new ByteArrayInputStream(content(note));
    }

    public static void readNestedFileContent(NotesNote note, String dataItem, OutputStream os) throws NotesAPIException {
        write(note.getItemBinary(dataItem), os);
    }

    private static void write(byte[] data, OutputStream os) throws NotesAPIException {
        try {
            os.write(data);
            os.flush();
        } catch (IOException e) {
            throw new NotesAPIException(e, "Cannot write the file data"); //$NON-NLS-1$
        }
    }

    public static void saveData(NotesNote note, String fileName, byte[] content) throws NotesAPIException {
        if (content == null) {
            content = new byte[0]; // a new element without content is an empty file
        }
        note.setItemText("$FileNames", fileName); //$NON-NLS-1$
        note.setItemBinary(FILE_DATA, content);
        note.setItemNumber("$FileSize", content.length); //$NON-NLS-1$
        note.update();
    }

    public static void saveImageContent(NotesNote note, byte[] content, String fileName) throws NotesAPIException {
        note.setItemText("$ImageNames", fileName); //$NON-NLS-1$
        note.setItemBinary(IMAGE_DATA, content);
        note.setItemNumber("$FileSize", content.length); //$NON-NLS-1$
        note.update();
    }

    public static void saveNestedByteData(NotesNote note, byte[] content, String dataItem, String sizeItem)
            throws NotesAPIException {
        note.setItemBinary(dataItem, content);
        note.setItemNumber(sizeItem, content.length);
        note.update();
    }

    /** True when the note has an attachment of that name. */
    public static boolean findFile(NotesNote note, String attachmentName) throws NotesAPIException {
        return note.getAttachment(attachmentName) != null;
    }

    /** Writes the attachment to the file path; fails when the note has no such attachment. */
    public static void saveAttachment(NotesNote note, String attachmentName, String filePath) throws NotesAPIException {
        NsfFile.Attachment a = note.getAttachment(attachmentName);
        if (a == null) {
            throw new NotesAPIException(546, "No attachment named " + attachmentName); //$NON-NLS-1$
        }
        File f = new File(filePath);
        if (f.getParentFile() != null) {
            f.getParentFile().mkdirs();
        }
        try (OutputStream os = new FileOutputStream(f)) {
            os.write(a.data);
        } catch (IOException e) {
            throw new NotesAPIException(e, "Cannot write {0}", filePath); //$NON-NLS-1$
        }
    }
}
