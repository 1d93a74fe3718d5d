/*
 * Holds the shared constants and small helpers of the LotusScript editor: section names, the
 * SectionType enum that turns script sections into numeric TMG_SECT codes and back, a table of
 * event sections with their formula item names and default bodies, and bit flags for modifiers,
 * section attributes and debugger info. A section kind moves between three forms: a name string
 * (parseName), a numeric code (toTMG_SECT and parse), and a row of EventNamesTypesAndItems, which
 * toSectionName, parseFormulaItemName and getSectionInformation scan and
 * DefaultSectionContents.get reads through getSectionInformation. Localized labels in
 * ScriptLanguage and ActionIDs come from ResourceHandler when their holder initializes, and
 * ScriptLanguage.parse accepts the plain, localized, menu and radio forms. Log and TextAttributes
 * fetch the plug-in log and create colours in their static initializers, so that work runs on
 * first use.
 */
package com.ibm.designer.domino.lscript.editor.textManager;

import com.ibm.commons.swt.util.ColorUtil;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.VirtualFileExtensions;
import com.ibm.designer.domino.lscript.ResourceHandler;
import com.ibm.designer.domino.lscript.ScriptEditorPlugin;
import com.ibm.designer.domino.lscript.utils.Util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.ActionFactory;

public interface Constants {
    public static final int DECLARATIONS_INDEX = 0;
    public static final int OPTIONS_INDEX      = 1;

    public static final String LS_OUTLINE_CATEGORY = "__outline_position_category";

	/**
	 * SectionType.parseName compares these names with equalsIgnoreCase, so their letter case does
	 * not affect matching, but the parenthesised forms must keep their parentheses to be
	 * recognised.
	 */
	public static final String SECTION_OPTION                    = "(Options)";
    public static final String SECTION_DECLARATION               = "(Declarations)";
    public static final String SECTION_INITIALIZE                = "Initialize";
    public static final String SECTION_TERMINATE                 = "Terminate";
    public static final String SECTION_FORWARD                   = "(Forward)";
	
	/**
	 * Each database event name here has a matching SectionType constant, a parseName branch, a row
	 * in EventNamesTypesAndItems and a DefaultSectionContents body, so adding an event means
	 * extending all four in step.
	 */
	public static final String SECTION_POSTOPEN						= "Postopen";
    public static final String SECTION_POSTDOCUMENTDELETE			= "Postdocumentdelete";
    public static final String SECTION_QUERYCLOSE					= "Queryclose";
    public static final String SECTION_QUERYDOCUMENTDELETE			= "Querydocumentdelete";
    public static final String SECTION_QUERYDOCUMENTUNDELETE		= "Querydocumentundelete";
    public static final String SECTION_QUERYDRAGDROP				= "Querydragdrop";
    public static final String SECTION_POSTDRAGDROP					= "Postdragdrop";
    public static final String SECTION_QUERYDROPTOARCHIVE			= "Querydroptoarchive";
    public static final String SECTION_POSTDROPTOARCHIVE			= "Postdroptoarchive";
    public static final String SECTION_BINDEVENTS					= "BindEvents";

    /**
     * Each language has a fixed tag, used by ScriptLanguage.toString and parse, and a localized
     * label read from ResourceHandler once, when the interface constants are initialized.
     */
    public static final ScriptLanguage LS_LANGUAGE_LOTUSSCRIPT                    = ScriptLanguage.LOTUSSCRIPT;
    public static final String LS_LANGUAGE_LOTUSSCRIPT_STRING                     = "LotusScript";
    public static final String LS_LANGUAGE_LOTUSSCRIPT_STRING_INTERNATIONALIZED   = ResourceHandler.getString("Constants.LotusScript");
    public static final ScriptLanguage LS_LANGUAGE_FORMULA                        = ScriptLanguage.FORMULA;
    public static final String LS_LANGUAGE_FORMULA_STRING                         = "Formula";
    public static final String LS_LANGUAGE_FORMULA_STRING_INTERNATIONALIZED       = ResourceHandler.getString("Constants.Formula");

    /**
     * There are only two values, so every ternary below treats whatever is not LOTUSSCRIPT as
     * FORMULA.
     */
    public static enum ScriptLanguage {
        LOTUSSCRIPT, FORMULA;
        
        @Override
        public String toString() {
            // Returns the fixed, untranslated tag rather than the constant name, e.g. FORMULA
            // gives "Formula"; parse compares against this text, so changing it changes which tags
            // parse recognises.
            return (this == LOTUSSCRIPT ? LS_LANGUAGE_LOTUSSCRIPT_STRING : LS_LANGUAGE_FORMULA_STRING);
        }

        public String toInternationalizedString() {
            return (this == LOTUSSCRIPT ? LS_LANGUAGE_LOTUSSCRIPT_STRING_INTERNATIONALIZED : LS_LANGUAGE_FORMULA_STRING_INTERNATIONALIZED);
        }
        
        public String toMenuLabelString() {
        	return (this == LOTUSSCRIPT ? ActionIDs.SWITCH_LANGUAGE_ACTION_LOTUSSCRIPT_MENU : ActionIDs.SWITCH_LANGUAGE_ACTION_FORMULA_MENU);
        }
        
        public String toRadioButtonString() {
            // The LotusScript radio label is the fixed "&LotusScript" text while the Formula one
            // is localized; in SWT labels the '&' marks the mnemonic character.
            return (this == LOTUSSCRIPT ? ActionIDs.SWITCH_LANGUAGE_ACTION_LOTUSSCRIPT_RADIO : ActionIDs.SWITCH_LANGUAGE_ACTION_FORMULA_RADIO);
        }
        
        public static ScriptLanguage parse(String tag) {
            // Compares case-insensitively against four LotusScript spellings: the plain tag, the
            // localized name, the radio label and the menu label. Any other text yields FORMULA,
            // so "lotusscript" and "&LotusScript" give LOTUSSCRIPT while "Basic" gives FORMULA. A
            // null tag throws NullPointerException on the first comparison.
            return (tag.equalsIgnoreCase(ScriptLanguage.LOTUSSCRIPT.toString()) || tag.equalsIgnoreCase(LS_LANGUAGE_LOTUSSCRIPT_STRING_INTERNATIONALIZED) || tag.equalsIgnoreCase(ActionIDs.SWITCH_LANGUAGE_ACTION_LOTUSSCRIPT_RADIO) || tag.equalsIgnoreCase(ActionIDs.SWITCH_LANGUAGE_ACTION_LOTUSSCRIPT_MENU) ? LOTUSSCRIPT : FORMULA);
        }
    }

