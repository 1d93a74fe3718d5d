/*
 * Classifies single lines of a script editor document by scanning them with a small tokenizer. It
 * answers whether a line opens a block, declares a class, sub, function, type or property, ends
 * one, is a label or branch, or names a use or %include target. Every query sets the shared cursor
 * currentPos and then pulls tokens with nextToken up to the line end, so an instance serves one
 * query at a time and getCurrentPos is only meaningful right after the call that set it.
 * Declaration queries build a region starting at the declaration line, may confirm it by
 * syntax-checking a synthesized snippet through an ILSApiSession, and then look ahead for the
 * matching end line; the region's type string is the token number, prefixed with "incomplete."
 * while no end was found. Counters shared across calls (currActionLineNumber, diffOfLines, count,
 * canReset, makeRecurCall) limit how far the nested look-ahead of isDeclareNewObjectLine reaches
 * from the first declaration checked.
 */
package com.ibm.designer.domino.lscript.parser;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.lscript.editor.document.ScriptObjectDocument;
import com.ibm.designer.domino.lscript.editor.textManager.Constants.SectionType;
import com.ibm.designer.domino.lscript.editor.textManager.ITextManager;
import com.ibm.designer.domino.lscript.editor.textManager.RootScriptObjectNode;
import com.ibm.designer.domino.lscript.editor.textManager.ScriptObjectRegion;
import com.ibm.designer.domino.lscript.editor.textManager.TextManagerUtils;
import com.ibm.designer.domino.lscript.editor.views.outline.ScriptEditorOutlineNode;
import com.ibm.designer.domino.lscript.ipc.CheckSyntaxResults;
import com.ibm.designer.domino.lscript.ipc.ILSApiSession;
import com.ibm.designer.domino.lscript.model.LSScriptError;
import com.ibm.designer.domino.lscript.model.ScriptExpressions;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.TypedRegion;

/**
 * The parser holds a mutable cursor and look-ahead state, so isDeclareNewBlockLine hands
 * TextManagerUtils a fresh instance instead of this one.
 */
public class LSQuickParser {
	/**
	 * Token values are embedded as decimal text in region type strings (for example "4" or
	 * "incomplete.4" for a sub), and getToken, getSectionType and
	 * getClosingStatementForScriptBlock parse them back, so changing a value changes those
	 * strings. Values 13 to 19 are not used.
	 */
	public static final int TOKEN_OTHER				= 0;
	public static final int TOKEN_PUBLIC			= 1;
	public static final int TOKEN_PRIVATE			= 2;
	public static final int TOKEN_CLASS				= 3;
	public static final int TOKEN_SUB				= 4;
	public static final int TOKEN_END				= 5;
	public static final int TOKEN_FUNCTION			= 6;
	public static final int TOKEN_TYPE				= 7;
	public static final int TOKEN_PROPERTY			= 8;
	public static final int TOKEN_GET				= 9;
	public static final int TOKEN_SET				= 10;
	public static final int TOKEN_STATIC			= 11;
	public static final int TOKEN_DIM				= 12;
	public static final int TOKEN_AS				= 20;
	public static final int TOKEN_IF				= 21;
	public static final int TOKEN_FOR				= 22;
	public static final int TOKEN_FOR_ALL			= 23;
	public static final int TOKEN_PERCENT_REM		= 24;
	public static final int TOKEN_WHILE				= 25;
	public static final int TOKEN_DO				= 26;
	public static final int TOKEN_UNTIL				= 27;
	public static final int TOKEN_LOOP				= 28;
	public static final int TOKEN_WITH				= 29;
	public static final int TOKEN_SELECT			= 30;
	public static final int TOKEN_CASE				= 31;
	public static final int TOKEN_PERCENT_IF		= 32;
	public static final int TOKEN_ELSE				= 33;
	public static final int TOKEN_ELSE_IF			= 34;
	public static final int TOKEN_SEMICOLON			= 35;
	public static final int TOKEN_OPEN_PAREN		= 36;
	public static final int TOKEN_CLOSE_PAREN		= 37;
	public static final int TOKEN_COMMA				= 38;
	public static final int TOKEN_PERCENT_END		= 39;
	public static final int TOKEN_NEXT				= 40;
	public static final int TOKEN_WEND				= 41;
	public static final int TOKEN_SINGLE_QUOTE		= 42;
	public static final int TOKEN_EXIT				= 43;

	/**
	 * Keys are lower case and getTokenFromString lowercases each word before lookup, so keyword
	 * matching ignores case; any word not found maps to TOKEN_OTHER.
	 */
	private static HashMap<String, Integer> StringToToken	= new HashMap<String, Integer>(); 
	/**
	 * Reverse of StringToToken, read only by getStringFromToken to get the keyword text that
	 * opened a block.
	 */
	private static HashMap<Integer, String> TokenToString	= null; 

	/**
	 * Marks a region type string whose closing statement was not found, as in "incomplete.3" for a
	 * class without End Class; a complete region carries just the number.
	 */
	private static final String DECLARATION_INCOMPLETE_PREFIX_ = "incomplete.";
	
    /**
     * The single error code for which isSimpleSyntaxErr reports true.
     */
    public static final int H_STR_SIMPLESYNTAX_ERROR = 0x000000D001;

	/**
	 * Source of all text reads; methods that need the editor model first check that it is a
	 * ScriptObjectDocument.
	 */
	private IDocument		document;
	/**
	 * Shared scan cursor: nextToken reads forward from it and advances it, previousWord moves it
	 * backward, and getWord and getIdentifier reposition it. Each public entry point sets it
	 * before scanning.
	 */
	private int				currentPos	= 0;
	/**
	 * Text of the last word returned by nextToken, set for keywords and plain words alike, so
	 * callers can read the spelling of a name or of the type after As.
	 */
	private String			lastTokenOther	= null;
	
	/**
	 * Result of the latest checkRecursibility; when false, isDeclareNewObjectLine(apiSession,
	 * offset) returns null without scanning.
	 */
	boolean makeRecurCall	= false;
	/**
	 * Set when the look-ahead window should restart, either because an End Class line was met or
	 * because MAX_LINE_NUMBER lines were passed; reset clears it.
	 */
	boolean canReset		= false;
	/**
	 * Incremented on each check after the anchoring one and never cleared by reset; while it is
	 * still 1 the look-ahead in isDeclareNewObjectLine may nest even if makeRecurCall is false.
	 */
	int		count			= 1;
	/**
	 * 1-based number of the line holding the end of the first declaration line checked; -1 means
	 * no anchor is set.
	 */
	int		currActionLineNumber = -1;
	int		currLineNumber = -1;
	/**
	 * Lines between the anchor and the latest checked line; once it exceeds MAX_LINE_NUMBER,
	 * isDeclareNewObjectLine(apiSession, offset) stops calling checkRecursibility and keeps the
	 * last makeRecurCall.
	 */
	int		diffOfLines = 0;
	/**
	 * Size of the look-ahead window in lines, and also the highest absolute line number at which
	 * an End Class line requests a restart.
	 */
	int		MAX_LINE_NUMBER = 300;
	IRegion currRegionLine = null;
	
