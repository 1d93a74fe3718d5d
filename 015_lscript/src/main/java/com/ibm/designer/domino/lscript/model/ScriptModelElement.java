/*
 * Declares an empty class with no fields or methods.
 */
package com.ibm.designer.domino.lscript.model;

@SuppressWarnings("nls")
public class ScriptModelElement {
}
