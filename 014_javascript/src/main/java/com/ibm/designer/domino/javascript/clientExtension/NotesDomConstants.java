/*
 * Holds fixed name lists for a set of browser-side JavaScript types and their members, and builds
 * two parallel Vectors from them. getNotesDOMElementNames gives the 23 type names and
 * getNotesDOMElementValues gives the matching member arrays, so index i in one pairs with index i
 * in the other. Both vectors are built on the first call and the same instance is returned after
 * that. The declaration order of the constants below differs from the order in the vectors; only
 * the vectors fix the index.
 */
package com.ibm.designer.domino.javascript.clientExtension;

import java.util.Vector;

public class NotesDomConstants {
	
	/**
	 * Array sits at index 0 of both vectors.
	 */
	public static final String arrayConstants		= "Array";
	public static final String[] arrayElements		= { 
			"index", "length", "prototype", "concat", "join", 
			"pop", "push", "shift", "reverse", "slice", "splice", 
			"sort", "toString", "unshift"
	};
	/**
	 * Boolean sits at index 1.
	 */
	public static final String booleanConstants 	= "Boolean";
	public static final String[] booleanElements 	= { "prototype", "toString" };
	
	/**
	 * Date sits at index 2; its array lists static members such as parse and UTC next to instance
	 * methods.
	 */
	public static final String dateConstants 		= "Date";
	public static final String[] dateElements 		= { 
		"prototype", "getDate", "getDay" , "getHours" , "getMinutes" , "getMonth" , 
		"getSeconds" , "getTime", "getTimezoneOffset" , "getYear" , "parse" , "setDate" , 
		"setHours" , "setTime" , "setMinutes" , "setMonth" , "setSeconds" , "setYear" , 
		"toGMTString" , "toLocaleString" , "UTC" 
	};
	
	/**
	 * Location sits at index 10, declared earlier but added later.
	 */
	public static final String locationConstants 	= "Location";
	public static final String[] locationElements 	= { 
		"hash", "hostname", "href" , "pathname" , "port" , "protocol" , 
		"search" , "reload" , "replace" , "toString" 
	};
	
	/**
	 * Math sits at index 11; its array mixes constant names and function names with no marker
	 * telling them apart.
	 */
	public static final String mathConstants 		= "Math";
	public static final String[] mathElements 		= { 
			"E", "LN10", "LN2" , "LOG10E" , "LOG2E" , "PI" , "SQRT_1_2" , "SQRT2" ,
			"abs" , "acos" , "asin" , "atan" , "atan2" , "ceil" , "cos" , "exp" , 
			"floor" , "log" , "max" , "min" , "pow" , "random" , "sin" , "tan", "round","sqrt"
	};
	
	/**
	 * Object sits at index 15.
	 */
	public static final String objectConstants 		= "Object";
	public static final String[] objectElements		= { 
			"constructor", "prototype" , "eval" , "toString" , "unwatch" , "valueof" , "watch"
	};
	
	/**
	 * Option sits at index 16.
	 */
	public static final String optionConstants 		= "Option";
	public static final String[] optionElements		= { 
			"defaultSelected", "index", "value" , "selected" , "text" 						
	};
	/**
	 * Plugin sits at index 17.
	 */
	public static final String pluginConstants 		= "Plugin";
	public static final String[] pluginElements		= { 
			"description", "filename", "name"
	};
	/**
	 * PluginArray sits at index 18 with a single member.
	 */
	public static final String pluginarrayConstants 	= "PluginArray";
	public static final String[] pluginarrayElements = { "refresh" };
	
	/**
	 * RegExp sits at index 19; properties and methods share one array.
	 */
	public static final String regexpConstants 		= "RegExp";
	public static final String[] regexpElements 		= { 
		"global", "ignoreCase", "input" , "lastIndex" , "lastMatch" , "lastParen" , "leftContext" , 
		"multiline" , "compile" , "test" , "exec" 
	};
	/**
	 * Screen sits at index 20.
	 */
	public static final String screenConstants 		= "Screen";
	public static final String[] screenElements		= { 
		"avalHeight", "availWidth", "colorDepth", "height", "pixelDepth", "width" 						
	};
	/**
	 * MimeType sits at index 12.
	 */
	public static final String mimetypeConstants 	= "MimeType";
	public static final String[] mimetypeElements 		= { "description", "enabledPlugin", "suffixes", "type" };
	
