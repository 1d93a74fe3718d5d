/*
 * A source viewer for the script editor. When plugins activate it sets the hover size limits and
 * remembered bounds, and it reports no current text hover. It shows the information popup with the
 * hover delay turned off, uses left-to-right orientation when no orientation is given, draws a
 * grey margin line at column 0, and lays out with a one-pixel ruler gap.
 */
package com.ibm.designer.domino.lscript.editor;

import com.ibm.designer.domino.lscript.ScriptEditorPlugin;
import com.ibm.designer.domino.lscript.editor.contentAssist.ScriptTextHover;

import org.eclipse.jface.text.AbstractInformationControlManager;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.MarginPainter;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.source.IOverviewRuler;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;

class LSEditorViewer extends SourceViewer {

    public LSEditorViewer(Composite parent, IVerticalRuler ruler, int styles) {
        super(parent, ruler, styles);
    }

    public LSEditorViewer(Composite parent, IVerticalRuler ruler,
            IOverviewRuler overviewRuler, boolean showAnnotationsOverview,
            int styles) {
        super(parent, ruler, overviewRuler, showAnnotationsOverview, styles);
    }

    @Override
    public void activatePlugins() {
        super.activatePlugins();

        AbstractInformationControlManager fTextHovingController = getTextHoveringController();
        if (fTextHovingController != null) {
            // The hover is held to at least 60 characters wide and 12 lines high, with no maximum
            // enforced.
            fTextHovingController.setSizeConstraints(60, 12, true, false);

            // use the standard eclipse stored size mechanism for this hover
            fTextHovingController.setRestoreInformationControlBounds(
                    ScriptEditorPlugin.getHoverSizeDialogSettings(), true,
                    true);
        }
    }

    @Override
    public ITextHover getCurrentTextHover() {
        // Always returns null, whatever the hover position.
        ITextHover result = null;
        return result;
    }

    // show hover information without the usual hover delay
    @Override
    public void doOperation(int operation) {
        if (operation == INFORMATION) {
            try {
                ScriptTextHover.setDisableDelay(true);
                // The finally block turns the delay back on even if the operation throws.
                super.doOperation(operation);
            } finally {
                ScriptTextHover.setDisableDelay(false);
            }
        } else
            super.doOperation(operation);
    }

    public ContentAssistant getContentAssistant() {
        return (ContentAssistant) fContentAssistant;
    }
 
    @Override
    protected void createControl(Composite parent, int styles) {
        // default to left-to-right orientation if the caller specified none
        if ((styles & SWT.RIGHT_TO_LEFT) == 0 && (styles & SWT.LEFT_TO_RIGHT) == 0)
            styles |= SWT.LEFT_TO_RIGHT;

        super.createControl(parent, styles);

        MarginPainter painter = new MarginPainter(this);
        Color c = getControl().getDisplay()
                .getSystemColor(SWT.COLOR_GRAY);
        // Column 0 puts the margin line at the left edge of the text.
        painter.setMarginRulerColumn(0);
        painter.setMarginRulerColor(c);

        addPainter(painter);
    }

    @Override
    protected Layout createLayout() {
        // The argument is the gap in pixels between the vertical ruler and the text widget.
        return new RulerLayout(1);
    }

}
