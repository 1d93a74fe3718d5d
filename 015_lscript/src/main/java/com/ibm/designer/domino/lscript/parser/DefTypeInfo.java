package com.ibm.designer.domino.lscript.parser;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.lscript.utils.Patterns;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Captures the "DefTypeXXX" information in the global declarations.
 */
public class DefTypeInfo {
    private HashMap<String,String> _ranges = new HashMap<String,String>();
    /**
     * The two lists are parallel: the statement and type at the same index belong together, e.g.
     * index 7 is defstr with String. Keep both in the same order.
     */
    private String _statements = "defbool,defbyte,defcur,defdbl,defint,deflng,defsng,defstr,defvar"; //$NON-NLS-$
    private String[] _statementsArray = _statements.split(","); //$NON-NLS-$
    private String _types = "Boolean,Byte,Currency,Double,Integer,Long,Single,String,Variant"; //$NON-NLS-$
    private String[] _typesArray = _types.split(","); //$NON-NLS-$

    /**
     * Constructs a DefTypeInfo object with no def rules, so every identifier defaults to Variant
     */
    protected DefTypeInfo() {
        this("");
    }
    
    /**
     * Constructs a DefTypeInfo object by parsing the global declaration.
     * @param declaration Global declaration to be parsed (i.e. the value of the "Declare" item, or
     * the entire contents of the LSS file)
     */
    public DefTypeInfo(String declaration) {
        readFromDeclarations(declaration);
    }
    
    /**
     * The identifier must be non-empty. Statements are tried in array order, not declaration
     * order, and the first matching range wins. Only ranges of one char ("x") or three chars
     * ("a-z") are compared.
     */
    public String getDefaultTypeForIdentifier(String identifier) {
        char initialChar = identifier.toLowerCase().charAt(0);
        for (String statement : getStatements()) {
            String type = getTypeFromStatement(statement);
            for (String range : getRanges(statement)) {
                if ((range.length() == 1) && (initialChar == range.charAt(0))) {
                    return type;
                } else if ((range.length() == 3)) {
                    char start = range.charAt(0);
                    char end = range.charAt(2);
                    if ((initialChar >= start) && (initialChar <= end)) {
                        return type;
                    }
                }
            }
        }

        // Variant is the default value
        return "Variant"; //$NON-NLS-$
    }

    protected void readFromDeclarations(String declaration) {
        clear();
        if (StringUtil.isEmpty(declaration)) {
            return;
        }
        
        String[] lines = declaration.split("\n"); //$NON-NLS-$
        
        // Each '/' becomes a backslash, so "/s" reads as \s. Only the first letter or range after
        // the statement is captured per line.
        String format = "/s*(defbool|defbyte|defcur|defdbl|defint|deflng|defsng|defstr|defvar)/s+([^/s])(?:(/-)(/S))?" //$NON-NLS-$
            .replaceAll("/", "\\\\"); //$NON-NLS-$ //$NON-NLS-$ //$NON-NLS-$
        Pattern p = Patterns.getPattern(format);
        
        for (String line : lines) {
            // Lower-cased so stored ranges compare against the lower-cased initial in
            // getDefaultTypeForIdentifier.
            Matcher m = p.matcher(line.trim().toLowerCase());
            if (m.find()) {
                // Format of capture groups:
                // 1. Statement, e.g. "defstr"
                // 2. From char, e.g. "a"
                // 3. If present exactly the characters "-", otherwise null
                // 4. To char, e.g. "z", otherwise null
                addRange(m.group(1), m.group(2), m.group(4));
            }
        }
    }
    
    public String[] getTypes() {
        return _typesArray;
    }
    
    public String[] getStatements() {
        return _statementsArray;
    }
    
    public String[] getRanges(String statement) {
        String lstatement = statement.toLowerCase();
        String ranges = _ranges.get(lstatement);
        // Relies on clear() seeding every known statement. A statement with no ranges gives [""],
        // which matches nothing.
        return ranges.split(","); //$NON-NLS-$
    }
    
    public String getTypeFromStatement(String statement) {
        // The statement must be one of the nine, or the index is -1.
        int i = indexOf(statement, _statementsArray);
        String type = _typesArray[i];
        return type;
    }

    public String getStatementFromType(String type) {
        int i = indexOf(type, _typesArray);
        String statement = _statementsArray[i];
        return statement;
    }

    public void addRange(String statement, String from, String to) {
        String delim = ""; //$NON-NLS-$
        String statement_def_range = (to == null) ? from : from + "-" + to; //$NON-NLS-$
        String old_ranges = _ranges.get(statement.toLowerCase());
        // For example, old "a-c" plus from "x" and to null gives "a-c,x".
        String new_ranges = old_ranges + ((old_ranges.length() > 0) ? "," : delim) + statement_def_range; //$NON-NLS-$
        _ranges.put(statement.toLowerCase(), new_ranges);
    }

    public void clear() {
        _ranges.clear();
        // Seeds every statement with "", so getRanges and addRange never read null.
        for (String statement : _statementsArray) {
            _ranges.put(statement, ""); //$NON-NLS-$
        }
    }

    private int indexOf(String str, String[] array) {
        for (int i = 0; i < array.length; i++) {
            if (array[i].equalsIgnoreCase(str)) {
                return i;
            }
        }
        return -1;
    }    

}
