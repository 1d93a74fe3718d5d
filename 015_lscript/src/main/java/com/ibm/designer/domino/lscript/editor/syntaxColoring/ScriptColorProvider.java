/*
 * Holds the shared tokens that the LotusScript scanners return. The preference-driven tokens are
 * created with no data and override getData to query the editor preferences singleton on each
 * call. Changed colour settings are therefore picked up without recreating the tokens or the
 * scanners that hold them. The comment-effect tokens carry fixed attributes instead.
 */
package com.ibm.designer.domino.lscript.editor.syntaxColoring;

import com.ibm.designer.domino.lscript.editor.textManager.Constants;
import com.ibm.designer.domino.lscript.preferences.LSEditorPreferences;

import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.Token;

/*
 * Creates the Tokens used by the LotusScript Rule Scanner, based on the user
 * preferences.
 */
public class ScriptColorProvider {
	public static final IToken keywordToken = new Token(null) {
		public Object getData() {
			return LSEditorPreferences.getInstance().getKeyword();
		};
	};

	public static final IToken commentToken = new Token(null) {
		public Object getData() {
			return LSEditorPreferences.getInstance().getComment();
		};
	};

	public static final IToken multilineCommentToken = new Token(null) {
		public Object getData() {
			return LSEditorPreferences.getInstance().getMultiLineComment();
		};
	};

	public static final IToken directiveToken = new Token(null) {
		public Object getData() {
			return LSEditorPreferences.getInstance().getDirective();
		};
	};

	public static final IToken defaultToken = new Token(null) {
		public Object getData() {
			return LSEditorPreferences.getInstance().getNormalText();
		};
	};

	public static final IToken constantToken = new Token(null) {
		public Object getData() {
			return LSEditorPreferences.getInstance().getConstants();
		};
	};

	/**
	 * This is the same object as defaultToken, so code that compares tokens by identity treats
	 * normal text and default text as one.
	 */
	public static final IToken normalTextToken = defaultToken;

	public static final IToken identifierToken = new Token(null) {
		public Object getData() {
			return LSEditorPreferences.getInstance().getIdentifier();
		};
	};

	public static final IToken formulaToken = new Token(null) {
		public Object getData() {
			return LSEditorPreferences.getInstance().getFormulaText();
		};
	};

	// These are set with explicit settings and not based off the user
	// preferences.

	public static final IToken boldCommentToken = new Token(Constants.TextAttributes.boldComment);

	public static final IToken italicCommentToken = new Token(Constants.TextAttributes.italicComment);

	public static final IToken underlineCommentToken = new Token(Constants.TextAttributes.underlineComment);

	public static final IToken strikethroughCommentToken = new Token(Constants.TextAttributes.strikethroughComment);

	/**
	 * These are public, non-final static instances, created once when the class loads, and any
	 * code can replace them.
	 */
	public static Constants.Colors Colors = new Constants.Colors();
	public static Constants.TextAttributes TextAttributes = new Constants.TextAttributes();
}
