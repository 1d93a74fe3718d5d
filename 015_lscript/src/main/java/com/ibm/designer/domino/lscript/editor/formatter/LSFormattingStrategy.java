package com.ibm.designer.domino.lscript.editor.formatter;

import org.eclipse.jface.text.formatter.ContextBasedFormattingStrategy;
import org.eclipse.jface.text.formatter.IFormattingContext;

/**
 * Strategy for LS based source code formatters.
 * <p>
 * All formatting is delegated to {@link ContextBasedFormattingStrategy}.
 * </p>
 * <p>
 * Clients may use this class as a base class for implementing their own formatting strategies.
 * </p>
 * 
 */
public class LSFormattingStrategy extends ContextBasedFormattingStrategy{

	/* (non-Javadoc)
	 * @see org.eclipse.jface.text.formatter.ContextBasedFormattingStrategy#format()
	 */
	public void format() {
		// Each override only forwards to ContextBasedFormattingStrategy. They are kept as hooks,
		// so LS-specific behaviour can be added in one place without changing the callers.
		super.format();
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.text.formatter.ContextBasedFormattingStrategy#format(java.lang.String, boolean, java.lang.String, int[])
	 */
	public String format(String content, boolean isLineStart, String indentation, int[] positions) {
		// The base class result is returned unchanged, and positions is passed through as given.
		return super.format(content, isLineStart, indentation, positions);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.text.formatter.ContextBasedFormattingStrategy#formatterStarts(org.eclipse.jface.text.formatter.IFormattingContext)
	 */
	public void formatterStarts(IFormattingContext context) {
		super.formatterStarts(context);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.text.formatter.ContextBasedFormattingStrategy#formatterStarts(java.lang.String)
	 */
	public void formatterStarts(String initialIndentation) {
		super.formatterStarts(initialIndentation);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.text.formatter.ContextBasedFormattingStrategy#formatterStops()
	 */
	public void formatterStops() {
		super.formatterStops();
	}	
}
