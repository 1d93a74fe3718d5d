package com.ibm.designer.domino.iwidgets.editor;

import org.eclipse.ui.part.EditorActionBarContributor;

/**
 * Manages the menu items and toolbar buttons that are contributed by the active editor.
 */
public class WidgetEditorContributor extends EditorActionBarContributor {

}
