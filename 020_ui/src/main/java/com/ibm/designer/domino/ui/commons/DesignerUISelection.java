/*
 * Collects the NSF notes of a workbench selection along with their project and answers the
 * DesignerDesignElementSelection queries from that state. Callers add notes through addNote, and
 * the first note added sets the project if none is set yet. Callers set the type, category and
 * editing flags directly, and the list of public elements is built from the stored notes when it
 * is first asked for.
 */
package com.ibm.designer.domino.ui.commons;

import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.extensions.DesignerDesignElement;
import com.ibm.designer.domino.ide.resources.extensions.DesignerProject;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ui.commons.extensions.DesignerDesignElementSelection;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.eclipse.jface.viewers.ISelection;

/**
 * 
 * This class represents an abstract selection within the workspace.
 * Selected NSF resources are held as a vector of NotesDesignElement.
 * 
 *
 */

public class DesignerUISelection implements DesignerDesignElementSelection {
	private IDominoDesignerProject _project = null;
	/**
	 * Notes in the order they were added; getNotes returns this same vector, so callers read and
	 * can change it directly.
	 */
	private Vector<NotesDesignElement> _elements=new Vector<NotesDesignElement>();
	private List<DesignerDesignElement> _pubElements;
	
	private boolean bEditingSel;
	private ISelection _selection;
	
	private String _deType, _category;
	
	public DesignerUISelection(ISelection selection) {
		_selection=selection;
	}
	
	public void addNote(NotesDesignElement note) {
		_elements.add(note);
		// Only the first note sets the project, and only when none was set by addProject or
		// setProject; later notes from other projects leave it unchanged.
		if (_project==null)
			_project=note.getDesignerProject();
	}

	public void addNote(IDesignElement note) {
		// An element that resolves to no note is silently dropped, so the count can be lower than
		// the number of addNote calls.
		NotesDesignElement n= DominoResourcesPlugin.getNotesDesignElement(note);
		if (n!=null) {
			addNote(n);
		}
	}
	
	public void addProject(IDominoDesignerProject p) {
		_project=p;
	}
	
	public void insertNotesIntoRequest(XMLElement request, String table, String col) {
		int sz=_elements.size();
		for (int i=0; i<sz; ++i) {
			// Adds one child per note in insertion order, with the note id written as a decimal
			// string into the given column attribute; with no notes the request is left untouched.
			request.addChild(table).addAttr(col, ""+_elements.get(i).getNoteId());
		}
	}
	
	public IDominoDesignerProject getProject() {
		return _project;
	}
	
	public void setProject(IDominoDesignerProject project) {
		_project=project;
	}
	
	public Vector<NotesDesignElement> getNotes() {
		return _elements;
	}

	public boolean isEditing() {
		return bEditingSel;
	}
	
	public void setEditing(boolean bEditing) {
		bEditingSel=bEditing;
	}


	public List<DesignerDesignElement> getSelectedDesignElements() {
		// Built on the first call that finds notes and reused on later calls; with no notes it
		// stays null, as the interface allows.
		if (_pubElements==null && _elements.size()>0) {
			_pubElements = new ArrayList<DesignerDesignElement>(_elements.size());
			
			for (int i=0; i<_elements.size(); ++i) {
				// Each entry is the note's DesignerDesignElement adapter, so an entry is null for
				// a note that offers no such adapter.
				_pubElements.add((DesignerDesignElement)_elements.get(i).getAdapter(DesignerDesignElement.class));
			}
		}
		
		return _pubElements;
	}

	public DesignerProject getSelectedDesignerProject() {
		// The stored project must be a DesignerProject, or this cast throws ClassCastException.
		return (DesignerProject)_project;
	}


	public String getDesignElementType() {
		return _deType;
	}


	public int getDesignElementCount() {
		return _elements==null ? 0 : _elements.size();
	}


	public boolean isDominoProjectSelected() {
		if (_project!=null)
			return true;
		return false;
	}


	public String getCategory() {
		// The element type takes priority: with type "metamodel.views" and category
		// "folders.scriptlibraries" this returns "metamodel.views", and it falls back to the
		// category only when the type is null.
		return _deType==null ? _category : _deType;
	}
	
	public void setCategory(String str) {
		_category=str;
	}

	public void setDesignElementType(String str) {
		_deType=str;
	}

}
