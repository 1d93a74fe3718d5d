/*
 * Normalizes name capitalization: each word, broken by space characters or parentheses, keeps its
 * first character and lowercases the rest, so "GETITEM( NAME AS STRING )" becomes "Getitem( Name
 * As String )".
 */
package com.ibm.designer.domino.lscript.ipc.legacy.impl;

import com.ibm.commons.util.StringUtil;

/**
 * Utility class for LotusScript ipc.
 */
public class LSUtil {


	public static String toCamelCase(String s) {
		if (StringUtil.isNotEmpty(s)) {
			StringBuffer b = new StringBuffer(s.length());
			boolean inWord = false;

			for (int i = 0; i < s.length(); i++) {
				if ((Character.isSpaceChar(s.charAt(i))) || StringUtil.equals("(", new String(new char[] { s.charAt(i) })) || StringUtil.equals(")", new String(new char[] { s.charAt(i) }))) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
					b.append(s.charAt(i));
					inWord = false;
				} else if ((s.length() > (i + 1)) && (i > 0) && (Character.isSpaceChar(s.charAt(i - 1))) && (StringUtil.equalsIgnoreCase("as", new String(new char[] { s.charAt(i), s.charAt(i + 1) })))) { //$NON-NLS-1$
					b.append("As"); //$NON-NLS-1$
					inWord = true;
					i++;
				} else if (inWord) {
					b.append(Character.toLowerCase(s.charAt(i)));
				} else {
					inWord = true;
					b.append(s.charAt(i));
				}
			}
			return b.toString();
		}

		// Null or empty input yields "", so callers never receive null.
		return ""; //$NON-NLS-1$
	}
}