	static {
		// Both maps are filled once when the class loads and hold the same keyword and token
		// pairs, so each keyword converts both ways.
		StringToToken.put("public",		new Integer(TOKEN_PUBLIC));
		StringToToken.put("private",	new Integer(TOKEN_PRIVATE));
		StringToToken.put("static",		new Integer(TOKEN_STATIC));
		StringToToken.put("dim",		new Integer(TOKEN_DIM));
		StringToToken.put("class",		new Integer(TOKEN_CLASS));
		StringToToken.put("sub",		new Integer(TOKEN_SUB));
		StringToToken.put("end",		new Integer(TOKEN_END));
		StringToToken.put("function",	new Integer(TOKEN_FUNCTION));
		StringToToken.put("type",		new Integer(TOKEN_TYPE));
		StringToToken.put("property",	new Integer(TOKEN_PROPERTY));
		StringToToken.put("get",		new Integer(TOKEN_GET));
		StringToToken.put("set",		new Integer(TOKEN_SET));
		StringToToken.put("as",			new Integer(TOKEN_AS));
		StringToToken.put("if",			new Integer(TOKEN_IF));
		StringToToken.put("for",		new Integer(TOKEN_FOR));
		StringToToken.put("forall",		new Integer(TOKEN_FOR_ALL));
		StringToToken.put("%rem",		new Integer(TOKEN_PERCENT_REM));
		StringToToken.put("while",		new Integer(TOKEN_WHILE));
		StringToToken.put("do",			new Integer(TOKEN_DO));
		StringToToken.put("until",		new Integer(TOKEN_UNTIL));
		StringToToken.put("loop",		new Integer(TOKEN_LOOP));
		StringToToken.put("with",		new Integer(TOKEN_WITH));
		StringToToken.put("select",		new Integer(TOKEN_SELECT));
		StringToToken.put("case",		new Integer(TOKEN_CASE));
		StringToToken.put("%if",		new Integer(TOKEN_PERCENT_IF));
		StringToToken.put("else",		new Integer(TOKEN_ELSE));
		StringToToken.put("elseif",		new Integer(TOKEN_ELSE_IF));
		StringToToken.put(":",			new Integer(TOKEN_SEMICOLON));
		StringToToken.put("(",			new Integer(TOKEN_OPEN_PAREN));
		StringToToken.put(")",			new Integer(TOKEN_CLOSE_PAREN));
		StringToToken.put(",",			new Integer(TOKEN_COMMA));
		StringToToken.put("%end",		new Integer(TOKEN_PERCENT_END));
		StringToToken.put("next",		new Integer(TOKEN_NEXT));
		StringToToken.put("wend",		new Integer(TOKEN_WEND));
		StringToToken.put("'",			new Integer(TOKEN_SINGLE_QUOTE));
		StringToToken.put("exit",		new Integer(TOKEN_EXIT));

		TokenToString = new HashMap<Integer, String>();
		TokenToString.put(new Integer(TOKEN_PUBLIC),			"public");
		TokenToString.put(new Integer(TOKEN_PRIVATE),			"private");
		TokenToString.put(new Integer(TOKEN_STATIC),			"static");
		TokenToString.put(new Integer(TOKEN_DIM),				"dim");
		TokenToString.put(new Integer(TOKEN_CLASS),				"class");
		TokenToString.put(new Integer(TOKEN_SUB),				"sub");
		TokenToString.put(new Integer(TOKEN_END),				"end");
		TokenToString.put(new Integer(TOKEN_FUNCTION),			"function");
		TokenToString.put(new Integer(TOKEN_TYPE),				"type");
		TokenToString.put(new Integer(TOKEN_PROPERTY),			"property");
		TokenToString.put(new Integer(TOKEN_GET),				"get");
		TokenToString.put(new Integer(TOKEN_SET),				"set");
		TokenToString.put(new Integer(TOKEN_AS),				"as");
		TokenToString.put(new Integer(TOKEN_IF),				"if");
		TokenToString.put(new Integer(TOKEN_FOR),				"for");
		TokenToString.put(new Integer(TOKEN_FOR_ALL),			"forall");
		TokenToString.put(new Integer(TOKEN_PERCENT_REM),		"%rem");
		TokenToString.put(new Integer(TOKEN_WHILE),				"while");
		TokenToString.put(new Integer(TOKEN_DO),				"do");
		TokenToString.put(new Integer(TOKEN_UNTIL),				"until");
		TokenToString.put(new Integer(TOKEN_LOOP),				"loop");
		TokenToString.put(new Integer(TOKEN_WITH),				"with");
		TokenToString.put(new Integer(TOKEN_SELECT),			"select");
		TokenToString.put(new Integer(TOKEN_CASE),				"case");
		TokenToString.put(new Integer(TOKEN_PERCENT_IF),		"%if");
		TokenToString.put(new Integer(TOKEN_ELSE),				"else");
		TokenToString.put(new Integer(TOKEN_ELSE_IF),			"elseif");
		TokenToString.put(new Integer(TOKEN_SEMICOLON),			":");
		TokenToString.put(new Integer(TOKEN_OPEN_PAREN),		"(");
		TokenToString.put(new Integer(TOKEN_CLOSE_PAREN),		")");
		TokenToString.put(new Integer(TOKEN_COMMA),				",");
		TokenToString.put(new Integer(TOKEN_PERCENT_END),		"%end");
		TokenToString.put(new Integer(TOKEN_NEXT),				"next");
		TokenToString.put(new Integer(TOKEN_WEND),				"wend");
		TokenToString.put(new Integer(TOKEN_SINGLE_QUOTE),		"'");
		TokenToString.put(new Integer(TOKEN_EXIT),				"exit");
	}
	
	public LSQuickParser(IDocument doc) {
		this.document = doc;
	}

