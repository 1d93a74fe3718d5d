// Stand-in for the client host's opener of native editors: opens the empty native editor part on the note's URL.
package com.ibm.workplace.noteswc.editors;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

import com.ibm.workplace.noteswc.NotesViewContext;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;
import com.ibm.workplace.noteswc.util.NoteswcPluginUtil;

public class NotesEditorHelper {
    private static final Logger LOG = Logger.getLogger("com.ibm.workplace.noteswc");

    /** Opens the native editor for a Notes URL ("...?OpenDesign"); call on the UI thread. */
    public static NotesEditorPart createNotesView(String notesUri, int location, boolean activate) {
        LOG.info("Native editor requested for " + notesUri);
        IWorkbenchWindow w = NoteswcPluginUtil.getDesignerWindow();
        IWorkbenchPage page = w == null ? null : w.getActivePage();
        if (page == null || notesUri == null) {
            return null;
        }
        try {
            return (NotesEditorPart) page.openEditor(new NotesEditorInput(new NotesViewContext(notesUri,
                    NotesDispatcherService.getInstance().getDesignType(notesUri), location)),
                    NotesEditorPart.ID, activate);
        } catch (PartInitException e) {
            LOG.log(Level.WARNING, "Cannot open the native editor for " + notesUri, e);
            return null;
        }
    }
}
