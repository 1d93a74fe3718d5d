// Stand-in for the client host's native form editor, its HTML command: opens the HTML dialog on a text and takes the HTML the dialog sends back.
package com.ibm.workplace.noteswc.ipc;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.logging.Level;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.noteswc.NoteswcPlugin;
import com.ibm.workplace.noteswc.editors.NotesEditorHelper;

class HostHtml {

    /** The file whose text the open HTML dialog edits. */
    private static volatile File source;

    /**
     * Opens the native editor on the file (a path relative to the data directory, or an absolute
     * one), then the HTML dialog on its text, on the window's thread; nothing without a path.
     */
    static void open(String path) {
        if (path == null || path.length() == 0) {
            return;
        }
        final File f = new File(path).isAbsolute() ? new File(path) : new File(NoteswcPlugin.getDataDirectory(), path);
        PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
            try {
                String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                NotesEditorHelper.createNotesView(f.toURI().toString(), 0, true);
                Class<?> dialog = Platform.getBundle("com.ibm.designer.domino.htmleditor").loadClass("com.ibm.designer.domino.htmleditor.HtmlDialog");
                Shell shell = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell();
                source = f;
                ((Window) dialog.getConstructor(Shell.class, String.class).newInstance(shell, text)).open();
            } catch (Exception e) {
                NotesDispatcherService.LOG.log(Level.WARNING, "Cannot open the HTML dialog on " + f, e);
            }
        });
    }

    /** The dialog's updatehtmlform: its text (the Base64 of the UTF-8 bytes, "length" of them) written back to the file. */
    static Reply update(XMLElement req) throws Exception {
        byte[] html = Base64.getDecoder().decode(String.valueOf(HostRequests.attr(req, "text")));
        if (source == null || html.length != HostRequests.intAttr(req, "length", 10)) {
            return Reply.error("The HTML text has not the length it gives, or nothing was opened in the HTML dialog");
        }
        Files.write(source.toPath(), html);
        NotesDispatcherService.LOG.info("Client host stand-in: HTML written back to " + source);
        return Reply.ok();
    }
}