	/**
	 *  looks back at the offset line to see if the line starts with a new block declaration.   Examples are
	 *  if, for, forall, while, do, with, select case etc.  If the new declaration is found returns a TypedRegion (from the offset
	 *  to the end of the new line).  The type of the text region returned matches the new declaration
	 *  found.  OR RETURNS NULL IF A NEW BLOCK OF SOME TYPE IS NOT DECLARED
	 */
	public ITypedRegion isDeclareNewBlockLine(ILSApiSession apiSession, int offset) throws BadLocationException {
		// The line comes from TextManagerUtils rather than straight from the document; the scan
		// and the returned region both start at its offset.
		IRegion lineInformation = TextManagerUtils.getLSLineInformationOfOffset(document, offset);
		int regionOffset = lineInformation.getOffset();
		// declBlockType holds the block keyword once found; declnType holds the one word allowed
		// before it, which a colon clears. Example: "Retry: Do" stores Retry, the colon resets it,
		// and Do is accepted; "End If" is rejected because End is stored first and If is then not
		// the first statement.
		int declBlockType = -1;
		int declnType = -1;
		int declCount = 0;

		currentPos = lineInformation.getOffset();
		int endLo = currentPos + lineInformation.getLength();
		
		while (true) {
			int lastToken = nextToken(endLo);

			// stop at the end of the line, or one token after the block keyword
			if (lastToken == -1 || declBlockType != -1) break;

			switch (lastToken) {
				case TOKEN_IF:
				case TOKEN_FOR:
				case TOKEN_FOR_ALL:
				case TOKEN_PERCENT_REM:
				case TOKEN_WHILE:
				case TOKEN_DO:
				case TOKEN_WITH:
				case TOKEN_SELECT:
				case TOKEN_PERCENT_IF:
					if (lastToken == TOKEN_PERCENT_IF) {
						//	%IF is not treated as a new block
						return null;
					}
					else {
						//	the block keyword must be the first statement on the line
						if ((declnType != -1) || (declBlockType != -1)) {
							return null;
						}
					}

					declBlockType = lastToken;
					break;

				// A colon with no word before it rejects the line; otherwise it ends the preceding
				// statement so a block keyword may follow.
				case TOKEN_SEMICOLON:
					if (declnType == -1) return null;

					declnType = -1;
					break;

				// Any other token before the block keyword counts as a statement word; a second
				// one, as with "=" in "x = 1: For i", rejects the line at once.
				default:
					if (declBlockType == -1) {
						if (declnType == -1) {
							declnType = lastToken;
						}
						else {
							return null;
						}
					}
					break;
			}
		}
		if (declBlockType == -1) {
			return null;
		}
		else if (declBlockType == TOKEN_IF) {
			//	if must end with "then"
			String actionLine = LLP.prepareLineForLLP(document,lineInformation,false);
			// The comparison is made on the text from LLP.prepareLineForLLP, lower-cased and
			// trimmed, so a one-line "If a Then b" does not open a block while "If a Then" does.
			if ((actionLine == null) || (!(actionLine.toLowerCase().trim().endsWith("then")))) return null;
		}
		// Without an api session the result is the declaration line alone, typed for example
		// "incomplete.22" for a For.
		int regionLength = lineInformation.getLength();
		String endType = DECLARATION_INCOMPLETE_PREFIX_;

		// If the script is incomplete, check to see if completion is possible
		// by extending the region up to the end-block statement.
		String tmes = getClosingStatementForScriptBlock(endType + declBlockType); // closing statement of the block

		// The api session must be available.
		if(apiSession!= null){
			// The look-ahead below starts on the line after the one where the declaration line
			// ends.
			int endOffset = lineInformation.getOffset()
					+ lineInformation.getLength();
			int lineNo = document.getLineOfOffset(endOffset);
			int lineCount = document.getNumberOfLines();
			ITypedRegion typedRegion = null;
			boolean otherBlock = false;
			boolean inComment = false;
			try {
				typedRegion = document
						.getPartition(lineInformation.getOffset());
				// The outline node covering the line supplies the script range that
				// isCompleteBlockStatement examines; a line whose start or end lies in a
				// multi-line comment partition skips that test.
				ScriptEditorOutlineNode selectedNode = TextManagerUtils
						.getOutlineNodeAtOffset((ScriptObjectDocument)document,lineInformation.getOffset());
				inComment = TextManagerUtils
						.isMultiLineCommentPartition(typedRegion);
				if (!inComment) {
					typedRegion = document.getPartition(lineInformation
							.getOffset()
							+ lineInformation.getLength());
					inComment = TextManagerUtils.isMultiLineCommentPartition(typedRegion);
				}
				if (selectedNode != null && !inComment){
					 Position pos = selectedNode.getFullScriptPosition((ScriptObjectDocument)document,false);
						// A fresh parser is passed so that any scanning done with it leaves this
						// instance's cursor and counters alone.
						LSQuickParser parser = new LSQuickParser(document);
						String beginType=getStringFromToken(declBlockType);

						if ((StringUtil.isNotEmpty(beginType))&&
								(StringUtil.isNotEmpty(tmes)))	{
							otherBlock = TextManagerUtils.isCompleteBlockStatement(document, pos, parser, beginType, tmes, lineNo);
						}
				}
				// Counts comment starts minus comment ends over the lines of the comment
				// partition; a positive count, such as one start and no end, means the comment is
				// unterminated, and the line is then treated as code.
				if (inComment) {
					int startNo = document.getLineOfOffset(typedRegion.getOffset());
					int endNo = document.getLineOfOffset(typedRegion
							.getOffset()
							+ typedRegion.getLength() - 1);
					int cNum=0;
					for (int i = startNo; i <= endNo; i++) {
						int newOffset = 0;
						lineInformation = document.getLineInformation(i);
						newOffset = lineInformation.getOffset();
						String moveStr = document.get(newOffset,
								lineInformation.getLength());
						if (LLP.isMultiLineCommentStart(moveStr))
							cNum++;
						if (LLP.isMultiLineCommentEnd(moveStr))
							cNum--;
					}
					if (cNum > 0) {
						inComment = false;
					}
				}

				// If either flag is set, the first pass marks the region complete and stretches it
				// to the end of the line right after the declaration. Otherwise lines are walked
				// until one opens a block or object, which leaves the region at the declaration
				// line and still incomplete; these nested calls reuse currentPos and the
				// look-ahead counters.
				int tlineNo=lineNo+1;
				while (tlineNo < lineCount) {
					lineInformation = document.getLineInformation(tlineNo);
					if (otherBlock || inComment) {
						endType = "";
						regionLength = lineInformation.getOffset()
							+ lineInformation.getLength() - regionOffset;
						break;
					} 

					lineInformation = document.getLineInformation(tlineNo);
					if ((isDeclareNewBlockLine(apiSession, lineInformation.getOffset())==null) &&
							(isDeclareNewObjectLine(apiSession, lineInformation.getOffset())==null)){
						tlineNo++;
					}
					else {
						break;
					}
				}
			} 
			catch (Exception e) {
				// the region keeps the length of the declaration line
			}
		}

		// Example: a For line with otherBlock true yields type "22"; without a session it yields
		// "incomplete.22".
		return(new TypedRegion(regionOffset, regionLength, endType + declBlockType));
	}
	
    /**
     * Returns the keyword in lower case, e.g. "for", or null for a token that has no keyword.
     */
    private String getStringFromToken(int token)
    {
        return TokenToString.get(new Integer(token));
    }

	
	/**
	 *  called to get if this line is a branch block (case, else , elseif)
	 */	
	public boolean isBranchBlock(ILSApiSession apiSession,int offset) throws BadLocationException {
		
		// Only the first token is examined, so "Case Else", "Else" and "ElseIf x Then" count while
		// "End Select" does not; the api session is not used.
		IRegion lineInformation = TextManagerUtils.getLSLineInformationOfOffset(document, offset);
		currentPos = lineInformation.getOffset();

		int endLo = currentPos + lineInformation.getLength();
		switch (nextToken(endLo)) {
			case TOKEN_CASE:
			case TOKEN_ELSE:
			case TOKEN_ELSE_IF:
			    return true;
		}
		return false;
	}

	/**
	 * Takes the api session from the document's script object node when the document is a
	 * ScriptObjectDocument; otherwise the session is null and the declaration is judged on its
	 * tokens without a syntax check. The look-ahead in isDeclareNewObjectLine calls this overload
	 * for each following line.
	 */
	public ScriptObjectRegion isDeclareNewObjectLine(int offset) throws BadLocationException {
		ILSApiSession apiSession = null;
		if(document instanceof ScriptObjectDocument){
			apiSession = (ILSApiSession)((ScriptObjectDocument)document).getScriptObjectNode().getAdapter(ILSApiSession.class);
		}
		return isDeclareNewObjectLine(apiSession,offset);
	}
	


	/**
	 *  checks whether the line at the offset starts with an end statement
	 *  (end, loop, next, wend or %end).
	 */
	
