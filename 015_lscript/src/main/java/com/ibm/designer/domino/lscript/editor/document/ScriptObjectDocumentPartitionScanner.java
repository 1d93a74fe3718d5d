package com.ibm.designer.domino.lscript.editor.document;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.ICharacterScanner;
import org.eclipse.jface.text.rules.IPredicateRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.RuleBasedPartitionScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.Token;

/**
 * This partition scanner does the actual dividing of the document into
 * partitions by token type. The types should be listed in PartitionTypes in
 * ScriptObjectDocument.java. The term "partition" comes from "partitions" of
 * the grammar of the document, a partition is a range of the document content
 * with a single token type. We go into some detail here to describe the rules
 * used to identify grammar. For the most part we use punctuation as the
 * identifier of the type of token. This process is called "lexing".
 * 
 * The string ranges with given token types are used to organize the content for
 * syntax coloring. Each partition has its text colored according to the token
 * types.
 * 
 */
public class ScriptObjectDocumentPartitionScanner extends RuleBasedPartitionScanner {
		
	// the types of tokens found
	public static Token textToken = new Token(ScriptObjectDocument.PartitionTypes.LS_TEXT);
	public static Token singleLineCommentToken = new Token(ScriptObjectDocument.PartitionTypes.LS_SINGLE_LINE_COMMENT);
	public static Token multiLineCommentToken = new Token(ScriptObjectDocument.PartitionTypes.LS_MULTI_LINE_COMMENT);
	public static Token litteralToken = new Token(ScriptObjectDocument.PartitionTypes.LS_LITTERAL_TEXT);
	/**
	 * Equal to, but a separate String object from, litteralToken's data. The reference comparison
	 * in the literal rules therefore treats the two as different.
	 */
	public static Token litteralBraceToken = new Token(new String(ScriptObjectDocument.PartitionTypes.LS_LITTERAL_TEXT));
	
	/**
	 * Rules are tried in list order at each position, and the first match wins. Because read
	 * lowercases, keyword sequences must be written in lower case.
	 */
	ScriptObjectDocumentPartitionScanner() {
		List<IPredicateRule> list = new ArrayList<IPredicateRule>();

		// ist parameter is the "begin" character sequence to look for an end to,
		// 2nd parameter is the "end" of the sequence.
		// 3rd parameter is the token type, we have a collection of ones we check for... 
		// 4th is the escape character, if any
		// 5th parameter is true to break the rule on EOF

		// rules for partition types:
		list.add(new EndOfLineRule("'", singleLineCommentToken));
		// "rem" is a comment only at line start, after optional spaces or tabs, and when followed
		// by whitespace or EOF. So "remark" or "x = rem" is not one.
		list.add(new EndOfLineRuleExt("rem", singleLineCommentToken));
		// Closes on "%end rem" or "%endrem", each at line start and followed by whitespace. Char 0
		// means no escape. An unclosed block runs to end of document.
		list.add(new MultiLineRuleExt("%rem", "%end rem", "%endrem", multiLineCommentToken, ((char) 0), true));
		// Bar literals may span lines; "||" inside keeps the literal open.
		list.add(new MultiLineRuleForLitteral("|", "|", litteralToken, ((char) 0), true));
		// Brace literals may span lines; "}}" inside keeps the literal open.
		list.add(new MultiLineRuleForLitteral("{", "}", litteralBraceToken, ((char) 0), true));
		// Quote literals stay on one line; "" inside is an embedded quote.
		list.add(new SingleLineRuleForLitteral("\"", "\"", litteralToken, ((char) 0), true));
		
		IPredicateRule[] rules = new IPredicateRule[0];
		setPredicateRules(list.toArray(rules));
	}

	/**
	 * Exposes the read position so getEscapes can walk back from it.
	 */
	public int getCurrentOffset() {
		return fOffset;
	}
	
	/**
	 * Pulls a character from the document and forces it to lower case
	 * 
	 * @return The next character to be scanned, forced to lower case
	 */
	@Override
	public int read() {
		// Every rule reads through here, so all sequence matching is case-insensitive.
		int readChar = super.read();
		
		// PEEK change all characters to lower case
		return Character.toLowerCase(readChar);
	}

	/**
	 * This subclass handles end of line rules (e.g. the 'rem' keyword rule) to
	 * ensure that they are delimited by whitespace (space, tab, or newline).
	 * 
	 */
	private class EndOfLineRuleExt extends EndOfLineRule {
		/**
		 * True only while the base class looks for the end sequence. The line-start and
		 * trailing-space checks therefore apply to the start keyword alone.
		 */
		private boolean bInEndSequence = false;

