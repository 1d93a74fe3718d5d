/*
 * Builds a rule-based scanner for LotusScript code from bit flags that choose directive, keyword,
 * constant, comment and operator rules. Rules are tried in the order they are added, so '%'
 * directives come before keywords, and strings and numbers come before operators. read lower-cases
 * every character, which is why keywords and comment markers are stored in lower case.
 */
package com.ibm.designer.domino.lscript.editor.syntaxColoring;

import com.ibm.designer.domino.lscript.model.ScriptExpressions;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.ICharacterScanner;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.IWordDetector;
import org.eclipse.jface.text.rules.PatternRule;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WordRule;

public class ScriptRuleScanner extends RuleBasedScanner {

	private final int _implementedRules;
	
	public static final int KEYWORD_RULES = 0x01;
	public static final int COMMENT_RULES = 0x02;
	public static final int DIRECTIVE_RULES = 0x04;
	public static final int CONSTANT_RULES = 0x08;
	public static final int NORMAL_TEXT_RULES = 0x10;
	
	public ScriptRuleScanner( int implementedRules )
	{
		_implementedRules = implementedRules;
		List<IRule> rules = new ArrayList<IRule>();
		
		if( (implementedRules & DIRECTIVE_RULES) != 0 )
		{
			addDirectiveRules( rules, ScriptColorProvider.directiveToken, ScriptColorProvider.defaultToken);
		}
		
		if( (implementedRules & KEYWORD_RULES) != 0 )
		{
			addKeywordRules( rules, ScriptColorProvider.keywordToken, ScriptColorProvider.identifierToken);
		}
		
		if( (implementedRules & CONSTANT_RULES) != 0 )
		{
			addConstantRules( rules, ScriptColorProvider.constantToken, ScriptColorProvider.constantToken);
		}
		
		if( (implementedRules & COMMENT_RULES) != 0 )
		{
			addCommentRules( rules, ScriptColorProvider.commentToken, ScriptColorProvider.defaultToken);
		}
		
		if( (implementedRules & NORMAL_TEXT_RULES) != 0 )
		{
			addNormalTextRules( rules, ScriptColorProvider.normalTextToken, ScriptColorProvider.defaultToken);
		}
		
		IRule[] result = new IRule[rules.size()];
		rules.toArray(result);
		
		setRules(result);
		
	}
	
	@Override
	public int read() {
		return Character.toLowerCase(super.read());
	}
	
	public int getImplementedRules()
	{
		return _implementedRules;
	}
	
	private void addConstantRules( List<IRule> rules, IToken stringToken, IToken numberToken ) 
	{
		char NO_ESCAPE_CHAR = 65535;
		// A string runs from one double quote to the next and is cut at the line end or end of
		// input.
		rules.add(new PatternRule("\"", "\"", stringToken, NO_ESCAPE_CHAR, true, true));

		// Numbers are runs of decimal digits only, so 1.5 scans as 1, then '.', then 5.
		rules.add( new WordRule( new IWordDetector() {
			public boolean isWordStart(char c) {
				return Character.isDigit(c);
			}			
			public boolean isWordPart(char c) {
				// Do we need hex support?
				return Character.isDigit(c);
			}				
		}, numberToken, true) );
		
	}
	
	private void addNormalTextRules( List<IRule> rules, final IToken keywordToken, IToken defaultToken) 
	{
		// A single operator character, including '.', is returned as the first token argument,
		// which the constructor passes as normalTextToken; any other character is pushed back for
		// later rules or the default.
		rules.add( new IRule(){
			public IToken evaluate(ICharacterScanner scanner) {
				int c = scanner.read();
				
				if( c == '^' || c == '-' || c == '+' 
					|| c == '*' || c == '/' || c == '\\'
					|| c == '=' || c == '<' || c == '>'
					|| c == '.') {
						return keywordToken;
				}
				scanner.unread();
				return Token.UNDEFINED;
			}} );
		
	}
	
