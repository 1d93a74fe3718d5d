/*
 * A HashMap from String keys to nested ResourceMap values.
 */
package com.ibm.designer.domino.ide.resources.jni;

import java.util.HashMap;

class ResourceMapMap extends HashMap<String, ResourceMap> {
}
