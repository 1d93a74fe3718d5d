/*
 * Looks up design elements of a designer project by numeric note ID, hex string ID or
 * case-insensitive name. Each lookup tries the given category IDs in order and returns the first
 * hit, converted to a NotesDesignElement. The string-ID variant parses the hex text and delegates
 * to the int variant. Other helpers open an element in the Notes editor through its open URI and
 * read a display name from the element's meta model.
 */
package com.ibm.designer.domino.lscript.utils;

import com.ibm.commons.icu.SortOrder;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.jni.NIndexKey;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.prj.resources.commons.DesignerProjectException;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IDesignElementFilter;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;

/**
 * 
 * Convenience methods to work with designer projects and design elements
 *
 *
 */
public class DesignElementUtils  {

	public static NotesDesignElement getDesignElementById(final IDominoDesignerProject project, final int id, final String... categoryIds) {
		// With no category IDs there is nothing to search, so null is returned.
		if (categoryIds == null || categoryIds.length == 0)
			return null;
		for (String categoryId : categoryIds) {
			IMetaModelCategory category = MetaModelRegistry.getInstance().lookupCategory(categoryId);
			if (category != null) {
				// The key combines the category's Notes design ID with the note ID, so the same ID
				// can match a different element in each category.
				IDesignElement designElement = project.getDesignElement(new NIndexKey(NsfUtil.getNotesDesignID(category), id));
				if (designElement != null)
					return DominoResourcesPlugin.getNotesDesignElement(designElement);
			}
		}
		return null;
	}
	
	public static NotesDesignElement getDesignElementById(final IDominoDesignerProject project, final String id, final String... categoryIds) {
		try {
			// The text is read as hex, so "1A2" becomes 0x1A2, which is 418.
			int notesId = Integer.decode("0x" + id);
			return getDesignElementById(project, notesId, categoryIds);
		} catch (NumberFormatException nfe) {
			// Text that is not valid hex prints the stack trace and falls through to return null.
			nfe.printStackTrace();
		}
		return null;
	}
	
	public static NotesDesignElement getDesignElementByName(final IDominoDesignerProject project, final String name, final String... categoryIds) throws DesignerProjectException {
		if (categoryIds == null || categoryIds.length == 0)
			return null;
		for (String categoryId : categoryIds) {
			// The filter keeps elements whose name equals the given name, ignoring case, and only
			// the first one is returned.
			IDesignElement[] designElements = project.getDesignElements(categoryId, null, true, new IDesignElementFilter() {
				
				public SortOrder getSortOrder() {
					return SortOrder.ASCENDING;
				}
				
				public boolean accept(IDesignElement designElement) {
					if (designElement.getName().equalsIgnoreCase(name))
						return true;
					return false;
				}
			});
			// there should be only one match..
			if (designElements != null && designElements.length > 0)
				return DominoResourcesPlugin.getNotesDesignElement(designElements[0]);
		}
		return null;
	}
	
	public static void openUsingNotesEditor(final IDominoDesignerProject project, final IDesignElement designElement) throws NsfException {
		NotesDesignElement notesElement = DominoResourcesPlugin.getNotesDesignElement(designElement);
		if (notesElement != null) {
			String uri = notesElement.getNotesOpenUri();
			// Without an open URI, no editor is opened.
			if (uri != null)
				NsfUtil.openNotesEditor(project, uri);
		}
	}
	
	public static String getDisplayName(final NotesDesignElement designElement) {
		return designElement.getMetaModel().getName();
	}
}
