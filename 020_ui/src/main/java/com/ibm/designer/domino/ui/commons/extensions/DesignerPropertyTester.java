/*
 * Evaluates Eclipse expression properties against the current Designer selection. The selection
 * comes either from an ISelection receiver or from a workbench part's selection provider. test
 * turns the receiver into a DesignerUISelection and uses the property name to choose a count,
 * type, category, containment or editing check. Counts go through numTest, which accepts a number
 * or a string with an optional >, < or = prefix. Names go through dotNameTest, which matches a
 * comma list against a full dotted name or its last segment.
 */
package com.ibm.designer.domino.ui.commons.extensions;

import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ui.commons.DesignerUIResource;
import com.ibm.designer.domino.ui.commons.DesignerUISelection;

import java.util.Vector;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.IWorkbenchPart;

public class DesignerPropertyTester extends PropertyTester {
	/**
	 * These are the property names that test recognizes; any other name evaluates to false.
	 */
	public static final String PROP_HASPROJECT="hasProject";
	public static final String PROP_DETYPE="elementType";
	public static final String PROP_DECOUNT="elementCount";
	public static final String PROP_CATEGORY="category";
	public static final String PROP_NUM_AND_TYPE="numAndType";
	public static final String PROP_CONTAINS="contains";
	public static final String PROP_CONTAINSONLY="containsOnly";
	public static final String PROP_EDITING="isEditing";

	
	/**
	 * A null value means at least one element. A Number must equal the count. For a string, ">2"
	 * is true for 3, "<2" is true for 1, and "5" or "=5" is true only for 5. A string that is not
	 * numeric after its prefix makes parseInt throw NumberFormatException, and an empty string
	 * makes charAt throw.
	 */
	private boolean numTest(int realCount, Object value) {
	    if (value==null) {
	        if (realCount>0)
	            return true;
	        return false;
	    }
	    if (value instanceof Number) {
            if (((Number)value).intValue()==realCount)
                return true;
            return false;
	    }
	    if (value instanceof String) {
	    	//Determine the comparison operator
	    	char c='=';
	    	String expr = (String)value;
	    	c=expr.charAt(0);
	    	if (c=='>' || c=='<' || c=='=')
	    		expr=expr.substring(1); //remove the operator
	    	else 
	    		c='=';
	    	
	        int reqCount = Integer.parseInt(expr);
	        
	        switch (c) {
	        case '=':	// match exactly
	        	if (realCount==reqCount) return true; return false;
	       case '>':	// more than
	    	   if (realCount>reqCount) return true; return false;
	       case '<':	// less than
	    	   if (realCount<reqCount) return true; return false;
	    	   
	        }//end switch
	    }//end string
	    return false;
	}
	/**
	 * A null real name counts as empty, and a null value matches only that empty name. A string
	 * value is split on commas, and each trimmed entry is compared with both the full name and the
	 * part after the last dot, so "views, forms" matches "metamodel.views". Values of any other
	 * type never match.
	 */
	private boolean dotNameTest(String realName, Object value) {
        if (realName==null) 
            realName="";
        
        //Strip off any dots (e.g. metamodel.views --> views)
        String tail = null;
        int pos=realName.lastIndexOf(".");
        if (pos>=0) {
            tail=realName.substring(pos+1);
        }
        else {
        	tail=realName;
        }
        
	    if (value==null) {
	    	if (realName.equals(""))
	    		return true;
	    	return false;
	    }
	    if (value instanceof String) {
	        String[] wants = ((String)value).split(",");
	        
	        for (int i=0; i<wants.length; ++i) {
	        	String want= wants[i].trim();
	        	//Does the request match either the full realName (e.g "metamodel.views" or the tail)
	        	if (want.equals(realName) || want.equals(tail))
	        		return true;
	        }
	        return false;
	    }
	    
	    return false;
	}

	@Override
	public boolean test(Object receiver, String property, Object[] args,
			Object value) {
		DesignerUISelection selection=null;
		if (property==null)
			return false;
		
		// If the part has no selection provider, the property is false; receivers that are neither
		// parts nor selections are false as well.
		if (receiver instanceof IWorkbenchPart) {
			ISelectionProvider sp= ((IWorkbenchPart) receiver).getSite().getSelectionProvider();
			if (sp==null)
				return false;
			ISelection rSel= sp.getSelection();
			selection = DesignerUIResource.getDesignerSelection(rSel, false);
		}
		else 
		if (receiver instanceof ISelection) {
			selection = DesignerUIResource.getDesignerSelection((ISelection)receiver, false);
		}
		else
			return false;
		
		if (property.equals(PROP_HASPROJECT)) {
			return selection.isDominoProjectSelected();
		}
		if (property.equals(PROP_DETYPE)) {
			return dotNameTest(selection.getDesignElementType(), value);
		}
		if (property.equals(PROP_CATEGORY)) {
			return dotNameTest(selection.getCategory(), value);
		}
		if (property.equals(PROP_DECOUNT)) {
			return numTest(selection.getDesignElementCount(), value);
		}
		if (property.equals(PROP_NUM_AND_TYPE)) {
			if (value instanceof String) {
				String str=(String)value;
				// The value has the form count,types: ">1,views" is true when more than one
				// element is selected and the category's full name or tail is views. If there is
				// no comma after at least one character, or the value is not a string, the result
				// is false.
				int pos=str.indexOf(',');
				if (pos>0) {
					String numpart = str.substring(0,pos).trim();
					String typepart = str.substring(pos+1).trim();
					if (numTest(selection.getDesignElementCount(), numpart) && dotNameTest(selection.getCategory(), typepart))
						return true;
					return false;
				}
			}
		} else
		if (property.equals(PROP_CONTAINS) || property.equals(PROP_CONTAINSONLY)) {
			//-- case for just a collection
			if (dotNameTest(selection.getDesignElementType(), value))
				return true;			
			
			// This is reached only when the overall element type did not match. With the wildcard
			// "*" type, the notes are then checked one by one by meta model id; any other type
			// gives false.
			if ("*".equals(selection.getDesignElementType())) {		//only do the following for a collection of items
				Vector notes = selection.getNotes();
				// containsOnly needs every note to match, so an empty note vector yields true;
				// contains needs just one matching note.
				if (property.equals(PROP_CONTAINSONLY)) {
					for (int i=0; i<notes.size(); ++i) {
						if (!dotNameTest(((NotesDesignElement)notes.get(i)).getMetaModelID(), value))
							return false;
					}
					return true;		//matched all categories of the notes
				}
				
				//case: probe to see if at least 1 of the notes is part of the category value
				for (int i=0; i<notes.size(); ++i) {
					if (dotNameTest(((NotesDesignElement)notes.get(i)).getMetaModelID(), value))
						return true;
				}
			}			
			return false;
		}
		else
		if (property.equals(PROP_EDITING)) {
			//Is the selection an typeable editor with selected text
			return selection.isEditing();
		}
		return false;
	}
}
