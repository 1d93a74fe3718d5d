package com.ibm.designer.domino.iwidgets.editor;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.iwidgets.ResourceHandler;

/** Test helper: a message of the plug-in with its arguments filled in. */
final class ResourceHandlerText {

	private ResourceHandlerText() {
	}

	static String format(String key, Object... args) {
		return StringUtil.format(ResourceHandler.getString(key), args);
	}
}
