/*
 * Starts the locally installed client executable through the operating system. The no-argument
 * constructor sets the localised label, the launch.notes id and the notes16.png icon. run asks
 * NotesBootstrap whether a client is installed and, if the reported path is not empty, builds the
 * path to notes.exe and hands it to Program.launch.
 */
package com.ibm.designer.domino.rcp.actions;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.rcp.ResourceHandler;
import com.ibm.workplace.noteswc.NotesBootstrap;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.program.Program;

public class LaunchNotesAction extends Action {
    
    /**
     * Icon loaded from notes16.png; it stays null when only the text, or text and style,
     * constructors are used.
     */
    protected ImageDescriptor descriptor;

    public LaunchNotesAction() {
        this(ResourceHandler.getString("LaunchNotesAction.LaunchNotes")); //$NON-NLS-1$
        setId("launch.notes"); //$NON-NLS-1$
        descriptor = ResourceHandler.getImageDescriptor("notes16.png"); //$NON-NLS-1$
        if (descriptor != null) {
            setImageDescriptor(descriptor);
        }
    }

    public LaunchNotesAction(String text) {
        super(text);
    }

    /**
     * A successfully loaded notes16.png icon replaces the image passed in; if the lookup returns
     * null, the caller's image is kept.
     */
    public LaunchNotesAction(String text, ImageDescriptor image) {
        super(text, image);
        descriptor = ResourceHandler.getImageDescriptor("notes16.png"); //$NON-NLS-1$
        if (descriptor != null) {
            setImageDescriptor(descriptor);
        }
    }

    public LaunchNotesAction(String text, int style) {
        super(text, style);
    }

    public void run() {
        super.run();
        NotesBootstrap bootstrap = NotesBootstrap.getNotesBootstrap();
        
        // There may not be an installation of Notes.
        boolean installed = bootstrap.isNotesClientInstalled();
        if (!installed) {
            return;
        }
        
        String notesPath = bootstrap.getNotesPath();
        if (StringUtil.isNotEmpty(notesPath)) {
            // Only a backslash counts as a separator, so C:\Notes becomes C:\Notes\notes.exe and
            // C:\Notes\ does not get a second backslash.
            if (!notesPath.endsWith("\\")) { //$NON-NLS-1$
                notesPath += "\\"; //$NON-NLS-1$
            }
            notesPath += "notes.exe"; //$NON-NLS-1$
            Program.launch(notesPath);
        }
    }
}
