// Stand-in for the XML visual editor (a host program's editor, not rebuilt): the type its editors share.
package com.ibm.etools.xve.editor;

import org.eclipse.ui.part.EditorPart;

/**
 * Base of the visual page editors.
 */
public abstract class AbstractXMLVisualEditor extends EditorPart {
}
