package com.ibm.designer.domino.lscript.editor.document;

import com.ibm.designer.domino.lscript.editor.syntaxColoring.ScriptColorProvider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.IPredicateRule;
import org.eclipse.jface.text.rules.RuleBasedPartitionScanner;

/**
 * Partition scanner with one rule: text from "sub" to end of line becomes formula. Every other
 * position also gets the formula token by default.
 */
public class LSSimpleTextScanner extends RuleBasedPartitionScanner {

	public LSSimpleTextScanner() {
		List list = new ArrayList();

		// the rules are for what partition type delineate these blocks
		list.add(new EndOfLineRule("sub", ScriptColorProvider.formulaToken));

		// A zero-length typed array makes toArray return an IPredicateRule[], so the cast holds.
		IPredicateRule[] rules = new IPredicateRule[0];
		rules = (IPredicateRule[]) list.toArray(rules);
		setPredicateRules(rules);

		// if no rules hit, return the formula token
		setDefaultReturnToken(ScriptColorProvider.formulaToken);
	}

}
