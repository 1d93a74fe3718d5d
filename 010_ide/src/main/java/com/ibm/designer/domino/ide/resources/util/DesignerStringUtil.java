/*
 * Static helpers that either rewrite a string into a restricted character set or test a name
 * against per-kind character rules; none of them keep state. The file, folder, project and
 * component checks all go through isValid, which asks isValidSpecialCharacter for the allowed
 * punctuation keyed by an IResource type constant. Server and database names are matched against
 * whole-string regular expressions. isValidClassicElementName picks a rule from the element's
 * extension string and, for script libraries, hands off to isValidScriptLibraryName.
 */
package com.ibm.designer.domino.ide.resources.util;

import com.ibm.commons.util.StringUtil;
import com.ibm.commons.xml.XMLChar;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;

public class DesignerStringUtil {
	/**
	 * Whole-string pattern for isValidDatabaseName: an ASCII letter or underscore first, then
	 * letters, digits or underscores, so "_db1" matches and "1db" does not.
	 */
	private static final String DATABASE_REGEX = "[a-zA-Z_][a-zA-Z0-9_]*"; //$NON-NLS-1$
	/**
	 * Used with String.matches, so the whole name must fit: alphanumeric at both ends with at
	 * least one letter, digit, dot or hyphen between, so "a.b" matches while "ab" and "-ab" do
	 * not.
	 */
	private static final String SERVERNAME_REGEX = "[a-zA-Z0-9][a-zA-Z0-9\\.\\-]+?[a-zA-Z0-9]"; //$NON-NLS-1$
	/**
	 * Punctuation allowed after the first character for file and folder names in isValid.
	 */
	private static final String ALLOWED_CHARS = "-_"; //$NON-NLS-1$
	/**
	 * Wider set used only for project, and so component, names: it adds @, $ and space.
	 */
	private static final String ALLOWED_CHARS_COMP = "-_@$ "; //$NON-NLS-1$

	/**
	 * Maps space, hyphen, dollar and at-sign to underscore, then cuts the result to 24 characters;
	 * "my db-1" becomes "my_db_1". All other characters pass through unchanged.
	 */
	public static String convertToDesignerSafeString(String str) {
		String newString = str.replace(' ', '_');
		newString = newString.replace('-', '_');
		newString = newString.replace('$', '_');
		newString = newString.replace('@', '_');
		if (newString.length() > 24) {
			newString = newString.substring(0, 24);
		}
		return newString;
	}

	public static String convertToDatabaseSafeString(String str) {
		// Truncation happens before the prefix is added, so a 24-character input that starts with
		// a digit yields 25 characters.
		if (str.length() > 24) {
			str = str.substring(0, 24);
		}
		char[] arr = str.toCharArray();
		StringBuffer result = new StringBuffer();
		// arr[0] is read without a length check, so the input must not be empty. A start that is
		// not an ASCII letter gets an 'a' prefix, so "1 x" becomes "a1_x".
		if (!isAsciiLetter(arr[0])) {
			result.append('a');
		}
		for (int i = 0; i < arr.length; i++) {
			char currentChar = arr[i];
			// Only ASCII letters and digits are kept; anything else, including accented letters,
			// becomes '_'.
			if (!isAsciiLetter(currentChar) && !isAsciiDigit(currentChar)) {
				result.append("_"); //$NON-NLS-1$
			} else {
				result.append(currentChar);
			}
		}
		return result.toString();
	}

	private static boolean isAsciiLetter(char c) {
		if (c >= 'a' && c <= 'z')
			return true;
		if (c >= 'A' && c <= 'Z')
			return true;
		return false;
	}

	private static boolean isAsciiDigit(char c) {
		if (c >= '0' && c <= '9')
			return true;
		return false;
	}

	public static boolean isValidServerName(String serverName) {
		return serverName.matches(SERVERNAME_REGEX);
	}

	public static boolean isValidDatabaseName(String dbName) {
		return dbName.matches(DATABASE_REGEX);
	}

	public static boolean isValidComponentName(String componentName) {
		// Component names follow the project rules, so spaces, @ and $ are accepted after the
		// first character.
		return isValidProjectName(componentName);
	}

	/**
	 * type is an IResource constant that selects the allowed punctuation. The first character must
	 * be a Unicode letter, digit or underscore, and an empty name makes arr[0] throw.
	 */
	private static boolean isValid(String name, int type) {
		char[] arr = name.toCharArray();
		char c = arr[0];
		if (!Character.isLetter(c) && !Character.isDigit(c) && c != '_') {
			return false;
		}
		for (int i = 1; i < arr.length; i++) {
			c = arr[i];
			if (!Character.isLetter(c) && !Character.isDigit(c) && !isValidSpecialCharacter(c, type)) { // This line specifies special characters.
				return false;
			}
		}
		return true;
	}
	
	public static boolean isValidFileResourceName(String name) {
		// Defers to the Eclipse workspace naming rules for files, which are separate from the
		// character rules in isValidFileName.
		return ResourcesPlugin.getWorkspace().validateName(name, IResource.FILE).isOK();
		
	}

