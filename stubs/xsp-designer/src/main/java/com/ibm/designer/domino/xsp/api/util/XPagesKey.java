// Stand-in for the XPages editor's API: a control's key, its namespace URI and tag name.
package com.ibm.designer.domino.xsp.api.util;

public class XPagesKey {

	private final String uri;
	private final String tagName;

	public XPagesKey(String uri, String tagName) {
		this.uri = uri;
		this.tagName = tagName;
	}

	public String getUri() {
		return uri;
	}

	public String getTagName() {
		return tagName;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof XPagesKey)) {
			return false;
		}
		XPagesKey k = (XPagesKey) o;
		return (uri == null ? k.uri == null : uri.equals(k.uri)) && (tagName == null ? k.tagName == null : tagName.equals(k.tagName));
	}

	@Override
	public int hashCode() {
		return (uri == null ? 0 : uri.hashCode()) * 31 + (tagName == null ? 0 : tagName.hashCode());
	}

	@Override
	public String toString() {
		return uri + ":" + tagName; //$NON-NLS-1$
	}
}
