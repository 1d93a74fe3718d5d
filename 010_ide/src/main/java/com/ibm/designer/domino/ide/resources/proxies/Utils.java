package com.ibm.designer.domino.ide.resources.proxies;

/**
 * Helpers shared by the script editors that reach the client through the proxies.
 */
public class Utils {
}