    /**
     * Each constant supplies its own numeric section code, and several share one, so the mapping
     * is not reversible by code alone: INITIALIZE gives TMG_SECT_SUB (2), and parse(2,
     * "Initialize") recovers INITIALIZE only because parse consults the name for that code, while
     * CLASS gives TMG_SECT_PLAIN (5) and parse(5, ...) returns PLAIN.
     */
    public static enum SectionType {
        /**
         * LIBRARY reports the function code (1), so parse(1, ...) maps it back to FUNCTION, not
         * LIBRARY.
         */
        LIBRARY     { @Override public int toTMG_SECT() { return LSE.TMG_SECT_FUNCTION; } },
        OPTIONS     { @Override public int toTMG_SECT() { return LSE.TMG_SECT_PLAIN; } },
        FORWARD     { @Override public int toTMG_SECT() { return LSE.TMG_SECT_PLAIN; } },
        DECLARATIONS{ @Override public int toTMG_SECT() { return LSE.TMG_SECT_PLAIN; } },
        INITIALIZE  { @Override public int toTMG_SECT() { return LSE.TMG_SECT_SUB; } },
        TERMINATE   { @Override public int toTMG_SECT() { return LSE.TMG_SECT_SUB; } },
        SUB         { @Override public int toTMG_SECT() { return LSE.TMG_SECT_SUB; } },
        FUNCTION    { @Override public int toTMG_SECT() { return LSE.TMG_SECT_FUNCTION; } },
        PROPGET     { @Override public int toTMG_SECT() { return LSE.TMG_SECT_PROPGET; } },
        PROPSET     { @Override public int toTMG_SECT() { return LSE.TMG_SECT_PROPSET; } },
        CLASS       { @Override public int toTMG_SECT() { return LSE.TMG_SECT_PLAIN; } },
        PLAIN       { @Override public int toTMG_SECT() { return LSE.TMG_SECT_PLAIN; } },
        /**
         * TYPE is the only constant reporting TMG_SECT_TYPE (6); parse has no case for 6 and
         * returns PLAIN for it.
         */
        TYPE        { @Override public int toTMG_SECT() { return LSE.TMG_SECT_TYPE; } },

        /**
         * Each database event reports the sub code (2), matching the TMG_SECT_POSTOPEN and related
         * aliases in LSE; parse tells them apart from an ordinary sub only by name.
         */
        POSTOPEN						{ @Override public int toTMG_SECT() { return LSE.TMG_SECT_SUB; } },
        POSTDOCUMENTDELETE				{ @Override public int toTMG_SECT() { return LSE.TMG_SECT_SUB; } },
        QUERYCLOSE						{ @Override public int toTMG_SECT() { return LSE.TMG_SECT_SUB; } },
        QUERYDOCUMENTDELETE				{ @Override public int toTMG_SECT() { return LSE.TMG_SECT_SUB; } },
        QUERYDOCUMENTUNDELETE			{ @Override public int toTMG_SECT() { return LSE.TMG_SECT_SUB; } },
        QUERYDRAGDROP					{ @Override public int toTMG_SECT() { return LSE.TMG_SECT_SUB; } },
        POSTDRAGDROP					{ @Override public int toTMG_SECT() { return LSE.TMG_SECT_SUB; } },
        QUERYDROPTOARCHIVE				{ @Override public int toTMG_SECT() { return LSE.TMG_SECT_SUB; } },
        POSTDROPTOARCHIVE				{ @Override public int toTMG_SECT() { return LSE.TMG_SECT_SUB; } },
        BINDEVENTS						{ @Override public int toTMG_SECT() { return LSE.TMG_SECT_SUB; } };

        /**
         * hasHeaderLineOffset scans this array. It lists the 16 sub, function, property and event
         * types; LIBRARY, OPTIONS, FORWARD, DECLARATIONS, CLASS, PLAIN and TYPE are absent, so
         * those report no header line offset.
         */
        public static final SectionType[] SectionTypesWithHLOs = {
        	INITIALIZE,
        	TERMINATE,
        	
        	SUB,
        	FUNCTION,
        	PROPGET,
        	PROPSET,

        	BINDEVENTS,
        	POSTDOCUMENTDELETE,
        	POSTDRAGDROP,
        	POSTDROPTOARCHIVE,
        	POSTOPEN,
        	QUERYCLOSE,
        	QUERYDOCUMENTDELETE,
        	QUERYDOCUMENTUNDELETE,
        	QUERYDRAGDROP,
        	QUERYDROPTOARCHIVE
        };

        /**
         * Types, Keys, Titles and PluralTitles are parallel arrays of 13 entries in one order,
         * e.g. index 6 is SUB, "Sub", "Sub", "Subs"; the maps below are built from pairs of them,
         * so a new entry must go at the same index in every array. The constants from POSTOPEN on,
         * BINDEVENTS included, are not listed, so none of the maps holds them.
         */
        public static final SectionType[] Types = {
            LIBRARY, OPTIONS, FORWARD, DECLARATIONS, INITIALIZE, TERMINATE, SUB, FUNCTION, PROPGET, PROPSET, CLASS, PLAIN, TYPE
        };

        /**
         * Keys for OPTIONS, FORWARD and DECLARATIONS keep their parentheses while PluralTitles
         * drops them, so a plural title such as "Options" is paired with the key "(Options)".
         */
        public static final String[] Keys   = {
            "Script Library", "(Options)", "(Forward)", "(Declarations)", "Initialize", "Terminate", "Sub", "Function", "Property Get", "Property Set", "Class", "Plain", "Type"
        };

        public static final String[] Titles = {
            "Script Library", SECTION_OPTION, SECTION_FORWARD, SECTION_DECLARATION, SECTION_INITIALIZE, SECTION_TERMINATE, "Sub", "Function", "Property Get", "Property Set", "Class", "Plain", "Type"
        };

        public static final String[] PluralTitles = {
            "Script Libraries", "Options", "Forward", "Declarations", "Initialize", "Terminate", "Subs", "Functions", "Property Get", "Property Set", "Classes", "Plain", "Types"
        };

        /**
         * Built once, when SectionType initializes, from two of the parallel arrays above; HashMap
         * lookups on String keys are case-sensitive, unlike parseName.
         */
        public static final HashMap<SectionType, String> TypesToKeys                    = Util.createMap(Types,        Keys);
        public static final HashMap<String,      SectionType> KeysToTypes               = Util.createMap(Keys,         Types);
        public static final HashMap<String,      String> KeysToTitles                   = Util.createMap(Keys,         Titles);
        public static final HashMap<String,      String> TitlesToKeys                   = Util.createMap(Titles,       Keys);
        public static final HashMap<String,      String> PluralTitlesToKeys             = Util.createMap(PluralTitles, Keys);
        public static final HashMap<String, SectionType> PluralTitlesToSectionTypes     = Util.createMap(PluralTitles, Types);

        /**
         * Abstract, so every constant must give its own body; a new constant without one will not
         * compile.
         */
        public abstract int toTMG_SECT();

        /**
         * Only the sub code consults the name, so parse(2, "Queryclose") gives QUERYCLOSE and
         * parse(2, "Foo") gives SUB; the function, property and plain codes ignore the name, and
         * any other code, including TMG_SECT_ANY (0) and TMG_SECT_TYPE (6), falls to PLAIN. Case
         * labels must be compile-time constants, and the event aliases in LSE all equal
         * TMG_SECT_SUB, so they cannot get case labels of their own.
         */
        public static SectionType parse(int sect, String name) {
            switch (sect) {
                case LSE.TMG_SECT_FUNCTION: return FUNCTION;
                case LSE.TMG_SECT_SUB:      return parseName(name, SUB);
                case LSE.TMG_SECT_PROPGET:  return PROPGET;
                case LSE.TMG_SECT_PROPSET:  return PROPSET;
                case LSE.TMG_SECT_PLAIN:    return PLAIN;
                default:                    return PLAIN;
            }
        }
        