	/**
	 * Navigator sits at index 13.
	 */
	public static final String   navigatorConstants = "Navigator";
	public static final String[] navigatorElements	= { 
			"appCodeName", "appName", "appVersion", "mimeTypes", "plugins", "userAgent","javaEnabled","taintEnabled"
	};

	/**
	 * Number sits at index 14.
	 */
	public static final String   numberConstants   	= "Number";
	public static final String[] numberElements     = {
			"MAX_VALUE", "MIN_VALUE", "NaN", "prototype", "NEGATIVE_INFINITY", "POSITIVE_INFINITY", "toString"
	};

	/**
	 * Document sits at index 3.
	 */
	public static final String   documentConstants  = "Document";
	public static final String[] documentElements   = { 
		"alinkColor", "anchors", "applets", "bgColor", "cookie", "domain", "embeds", "fgColor",
		"forms", "images", "lastModified", "linkColor", "links", "location", "plugins", "referrer", 
		"title", "vlinkColor", "close", "open", "URL", "write", "writeln"
	};
	
	/**
	 * Form sits at index 4.
	 */
	public static final String   formConstants  	= "Form";
	public static final String[] formElements    	= { 
		"action", "elements", "encoding", "method", "name", "target", "reset", "submit"
	};
	
	/**
	 * Function sits at index 5.
	 */
	public static final String   functionConstants  = "Function";
	public static final String[] functionElements    = { "prototype", "toString", "arguments", "arity", "caller" };
	
	/**
	 * History sits at index 6.
	 */
	public static final String   historyConstants   	= "History";
	public static final String[] historyElements     = { 
			"current", "length", "next", "previous", "back", "forward", "go"
	};
	
	/**
	 * Image sits at index 7.
	 */
	public static final String   imageConstants     = "Image";
	public static final String[] imageElements    		= { 
			"border", "complete", "height", "hspace", "lowsrc", "name", "prototype", "src", "vspace", "width" 
	};
	
	/**
	 * Input sits at index 8.
	 */
	public static final String   inputConstants 		= "Input";
	public static final String[] inputElements    	 	= { 
			"checked", "defaultChecked" , "form", "name", "type", "value", "blur", "focus", "click", "defaultvalue", "options", "select", "selectedIndex", "toString" 
	};
	
	/**
	 * Link sits at index 9 with a single member.
	 */
	public static final String   linkConstants 		= "Link";
	public static final String[] linkElements    	 	= { "target" };
	
	/**
	 * String sits at index 21.
	 */
	public static final String   stringConstants		= "String";
	public static final String[] stringElements    	= {
			"length", "prototype", "anchor", "big", "blink", "bold", "charAt", "charCodeAt" , "concat" ,
			"fixed", "fontcolor", "fontsize", "fromCharCode", "indexof", "italics", "lastIndexof" , 
			"link", "match", "replace", "search", "slice", "small",  "split", "strike", "substr" , 
			"sub", "sup", "substring", "toLowerCase", "toUpperCase" 
	};

	/**
	 * Window sits at index 22, the last entry in both vectors.
	 */
	public static final String   windowConstants    = "Window";
	public static final String[] windowElements   	= {
			"closed", "defaultStatus", "document", "frames", "history", "location", "name", "opener",
			"parent", "IrisJSConsoles", "self", "status", "top", "window", "alert",
			"back", "blur", "clearInterval", "clearTimeout", "close", "confirm", "focus",
			"open", "print", "prompt", "screen", "scroll", "setInterval", "setTimeout"
	};

	
	/**
	 * Cached type names (Strings); null until getNotesDOMElementNames first runs.
	 */
	Vector DOMElementName = null;
	/**
	 * Cached member arrays (String[]), parallel to DOMElementName; null until
	 * getNotesDOMElementValues first runs.
	 */
	Vector DOMElementValue = null;

	public NotesDomConstants() {
	}

