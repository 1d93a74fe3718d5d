package com.ibm.designer.domino.lscript.editor.syntaxColoring;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.text.rules.ICharacterScanner;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.IWordDetector;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WordRule;

/**
 * A rule for detecting words, ignoring case. Tokens are added for
 * specific words. An optional column constraint can be defined.
 */
public class WordIgnoreCaseRule extends WordRule {

	/** Buffer used for pattern detection */
	private StringBuffer fBuffer= new StringBuffer();
	// colorize to the end of the line
	private boolean _applyTokenUntilEndOfLine = false;

    /**
	 * Creates a rule which, with the help of an word detector, will return the token
	 * associated with the detected word. If no token has been associated, the
	 * scanner will be rolled back and an undefined token will be returned in order
	 * to allow any subsequent rules to analyze the characters.
	 *
	 * @param detector the word detector to be used by this rule, may not be <code>null</code>
	 *
	 * @see #addWord(String, IToken)
	 */
	public WordIgnoreCaseRule(IWordDetector detector) {
		super(detector, Token.UNDEFINED);
	}

	/**
	 * Creates a rule which, with the help of an word detector, will return the token
	 * associated with the detected word. If no token has been associated, the
	 * specified default token will be returned.
	 *
	 * @param detector the word detector to be used by this rule, may not be <code>null</code>
	 * @param defaultToken the default token to be returned on success
	 *		if nothing else is specified, may not be <code>null</code>
	 * @see #addWord(String, IToken)
	 */
	public WordIgnoreCaseRule(IWordDetector detector, IToken defaultToken) {
		super(detector, defaultToken);
	}
	
	// colorize to the end of the line
	public WordIgnoreCaseRule(IWordDetector detector, IToken defaultToken, boolean applyTokenUntilEndOfLine) {
		super(detector, defaultToken);
		_applyTokenUntilEndOfLine = applyTokenUntilEndOfLine;
	}

	/*
	 * @see org.eclipse.jface.text.rules.WordRule#addWord(String, IToken)
	 */
	public void addWord(String word, IToken token) {
		Assert.isNotNull(word);
		Assert.isNotNull(token);

		// Keys are stored in lowercase so that evaluate, which lowercases the scanned word, finds
		// them in any case; "Dim" and "DIM" both become key "dim", so adding a word that differs
		// only in case replaces the earlier token.
		fWords.put(word.toLowerCase(), token);
	}

	/*
	 * @see org.eclipse.jface.text.rules.IRule#evaluate(ICharacterScanner)
	 */
	public IToken evaluate(ICharacterScanner scanner) {
		int c= scanner.read();
		if (fDetector.isWordStart((char) c)) {
			// After the read, getColumn is one past the first character, so subtracting one gives
			// the column where the word starts.
			if (fColumn == UNDEFINED || (fColumn == scanner.getColumn() - 1)) {

				fBuffer.setLength(0);
				do {
					fBuffer.append((char) c);
					c= scanner.read();
				} while (c != ICharacterScanner.EOF && fDetector.isWordPart((char) c));
				// Pushes back the one character read past the word end, whether it is a non-word
				// character or EOF.
				scanner.unread();

				IToken token= fWords.get(fBuffer.toString().toLowerCase());
				if (token != null)  {
					// colorize to the end of the line
					if (_applyTokenUntilEndOfLine) {
						readUntilEndOfLine(scanner);
					}
					return token;
				}

				// Only an undefined default rolls the word back so later rules can rescan it; a
				// defined default keeps the word consumed.
				if (fDefaultToken.isUndefined())
					for (int i= fBuffer.length() - 1; i >= 0; i--)
						scanner.unread();

				return fDefaultToken;
			}
		}

		// Undoes the single read when no word starts here, leaving the scanner where it began.
		scanner.unread();
		return Token.UNDEFINED;
	}
	
	// colorize to the end of the line
	private void readUntilEndOfLine(ICharacterScanner scanner) {
		int c;
		do 
		{
			// Consumes the newline itself and stops at EOF (-1), pushing the EOF read back, so the
			// token covers the rest of the line.
			c = scanner.read();
		} while (c != '\n' && c != -1); 
		if (c == ICharacterScanner.EOF)
			scanner.unread();
	}
}