        /**
         * With PLAIN as the fallback this overload never returns SUB or FUNCTION, because no name
         * branch yields them.
         */
        public static SectionType parseName(String name) {
            return parseName(name, PLAIN);
        }
        
        public static SectionType parseName(String name, SectionType defaultSectionType) {
                 // Recognises 15 names case-insensitively; "Options" without parentheses is not
                 // one of them and falls to the default. Anything unrecognised returns
                 // defaultSectionType as given, which may be null, and a null name throws
                 // NullPointerException.
                 if (name.equalsIgnoreCase(SECTION_INITIALIZE))             { return INITIALIZE; }
            else if (name.equalsIgnoreCase(SECTION_TERMINATE))              { return TERMINATE; }
            else if (name.equalsIgnoreCase(SECTION_OPTION))                 { return OPTIONS; }
            else if (name.equalsIgnoreCase(SECTION_DECLARATION))            { return DECLARATIONS; }
            else if (name.equalsIgnoreCase(SECTION_FORWARD))                { return FORWARD; }
            else if (name.equalsIgnoreCase(SECTION_BINDEVENTS))             { return BINDEVENTS; }
            else if (name.equalsIgnoreCase(SECTION_POSTOPEN))               { return POSTOPEN; }
            else if (name.equalsIgnoreCase(SECTION_POSTDOCUMENTDELETE))     { return POSTDOCUMENTDELETE; }
            else if (name.equalsIgnoreCase(SECTION_QUERYCLOSE))             { return QUERYCLOSE; }
            else if (name.equalsIgnoreCase(SECTION_QUERYDOCUMENTDELETE))    { return QUERYDOCUMENTDELETE; }
            else if (name.equalsIgnoreCase(SECTION_QUERYDOCUMENTUNDELETE))  { return QUERYDOCUMENTUNDELETE; }
            else if (name.equalsIgnoreCase(SECTION_QUERYDRAGDROP))          { return QUERYDRAGDROP; }
            else if (name.equalsIgnoreCase(SECTION_POSTDRAGDROP))           { return POSTDRAGDROP; }
            else if (name.equalsIgnoreCase(SECTION_QUERYDROPTOARCHIVE))     { return QUERYDROPTOARCHIVE; }
            else if (name.equalsIgnoreCase(SECTION_POSTDROPTOARCHIVE))      { return POSTDROPTOARCHIVE; }
            else                                                            { return defaultSectionType; }
        }
        
        public static SectionType parseFormulaItemName (String name) {
        	// Scans the formula item column; the first six rows hold null there and
        	// equalsIgnoreCase returns false for null, so only the nine database event rows can
        	// match, e.g. "$dbaction3" gives QUERYCLOSE. Returns null when nothing matches, and a
        	// null name throws.
        	for (final Object[] item : EventNamesTypesAndItems) {
        		if (name.equalsIgnoreCase((String) item[2])) {
        			return (SectionType) item[1];
        		}
        	}

        	return null;
        }

        public String toSectionName() {
            // Returns column 0 of the first row with this type, e.g. QUERYCLOSE gives "QueryClose"
            // and OPTIONS gives "Options" without parentheses, unlike SECTION_OPTION; types
            // without a row, such as SUB or CLASS, give null.
            for (final Object[] item : EventNamesTypesAndItems) {
                if (this == (SectionType) item[1])
                    return (String) item[0];
            }

            return null;
        }

        /**
         * Prefixes each code with its number so a log shows both, e.g. 2 gives "2-SUB"; a code
         * outside 0 to 6, such as 7, gives "7-(unknown)".
         */
        public static String toDebugString(int tmgSect) {
            switch (tmgSect) {
                case LSE.TMG_SECT_ANY:      return "0-ANY";
                case LSE.TMG_SECT_FUNCTION: return "1-FUNCTION";
                case LSE.TMG_SECT_SUB:      return "2-SUB";
                case LSE.TMG_SECT_PROPGET:  return "3-PROPGET";
                case LSE.TMG_SECT_PROPSET:  return "4-PROPSET";
                case LSE.TMG_SECT_PLAIN:    return "5-PLAIN";
                case LSE.TMG_SECT_TYPE:     return "6-TYPE";
                default:                    return (tmgSect + "-(unknown)");
            }
        }

        public String toDebugString() {
            // Every constant reports a listed code, so this never reaches the unknown branch;
            // POSTOPEN, for instance, prints "2-SUB".
            return toDebugString(toTMG_SECT());
        }
        
        public boolean isBuiltInEvent() {
            // Covers INITIALIZE, TERMINATE and the nine database events, eleven types in all, but
            // not BINDEVENTS; each of the eleven has a row in EventNamesTypesAndItems, which
            // DefaultSectionContents.get depends on.
            return (this == INITIALIZE      || this == TERMINATE
            || this == POSTOPEN             || this == POSTDOCUMENTDELETE   || this == QUERYCLOSE
            || this == QUERYDOCUMENTDELETE  || this == QUERYDOCUMENTUNDELETE
            || this == QUERYDRAGDROP        || this == POSTDRAGDROP
            || this == QUERYDROPTOARCHIVE   || this == POSTDROPTOARCHIVE);
        }

        public boolean isDBScriptEvent() {
            // Tests the same nine types as DBScriptEventSectionTypes, written out here instead of
            // scanning that array, so the two must be kept in step.
            return (this == POSTOPEN         || this == POSTDOCUMENTDELETE   || this == QUERYCLOSE
                 || this == QUERYDOCUMENTDELETE  || this == QUERYDOCUMENTUNDELETE
                 || this == QUERYDRAGDROP        || this == POSTDRAGDROP
                 || this == QUERYDROPTOARCHIVE   || this == POSTDROPTOARCHIVE);
        }

        public boolean isMethod() {
            // Event sections are not counted as methods even though they report the sub code.
            return (this == SUB || this == FUNCTION || this == PROPGET || this == PROPSET);
        }

        public boolean isPropertyGet() {
            return (this == PROPGET);
        }

        public boolean isPropertySet() {
            return (this == PROPSET);
        }

        public boolean isFunction() {
            return (this == FUNCTION);
        }

        public boolean isSub() {
            return (this == SUB);
        }

        public boolean isPropertyGetOrSet() {
            return (this == PROPGET || this == PROPSET);
        }

        public boolean isClassOrType() {
                // CLASS and TYPE report different codes (5 and 6) but are grouped together here.
                return (this == CLASS ||
                        this == TYPE);
        }

        public static boolean isDBScriptEvent(SectionType type, String name) {
            // A SUB is first reclassified by its name: (SUB, "Postopen") becomes POSTOPEN and
            // returns true, while (SUB, "Foo") becomes PLAIN and the loop below then returns
            // false. Any other type is checked as given.
            if (type == SUB) {
                type = SectionType.parseName(name);
                if (type == SUB) {
                    return false;
                }
            }
            for (final SectionType dbType : DBScriptEventSectionTypes) {
                if (type == dbType)
                    return true;
            }
            return false;
        }
        