		public EndOfLineRuleExt(String startSequence, IToken token) {
			super(startSequence, token);
		}

		@Override
		protected boolean endSequenceDetected(ICharacterScanner scanner) {
			try {
				bInEndSequence = true;
				return super.endSequenceDetected(scanner);
			} finally {
				bInEndSequence = false;
			}
		}

		@Override
		protected boolean sequenceDetected(ICharacterScanner scanner, char[] sequence, 
				boolean eofAllowed) {
			
			// just continue (no checking), if we are checking for end sequence
			if (bInEndSequence) {
				return super.sequenceDetected(scanner, sequence, eofAllowed);
			}

			// force keyword to start line
			// proceed with keyword reading if we are not at the beginning
			// of the comment
			if ((fOffset > 1) && !onStartLine(scanner, 1)) {
				// One keyword character has been read, hence 1. If that character sits at document
				// offset 0, fOffset is 1 and the check is skipped.
				return false;
			}

			// read the keyword, now match up to the given parameters
			boolean bResult = super.sequenceDetected(scanner, sequence, eofAllowed);
			
			// check for possible trailing whitespace
			if (bResult) {
				// next character must be whitespace or EOF
				// if not, we don't have a hit on comment
				if (!hasSpace(scanner, 0)) {
					// A keyword run into other letters, e.g. "remark", is not a comment.
					return false;
				}
			}
			return bResult;
		}
	}

	/**
	 * Gets the next character in the buffer, without consuming the character.
	 * ensures that we increment and decrement the scanner.
	 * 
	 * @param scanner
	 *            Where we are parsing the document from
	 * @return the next character in the stream or -1 if we have hit the end of
	 *         the document or stream
	 */
	protected int nextChar(ICharacterScanner scanner) {
		int ch = scanner.read();
		if (ch != -1) {
			scanner.unread();
		}
		return ch;
	}

	/**
	 * Get number of given characters immediately preceding the final string
	 * character. An odd count means the end character is escaped.
	 */
	protected int getEscapes(ICharacterScanner scanner, char initiatingCharacter) {
		// Offsets come only from this scanner class, so any other scanner reports no escapes.
		if (!(scanner instanceof ScriptObjectDocumentPartitionScanner)) {
			return 0;
		}

		ScriptObjectDocumentPartitionScanner ls = (ScriptObjectDocumentPartitionScanner) scanner;
		// keep track of moves in the string
		int actions = 0;
		int escapes = 0;
		
		// start at the end and work backwards, counting excaped characters
		int current = ls.getCurrentOffset() - 1;
		// Only characters between the delimiters are examined; the opening one at the token offset
		// never is. Example: in "a""b" after the second inner quote, fOffset is 4. That gives
		// current 3 and offset 1; position 2 is a quote and position 1 is not, so the result is 1.
		int offset = ls.getTokenOffset() + 1;
		
		try {
			// Each pass nets one step back (two unreads, one read) and is counted in actions for
			// the restore.
			while (current > offset) {
				// backup 2 in order to look 'back' one character
				scanner.unread();
				scanner.unread();
				actions++;
				
				// continue on as long as we are hitting escaped strings...
				if (scanner.read() != initiatingCharacter) {
					break;
				}
				escapes++;
				current--;
			}
		} finally {
			// move scanner back original number of spaces
			for (int j = 0; j < actions; j++) {
				// Restores the scanner to where it stood on entry, including after the break.
				scanner.read();
			}
		}

		return escapes;
	}

	/**
	 * We override this class in order to provide a special type of block
	 * rule for string litterals
	 * 
	 */
	private class SingleLineRuleForLitteral extends SingleLineRule {
		private boolean bInEndSequence = false;

		public SingleLineRuleForLitteral(String startSequence, String endSequence,
				IToken token, char escapeCharacter, boolean breaksOnEOF) {
			super(startSequence, endSequence, token, escapeCharacter, breaksOnEOF);
		}

		@Override
		protected boolean endSequenceDetected(ICharacterScanner scanner) {
			// if we're in a more specific part of the partition scanner, then
			// ensure that the token
			// that we expect to be currently parsing is the one required in
			// order to peform the more specific
			// section... For example, if we're checking string/char rules,
			// then make sure we
			// are not in a mlc block.
			if (fContentType != null && fContentType != fToken.getData()) {
				// fContentType is set when scanning resumes inside an existing partition. Compared
				// by reference, so only this rule's own token data lets it close that partition.
				return false;
			}

			try {
				bInEndSequence = true;
				return super.endSequenceDetected(scanner);
			} finally {
				bInEndSequence = false;
			}
		}