	private static boolean isValidSpecialCharacter(char c, int type) {
		int loc;
		// Only IResource.PROJECT gets the wider set; FILE, FOLDER and any other value get just '-'
		// and '_'.
		if (type == IResource.PROJECT) {
			loc = ALLOWED_CHARS_COMP.indexOf(c);
		} else {
			loc = ALLOWED_CHARS.indexOf(c);
		}
		return (loc != -1) ? 
			true : 
				false;
	}

	public static boolean isValidFileName(String name) {
		return isValid(name, IResource.FILE);
	}
	public static boolean isValidClassicElementName(String ext, String label, IPath path) {
		// Each element kind, keyed by its extension string, has its own label rule, and kinds not
		// listed accept any label. Field names must start with a letter, '_' or '$' and may then
		// also contain digits; an empty label passes.
		if("metamodel.fields".equals(ext)) { //$NON-NLS-1$
			for(int i = 0; i < label.length(); i++) {
				char c = label.charAt(i);
				if (i == 0) {
					if (!Character.isLetter(c) && "_$".indexOf(c) == -1) {
						return false;
					}
				} else if (!Character.isLetter(c)  && "_$".indexOf(c) == -1 && !Character.isDigit(c)) {
					return false;
				} 
			}
		} else if("metamodel.images".equals(ext)) { //$NON-NLS-1$
			// Image names are rejected only when they contain '%'.
			if(StringUtil.isNotEmpty(label)) {
				int i = label.indexOf("%");
				if(i != -1) {
					return false;
				}
			}
		} else if("metamodel.framesets".equals(ext)) { //$NON-NLS-1$
			if(label.indexOf("\\") != -1) {
				return false;
			}
		} else if("metamodel.forms".equals(ext) || //$NON-NLS-1$
				"metamodel.navigators".equals(ext) || //$NON-NLS-1$
				"metamodel.pages".equals(ext) || //$NON-NLS-1$
				"metamodel.subforms".equals(ext) || //$NON-NLS-1$
				"metamodel.sharedactions".equals(ext) //$NON-NLS-1$
				) {
			// These kinds allow at most one backslash: "Sub\Main" passes, "A\B\C" fails.
			int index = label.indexOf("\\");
			if(index != -1 && label.indexOf("\\",index+1) != -1) {
				return false;
			}
		}
		// This chain is separate, but its extensions never overlap those above, so each kind meets
		// one rule. A "jss" path extension disallows hyphens, "js" allows them, and any other
		// extension passes.
		if("metamodel.scriptlibraries".equals(ext)) { //$NON-NLS-1$
			String fileExt = path.getFileExtension();
			if(StringUtil.equals("jss", fileExt)) {
				return isValidScriptLibraryName(label,false);
			} else if(StringUtil.equals("js", fileExt)) {
				return isValidScriptLibraryName(label,true);
			}
		} else if("metamodel.webserviceconsumers".equals(ext)) { //$NON-NLS-1$
			if(label.indexOf("\\") != -1) {
				return false;
			}
		}
		return true;
	}

	public static boolean isValidProjectName(String name) {
		return isValid(name, IResource.PROJECT);
	}
	public static boolean isValidFolderName(String name) {
		return isValid(name, IResource.FOLDER);
	}
	
	public static boolean isValidXmlName(String name) {
		// Dots are rejected before the XMLChar name check runs.
		if(name.indexOf('.') != -1) {
			return false;
		}
		return XMLChar.isValidName(name);
	}
	
	public static boolean isValidScriptLibraryName(String name, boolean isJS) {
		char[] arr = name.toCharArray();
		char c = arr[0];
		// The first character must be a letter or '@', and later ones letters or digits, plus '-'
		// only when isJS. So "@lib-2" passes for JavaScript but not otherwise. Empty input makes
		// arr[0] throw.
		if (!Character.isLetter(c) && c!='@') {
			return false;
		}
		for (int i = 1; i < arr.length; i++) {
			c = arr[i];
			if (!Character.isLetter(c) && !Character.isDigit(c) && (!isJS ||  c!='-')) { // This line specifies special characters.
				return false;
			}
		}
		return true;
	}
	public static boolean isValidNodeName(String nodeName) {
		boolean result = true;
		String firstCharacterAllowed = "_"; //$NON-NLS-1$
		String otherCharactersAllowed = firstCharacterAllowed + "-"; //$NON-NLS-1$
		// An empty name is reported as valid. Otherwise the first character must be a letter or
		// '_', and every character a letter, digit, '_' or '-'. The loop stops at the first
		// failure, so "_a-1" passes and "-a" fails.
		if(!StringUtil.isEmpty(nodeName)) {
			char firstCharacter = nodeName.charAt(0);			
			result = Character.isLetter(firstCharacter) || 
				firstCharacterAllowed.indexOf(firstCharacter) >= 0;

			for(int i=0; i < nodeName.length() && result; i++) {
				char c = nodeName.charAt(i);
				result = Character.isLetterOrDigit(c) || 
					otherCharactersAllowed.indexOf(c) >= 0;
			}
		}
		return result;
	}
	
}
