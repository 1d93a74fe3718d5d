/*
 * Renders the given text as preformatted HTML, converting it with HtmlCommonsUtil.toXhtml inside a
 * pre element; a null name becomes "null".
 */
package com.ibm.designer.domino.lscript.lsdoc;

import com.ibm.commons.util.HtmlCommonsUtil;

public class LSCommentDocGenerator implements ILSDocGenerator {

	public String generateHtml(String name) {
		StringBuilder sb = new StringBuilder();
		sb.append("<pre>"); //$NON-NLS-1$
		sb.append(HtmlCommonsUtil.toXhtml(String.valueOf(name)));
		sb.append("</pre>"); //$NON-NLS-1$
		return sb.toString();
	}

}