        /** Returns  the section information as stored in the  EventNamesTypesAndItems list.
         * 
         * @param p_sectionType
         * @return the matching entry, or null if there is none
         */
        public static Object[] getSectionInformation(final SectionType p_sectionType) {
            // Matches by identity on column 1 and returns the table's own row array, not a copy,
            // so writing into the result changes the shared table for every later lookup.
            for (final Object[] item : EventNamesTypesAndItems) {
                if (item[1] == p_sectionType) {
                    return item;
                }
            }
            return null;
        }


        /**
         *  Returns true if the SectionType is in SectionTypesWithHLOs list. False otherwise.
         *  
         */
        public boolean hasHeaderLineOffset()
        {
        	for(final SectionType type: SectionTypesWithHLOs){
        		if(this == type)
        			return true;
        	}
        	return false;
        }
    }

    /**
     * Scanned by the static isDBScriptEvent; its nine entries must stay equal to the set tested in
     * the instance isDBScriptEvent.
     */
    public static final SectionType[] DBScriptEventSectionTypes = { 
        SectionType.POSTOPEN, SectionType.POSTDOCUMENTDELETE, SectionType.QUERYCLOSE, SectionType.QUERYDOCUMENTDELETE, 
        SectionType.QUERYDOCUMENTUNDELETE, SectionType.QUERYDRAGDROP, SectionType.POSTDRAGDROP, SectionType.QUERYDROPTOARCHIVE, SectionType.POSTDROPTOARCHIVE
    };

    /**
     * Built once by createEventNamesTypesAndItems and shared by the SectionType lookups and
     * DefaultSectionContents.get; rows are found by scanning, and no two rows share a type or a
     * formula item name, so row order does not change any result.
     */
    public static final Object[][] EventNamesTypesAndItems = createEventNamesTypesAndItems();

    // Each entry: section name, section type, formula item name (null if none), default contents
    static Object[][] createEventNamesTypesAndItems() {
        // Sized for exactly 15 rows, and every row must be filled below, since the lookups index
        // into each row and an empty slot would throw NullPointerException.
        Object[][] data = new Object[15][];
        Object[] theOne;

        // The first six rows are filled element by element, leaving index 2 null for sections that
        // have no formula item.
        theOne = new Object[4];
        theOne[0] = Constants.SECTION_INITIALIZE;
        theOne[1] = SectionType.INITIALIZE;
        theOne[3] = DefaultSectionContents.INITIALIZE_DEFAULT_CONTENTS;
        data[0] = theOne;

        theOne = new Object[4];
        theOne[0] = Constants.SECTION_TERMINATE;
        theOne[1] = SectionType.TERMINATE;
        theOne[3] = DefaultSectionContents.TERMINATE_DEFAULT_CONTENTS;
        data[1] = theOne;

        theOne = new Object[4];
        // Options, Declarations and Forward use names without parentheses and an empty default
        // body.
        theOne[0] = "Options";
        theOne[1] = SectionType.OPTIONS;
        theOne[3] = "";
        data[2] = theOne;

        theOne = new Object[4];
        theOne[0] = "Declarations";
        theOne[1] = SectionType.DECLARATIONS;
        theOne[3] = "";
        data[3] = theOne;

        theOne = new Object[4];
        theOne[0] = "Forward";
        theOne[1] = SectionType.FORWARD;
        theOne[3] = "";
        data[4] = theOne;

        theOne = new Object[4];
        // BindEvents has a default body but no formula item, and isBuiltInEvent excludes it, so
        // DefaultSectionContents.get returns the template for it rather than this row's text.
        theOne[0] = "BindEvents";
        theOne[1] = SectionType.BINDEVENTS;
        theOne[3] = DefaultSectionContents.BINDEVENTS_DEFAULT_CONTENTS;
        data[5] = theOne;

        // Each of the nine database events gets its own formula item name, "$DBAction1" to
        // "$DBAction9" in row order.
        data[6] = new Object[] {
            "PostOpen",
            SectionType.POSTOPEN,
            "$DBAction1",
            DefaultSectionContents.POSTOPEN_DEFAULT_CONTENTS
        };
        
        data[7] = new Object[] {
            "PostDocumentDelete",
            SectionType.POSTDOCUMENTDELETE,
            "$DBAction2",
            DefaultSectionContents.POSTDOCUMENTDELETE_DEFAULT_CONTENTS
        };
        
        data[8] = new Object[] {
            "QueryClose",
            SectionType.QUERYCLOSE,
            "$DBAction3",
            DefaultSectionContents.QUERYCLOSE_DEFAULT_CONTENTS
        };
        
        data[9] = new Object[] {
            "QueryDocumentDelete",
            SectionType.QUERYDOCUMENTDELETE,
            "$DBAction4",
            DefaultSectionContents.QUERYDOCUMENTDELETE_DEFAULT_CONTENTS
        };
        
        data[10] = new Object[] {
            "QueryDocumentUndelete",
            SectionType.QUERYDOCUMENTUNDELETE,
            "$DBAction5",
            DefaultSectionContents.QUERYDOCUMENTUNDELETE_DEFAULT_CONTENTS
        };
        
        data[11] = new Object[] {
            "QueryDragDrop",
            SectionType.QUERYDRAGDROP,
            "$DBAction6",
            DefaultSectionContents.QUERYDRAGDROP_DEFAULT_CONTENTS
        };
        
        data[12] = new Object[] {
            "PostDragDrop",
            SectionType.POSTDRAGDROP,
            "$DBAction7",
            DefaultSectionContents.POSTDRAGDROP_DEFAULT_CONTENTS
        };
        
        data[13] = new Object[] {
            "QueryDropToArchive",
            SectionType.QUERYDROPTOARCHIVE,
            "$DBAction8",
            DefaultSectionContents.QUERYDROPTOARCHIVE_DEFAULT_CONTENTS
        };
        
        data[14] = new Object[] {
            "PostDropToArchive",
            SectionType.POSTDROPTOARCHIVE,
            "$DBAction9",
            DefaultSectionContents.POSTDROPTOARCHIVE_DEFAULT_CONTENTS
        };

        return data;
    }

    // Modifier bit flags
    public static final int MODIFIER_PUBLIC       = 0x0001;
    /**
     * Each modifier occupies its own bit, so they combine with OR and are tested with AND, e.g.
     * MODIFIER_PUBLIC | MODIFIER_CONST is 0x0005.
     */
    public static final int MODIFIER_PRIVATE      = 0x0002;
    public static final int MODIFIER_CONST        = 0x0004;
    public static final int MODIFIER_STATIC       = 0x0008;
    public static final int MODIFIER_DIM          = 0x0010;
    public static final int MODIFIER_CONSTRUCTOR  = 0x0020;
    public static final int MODIFIER_DECLARE      = 0x0040;

