/*
 * Holds only static constant tables for recognising script source text. These are lower-case
 * prefixes that open and close methods, classes, types and comments, case-insensitive regex
 * fragments built from character classes, and word lists for completion and keyword lookup. It
 * also has the data type names, preprocessor directives, and full regular expressions that split
 * property, function, sub, variable, comment, constant and declaration lines. There are no methods
 * or state, so matching order and any lower-casing of input are left to the code that reads these
 * fields.
 */
package com.ibm.designer.domino.lscript.model;

public class ScriptExpressions {
	
	/**
	 * Each bare opener is followed by its private, public, static and static-plus-access variants,
	 * with static written before the access word. Every entry ends in a space, so a startsWith
	 * test on a lower-cased line matches "sub main" but not "subtotal = 1", and "Sub Main" in its
	 * original case matches nothing.
	 */
	public static final String [] startMethods = {"function ",  //$NON-NLS-1$
										   "private function ",  //$NON-NLS-1$
										   "public function ",  //$NON-NLS-1$
										   "static function ",  //$NON-NLS-1$
										   "static private function ",  //$NON-NLS-1$
										   "static public function ",  //$NON-NLS-1$
										   
										   "sub ",  //$NON-NLS-1$
										   "private sub ",  //$NON-NLS-1$
										   "public sub ",  //$NON-NLS-1$
										   "static sub ",  //$NON-NLS-1$
										   "static private sub ",  //$NON-NLS-1$
										   "static public sub ",  //$NON-NLS-1$
										   
										   "property get ",  //$NON-NLS-1$
										   "property set ",  //$NON-NLS-1$
										   "public property get ",  //$NON-NLS-1$
										   "public property set ",  //$NON-NLS-1$
										   "private property get ",  //$NON-NLS-1$
										   "private property set ",  //$NON-NLS-1$
										   "static property get ",  //$NON-NLS-1$
										   "static property set ",  //$NON-NLS-1$
										   "static public property get ",  //$NON-NLS-1$
										   "static public property set ",  //$NON-NLS-1$
										   "static private property get ",  //$NON-NLS-1$
										   "static private property set " //$NON-NLS-1$
	};
	 
	/**
	 * With no trailing space, a prefix test here also accepts text that continues after the
	 * keyword, such as a trailing comment.
	 */
	public final static String []endMethods = {"end sub", //$NON-NLS-1$
										   "end function", //$NON-NLS-1$
										   "end property"}; //$NON-NLS-1$
	
	/**
	 * The three type entries repeat those in types, so a line such as "type point" matches in both
	 * arrays.
	 */
	public static String []startClasses = {"class ", //$NON-NLS-1$
											 "private class ", //$NON-NLS-1$
											 "public class ", //$NON-NLS-1$
											 "type ", //$NON-NLS-1$
											 "private type ", //$NON-NLS-1$
											 "public type "}; //$NON-NLS-1$

	public final static String []endClasses = {"end class", //$NON-NLS-1$
											 "end type"}; //$NON-NLS-1$
	
	/**
	 * "rem " needs its space so that "remainder" is not taken as a comment, while "%rem" has none
	 * and matches a block opener alone on its line.
	 */
	public final static String []startComments = {"'", //$NON-NLS-1$
												"rem ",  //$NON-NLS-1$
											    "%rem"}; //$NON-NLS-1$

	/**
	 * The block closer appears in two spellings, "%endrem" and "%end rem", so either form ends a
	 * block.
	 */
	public final static String [] endComments = {"'",  //$NON-NLS-1$
											"rem ",  //$NON-NLS-1$
											"%endrem",  //$NON-NLS-1$
											"%end rem"};  //$NON-NLS-1$
	
	public final static String []types = {"public type ",  //$NON-NLS-1$ 
			                              "private type ",  //$NON-NLS-1$
			                              "type "}; //$NON-NLS-1$
	
	/**
	 * Qualified forms come before the bare keyword, matching the order used in types.
	 */
	public final static String []consts = {"public const ", "private const ", "const "};  //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
	
