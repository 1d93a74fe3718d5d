/*
 * Startup hook that boots the Notes client environment. It loads the bootstrap and checks the
 * Notes version, and only on a matching version does it initialize Notes and register the menus
 * class with native calls.
 */
package com.ibm.designer.domino.ide.resources;

import com.ibm.workplace.noteswc.NotesBootstrap;
import com.ibm.workplace.noteswc.NotesNativeCalls;
import com.ibm.workplace.noteswc.NoteswcPlugin;
import com.ibm.workplace.noteswc.menus.NotesMenus;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;

public class DesignerStartup implements IStartup {

	public DesignerStartup() {
		super();
	}

	//This override the earlyStartup method in IStartup.
	public void earlyStartup() {
		initializeNotes();
	}
	
	private void initializeNotes() {
	    
		// On the thread named main the sequence runs inline; otherwise it is posted asynchronously
		// to the SWT display thread, so earlyStartup returns before it completes.
		if (Thread.currentThread().getName().equals("main")) { //$NON-NLS-1$
			NotesBootstrap.getNotesBootstrap();
			NoteswcPlugin.checkNotesVersion();
		
			if (NoteswcPlugin.isCorrectNotesVersion()) {
				NoteswcPlugin.initializeNotes();
		    
				//Give access to the menus. 
				NotesNativeCalls.initEnv(NotesMenus.class);
			}
		} 
		else {
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					NotesBootstrap.getNotesBootstrap();
					NoteswcPlugin.checkNotesVersion();
		    	
					if (NoteswcPlugin.isCorrectNotesVersion()) {
						NoteswcPlugin.initializeNotes();
		    	
						//Give access to the menus. 
						NotesNativeCalls.initEnv(NotesMenus.class);
					}
				}
			});
		}
	}
}
