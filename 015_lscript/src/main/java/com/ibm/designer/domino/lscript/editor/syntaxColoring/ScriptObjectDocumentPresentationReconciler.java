/*
 * Sets up syntax colouring for script object documents by giving each partition type its own
 * scanner. LotusScript code gets the rule scanner, and single-line and multi-line comments get
 * comment scanners. Literal and formula partitions use rule-less scanners that colour the whole
 * partition with one token.
 */
package com.ibm.designer.domino.lscript.editor.syntaxColoring;

import com.ibm.designer.domino.lscript.editor.document.ScriptObjectDocument;

import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.rules.ITokenScanner;
import org.eclipse.jface.text.rules.RuleBasedScanner;

public class ScriptObjectDocumentPresentationReconciler extends
		PresentationReconciler {

	
	
	/**
	 * Comment rules are left out because comments are their own partitions with their own
	 * scanners.
	 */
	private final ITokenScanner _keywordScanner = new ScriptRuleScanner(ScriptRuleScanner.KEYWORD_RULES | ScriptRuleScanner.DIRECTIVE_RULES
			| ScriptRuleScanner.CONSTANT_RULES | ScriptRuleScanner.NORMAL_TEXT_RULES);
	
	public ScriptObjectDocumentPresentationReconciler() 
	{
		registerSyntaxColorer(ScriptObjectDocument.PartitionTypes.LS_TEXT ,_keywordScanner);

		registerSyntaxColorer(ScriptObjectDocument.PartitionTypes.LS_SINGLE_LINE_COMMENT, new ScriptCommentScanner());  
		// This constructor turns simple comment effects off for multi-line comments, whatever the
		// preference says.
		registerSyntaxColorer(ScriptObjectDocument.PartitionTypes.LS_MULTI_LINE_COMMENT, new ScriptCommentScanner(ScriptColorProvider.multilineCommentToken));  

		RuleBasedScanner literalScanner = new RuleBasedScanner();
		literalScanner.setDefaultReturnToken(ScriptColorProvider.constantToken);
		
		registerSyntaxColorer(ScriptObjectDocument.PartitionTypes.LS_LITTERAL_TEXT, literalScanner);
		
		RuleBasedScanner formulaScanner = new RuleBasedScanner();
		formulaScanner.setDefaultReturnToken(ScriptColorProvider.formulaToken);
		
		registerSyntaxColorer(ScriptObjectDocument.PartitionTypes.LS_FORMULA_TEXT, formulaScanner);

	}
	
	private void registerSyntaxColorer(String partitionType, ITokenScanner scanner) {
		DefaultDamagerRepairer damageRepairer =
		new DefaultDamagerRepairer(scanner);
		// One object serves as both damager and repairer, so a damaged region is rescanned with
		// the same scanner.
		this.setDamager(damageRepairer, partitionType);
		this.setRepairer(damageRepairer, partitionType);
		}
	
	
	
}
