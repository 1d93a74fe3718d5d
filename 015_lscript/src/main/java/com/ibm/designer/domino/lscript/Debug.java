package com.ibm.designer.domino.lscript;

import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.lscript.editor.LSEditor;
import com.ibm.designer.domino.lscript.utils.Util;

/**
 * Class contains static switches for enabling or disabling special services and debug trace support.
 * Set the corresponding environment variables or notes.ini variables to enable either feature.
 */
public class Debug {
	/**
	 * These three flags are read once, when the class loads, so a logger level changed later is
	 * not seen by them or by the switches built on them.
	 */
	public static final boolean logErrorEnabled=DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled();
	public static final boolean traceDebugEnabled=DesignerLoggerAdapter.LS_EDITOR_LOG.isTraceDebugEnabled();
	public static final boolean traceInfoEnabled=DesignerLoggerAdapter.LS_EDITOR_LOG.isInfoEnabled();
	
	/**
	 * Presence alone counts: a variable set to any value, even "0" or "false", turns the switch
	 * on. Either the environment or notes.ini is enough.
	 */
	private static boolean envBool(String varName) {
		// True if the variable is set at all, either in the environment or in notes.ini
		boolean jvm = (LSEditor.getEnv(varName) != null);
		boolean prop = (NsfUtil.getNotesIniVariable(varName, null) != null);
		boolean ret  = jvm || prop;  
		return ret;	
	}

	/**
	 * if a page contains any unsupported sub pages, whether to attempt to show all section info in the Outline View, 
	 * instead of showing a note that a page is unsupported
	 */
	public static boolean showAllSectionsInOutlineView = envBool("DEBUG_LSEE_SHOW_ALL_SECTIONS_IN_OUTLINE_VIEW");

	/**
	 * whether to only write out the Original Page Contents section when saving a page.
	 */
	public static boolean writeOnlyOriginalScriptContents= envBool("DEBUG_LSEE_WRITE_ONLY_ORIGINAL_SCRIPT_CONTENTS");
	
	/**
	 * whether preferences for the editor (Designer vs. Language Editor) are honored for the Notes DBScript
	 */
	public static boolean honorEditorPreferenceForDBScript = envBool("DEBUG_LSEE_HONOR_EDITOR_PREFERENCE_FOR_DBSCRIPT");  
	
	
	/**
	 * Whether time-stamping is enabled in Code Gen and in the Class Import Wizard (no relation to Object Model Dependency checking)
	 */

	public static boolean enableObjectCodeTimeStamping = envBool("DEBUG_LSEE_ENABLE_OBJECT_CODE_TIMESTAMPING");


// Tracing
	
	/**
	 * whether to log details of IPC requests (each request type reports a similar message)
	 */
	public static boolean logIPCRequests = envBool("DEBUG_LSEE_LOG_IPC_REQUESTS") || traceDebugEnabled;
	
	/**
	 * whether there's trace for Recompile-All and Smart Recompile operations
	 */
	public static boolean logRecompileEvents = envBool("DEBUG_LSEE_LOG_RECOMPILE_EVENTS")  || traceDebugEnabled;

	/**
	 * Whether there's trace for the processing of <SECTION...> section headers on page load
 	 */
	public static boolean logSectionHeadersOnLoad = envBool("DEBUG_LSEE_LOG_SECTION_HEADERS_ON_LOAD") || traceDebugEnabled;
	
	
	/**
	 * whether to show the contents and processing of <SECTION> headers in the page when saving
	 */
	public static boolean logSectionHeadersOnSave = envBool("DEBUG_LSEE_LOG_SECTION_HEADERS_ON_SAVE") || traceDebugEnabled;
	
	/**
	 * whether LS Formula IPC is logged 
	 */
	public static boolean logFormulaIPC = envBool("DEBUG_LSEE_LOG_FORMULA_IPC") || traceDebugEnabled;
	
	/**
	 * whether Code Gen and Import time-stamping is logged 
	 */
	public static boolean logObjectCodeTimeStamping = envBool("DEBUG_LSEE_LOG_OBJECT_CODE_TIMESTAMPING") || traceDebugEnabled;

	/**
	 * whether the backend's class, method and field flags are logged to file, either individually on to the "best" ones on the class import status dialog (class only)
	 */	
	public static boolean logBackendClassMemberFlags = envBool("DEBUG_LSEE_LOG_BACKEND_CLASS_MEMBER_FLAGS");
	
	/**
	 * With debug trace off the message is not dropped but goes to standard output. Callers gate on
	 * a switch, usually through the two-argument form, to stay quiet.
	 */
	public static void traceDebug(String msg) {
		if ( traceDebugEnabled ) {
			DesignerLoggerAdapter.LS_EDITOR_LOG.traceDebug(msg);
		}
		else System.out.println(msg);
	}
	
	/**
	 * Meant for the switches above, e.g. traceDebug(Debug.logIPCRequests, msg) prints nothing
	 * unless that switch is on.
	 */
	public static void traceDebug(boolean cond, String msg) {
		if( cond ) {
			traceDebug(msg);
		}
	}

	/**
	 * The single-argument form passes null as the default value.
	 */
	public static String getNotesIniVariable(String sVar) { return Util.getNotesIniVariable(sVar, null); }
	public static String getNotesIniVariable(String sVar, String sDef) { return Util.getNotesIniVariable(sVar, sDef); }
}
