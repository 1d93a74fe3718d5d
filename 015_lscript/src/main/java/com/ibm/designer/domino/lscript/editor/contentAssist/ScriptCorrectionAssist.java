package com.ibm.designer.domino.lscript.editor.contentAssist;

import org.eclipse.jface.text.contentassist.ContentAssistant;

/**
 * Content assist for the correction assistant in Lotus Script
 */
public class ScriptCorrectionAssist extends ContentAssistant {}
