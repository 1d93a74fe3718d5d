// Stand-in for the maker's commons library: the helper a plug-in keeps next to its resource bundle.
package com.ibm.commons.util;

public class ResourceBundleHelper {
}