		@Override
		protected boolean sequenceDetected(ICharacterScanner scanner, char[] sequence, 
				boolean eofAllowed) {
			// The escape checks run only for an end match during end detection, never for the
			// start match.
			boolean bPass = super.sequenceDetected(scanner, sequence, eofAllowed);

			// check for escaped end characters
			if (bPass && bInEndSequence && (sequence[0] == fEndSequence[0])) {
				// the multi-character close sequence is being hit (currently
				// pointing at first
				// character)
				int ch = nextChar(scanner);

				// check if we are dealing with double, single end quotes.
				// if so, we have some sort of escaped string -- keep going
				if (ch == sequence[0]) {
					// First quote of a doubled pair: it does not close the literal.
					return false;
				}

				// get the escapes preceding, need to verify that we have an
				// even number
				int escapesPreceding = getEscapes(scanner, sequence[0]);
				// Odd count: this quote is the second of a pair. For "a""b" the last quote has 0
				// before it and closes; the second inner quote has 1 and does not.
				int remainder = escapesPreceding % 2;
				
				if (remainder != 0) {
					return false;
				}
				
				return true;
			}
			
			return bPass;
		}
	}

	/**
	 * We have had to override this class in order to provide a special
	 * type of block rule for string litterals
	 * 
	 */
	private class MultiLineRuleForLitteral extends MultiLineRule {
		private boolean bInEndSequence = false;

		public MultiLineRuleForLitteral(String startSequence, String endSequence,
				IToken token, char escapeCharacter, boolean breaksOnEOF) {
			super(startSequence, endSequence, token, escapeCharacter, breaksOnEOF);
		}

		@Override
		protected boolean endSequenceDetected(ICharacterScanner scanner) {
			// if we're in a more specific part of the partition scanner, then
			// ensure that the token
			// that we expect to be currently parsing is the one required in
			// order to peform the more specific
			// section... For example, if we're checking stringy rules, then
			// make sure we
			// are not in a mlc block.
			if (fContentType != null && fContentType != fToken.getData()) {
				// Same reference check as the single-line rule; a brace literal cannot be closed
				// by the bar rule.
				return false;
			}

			try {
				bInEndSequence = true;
				return super.endSequenceDetected(scanner);
			} finally {
				bInEndSequence = false;
			}
		}

		@Override
		protected boolean sequenceDetected(ICharacterScanner scanner, char[] sequence,
				boolean eofAllowed) {
			// Unlike the single-line rule, every end match found during end detection is checked
			// for doubling.
			boolean bPass = super.sequenceDetected(scanner, sequence, eofAllowed);

			// check for escaped end characters
			if (bPass && bInEndSequence) {
				// the multi-character close sequence is being hit (currently
				// pointing at first
				// character)
				int ch = nextChar(scanner);

				// check if we are dealing with double, single end quotes.
				// if so, we have some sort of escaped string -- keep going
				if (ch == sequence[0]) {
					// Doubled closing character, e.g. "||" or "}}", inside the literal: keep
					// going.
					return false;
				}

				// get the escapes preceding, need to verify that we have an
				// even number
				int escapesPreceding = getEscapes(scanner, sequence[0]);
				int remainder = escapesPreceding % 2;
				
				if (remainder != 0) {
					return false;
				}

				return true;
			}

			return bPass;
		}
	}

	/**
	 * This subclass handles MLC (multi line comment) block rules. It enforces
	 * beginning and ending keywords as being delimited by whitespace (space,
	 * tab, or newline)
	 * 
	 */
	private class MultiLineRuleExt extends MultiLineRule {
		/**
		 * Second accepted closing keyword, tried only when the primary one fails.
		 */
		private char[] altEndSequence = null;
		private boolean bInEndSequence = false;

		public MultiLineRuleExt(String startSequence, String endSequence, String altEndSequenceText,
				IToken token, char escapeCharacter, boolean breaksOnEOF) {
			super(startSequence, endSequence, token, escapeCharacter, breaksOnEOF);
			if (altEndSequenceText != null) {
				this.altEndSequence = altEndSequenceText.toCharArray();
			}
		}