	private void addKeywordRules( List<IRule> rules, final IToken keywordToken, final IToken defaultToken ) 
	{
		WordRule keywords = new WordRule( new IWordDetector() {
			public boolean isWordStart(char c) {
				return Character.isJavaIdentifierStart(c);
			}			
			public boolean isWordPart(char c) {
				return Character.isJavaIdentifierPart(c);
			}				
		}, defaultToken, true)
		{
			@Override
			public IToken evaluate(ICharacterScanner scanner) {
				final int startingColumn = scanner.getColumn();
				IToken token = super.evaluate(scanner);
				// A keyword not at column 0 is checked for a preceding '.', with optional spaces
				// between; if one is found the word gets the identifier token, so in x.Name a
				// listed keyword name scans as an identifier.
				if(token == keywordToken && startingColumn > 0) {
					// A keyword preceded by '.' (ignoring spaces) is a member name, not a keyword
					int colendMin = scanner.getColumn();
					// Back up over the matched word and one more character to stand on the
					// character before the word.
					unreadBuffer(scanner);
					scanner.unread();
					
					int prevChar = -1;
					int particleLength = 0;
					try{
						// Each pass reads the current character and steps back two, moving one
						// column left; it stops at a '.', at a non-space or at column 0.
						for(particleLength = 0; true; particleLength++) {
							boolean atStartCol = (scanner.getColumn() == 0);

							prevChar= scanner.read();
							scanner.unread();
							scanner.unread();	
							
							if(prevChar == '.') {
								return defaultToken;
							}
							if(atStartCol || prevChar != ' ') {
								break;
							}
						}
						return token;
					}finally{
						// Whatever the result, the scanner is moved forward again to the column
						// just after the word.
						scanner.read();
						while(scanner.getColumn() < colendMin) {
							scanner.read();
						}
					}
					
				}
				
				return token;
			}
			
		};		
	    final String keywordList[] = ScriptExpressions.keywords;
	    for(int i = 0, n = keywordList.length; i < n; i++)
	    {
	    	String word = keywordList[i];
	    	// Words starting with '%', and Rem, are left to the directive and comment rules.
	    	boolean isDirectiveKeyword = word.charAt(0) == '%' ||
            	word.equals("Rem");
	    	if(!isDirectiveKeyword) {
	    		keywords.addWord(word.toLowerCase(), keywordToken);
	    	}
	    }
	
	    rules.add(keywords);
	}
	
	private void addDirectiveRules( List<IRule> rules, final IToken directiveToken, IToken defaultToken ) 
	{
		// One-shot flag that lets the detector accept a single space inside a word during the
		// second pass, so directives written with one space can match.
		final boolean[] bUseSpace = {false};
		WordRule directives = new WordRule( new IWordDetector() {
			public boolean isWordStart(char c) {
				return c=='%';
			}			
			public boolean isWordPart(char c) {
				if(bUseSpace[0] && c == ' ') {
					bUseSpace[0] = false;
					return true;
				}
				return Character.isJavaIdentifierPart(c);
			}				
		}, defaultToken, true)
		{
			public IToken evaluate(ICharacterScanner scanner) {
				IToken token = super.evaluate(scanner);
				
				// After a first match, the word is scanned again allowing one space; a defined
				// result other than the default token wins, otherwise the scanner goes back to the
				// end of the first match.
				if(token == fDefaultToken || token == directiveToken) {
					try {
						final int startingCol = scanner.getColumn();
						unreadBuffer(scanner);
						bUseSpace[0] = true;

						IToken token2 = super.evaluate(scanner);
						if(token2 != fDefaultToken && !token2.isUndefined()) {
							return token2;
						}
						
						while(scanner.getColumn() > startingCol) {
							scanner.unread();
						}
						
					} finally {
						bUseSpace[0] = false;
					}
				}
				
				return token;
			}
			
		};
	    for(String word : ScriptExpressions.Directives)
	    {
	    	// return directive only if it's not Rem or %if
	    	boolean isRemDirective = word.equalsIgnoreCase("%Rem") || word.equalsIgnoreCase("%End Rem");
	    	boolean isIfDirective = word.equalsIgnoreCase("%if");
	    	
	    	if(!isRemDirective && !isIfDirective) {
	    		directives.addWord(word, directiveToken);
	    	}
	    	
	    }
	    rules.add(directives);
		
	}

	private void addCommentRules( List<IRule> rules, IToken commentToken, IToken defaultToken ) 
	{
		char NO_ESCAPE_CHAR = 65535;
		rules.add(new EndOfLineRule("'", commentToken));		
		// The markers are lower case because read lower-cases the input, and a %rem block may span
		// lines.
		rules.add(new PatternRule("%rem", "%end rem", commentToken, NO_ESCAPE_CHAR, false, true));
		// A space or tab must follow rem, so words that only start with those letters are not
		// comments.
		rules.add( new EndOfLineRule("rem ", commentToken) );
		rules.add( new EndOfLineRule("rem\t", commentToken) );
	}

	
}
