// Stand-in for the maker's server JavaScript editor: a script problem at a line and column of a document.
package com.ibm.server.jscript.editor.internal;

import com.ibm.commons.script.editor.IDesignMarkersCollector;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Position;
import org.eclipse.swt.graphics.Image;

public abstract class JSParserProblem implements IDesignMarkersCollector.IDesignMarkerModel {

    protected final IDocument document;
    /** The part of the document the line and column count from, or null for the whole document. */
    protected final IRegion region;
    /** 1-based. */
    protected final int sourceLineNumber;
    /** 1-based. */
    protected final int sourceColumn;

    public JSParserProblem(IDocument document, IRegion region, int lineNumber, int column) {
        this.document = document;
        this.region = region;
        this.sourceLineNumber = lineNumber;
        this.sourceColumn = column;
    }

    /** From the column to the end of its line; the whole line for a column before 1. Null when the line is not in the document. */
    public Position getPosition() {
        if (document == null || sourceLineNumber < 1) {
            return null;
        }
        try {
            int base = region == null ? 0 : document.getLineOfOffset(region.getOffset());
            IRegion line = document.getLineInformation(base + sourceLineNumber - 1);
            int col = Math.min(Math.max(sourceColumn - 1, 0), line.getLength());
            return new Position(line.getOffset() + col, Math.max(line.getLength() - col, 1));
        } catch (BadLocationException e) {
            return null;
        }
    }

    public Image getImage() {
        return null;
    }

    public int getLineNumber() {
        return sourceLineNumber;
    }
}
