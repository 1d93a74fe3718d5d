package com.ibm.designer.domino.lscript.editor.document;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.rules.IPartitionTokenScanner;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.Token;

/**
 * Used whenever we are forced to read through a document without using the
 * LScript lexer
 * 
 */
public class SimpleScanner implements IPartitionTokenScanner{

		Object tokenData = null;
			
		IDocument doc = null;
		
		int offset = 0;
		
		int length = 0;
		
		String contentType = null;
		
		int partitionOffset = 0;
		
		int tokenOffset = 0;
		
		int tokenLength = 0;
		
		/**
		 * Partition scanner that returns the whole range as one token carrying tokenData, with no
		 * lexing.
		 */
		SimpleScanner(Object tokenData) {
			this.tokenData = tokenData;
		}
		
		/* Implementation of IPartitionTokenScanner interface 
		 */		
		public void setPartialRange(IDocument document, int offset, int length, String contentType, int partitionOffset) {
			doc = document;
			this.offset = offset;
			this.length = length;
			this.contentType = contentType;
			this.partitionOffset = partitionOffset;
		}
		
		/* Implementd of ITokenScanner interface 
		 */		
		public int getTokenLength() {
			return tokenLength;
		}
		/* Implementd of ITokenScanner interface 
		 */		
		public int getTokenOffset() {
			return tokenOffset;
		}
		/* Implementd of ITokenScanner interface 
		 */		
		public IToken nextToken() {
			// After one token, length is zero, so this call ends the scan.
			if(length == 0) {
				length = 0;
				tokenOffset = offset;
				tokenLength = 0;
				return Token.EOF;
			}
			else {
				// Example: after setRange(doc, 0, 12), the first call returns a 12-character token
				// at 0 and the next returns EOF. For an empty document, length 0 gives EOF at
				// once.
				tokenOffset = offset;
				tokenLength = length;
				offset += length;
				length = 0;
				return new Token(tokenData);
			}
		}
		/* Implementd of ITokenScanner interface 
		 */		
		public void setRange(IDocument document, int offset, int length){
			doc = document;
			this.offset = offset;
			this.length = length;
		}
	}
