/*
 * Defines the string IDs of metamodel entries and categories. Most are built by appending a dotted
 * suffix to METAMODEL_ENTRY, so FORMS evaluates to "metamodel.forms". A few category IDs instead
 * use full dotted names that do not share that prefix.
 */
package com.ibm.designer.domino.ide.resources.metamodel;

/**
 * Holds all meta model constants
 */
public interface IMetaModelConstants
{
	/**
	 * Bare key with no prefix; unlike the entry IDs below it is not combined with METAMODEL_ENTRY.
	 */
	public static final String METAMODEL_CATEGORY			= "metamodelCategory"; //$NON-NLS-1$
	/**
	 * Common prefix for the entry IDs; changing it changes every derived constant at once, such as
	 * VIEWS becoming "<new prefix>.views".
	 */
	public static final String METAMODEL_ENTRY	= "metamodel"; //$NON-NLS-1$
	//
	// Core Product 
	public static final String FRAMESET					= METAMODEL_ENTRY+".framesets"; //$NON-NLS-1$
	public static final String FORMS					= METAMODEL_ENTRY+".forms"; //$NON-NLS-1$
	public static final String PAGES					= METAMODEL_ENTRY+".pages"; //$NON-NLS-1$
	public static final String VIEWS					= METAMODEL_ENTRY+".views"; //$NON-NLS-1$
	public static final String AGENTS					= METAMODEL_ENTRY+".agents"; //$NON-NLS-1$
	public static final String SCRIPTLIB				= METAMODEL_ENTRY+".scriptlibraries"; //$NON-NLS-1$
	public static final String FOLDERS					= METAMODEL_ENTRY+".folders"; //$NON-NLS-1$
	public static final String FIELDS					= METAMODEL_ENTRY+".fields"; //$NON-NLS-1$
	public static final String SUBFORMS					= METAMODEL_ENTRY+".subforms"; //$NON-NLS-1$
	public static final String NAVIGATORS				= METAMODEL_ENTRY+".navigators"; //$NON-NLS-1$
	public static final String OUTLINES					= METAMODEL_ENTRY+".outlines"; //$NON-NLS-1$
	public static final String IMAGES					= METAMODEL_ENTRY+".images"; //$NON-NLS-1$
	public static final String DATACONNS				= METAMODEL_ENTRY+".dataconnections"; //$NON-NLS-1$
	public static final String DAVS						= METAMODEL_ENTRY+".db2accessviews"; //$NON-NLS-1$
	public static final String STYLESHEETS				= METAMODEL_ENTRY+".stylesheets"; //$NON-NLS-1$
	public static final String ACTIONS					= METAMODEL_ENTRY+".sharedactions"; //$NON-NLS-1$
	public static final String FILES					= METAMODEL_ENTRY+".files"; //$NON-NLS-1$
	public static final String APPLETS                  = METAMODEL_ENTRY+".applets"; //$NON-NLS-1$
	public static final String WEBSERVICES				= METAMODEL_ENTRY+".webserviceproviders"; //$NON-NLS-1$
	public static final String WSCONSUMERS				= METAMODEL_ENTRY+".webserviceconsumers"; //$NON-NLS-1$
	public static final String COLUMNS					= METAMODEL_ENTRY+".columns"; //$NON-NLS-1$
	/**
	 * The spaces around + do not affect the value, which is "metamodel.compositeapplications", the
	 * same form as the constants above.
	 */
	public static final String APPS						= METAMODEL_ENTRY + ".compositeapplications"; //$NON-NLS-1$
	public static final String WIRINGPROPS				= METAMODEL_ENTRY + ".wiringproperties"; //$NON-NLS-1$
	//
	// XSP
	public static final String XSPPAGES					= METAMODEL_ENTRY + ".xpages"; //$NON-NLS-1$
	public static final String XSPCCS					= METAMODEL_ENTRY + ".customcontrols"; //$NON-NLS-1$
	public static final String STYLEKITS				= METAMODEL_ENTRY + ".themes"; //$NON-NLS-1$
	public static final String DBPROPS					= METAMODEL_ENTRY + ".applicationproperties"; //$NON-NLS-1$
	public static final String ABOUTDOC					= METAMODEL_ENTRY + ".aboutdocument"; //$NON-NLS-1$
	public static final String USINGDOC					= METAMODEL_ENTRY + ".usingdocument"; //$NON-NLS-1$
	public static final String DBSCRIPT                 = METAMODEL_ENTRY + ".databasescript"; //$NON-NLS-1$
	public static final String ICONNOTE                 = METAMODEL_ENTRY+".icon"; //$NON-NLS-1$
	/**
	 * Distinct from ICONNOTE: this evaluates to "metamodel.newicon" while ICONNOTE is
	 * "metamodel.icon".
	 */
	public static final String NEWICONNOTE				= METAMODEL_ENTRY+".newicon"; //$NON-NLS-1$
	public static final String WEBCONTENT				= METAMODEL_ENTRY+".webcontent"; //$NON-NLS-1$
	public static final String COMPONENTS				= METAMODEL_ENTRY+".iwidgets"; //$NON-NLS-1$
	/**
	 * Full dotted ID, not derived from METAMODEL_ENTRY, so a prefix change leaves it untouched.
	 */
	public static final String SHARED_ELEMENTS			= "com.ibm.designer.domino.ide.metamodel.dbrs"; //$NON-NLS-1$
	//
	// Composite APplications
	public static final String COMPOSITE_APPLICATIONS_CATEGORY		= "com.ibm.designer.domino.ide.metamodel.compositeapps"; //$NON-NLS-1$
	//
	public static final String JAVAFILE		      		= METAMODEL_ENTRY+".javafile"; //$NON-NLS-1$
	public static final String JAVAJARS		      		= METAMODEL_ENTRY+".javajar"; //$NON-NLS-1$
	public static final String OTHERS			  		= METAMODEL_ENTRY+".others"; //$NON-NLS-1$
	public static final String SYNOPSIS			  		= METAMODEL_ENTRY+".synopsis"; //$NON-NLS-1$
	/**
	 * Neither this nor COMPOSITE_APP_SCRIPT uses the metamodel prefix; their values are the
	 * literals "category.compositeapplications" and "component.script".
	 */
	public static final String CAT_COMPOSITE_APPS		= "category.compositeapplications"; //$NON-NLS-1$
	public static final String COMPOSITE_APP_SCRIPT		= "component.script"; //$NON-NLS-1$

	// JDBC Connections
	public static final String JDBC 					= METAMODEL_ENTRY+".dataSource.jdbc"; //$NON-NLS-1$
	/**
	 * These data source IDs add a second segment, for example "metamodel.dataSource.query", so
	 * they do not match a single-segment "metamodel.<name>" pattern.
	 */
	public static final String RELATIONAL_VIEW_QUERY	= METAMODEL_ENTRY+".dataSource.query"; //$NON-NLS-1$
	public static final String VIEW_QUERY 				= METAMODEL_ENTRY+".dataSource.viewQuery"; //$NON-NLS-1$
	public static final String XSD_SCHEMA				= METAMODEL_ENTRY+".dataSource.xsdschema"; //$NON-NLS-1$

	// DB Config category
	public static final String DB_CONFIG_CATEGORY		= "com.ibm.designer.domino.ide.metamodel.dbconfig"; //$NON-NLS-1$
	
	/**
	 * Evaluates to "metamodel.xspconfig"; the constant name and its suffix differ, so searches by
	 * value must use the suffix.
	 */
	public static final String FACES_CONFIG = METAMODEL_ENTRY+".xspconfig"; //$NON-NLS-1$
}
