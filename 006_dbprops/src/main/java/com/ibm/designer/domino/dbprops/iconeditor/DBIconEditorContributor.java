/*
 * Adds nothing to EditorActionBarContributor; its constructor only calls the superclass.
 */
package com.ibm.designer.domino.dbprops.iconeditor;

import org.eclipse.ui.part.EditorActionBarContributor;

public class DBIconEditorContributor extends EditorActionBarContributor
{

	public DBIconEditorContributor()
	{
		super();
	}
}