    /**
     * These are sequential codes 1 to 5, not bits: NODE_TYPE_INFO_ARGUMENT (3) equals OPTION |
     * USE, so compare them with == rather than masking.
     */
    public static final int NODE_TYPE_INFO_OPTION = 0x0001;
    public static final int NODE_TYPE_INFO_USE    = 0x0002;
    public static final int NODE_TYPE_INFO_ARGUMENT = 0x0003;
    public static final int NODE_TYPE_INFO_USELSX  = 0x0004;
    public static final int NODE_TYPE_INFO_INCLUDE_STATEMENT = 0x0005;

    /**
     * Fields of a nested interface are implicitly static and final, which lets the TMG_SECT codes
     * serve as case labels in the SectionType switches.
     */
    public interface LSE {
        public static final String SECTION_DELIMITER    = ":";
        public static final String SECTION_PREFIX       = "'++LotusScript Development Environment";
        public static final String LS_SCRIPT_OBJECTS_CATEGORY = "__scriptobjects_position_category";
        /**
         * Length of the prefix followed by ":c:c:", where each c is one character: 38 + 1 + 1 + 1
         * + 1 + 1 = 43. It follows changes to the prefix or delimiter, but the two one-character
         * slots are fixed.
         */
        public static final int LS_COMMENT_TO_SECTION_NAME_LENGTH = SECTION_PREFIX.length() + SECTION_DELIMITER.length() + 1 + SECTION_DELIMITER.length() + 1 + SECTION_DELIMITER.length();

        /** Indicates that a section is hidden. */
        public final static int TMG_SATTR_HIDDEN      = 0x0001;
        /** Indicates that a section is a normal section. */
        public final static int TMG_SATTR_STANDARD    = 0x0002;
        /** Indicates that a section is an event section. */
        public final static int TMG_SATTR_EVENT       = 0x0004;
        /** Indicates that a section has been edited. */
        public final static int TMG_SATTR_EDITED      = 0x0008;
        /** Indicates that a section is deleted. */
        public final static int TMG_SATTR_DELETED     = 0x0010;
        /** Indicates that a section has a breakpoint. */
        public final static int TMG_SATTR_BREAKPOINT  = 0x0020;
        /** Indicates an options section. */
        public final static int TMG_SATTR_OPTION      = 0x0040;
        /** Indicates that a section has changed. */
        public final static int TMG_SATTR_CHANGED     = 0x0080;
        /**
         * Codes 0 to 6 are what toTMG_SECT returns and what parse and toDebugString switch on;
         * they must stay distinct for those switches to compile.
         */
        public final static int TMG_SECT_ANY            = 0;
        public final static int TMG_SECT_FUNCTION       = 1;
        public final static int TMG_SECT_SUB            = 2;
        public final static int TMG_SECT_PROPGET        = 3;
        public final static int TMG_SECT_PROPSET        = 4;
        public final static int TMG_SECT_PLAIN          = 5;
        public final static int TMG_SECT_TYPE           = 6;
        /**
         * Equal to TMG_SECT_SUB (2), so by value alone a database event code cannot be told apart
         * from a sub code.
         */
        public final static int TMG_DBSCRIPT_EVENT      = 2;
        /**
         * One alias of the sub code per event section type, matching what those constants'
         * toTMG_SECT returns.
         */
        public final static int TMG_SECT_POSTOPEN                   = TMG_SECT_SUB;
        public final static int TMG_SECT_POSTDOCUMENTDELETE         = TMG_SECT_SUB;
        public final static int TMG_SECT_QUERYCLOSE                 = TMG_SECT_SUB;
        public final static int TMG_SECT_QUERYDOCUMENTDELETE        = TMG_SECT_SUB;
        public final static int TMG_SECT_QUERYDOCUMENTUNDELETE      = TMG_SECT_SUB;
        public final static int TMG_SECT_QUERYDRAGDROP              = TMG_SECT_SUB;
        public final static int TMG_SECT_POSTDRAGDROP               = TMG_SECT_SUB;
        public final static int TMG_SECT_QUERYDROPTOARCHIVE         = TMG_SECT_SUB;
        public final static int TMG_SECT_POSTDROPTOARCHIVE          = TMG_SECT_SUB;
        public final static int TMG_SECT_BINDEVENTS                 = TMG_SECT_SUB;

        public final static int TMG_SECTION_TOKEN_COUNT             = 6;
    }

    public static class Debug {
        public static boolean SHOW_DECLARED_CLASSES_UNDER_ROOT = true;
        /**
         * The Debug booleans are not final, so they act as runtime switches; this one is computed
         * once at class initialization and does not follow later changes to
         * SHOW_DECLARED_CLASSES_UNDER_ROOT.
         */
        public static boolean SHOW_DECLARED_CLASSES_UNDER_DECLARATIONS = !SHOW_DECLARED_CLASSES_UNDER_ROOT;
        public static boolean DISABLE_NONROOT_RECONCILING = false;
        public static boolean DISABLE_SCRIPTOBJECTNODE_DOCUMENTCHANGED = false;
        public static boolean ENABLE_SAVE_FILE_PREDUMP = false;

        public static void log(int severity, int code, String msg) {
            // Delegates to Log.log, so the first call triggers Log's static initializer.
            com.ibm.designer.domino.lscript.editor.textManager.Constants.Log.log(severity, code, msg);
        }

        public static void trace(String baseScopeName, String msg) {
            // Logs at OK severity and uses baseScopeName as the status plug-in id, whereas Log.log
            // uses its fixed plug-in id.
            Status status = new Status(IStatus.OK, baseScopeName, msg);
            ScriptEditorPlugin.getDefault().getLog().log(status);
        }

        public static String getStackTrace() {
            // Renders the current thread's stack frames, innermost first, as one bracketed,
            // comma-separated string via Arrays.toString.
            return Arrays.toString(Thread.currentThread().getStackTrace());
        }
    }

    public static class DebuggerFlags {
        /**
         * Packed bit fields: bits 0-2 hold the scope, bits 4-6 the type and bits 8-10 the misc
         * flags. Extract a field with its mask and compare, e.g. (flags & LSD_PI_SCOPEMASK) ==
         * LSD_PI_SCOPE_CLASS; module scope is 0, so it can only be detected this way, not by
         * testing a bit.
         */
        public static final long LSD_PI_SCOPE_MODULE          = 0x00000000;
        public static final long LSD_PI_SCOPE_CLASS           = 0x00000001;
        public static final long LSD_PI_SCOPE_ADT             = 0x00000002;
        public static final long LSD_PI_SCOPEMASK             = 0x00000007;

        public static final long LSD_PI_TYPE_SUBORFUNC        = 0x00000000;
        public static final long LSD_PI_TYPE_PROPERTY         = 0x00000010;
        public static final long LSD_PI_TYPE_CPROD            = 0x00000020;
        public static final long LSD_PI_TYPEMASK              = 0x00000070;

        public static final long LSD_PI_MISC_PUBLIC           = 0x00000100;
        public static final long LSD_PI_MISC_REGISTERED       = 0x00000200;
        public static final long LSD_PI_MISC_CALLBACK         = 0x00000400;
        public static final long LSD_PI_MISCMASK              = 0x00000700;

