/*
 * Declares a class with no fields, constructors or methods of its own.
 */
package com.ibm.designer.domino.lscript.model;

public class IScriptEditorModel {

}
