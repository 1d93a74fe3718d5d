// Stand-in for the maker's XPages runtime: the global object of the server dialect's @functions.
package com.ibm.xsp.javascript;

import com.ibm.jscript.JSContext;
import com.ibm.jscript.types.Descriptor;
import com.ibm.jscript.types.FBSDefaultObject;

public class XSPFunctions extends FBSDefaultObject {

    /** The @functions with their parameters, as offered to scripts. */
    private static final String[][] FUNCTIONS = {
        {"@Abs", "value"}, {"@Adjust", "date, years, months, days, hours, minutes, seconds"}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        {"@Contains", "string, substring"}, {"@Date", "year, month, day"}, {"@DbName", ""}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
        {"@DbTitle", ""}, {"@DbColumn", "db, view, column"}, {"@DbLookup", "db, view, key, column"}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
        {"@Elements", "list"}, {"@Explode", "string, separators"}, {"@Implode", "list, separator"}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
        {"@IsMember", "value, list"}, {"@Left", "string, count"}, {"@Length", "string"}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
        {"@LowerCase", "string"}, {"@Middle", "string, offset, count"}, {"@Name", "action, name"}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
        {"@Now", ""}, {"@ReplaceSubstring", "string, from, to"}, {"@Right", "string, count"}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
        {"@Round", "value"}, {"@Text", "value"}, {"@TextToNumber", "string"}, {"@Today", ""}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
        {"@Trim", "list"}, {"@Unique", "list"}, {"@UpperCase", "string"}, {"@UserName", ""}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
        {"@Word", "string, separator, number"}, //$NON-NLS-1$ //$NON-NLS-2$
    };

    public XSPFunctions(JSContext context) {
        super(context);
        for (String[] f : FUNCTIONS) {
            put(f[0], new Descriptor.Member(f[0], Descriptor.Member.METHOD, false, false, f[1]));
        }
    }
}
