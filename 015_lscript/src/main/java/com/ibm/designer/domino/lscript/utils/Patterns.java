package com.ibm.designer.domino.lscript.utils;

import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * Helper class to manage java.util.regex Pattern compilation and reuse
 *
 */
public class Patterns {
	
	/**
	 * Entries are never evicted, so the cache grows with each distinct expression.
	 */
	private static HashMap<String, Pattern> patterns = new HashMap<String,Pattern>();

	/**
	 * This method will retrieve the compiled "expression" from cache, if
	 * it exists, and compile it and add it to the cache if it does not exist. 
	 * @param expression
	 * @return Pattern - the compiled expression
	 */
	public static synchronized Pattern getPattern(final String expression) {
	    Pattern pattern = patterns.get(expression);
	    if (pattern == null) {
	    	// Every cached pattern ignores case, with Unicode folding. Callers cannot get
	    	// case-sensitive matching here.
	    	pattern = Pattern.compile(expression, Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
	    	patterns.put(expression, pattern);
	    }
	    return pattern;
	}
	
	public static boolean matches(final String string, final String expression) {
		// The whole string must match, not just a part of it.
		return getPattern(expression).matcher(string).matches();
	}
}