		@Override
		protected boolean endSequenceDetected(ICharacterScanner scanner) {
			try {
				bInEndSequence = true;
				return super.endSequenceDetected(scanner);
			} finally {
				bInEndSequence = false;
			}
		}

		@Override
		protected boolean sequenceDetected(ICharacterScanner scanner, char[] sequence,
				boolean eofAllowed) {
			// force keyword to start line
			// only do the reads from the start line if we are not at home
			// position
			if ((fOffset > 1) && !onStartLine(scanner, 1)) {
				// Applies to start and end keywords alike, so "%end rem" closes the block only at
				// line start.
				return false;
			}

			boolean bPass = super.sequenceDetected(scanner, sequence, eofAllowed);

			// check for possible trailing whitespace
			if (bPass) {
				// next character must be whitespace or EOF
				// if not, we don't have a hit on comment
				if (!hasSpace(scanner, 0)) {
					return false;
				}
			}
			// Use the alternate end sequence when we don't find out
			// initial endSequence
			else if (this.bInEndSequence && (this.altEndSequence != null)) {
				// The failed primary match unreads its characters, so this attempt starts at the
				// same position. EOF is allowed here.
				bPass = super.sequenceDetected(scanner, this.altEndSequence, true);
				
				// check for possible trailing whitespace
				if (bPass) {
					// next character must be whitespace or EOF
					// if not, we don't have a hit on comment
					if (!hasSpace(scanner, 0)) {
						return false;
					}
				}
			}
			return bPass;
		}
	}
	
	/**
	 * Is this grammatical element on a starting line? This involves reading
	 * backwards to start of line and checking against white space or new line
	 * characters. forwardRead parameter is the number of characters forwards
	 * (based on the current position of the parser) this parser is currently
	 * reading.
	 * @param scanner 
	 * @param nForwardRead -how many characters past the token did we send back
	 */
	public boolean onStartLine(ICharacterScanner scanner, int nForwardRead) {
		// offset the count for the removal of backward moving from the forward
		// reading
		int offsetCounter = nForwardRead;

		// move back the read of characters forward to the token, so
		// that we are 'standing on' the token again.
		for (int i = 0; i < nForwardRead; i++) {
			// Uses this object's fOffset below, so scanner must be this same scanner.
			scanner.unread();
		}
		
		// NOTE!!! 
		// ensure that every 'unread' has a matching read
		try {
			// now read backwards to ensure a new line instruction
			int ch = -1;

			// Each pass nets one step back over spaces and tabs, counted in offsetCounter for the
			// restore. Returning from inside the try still runs the restore.
			do {
				// Did we hit end of stream?
				if (fOffset <= 0) {
					// beginning of document without a newline? That is fine.
					return true;
				}

				scanner.unread();
				ch = scanner.read();
				scanner.unread();
				offsetCounter++;
			} while (ch == ' ' || ch == '\t');

			// only valid if next character is \n or we're at the beginning
			// of the document
			if (ch != '\n' && ch != -1) {
				// Only '\n' marks a line break; with "\r\n" endings the character before a line is
				// still '\n'.
				return false;
			}
		} finally {
			// now re-adjust forward, to get us back to
			// original position
			for (int i = 0; i < offsetCounter; i++) {
				// Moves forward by every step taken back, including the initial nForwardRead.
				scanner.read();

			}
		}
		
		return true;
	}

	/**
	 * Basic lexical rule. Return true if we have whitespace forward.
	 * 
	 * @param scanner
	 * @param nForwardRead
	 */
	public boolean hasSpace(ICharacterScanner scanner, int nForwardRead) {
		// offset the count for the removal of backward moving from the forward
		// reading
		int offsetCounter = nForwardRead;

		// skip forward past the characters already examined
		for (int i = 0; i < nForwardRead; i++) {
			scanner.read();
		}
		
		// NOTE!!! 
		// ensure that every 'read' has a matching unread
		try {
			// check that the character past the end of the comment is whitespace...
			int ch = scanner.read();
			
			// Counted even at EOF, since the rule-based scanner advances its offset on every read.
			// Every read therefore needs an unread.
			offsetCounter++;

			// whitespace or end of document ends the keyword
			if ((ch == -1) || (ch == ' ') || (ch == '\n') || (ch == '\r') || (ch == '\t')) {
				// Example: "rem\tx" passes on the tab; "rem" at document end passes on EOF.
				return true;
			}
		} finally {
			// now re-adjust backward, to get us back to
			// original position
			for (int i = 0; i < offsetCounter; i++) {
				scanner.unread();

			}
		}
		
		return false;
	}
}
