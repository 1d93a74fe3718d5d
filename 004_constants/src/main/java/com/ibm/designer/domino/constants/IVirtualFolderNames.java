/*
 * Declares folder-name strings as interface constants, all given by a single declaration
 * statement.
 */
package com.ibm.designer.domino.constants;

public interface IVirtualFolderNames {
 /**
  * One declaration gives every name below; as interface fields they are implicitly public static
  * final, and the values are case-sensitive literals such as "ScriptLibraries". WEB_INF holds
  * "WEB-INF", and its name uses an underscore because a hyphen cannot appear in a Java identifier.
  */
 public static final String 
 APPLETS             = "Applets",	
 DATABASE_RESOURCES  = "DatabaseResources",	
 FORMS               = "Forms",	
 FRAMESETS           = "Framesets",
 FILES               = "Files",
 FOLDERS             = "Folders",
 IMAGES              = "Images",
 LOCAL               = "Local",
 NAVIGATORS          = "Navigators",
 OUTLINES            = "Outlines",
 PAGES               = "Pages",
 AGENTS              = "Agents",
 CODE                = "Code",
 FIELDS              = "Fields",
 OTHER               = "Other",
 RESOURCES			 = "Resources",
 SCRIPT_LIBRARIES    = "ScriptLibraries",
 COLUMNS             = "Columns",
 VIEWS               = "Views",
 SUBFORMS            = "Subforms",
 ACTIONS             = "Actions",
 WIRING_PROPERTIES   = "WiringProperties",
 COMPOSITE_APPLICATIONS   = "CompositeApplications",
 WEB_SERVICS 		= "WebServices",
 DATA_CONNECTIONS 	= "DataConnections",
 SYNOPSIS            = "Synopsis",
 APPLICATIONS 		= "Applications",
 CUSTOM_CONTROLS 		        = "CustomControls",
 WEB_PAGES         = "WebPages",
 STYLE_SHEETS       = "StyleSheets",
 XPAGES    				= "XPages",
 DATA	    				= "Data",
 WEB_INF    				= "WEB-INF",
 WEBCONTENT    		= "WebContent"
 ;
}