        public static final long LSD_PI_REG_VARTRAIL          = 0x00001000;
        public static final long LSD_PI_REG_VARARG            = 0x00002000;
        
        public static final long LSD_PI_MEMBER_HIDDEN         = 0x00004000;

        /**
         * Composite values: LSD_PI_ADTMETHOD 0x302 is MISC_REGISTERED 0x200 | MISC_PUBLIC 0x100 |
         * SCOPE_ADT 0x2, LSD_PI_CPROD 0x120 is MISC_PUBLIC | TYPE_CPROD, and LSD_PI_SCRIPTSUB 0 is
         * module scope with the sub-or-function type and no misc bits.
         */
        public static final long LSD_PI_ADTMETHOD             = 0x00000302;
        public static final long LSD_PI_CPROD                 = 0x00000120;
        public static final long LSD_PI_SCRIPTSUB             = 0x00000000;

        /**
         * A separate flag set whose values overlap the LSD_PI ones (0x100 is MEMBER_HIDDEN here
         * but MISC_PUBLIC there), so test a value only with constants from its own set.
         */
        public static final long LSD_FI_MEMBER_READONLY       = 0x00000001;
        public static final long LSD_FI_MEMBER_PUBLIC         = 0x00000010;
        public static final long LSD_FI_MEMBER_HIDDEN         = 0x00000100;
        public static final long LSD_FI_MEMBER_GET_SIDE_EFFECTS = 0x00000200;
    }

    /**
     * A class nested in an interface is implicitly public and static; the severity fields below
     * are not final and copy the IStatus values.
     */
    class Log {
        // Status severities
        public static int OK = IStatus.OK;
        public static int ERROR = IStatus.ERROR;
        public static int INFO = IStatus.INFO;
        public static int WARNING = IStatus.WARNING;
        public static int CANCEL = IStatus.CANCEL;

        /**
         * Fetched once by the static initializer, so ScriptEditorPlugin.getDefault() must return a
         * live plug-in the first time Log is used; if that initializer throws, later uses of Log
         * fail with NoClassDefFoundError.
         */
        private static ILog _log = ScriptEditorPlugin.getDefault().getLog();
        private static String _pluginID = "com.ibm.designer.domino.lscript";

        /**
         * Logs a status with the given severity and message to the plugin log.
         */
        public static void log(int ki_status, int ki_code, String msg) {
            Status status = new Status(ki_status, _pluginID, msg);
            _log.log(status);
        }
    }

    public static class Colors {
        /**
         * Default syntax colours held as RGB triples only; no SWT colour resources are created
         * here.
         */
        public static final RGB DefaultConstantColor = new RGB(100, 0, 200);
        
        public static final RGB DefaultCommentColor = new RGB(0, 150, 0);
        
        public static final RGB DefaultDirectiveColor = new RGB(0, 200, 0);

        public static final RGB DefaultKeywordColor = new RGB(0, 0, 200);
                
        public static final RGB DefaultNormalTextColor = new RGB(0, 0, 0);

        public static final RGB DefaultFormulaTextColor = new RGB(129, 129, 129);
    }
    
    class TextAttributes {
    	/**
    	 * Each attribute builds its colour from the comment RGB through its string form when the
    	 * class initializes, has no background, and differs only in style: bold, italic, underline
    	 * or strikethrough.
    	 */
    	public static final TextAttribute 	boldComment = new TextAttribute(ColorUtil.createColor(ColorUtil.rgbToString(Colors.DefaultCommentColor)), null, SWT.BOLD);
    	public static final TextAttribute 	italicComment = new TextAttribute(ColorUtil.createColor(ColorUtil.rgbToString(Colors.DefaultCommentColor)), null, SWT.ITALIC);
    	public static final TextAttribute 	underlineComment = new TextAttribute(ColorUtil.createColor(ColorUtil.rgbToString(Colors.DefaultCommentColor)), null, TextAttribute.UNDERLINE);
    	public static final TextAttribute 	strikethroughComment = new TextAttribute(ColorUtil.createColor(ColorUtil.rgbToString(Colors.DefaultCommentColor)), null, TextAttribute.STRIKETHROUGH);
    }

    static class LotusScript {
        public static class RegExs {
            
            public static Matcher SUB_DECLARATION(final String text) {
                // Case-insensitive, and the returned Matcher has not been run yet. It allows
                // leading blanks and an optional Private or Public plus blanks, then needs blanks
                // after the keyword and takes the rest of the line, so "  Public Sub Foo(a)"
                // matches with group 1 "Public " and group 2 "Sub", while "Subtotal = 1" does not
                // because "t" follows "Sub".
                return matcher("(?i)[ \t]*(private[ \t]+|public[ \t]+)?(sub)[\t ]+[^\n]+", text);
            }

            public static Matcher FUNCTION_DECLARATION(final String text) {
                return matcher("(?i)[ \t]*(private[ \t]+|public[ \t]+)?(function)[\t ]+[^\n]+", text);
            }
            
            public static Matcher CLASS_DECLARATION(final String text) {
                return matcher("(?i)[ \t]*(private[ \t]+|public[ \t]+)?(class)[\t ]+[^\n]+", text);
            }

            public static Matcher ANY_DECLARATION(final String text) {
                // Same shape with the keyword group being sub, function or class, so group 2 tells
                // the caller which one was found.
                return matcher("(?i)[ \t]*(private[ \t]+|public[ \t]+)?(sub|function|class)[ \t]+[^\n]+", text);
            }

            public static Matcher ANY_DECLARATION_TO_FIRST_LINE(final String text) {
                // Requires a line break before the declaration, so one at the very start of the
                // text is not found; the blanks after the modifier are optional, and the optional
                // trailing break is consumed so the match ends at the next line start.
                return matcher("(?i)\n[ \t]*(private|public)?[ \t]*(sub|function|class)[ \t]+[^\n]+[ \t]*[\n]?", text);
            }

            public static Matcher any(final String text) {
                // Needs at least one blank before the keyword and only word characters, blanks and
                // commas up to a line break, so "  Public Sub Foo\n" matches while "Sub Foo()\n"
                // does not.
                return matcher("(?i)[\t ]*(private|public)?[\t ]+(sub|function|class)[\t ]+[\\w \t,]*\n", text);
            }

            private static Matcher matcher(final String pattern, final String text) {
                // Compiles the pattern on every call; no Pattern is cached.
                return Pattern.compile(pattern).matcher(text);
            }

            // Escapes the identifier characters that have a meaning in regular expressions.
            public static String identifierRegEx(final String identifier) {
                // For each of the six characters, replaceAll finds it through an escaped pattern
                // and puts a backslash before it, with quoteReplacement keeping that backslash
                // literal, e.g. "Get$Val(" becomes "Get\$Val\(". Other characters, such as '.' or
                // '[', are left as they are.
                String regEx = identifier;
                final String regExCharacters = "()!#$_";

                for (int i=0; i<regExCharacters.length(); i++) {
                    regEx = regEx.replaceAll("\\" + regExCharacters.charAt(i), Matcher.quoteReplacement("\\" + regExCharacters.charAt(i)));
                }

                return regEx;
            }

        }