	/**
	 * These have no trailing space; "static public" and "static private" follow the static-first
	 * order of the method prefixes.
	 */
	public final static String []publics = {"public", "static public"}; //$NON-NLS-1$ //$NON-NLS-2$
	public final static String []privates = {"private", "static private"}; //$NON-NLS-1$ //$NON-NLS-2$


	/**
	 * Each ...Expr field spells one keyword as per-letter character classes plus a single space,
	 * so the match ignores case without regex flags. privateExpr accepts "Private ", "PRIVATE " or
	 * "pRIVATE ", but not the word followed by a tab.
	 */
	public final static String privateExpr = "[Pp][Rr][Ii][Vv][Aa][Tt][Ee] "; //$NON-NLS-1$
	public final static String classExpr = "[Cc][Ll][Aa][Ss][Ss] "; //$NON-NLS-1$
	public final static String publicExpr = "[Pp][Uu][Bb][Ll][Ii][Cc] "; //$NON-NLS-1$

	public final static String staticExpr = "[Ss][Tt][Aa][Tt][Ii][Cc] "; //$NON-NLS-1$
	
	/**
	 * Accepts only Get or Set after Property, with exactly one space between the words and after
	 * them.
	 */
	public final static String propertyExpr = "[Pp][Rr][Oo][Pp][Ee][Rr][Tt][Yy] [GgSs][Ee][Tt] "; //$NON-NLS-1$
	public final static String functionExpr = "[Ff][Uu][Nn][Cc][Tt][Ii][Oo][Nn] "; //$NON-NLS-1$
	public final static String subExpr = "[Ss][Uu][Bb] "; //$NON-NLS-1$

	public final static String constExpr = "[Cc][Oo][Nn][Ss][Tt] "; //$NON-NLS-1$
	public final static String dimExpr = "[Dd][Ii][Mm] "; //$NON-NLS-1$
	public final static String typeExpr = "[Tt][Yy][Pp][Ee] "; //$NON-NLS-1$


