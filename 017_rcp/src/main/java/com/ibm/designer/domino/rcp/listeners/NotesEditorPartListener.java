package com.ibm.designer.domino.rcp.listeners;

import com.ibm.commons.swt.util.EditorGDIRegistryUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.workplace.noteswc.NotesViewContext;
import com.ibm.workplace.noteswc.editors.NotesEditorPart;

import java.util.HashMap;
import java.util.HashSet;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Class the listens for new NotesEditorParts - opened or closed.
 */

public class NotesEditorPartListener implements IPartListener {

	/**
	 * One shared instance, created on first getInstance call.
	 */
	private static NotesEditorPartListener singleton = null;

	private EditorGDIRegistryUtil editorGDIReg = EditorGDIRegistryUtil.getInstance();
	
	/**
	 * One key per open editor; a null value means its design element has not been resolved yet.
	 */
	private HashMap<IEditorPart, NotesDesignElement> editorMap = new HashMap<IEditorPart, NotesDesignElement>();

	private NotesEditorPartListener() {
		// no instantiations from outside
	}

	public static NotesEditorPartListener getInstance() {
		if (singleton == null) {
			singleton = new NotesEditorPartListener();
		}
		return singleton;
	}

	public void partActivated(IWorkbenchPart part) {
	}

	public void partBroughtToTop(IWorkbenchPart part) {
	}

	public void partClosed(IWorkbenchPart part) {
		editorMap.remove(part);
		if(part instanceof IEditorPart){
			// Paired with the increment in partOpened, so only IEditorPart instances are counted.
			editorGDIReg.decrementEditors( (IEditorPart) part);
		}
	}

	public void partDeactivated(IWorkbenchPart part) {
	}

	public void partOpened(IWorkbenchPart part) {
		if(part instanceof IEditorPart){
			editorMap.put( (IEditorPart) part, null);
			editorGDIReg.incrementEditors( (IEditorPart) part);
		}
	}
	
	/**
	 * Finds the open editor for the given design element, caching the
	 * resolved design elements in the editorMap.
	 * @return the matching editor, or null if none was found
	 */
	public synchronized IEditorPart getEditorPartForDesignElement(NotesDesignElement designElement){
		// Unresolvable editors are removed in the finally block, after iteration, because removing
		// from keySet while iterating throws ConcurrentModificationException.
		HashSet<IEditorPart> deletedEditors=null;
		try{
			for (IEditorPart editor : editorMap.keySet()) {
				NotesDesignElement ev = editorMap.get(editor);
				// May have been determined before.
				if(ev == null){
					ev = resolveDesignElement(editor);
					if(ev == null){
						if(deletedEditors==null){
							deletedEditors = new HashSet<IEditorPart>();
							deletedEditors.add(editor);
						}
					}else{
						editorMap.put(editor, ev);
					}
				}
				// Matches by identity, not equals.
				if(ev == designElement){
					return editor;
				}
			}
			return null;
		}finally{
			if(deletedEditors!=null){
				for (IEditorPart editor : deletedEditors) {
					editorMap.remove(editor);
				}
			}
		}
	}
		
	/**
	 * Returns null when the editor has neither a Notes context resource nor a file input, or when
	 * lookup of the Notes design element throws.
	 */
	private NotesDesignElement resolveDesignElement(IEditorPart editor){
		if(editor instanceof NotesEditorPart){
			// It would be much nicer if the associated NotesDesignElement were obtained as a property from the editor, but that would be too easy...
			NotesViewContext context = ((NotesEditorPart)editor).getContext();
			IResource res = DominoResourcesPlugin.getResource(context.getUrlWithPath(), context.getDesignType());
			if(res!=null){
				try {
					return DominoResourcesPlugin.getNotesDesignElement(res);
				} catch (Exception e) {
					// ignore
				}
			}
		}else{
			IEditorInput editorInput=editor.getEditorInput();
			if(editorInput instanceof IFileEditorInput ){
				IFile file = ((IFileEditorInput)editorInput).getFile();
				if(file!=null){
					return DominoResourcesPlugin.getNotesDesignElement(file);
				}
			}
		}
		return null;
	}
}