	/**
	 * Returns the shared cached Vector, so a caller that changes it changes what every later call
	 * sees.
	 */
	public Vector getNotesDOMElementNames() {
		if(DOMElementName == null) {
			DOMElementName = new Vector(100);
			
			// This order must match the one in getNotesDOMElementValues entry for entry; adding a
			// type means inserting it at the same position in both.
			DOMElementName.add( NotesDomConstants.arrayConstants 		); 
			DOMElementName.add( NotesDomConstants.booleanConstants 		); 
			DOMElementName.add( NotesDomConstants.dateConstants 		); 
			DOMElementName.add( NotesDomConstants.documentConstants 	); 
			DOMElementName.add( NotesDomConstants.formConstants 		); 
			DOMElementName.add( NotesDomConstants.functionConstants 	); 
			DOMElementName.add( NotesDomConstants.historyConstants 		); 
			DOMElementName.add( NotesDomConstants.imageConstants 		); 
			DOMElementName.add( NotesDomConstants.inputConstants 		); 
			DOMElementName.add( NotesDomConstants.linkConstants 		); 
			DOMElementName.add( NotesDomConstants.locationConstants 	); 
			DOMElementName.add( NotesDomConstants.mathConstants 		); 
			DOMElementName.add( NotesDomConstants.mimetypeConstants 	); 
			DOMElementName.add( NotesDomConstants.navigatorConstants 	); 
			DOMElementName.add( NotesDomConstants.numberConstants 		); 
			DOMElementName.add( NotesDomConstants.objectConstants 		); 
			DOMElementName.add( NotesDomConstants.optionConstants 		); 
			DOMElementName.add( NotesDomConstants.pluginConstants 		); 
			DOMElementName.add( NotesDomConstants.pluginarrayConstants 	); 
			DOMElementName.add( NotesDomConstants.regexpConstants 		); 
			DOMElementName.add( NotesDomConstants.screenConstants 		); 
			DOMElementName.add( NotesDomConstants.stringConstants 		); 
			DOMElementName.add( NotesDomConstants.windowConstants 		);

		}
		
		
		return DOMElementName;			
	}

	/**
	 * Callers cast each element to String[]; element 3, for example, is documentElements, the
	 * partner of "Document".
	 */
	public Vector getNotesDOMElementValues() {
		if(DOMElementValue == null) {
			DOMElementValue = new Vector(100);
					
			// Same sequence as the names above; a shift here would pair each type with another
			// type's members.
			DOMElementValue.add( NotesDomConstants.arrayElements 		);
			DOMElementValue.add( NotesDomConstants.booleanElements 		);
			DOMElementValue.add( NotesDomConstants.dateElements 		);
			DOMElementValue.add( NotesDomConstants.documentElements 	);
			DOMElementValue.add( NotesDomConstants.formElements 		);
			DOMElementValue.add( NotesDomConstants.functionElements 	);
			DOMElementValue.add( NotesDomConstants.historyElements 		);
			DOMElementValue.add( NotesDomConstants.imageElements 		);
			DOMElementValue.add( NotesDomConstants.inputElements 		);
			DOMElementValue.add( NotesDomConstants.linkElements 		);
			DOMElementValue.add( NotesDomConstants.locationElements 	);
			DOMElementValue.add( NotesDomConstants.mathElements 		);
			DOMElementValue.add( NotesDomConstants.mimetypeElements 	);
			DOMElementValue.add( NotesDomConstants.navigatorElements 	);
			DOMElementValue.add( NotesDomConstants.numberElements 		);
			DOMElementValue.add( NotesDomConstants.objectElements 		);
			DOMElementValue.add( NotesDomConstants.optionElements 		);
			DOMElementValue.add( NotesDomConstants.pluginElements 		);
			DOMElementValue.add( NotesDomConstants.pluginarrayElements 	);
			DOMElementValue.add( NotesDomConstants.regexpElements 		);
			DOMElementValue.add( NotesDomConstants.screenElements 		);
			DOMElementValue.add( NotesDomConstants.stringElements 		);
			DOMElementValue.add( NotesDomConstants.windowElements 		);

		}
		
		
		return DOMElementValue;			
	}

}
