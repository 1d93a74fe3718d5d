/*
 * A HashMap from String keys to NResource values.
 */
package com.ibm.designer.domino.ide.resources.jni;

import java.util.HashMap;

class ResourceMap extends HashMap<String, DesigntimeFileSystem.NResource> {
}
