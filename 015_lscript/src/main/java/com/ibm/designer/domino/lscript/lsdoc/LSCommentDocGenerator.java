package com.ibm.designer.domino.lscript.lsdoc;

public class LSCommentDocGenerator implements ILSDocGenerator {

	/**
	 * Wraps the name in pre tags so its line breaks and spacing show as written.
	 */
	public String generateHtml(String name) {
		StringBuilder sb = new StringBuilder();
		sb.append("<pre>"); //$NON-NLS-1$
		String text = String.valueOf(name);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '&') {
				sb.append("&amp;"); //$NON-NLS-1$
			} else if (c == '<') {
				sb.append("&lt;"); //$NON-NLS-1$
			} else if (c == '>') {
				sb.append("&gt;"); //$NON-NLS-1$
			} else {
				sb.append(c);
			}
		}
		sb.append("</pre>"); //$NON-NLS-1$
		return sb.toString();
	}

}
