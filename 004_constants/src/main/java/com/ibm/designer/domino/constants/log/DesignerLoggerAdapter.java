/*
 * Gathers the designer's named loggers as static LogMgr fields. Each field is assigned by one call
 * to load, inherited from the Log base class, with a dotted logger name and a readable
 * description. The calls run once, in declaration order, when the class is first initialized, and
 * callers then read the LogMgr stored in the field.
 */
package com.ibm.designer.domino.constants.log;

import com.ibm.commons.log.Log;
import com.ibm.commons.log.LogMgr;

/**
 * Logger utility class for plugin logging
 */
public class DesignerLoggerAdapter extends Log {
	/**
	 * The //$NON-NLS-1$ markers tell Eclipse's string externalization check that these strings are
	 * not to be translated, so the logger names stay fixed identifiers.
	 */
	public static LogMgr DATA_PALETTE_LOG = load("com.ibm.designer.domino.dataview", //$NON-NLS-1$ 
			"Logger used for logging events relating the Domino Designer Data Palette"); //$NON-NLS-1$
	
	public static LogMgr EFS_LOG = load("com.ibm.designer.domino.ide.resources", //$NON-NLS-1$
			"Logger used for logging events relating to the Designer Eclipse File System"); //$NON-NLS-1$
	
	/**
	 * This is the only logger name under com.ibm.designer.ide rather than com.ibm.designer.domino.
	 */
	public static LogMgr GENERATOR_LOG = load("com.ibm.designer.ide.generators", //$NON-NLS-1$
			"Logger used for logging events relating the Domino Designer Builders"); //$NON-NLS-1$
	
	public static LogMgr NAVIGATOR_LOG = load("com.ibm.designer.domino.navigator", //$NON-NLS-1$
			"Logger used for logging events relating the the Domino Designer Navigator view"); //$NON-NLS-1$
	
	public static LogMgr PERSONALITY_LOG = load("com.ibm.designer.domino.rcp", //$NON-NLS-1$
			"Logger used for logging events relating the Domino Designer Personality"); //$NON-NLS-1$
	
	public static LogMgr XPAGES_LOG = load("com.ibm.designer.domino.xsp.editor", //$NON-NLS-1$
			"Logger used for logging events relating the XPages editor"); //$NON-NLS-1$
	
	public static LogMgr JAVALIB_LOG = load("com.ibm.designer.domino.javalib", //$NON-NLS-1$
			"Logger used for logging events relating the Java Library editor"); //$NON-NLS-1$
	
	/**
	 * LS_EDITOR_LOG and SCRIPTING_LOG pass the same description but different logger names, so
	 * only the name tells their output apart.
	 */
	public static LogMgr LS_EDITOR_LOG = load("com.ibm.designer.domino.lscript",	 //$NON-NLS-1$
			"Logger used for logging events relating to the Lotus Script Editor"); //$NON-NLS-1$
	
	public static LogMgr SCRIPTING_LOG = load("com.ibm.designer.domino.scripting",	 //$NON-NLS-1$
			"Logger used for logging events relating to the Lotus Script Editor"); //$NON-NLS-1$

	public static LogMgr DB_PROPS_LOG = load("com.ibm.designer.domino.dbprops", //$NON-NLS-1$
			"Logger used for logging events associated with the Database Properties Editor"); //$NON-NLS-1$
	
	public static LogMgr SRC_CONTROL_LOG = load("com.ibm.designer.domino.team", //$NON-NLS-1$
			"Logger used for logging events associated with source control"); //$NON-NLS-1$
	
	public static LogMgr SSJS_DEBUG_LOG = load("com.ibm.designer.domino.ssjs.debugger", //$NON-NLS-1$
			"Logger used for logging events associated with ServerSide JavaScript Debugger"); //$NON-NLS-1$

}
