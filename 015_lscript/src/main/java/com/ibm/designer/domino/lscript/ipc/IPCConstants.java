/*
 * Shared string names for the LotusScript editor's IPC exchange: a handler name, action values,
 * request parameter names, and the element and attribute names used in XML requests and responses
 * about compilation, dependencies and symbols. Because they are declared in an interface, every
 * field is implicitly public static final, and any implementing class can use the names
 * unqualified.
 */
package com.ibm.designer.domino.lscript.ipc;

public interface IPCConstants {
	/**
	 * IPCHelper uses this as the child element name under the request root whenever a
	 * createXMLRequest overload is called without an explicit child name.
	 */
	public static final String IPC_HANDLER_NAME = "LSEditor";
	/**
	 * Each IPC_ACTION_STATE_ value declared in this interface is a distinct string, so comparing
	 * by value tells any two of them apart.
	 */
	public static final String IPC_ACTION_STATE = "actionState";
	public static final String IPC_PARAM_PVIEW_DESC="pViewDesc";
	public static final String IPC_PARAM_NOTEID="noteId";
	public static final String IPC_PARAM_COMMENTS="comments";
	
	/**
	 * XML element and attribute names are case-sensitive, so the mixed casing here (pLSEESession
	 * next to UpdateModule) must be kept exactly as written.
	 */
	public static final String IPC_ACTION_STATE_GET_LSE_SESSION="GetLSEESession";
    public static final String IPC_ACTION_STATE_RELEASE_LSE_SESSION="ReleaseLSEESession";
    public static final String IPC_PARAM_LSEE_SESSION="pLSEESession";
    public static final String IPC_ACTION_STATE_GET_LSE_SESSION_INSTANCE="GetLSEESessionInstance";
    public static final String IPC_ACTION_STATE_RELEASE_LSE_SESSION_INSTANCE="ReleaseLSEESessionInstance";
    public static final String IPC_PARAM_LSEE_SESSION_INSTANCE="pLSEESessionInstance";
    public static final String IPC_ACTION_STATE_CHECK_SYNTAX="CheckSyntax";
    public static final String IPC_PARAM_UPDATE_MODULE="UpdateModule";
    public static final String IPC_PARAM_LAST_COMPILED="LastCompiled";
    public static final String IPC_ACTION_STATE_LOAD_CONTENTS="LoadContents";
    public static final String IPC_ACTION_STATE_SAVE_CONTENTS="SaveContents";
    public static final String IPC_PARAM_SAVE_CONTENTS_WITH_ERROR="SaveContentsWithErrors";
    public static final String IPC_PARAM_REMOVE_OBJ_ON_SAVE_WITH_ERROR="RemoveObjOnSaveWithError";
    public static final String IPC_ACTION_STATE_UNLOAD_MODULES="UnloadModules";
    public static final String IPC_PARAM_MODULE="module";
    public static final String IPC_ACTION_STATE_RECOMPILE_NOTE="RecompileNote";
    public static final String IPC_ACTION_STATE_GET_DEPENDENCIES="GetDependencies";
    public static final String IPC_ACTION_STATE_GET_DBINFO="GetDbInfo";
    public static final String IPC_PARAM_DBINFO="dbInfo";
    public static final String IPC_ACTION_STATE_RELEASE_DBINFO = "ReleaseDbInfo";
    
    public static final String IPC_COMPILE_INFO_ELEMENT ="compileInfo";
    public static final String IPC_DEPENDENCY_INFO_ELEMENT ="dependency";
    public static final String IPC_PARAM_CIRCULAR_DEPENDENCY = "CircularDependency";
    public static final String IPC_PARAM_ALREADY_COMPILED  = "AlreadyCompiled";
    
    public static final String IPC_ACTION_STATE_SYMBOL_LIST_MEMBERS = "ListIdentifierMembers";
    public static final String IPC_ACTION_STATE_SYMBOL_GET_INFO = "GetSymbolInfo";
    public static final String IPC_PARAM_SCOPE_CLASS_NAME = "scopeClassName";
    public static final String IPC_PARAM_SCOPE_METHOD_NAME = "scopeMethodName";
    public static final String IPC_PARAM_IDENTIFIER = "identifier";
	public static final String IPC_PARAM_SYMBOL_LIST_MEMBERS_FLAGS = "flag";
	
    /**
     * Some values below repeat one another: SYMBOL_ATTR_TYPE and SYMBOL_TYPE_TYPE are both "type",
     * SYMBOL_TYPE_CLASS and SYMBOL_ATTR_SCOPE_CLASS are both "class", and SYMBOL_TYPE_PROC and
     * SYMBOL_ATTR_SCOPE_PROC are both "proc". Only the place where a string appears tells which
     * one is meant, so comparing a string with these constants alone cannot decide it.
     */
    public static final String GROUP_ELEMENT="group";
    public static final String SYMBOL_ELEMENT="symbol";
	public static final String SYMBOL_ATTR_TYPE="type";
	public static final String SYMBOL_ATTR_DATATYPE="dataType";
	public static final String SYMBOL_ATTR_VALUE="value";
	public static final String SYMBOL_ATTR_NAME="name";
	public static final String SYMBOL_ATTR_PUBLIC="public";
	public static final String SYMBOL_ATTR_HELP_CONTEXTID="contextId";

	public static final String SYMBOL_TYPE_VAR="var";
	public static final String SYMBOL_TYPE_PROC="proc";
	public static final String SYMBOL_TYPE_FUNCTION="function";
	public static final String SYMBOL_TYPE_SUB="sub";
	public static final String SYMBOL_TYPE_PROPERTY="property";
	public static final String SYMBOL_TYPE_CLASS="class";
	public static final String SYMBOL_TYPE_TYPE="type";
	public static final String SYMBOL_TYPE_LSKEYWORD="lsKeyword";
	
	public static final String SYMBOL_PROC_ARGUMENT_ELEMENT="Arg";
	public static final String SYMBOL_ATTR_PROG_ARG_OPTIONAL="Optional";
	public static final String SYMBOL_ATTR_PROC_ARG_NAME="ArgName";
	public static final String SYMBOL_ATTR_PROC_ARG_TYPE="ArgType";
	public static final String SYMBOL_SCOPE_ELEMENT="scope";
	
	public static final String SYMBOL_ATTR_SCOPE_CLASS="class";
	public static final String SYMBOL_ATTR_SCOPE_PROC="proc";
	
	public static final String SYMBOL_TYPE_INFO_ELEMENT="TypeInformation";
	
	/**
	 * Kept as an exact literal; changing any character also changes the length computed below.
	 */
	public static final String MODULE_EDITION_DECORATION = "GTR#@!DSA)(KCVWQ@#";
	/**
	 * String.length() is not a compile-time constant, so this is computed when the interface is
	 * initialised and always matches the string without being updated by hand.
	 */
	public static final int MODULE_EDITION_DECORATION_LEN = MODULE_EDITION_DECORATION.length();
	
}