	/**
	 * A word list for completion, with each entry in display casing. It holds class names,
	 * language functions and statements, the nine data types, the literals True, False, Null and
	 * Nothing, and six two-word phrases such as "End Sub". Forms ending in $ are separate entries
	 * from their plain forms, for example "Left" and "Left$".
	 */
	public static final String[] completeExpr = {
		/* All Classes */
		"NotesACL", "NotesAdministrationProcess", "NotesACLEntry", "NotesAgent", "NotesColorObject", "NotesCalendar", 
		"NotesCalendarEntry", "NotesCalendarNotice", "NotesDatabase", "NotesCSCalendarProfile", "NotesCSEventDocument", 
		"NotesCSEventOwnerDocument", "NotesCSEventParticipantDocument", "NotesCSParticipantTable", "NotesCSParticipantInstance", 
		"NotesCSRequestInstance", "NotesCSUpdateInstance", "NotesCSReservationDocument", "NotesDateRange", "NotesDateTime", 
		"NotesDbDirectory", "NotesDirEntryCollection", "NotesDirectory", "NotesDirectoryNavigator", "NotesDirEntry", "NotesDocument", 
		"NotesDocumentCollection", "NotesDomain", "NotesDOMAttributeNode", "NotesDOMCDATASectionNode", "NotesDOMCharacterDataNode", 
		"NotesDOMCommentNode", "NotesDOMDocumentFragmentNode", "NotesDOMDocumentNode", "NotesDOMDocumentTypeNode", "NotesDOMElementNode", 
		"NotesDOMEntityNode", "NotesDOMEntityReferenceNode", "NotesDOMNamedNodeMap", "NotesDOMNode", "NotesDOMNodeList", "NotesDOMNotationNode", 
		"NotesDOMParser", "NotesDOMProcessingInstructionNode", "NotesDOMTextNode", "NotesDOMXMLDeclNode", "NotesDXLExporter", 
		"NotesDXLImporter", "NotesEmbeddedObject", "NotesForm", "NotesInternational", "NotesHTMLBase", "NotesItem", "NotesLog", 
		"NotesMIMEEntity", "NotesMIMEHeader", "NotesName", "NotesNewsLetter", "NotesNoteCollection", "NotesOutline", "NotesOutlineEntry", 
		"NotesRegistration", "NotesProperty", "NotesPropertyBroker", "NotesReference", "NotesReplication", "NotesReplicationEntry", 
		"NotesRichTextDocLink", "NotesRichTextItem", "NotesRichTextNavigator", "NotesRichTextParagraphStyle", "NotesRichTextRange", 
		"NotesRichTextSection", "NotesRichTextStyle", "NotesRichTextTab", "NotesRichTextTable", "NotesSAXAttributeList", "NotesSAXException", 
		"NotesSAXParser", "NotesSession", "NotesSetup", "NotesStream", "NotesTimer", "NotesUISetup", "NotesView", "NotesViewColumn", 
		"NotesViewEntry", "NotesViewEntryCollection", "NotesViewNavigator", "NotesWebServiceEngine", "NotesWin32Domain", 
		"NotesWin32User", "NotesXMLReformatter", "NotesXMLProcessor", "NotesXSLTransformer", 
		/* UI classes */
		"Button", "Field", "Navigator", "NotesUIDatabase", "NotesUIDocument",
		"NotesIDVault", "NotesUserID", "NotesHTMLReference", 
		/* JSON Classes */
		"NotesHTTPRequest", "NotesJSONNavigator", "NotesJSONObject", "NotesJSONArray", "NotesJSONElement",
		/* Domino Query */
		"NotesDominoQuery",
		/* GPS */
		"NotesGPS","NotesGPSCoordinates","NotesGPSPosition",
		/* UI classes */
		"NotesUIScheduler", "NotesUIView", "NotesUIWorkspace", 
		/* LS functions */
		"Abs", "Access", "ACos", "ActivateApp", "Alias", "And", "Any", "AppActivate", "Append", "ArrayAppend", "ArrayGetIndex",
		"ArrayReplace", "ArrayUnique", "As", "Asc", "ASin", "Atn", "Atn2", "Base", "Beep", "Bin", "Bin$", "Binary", "Bind",
		"ByVal", "Call", "Case", "CBool", "CByte", "CCur", "CDat", "CDbl", "ChDir", "ChDrive", "Chr", "Chr$", "CInt", "Class",
		"CLng", "Close", "CodeLock", "CodeLockCheck", "CodeUnlock", "Command", "Command$", "Compare", "Const", "Cos", "CreateLock", "CSng",
		"CStr", "CurDir", "CurDir$", "CurDrive", "CurDrive$", "CVar", "CVDate", "DataType", "Date", "Date$", "DateNumber", "DateSerial",
		"DateValue", "Day", "Declare", "DefBool", "DefByte", "DefCur", "DefDbl", "DefInt", "DefLng", "DefSng", "DefStr", "DefVar",
		"Delete", "DestroyLock", "Dim", "Dir", "Dir$", "Do", "DoEvents", "Else", "ElseIf", "End", "Environ", "Environ$", "EOF", "Eqv",
		"Erase", "Erl", "Err", "Error", "Error$", "Evaluate", "Event", "Execute", "Exit", "Exp", "Explicit", "FileAttr", "FileCopy",
		"FileDateTime", "FileLen", "Fix", "For", "ForAll", "Format", "Format$", "Fraction", "FreeFile", "From", "FullTrim", "Function",
		"Get", "GetAttr", "GetFileAttr", "GetThreadInfo", "GoSub", "GoTo", "Hex", "Hex$", "Hour", "If", "IMESetMode", "IMEStatus",
		"Imp", "Implode", "Implode$", "In", "Input", "Input$", "InputB", "InputB$", "InputBox", "InputBox$", "InputBP", "InputBP$",
		"InStr", "InStrB", "InStrBP", "InStrC", "Int", "Is", "IsA", "IsArray", "IsDate", "IsElement", "IsEmpty", "IsList", "IsNull",
		"IsNumeric", "IsObject", "IsScalar", "IsUnknown", "Join", "Kill", "LBound", "LCase", "LCase$", "Left", "Left$", "LeftB", "LeftB$",
		"LeftBP", "LeftBP$", "LeftC", "LeftC$", "Len", "LenB", "LenBP", "LenC", "Let", "Lib", "Like", "Line", "List", "ListTag", "LMBCS",
		"LOC", "Lock", "LOF", "Log", "Loop", "LSet", "LSI_Info", "LSServer", "LTrim", "LTrim$", "Me", "MessageBox", "Mid", "Mid$", "MidB",
		"MidB$", "MidBP", "MidBP$", "MidC", "MidC$", "Minute", "MkDir", "Mod", "Month", "MsgBox", "Name", "New", "Next", "NoCase", "NoPitch",
		"Not", "Now", "Oct", "Oct$", "On", "Open", "Option", "Or", "Output", "PI", "Pitch", "Preserve", "Print", "Private", "Property",
		"Public", "Published", "Put", "Random", "Randomize", "Read", "ReDim", "REM", "Remove", "Replace", "Reset", "Resume", "Return",
		"Right", "Right$", "RightB", "RightB$", "RightBP", "RightBP$", "RightC", "RightC$", "RmDir", "Rnd", "Round", "RSet", "RTrim", "RTrim$",
		"Second", "Seek", "Select", "SendKeys", "Set", "SetAttr", "SetFileAttr", "Sgn", "Shared", "Shell", "Sin", "Sleep", "Space", "Space$",
		"Spc", "Split", "Sqr", "Static", "Step", "Stop", "Str", "Str$", "StrComp", "StrCompare", "StrConv", "String", "String$", "StrLeft",
		"StrLeft$", "StrLeftBack", "StrLeftBack$", "StrRight", "StrRight$", "StrRightBack", "StrRightBack$", "StrToken", "StrToken$", "Sub",
		"Tab", "Tan", "Text", "Then", "Time", "Time$", "TimeNumber", "Timer", "TimeSerial", "TimeValue", "To", "Today", "Trim", "Trim$", "Type",
		"TypeName", "UBound", "UCase", "UCase$", "UChr", "UChr$", "Uni", "Unicode", "Unlock", "Until", "Use", "UseLSX", "UString", "UString$",
		"Val", "VarType", "Weekday", "Wend", "While", "Width", "With", "Write", "Xor", "Year", "Yield",
		/* LS data types */
		"Boolean", "Byte", "Currency", "Double", "Integer", "Long", "Single", "String", "Variant",
		/* various keywords */
		"False", "Null", "Nothing", "True",
		/* combined keywords */
		"End Class", "End Function", "End Sub",
		"Public Class", "Public Function", "Public Sub"
		
	};

