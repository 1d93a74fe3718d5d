/*
 * Property section that builds an LScriptBasicPanel and decides which object the panel edits for
 * the current selection.
 */
package com.ibm.designer.domino.lscript.editor.panels;

import com.ibm.designer.domino.ide.resources.jni.NotesAgents;
import com.ibm.designer.domino.ide.resources.jni.NotesScriptLib;
import com.ibm.designer.domino.ide.resources.properties.AbstractDesEleProperties;
import com.ibm.designer.domino.ui.panel.BasePanel;
import com.ibm.designer.domino.ui.panel.BasePropertySection;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;

public class LScriptBasicSection extends BasePropertySection {

  protected BasePanel getPropertyPanel(Composite parent, int viewMode) {
    return new LScriptBasicPanel(parent, viewMode);
  }

  protected Object extractModelFromSelection(ISelection selection) {
    // A null selection gives the panel no model.
    if (selection == null) {
      return null;
    }
    // Properties offered by the active part take precedence over whatever is selected.
    Object o = getPart().getAdapter(AbstractDesEleProperties.class);
    if (o != null) {
      return o;
    }

    // The selection is cast to StructuredSelection. A script library is swapped for its basic
    // properties, and any other element, agents included, is passed through unchanged.
    o = ((StructuredSelection) selection).getFirstElement();
    if (o instanceof NotesScriptLib) {
    	return ((NotesScriptLib) o).getPropertyProvider().getBasicProperties();
    } else if (o instanceof NotesAgents) {
    	return o;
    } 
    return o;
  }
}
