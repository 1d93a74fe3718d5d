// Stand-in for the JavaScript development tools UI: partitions JavaScript documents into code, comments and strings.
package org.eclipse.wst.jsdt.internal.ui.text;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentExtension3;
import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.FastPartitioner;
import org.eclipse.jface.text.rules.IPredicateRule;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.RuleBasedPartitionScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.Token;

public class JavaTextTools {

    public static final String JS_COMMENT = "__js_comment"; //$NON-NLS-1$
    public static final String JS_STRING = "__js_string"; //$NON-NLS-1$
    public static final String[] PARTITION_TYPES = { JS_COMMENT, JS_STRING };

    /** A scanner that finds comments and string literals. */
    public RuleBasedPartitionScanner createPartitionScanner() {
        RuleBasedPartitionScanner scanner = new RuleBasedPartitionScanner();
        Token comment = new Token(JS_COMMENT);
        Token string = new Token(JS_STRING);
        scanner.setPredicateRules(new IPredicateRule[] {
                new EndOfLineRule("//", comment), //$NON-NLS-1$
                new MultiLineRule("/*", "*/", comment, (char) 0, true), //$NON-NLS-1$ //$NON-NLS-2$
                new SingleLineRule("\"", "\"", string, '\\'), //$NON-NLS-1$ //$NON-NLS-2$
                new SingleLineRule("'", "'", string, '\\'), //$NON-NLS-1$ //$NON-NLS-2$
                new MultiLineRule("`", "`", string, '\\') }); //$NON-NLS-1$ //$NON-NLS-2$
        return scanner;
    }

    /** Installs a JavaScript partitioner on the document under the given partitioning. */
    public void setupJavaDocumentPartitioner(IDocument document, String partitioning) {
        FastPartitioner partitioner = new FastPartitioner(createPartitionScanner(), PARTITION_TYPES);
        if (document instanceof IDocumentExtension3) {
            ((IDocumentExtension3) document).setDocumentPartitioner(partitioning, partitioner);
        } else {
            document.setDocumentPartitioner(partitioner);
        }
        partitioner.connect(document);
    }
}