	/**
	 * Holds the function, statement and data type words also found in completeExpr, plus the
	 * literals, interleaved roughly alphabetically. It has no class names and no two-word phrases,
	 * so looking up "NotesSession" or "End Sub" here finds nothing.
	 */
	public static final String[] keywords = {
		/* LS functions */
		"Abs", "Access", "ACos", "ActivateApp", "Alias", "And", "Any", "AppActivate", "Append", "ArrayAppend", "ArrayGetIndex",
		"ArrayReplace", "ArrayUnique", "As", "Asc", "ASin", "Atn", "Atn2", "Base", "Beep", "Bin", "Bin$", "Binary", "Bind",
		/* LS data types */
		"Boolean", "Byte",
		/* Functions */
		"ByVal", "Call", "Case", "CBool", "CByte", "CCur", "CDat", "CDbl", "ChDir", "ChDrive", "Chr", "Chr$", "CInt", "Class",
		"CLng", "Close", "CodeLock", "CodeLockCheck", "CodeUnlock", "Command", "Command$", "Compare", "Const", "Cos", "CreateLock", "CSng",
		"CStr", "CurDir", "CurDir$", "CurDrive", "CurDrive$", 
		/* LS data types */
		"Currency", 
		/* Functions */
		"CVar", "CVDate", "DataType", "Date", "Date$", "DateNumber", "DateSerial",
		"DateValue", "Day", "Declare", "DefBool", "DefByte", "DefCur", "DefDbl", "DefInt", "DefLng", "DefSng", "DefStr", "DefVar",
		"Delete", "DestroyLock", "Dim", "Dir", "Dir$", "Do", "DoEvents", 
		/* LS data types */
		"Double", 
		/* Functions */
		"Else", "ElseIf", "End", "Environ", "Environ$", "EOF", "Eqv",
		"Erase", "Erl", "Err", "Error", "Error$", "Evaluate", "Event", "Execute", "Exit", "Exp", "Explicit", 
		/* various keywords */
		"False",
		/* Functions */
		"FileAttr", "FileCopy",
		"FileDateTime", "FileLen", "Fix", "For", "ForAll", "Format", "Format$", "Fraction", "FreeFile", "From", "FullTrim", "Function",
		"Get", "GetAttr", "GetFileAttr", "GetThreadInfo", "GoSub", "GoTo", "Hex", "Hex$", "Hour", "If", "IMESetMode", "IMEStatus",
		"Imp", "Implode", 
		/* LS data types */
		"Integer",       
		/* Functions */
		"Implode$", "In", "Input", "Input$", "InputB", "InputB$", "InputBox", "InputBox$", "InputBP", "InputBP$",
		"InStr", "InStrB", "InStrBP", "InStrC", "Int", "Is", "IsA", "IsArray", "IsDate", "IsElement", "IsEmpty", "IsList", "IsNull",
		"IsNumeric", "IsObject", "IsScalar", "IsUnknown", "Join", "Kill", "LBound", "LCase", "LCase$", "Left", "Left$", "LeftB", "LeftB$",
		"LeftBP", "LeftBP$", "LeftC", "LeftC$", "Len", "LenB", "LenBP", "LenC", "Let", "Lib", "Like", "Line", "List", "ListTag", "LMBCS",
		"LOC", "Lock", "LOF", "Log", 
		/* LS data types */
		"Long", 
		/* Functions */
		"Loop", "LSet", "LSI_Info", "LSServer", "LTrim", "LTrim$", "Me", "MessageBox", "Mid", "Mid$", "MidB",
		"MidB$", "MidBP", "MidBP$", "MidC", "MidC$", "Minute", "MkDir", "Mod", "Month", "MsgBox", "Name", "New", "Next", "NoCase", "NoPitch",
		"Not", "Nothing", "Now", 
		/* various keywords */
		"Null", 
		/* Functions */
		"Oct", "Oct$", "On", "Open", "Option",
		"Or", "Output", "PI", "Pitch", "Preserve", "Print", "Private", "Property",
		"Public", "Published", "Put", "Random", "Randomize", "Read", "ReDim", "REM", "Remove", "Replace", "Reset", "Resume", "Return",
		"Right", "Right$", "RightB", "RightB$", "RightBP", "RightBP$", "RightC", "RightC$", "RmDir", "Rnd", "Round", "RSet", "RTrim", "RTrim$",
		"Second", "Seek", "Select", "SendKeys", "Set", "SetAttr", "SetFileAttr", "Sgn", "Shared", "Shell", "Sin",
		/* LS data types */	
		"Single", 
		/* Functions */
		"Sleep", "Space", "Space$",
		"Spc", "Split", "Sqr", "Static", "Step", "Stop", "Str", "Str$", "StrComp", "StrCompare", "StrConv",
		/* LS data types */
		"String", 
		/* Functions */
		"String$", "StrLeft",
		"StrLeft$", "StrLeftBack", "StrLeftBack$", "StrRight", "StrRight$", "StrRightBack", "StrRightBack$", "StrToken", "StrToken$", "Sub",
		"Tab", "Tan", "Text", "Then", "Time", "Time$", "TimeNumber", "Timer", "TimeSerial", "TimeValue", "To", "Today", "Trim", "Trim$",
		/* various keywords */
		"True", "Type",
		/* Functions */
		"TypeName", "UBound", "UCase", "UCase$", "UChr", "UChr$", "Uni", "Unicode", "Unlock", "Until", "Use", "UseLSX", "UString", "UString$",
		"Val", "VarType", 
		/* LS data types */
		"Variant", 
		/* Functions */
		"Weekday", "Wend", "While", "Width", "With", "Write", "Xor", "Year", "Yield"
	};
	
	
	/**
	 * LSDataTypes below repeats these nine literals in the same order, 0 Boolean through 8
	 * Variant, rather than referring to these constants, so editing a constant leaves the array
	 * unchanged.
	 */
	public static final String LSDATATYPE_BOOLEAN = "Boolean";
	public static final String LSDATATYPE_BYTE = "Byte";
	public static final String LSDATATYPE_INTEGER = "Integer";
	public static final String LSDATATYPE_LONG = "Long";
	public static final String LSDATATYPE_SINGLE = "Single";
	public static final String LSDATATYPE_DOUBLE = "Double";
	public static final String LSDATATYPE_CURRENCY = "Currency";
	public static final String LSDATATYPE_STRING = "String";
	public static final String LSDATATYPE_VARIANT = "Variant";
	
