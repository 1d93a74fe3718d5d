package com.ibm.designer.domino.constants;

/**
 * Extensions are given without the leading dot, and all thirteen values are distinct. "ja" is a
 * suffix of "ija", so "x.ija".endsWith("ja") is true. Test with the dot instead:
 * "x.ija".endsWith(".ja") is false, which keeps Java agents apart from imported Java agents.
 */
public interface VirtualFileExtensions {

	/**
	 * Extension File extension of Java agents
	 */
	static final String JAVA_AGENT_EXT = "ja"; //$NON-NLS-1$
	/**
	 * Extension File extension of Formula agents
	 */
	static final String FORMULA_AGENT_EXT = "fa"; //$NON-NLS-1$
	/**
	 * Extension File extension of LotusScript agents
	 */
	static final String LSS_AGENT_EXT = "lsa"; //$NON-NLS-1$
	/**
	 * Extension File extension of imported Java agents
	 */
	static final String IMPORTED_JAVA_AGENT_EXT = "ija"; //$NON-NLS-1$
	/**
	 * Extension File extension of Simple action agents
	 */
	static final String ACTION_AGENT_EXT = "aa"; //$NON-NLS-1$
	/**
	 * Extension File extension of Java Library
	 */
	static final String JAVA_LIB_EXT = "javalib"; //$NON-NLS-1$
	/**
	 * Extension File extension of LotusScript Library
	 */
	static final String LSS_LIB_EXT = "lss"; //$NON-NLS-1$
	/**
	 * Extension File extension of LotusScript client console
	 */
	static final String LSS_WSCONS_EXT = "lswsc"; //$NON-NLS-1$
	/**
	 * Extension File extension of JS Client Script Library
	 */
	static final String JS_CL_SCRIPT_EXT = "js"; //$NON-NLS-1$
	/**
	 * Extension File extension of JS Server Script Library
	 */
	static final String JS_SERVER_SCRIPT_EXT = "jss"; //$NON-NLS-1$
	/**
	 * Extension File extension of Java WebServices
	 */
	static final String JAVA_WEBSERVICES_EXT = "jws"; //$NON-NLS-1$
	/**
	 * Extension File extension of LotusScript WebServices
	 */
	static final String LS_WEBSERVICES_EXT = "lws"; //$NON-NLS-1$
	/**
	 * Extension File extension of DBscript
	 */
	static final String DBSCRIPT_EXT = "lsdb"; //$NON-NLS-1$

}
