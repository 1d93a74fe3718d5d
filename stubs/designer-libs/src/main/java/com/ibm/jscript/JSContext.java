// Stand-in for the maker's script engine: the engine context, owner of the registry of libraries.
package com.ibm.jscript;

import com.ibm.jscript.types.Registry;

import org.mozilla.javascript.CompilerEnvirons;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.ast.IdeErrorReporter;
import org.mozilla.javascript.Parser;

public class JSContext {

    private Registry registry;

    public synchronized Registry getRegistry() {
        if (registry == null) {
            registry = new Registry(this);
        }
        return registry;
    }

    /**
     * Parses the script (with Rhino) and returns the syntax errors found, each with its 1-based line
     * and column. With serverSide, an identifier may start with '@' (the global functions of the
     * server dialect, such as @DbName()).
     */
    public ParserResult parseScript(String script, boolean serverSide) {
        final ParserResult result = new ParserResult();
        String source = script == null ? "" : script; //$NON-NLS-1$
        if (serverSide) {
            // same length, so lines and columns stay those of the given text
            source = source.replace('@', '$');
        }
        CompilerEnvirons env = new CompilerEnvirons();
        env.setLanguageVersion(Context.VERSION_ES6);
        env.setRecoverFromErrors(true);
        env.setIdeMode(true);
        final String text = source;
        // in IDE mode the parser reports each error with the offset and length of its token
        IdeErrorReporter reporter = new IdeErrorReporter() {
            public void warning(String message, String sourceName, int offset, int length) {
            }

            public void error(String message, String sourceName, int offset, int length) {
                int line = 1;
                int lineStart = 0;
                for (int i = 0; i < offset && i < text.length(); i++) {
                    char c = text.charAt(i);
                    if (c == '\n' || (c == '\r' && (i + 1 >= text.length() || text.charAt(i + 1) != '\n'))) {
                        line++;
                        lineStart = i + 1;
                    }
                }
                result.addError(new ScriptError(0, 0, message, line, offset - lineStart + 1));
            }

            public void warning(String message, String sourceName, int line, String lineSource, int lineOffset) {
            }

            public void error(String message, String sourceName, int line, String lineSource, int lineOffset) {
                result.addError(new ScriptError(0, 0, message, line, lineOffset));
            }

            public EvaluatorException runtimeError(String message, String sourceName, int line, String lineSource, int lineOffset) {
                return new EvaluatorException(message, sourceName, line, lineSource, lineOffset);
            }
        };
        env.setErrorReporter(reporter);
        try {
            new Parser(env, reporter).parse(source, "script", 1); //$NON-NLS-1$
        } catch (EvaluatorException e) {
            if (result.getErrorCount() == 0) {
                result.addError(new ScriptError(0, 0, e.details(), e.lineNumber(), e.columnNumber()));
            }
        }
        return result;
    }
}