	public static final String[] LSDataTypes = { "Boolean", "Byte", "Integer", "Long", "Single", "Double", "Currency", "String", "Variant"};

	/**
	 * Directives keep mixed case ("%If", "%REM"), unlike the lower-case "%rem" in startComments,
	 * so case-sensitive comparisons against the two need differently cased input.
	 */
	public static final String[] Directives = {
		"%Include", "%If", "%Else", "%ElseIf", "%End If", "%REM", "%END REM"
	};

	// Regular expressions
	public static final String PropertyNodeMatchExpressions = "(.*[Pp][Rr][Oo][Pp][Ee][Rr][Tt][Yy]) ([GgSs][Ee][Tt])(\\s+\\w+)(\\s+\\(.*\\))?(\\s+[Aa][Ss].*)?";  //$NON-NLS-1$
	/**
	 * The match pattern above has five groups: text through Property, then Get or Set, then
	 * whitespace plus the name, then an optional parenthesised list, then an optional As clause.
	 * On "Public Property Get Title As String" this replacement yields " Title Get", keeping group
	 * 3's leading space and dropping the type.
	 */
	public static final String PropertyNodeReplaceExpressions = "$3 $2"; //$NON-NLS-1$

	/**
	 * Group 1 runs from the line start through Function and the name, and group 2 is the As clause
	 * to the end of the line. For "Private Function Total As Double" the groups are "Private
	 * Function Total" and " As Double", and the As clause is required.
	 */
	public static final String FunctionNodeMatchExpressions = "(.*[Ff][Uu][Nn][Cc][Tt][Ii][Oo][Nn]\\s+\\w+)(\\s+[Aa][Ss].*)"; //$NON-NLS-1$
	/**
	 * At least one whitespace character must follow the name. "Sub Initialize " matches with group
	 * 2 " ", but "Sub Initialize" with nothing after it does not match.
	 */
	public static final String SubNodeMatchExpressions = "(.*[Ss][Uu][Bb]\\s+\\w+)(\\s+.*)"; //$NON-NLS-1$

