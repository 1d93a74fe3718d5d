/*
 * An editor action bar contributor that adds nothing to the inherited EditorActionBarContributor.
 */
package com.ibm.designer.domino.dbprops.editor;

import org.eclipse.ui.part.EditorActionBarContributor;

public class DBPropEditorContributor extends EditorActionBarContributor
{
}
