package com.ibm.designer.domino.lscript.parser;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.lscript.editor.autoEdit.LSAutoCaseStrategy;
import com.ibm.designer.domino.lscript.editor.textManager.Constants;
import com.ibm.designer.domino.lscript.editor.textManager.TextManagerUtils;
import com.ibm.designer.domino.lscript.model.ScriptExpressions;
import com.ibm.designer.domino.lscript.utils.Patterns;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITypedRegion;

/**
 * This is LotusScript Line Parser. The class contains static methods that
 * solves the most common parsing problems of line of LotusScript code
 */
public class LLP {

	public static final String validSectionNameExtraCharacters = "%#!$()_";
	public static final String validIdentifierExtraCharacters = "%#!$_";
	public static final String REG_EXP_SEARCH_OPTION_STATEMENT = "^\\s*\\boption\\b";

	/**
	 * Returns the variable name from a line like: test : Notesdatabase()
	 * 
	 * NOTE: This has restriction on the line like you cant have spaces
	 * or any other characters in the variable name, else will not work.
	 * 
	 * @param line line to extract the variable name from
	 * @return
	 */
	public static String getVariableName (String line) {
		
		int i = line.indexOf(":");
		
		if (i == -1) return "";

		return line.substring(0, i).trim();
	}
	
	
	/**
	 * Only returns the parts of the region that are not single line comments.
	 * @param document
	 * @param region - region to operate on.
	 * @param considerNewLine -- whether or not to consider new line as part of the lines.
	 * 							If true, a new-line char is appended after each partition and
	 * 							line continuations are removed
	 * @return
	 * @throws BadLocationException
	 */
	public static String prepareLineForLLP(IDocument document, IRegion region, boolean considerNewLine) throws BadLocationException {
		
		StringBuilder out = new StringBuilder(region.getLength());
		
		int regionEnd = region.getOffset() + region.getLength();
		int start = region.getOffset();
		
		ITypedRegion partition;
		while (start < regionEnd) {

			partition = document.getPartition(start);
			
			if (!TextManagerUtils.isSingleLineCommentPartition(partition)) {
				// The first partition may start before the region and the last may end after it;
				// both are clipped to the region.
				int dataStart = Math.max(start, partition.getOffset());
				int dataLength = Math.min(regionEnd - dataStart, partition.getOffset() + partition.getLength() - dataStart);
				
				try {
					out.append(document.get(dataStart, dataLength));
					if (considerNewLine) {
						out.append("\n");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
			// Advancing to the partition end skips comment partitions whole.
			start = partition.getOffset() + partition.getLength();
			
		}				
		
		
		if (considerNewLine)
		{
			// Newlines are added per kept partition, not per source line. Removing "_" together
			// with the following line break joins continued lines.
			return out.toString().replaceAll("(_\\s*(\\r)?\\n)", "");
		}
		else
		{
			return out.toString();	
		}
		
	}

	/**
	 * Only returns the parts of the region that are not single line comments;
	 * the contents of string literals are replaced by an empty literal.
	 * @param document
	 * @param region - region to operate on.
	 * @param considerNewLine -- whether or not to consider new line as part of the lines.
	 * 							If true, a new-line char is appended after each partition and
	 * 							line continuations are removed
	 * @return
	 * @throws BadLocationException
	 */
	public static String prepareLineForLLPRemoveLitteralContents(IDocument document, IRegion region, boolean considerNewLine) throws BadLocationException {
		
		StringBuilder out = new StringBuilder(region.getLength());
		
		int regionEnd = region.getOffset() + region.getLength();
		int start = region.getOffset();
		
		ITypedRegion partition;
		while (start < regionEnd) {

			partition = document.getPartition(start);
			
			if (TextManagerUtils.isLitteralPartition(partition)){
				// Literal contents become "" and no newline is appended after them, so offsets in
				// the result no longer match the document.
				out.append("\"\"");
			}
			

			else if (!TextManagerUtils.isSingleLineCommentPartition(partition)) {
				int dataStart = Math.max(start, partition.getOffset());
				int dataLength = Math.min(regionEnd - dataStart, partition.getOffset() + partition.getLength() - dataStart);
				
				try {
					out.append(document.get(dataStart, dataLength));
					if (considerNewLine) {
						out.append("\n");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
			start = partition.getOffset() + partition.getLength();
			
		}				
		
		
		if (considerNewLine)
		{
			return out.toString().replaceAll("(_\\s*(\\r)?\\n)", "");
		}
		else
		{
			return out.toString();	
		}
		
	}
	
	/*
	 * Parses a variable declaration line such as "Dim x As New Object"
	 * (possibly declaring several comma separated variables) into one
	 * TypeInfo per variable.
	 */	
	public static TypeInfo[] resolveVariablesExt(String a, boolean canBeStatementInsteadDecalration){
		
		if(StringUtil.isEmpty(a)) return new TypeInfo[0];
		
		ArrayList<TypeInfo> ret = new ArrayList<TypeInfo>();
		String p1 = "([^\\s%&!#@$=\\(\\)]+)[%&!#@$]?\\s*(\\(.*\\))?\\s*(?:(list\\s+)?(?:as\\s+)?(?:new\\s+)?(\\s*=\\s*)?([^\\s]+))?";
		
		String[] splitted = splitVariables(a);
		
		// the first matched entry without modifier, list, assignment or const is skipped
		// unless the line may be a statement
		boolean checkFirst1 = !canBeStatementInsteadDecalration;
		for (String s1 : splitted) {
			
			// With this prefix the groups are 1 dim/public/private/static, 2 const, 3 name, 4
			// array bounds with parentheses, 5 "list", 6 "=", 7 type word or assigned value.
			Matcher statementChecker = Patterns.getPattern("(public\\s+|private\\s+|static\\s+|dim\\s+)?(const\\s+)?" + p1).matcher(s1);
			
			if (!statementChecker.find() || !matchAtBeginning(s1, statementChecker)) continue;
			
			// Only the first matched entry can be skipped, because any matched entry clears the
			// flag.
			if (checkFirst1 && (statementChecker.group(1) == null && statementChecker.group(5) == null && statementChecker.group(6) == null) && getModifier(statementChecker.group(2)) != Constants.MODIFIER_CONST) {
				checkFirst1 = false;
				continue;
			}
			
			checkFirst1 = false;
			TypeInfo info = new TypeInfo();
			ret.add(info);
			
			info.sectionType = Constants.SectionType.PLAIN;
			
			info.modifier |= getModifier(statementChecker.group(1));
			info.modifier |= getModifier(statementChecker.group(2));
			
			info.name = StringUtil.trim(statementChecker.group(3));
			
			if (statementChecker.group(5) != null) info.type = StringUtil.trim(statementChecker.group(5));
			
			// With an assignment, group 7 is the assigned value rather than a type, so it is
			// ignored.
			if (statementChecker.group(6) == null) {

				if (statementChecker.group(7) != null)
				{
					if (info.type == null)
					{
						info.type = StringUtil.trim(statementChecker.group(7));
					}
					else
					{
						// A list declaration keeps both words, e.g. "dim m list as string" gives
						// type "list string".
						info.type = info.type + " " + StringUtil.trim(statementChecker.group(7));
					}
				}							
			}			
			
			if (statementChecker.group(4) != null) info.arrayListSuffix = StringUtil.trim(statementChecker.group(4));
		}
		
		return ret.toArray(new TypeInfo[0]);
	}
	
	/**
	 * Splits on commas outside parentheses and stops at an unmatched ")". "a(1, 2), b" gives
	 * ["a(1, 2)", " b"], and a trailing empty piece is dropped.
	 */
	private static String[] splitVariables(String toSplit){
		
		int depth = 0;
		
		ArrayList<String> out = new ArrayList<String>();
		String current = new String();
		
		for (int i = 0; i < toSplit.length(); i++) {
			
			char currentChar = toSplit.charAt(i);
			
			if (currentChar == '(') depth++;
			else if (currentChar == ')') depth--;
			
			if (depth < 0) break;
			
			if (currentChar == ',' && depth == 0){
				
				out.add(current.toString());
				current = new String();
				
			} else {
				
				current += currentChar;
				
			}
			
		}
		
		if (current.length() > 0) out.add(current.toString());
		
		return out.toArray(new String[0]);
		
	}	
	
	/**
	 * Bit flags meant to be ORed together: 1 public, 2 private, 4 const, 8 static, 16 dim.
	 * Anything else gives 0.
	 */
	private static int getModifier(String a){
		
		if (StringUtil.isEmpty(a)) return 0;
		
		a = a.trim();
		
		if (a.equalsIgnoreCase("public")) return Constants.MODIFIER_PUBLIC;
		if (a.equalsIgnoreCase("private")) return Constants.MODIFIER_PRIVATE;
		if (a.equalsIgnoreCase("const")) return Constants.MODIFIER_CONST;
		if (a.equalsIgnoreCase("static")) return Constants.MODIFIER_STATIC;
		if (a.equalsIgnoreCase("dim")) return Constants.MODIFIER_DIM;
		
		return 0;
	}

	public static TypeInfo resolveNodeName (String a) {
		if (a == null) return null;
		
		// "." in the patterns below does not cross line breaks, so continued lines are joined
		// first.
		a = a.replaceAll("\n", " ");
		a = a.replaceAll("\r", " ");
		
		if (StringUtil.isEmpty(a)) return null;
		
		TypeInfo declarationInfo = resolveProcDeclaration(a);
		if (declarationInfo != null) return declarationInfo;
		
		TypeInfo ex = declarationInfo = new TypeInfo();
		
		Matcher sectionChecker = Patterns.getPattern("\\s*(static\\s+)?(?:public\\s+|private\\s+)?(function|sub|class|type){1}(\\s+[^ \\(\\)\t]+)(?:\\s*\\(.*\\))?(\\s+AS)?(?:\\s+NEW)?(\\s+[^ ]+)?").matcher(a);
		
		if (sectionChecker.find() && matchAtBeginning(a, sectionChecker)) {
			
			if (sectionChecker.group(1) != null) ex.modifier |= Constants.MODIFIER_STATIC;	//static
			
			ex.setSectionType(StringUtil.trim(sectionChecker.group(2)));
			ex.name = StringUtil.trim(sectionChecker.group(3));

			String retType = getReturnTypeFromLineMatcher(sectionChecker);
			
			ex.type = retType;
			return ex;
		}
		
		Matcher propertyChecker = Patterns.getPattern("\\s*(static\\s+)?(?:public\\s+|private\\s+)?(property)\\s+(get|set)(\\s+[^ \\(\\)\t]+)(\\s?\\(.*\\))?(\\s+AS)?(.*)?").matcher(a);
		
		if (propertyChecker.find() && matchAtBeginning(a, propertyChecker)) {
			if (propertyChecker.group(1) != null) ex.modifier |= Constants.MODIFIER_STATIC;	//static
			
			if ("get".equalsIgnoreCase(propertyChecker.group(3))) {
				ex.sectionType = Constants.SectionType.PROPGET;
			} else {
				ex.sectionType = Constants.SectionType.PROPSET;
			}
			
			String retType = getReturnTypeFromLineMatcher(propertyChecker);
			
			ex.type = retType;
			ex.name = StringUtil.trim(propertyChecker.group(4));
			
			return ex;
		}
		
		//special case for "option compare", "option public", ... etc statements
		Matcher optionChecker = Patterns.getPattern("^\\s*\\boption\\b").matcher(a);
		if (optionChecker.find() && matchAtBeginning(a, optionChecker)) {
			ex.name = "Option Statement";
			ex.nodeTypeInfo = Constants.NODE_TYPE_INFO_OPTION;
			return ex;
		}
		//"use" statements
		Matcher useChecker = Patterns.getPattern("^\\s*\\buse\\b\\s*[\"|{](.+)[\"|}]").matcher(a);
		if (useChecker.find() && matchAtBeginning(a, useChecker)) {
			ex.name = "Use Statement";
			ex.type = useChecker.group(1);
			ex.nodeTypeInfo = Constants.NODE_TYPE_INFO_USE;
			return ex;
		}
		//"uselsx" statements
		Matcher useLSXChecker = Patterns.getPattern("^\\s*\\buselsx\\b\\s*[\"|{](.+)[\"|}]").matcher(a);
		if (useLSXChecker.find() && matchAtBeginning(a, useLSXChecker)) {
			ex.name = "Use Statement";
			ex.type = useLSXChecker.group(1);
			ex.nodeTypeInfo = Constants.NODE_TYPE_INFO_USELSX;
			return ex;
		}
		//"%include" statements
		Matcher includeChecker = Patterns.getPattern("^\\s*%include\\b\\s*[\"|{](.+)[\"|}]").matcher(a);
		if (includeChecker.find() && matchAtBeginning(a, includeChecker)) {
			ex.name = includeChecker.group(1);
			ex.type = includeChecker.group(1);
			ex.nodeTypeInfo = Constants.NODE_TYPE_INFO_INCLUDE_STATEMENT;
			return ex;
		}
		
		return null;
	}
	
	/**
	 * Scans groups from the second-to-last down to 4 for an "As" word and returns the following
	 * group, auto-cased. Returns null when there is no "As". For the section pattern these are
	 * groups 4 and 5; for the property pattern, 6 and 7.
	 */
	private static String getReturnTypeFromLineMatcher(Matcher sectionChecker) {
		String retType = null;
			
		for (int i = sectionChecker.groupCount() - 1; i > 3; i--) {
			
			String toCheck = sectionChecker.group(i);
			
			if (toCheck != null && toCheck.trim().toLowerCase().equals("as")){
				String typeTemp = sectionChecker.group(i + 1);
				typeTemp = typeTemp == null ? "" : typeTemp.trim(); 
				retType = LSAutoCaseStrategy.autoCase(typeTemp);
				
				break;
			}
				
		}
		
		return retType;
	}
	
	/**
	 * Accepts a find() hit only when nothing but whitespace precedes it.
	 */
	private static boolean matchAtBeginning(String a, Matcher m){
		
		if (m.groupCount() < 0) return false;
		
		int offset = m.start(0);
		
		if (offset < 0) return false;
		
		String pre = a.substring(0, offset).trim();
		
		return StringUtil.isEmpty(pre);
		
	}
	
	private static TypeInfo resolveProcDeclaration(String a){
		return null;
	}
	
	/**
	 * Returns the Method name from a line like: Public Sub test() or
	 * Public Sub test (x as string)
	 * 
	 * NOTE: This has restriction on the line like you cant have spaces
	 * in the method name, else will not work.
	 * 
	 * @param line line to extract the Method name from
	 * @return
	 */	
	public static String getMethodName(String line) {
		// Keywords are not stripped, so "Public Sub test(x)" gives "Public Sub test".
		int i = line.indexOf("(");
		if (i != -1)
			return line.substring(0, i).trim();
		else
			return line.trim();
	}
	
	/**
	 * Returns true if the line is a constructor declaration
	 * 
	 * @param line - line to check if constructor
	 * @return
	 */
	public static boolean isConstructor(String line) {
		// The line is lowercased; matches "sub new(" anywhere, or a line ending in "sub new".
		if (line.toLowerCase().indexOf("sub new(") != -1
				||
		    line.toLowerCase().endsWith("sub new"))
			return true;
		return false;
	}
	
	/**
	 * Returns true if the line is a const declaration
	 * 
	 * @param line - line to check if const
	 * @return
	 */
	public static boolean isConst(String line) {
		
		
		return startAny(line, ScriptExpressions.consts);		
	}
		

	/**
	 * Returns true if the line starts with one of the type keywords
	 * 
	 * @param line - line to check if type
	 * @return
	 */
	public static boolean isType(String line) {
		
		return startAny(line, ScriptExpressions.types);	
	}

	public static boolean startMethod(TypeInfo a){
		
		if (a == null) return false;
		
		if (
				a.sectionType != Constants.SectionType.SUB 
				&& a.sectionType != Constants.SectionType.FUNCTION 
				&& a.sectionType != Constants.SectionType.PROPGET 
				&& a.sectionType != Constants.SectionType.PROPSET
				) {
			return false;
		}
		
		return true;
	}	

	/**
	 * Returns true if the line is a Class declaration
	 * 
	 * @return
	 */
	public static boolean startClass(String a) {
		
		return startAny(a, ScriptExpressions.startClasses);

	}

	/**
	 * Returns true if the line is a end line
	 * @return
	 */	
	public static boolean endClass(String a) {
		
		return startAny(a, ScriptExpressions.endClasses);		
	}	
	
	/**
	 * Returns true if the line is the end of a method.
	 * 
	 * eg: end sub
	 * 
	 * @return
	 */
	public static boolean endMethod(String line){
		
		// The whole line must be the end statement, so a trailing comment makes it fail.
		Matcher endMethodChecker = Patterns.getPattern("^\\s*end\\s+(sub|function|property)\\s*$").matcher(line);
		
		return endMethodChecker.find();
	}
	
	public static boolean startComment(String line) {
		
		return startAny(line, ScriptExpressions.startComments);
		
	}		
	
	public static boolean endComment(String a){
		
		return startAny(a, ScriptExpressions.endComments);
		
	}
	
	/**
	 * Returns true if the line is a variable declaration
	 * @return
	 */
	public static boolean isVariable(String line) {
		
		// "declare" anywhere excludes the line, and " as " needs a space on each side.
		if(line.toLowerCase().indexOf("declare") != -1) return false;
		
		if(line.toLowerCase().indexOf(" as ") != -1) return true;
		
		if(isConst(line)) return true;
		
		return false;
	}
	
	
	private static Pattern classNodePattern = null;
	private static Pattern getClassNodePattern(){
		if (classNodePattern == null) classNodePattern = Pattern.compile("\\s+[Aa][Ss]\\s+\\w+\\s*|\\'.*");
		return classNodePattern;
	}
	
	public static String getClassName(String line) {
		
		// remove from class name the following:
		// public
		// private
		// class
		// type
		// as
		// '
		
		Pattern p = getClassNodePattern();
		
		Matcher m = p.matcher(line);
		
		// "Public Class Foo As Bar ' c" yields "Foo". The pattern drops the As clause and the
		// comment, then each keyword followed by a space is removed.
		return m.replaceAll("").replaceAll("[Pp][Rr][Ii][Vv][Aa][Tt][Ee] |[Pp][Uu][Bb][Ll][Ii][Cc] |[Cc][Ll][Aa][Ss][Ss] |[Tt][Yy][Pp][Ee] ", "").trim();		
	}
	
	public static boolean startAny(String line, String[] anys){
		if (StringUtil.isEmpty(line)) return false;
		// Only the line is lowercased, so prefixes must already be lowercase to match. Null or
		// empty lines never match.
		line = line.toLowerCase().trim();
		for (int i = 0; i < anys.length; i++) {
			if (line.startsWith(anys[i])) return true;
		}
		return false;
	}
	
	public static boolean isPublic(String line)
	{
		return startAny(line, ScriptExpressions.publics);	
	}
	
	public static boolean isPrivate(String line)
	{
		return startAny(line, ScriptExpressions.privates);
	}
	
	public static boolean isDeclare(String line)
	{
		return startAny(line, new String[]{"declare"});
	}
	
	public static String resolveDeclareName(String line)
	{
		if (line == null)
		{
			return null;
		}
		
		String regex = "([Dd][Ee][Cc][Ll][Aa][Rr][Ee]) ((?:[Pp][Uu][Bb][Ll][Ii][Cc])|(?:[Pp][Rr][Ii][Vv][Aa][Tt][Ee]) )?((?:[Ff][Uu][Nn][Cc][Tt][Ii][Oo][Nn])|(?:[Ss][Uu][Bb]) )(\\s+\\w+)(\\s+\\(.*\\))?(\\s+[Ll][Ii][Bb].*)?";
		
		try {
			Pattern pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(line);
			if (matcher.matches() && matcher.groupCount() > 4)
			{
				// The whole line must match. Group 4, trimmed, is the name; otherwise "" is
				// returned.
				return StringUtil.trim(matcher.group(4));
			}
			else
			{
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Drops comments, everything from the first "=" on and "As type" clauses, then the keywords.
	 * Pieces keep their spaces: "Dim a As Integer, b$ = 5" gives ["a", " b"].
	 */
	public static String[] resolveVariables(String line)
	{
		if (line == null)
		{
			return null;
		}
		
		//remove comments, assignments and type declarations
		line = line.replaceAll("\\s*([Rr][Ee][Mm] |')[^\\r\\n]*", "").replaceAll("[%&!#@\\$]{0,1}\\s*=\\s*.+", "").replaceAll("\\s+([Ll][Ii][Ss][Tt]\\s+)*[Aa][Ss]\\s+\\w+", "");
		
		//remove keywords
		line = line.replaceAll("[Pp][Rr][Ii][Vv][Aa][Tt][Ee] |[Pp][Uu][Bb][Ll][Ii][Cc] |[Cc][Oo][Nn][Ss][Tt] |[Dd][Ii][Mm] |[Ss][Tt][Aa][Tt][Ii][Cc] ", "");
		
		if(line.trim().equals("")) return null;
		
		//now split by comma to get the variables
		return line.split(",");
	}
	
	public static boolean isValidIdentifierCharacter(char character)
	{
		return Character.isLetterOrDigit(character) || validIdentifierExtraCharacters.contains("" + character);
	}
	
	public static boolean isValidSectionNameCharacter(char character)
	{
		return Character.isLetterOrDigit(character) || validSectionNameExtraCharacters.contains("" + character);
	}
	
	public static boolean isSubDeclaration(String line)
	{
		return Constants.LotusScript.RegExs.SUB_DECLARATION(line).find(0);
	}
	
	public static boolean isFunctionDeclaration(String line)
	{
		return Constants.LotusScript.RegExs.FUNCTION_DECLARATION(line).find(0);
	}
	
	public static boolean isClassDeclaration(String line)
	{
		return Constants.LotusScript.RegExs.CLASS_DECLARATION(line).find(0);
	}
	
	public static boolean isSectionDeclaration(String line)
	{
		return isSubDeclaration(line) || isFunctionDeclaration(line) || isClassDeclaration(line);
	}

	/**
	 * The function returns the offset right after the first line that is not a
	 * comment and does not continue with "_". Comment lines ('..., REM ...,
	 * %REM ... %END REM) before it are skipped.
	 * If no such line is found, the length of the data is returned.
	 * 
	 * @param data
	 * @return
	 */
	public static int getOffsetOfFirstLineAfterDeclaration (String data) {
		int off=0;
		boolean startREM=false;
		boolean continueExists=false;
		
		String newLineChar = "\n";
		String []lines = data.split(newLineChar);
		for(int i=0;i<lines.length;i++) {
			String line = lines[i];
			int len=line.length();
			
			// Adds one for the newline that split removed, except on the final line when no
			// newline follows. Example: "'c\nDim x\nfoo" returns 9, the start of "foo".
			if(data.substring(off).contains(newLineChar)){
				len = len+1;		
			}
			
			String trimUpperCaseLine = line.trim().toUpperCase();
			
			
			// Inside %REM every line is consumed, including the closing "%END REM" line.
			if(startREM){
				if(trimUpperCaseLine.startsWith("%END REM")) {
					off=off+len;
					startREM = false;
				}
				else
					off = off+len;				
			}
			else if(continueExists) {
				off=off+len;
				// A continued statement swallows the following lines until one no longer ends in
				// "_".
				continueExists = trimUpperCaseLine.endsWith("_");			
				if(!continueExists) 
					return off;
			}
			else if(trimUpperCaseLine.startsWith("%REM")) {				
				startREM = true;
				off = off+len;		
			}
			else if(trimUpperCaseLine.startsWith("'")) {
				off=off+len;				
			}
			else if(trimUpperCaseLine.startsWith("REM")){
				off=off+len;				
			}
			else {				
	  			off=off+len;
	  			continueExists = trimUpperCaseLine.endsWith("_");				
				if(!continueExists) 
					return off;
			}			
		}
		// Reached when only comments, or a continuation running to the end, were found.
		return data.length();
	}

	public static String getPrecedingContiguousCommentBlock(String contents, int line){
		StringBuilder comments = new StringBuilder();

		String[] lines = contents.split("\n");

		boolean commentBlock = false;
		StringBuilder currentBlankLines = new StringBuilder("");
		boolean bottomOutBlankLines = true;

		// Walks upward from the line above index line, which is zero based and at most the number
		// of lines. Blank lines directly above are kept only if a comment is then found. Once a
		// comment has been found, a blank line or any code line ends the block.
		for(int curr=line-1; curr >= 0; curr--){

			if(lines[curr].trim().equals("") && !commentBlock) {

				currentBlankLines.append("\n");

			} else {
				boolean blockEnd = isMultiLineCommentEnd(lines[curr]);
				boolean commentStart = LLP.startComment(lines[curr]);

				// A %END REM line pulls in every line above it up to and including its %REM, or up
				// to the top when no %REM is found.
				if(blockEnd){
					if(bottomOutBlankLines){
						comments.insert(0, currentBlankLines);
						bottomOutBlankLines = false;
					}

					comments.insert(0, lines[curr]+"\n");
					curr--;
					while(curr >=0){
						comments.insert(0, lines[curr]+"\n");
						if(isMultiLineCommentStart(lines[curr])){
							commentBlock = true;
							break;
						}
						curr--;
					}
				}

				else if(commentStart){
					if(bottomOutBlankLines){
						comments.insert(0, currentBlankLines);
						bottomOutBlankLines = false;
					}

					comments.insert(0, lines[curr]+"\n");
					commentBlock = true;
				} else {
					break;
				}
			}
		}

		return comments.toString();
	}
	
	
	public static boolean isSingleLineComment(String line)
	{
		line = StringUtil.ltrim(line);
		
		// "rem" must be followed by a space.
		return line.startsWith("'") 
		|| line.toLowerCase().startsWith("rem ");
	}
	
	public static boolean isMultiLineCommentStart(String line)
	{
		return startAny(line.trim(), new String[]{"%rem"});
	}
	
	public static boolean isMultiLineCommentEnd(String line)
	{
		
		return startAny(line.trim(), new String[]{"%end rem", "%endrem"});
		
	}
	
	public static TypeInfo parseDeclaration(String declaration, DefTypeInfo defInfos){
		
		final String normalizedDecalartion = normalizeDeclaration(declaration);
		
		if (StringUtil.isEmpty(normalizedDecalartion)) return null;
		
		TypeInfo result = new TypeInfo();
		result.declaration = declaration;
		result.normalizedDeclaration = normalizedDecalartion;
		
		String decPatternStr = "(?i)";
		
		String s1 = "(static/s+)?";											//static
		String s2 = "(public/s+|private/s+)?";									//public or private					
		String s3 = "(function/s+|sub/s+|class/s+|type/s+|property/s+get/s+|property/s+set/s+){1}";			
		String s4 = "([^ /(/)!@#/$%/&]+)";									//element (name comes here)			
		String s5 = "(!|@|#|/$|%|/&)?";										//suffix							
		// Parameter text may contain empty inner parentheses, as in "(a() As Integer)", but no
		// other nesting.
		String s6 = "/s*(/((?:[^/(/)]*(?:/(/s*/))?)*/)/s*)?";				//parameters							
		String s8 = "(as/s+)?";												//as								
		String s9 = "(new/s+)?";												//new								
		String s10 = "([^/s]+/s*)?"; 											//return
		
		decPatternStr += s1;
		decPatternStr += s2;
		decPatternStr += s3;
		decPatternStr += s4;
		decPatternStr += s5;
		decPatternStr += s6;
		decPatternStr += s8;
		decPatternStr += s9;
		decPatternStr += s10;
		
		// Every "/" in the pieces above becomes a backslash here, so they write regex escapes with
		// "/" and no piece can match a literal slash. The resulting groups are 1 static, 2
		// public/private, 3 section kind, 4 name, 5 suffix, 6 parameters, 7 As, 8 New, 9 return or
		// base type.
		decPatternStr = decPatternStr.replaceAll("/", "\\\\");
		
		Pattern baseDecPattern = Patterns.getPattern(decPatternStr);
		
		Matcher m = baseDecPattern.matcher(normalizedDecalartion);
		
		if (m.find()) {
			
			//fill up all info and return TypeInfo
			
			String staticModifier = toLowerTrim(m.group(1)); 	//static
			String publicModifier = toLowerTrim(m.group(2)); 	//public or private
			String sectionType = toLowerTrim(m.group(3)); 		//function or sub or...
			String sectionName = trim(m.group(4)); 				//name...
			String suffix = trim(m.group(5)); 					//suffix
			String parameters = trim(m.group(6));				//parameters
			String asKeyword = toLowerTrim(m.group(7));			//as
			String newWord = toLowerTrim(m.group(8));			//new
			String classOrType = trim(m.group(9)); 				//return
			
			// The flags use getModifier's bits. A class starts with MODIFIER_PUBLIC and any other
			// section with MODIFIER_PRIVATE before the explicit words are ORed in, so "Public Sub"
			// ends with both.
			result.modifier |= "class".equals(sectionType) ? Constants.MODIFIER_PUBLIC : Constants.MODIFIER_PRIVATE;
			result.modifier |= "static".equals(staticModifier) ? Constants.MODIFIER_STATIC : 0;
			result.modifier |= "private".equals(publicModifier) ? Constants.MODIFIER_PRIVATE : 0;
			result.modifier |= "public".equals(publicModifier) ? Constants.MODIFIER_PUBLIC : 0;
			
			result.setSectionType(sectionType);
			result.name = sectionName;
			
			result.suffix = suffix;

			// This is a substring test on the lowercased kind, such as "property get". "sub",
			// "class" and "type" are not contained in the string, so those sections get no type.
			if ("function,property get,property set".contains(sectionType)){
				//makes sure the function has a type returned
				result.type = asKeyword == null ? getReturnTypeFromSuffix(suffix) : classOrType;
				result.type = StringUtil.isEmpty(result.type) ? getDefaultTypeForIdentifier(sectionName, defInfos) : result.type;
			} else {
				//makes sure the type doesn't have a type returned
				result.type = null;
			}
			
			result.paramList = parameters;
			result.params = getParametersFromList(parameters);
			
			result.baseClass = "class".equals(sectionType) ? classOrType : null;
			
			return result;
		}
		
		return null;
	}
	
	public static String normalizeDeclaration(String declaration){
		
		String d = declaration;
		
		if (StringUtil.isEmpty(d)) return d;
		
		d = removeUnnecessaryWhitespace(d);
		
		// A "_" continuation, with any trailing comment and its newline, collapses to one space.
		// removeUnnecessaryWhitespace has already turned \r and tabs into spaces, so only "\n"
		// needs handling. Example: "Sub  foo ( x ,y )" becomes "Sub foo(x, y)".
		String r = d.replaceAll("\\s_\\s*('[^\n]*|rem\\s[^\n]*)?", " ")
		.replaceAll("\\s_\\s*\n", " ")
		.replaceAll("\n", " ")			//All line breaks become spaces...
					 //whitespace near open or closing parameteres is removed
					 .replaceAll("\\s*\\(\\s*", "\\(").replaceAll("\\s*\\)", "\\)")
					 .replaceAll("(?i)\\(\\)as", "\\(\\) As")
					 .replaceAll("\\s*,\\s*", ", ");
		
		//remove unnecessary whitespace
		r = removeUnnecessaryWhitespace(r);
		
		return r;
	}
	
	public static String removeUnnecessaryWhitespace(String line){
		
		StringBuilder result = new StringBuilder(line.length());
		char last = 0;
		
		// The line is trimmed first, then \r and tabs become spaces, and the loop keeps only the
		// first space of any run. "a\t\t b" gives "a b".
		line = line.trim().replaceAll("\r", " ").replaceAll("\t", " ");
		
		for (int i = 0; i < line.length(); i++) {
			char current = line.charAt(i);
			if (last != ' ' || current != ' '){
				result.append(current);
			}
			last = current;
		}
		
		return result.toString();
	}
	
	public static String[] getParametersFromList(String params){
		
		if (StringUtil.isEmpty(params)) return new String[0];
		
		if (params.startsWith("(")){
			// Drops the first and last character, expecting the list to end in ")". "(a As
			// Integer, b)" gives ["a As Integer", "b"], and "()" gives one empty string.
			params = params.substring(1, params.length() - 1);
		}
		
		String[] result = params.split(",");
		
		for (int i = 0; i < result.length; i++) {
			result[i] = removeUnnecessaryWhitespace(result[i]);
		}
		
		return result;
	}

	public static String getReturnTypeFromSuffix(String suffix){
		
		if (StringUtil.isEmpty(suffix)) return null;
		
		// Only the first non-space character counts.
		switch (suffix.trim().charAt(0)){
		case '!':
			return "Single";
		case '#':
			return "Double";
		case '@':
			return "Currency";
		case '$':
			return "String";
		case '%':
			return "Integer";
		case '&':
			return "Long"; 
		}
		
		return null;
	}

	public static String getDefaultTypeForIdentifier(String name, DefTypeInfo infos){
		
		if (infos == null) return "Variant";
		
		return infos.getDefaultTypeForIdentifier(name);
		
	}

	private static String toLowerTrim(String a){
		return a == null ? null : a.toLowerCase().trim();
	}
	private static String trim(String a){
		return a == null ? null : a.trim();
	}

	public static DefTypeInfo getDefTypeInfo(String contents){
		return new DefTypeInfo(contents);
	}
	
}
