// Stand-in for the maker's JavaScript editor: colouring of keywords, strings and comments, and content assist, for the JavaScript editors.
package com.ibm.jscript.editor.internal;

import com.ibm.designer.domino.scripting.internal.jscript.FBCodeCompletion;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.IWordDetector;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WordRule;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.editors.text.TextSourceViewerConfiguration;
import org.eclipse.jface.resource.JFaceResources;

public class JsSourceViewerConfiguration extends TextSourceViewerConfiguration {

    private final IContentAssistProcessor processor;
    private ContentAssistant assistant;

    public JsSourceViewerConfiguration(IPreferenceStore store, IContentAssistProcessor processor) {
        super(store);
        this.processor = processor;
    }

    /** One assistant per configuration, with the processor for the default content type. */
    @Override
    public IContentAssistant getContentAssistant(ISourceViewer sourceViewer) {
        if (assistant == null) {
            assistant = new ContentAssistant();
            assistant.setContentAssistProcessor(processor, IDocument.DEFAULT_CONTENT_TYPE);
            assistant.enableAutoActivation(true);
            assistant.setAutoActivationDelay(300);
            assistant.setInformationControlCreator(getInformationControlCreator(sourceViewer));
        }
        return assistant;
    }

    @Override
    public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {
        PresentationReconciler reconciler = new PresentationReconciler();
        DefaultDamagerRepairer dr = new DefaultDamagerRepairer(createScanner());
        reconciler.setDamager(dr, IDocument.DEFAULT_CONTENT_TYPE);
        reconciler.setRepairer(dr, IDocument.DEFAULT_CONTENT_TYPE);
        return reconciler;
    }

    private static IToken token(RGB rgb, int style) {
        String key = "com.ibm.jscript.editor." + rgb; //$NON-NLS-1$
        if (!JFaceResources.getColorRegistry().hasValueFor(key)) {
            JFaceResources.getColorRegistry().put(key, rgb);
        }
        return new Token(new TextAttribute(Display.getCurrent() == null ? null : JFaceResources.getColorRegistry().get(key), null, style));
    }

    private static RuleBasedScanner createScanner() {
        IToken keyword = token(new RGB(127, 0, 85), SWT.BOLD);
        IToken string = token(new RGB(42, 0, 255), SWT.NORMAL);
        IToken comment = token(new RGB(63, 127, 95), SWT.NORMAL);
        WordRule words = new WordRule(new IWordDetector() {
            public boolean isWordStart(char c) {
                return Character.isJavaIdentifierStart(c);
            }

            public boolean isWordPart(char c) {
                return Character.isJavaIdentifierPart(c);
            }
        }, Token.UNDEFINED);
        for (String k : FBCodeCompletion.KEYWORDS) {
            words.addWord(k, keyword);
        }
        RuleBasedScanner scanner = new RuleBasedScanner();
        scanner.setRules(new IRule[] {
                new EndOfLineRule("//", comment), //$NON-NLS-1$
                new MultiLineRule("/*", "*/", comment, (char) 0, true), //$NON-NLS-1$ //$NON-NLS-2$
                new SingleLineRule("\"", "\"", string, '\\'), //$NON-NLS-1$ //$NON-NLS-2$
                new SingleLineRule("'", "'", string, '\\'), //$NON-NLS-1$ //$NON-NLS-2$
                words });
        return scanner;
    }
}
