/*
 * Reads and writes code template preferences. Each template is stored under the code templates key
 * prefix followed by one of the CodeElements names, and the indenting overload reshapes the stored
 * text to fit an insertion point.
 */
package com.ibm.designer.domino.lscript.templates;

import com.ibm.designer.domino.lscript.editor.LSEditor;
import com.ibm.designer.domino.lscript.preferences.PreferenceConstants;

public class CodeTemplates {

	public static String getTemplate(String codeElement) {
		// For SUB the key is "lsee.codeTemplates.SUB", and JFace returns an empty string when
		// neither a value nor a default exists.
		String key = PreferenceConstants.P_EDITOR_CODE_TEMPLATES_KEY + codeElement;
		return LSEditor.getPreferenceStore().getString(key);
	}
	
	public static String getTemplate(String codeElement, String indent, boolean indentFirstLine) {
		String template = getTemplate(codeElement);		
		String result = indentFirstLine ? indent : "";
		// An indent goes after each newline, so "Sub\nEnd Sub" with indent "  " and
		// indentFirstLine true gives "  Sub\n  End Sub".
		result += template.replaceAll("\\n", "\n" + indent);
		return result;
	}
	
	public static boolean getEnabled() {
		return LSEditor.getPreferenceStore().getBoolean(PreferenceConstants.P_EDITOR_AUTO_INCLUDE_CODE_TEMPLATES);
	}
	
	public static void setEnabled(boolean enabled) {
		LSEditor.getPreferenceStore().setValue(
							PreferenceConstants.P_EDITOR_AUTO_INCLUDE_CODE_TEMPLATES, enabled);
	}
	
	public interface CodeElements {
		public static final String DESIGN_ELEMENT = "DESIGN ELEMENT";
		public static final String SUB = "SUB";
		public static final String FUNCTION = "FUNCTION";
		public static final String CLASS = "CLASS";
		public static final String PROPGET = "PROPGET";
		public static final String PROPSET = "PROPSET";
		public static final String TYPE = "TYPE";
	}
}