	public boolean isEndStatement(ILSApiSession apiSession,int offset) throws BadLocationException {
		// Uses the plain document line and only its first token, so "Loop Until done" and "End If"
		// return true while "Exit Do" returns false.
		IRegion lineInformation = document.getLineInformationOfOffset(offset);
		currentPos = lineInformation.getOffset();
		int lastToken = -1;
		int endLo = currentPos + lineInformation.getLength();
		lastToken=nextToken(endLo);
		
		if (lastToken==-1)return false;
		
		switch (lastToken) {
			case TOKEN_LOOP:
			case TOKEN_PERCENT_END:
			case TOKEN_NEXT:
			case TOKEN_WEND:
			case TOKEN_END:
			    return true;
		}
		return false;
	}
	/**
	 *  checks whether the line at the offset consists of the words of the given end statement
	 *  (compared case-insensitively).
	 */
	public boolean isEndStatement(ILSApiSession apiSession,int offset,String endStatement) throws BadLocationException {
		// The line must have as many words as endStatement, split on spaces only, and match word
		// for word ignoring case: "  end   class" matches "End Class", but "End Class ' done" has
		// four words and fails, and a tab between words keeps them one word.
		IRegion lineInformation = document.getLineInformationOfOffset(offset);
		String searchStatement= document.get(lineInformation.getOffset(), lineInformation.getLength());
		if (StringUtil.isEmpty(searchStatement))return false;
		StringTokenizer stk=new StringTokenizer(searchStatement, " ");
		StringTokenizer stk1=new StringTokenizer(endStatement, " ");
		if (stk.countTokens()==stk1.countTokens()){
			boolean match=true;
			while (stk.hasMoreTokens() && match){
				String stkToken=stk.nextToken().trim();
				String stkToken1=stk1.nextToken().trim();
				if (!stkToken.equalsIgnoreCase(stkToken1))match=false;
			}
			return match;
		}
		return false;
	}
	
	/**
	 *  checks whether the line at the offset is an end statement of an object, i.e. "end" followed
	 *  by class, sub, function, type or property, and nothing else.
	 */
	
	public boolean isEndObjectStatement(ILSApiSession apiSession,int offset) throws BadLocationException {
		// Exactly one End and one object keyword must make up the line, in either order, so "End
		// Sub" and "Sub End" return true; a trailing comment adds a quote token and gives false.
		IRegion lineInformation = document.getLineInformationOfOffset(offset);
		currentPos = lineInformation.getOffset();
		int lastToken = -1;
		int endLo = currentPos + lineInformation.getLength();
		boolean finishedObj=false;
		boolean endFound=false;
		while ((lastToken=nextToken(endLo)) != -1) {
			switch (lastToken) {
				case TOKEN_END:
					if (!endFound)
						endFound=true;
					else 
						return false;
					break;
				case TOKEN_CLASS:
				case TOKEN_SUB:
				case TOKEN_FUNCTION:
				case TOKEN_TYPE:
				case TOKEN_PROPERTY:
					if (!finishedObj)
						finishedObj=true;
					else
						return false;
					break;
				default:
					return false;
			}
			
		}
		if (!endFound || !finishedObj)return false;
		return true;
		
	}
	/**
	 *  looks back at the offset line to see if there is a declaration statement which is
	 *  a label.
	 */
	
	public boolean isLabelStatement(int offset) throws BadLocationException {
		// True only when the second token is a colon, as in "Retry:"; a one-word line, or one
		// starting with Case such as "Case 1:", gives false.
		IRegion lineInformation = document.getLineInformationOfOffset(offset);
		currentPos = lineInformation.getOffset();
		int endLo = currentPos + lineInformation.getLength();
		int gotName=-1;
		int lastToken = -1;
		while ((lastToken=nextToken(endLo)) != -1) {
			if (gotName==TOKEN_CASE)return false;
			//startsWith('case')
					if (gotName==-1){
						// this is the name
						gotName=lastToken;
				}
					else{
						if (lastToken==TOKEN_SEMICOLON)
							return true;
						else
							return false;
					}
		}
		return false;
		
	}
	
	/**
	 *  looks back at the offset line to see if there is a declaration statement which is
	 *  public, or private, or otherwise followed by class, sub, function, property, or type.
	 *  Returns the ScriptObjectRegion from the line passed in to the end of the
	 *  object. 
	 */
	public ScriptObjectRegion isDeclareNewObjectLine(ILSApiSession apiSession,int offset) throws BadLocationException {
		// Once diffOfLines passes MAX_LINE_NUMBER the check is skipped and the last makeRecurCall,
		// which is then false, decides; after reset clears diffOfLines the next call anchors a new
		// window.
		if (diffOfLines <= MAX_LINE_NUMBER){
			makeRecurCall = checkRecursibility(offset, apiSession);
		}
		if (makeRecurCall)
			return isDeclareNewObjectLine(apiSession,offset,true);
		else
			return null;
	}
	
