// Stand-in for the maker's scripting framework: JavaScript code completion; finds the expression before the cursor and proposes the members, globals, declarations and keywords that fit.
package com.ibm.designer.domino.scripting.internal.jscript;

import com.ibm.designer.runtime.DesignerRuntime;
import com.ibm.jscript.JSContext;
import com.ibm.jscript.types.Descriptor;
import com.ibm.jscript.types.FBSObject;
import com.ibm.jscript.types.FBSType;
import com.ibm.jscript.types.Registry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.eclipse.jface.text.contentassist.ContextInformation;

public class FBCodeCompletion {

    /** The language's keywords, proposed where no expression precedes the cursor. */
    public static final String[] KEYWORDS = { "break", "case", "catch", "const", "continue", "default", "delete", "do", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
            "else", "false", "finally", "for", "function", "if", "in", "instanceof", "let", "new", "null", "return", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$
            "switch", "this", "throw", "true", "try", "typeof", "var", "void", "while", "with" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$

    private static final Pattern VAR_DECL = Pattern.compile("\\b(?:var|let|const)\\s+([A-Za-z_$][\\w$]*)"); //$NON-NLS-1$
    private static final Pattern FUNC_DECL = Pattern.compile("\\bfunction\\s+([A-Za-z_$][\\w$]*)\\s*\\(([^)]*)\\)"); //$NON-NLS-1$

    private final String code;
    private final IHelpCallBack helpCallBack;

    private String startString;
    private String expression;
    private boolean analyzed;

    public FBCodeCompletion(String code, IHelpCallBack helpCallBack) {
        this.code = code == null ? "" : code; //$NON-NLS-1$
        this.helpCallBack = helpCallBack;
    }

    /**
     * Reads the word being typed before offset and the expression before its dot. Inside a string
     * or a comment there is nothing to complete.
     */
    public void analyze(int offset, boolean copyOnly) {
        startString = null;
        expression = null;
        analyzed = false;
        if (offset < 0 || offset > code.length()) {
            return;
        }
        String masked = mask(code.substring(0, offset));
        if (masked == null) {
            return; // inside a string or comment
        }
        int p = offset;
        while (p > 0 && isWordChar(code.charAt(p - 1))) {
            p--;
        }
        startString = code.substring(p, offset);
        int q = skipSpaces(masked, p);
        if (q > 0 && masked.charAt(q - 1) == '.') {
            int end = q - 1;
            int start = expressionStart(masked, end);
            if (start < 0) {
                return;
            }
            expression = code.substring(start, end).replaceAll("\\s+", ""); //$NON-NLS-1$ //$NON-NLS-2$
            if (expression.length() == 0) {
                return;
            }
        }
        analyzed = true;
    }

    /** The word typed before the cursor (may be empty). */
    public String getStartString() {
        return startString;
    }

    /** The expression before the dot, if any, joined to the typed word; null when nothing can be completed. */
    public String getExpressionAndStartString() {
        if (!analyzed) {
            return null;
        }
        return expression == null ? startString : expression + "." + startString; //$NON-NLS-1$
    }

    /**
     * Proposals for the analysed place whose names start with the given text (ignoring case),
     * replacing that text before offset.
     */
    public Vector getProposalsVector(String start, int offset, boolean withMembers, boolean xpagesEditor, int completionOption) {
        Vector result = new Vector();
        if (!analyzed) {
            return result;
        }
        String prefix = start == null ? "" : start; //$NON-NLS-1$
        Set<String> seen = new LinkedHashSet<String>();
        for (Descriptor.Member m : candidates()) {
            if (m.getName().regionMatches(true, 0, prefix, 0, prefix.length()) && seen.add(m.getSignature())) {
                result.add(createProposal(m, prefix, offset));
            }
        }
        return result;
    }

    /** "name(params)" of every method named exactly like the given text at the analysed place. */
    public Vector getContextVector(String start, int offset) {
        Vector result = new Vector();
        if (!analyzed || start == null) {
            return result;
        }
        Set<String> seen = new LinkedHashSet<String>();
        for (Descriptor.Member m : candidates()) {
            if (m.isMethod() && m.getName().equals(start) && seen.add(m.getSignature())) {
                result.add(m.getSignature());
            }
        }
        return result;
    }

    private CompletionProposal createProposal(Descriptor.Member m, String prefix, int offset) {
        String replacement = m.getName();
        int cursor = replacement.length();
        ContextInformation info = null;
        if (m.isMethod()) {
            boolean hasParams = m.getParameters() != null && m.getParameters().length() > 0;
            replacement = replacement + "()"; //$NON-NLS-1$
            cursor = hasParams ? replacement.length() - 1 : replacement.length();
            if (hasParams) {
                info = new ContextInformation(m.getSignature(), m.getParameters());
            }
        }
        return new CompletionProposal(replacement, offset - prefix.length(), prefix.length(), cursor, null, m.getSignature(), info, null);
    }

    private List<Descriptor.Member> candidates() {
        JSContext ctx = DesignerRuntime.getJSContext();
        Registry registry = ctx.getRegistry();
        List<Descriptor.Member> list = new ArrayList<Descriptor.Member>();
        String masked = mask(code);
        if (masked == null) {
            masked = code;
        }
        if (expression == null) {
            if (helpCallBack != null) {
                for (int i = 0; i < helpCallBack.getGlobalCount(); i++) {
                    String alias = helpCallBack.getGlobalAlias(i);
                    if (alias != null && alias.length() > 0) {
                        list.add(new Descriptor.Member(alias, Descriptor.Member.PROPERTY, false, false, null));
                    }
                }
                addPrototypes(list, helpCallBack.getGlobalPrototypes(), ctx);
            }
            for (int i = 0; i < registry.getGlobalPrototypeCount(); i++) {
                addAll(list, registry.getGlobalPrototype(i).getMembers(ctx), null);
            }
            for (Registry.Package p : registry.getRegisteredPackages()) {
                for (FBSType t : p.getTypes()) {
                    list.add(new Descriptor.Member(t.getName(), Descriptor.Member.PROPERTY, true, p.isAdvanced(), null));
                }
            }
            Matcher f = FUNC_DECL.matcher(masked);
            while (f.find()) {
                list.add(new Descriptor.Member(f.group(1), Descriptor.Member.METHOD, false, false,
                        code.substring(f.start(2), f.end(2)).trim().replaceAll("\\s*,\\s*", ", "))); //$NON-NLS-1$ //$NON-NLS-2$
            }
            Matcher v = VAR_DECL.matcher(masked);
            while (v.find()) {
                list.add(new Descriptor.Member(v.group(1), Descriptor.Member.PROPERTY, false, false, null));
            }
            for (String k : KEYWORDS) {
                list.add(new Descriptor.Member(k, Descriptor.Member.PROPERTY, false, false, null));
            }
        } else if (expression.indexOf('.') < 0) {
            // one name: a global object, a class, or a variable declared with a known value
            String name = expression;
            boolean call = name.endsWith(")"); //$NON-NLS-1$
            if (call || name.endsWith("]")) { //$NON-NLS-1$
                name = null;
            }
            if (name != null) {
                FBSType type = globalObjectClass(name);
                if (type != null) {
                    addAll(list, type.getMembers(ctx), Boolean.FALSE);
                } else if ((type = registry.findType(name)) != null) {
                    addAll(list, type.getMembers(ctx), Boolean.TRUE);
                } else if ((type = declaredType(masked, name, registry)) != null) {
                    addAll(list, type.getMembers(ctx), Boolean.FALSE);
                }
            }
        }
        return list;
    }

    private FBSType globalObjectClass(String alias) {
        if (helpCallBack == null) {
            return null;
        }
        for (int i = 0; i < helpCallBack.getGlobalCount(); i++) {
            if (alias.equals(helpCallBack.getGlobalAlias(i))) {
                return helpCallBack.getGlobalObjectClass(i);
            }
        }
        return null;
    }

    /** The class of a variable from its last assignment: "new X(...)", or a string, array, number or regular expression literal. */
    private static FBSType declaredType(String masked, String name, Registry registry) {
        Matcher m = Pattern.compile("\\b" + Pattern.quote(name) + "\\s*=\\s*(new\\s+([A-Za-z_$][\\w$]*)|[\"'`\\[/]|\\d)").matcher(masked); //$NON-NLS-1$ //$NON-NLS-2$
        String typeName = null;
        while (m.find()) {
            if (m.group(2) != null) {
                typeName = m.group(2);
            } else {
                char c = m.group(1).charAt(0);
                typeName = c == '[' ? "Array" : c == '/' ? "RegExp" : Character.isDigit(c) ? "Number" : "String"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            }
        }
        return typeName == null ? null : registry.findType(typeName);
    }

    private static void addPrototypes(List<Descriptor.Member> list, Map prototypes, JSContext ctx) {
        if (prototypes == null) {
            return;
        }
        for (Iterator it = prototypes.values().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof FBSObject) {
                addAll(list, ((FBSObject) o).getMembers(ctx), null);
            }
        }
    }

