/*
 * Hyperlink for the library named in a Use statement. Unlike the base class, it also opens a
 * library found only as a web service consumer, using the Notes editor.
 */
package com.ibm.designer.domino.lscript.editor.hyperlink;

import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

import org.eclipse.jface.text.IRegion;

public class ScriptLibHyperlink extends LSHyperlink {
	
	public ScriptLibHyperlink(IDominoDesignerProject dominoDesignerProject, IRegion region, String hyperlinkText) {
		super(dominoDesignerProject, region, hyperlinkText);
		bAllowOpenWSC = true;
	}

}
