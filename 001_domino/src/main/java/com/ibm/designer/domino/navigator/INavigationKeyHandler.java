/*
 * Contract for reacting to a key event in the context of a Domino designer project.
 */
package com.ibm.designer.domino.navigator;

import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

import org.eclipse.swt.events.KeyEvent;

public interface INavigationKeyHandler {
	
	public boolean keyPressed(KeyEvent e, IDominoDesignerProject ddProject);

}