    /** Adds members; isStatic selects static (TRUE) or instance (FALSE) members, null all. */
    private static void addAll(List<Descriptor.Member> list, Descriptor.Member[] members, Boolean isStatic) {
        if (members == null) {
            return;
        }
        for (Descriptor.Member m : members) {
            if (isStatic == null || m.isStatic() == isStatic.booleanValue()) {
                list.add(m);
            }
        }
    }

    private static boolean isWordChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '@';
    }

    private static int skipSpaces(String s, int p) {
        while (p > 0 && Character.isWhitespace(s.charAt(p - 1))) {
            p--;
        }
        return p;
    }

    /** Start of the member expression ending at end (names, dots, calls and index brackets), or -1. */
    private static int expressionStart(String s, int end) {
        int p = skipSpaces(s, end);
        while (true) {
            if (p > 0 && (s.charAt(p - 1) == ')' || s.charAt(p - 1) == ']')) {
                char close = s.charAt(p - 1);
                char open = close == ')' ? '(' : '[';
                int depth = 0;
                do {
                    p--;
                    char c = s.charAt(p);
                    if (c == close) {
                        depth++;
                    } else if (c == open) {
                        depth--;
                    }
                } while (depth > 0 && p > 0);
                if (depth != 0) {
                    return -1;
                }
                p = skipSpaces(s, p);
            }
            int wordEnd = p;
            while (p > 0 && isWordChar(s.charAt(p - 1))) {
                p--;
            }
            if (p == wordEnd) {
                return -1;
            }
            int q = skipSpaces(s, p);
            if (q > 0 && s.charAt(q - 1) == '.') {
                p = skipSpaces(s, q - 1);
                continue;
            }
            return p;
        }
    }

    /**
     * The text with comments and the contents of string and template literals replaced by blanks
     * (quotes kept); null when the text ends inside one of them.
     */
    static String mask(String s) {
        StringBuilder b = new StringBuilder(s);
        int n = s.length();
        int i = 0;
        while (i < n) {
            char c = s.charAt(i);
            if (c == '/' && i + 1 < n && s.charAt(i + 1) == '/') {
                int e = s.indexOf('\n', i);
                if (e < 0) {
                    return null;
                }
                blank(b, i, e);
                i = e;
            } else if (c == '/' && i + 1 < n && s.charAt(i + 1) == '*') {
                int e = s.indexOf("*/", i + 2); //$NON-NLS-1$
                if (e < 0) {
                    return null;
                }
                blank(b, i, e + 2);
                i = e + 2;
            } else if (c == '"' || c == '\'' || c == '`') {
                int j = i + 1;
                while (j < n && s.charAt(j) != c && (c == '`' || s.charAt(j) != '\n')) {
                    j += s.charAt(j) == '\\' ? 2 : 1;
                }
                if (j >= n) {
                    return null;
                }
                blank(b, i + 1, j);
                i = j + 1;
            } else {
                i++;
            }
        }
        return b.toString();
    }

    private static void blank(StringBuilder b, int from, int to) {
        for (int k = from; k < to; k++) {
            if (b.charAt(k) != '\n') {
                b.setCharAt(k, ' ');
            }
        }
    }
}