	/**
	 * 
	 * @param offset
	 * @param apiSession
	 * @return true, if you have to call next method (isDeclareNewObjectLine) else false
	 * @throws BadLocationException
	 */
	private boolean checkRecursibility(int offset, ILSApiSession apiSession)throws BadLocationException
	{
		if (currActionLineNumber == -1)
		{
			currRegionLine = TextManagerUtils.getLSLineInformationOfOffset(document, offset);
			currActionLineNumber = document.getLineOfOffset(currRegionLine.getOffset() + currRegionLine.getLength())+1;
			return true;
		}else
		{
			IRegion lineInformation = TextManagerUtils.getLSLineInformationOfOffset(document, offset);
			currLineNumber = document.getLineOfOffset(lineInformation.getOffset() + lineInformation.getLength())+1;
			
			// An End Class line only requests a restart while the line's own number is at most
			// MAX_LINE_NUMBER.
			if (currLineNumber <= MAX_LINE_NUMBER)
			{
				if (isEndStatement(apiSession, offset, "End Class"))
				{
					canReset = true;
				}
			}
			
			count++;
			diffOfLines = currLineNumber - currActionLineNumber;

			if (diffOfLines >= MAX_LINE_NUMBER)
			{
				canReset = true;
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Resets the attribute values
	 */
	private void reset()
	{
		// count and makeRecurCall are left as they are.
		currActionLineNumber = -1;
		currLineNumber = -1;
		diffOfLines = 0;
		canReset = false;
	}

	
	/**
	 * Parses the line at offset as an object declaration and returns its region, or null; with
	 * checkNextLines it also searches the following lines for the matching end statement. Accepted
	 * form: optional modifiers, exactly one of Class, Sub, Function, Type or Property, optional
	 * Get or Set after Property, one name, at most one parenthesized group and one "As type"
	 * outside it.
	 */
	public ScriptObjectRegion isDeclareNewObjectLine(ILSApiSession apiSession,int offset,boolean checkNextLines) throws BadLocationException {
		// Lower-cased type names seen after As, inside or outside the parentheses, e.g. {"bar",
		// "integer"} for "Function F(a As Bar) As Integer"; empty classes are declared for them
		// when the syntax check fails.
		Set<String> typesToTest1 = new HashSet<String>();

		IRegion lineInformation = TextManagerUtils.getLSLineInformationOfOffset(document, offset);
		// Inside a class a sub, function or property may be named by a reserved word.
		boolean isInClass = isInsideClass(document, offset);

		int regionOffset = lineInformation.getOffset();
		int declnType = TOKEN_OTHER;		//	0
		int objType = -1;
		boolean isGet = false;
		int declCount = 0;
		boolean foundAs = false;
		boolean foundType = false;
		boolean foundName = false;
		int token = -1;
		String objName = null;

		currentPos = lineInformation.getOffset();
		int endLo = currentPos + lineInformation.getLength();
		
		//	Tokenizing stops at a single quote, so the text of a trailing comment is not tokenized.
		int parenCount = -1;
		while (((token = nextToken(endLo)) != -1) && (token != TOKEN_SINGLE_QUOTE)) {
			if (token == TOKEN_OPEN_PAREN) {
				if (parenCount == 0) return null;
				if (parenCount == -1)parenCount = 0;
				parenCount ++;
			}
			else if (token == TOKEN_CLOSE_PAREN) {
				if (parenCount <= 0) return null;
				else {
					parenCount--;
					continue;
				}
			}
			// inside a class the name of a sub or function may be a reserved word
			if (foundName==false && (objType==TOKEN_SUB || objType==TOKEN_FUNCTION) && isInClass){
				// Turning the token into TOKEN_OTHER sends it to the name branch, which takes its
				// text from lastTokenOther, e.g. "Sub Select" in a class.
				token=0;
			}

			if (token == TOKEN_AS) {
				// As must be followed by a plain word, so "As Integer" passes while "As Class"
				// rejects the line; outside the parentheses only one As is allowed.
				if (nextToken(endLo)!=TOKEN_OTHER){
					return null;
				}
				else {
					if (!typesToTest1.contains(lastTokenOther.toLowerCase()))
						typesToTest1.add(lastTokenOther.toLowerCase());
					if (parenCount > 0){
						continue;
					}
					if (foundAs) {
						return null;
					}
					foundAs = true;
					continue;
				}
			}
			if (parenCount > 0)continue;

			// A first modifier is kept; Static may join a different one, as in "Public Static
			// Function", but a repeated or conflicting pair such as "Public Private" rejects the
			// line.
			if (isModifier(token)) {
				if (declnType == TOKEN_OTHER) {
					declnType = token;
				}
				else if ((declnType != token)
						 &&
						 ((declnType == TOKEN_STATIC) || (token == TOKEN_STATIC))) {
					//	static combined with another modifier is ignored.
					continue;
				}
				else {
					return null;
				}
			}
			else if (isDeclareKeyword(token)) {
				// A second declaring keyword, as in "Class Sub", rejects the line.
				if (objType == -1) {
					objType = token;
				}
				else {
					return null;
				}
			}
			else if (token == TOKEN_GET || token == TOKEN_SET) {
				// Get or Set is only valid after Property and chooses PROPGET or PROPSET; it also
				// lets a reserved word serve as the name inside a class.
				if (objType == TOKEN_PROPERTY) {
					isGet = token == TOKEN_GET;
					foundType = true;
				}
				else {
					return null;
				}
			}
			else if (token==TOKEN_OTHER) {
				// The first plain word becomes the name and a second, as in "Sub Foo Bar", rejects
				// the line; Dim, End and other keywords fall through every branch and are ignored.
				if (!foundName){
					foundName=true;
					objName = lastTokenOther.trim();
				}
				else {
					return null;
				}
			}
			else if(foundType && isInClass){
				if(!foundName){
					foundName = true;
					objName = lastTokenOther.trim();
				} else{
					return null;
				}
			}
			else if(token==TOKEN_EXIT){
				// Rejects lines such as "Exit Sub".
				return null;
			}
		}
		
		// Restart requests from checkRecursibility clear the window state here, before the
		// look-ahead below makes nested calls.
		if (canReset)
			reset();
		
		// Both a declaring keyword and a name are required, so "End Sub" and "Dim x As Integer"
		// return null.
		if (objType != -1 && foundName) {
			int regionLength = lineInformation.getLength();
			String endType = DECLARATION_INCOMPLETE_PREFIX_;

			// If the script is incomplete, check to see if completion is possible
			// by extending the region up to the end-block statement.
			String tmes = getClosingStatementForScriptBlock(endType + objType); // closing statement of the object

			// The api session must be available.
			if(apiSession!= null){		
				// Without a session no syntax check runs. The snippet is the declaration line, a
				// newline and the closing statement, e.g. "Function F(a As Integer) As Long\nEnd
				// Function"; a Type gets one member line first so its body is not empty.
				String temp = document.get(lineInformation.getOffset(), lineInformation.getLength())+"\n";
				if (objType == TOKEN_TYPE)temp=temp+"field As String\n";
				String eout = temp+tmes;

				
				// For a Sub named New the whole snippet is lower-cased and its first "new" becomes
				// "new2", giving e.g. "sub new2(x as integer)\nend sub".
				if(objName.equalsIgnoreCase("new") && objType == TOKEN_SUB){
					eout = eout.toLowerCase();
					eout = eout.replaceFirst("new", "new2");
				}
				
				List<LSScriptError> errs = apiSession.checkSyntax(eout,false).getErrors();
				boolean isSimpleSyntaxErr = isSimpleSyntaxErr(errs, document, currentPos);

				// On errors the snippet is rewritten from the root node's last good syntax results
				// and checked again; if errors remain, an empty class is prepended for each
				// non-primitive type collected. Errors after that, or errors with no types to
				// declare, give null.
				if(errs != null && errs.size() > 0 ){
					// retry with the last good compilable script contents
					CheckSyntaxResults results = getLastGoodResults();
					if(results != null){
                        eout = results.getCompilableScriptContents(eout);
				        errs = apiSession.checkSyntax(eout,false).getErrors();
					}

					if(errs != null && errs.size() > 0){
						//	Does the declaration use any new types
						if (!typesToTest1.isEmpty()){
							for (String p : typesToTest1){
								//	declare an empty class for each non-primitive type
								if (!isPrimitiveType(p)){
									String addClass = "Class "+p+"\nEnd Class\n";
									eout=addClass+eout;	
								}

							}
							errs = apiSession.checkSyntax(eout,false).getErrors();
							if(errs != null && errs.size() > 0 )
								return null;
						}
						else
							return null;					
					}
					

					// A final check of the current snippet; any error rejects the declaration.
					errs = apiSession.checkSyntax(eout,false).getErrors();


					if(errs != null && errs.size() > 0 ){
						return null;
						}
				}
			}

			// Comment-only lines are skipped: single-line ones one at a time, and a multi-line
			// comment through its end line.
			if (checkNextLines) {
				int toffset = 0;
				IRegion tlineInformation =null;
				int begLn = document.getLineOfOffset(lineInformation.getOffset()
						+ lineInformation.getLength());
				int endLines = document.getNumberOfLines();
				toffset = begLn + 1;
				while (toffset < endLines) {
					tlineInformation = document.getLineInformation(toffset);
					String lineStr = document.get(tlineInformation.getOffset(),
							tlineInformation.getLength());
					if (LLP.isSingleLineComment(lineStr)) {
						toffset++;
						continue;
					}
					if (LLP.isMultiLineCommentStart(lineStr)) {
						boolean found = false;
						toffset++;
						while ((toffset < endLines) && !found) {
							tlineInformation = document
									.getLineInformation(toffset);
							String moveStr = document.get(tlineInformation.getOffset(),
									tlineInformation.getLength());
							if (LLP.isMultiLineCommentEnd(moveStr))
								found = true;
							toffset++;
						}
						continue;
					}

					
					ScriptObjectRegion nextObject = null;
					// reset the recursion state before checking the next line
					
					if(canReset){
						reset();
					}
					if (makeRecurCall || count==1){
						nextObject = isDeclareNewObjectLine(tlineInformation.getOffset());
					}

					// A class stops only at another class declaration, so its members do not end
					// the search; any other object stops at the next declaration and stays
					// incomplete.
					if (nextObject != null) {
						if(objType == TOKEN_CLASS){
							if(getSectionType(nextObject.getType()) == SectionType.CLASS)
							break;
						}
						else
							break;
					}

					// When the nested declaration is complete its full region replaces the line
					// region, so the end test reads the line at its start offset and a match would
					// measure the length to its end; the line index still advances by one.
					if (nextObject != null && isNewDeclarationTypeComplete(nextObject.getType()))
						tlineInformation = new Region(nextObject.getOffset(),nextObject.getLength());

					// this may not work for objects with inner objects (e.g. a class def, and script def inside the class)
					if (isEndStatement(apiSession,tlineInformation.getOffset(), tmes)) {
							endType = "";
							// Example: a declaration at offset 100 and "End Sub" at offset 180
							// with length 7 give regionLength 187 - 100 = 87, and the empty
							// endType marks the region complete.
							regionLength = tlineInformation.getOffset()
									+ tlineInformation.getLength()
									- regionOffset;
							break;
						}
					toffset++;
				}

			}

			// The section type comes from the keyword and Get/Set, e.g. SUB for a sub or PROPSET
			// for a Property without Get.
			ScriptObjectRegion r = new ScriptObjectRegion(regionOffset, regionLength, getSectionType(objType, isGet), endType + objType);
			r.setObjectName(objName);
			r.setDocument(document);
			return r;
		}
		else {
			return null;
		}
	}
	
	/**
	 * True only when there is exactly one error, the document is a ScriptObjectDocument and that
	 * error's code equals H_STR_SIMPLESYNTAX_ERROR; exceptions are logged and give false.
	 */
	private boolean isSimpleSyntaxErr(List<LSScriptError> errs, IDocument  document, int offset) {
        try{
            if(errs == null || errs.size() != 1)return false;

            if(!(document instanceof ScriptObjectDocument))
                return false;

            LSScriptError err = errs.get(0);
            if(err.getCode() == H_STR_SIMPLESYNTAX_ERROR)
                return true;
            return false;
        }catch(Exception e){
            if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
                DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LSQuickParser.class,
                        "isAllowedReservedWordObject", e,
                        "Error thrown when calling isAllowedReservedWordObject.", new Object[0]);
            }
        }
        return false;
    }
	
	
	/**
	 * checks whether the offset is inside a class
	 */
	private boolean isInsideClass(IDocument document, int offset){
		boolean isInClass=false;
		try {
			if (!(document instanceof ScriptObjectDocument))
				return isInClass;
            int lineNo=0;
            lineNo= document.getLineOfOffset(offset);
            // An offset on the first line is never inside a class.
            if (lineNo<1)return false;
            // The parent class is looked up at the start of the offset's line.
            int nextLineOffset= document.getLineOffset(lineNo);
         // search for the parent node of the current line
			ScriptEditorOutlineNode parentClass = TextManagerUtils
					.getParentClassAtOffset((ScriptObjectDocument)document,
							nextLineOffset);
			if (parentClass==null)return false;
            SectionType parentClassType = parentClass.getSectionType();
			Position pClassPos = parentClass.getPosition(false);
			// In a root script node the class's full script position replaces its own position.
			if (((ScriptObjectDocument)document).getScriptObjectNode()instanceof RootScriptObjectNode)
				pClassPos = parentClass.getFullScriptPosition((ScriptObjectDocument)document, false);
            // True only when the parent is a CLASS whose range extends past the offset and the
            // text from the offset to the class end, clamped to the document end, is not blank
            // after trimming; any exception is logged and gives false.
            if (pClassPos.getOffset()+pClassPos.getLength()-offset <= 0)return false;

            int maxLength = document.getLength() - offset;

            String crClassContens=document.get(offset,
                    Math.min((pClassPos.getOffset()+pClassPos.getLength()-offset),maxLength));
            crClassContens=StringUtil.trim(crClassContens);
            if ((parentClassType==SectionType.CLASS)&&StringUtil.isNotEmpty(crClassContens)){
                isInClass=true;
            }
        } catch (Exception e) {
            if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
                DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LSQuickParser.class,
                        "isInsideClass", e,
                        "Error thrown when calling isInsideClass.", new Object[0]);
            }
        }
        return isInClass;
    }

	 /**
	  * Case-insensitive match against ScriptExpressions.LSDataTypes; types that fail it get an
	  * empty class declared before the retry.
	  */
	 private boolean isPrimitiveType (String s){

	        for (String p : ScriptExpressions.LSDataTypes) {

	            if (s.equalsIgnoreCase(p))return true;

	        }

	        return false;
	    }

	 /**
	  * Returns the last good syntax results only when the document's script node has a
	  * RootScriptObjectNode as text manager, otherwise null.
	  */
	 private CheckSyntaxResults getLastGoodResults(){
        	if(document instanceof ScriptObjectDocument){
                ITextManager mgr = ((ScriptObjectDocument)document).getScriptObjectNode().getTextManager();
                if(mgr instanceof RootScriptObjectNode){
                    return ((RootScriptObjectNode)mgr).getLastGoodCheckSyntaxResults();
                }
            }
        	return null;
	 }
	 
	/**
	 * Property maps to PROPGET only when Get was seen, so Set or a bare Property gives PROPSET;
	 * tokens that declare no object give PLAIN.
	 */
	private SectionType getSectionType(int token, boolean isGet) {
		switch (token) {
		case TOKEN_CLASS:
			return SectionType.CLASS;
		case TOKEN_FUNCTION:
			return SectionType.FUNCTION;
		case TOKEN_PROPERTY:
			return isGet ? SectionType.PROPGET : SectionType.PROPSET;
		case TOKEN_SUB:
			return SectionType.SUB;
		case TOKEN_TYPE:
			return SectionType.TYPE;
		default:
			return SectionType.PLAIN;
		}
	}

	private boolean isDeclareKeyword(int token) {
		if (token == TOKEN_CLASS	| 
			token == TOKEN_SUB		|
			token == TOKEN_FUNCTION |
			token == TOKEN_TYPE 	|
			token == TOKEN_PROPERTY) return true;
		else
			return false;
	}

	private boolean isModifier(int token) {
		if (token==TOKEN_PUBLIC||token==TOKEN_PRIVATE||token==TOKEN_STATIC) return true;
		else
			return false;
	}


	/**
	 * Sets the cursor to pos and reads the word ending there, moving backwards.
	 */
	public String previousWord(int pos) throws BadLocationException {
		currentPos = pos;
		return previousWord(null);
	}
	
	public String previousWord(int pos, char[] charSet) throws BadLocationException {
		currentPos = pos;
		return previousWord(charSet);
	}

	/**
	 * Skips whitespace backwards but returns null on reaching a line break, then collects letters,
	 * digits and charSet characters backwards; the cursor ends on the character before the word,
	 * or at -1 at the document start. Example: in "Use Foo" with pos 5 the result is "Fo" and the
	 * cursor rests on the space at 3.
	 */
	private String previousWord(char[] charSet) throws BadLocationException {
		StringBuilder sb = new StringBuilder();
		while (currentPos >= 0) {
			char c = document.getChar(currentPos);
			if(c == '\n' || c == '\r')
				return null;
			else if(Character.isWhitespace(c))
				currentPos--;
			else
				break;
		}
		while (currentPos >= 0) {
			char c = document.getChar(currentPos--);
			boolean contains = false;
			if (charSet != null) {
				for (char s : charSet) {
					if (c == s) {
						contains = true;
						break;
					}
				}
			}
			if (contains || Character.isLetterOrDigit(c))
				sb.insert(0, c);
			else {
				currentPos++;
				break;
			}
		}
		return sb.toString();
	}
	
	public IRegion getCurrentWordRegion(int pos) {
		return getCurrentWordRegion(pos, false);
	}
	
	/**
	 * Backwards it takes identifier characters as TextManagerUtils defines them; forwards it also
	 * stops at & $ % # ! @. Example: in "x = myVar$ + 1" with pos 6 the start scan stops at the
	 * space (3) and the end scan at '$' (9), giving Region(4, 5), "myVar". With considerQuotes one
	 * quote on each side is included; null only when reading fails before the start is found.
	 */
	public IRegion getCurrentWordRegion(int pos, boolean considerQuotes) {
		currentPos = pos;
		int startPos = -2;
		try {
			while (currentPos >= 0) {
				char t = document.getChar(currentPos);
				if (TextManagerUtils.isLSIdentifierPart(t))
					currentPos--;
				else {
					if (considerQuotes && t == '"') {
						currentPos--;
						break;
					}
					break;
				}
			}
			startPos = currentPos;
			currentPos = pos;
			int length = document.getLength();
			while (currentPos < length) {
				char t = document.getChar(currentPos);
				if (TextManagerUtils.isLSIdentifierPart(t) &&
						t != '&' && t != '$' && t != '%' && t != '#' && t != '!' && t != '@') {
					currentPos++;
				}
				else {
					if (considerQuotes && t == '"') {
						currentPos++;
						break;
					}
					break;
				}
			}
		}
		catch (BadLocationException e) {
            if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
                DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LSQuickParser.class,
                        "getCurrentWordRegion", e,
                        "Error thrown when calling getCurrentWordRegion.", new Object[0]);
            }
		}
		if (startPos >= -1) {
			// If the character at pos is not an identifier character the backward scan did not
			// move and the region has length 0.
			if (startPos == pos)
				return new Region(pos, currentPos-startPos);				
			else
				return new Region(startPos+1, currentPos-startPos-1);
		}
		else
			return null;
	}

	/**
	 * Returns the whitespace-delimited text around pos, or null when pos is whitespace; the text
	 * begins with the whitespace character before the word and the cursor is left there, e.g. "
	 * Foo" for "Use Foo" with pos 5.
	 */
	private String getWord(int pos) throws BadLocationException {
		if (Character.isWhitespace(document.getChar(pos)))
			return null;
		int begin = pos, end = pos;
		while (begin >= 0 && !Character.isWhitespace(document.getChar(begin)))
			begin -= 1;
		while (end < document.getLength() && !Character.isWhitespace(document.getChar(end)))
			end +=1;
		currentPos = begin;
		return document.get(begin, end-begin);
	}

	/**
	 * Words are runs of characters other than whitespace and : ( ) , '; those five delimiters
	 * become single tokens with the cursor just past them, while a word leaves the cursor on the
	 * character that ended it. -1 means only whitespace remains before endLo. Example: "If(a)"
	 * yields IF, OPEN_PAREN, OTHER "a", CLOSE_PAREN, then -1; a quoted string with spaces splits
	 * into several words.
	 */
	private int nextToken(int endLo) throws BadLocationException {
		//	Returns the next available token.  If this is an alphanumeric word then the
		//	word itself is available in lastTokenOther.
		if (this.currentPos > endLo) {
			return -1;
		}
		else {
			int lastIndex = this.currentPos;
			boolean isToken = false;
			for (; lastIndex < endLo; lastIndex ++) {
				char next = document.getChar(lastIndex);
				if (!Character.isWhitespace(next)
					&& next != ':'
					&& next != '('
					&& next != ')'
					&& next != ','
					&& next != '\'') {
					if (!isToken) {
						boolean flag = false;
						// line continuation: skip the rest of the line
						if (next == '_' && lastIndex+1 < endLo) {
							char next1 = document.getChar(lastIndex+1);
							if (Character.isWhitespace(next1) || next1=='\'') {
								flag = true;
								while (lastIndex < endLo) {
									if (document.getChar(lastIndex)=='\n')
										break;
									lastIndex++;
								}
							}
						}
						if (!flag){
							this.currentPos = lastIndex;
							isToken	= true;
						}
						flag = false;
					}
				}
				else {
					if (isToken) {
						break;
					}
					else {
						this.currentPos = lastIndex+1;

						if (next == ':') {
							return TOKEN_SEMICOLON;
						}
						else if (next == '(') {
							return TOKEN_OPEN_PAREN;
						}
						else if (next == ')') {
							return TOKEN_CLOSE_PAREN;
						}
						else if (next == ',') {
							return TOKEN_COMMA;
						}
						else if (next == '\'') {
							return TOKEN_SINGLE_QUOTE;
						}
					}
				}
			}
			if (!isToken) {
				return -1;
			}
			else {
				// The word runs from its first character to the delimiter; getTokenFromString also
				// records it in lastTokenOther.
				String lsKeyword = document.get(this.currentPos, lastIndex-this.currentPos);
				this.currentPos = lastIndex;
				return getTokenFromString(lsKeyword);
			}
		}
	}

	private int getTokenFromString(String lsKeyword) {
		Integer result = StringToToken.get(lsKeyword.toLowerCase());

		this.lastTokenOther = lsKeyword;
		if (result == null) return TOKEN_OTHER;
		return result.intValue();
	}

	/**
	 * 
	 * @param newDeclnType
	 * @return true if newDeclnType indicates a complete block
	 *
	 * Return false if declnType is incomplete.
	 */
	public boolean isNewDeclarationTypeComplete(String newDeclnType) {
		// E.g. "4" is complete and "incomplete.4" is not.
		return !newDeclnType.startsWith(DECLARATION_INCOMPLETE_PREFIX_);
	}

	/**
	 *  return the token of newDeclnType, ignoring the incomplete prefix.
	 *  return -1 if newDeclnType holds no token.
	 **/
	public int getToken(String newDeclnType) {
		// Text that does not parse as an int, such as "incomplete.x", gives -1.
		if(newDeclnType.startsWith(DECLARATION_INCOMPLETE_PREFIX_))
			newDeclnType = newDeclnType.substring(DECLARATION_INCOMPLETE_PREFIX_.length());

		try{
			return Integer.valueOf(newDeclnType).intValue();
		}
		catch(Throwable e){
			return -1;
		}
	}
	
	/**
	 * return the SectionType based on the string representation stored in newDeclnType.
	 * @param newDeclnType - if declaration is incomplete, then this will contain "incomplete." and an 'int' (which is the token value), otherwise only an 'int' (which is the token value).
	 * 						Only valid token values are TOKEN_CLASS, TOKEN_SUB, TOKEN_FUNCTION, TOKEN_TYPE, TOKEN_PROPERTY.
	 * @return the section type of the token.  Return null if the newDeclnType value passed in is not valid.
	 */
	public SectionType getSectionType(String newDeclnType) {
		// strip out the "incomplete." if present.

		if(!isNewDeclarationTypeComplete(newDeclnType))
			newDeclnType = newDeclnType.substring(DECLARATION_INCOMPLETE_PREFIX_.length());

		// Property always maps to PROPGET here because the string carries no Get or Set; block
		// tokens such as 21 (If) give null.
		int token;
		try{
			token = Integer.valueOf(newDeclnType).intValue();
		}
		catch(NumberFormatException e){
			return null;
		}

		switch(token){
			case TOKEN_CLASS:
				return SectionType.CLASS;
			case TOKEN_SUB:
				return SectionType.SUB;
			case TOKEN_FUNCTION:
				return SectionType.FUNCTION;
			case TOKEN_TYPE:
				return SectionType.TYPE;
			case TOKEN_PROPERTY:
				return SectionType.PROPGET;
			default:
				return null;
		}
	}
	 

	/**
	 * Get the End declaration for a scriptBlockType.
	 * @param scriptBlockType - if script block declaration is incomplete, then this will contain "incomplete." and an 'int' (which is the token value),
	 * 							otherwise only an 'int' (which is the token value).
	 * @return a string of the block's ending declaration. If scriptBlockType is a complete declaration, null will be returned.
	 */
	public String getClosingStatementForScriptBlock(String scriptBlockType) {
		String closingDeclPrefix = "End ";
		String closingStatement;

		// Only incomplete type strings get a closing statement: "incomplete.4" gives "End Sub",
		// "incomplete.22" gives "Next", and "4" gives null. A suffix that is not a number is
		// logged by convertToToken and gives null.
		if(!isNewDeclarationTypeComplete(scriptBlockType)){
			switch(convertToToken(scriptBlockType.substring(DECLARATION_INCOMPLETE_PREFIX_.length()))){
				case TOKEN_CLASS:
					closingStatement = closingDeclPrefix + "Class";
					break;
				case TOKEN_SUB:
					closingStatement = closingDeclPrefix + "Sub";
					break;
				case TOKEN_FUNCTION:
					closingStatement = closingDeclPrefix + "Function";
					break;
				case TOKEN_TYPE:
					closingStatement = closingDeclPrefix + "Type";
					break;
				case TOKEN_PROPERTY:
					closingStatement = closingDeclPrefix + "Property";
					break;
				case TOKEN_IF:
					closingStatement = closingDeclPrefix + "If";
					break;
				case TOKEN_FOR:
					closingStatement = "Next";
					break;
				case TOKEN_FOR_ALL:
					closingStatement = closingDeclPrefix + "ForAll";
					break;
				case TOKEN_PERCENT_REM:
					closingStatement = "%END REM";
					break;
				case TOKEN_WHILE:
					closingStatement = "Wend";
					break;
				case TOKEN_DO:
					closingStatement = "Loop";
					break;
				case TOKEN_WITH:
					closingStatement = closingDeclPrefix + "With";
					break;
				case TOKEN_SELECT:
					closingStatement = closingDeclPrefix + "Select";
					break;
				case TOKEN_PERCENT_IF:
					closingStatement = "%"+closingDeclPrefix + "If";
					break;
				default:
					closingStatement = null;
			}
		}
		else
			closingStatement = null;

		return closingStatement;
	}
	
	public static String getClosingStatementForSectionType (SectionType type) {
		// PLAIN or null gives null; both property kinds share "End Property".
		if (type == SectionType.CLASS) return "End Class";
		if (type == SectionType.SUB) return "End Sub";
		if (type == SectionType.FUNCTION) return "End Function";
		if (type == SectionType.TYPE) return "End Type";
		if (type == SectionType.PROPGET || type == SectionType.PROPSET) return "End Property";
		return null;
	}

	/**
	 * Here for convenience of converting a string token into the int representation.
	 * @param value - string representation of the 'int' token value.
	 * @return the int representation.  Returns -1 if value is not an 'int token'.
	 */
	private int convertToToken(String value){
		try{
			return Integer.valueOf(value).intValue();
		}
		catch(NumberFormatException e){
            if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
                DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LSQuickParser.class,
                        "convertToToken", e,
                        "Error thrown when calling convertToToken.", new Object[0]);
            }
		}
		
		return -1;
	}
	
	/**
	 * isUseStatement - check if the line where the passed offset is located contains a 'use' statement.
	 * @param offset - document offset.
	 * @return - non-null return value is the class name referenced by the 'use' statement containing the offset provided.  The returned
	 * 			string is stored in the case expected from the script.  Returns null, if the line contains no 'use' statement.
	 */
	public String isUseStatement(int offset) throws BadLocationException {
		// Trace for "Use Foo" with offset 5: previousWord leaves the cursor on the space, the
		// decrement steps onto "e", the next backward read gives "Use", and getWord plus
		// getIdentifier return "Foo" with the cursor on its first character (4), which
		// getCurrentPos then reports.
		currentPos = offset;
		previousWord(offset);
		currentPos--;

		char[] extra = {'.'};
		String w = previousWord(extra);

		if("use".equalsIgnoreCase(w)) {
			w = getWord(offset);
			return getIdentifier(w, extra);
		}
		return null;
	}
	
	public String isIncludeStatement(int offset) throws BadLocationException {
		// Same steps with '%' allowed in the keyword; the target keeps '.' and drops characters
		// such as quotes, so %Include "lib.lss" with the offset inside lib returns lib.lss and
		// leaves the cursor on its first l.
		currentPos = offset;
		previousWord(offset);
		currentPos--;

		char[] extra = {'%'};
		String w = previousWord(extra);

		if("%include".equalsIgnoreCase(w)) {
			w = getWord(offset);
			char[] extra2 = {'.', '_'};
			return getIdentifier(w, extra2);
		}
		return null;
	}
	
	private String getIdentifier(String s, char[] extra) {
		if(s == null)
			return null;
		// Leading characters are skipped up to the first identifier-start character and the cursor
		// moves forward by that count; after that, identifier-part characters and those in extra
		// are kept and all others are dropped without stopping the scan.
		int i = 0;
		for (; i < s.length(); i++) {
			char c = s.charAt(i);
			for (char e : extra) {
				if (c == e)
					break;
			}
			if (Character.isUnicodeIdentifierStart(c))
				break;
		}
		currentPos += i;
		StringBuilder sb = new StringBuilder();

		for (; i < s.length(); i++) {
			char c = s.charAt(i);

			for (char e : extra) {
				if (c == e)
					sb.append(c);
			}
			if (Character.isUnicodeIdentifierPart(c)) {
				sb.append(c);
			}
		}
		return sb.toString();
	}
	public int getCurrentPos() {
		return currentPos;
	}
	
	public boolean isVariableDeclaration(ILSApiSession apiSession,String varName, int offset) throws BadLocationException {

		// Returns false without a session; otherwise it takes the continued line from getLSLine,
		// splits it with LLP.resolveVariables and compares each entry's leading run of letters,
		// digits and underscores with varName ignoring case, so an entry "count%" matches "Count".
		if(apiSession == null) return false;
		IRegion lineregion = getLSLine(offset);
		String lineStr = document.get(lineregion.getOffset(), lineregion.getLength());
		String[] variables = LLP.resolveVariables(lineStr);
		if(variables != null) {
			for(String var : variables){
				StringBuilder varNameBuilder = new StringBuilder();
				int len = var.length();
				for(int i=0; i<len; i++){
					char c = var.charAt(i);
					if(isValidLSIdentifier(c)){
						varNameBuilder.append(c);
					}
					else
						break;
				}
				if(varNameBuilder.toString().equalsIgnoreCase(varName))
					return true;
			}
		}
		return false;
	}

	private boolean isValidLSIdentifier(char c) {
		if(c == '_' || Character.isLetterOrDigit(c))
			return true;
		else
			return false;
	}

	private IRegion getLSLine(int offset) throws BadLocationException {

		// Walks from the start of the offset's line; an underscore not preceded by a letter or
		// digit marks a continuation, so the next '\n' is passed instead of ending the region.
		// Example: "Dim a, _" followed by "b As Integer" gives one region over both lines, without
		// the final newline.
		int lineno = document.getLineInformationOfOffset(offset).getOffset();

		int end = lineno;

		int prevChar = 0;

		boolean found=false;

		while(end < document.getLength()){

			char c = document.getChar(end);

			if(c == '_'){

				if(!Character.isLetterOrDigit((char)prevChar)){

					found = true;

				}

			}

			else if(c == '\n'){

				if(found){

					found = false;

				}

				else{

					break;

				}

			}

			prevChar = c;

			end++;

		}

		return new Region(lineno,end-lineno);
	}

}