        public static class Maps {
            /**
             * Keys are lower case with one space between words, so a lookup must normalise the
             * declaration text first, e.g. "Public  Sub" matches only after it becomes "public
             * sub".
             */
            public static final HashMap<String, SectionType> DeclarationsToSectionTypes = new HashMap<String, SectionType>();

            static {
                DeclarationsToSectionTypes.put("private sub",          SectionType.SUB);
                DeclarationsToSectionTypes.put("public sub",           SectionType.SUB);
                DeclarationsToSectionTypes.put("sub",                  SectionType.SUB);
                DeclarationsToSectionTypes.put("private function",     SectionType.FUNCTION);
                DeclarationsToSectionTypes.put("public function",      SectionType.FUNCTION);
                DeclarationsToSectionTypes.put("function",             SectionType.FUNCTION);
                DeclarationsToSectionTypes.put("private class",        SectionType.CLASS);
                DeclarationsToSectionTypes.put("public class",         SectionType.CLASS);
                DeclarationsToSectionTypes.put("class",                SectionType.CLASS);
            }
        }
    }

    static class Utility {

        /**
         * Takes the action bars from the part's editor site or view site and registers the action
         * under the factory's id, replacing any handler already registered there.
         */
        public static void addRetargetableAction(final IWorkbenchPart part, final ActionFactory actionFactory, final IAction action) {
            IActionBars bars = null;
            final IAction actn = action;

            if (part instanceof IEditorPart) {
                bars = ((IEditorPart) part).getEditorSite().getActionBars();
            }
            else
            if (part instanceof IViewPart) {
                bars = ((IViewPart) part).getViewSite().getActionBars();
            }
            bars.setGlobalActionHandler(actionFactory.getId(), actn);
        }

        public static IAction getRetargetableAction(final IWorkbenchPart part, final ActionFactory actionFactory) {
            // Returns the handler currently registered under the factory's id, or null when the
            // part is neither an editor nor a view.
            IActionBars bars = null;

            if (part instanceof IEditorPart) {
                bars = ((IEditorPart) part).getEditorSite().getActionBars();
                return bars.getGlobalActionHandler(actionFactory.getId());
            }
            else if (part instanceof IViewPart) {
                bars = ((IViewPart) part).getViewSite().getActionBars();
                return bars.getGlobalActionHandler(actionFactory.getId());
            }

            return null;
        }

        public static void removeRetargetableAction(final IWorkbenchPart part, final ActionFactory actionFactory) {
            // Clears the handler by registering null under the factory's id; a part that is
            // neither an editor nor a view is left alone.
            if (part instanceof IEditorPart) {
                ((IEditorPart) part).getEditorSite().getActionBars().setGlobalActionHandler(actionFactory.getId(), null);
            }
            else if (part instanceof IViewPart) {
                ((IViewPart) part).getViewSite().getActionBars().setGlobalActionHandler(actionFactory.getId(), null);
            }
        }
        
    }

    static class SectionAttributes {
        /**
         * Tests the eight attribute bits from 1 up to 128 in turn, adding a label for each set bit
         * and a comma before every label after the first: 0x0A (10) gives "2-STANDARD,8-EDITED", 0
         * gives no labels, and bits from 256 up are ignored.
         */
        public static String toDebugString(final int code) {
            String codeString = "";
            int compareBit = 0x0001;
            String delimiter = "";

            while (compareBit < 256) {
                switch (code & compareBit) {
                    case Constants.LSE.TMG_SATTR_HIDDEN:        codeString += (delimiter + "1-HIDDEN");           break;
                    case Constants.LSE.TMG_SATTR_STANDARD:      codeString += (delimiter + "2-STANDARD");         break;
                    case Constants.LSE.TMG_SATTR_EVENT:         codeString += (delimiter + "4-EVENT");            break;
                    case Constants.LSE.TMG_SATTR_EDITED:        codeString += (delimiter + "8-EDITED");           break;
                    case Constants.LSE.TMG_SATTR_DELETED:       codeString += (delimiter + "16-DELETED");         break;
                    case Constants.LSE.TMG_SATTR_BREAKPOINT:    codeString += (delimiter + "32-BREAKPOINT");      break;
                    case Constants.LSE.TMG_SATTR_OPTION:        codeString += (delimiter + "64-OPTION");          break;
                    case Constants.LSE.TMG_SATTR_CHANGED:       codeString += (delimiter + "128-CHANGED");        break;
                    default: break;
                }
                // Recomputed after each bit, so a comma is added only once some label has already
                // been written.
                delimiter = (codeString.length() > 0 ? "," : "");
                compareBit = compareBit * 2;
            }

            return codeString;
        }
    }

    public static class DefaultSectionContents {
        /**
         * Bodies for newly created sections; the event bodies are also stored in column 3 of
         * EventNamesTypesAndItems, which is where get reads them.
         */
        public static final String INITIALIZE_DEFAULT_CONTENTS                  = "Sub Initialize\n\t\nEnd Sub";
        public static final String TERMINATE_DEFAULT_CONTENTS                   = "Sub Terminate\n\t\nEnd Sub";
        public static final String OPTIONS_DEFAULT_CONTENTS                     = "";
        public static final String DECLARATIONS_DEFAULT_CONTENTS                = "";
        public static final String FORWARD_DEFAULT_CONTENTS                     = "";
        public static final String BINDEVENTS_DEFAULT_CONTENTS                  = "Private Sub BindEvents(Byval Objectname As String)\n\tStatic Source As NOTESUIDATABASE\n\tSet Source = Bind(Objectname)\n\t\nEnd Sub\n";

        public static final String POSTDROPTOARCHIVE_DEFAULT_CONTENTS           = "Sub Postdroptoarchive(Source As Notesuidatabase, Entryname As Variant, Continue As Variant)\n\t\nEnd Sub";
        public static final String QUERYDROPTOARCHIVE_DEFAULT_CONTENTS          = "Sub Querydroptoarchive(Source As Notesuidatabase, Entryname As Variant, Continue As Variant)\n\t\nEnd Sub";
        public static final String POSTDRAGDROP_DEFAULT_CONTENTS                = "Sub Postdragdrop(Source As Notesuidatabase, Entryname As Variant, Continue As Variant)\n\t\nEnd Sub";
        public static final String QUERYDRAGDROP_DEFAULT_CONTENTS               = "Sub Querydragdrop(Source As Notesuidatabase, Entryname As Variant, Continue As Variant)\n\t\nEnd Sub";
        public static final String QUERYDOCUMENTUNDELETE_DEFAULT_CONTENTS       = "Sub Querydocumentundelete(Source As Notesuidatabase, Continue As Variant)\n\t\nEnd Sub";
        public static final String QUERYDOCUMENTDELETE_DEFAULT_CONTENTS         = "Sub Querydocumentdelete(Source As Notesuidatabase, Continue As Variant)\n\t\nEnd Sub";
        public static final String POSTDOCUMENTDELETE_DEFAULT_CONTENTS          = "Sub Postdocumentdelete(Source As Notesuidatabase)\n\t\nEnd Sub";
        public static final String POSTOPEN_DEFAULT_CONTENTS					= "Sub Postopen(Source As Notesuidatabase)\n\t\nEnd Sub";
        public static final String QUERYCLOSE_DEFAULT_CONTENTS					= "Sub Queryclose(Source As Notesuidatabase, Continue As Variant)\n\t\nEnd Sub";
        /**
         * The line token is defined as the name token, so both are "@": the contents template has
         * one "@" line before End Sub and the line template has two "@" slots.
         */
        public static final String BINDEVENTS_TEMPLATE_NAME_TOKEN               = "@";
        public static final String BINDEVENTS_TEMPLATE_LINE_TOKEN               = BINDEVENTS_TEMPLATE_NAME_TOKEN;
        public static final String BINDEVENTS_TEMPLATE_LINE                     = "\tOn Event @ From Source Call @\n";
        public static final String BINDEVENTS_TEMPLATE_CONTENTS                 = "Private Sub BindEvents(Byval Objectname_ As String)\n\tStatic Source As NOTESUIDATABASE\n\tSet Source = Bind(Objectname_)\n@End Sub\n";
        