	/**
	 * In "Dim count As Integer" this matches "count As ", so replacing it with nothing leaves "Dim
	 * Integer".
	 */
	public static final String VariableNameAsExpression = "\\w+\\s+[Aa][Ss]\\s+"; //$NON-NLS-1$
	/**
	 * The marker may be "Rem " in any case or an apostrophe, and the match stops at a line break.
	 * In "x = 1 ' note" a search finds " ' note".
	 */
	public static final String CommentExpressions = "\\s*([Rr][Ee][Mm] |')[^\\r\\n]*"; //$NON-NLS-1$
	/**
	 * In "Const MAX% = 10" this finds "% = 10", and in "Const NAME = 1" it finds " = 1", because
	 * the suffix character is optional.
	 */
	public static final String constantExpressions = "[%&!#@\\$]{0,1}\\s*=\\s*.+"; //$NON-NLS-1$
	/**
	 * The repeatable List group lets " List As String" match as well as " As Integer".
	 */
	public static final String ListTypeAsExpressions = "\\s+([Ll][Ii][Ss][Tt]\\s+)*[Aa][Ss]\\s+\\w+"; //$NON-NLS-1$
	/**
	 * The backslash before the quote leaves a plain apostrophe in the regex. A global replace with
	 * "" on "Dim x As Integer ' count" removes " As Integer " and "' count", leaving "Dim x".
	 */
	public final static String ClassNodeExpressions = "\\s+[Aa][Ss]\\s+\\w+\\s*|\\'.*"; //$NON-NLS-1$


}
