package com.ibm.designer.domino.lscript.model.impl;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.lscript.ipc.ILSApiSession;
import com.ibm.designer.domino.lscript.lsdoc.LSDocManager;
import com.ibm.designer.domino.lscript.model.ILSElement;
import com.ibm.designer.domino.lscript.model.LSModelManager;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;

import java.util.Map;
import java.util.StringTokenizer;

public class LSKeywordElement extends AbstractLSElement implements ILSElement {
	/**
	 * Only the data-type constants set this image. Every other keyword falls back to the default
	 * icon in getImagePath.
	 */
	private static final String DATA_TYPE_IMAGE = "icons/datatype.png";

	/**
	 * The built-in data types are created once, when the class is initialized. They carry the
	 * data-type icon and have no return type and no arguments.
	 */
	public static final ILSElement BOOLEAN = createLSElement("Boolean", //$NON-NLS-1$
			"LSAZ_BOOLEAN_DATA_TYPE", null, null, DATA_TYPE_IMAGE); //$NON-NLS-1$
	public static final ILSElement BYTE = createLSElement("Byte", //$NON-NLS-1$
			"LSAZ_BYTE_DATA_TYPE", null, null, DATA_TYPE_IMAGE); //$NON-NLS-1$
	public static final ILSElement INTEGER = createLSElement("Integer", //$NON-NLS-1$
			"LSAZ_INTEGER_DATA_TYPE", null, null, DATA_TYPE_IMAGE); //$NON-NLS-1$
	public static final ILSElement LONG = createLSElement("Long", //$NON-NLS-1$
			"LSAZ_LONG_DATA_TYPE", null, null, DATA_TYPE_IMAGE); //$NON-NLS-1$
	public static final ILSElement SINGLE = createLSElement("Single", //$NON-NLS-1$
			"LSAZ_SINGLE_DATA_TYPE", null, null, DATA_TYPE_IMAGE); //$NON-NLS-1$
	public static final ILSElement DOUBLE = createLSElement("Double", //$NON-NLS-1$
			"LSAZ_DOUBLE_DATA_TYPE", null, null, DATA_TYPE_IMAGE); //$NON-NLS-1$
	public static final ILSElement CURRENCY = createLSElement("Currency", //$NON-NLS-1$
			"LSAZ_CURRENCY_DATA_TYPE", null, null, DATA_TYPE_IMAGE); //$NON-NLS-1$
	public static final ILSElement STRING = createLSElement("String", //$NON-NLS-1$
			"LSAZ_STRING_DATA_TYPE", null, null, DATA_TYPE_IMAGE); //$NON-NLS-1$
	public static final ILSElement VARIANT = createLSElement("Variant", //$NON-NLS-1$
			"LSAZ_VARIANT_DATA_TYPE", null, null, DATA_TYPE_IMAGE); //$NON-NLS-1$
	/**
	 * This array holds the same instances as the constants above, in the same order, so code may
	 * compare against them by reference.
	 */
	public static final ILSElement[] DATA_TYPES = { BOOLEAN, BYTE, INTEGER,
			LONG, SINGLE, DOUBLE, CURRENCY, STRING, VARIANT };
	/**
	 * Each row is name, contextId, then optionally a return type and an argument list; a null or
	 * absent return type leaves the element without a dataType attribute. Rows with the same name,
	 * in any letter case, collapse to one map entry, and the later row wins, so row order matters.
	 * For example, of the two InStr rows, only the one without compMethod survives.
	 */
	public static final String[][] syntaxTable = { { "Abs", "LSAZ_ABS_FUNCTION", null, "numExpr" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "ACos", "LSAZ_ACOS_FUNCTION", "Double", "numExpr" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "ActivateApp", "LSAZ_ACTIVATEAPP_STATEMENT", null, "windowName=String" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "ArrayAppend", "LSAZ_ARRAYAPPEND", "Variant()", "sourceArray1;source2 " }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "ArrayGetIndex", "LSAZ_ARRAYGETINDEX", "Variant", "sourceArray=Variant();searchValue;?compMethod=Integer" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			{ "ArrayReplace", "LSAZ_ARRAYREPLACE", "Variant", "sourceArray;compareArray;replaceArray" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			{ "ArrayUnique", "LSAZ_ARRAYUNIQUE", "Variant()", "sourceArray;?compMethod=Integer" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			{ "Asc", "LSAZ_ASC_FUNCTION", "Long", "stringExpr=String" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			{ "ASin", "LSAZ_ASIN_FUNCTION", "Double", "numExpr" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Atn", "LSAZ_ATN_FUNCTION", "Double", "numExpr" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Atn2", "LSAZ_ATN2_FUNCTION", "Double", "numExprX,numExprY" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Bin", "LSAZ_BIN_FUNCTION", "Variant", "numExpr" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Bin$", "LSAZ_BIN_FUNCTION", "String", "numExpr" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "CBool", "LSAZ_CBOOL_FUNCTION", "Boolean", "expr" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "CByte", "LSAZ_CBYTE_FUNCTION", "Byte", "expr" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "CCur", "LSAZ_CCUR_FUNCTION", "Currency", "expr" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "CDat", "LSAZ_CDAT_FUNCTION", "Variant", "expr" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "CDbl", "LSAZ_CDBL_FUNCTION", "Double", "expr" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "ChDir", "LSAZ_CHDIR_STATEMENT", null, "path=String" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "ChDrive", "LSAZ_CHDRIVE_STATEMENT", null, "drive=String" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Chr", "LSAZ_CHR_FUNCTION", "Variant", "numExpr=Long" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			{ "Chr$", "LSAZ_CHR_FUNCTION", "String", "numExpr=Long" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			{ "CInt", "LSAZ_CINT_FUNCTION", "Integer", "expr " }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			{ "CLng", "LSAZ_CLNG_FUNCTION", "Long", "expr " }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			{ "Close", "LSAZ_CLOSE_STATEMENT", null, "?fileNumber;?fileNumber;..." }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			{ "CodeLock", "LSAZ_CODELOCK", "Boolean", "lockID=Integer" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "CodeLockCheck", "LSAZ_CODELOCKCHECK", "Long", "lockID=Integer" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "CodeUnlock", "LSAZ_CODEUNLOCK", "Boolean", "lockID=Integer" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Command", "LSAZ_COMMAND_FUNCTION", "Variant" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Command$", "LSAZ_COMMAND_FUNCTION", "String" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Cos", "LSAZ_COS_FUNCTION", "Double", "angle" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "CreateLock", "LSAZ_CREATELOCK_FUNCTION", "Integer", "lockName=String" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "CreateObject", "LSAZ_CREATEOBJECT_FUNCTION", "Variant", "className=String" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "CSng", "LSAZ_CSNG_FUNCTION", "Single", "expr" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "CStr", "LSAZ_CSTR_FUNCTION", "String", "expr" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "CurDir", "LSAZ_CURDIR_FUNCTION", "Variant", "?drive=String" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "CurDir$", "LSAZ_CURDIR_FUNCTION", "String", "?drive=String" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "CurDrive", "LSAZ_CURDRIVE_FUNCTION", "Variant" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "CurDrive$", "LSAZ_CURDRIVE_FUNCTION", "String" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "Currency", "LSAZ_CURRENCY_DATA_TYPE" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "CVar", "LSAZ_CVAR_FUNCTION", "Variant", "expr" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "DataType", "LSAZ_DATATYPE_FUNCTION", "Integer", "expr" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Date", "LSAZ_DATE_FUNCTION", "Variant" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "Date$", "LSAZ_DATE_FUNCTION", "String" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "DateNumber", "LSAZ_DATENUMBER_FUNCTION", "Variant", "year=Integer;month=Integer;day=Integer" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "DateValue", "LSAZ_DATEVALUE_FUNCTION", "Variant", "stringExpr=String" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Day", "LSAZ_DAY_FUNCTION", "Integer", "dateExpr" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "DestroyLock", "LSAZ_DESTROYLOCK_FUNCTION", "Boolean", "lockID=Integer" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Dir", "LSAZ_DIR_FUNCTION", "Variant", "fileSpec=String;attributeMask=Integer" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Dir$", "LSAZ_DIR_FUNCTION", "String", "fileSpec=String;attributeMask=Integer" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Environ", "LSAZ_ENVIRON_FUNCTION", "Variant", "environName | n" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Environ$", "LSAZ_ENVIRON_FUNCTION", "String", "environName | n" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "EOF", "LSAZ_EOF_FUNCTION", "Integer", "fileNumber=Integer" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Eqv", "LSAZ_EQV_OPERATOR" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "Erase", "LSAZ_ERASE_STATEMENT", null, "arrayName | listName;?... " }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Erl", "LSAZ_ERL_FUNCTION", "Integer" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "Err", "LSKW_ERR_KEYWORD", "Integer" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "Error", "LSAZ_ERROR_FUNCTION", "Variant", "errNumber" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Error$", "LSAZ_ERROR_FUNCTION", "String", "errNumber" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Evaluate", "LSAZ_EVALUATE_FUNCTION_AND_STATEMENT", "Variant", "macro=String;?object=String" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Execute", "LSAZ_EXECUTE_FUNCTION_AND_STATEMENT", "Integer", "text=String" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Exp", "LSAZ_EXP_FUNCTION", "Double", "numExpr" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "FALSE", "LSAZ_BUILTIN_CONSTANTS" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "FileAttr", "LSAZ_FILEATTR_FUNCTION", null, "fileNumber;attribute" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "FileDateTime", "LSAZ_FILEDATETIME_FUNCTION", "String", "fileName=String" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "FileLen", "LSAZ_FILELEN_FUNCTION", "Long", "fileName=String" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Fix", "LSAZ_FIX_FUNCTION", null, "numExpr" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Format", "LSAZ_FORMAT_FUNCTION", "Variant", "expr;fmt=String" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Format$", "LSAZ_FORMAT_FUNCTION", "String", "expr;fmt=String" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Fraction", "LSAZ_FRACTION_FUNCTION", null, "numExpr" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "FreeFile", "LSAZ_FREEFILE_FUNCTION", "Integer" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "FullTrim", "LSAZ_FULLTRIM", "Variant", "v" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "GetFileAttr", "LSAZ_GETFILEATTR_FUNCTION", "Integer", "fileName=String" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "GetObject", "LSAZ_GETOBJECT_FUNCTION", "Variant", "?pathName=String;?className=String" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "GetThreadInfo", "LSAZ_GETTHREADINFO", "Variant", "Dim InfoID=Integer" }, { "Hex", "LSAZ_HEX_FUNCTION", "Variant", "numExpr" }, { "Hex$", "LSAZ_HEX_FUNCTION", "String", "numExpr" }, { "Hour", "LSAZ_HOUR_FUNCTION", "Variant", "dateExpr" }, { "IMESetMode", "LSAZ_IMESETMODE", "Boolean", "IMEMode=Integer" }, { "IMEStatus", "LSAZ_IMESTATUS_FUNCTION", "Integer" }, { "Imp", "LSAZ_IMP_OPERATOR" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "Implode", "LSAZ_IMPLODE", "String", "sourceArray;?delimiter=String" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Input", "LSAZ_INPUT_FUNCTION", "Variant", "count,fileNumber" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Input$", "LSAZ_INPUT_FUNCTION", "String", "count,fileNumber" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "InputB", "LSAZ_INPUTB_FUNCTION", "Variant", "count,fileNumber" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "InputB$", "LSAZ_INPUTB_FUNCTION", "String", "count,fileNumber" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "InputBP", "LSAZ_INPUTBP_FUNCTION", "Variant", "count,fileNumber" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "InputBP$", "LSAZ_INPUTBP_FUNCTION", "String", "count,fileNumber" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "InputBox", "LSAZ_INPUTBOX_FUNCTION", "Variant", "prompt=String;?titleString;?defaultString;?xpos;?ypos" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "InputBox$", "LSAZ_INPUTBOX_FUNCTION", "String", "prompt=String;?titleString;?defaultString;?xpos;?ypos" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "InStr", "LSAZ_INSTR_FUNCTION", "Integer", "?begin=Integer;string1=String;string2=String;?compMethod=Integer" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "InStr", "LSAZ_INSTR_FUNCTION", "Integer", "?begin=Integer;string1=String;string2=String" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "InStrB", "LSAZ_INSTRB_FUNCTION", "Integer", "?begin=Integer;string1=String;string2=String" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "InStrBP", "LSAZ_INSTRBP_FUNCTION", "Integer", "?begin=Integer;string1=String;string2=String" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "InStrC", "LSAZ_INSTRC", "Integer", "off=Integer;string1=String;string2=String" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Int", "LSAZ_INT_FUNCTION", "Double", "numExpr" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "IsArray", "LSAZ_ISARRAY_FUNCTION", "Boolean", "expr" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "IsDate", "LSAZ_ISDATE_FUNCTION", "Boolean", "expr" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "IsDefined", "LSAZ_ISDEFINED_FUNCTION", "Boolean", "expr" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "IsElement", "LSAZ_ISELEMENT_FUNCTION", "Boolean", "listName(stringExpr)" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "IsEmpty", "LSAZ_ISEMPTY_FUNCTION", "Boolean", "expr" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "IsList", "LSAZ_ISLIST_FUNCTION", "Boolean", "expr" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "IsNull", "LSAZ_ISNULL_FUNCTION", "Boolean", "expr" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "IsNumeric", "LSAZ_ISNUMERIC_FUNCTION", "Boolean", "expr" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "IsObject", "LSAZ_ISOBJECT_FUNCTION", "Boolean", "expr" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "IsScalar", "LSAZ_ISSCALAR_FUNCTION", "Boolean", "expr" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "IsUnknown", "LSAZ_ISUNKNOWN_FUNCTION", "Boolean", "expr" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Join", "LSAZ_JOIN", "String", "sourceArray;?delimiter=String" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Kill", "LSAZ_KILL_STATEMENT", null, "fileName=String" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "LBound", "LSAZ_LBOUND_FUNCTION", "Integer", "arrayName;?dimension=Integer" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "LCase", "LSAZ_LCASE_FUNCTION", "Variant", "expr" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "LCase$", "LSAZ_LCASE_FUNCTION", "String", "expr" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Left", "LSAZ_LEFT_FUNCTION", "Variant", "expr;n" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Left$", "LSAZ_LEFT_FUNCTION", "String", "expr;n" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "LeftB", "LSAZ_LEFTB_FUNCTION" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "LeftBP", "LSAZ_LEFTBP_FUNCTION", "Variant", "expr;n" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "LeftBP$", "LSAZ_LEFTBP_FUNCTION", "String", "expr;n" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "LeftC", "LSAZ_LEFTC", "Variant", "StringExpr=String;n=Integer" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Len", "LSAZ_LEN_FUNCTION", "Integer", "expr" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "LenB", "LSAZ_LENB_FUNCTION", "Integer", "expr" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "LenBP", "LSAZ_LENBP_FUNCTION", "Integer", "expr" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "LenC", "LSAZ_LENC", "Integer", "stringExpr=String" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "ListTag", "LSAZ_LISTTAG_FUNCTION", "String", "refVar" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Loc", "LSAZ_LOC_FUNCTION", "Integer", "fileNumber=Integer" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Lof", "LSAZ_LOF_FUNCTION", "Long", "fileNumber=Integer" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Log", "LSAZ_LOG_FUNCTION", "Double", "numExpr" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "LTrim", "LSAZ_LTRIM_FUNCTION", "String", "stringExpr=String" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "MessageBox", "LSAZ_MESSAGEBOX_FUNCTION_AND_STATEMENT", "Integer", "message=String;?buttons+icon+default+mode;?boxTitle=String" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "MsgBox", "LSAZ_MESSAGEBOX_FUNCTION_AND_STATEMENT", "Integer", "message=String;?buttons+icon+default+mode;?boxTitle=String" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Mid", "LSKW_MID_AND_MID_KEYWORDS", "Variant", "expr;start=Integer;?length=Integer" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Mid$", "LSKW_MID_AND_MID_KEYWORDS", "String", "expr;start=Integer;?length=Integer" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "MidB", "LSKW_MIDB_AND_MIDB_KEYWORDS" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "MidBP", "LSAZ_MIDBP_FUNCTION", "Variant", "expr;start=Integer;?length=Integer" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "MidBP$", "LSAZ_MIDBP_FUNCTION", "String", "expr;start=Integer;?length=Integer" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "MIDC", "LSAZ_MIDC", "String", "string=String;off=Integer;n=Integer" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Minute", "LSAZ_MINUTE_FUNCTION", "Variant", "dateExpr" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "MkDir", "LSAZ_MKDIR_STATEMENT", null, "path=String" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Mod", "LSAZ_MOD_OPERATOR" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "Month", "LSAZ_MONTH_FUNCTION", "Integer", "dateExpr" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "NOTHING", "LSAZ_BUILTIN_CONSTANTS" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "Now", "LSAZ_NOW_FUNCTION", "Variant" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "NULL", "LSAZ_BUILTIN_CONSTANTS" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "Oct", "LSAZ_OCT_FUNCTION", "Variant", "numExpr" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Oct$", "LSAZ_OCT_FUNCTION", "String", "numExpr" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Open", "LSAZ_OPEN_STATEMENT" }, //$NON-NLS-1$
			{ "PI", "LSAZ_BUILTIN_CONSTANTS" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "Print#", "LSAZ_PRINT_LB_STATEMENT" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "Print", "LSAZ_PRINT_STATEMENT" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "Put", "LSAZ_PUT_STATEMENT" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "Randomize", "LSAZ_RANDOMIZE_STATEMENT", null, "numExpr" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Rem", "LSAZ_REM_STATEMENT" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "Replace", "LSAZ_REPLACE", "String()", "sourceArray=String();findArray=String();replacementArray=String();?start=Integer;?count=Integer;?compMethod=Integer" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Return", "LSAZ_RETURN_STATEMENT" }, //$NON-NLS-1$
			{ "Right", "LSAZ_RIGHT_FUNCTION", "Variant", "expr;n" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Right$", "LSAZ_RIGHT_FUNCTION", "String", "expr;n" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "RightB", "LSAZ_RIGHTB_FUNCTION" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "RightBP", "LSAZ_RIGHTBP_FUNCTION", "Variant", "expr;n" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "RightBP$", "LSAZ_RIGHTBP_FUNCTION", "String", "expr;n" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "RightC", "LSAZ_RIGHTC_FUNCTION", "Variant", "StringExpr=String;n" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "RightC$", "LSAZ_RIGHTC_FUNCTION", "String", "StringExpr=String;n" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "RmDir", "LSAZ_RMDIR_STATEMENT", null, "path=String" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Rnd", "LSAZ_RND_FUNCTION", "Single", "?numExpr" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Round", "LSAZ_ROUND_FUNCTION", "Double", "numExpr;places=Integer" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "RTrim", "LSAZ_RTRIM_FUNCTION", "Variant", "stringExpr=String" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "RTrim$", "LSAZ_RTRIM_FUNCTION", "String", "stringExpr=String" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Second", "LSAZ_SECOND_FUNCTION", "Integer", "dateExpr" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Seek", "LSKW_SEEK_KEYWORD", "Long", "fileNumber=Integer" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "SetFileAttr", "LSAZ_SETFILEATTR_STATEMENT", null, "fileName=String;attributes=Integer" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Sgn", "LSAZ_SGN_FUNCTION", "Integer", "numExpr" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Shell", "LSAZ_SHELL_FUNCTION", "Integer", "program=String;?windowStyle=Integer" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "ShellID", "LSAZ_SHELLID_FUNCTION", "Integer", "program=String;?windowStyle=Integer" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Sin", "LSAZ_SIN_FUNCTION", "Double", "angle" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Sleep", "LSAZ_SLEEP", null, "numExpr" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Space", "LSAZ_SPACE_FUNCTION", "Variant", "numExpr" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Space$", "LSAZ_SPACE_FUNCTION", "String", "numExpr" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Spc", "LSAZ_SPC_FUNCTION", null, "numExpr" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Split", "LSAZ_SPLIT", "String()", "expression=String;?delimiter=String;?count=Integer;?compMethod=Integer" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Sqr", "LSAZ_SQR_FUNCTION", "Double", "numExpr" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Stop", "LSAZ_STOP_STATEMENT" }, //$NON-NLS-1$
			{ "Str", "LSAZ_STR_FUNCTION", "Variant", "numExpr" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Str$", "LSAZ_STR_FUNCTION", "String", "numExpr" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "StrCompare", "LSAZ_STRCOMPARE_FUNCTION", "Integer", "string1;string2;?compMethod" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "StrConv", "LSAZ_STRCONV_FUNCTION", "Variant", "expr;conversionType=Integer" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "String", "LSKW_STRING_AND_STRING_KEYWORDS", "Variant", "stringLen=Integer;charCode|stringExpr" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "String$", "LSKW_STRING_AND_STRING_KEYWORDS", "String", "stringLen=Integer;charCode|stringExpr" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "StrLeft", "LSAZ_STRLEFT", "String", "expression=String;pattern=String;?compMethod=Integer;?occurrences=Integer" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "StrLeftBack", "LSAZ_STRLEFTBACK", "String", "expression=String;pattern=String;?compMethod=Integer;?occurrences=Integer" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "StrRight", "LSAZ_STRRIGHT", "String", "expression=String;pattern=String;?compMethod=Integer;?occurrences=Integer" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "StrRightBack", "LSAZ_STRRIGHTBACK", "String", "expression=String;pattern=String;?compMethod=Integer;?occurrences=Integer" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "StrToken", "LSAZ_STRTOKEN", "String", "expression=String;delimiter=String;wordNumber=Long;?compMethod=Integer" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Tab", "LSAZ_TAB_FUNCTION", null, "column=Integer" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Tan", "LSAZ_TAN_FUNCTION", "Double", "angle" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Time", "LSKW_TIME_AND_TIME_KEYWORDS", "Variant" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "TIME$", "LSKW_TIME_AND_TIME_KEYWORDS", "String" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "TimeNumber", "LSAZ_TIMENUMBER_FUNCTION", "Variant", "hour=Integer;minute=Integer;second=Integer" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Timer", "LSAZ_TIMER_FUNCTION", "Single" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "TimeValue", "LSAZ_TIMEVALUE_FUNCTION", "Variant", "stringExpr=String" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Today", "LSAZ_TODAY_FUNCTION", "Variant" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "Trim", "LSAZ_TRIM_FUNCTION", "Variant", "stringExpr=String" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Trim$", "LSAZ_TRIM_FUNCTION", "String", "stringExpr=String" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "True", "LSAZ_BUILTIN_CONSTANTS" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "TypeName", "LSAZ_TYPENAME_FUNCTION", "String", "expr" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "UBound", "LSAZ_UBOUND_FUNCTION", "Integer", "arrayName=String;?dimension=Integer" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "UCase", "LSAZ_UCASE_FUNCTION", "Variant", "expr" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "UCase$", "LSAZ_UCASE_FUNCTION", "String", "expr" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "UChr", "LSAZ_UCHR_FUNCTION", "Variant", "longExpr=Long" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			{ "UChr$", "LSAZ_UCHR_FUNCTION", "String", "longExpr=Long" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			{ "Uni", "LSAZ_UNI_FUNCTION", "Long", "stringExpr=String" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Unlock", "LSAZ_LOCK_AND_UNLOCK_STATEMENTS" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "Use", "LSAZ_USE_STATEMENT" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "UseLSX", "LSAZ_USELSX_STATEMENT" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "UString", "LSAZ_USTRING_FUNCTION", "Variant", "stringLen=Integer;charCode|stringExpr" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "UString$", "LSAZ_USTRING_FUNCTION", "String", "stringLen=Integer;charCode|stringExpr" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Val", "LSAZ_VAL_FUNCTION", "Double", "stringExpr=String" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Weekday", "LSAZ_WEEKDAY_FUNCTION", "Variant", "dateExpr" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "While", "LSAZ_WHILE_STATEMENT" }, //$NON-NLS-1$
			{ "Width", "LSAZ_WIDTH_LB_STATEMENT" }, //$NON-NLS-1$
			{ "With", "LSAZ_WITH_STATEMENT" }, //$NON-NLS-1$
			{ "Write", "LSAZ_WRITE_LB_STATEMENT" }, //$NON-NLS-1$
			{ "Xor", "LSAZ_XOR_OPERATOR" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "Year", "LSAZ_YEAR_FUNCTION", "Variant", "dateExpr" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "Yield", "LSAZ_YIELD_FUNCTION_AND_STATEMENT", "Integer" } }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	/**
	 * These rows have only a name and a contextId, so their elements never get a dataType or Arg
	 * children. Names may contain a space, as in "ON ERROR", and that space stays part of the key.
	 * A repeated name, such as PUBLIC or SUB, keeps only its last row once the table is loaded
	 * into one map.
	 */
	public static final String[][] statementsSyntaxTable = {
			{ "&", "LSAZ_STRING_CONCATENATION_OPERATOR" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "=", "LSAZ_COMPARISON_OPERATORS" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "<>", "LSAZ_COMPARISON_OPERATORS" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "><", "LSAZ_COMPARISON_OPERATORS" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "<", "LSAZ_COMPARISON_OPERATORS" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "<=", "LSAZ_COMPARISON_OPERATORS" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "=<", "LSAZ_COMPARISON_OPERATORS" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ ">", "LSAZ_COMPARISON_OPERATORS" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ ">=", "LSAZ_COMPARISON_OPERATORS" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "=>", "LSAZ_COMPARISON_OPERATORS" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "And", "LSAZ_AND_OPERATOR" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "Beep", "LSAZ_BEEP_STATEMENT" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "CALL", "LSAZ_CALL_STATEMENT" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "CLASS", "LSAZ_CLASS_STATEMENT" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "CONST", "LSAZ_CONST_STATEMENT" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "DefBool", "LSAZ_DEFTYPE_STATEMENTS" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "DefByte", "LSAZ_DEFTYPE_STATEMENTS" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "DefCur", "LSAZ_DEFTYPE_STATEMENTS" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "DefDbl", "LSAZ_DEFTYPE_STATEMENTS" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "DefInt", "LSAZ_DEFTYPE_STATEMENTS" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "DefLng", "LSAZ_DEFTYPE_STATEMENTS" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "DefSng", "LSAZ_DEFTYPE_STATEMENTS" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "DefStr", "LSAZ_DEFTYPE_STATEMENTS" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "DefVar", "LSAZ_DEFTYPE_STATEMENTS" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "Delete", "LSAZ_DELETE_STATEMENT" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "SUB", "LSAZ_CLASS_STATEMENT" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "DIM", "LSAZ_DIM_STATEMENT" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "STATIC", "LSAZ_DIM_STATEMENT" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "PUBLIC", "LSAZ_DIM_STATEMENT" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "PRIVATE", "LSAZ_DIM_STATEMENT" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "EXIT", "LSAZ_EXIT_STATEMENT" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "FileCopy", "LSAZ_FILECOPY_STATEMENT" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "FOR", "LSAZ_FOR_STATEMENT" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "ForAll", "LSAZ_FORALL_STATEMENT" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "FUNCTION", "LSAZ_FUNCTION_STATEMENT" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "Get", "LSAZ_GET_STATEMENT" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "GOSUB", "LSAZ_GOSUB_STATEMENT" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "GOTO", "LSAZ_GOTO_STATEMENT" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "If", "LSAZ_IF_THEN_ELSEIF_STATEMENT" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "INCLUDE", "LSAZ_PCTINCLUDE_DIRECTIVE" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "INITIALIZE", "LSAZ_SUB_INITIALIZE" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "IS", "LSAZ_IS_OPERATOR" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "IsA", "LSAZ_ISA_OPERATOR" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "LET", "LSAZ_LET_STATEMENT" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "LIKE", "LSAZ_LIKE_OPERATOR" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "Line", "LSAZ_LINE_INPUT_LB_STATEMENT" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "Lock", "LSAZ_LOCK_AND_UNLOCK_STATEMENTS" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "LSet", "LSAZ_LSET_STATEMENT" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "MESSAGEBOX", "LSAZ_MESSAGEBOX_FUNCTION_AND_STATEMENT" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "MID", "LSAZ_MID_STATEMENT" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "MIDB", "LSAZ_MIDB_STATEMENT" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "NAME", "LSAZ_NAME_STATEMENT" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "NEW", "LSAZ_CLASS_STATEMENT" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "NOT", "LSAZ_NOT_OPERATOR" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "ON ERROR", "LSAZ_ON_ERROR_STATEMENT" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "ON EVENT", "LSAZ_ON_EVENT_STATEMENT" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "ON GOSUB", "LSAZ_ON_GOSUB_STATEMENT" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "ON GOTO", "LSAZ_ON_GOTO_STATEMENT" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "BASE", "LSAZ_OPTION_BASE_STATEMENT" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "COMPARE", "LSAZ_OPTION_COMPARE_STATEMENT" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "DECLARE", "LSAZ_OPTION_DECLARE_STATEMENT" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "PUBLIC", "LSAZ_OPTION_PUBLIC_STATEMENT" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "OR", "LSAZ_OR_OPERATOR" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "PROPERTY GET", "LSAZ_PROPERTY_GET_SET_STATEMENTS" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "PROPERTY SET", "LSAZ_PROPERTY_GET_SET_STATEMENTS" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "REDIM", "LSAZ_REDIM_STATEMENT" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "%REM", "LSAZ_PCTREM_DIRECTIVE" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "RESET", "LSAZ_RESET_STATEMENT" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "RESUME", "LSAZ_RESUME_STATEMENT" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "RSet", "LSAZ_RSET_STATEMENT" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "SEEKN", "LSAZ_SEEK_STATEMENT" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "SELECT", "LSAZ_SELECT_CASE_STATEMENT" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "SENDKEYS", "LSAZ_SENDKEYS_STATEMENT" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "SET", "LSAZ_SET_STATEMENT" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "SUB", "LSAZ_SUB_STATEMENT" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "TERMINATE", "LSAZ_SUB_TERMINATE" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "TIME", "LSAZ_TIME_STATEMENT" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "TYPE", "LSAZ_TYPE_STATEMENT" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "%INCLUDE", "LSAZ_PCTINCLUDE_DIRECTIVE" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "%IF", "LSAZ_PCTIF_DIRECTIVE" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "End", "LSKW_END_KEYWORD" } }; //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * Loads only syntaxTable. The statement rows are loaded separately by fillStatementMap, so
	 * both can go into one map or into separate maps.
	 */
	public static void fillKeywordMap(Map<String, ILSElement> map) {
		fillMap(syntaxTable, map);
	}

	/**
	 * All rows of one table go into the caller's map. Keys are the lowercased names, so lookups
	 * must lowercase too. Map.put replaces any entry already under that key, whether it came from
	 * an earlier row or an earlier call. Rows for which createLSElement yields null are left out
	 * of the map rather than stored as null.
	 */
	private static void fillMap(String[][] table, Map<String, ILSElement> map) {
		for (String[] chunk : table) {
			String name = chunk[0];
			String contextId = chunk[1];
			String dataType = null;
			String argList = null;
			// Rows may have two, three or four cells. Missing cells stay null so that
			// createLSElement omits the matching attributes.
			if (chunk.length >= 3) {
				dataType = chunk[2];
			}
			if (chunk.length >= 4) {
				argList = chunk[3];
			}
			ILSElement elmt = createLSElement(name, contextId, dataType,
					argList);
			if (elmt != null) {
				// Lowercasing makes keyword lookup case-insensitive: "Abs", "ABS" and "abs" all
				// map to the key "abs".
				map.put(name.toLowerCase(), elmt);
			}
		}
	}

	/**
	 * Loads statementsSyntaxTable with the same lowercased-key, last-row-wins rule as
	 * fillKeywordMap.
	 */
	public static void fillStatementMap(Map<String, ILSElement> map) {
		fillMap(statementsSyntaxTable, map);
	}

	/**
	 * This is the same as the five-argument form with no image, so the element shows the default
	 * keyword icon.
	 */
	protected static ILSElement createLSElement(String name, String contextId,
			String dataType, String argList) {
		return createLSElement(name, contextId, dataType, argList, null);
	}

	/**
	 * Builds a <symbol type="lsKeyword"> XML element and hands it to LSModelManager, which decides
	 * what element is returned. Arguments become Arg children in the order they appear in argList.
	 * For example, "sourceArray=Variant();searchValue;?compMethod=Integer" yields three Arg
	 * children: sourceArray of type Variant() and required, searchValue with no ArgType and
	 * required, and compMethod of type Integer and optional.
	 */
	protected static ILSElement createLSElement(String name, String contextId,
			String dataType, String argList, String imagePath) {
		XMLElement element = new XMLElement("symbol"); //$NON-NLS-1$
		element.addAttr("name", name); //$NON-NLS-1$
		element.addAttr("type", "lsKeyword"); //$NON-NLS-1$ //$NON-NLS-2$
		element.addAttr("contextId", contextId); //$NON-NLS-1$
		if (imagePath != null) {
			element.addAttr("image", imagePath); //$NON-NLS-1$
		}
		if (dataType != null) {
			element.addAttr("dataType", dataType); //$NON-NLS-1$
		}
		if (argList != null) {
			// Only ';' separates arguments. Commas, '|' and spaces stay inside the token, so
			// "numExprX,numExprY" becomes a single Arg named "numExprX,numExprY", and "source2 "
			// keeps its trailing space. Empty tokens between adjacent ';' are skipped by
			// StringTokenizer.
			StringTokenizer tokenizer = new StringTokenizer(argList, ";"); //$NON-NLS-1$
			while (tokenizer.hasMoreTokens()) {
				String str = tokenizer.nextToken();
				boolean optional = false;
				// A leading '?' marks the argument optional. It must be stripped before splitting
				// on '=', or it would end up in ArgName.
				if (str.startsWith("?")) { //$NON-NLS-1$
					optional = true;
					str = str.substring(1);
				}
				// The text before the first '=' is the name and the text after it is the type.
				// Without '=', only ArgName is written and no ArgType attribute appears.
				String[] parts = StringUtil.splitString(str, '=');
				XMLElement arg = element.addChild("Arg"); //$NON-NLS-1$
				// This writes the literal "true" or "false".
				arg.addAttr("Optional", new Boolean(optional).toString()); //$NON-NLS-1$
				arg.addAttr("ArgName", parts[0]); //$NON-NLS-1$
				if (parts.length > 1) {
					arg.addAttr("ArgType", parts[1]); //$NON-NLS-1$
				}
			}
		}
		return LSModelManager.createLSElement(element);
	}

	/**
	 * Instances are created from a <symbol> element such as the one built by createLSElement. Its
	 * attributes (name, contextId, dataType, image) are what the getters read back.
	 */
	public LSKeywordElement(XMLElement xmlElement, Map<String, String> ctx) {
		super(xmlElement, ctx);
	}

	@Override
	protected String getImagePath() {
		// The image attribute is present only when createLSElement was given an image path.
		String path = getAttribute("image", false); //$NON-NLS-1$
		if (path == null) {
			path = "icons/scriptsChild.png"; //$NON-NLS-1$
		}
		return path;
	}

	/**
	 * The session is not used. This asks for the full document, without the "?summary" suffix.
	 */
	@Override
	public String getLSDoc(ILSApiSession session) {
		return this.getLSDoc(true);
	}

	/**
	 * Keyword names are returned unchanged, so they keep the spelling from the table, for example
	 * "TIME$" or "MIDC".
	 */
	@Override
	protected String fixCase(String encl) {
		return encl;
	}

	/**
	 * When useShortCut is true, the query is just "contextId=<id>". When it is false, "?summary"
	 * is appended. For example, for Abs the query is "contextId=LSAZ_ABS_FUNCTION?summary". The
	 * query always goes to the "lsBackEnd" source.
	 */
	public String getLSDoc(boolean useShortCut) {
		return LSDocManager.getInstance().getLSDoc(
				"lsBackEnd", //$NON-NLS-1$
				"contextId=" + getContextId() + (useShortCut ? "" : "?summary")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * This may return null if the element was built without a contextId attribute. getLSDoc would
	 * then query "contextId=null".
	 */
	public String getContextId() {
		return getAttribute("contextId", false); //$NON-NLS-1$
	}

	/**
	 * Proposal pop-ups request the summary form of the keyword documentation.
	 */
	@Override
	public String getAdditionalProposalInfo(ILSApiSession session) {
		return getLSDoc(false);
	}

	/**
	 * Returning the bare name lets a keyword display and compare as plain text.
	 */
	@Override
	public String toString() {
		return getName();
	}

	/**
	 * Keywords are language built-ins, so they are always treated as visible from any module.
	 */
	@Override
	public boolean isPublicMember() {
		return true;
	}

	/**
	 * Keywords do not belong to any module, so there is never an owner to report.
	 */
	@Override
	public String getOwnerModule() {
		return null;
	}

	/**
	 * Keywords share the cursor-placement rule used for procedures.
	 */
	@Override
	public int getCursorPositionAfterReplacement(int offset) {
		return super.getPosAfterReplaceLSKeywordAndLSProc(offset);
	}

	/**
	 * Keywords share the replacement-text rule used for procedures. Building that text is also
	 * what fills contextualInformationRegion.
	 */
	@Override
	public String getReplacementString() {
		return super.getReplacementStringLSKeywordAndLSProc();
	}

	/**
	 * The argument region is computed lazily. Calling getReplacementString is done only for its
	 * side effect of setting contextualInformationRegion, and the returned string is discarded.
	 */
	public int getArgumentLength() {
		if (contextualInformationRegion == null) {
			getReplacementString();
		}
		// If no argument region can be derived, for example for a keyword without arguments, the
		// length is reported as 0 rather than failing.
		if (contextualInformationRegion == null)
			return 0;
		return contextualInformationRegion.getLength();
	}

}