        /**
         * Only BINDEVENTS has a template; every other type, and null, gives null.
         */
        public static String getTemplate(SectionType sectionType) {
            return (sectionType == SectionType.BINDEVENTS ? BINDEVENTS_TEMPLATE_CONTENTS : null);
        }
        
        public static String get(final SectionType sectionType, final String methodName) {
            // Both arguments must be non-null, even for events whose body ignores methodName;
            // otherwise the result is empty.
            if (sectionType == null || methodName == null) {
                return "";
            }

            if (sectionType.isBuiltInEvent()) {
                // A built-in event takes its body from its table row with trailing whitespace
                // trimmed and ignores methodName; BINDEVENTS is not built-in, so it reaches the
                // template branch below.
                return StringUtil.rtrim((String)SectionType.getSectionInformation(sectionType)[3]);
            }
            else
            if (sectionType == SectionType.SUB) {
                // For example get(SUB, "Foo") gives "Sub Foo() \n\t\nEnd Sub"; property, class and
                // other types fall through to an empty result.
                return "Sub " + methodName + "() \n\t\nEnd Sub";
            }
            else
            if (sectionType == SectionType.FUNCTION) {
                return "Function " + methodName + "() \n\t\nEnd Function";
            }
            else
            if (sectionType == SectionType.BINDEVENTS) {
                return BINDEVENTS_TEMPLATE_CONTENTS;
            }
            return "";
        }

        public static String get(final ScriptLanguage dbScriptType, final SectionType sectionType, final String methodName) {
            // ScriptLanguage has only two values, so the final branch runs only for a null
            // language and returns that literal text instead of an empty body.
            if (dbScriptType == ScriptLanguage.FORMULA) {
                return "";
            }
            else
            if (dbScriptType == ScriptLanguage.LOTUSSCRIPT) {
                return get(sectionType, methodName);
            }
            else {
                return "Unknown language";
            }
        }

    }

    /**
     * Empty subclass that makes the constants of VirtualFileExtensions reachable under this nested
     * name.
     */
    static class FileExtensions implements VirtualFileExtensions {}

    /** Action identifiers. */
    public static class ActionIDs {
        /**
         * Ids starting with '#' name the actions themselves, while each _DEF_ID value is the
         * dotted command definition id paired with the action above it.
         */
        public static final String IMPORT_ACTION_ID                             = "#Import";
        public static final String IMPORT_ACTION_DEF_ID                         = "com.ibm.designer.domino.lscript.file.import";

        public static final String EXPORT_ACTION_ID                             = "#Export";
        public static final String EXPORT_ACTION_DEF_ID                         = "com.ibm.designer.domino.lscript.file.export";

        public static final String EDIT_FIND_LIB_ACTION_ID                      = "#FindInLibrary";
        public static final String EDIT_SHOW_LS_PREF_ACTION_ID                  = "#ShowLotusScriptEditorPreferences";

        public static final String DOCUMENT_SELECTION_ACTION_ID                 = "#DocumentSelection";

        public static final String FORMULA_GROUP_ID                             = "#Formula";

        /**
         * Menu labels are read from ResourceHandler when ActionIDs initializes, so they follow the
         * locale in effect then, and ScriptLanguage.parse compares against those same values.
         */
        public static final String EDIT_FORMULA_ACTION_MENU                     = ResourceHandler.getString("Constants.EditFormula");
        public static final String EDIT_FORMULA_ACTION_ID                       = "#EditFormula";
        public static final String EDIT_FORMULA_ACTION_DEF_ID                   = "com.ibm.designer.domino.lscript.editmenu.editformula";
        
        public static final String SWITCH_LANGUAGE_ACTION_LOTUSSCRIPT_MENU      = ResourceHandler.getString("Constants.SwitchtoLotusScript");
        public static final String SWITCH_LANGUAGE_ACTION_FORMULA_MENU          = ResourceHandler.getString("Constants.SwitchtoFormula");
        public static final String SWITCH_LANGUAGE_ACTION_LOTUSSCRIPT_RADIO     = "&LotusScript";
        public static final String SWITCH_LANGUAGE_ACTION_FORMULA_RADIO         = ResourceHandler.getString("Constants.Radio.Formula");
        public static final String SWITCH_LANGUAGE_ACTION_ID                    = "#SwitchLanguage";
        public static final String SWITCH_LANGUAGE_ACTION_DEF_ID                = "com.ibm.designer.domino.lscript.editmenu.switchLanguage";

        public static final String SRC_ADD_BLOCK_COMMENT_ACTION_ID              = "#AddBlockComment";
        public static final String SRC_COMMENT_TEMPLATE_ACTION_ID               = "#ApplyCommentTemplate";
        public static final String SRC_CORRECT_INDENTATION_ACTION_ID            = "#CorrectIndentation";
        public static final String SRC_RM_COMMENT_ACTION_ID                     = "#RemoveBlockComment";
        public static final String SRC_TOGGLE_COMMENT_ACTION_ID                 = "#ToggleComment";

        public static final String NAV_OPEN_DECLARATION_ACTION_ID               = "#OpenDeclaration";
        public static final String NAV_FULLSCRIPT_ACTION_ID                     = "#FullScript";
        public static final String NAV_GOTO_NEXT_ACTION_ID                      = "#GotoNextMember";
        public static final String NAV_GOTO_PREVIOUS_ACTION_ID                  = "#GotoPreviousMember";
        public static final String NAV_GOTO_OUTLINE_ACTION_ID                   = "#GotoOutline";
        public static final String NAV_GOTO_REFERENCES_ACTION_ID                = "#GotoReferences";
        public static final String NAV_GOTO_EDITOR_ACTION_ID                    = "#GotoEditor";
        public static final String NAV_GOTO_ERL_ACTION_ID                       = "#GotoErl";
        public static final String NAV_OPEN_RSRC_ACTION_ID                      = "org.eclipse.ui.OpenWorkspaceFile";
        public static final String NAV_SHOWIN_ACTION_ID                         = "showIn";
    }

}       // constants
