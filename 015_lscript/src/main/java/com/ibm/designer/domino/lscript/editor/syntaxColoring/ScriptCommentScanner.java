/*
 * Scans comment partitions. Text that no rule matches gets the default token. When simple effects
 * are on, text between paired *, ~, _ or - markers gets the fixed bold, italic, underline or
 * strikethrough comment token. setWantSimpleEffects rebuilds the rule list, so effects can be
 * switched after construction.
 */
package com.ibm.designer.domino.lscript.editor.syntaxColoring;

import com.ibm.designer.domino.lscript.editor.LSEditor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.PatternRule;
import org.eclipse.jface.text.rules.RuleBasedScanner;

public class ScriptCommentScanner extends RuleBasedScanner 
{

	public final ScriptColorProvider tokens = new ScriptColorProvider();
	private boolean _wantSimpleEffects;
	
	public ScriptCommentScanner()
	{
		// The no-argument form uses the single-line comment token and takes the effects switch
		// from the editor's preference store.
		boolean wantsSimpleEffects = LSEditor.getPreferenceStore().getBoolean( "lsee.enableSimpleCommentFormatting" );
		initialize(ScriptColorProvider.commentToken, wantsSimpleEffects);
	}
	
	public ScriptCommentScanner(IToken defaultStyle)
	{
		initialize(defaultStyle, false);	// default for single comment	
	}
	
	public ScriptCommentScanner(IToken defaultStyle, boolean wantSimpleEffects)
	{
		initialize(defaultStyle, wantSimpleEffects);
	}

	private void initialize(IToken defaultStyle, boolean wantSimpleEffects) {
		setDefaultReturnToken(defaultStyle);
		setWantSimpleEffects(wantSimpleEffects);
	}
	
	private void addSimpleEffectCommentRules( List<IRule> rules )
	{
		char NO_ESCAPE_CHAR = 65535;
		// Spans may cross line ends and, if never closed, end at the end of the scanned range.
		rules.add(new PatternRule("*", "*", ScriptColorProvider.boldCommentToken, NO_ESCAPE_CHAR, false, true));
		rules.add(new PatternRule("~", "~", ScriptColorProvider.italicCommentToken, NO_ESCAPE_CHAR, false, true));
		rules.add(new PatternRule("_", "_", ScriptColorProvider.underlineCommentToken, NO_ESCAPE_CHAR, false, true));
		rules.add(new PatternRule("-", "-", ScriptColorProvider.strikethroughCommentToken, NO_ESCAPE_CHAR, false, true));
	}
	
	@Override
	public int read() {
		return Character.toLowerCase(super.read());
	}
	
	public boolean getWantSimpleEffects()
	{
		return _wantSimpleEffects;
	}
	
	public void setWantSimpleEffects(boolean wantSimpleEffects)
	{
		_wantSimpleEffects = wantSimpleEffects;
		
		List<IRule> rules = new ArrayList<IRule>();
		
		if( wantSimpleEffects )
		{
			addSimpleEffectCommentRules(rules);
		}
		
		IRule[] result = new IRule[rules.size()];
		rules.toArray(result);
		// With effects off the rule array is empty, so the whole comment gets the default token.
		setRules(result);
	}	
}
