package com.ibm.designer.domino.lscript.script.editor.internal;

/*
 * Placeholder class without behaviour.
 */
public class LotusScriptReconcilingStrategy{
}
