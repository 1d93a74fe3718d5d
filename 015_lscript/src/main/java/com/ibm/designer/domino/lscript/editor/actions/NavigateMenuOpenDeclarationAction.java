/*
 * Navigate-menu action that opens the declaration of what is selected in the LotusScript source
 * viewer. It does not resolve symbols itself but reuses the hyperlink detectors of the editor's
 * source configuration. The current selection becomes a region, each detector is queried with it,
 * and the first link found is opened.
 */
package com.ibm.designer.domino.lscript.editor.actions;

import com.ibm.designer.domino.lscript.ResourceHandler;
import com.ibm.designer.domino.lscript.editor.ScriptSourceConfiguration;

import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.hyperlink.IHyperlink;
import org.eclipse.jface.text.hyperlink.IHyperlinkDetector;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.graphics.Point;

public class NavigateMenuOpenDeclarationAction extends LSEditorMenuAction {
	/**
	 * Constructor
	 *
	 */
	public NavigateMenuOpenDeclarationAction() {
		setId("#OpenDeclaration");
		setText(ResourceHandler.getString("NavigateMenuOpenDeclarationAction.OpenDeclaration")); //$NON-NLS-1$
		setToolTipText(ResourceHandler.getString("NavigateMenuOpenDeclarationAction.OpenDeclaration.1")); //$NON-NLS-1$
		setActionDefinitionId("com.ibm.designer.domino.lscript.navigatemenu.opendeclaration");

	}

	/**
	 * Called when this menu item is selected
	 */
	public void run() {
		// Any missing piece (editor wrapper, editor part, source configuration or viewer) turns
		// the action into a silent no-op.
		if(_editor == null || _editor.EditorPart == null)
			return;
		ScriptSourceConfiguration configuration = _editor.EditorPart.getScriptSourceConfiguration();
		if(configuration == null)
			return;

		ISourceViewer viewer = _editor.EditorPart.ISourceViewer();
		if(viewer == null)
			return;

		IHyperlinkDetector[] hyperlinkDetectors = configuration.getHyperlinkDetectors(viewer);
		if (hyperlinkDetectors != null) {
			// Detectors are asked in turn until one finds links; that detector's first link is
			// opened, so one run opens at most one target.
			for (IHyperlinkDetector detector : hyperlinkDetectors) {
				Point selectedRange = viewer.getSelectedRange();
				// Point.x is the selection offset and Point.y its length, so an empty selection
				// gives a zero-length region at the caret.
				Region region = new Region(selectedRange.x, selectedRange.y);
				// Passing false tells the detector that the caller cannot present several links at
				// once.
				IHyperlink[] hyperLinks = detector.detectHyperlinks(_editor.EditorPart.ISourceViewer(), region, false);
				if (hyperLinks != null && hyperLinks.length > 0) {
					hyperLinks[0].open();
					break;
				}
			}
		}
	}
}
