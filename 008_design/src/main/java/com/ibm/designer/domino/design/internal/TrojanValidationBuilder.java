/*
 * Scans a project's script-library and Java design files for the invisible Unicode formatting
 * characters listed in FindTrojancharusingindexof and reports each one found as an error marker,
 * next to constant tables and helpers that describe script sections, languages and editor actions.
 * The workspace calls build, which runs either fullBuild (walk two design folders) or
 * incrementalBuild (walk the resource delta), and both send each file through visitFile. visitFile
 * clears the file's old markers, reads its text, runs FindTrojancharusingindexof to get
 * ScriptError entries, and hands them to addErrorsToProblemView. The builder keeps no fields
 * between calls; the only state carried from one build to the next is the markers of type
 * TROJAN_MARKER_ID on each file.
 */
package com.ibm.designer.domino.design.internal;

import com.ibm.commons.swt.util.EclipseUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.commons.xml.DOMUtil;
import com.ibm.commons.xml.XMLException;
import com.ibm.designer.domino.design.ResourceHandler;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.xsp.util.DesignMarkerManager;
import com.ibm.jscript.ScriptError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.text.BadLocationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/*
 * if the kind is FULL_BUILD, then we need to validate the entire project.
 * if the kind is not FULL_BUILD, then we only need to validate script files which have changed or
 * been added into the workspace.
 */
public class TrojanValidationBuilder extends IncrementalProjectBuilder {

	/**
	 * Marker type used both to create markers and to delete them, so every path that adds,
	 * replaces or removes findings must use this same id.
	 */
	public static final String TROJAN_MARKER_ID = "com.ibm.designer.domino.ide.resources.trojanproblem"; //$NON-NLS-1$

	public static final String MARKER_LS_ERROR_POSITION = "ls.error.position"; //$NON-NLS-1$

	/**
	 * Two-valued script language; its string forms come from the outer class's static strings and
	 * the ActionIDs labels, which is why parse accepts any of those forms.
	 */
	public static enum ScriptLanguage {
		LOTUSSCRIPT,

		FORMULA;

		@Override
		public String toString() {
			// Yields the plain, untranslated name, unlike toInternationalizedString, which uses
			// the value loaded from the resource bundle.
			return this == LOTUSSCRIPT ? LS_LANGUAGE_LOTUSSCRIPT_STRING : LS_LANGUAGE_FORMULA_STRING;
		}

		public String toInternationalizedString() {
			return this == LOTUSSCRIPT ? LS_LANGUAGE_LOTUSSCRIPT_STRING_INTERNATIONALIZED
					: LS_LANGUAGE_FORMULA_STRING_INTERNATIONALIZED;
		}

		public String toMenuLabelString() {
			return this == LOTUSSCRIPT ? ActionIDs.SWITCH_LANGUAGE_ACTION_LOTUSSCRIPT_MENU
					: ActionIDs.SWITCH_LANGUAGE_ACTION_FORMULA_MENU;
		}

		public String toRadioButtonString() {
			return this == LOTUSSCRIPT ? ActionIDs.SWITCH_LANGUAGE_ACTION_LOTUSSCRIPT_RADIO
					: ActionIDs.SWITCH_LANGUAGE_ACTION_FORMULA_RADIO;
		}

		public static ScriptLanguage parse(String str) {
			// Compares, ignoring case, against the plain name, the translated name, the radio
			// label and the menu label; str must be non-null. Anything that matches none of them,
			// such as "Java", falls through to FORMULA rather than failing.
			final boolean isLotusscript = str.equalsIgnoreCase(LS_LANGUAGE_LOTUSSCRIPT_STRING)
					|| str.equalsIgnoreCase(LS_LANGUAGE_LOTUSSCRIPT_STRING_INTERNATIONALIZED)
					|| str.equalsIgnoreCase(ActionIDs.SWITCH_LANGUAGE_ACTION_LOTUSSCRIPT_RADIO)
					|| str.equalsIgnoreCase(ActionIDs.SWITCH_LANGUAGE_ACTION_LOTUSSCRIPT_MENU);
			return isLotusscript ? ScriptLanguage.LOTUSSCRIPT : ScriptLanguage.FORMULA;
		}

	};

	/**
	 * Script section kinds, each mapped by toTMG_SECT to one of the small integer codes in LSE.
	 * Several kinds share a code (every event kind and BINDEVENTS give the SUB code 2; OPTIONS,
	 * FORWARD, DECLARATIONS, CLASS and PLAIN give 5), so the code alone can't recover the kind and
	 * parse needs a name as well.
	 */
	public static enum SectionType {

		// object standard sections
		LIBRARY {
			public int toTMG_SECT() {
				return LSE.TMG_SECT_FUNCTION;
			}
		},
		OPTIONS {
			public int toTMG_SECT() {
				return LSE.TMG_SECT_PLAIN;
			}
		},

		FORWARD {
			public int toTMG_SECT() {
				return LSE.TMG_SECT_PLAIN;
			}
		},

		DECLARATIONS {
			public int toTMG_SECT() {
				return LSE.TMG_SECT_PLAIN;
			}
		},

		// built in events
		INITIALIZE {
			public int toTMG_SECT() {
				return LSE.TMG_SECT_SUB;
			}
		},
		TERMINATE {
			public int toTMG_SECT() {
				return LSE.TMG_SECT_SUB;
			}
		},

		// standard methods and types
		SUB {
			public int toTMG_SECT() {
				return LSE.TMG_SECT_SUB;
			}
		},
		FUNCTION {
			public int toTMG_SECT() {
				return LSE.TMG_SECT_FUNCTION;
			}
		},
		PROPGET {
			public int toTMG_SECT() {
				return LSE.TMG_SECT_PROPGET;
			}
		},
		PROPSET {
			public int toTMG_SECT() {
				return LSE.TMG_SECT_PROPSET;
			}
		},
		CLASS {
			public int toTMG_SECT() {
				return LSE.TMG_SECT_PLAIN;
			}
		},

		// general section
		PLAIN {
			public int toTMG_SECT() {
				return LSE.TMG_SECT_PLAIN;
			}
		},
		TYPE {
			public int toTMG_SECT() {
				return LSE.TMG_SECT_TYPE;
			}
		},

		// event names
		POSTOPEN {
			public int toTMG_SECT() {
				return LSE.TMG_SECT_POSTOPEN;
			}
		},
		POSTDOCUMENTDELETE {
			public int toTMG_SECT() {
				return LSE.TMG_SECT_POSTDOCUMENTDELETE;
			}
		},
		QUERYCLOSE {
			public int toTMG_SECT() {
				return LSE.TMG_SECT_QUERYCLOSE;
			}
		},
		QUERYDOCUMENTDELETE {
			public int toTMG_SECT() {
				return LSE.TMG_SECT_QUERYDOCUMENTDELETE;
			}
		},
		QUERYDOCUMENTUNDELETE {
			public int toTMG_SECT() {
				return LSE.TMG_SECT_QUERYDOCUMENTUNDELETE;
			}
		},
		QUERYDRAGDROP {
			public int toTMG_SECT() {
				return LSE.TMG_SECT_QUERYDRAGDROP;
			}
		},
		POSTDRAGDROP {
			public int toTMG_SECT() {
				return LSE.TMG_SECT_POSTDRAGDROP;
			}
		},
		QUERYDROPTOARCHIVE {
			public int toTMG_SECT() {
				return LSE.TMG_SECT_QUERYDROPTOARCHIVE;
			}
		},
		POSTDROPTOARCHIVE {
			public int toTMG_SECT() {
				return LSE.TMG_SECT_POSTDROPTOARCHIVE;
			}
		},

		// private helper
		BINDEVENTS {
			public int toTMG_SECT() {
				return LSE.TMG_SECT_BINDEVENTS;
			}
		};

		/**
		 * The kinds for which hasHeaderLineOffset answers true: the events, the method kinds and
		 * BINDEVENTS, but none of the plain text sections.
		 */
		public static final SectionType[] SectionTypesWithHLOs = { INITIALIZE, TERMINATE, SUB, FUNCTION, PROPGET,
				PROPSET, BINDEVENTS, POSTDOCUMENTDELETE, POSTDRAGDROP, POSTDROPTOARCHIVE, POSTOPEN, QUERYCLOSE,
				QUERYDOCUMENTDELETE, QUERYDOCUMENTUNDELETE, QUERYDRAGDROP, QUERYDROPTOARCHIVE };

		/**
		 * Keys, Titles and PluralTitles below run parallel to this array: index i of each
		 * describes Types[i], so all four must keep thirteen entries in the same order.
		 */
		public static final SectionType[] Types = { LIBRARY, OPTIONS, FORWARD, DECLARATIONS, INITIALIZE, TERMINATE, SUB,
				FUNCTION, PROPGET, PROPSET, CLASS, PLAIN, TYPE };

		public static final String[] Keys = { "Script Library", //$NON-NLS-1$
				"(Options)", //$NON-NLS-1$
				"(Forward)", //$NON-NLS-1$
				"(Declarations)", //$NON-NLS-1$
				"Initialize", //$NON-NLS-1$
				"Terminate", //$NON-NLS-1$
				"Sub", //$NON-NLS-1$
				"Function", //$NON-NLS-1$
				"Property Get", //$NON-NLS-1$
				"Property Set", //$NON-NLS-1$
				"Class", //$NON-NLS-1$
				"Plain", //$NON-NLS-1$
				"Type" //$NON-NLS-1$
		};

		public static final String[] Titles = { "Script Library", //$NON-NLS-1$
				"(Options)", //$NON-NLS-1$
				"(Forward)", //$NON-NLS-1$
				"(Declarations)", //$NON-NLS-1$
				"Initialize", //$NON-NLS-1$
				"Terminate", //$NON-NLS-1$
				"Sub", //$NON-NLS-1$
				"Function", //$NON-NLS-1$
				"Property Get", //$NON-NLS-1$
				"Property Set", //$NON-NLS-1$
				"Class", //$NON-NLS-1$
				"Plain", //$NON-NLS-1$
				"Type" //$NON-NLS-1$
		};

		public static final String[] PluralTitles = { "Script Libraries", //$NON-NLS-1$
				"Options", //$NON-NLS-1$
				"Forward", //$NON-NLS-1$
				"Declarations", //$NON-NLS-1$ // plurals are here not translated.
				"Initialize", //$NON-NLS-1$
				"Terminate", //$NON-NLS-1$
				"Subs", //$NON-NLS-1$
				"Functions", //$NON-NLS-1$
				"Property Get", //$NON-NLS-1$
				"Property Set", //$NON-NLS-1$
				"Classes", //$NON-NLS-1$
				"Plain", //$NON-NLS-1$
				"Types" //$NON-NLS-1$
		};

		/**
		 * Each constant overrides this to give its integer section code from LSE.
		 */
		public abstract int toTMG_SECT();

		/**
		 * Turns an integer code back into a kind. Only the SUB code consults the name: parse(2,
		 * "Postopen") returns POSTOPEN through parseName, while parse(2, "Foo") returns SUB. Codes
		 * that belong to one kind (FUNCTION, PROPGET, PROPSET) map directly.
		 */
		public static SectionType parse(int iTMG_SECT, String name) {
			switch (iTMG_SECT) {
			case LSE.TMG_SECT_FUNCTION:
				return FUNCTION;
			case LSE.TMG_SECT_SUB:
				return parseName(name, SUB);
			case LSE.TMG_SECT_PROPGET:
				return PROPGET;
			case LSE.TMG_SECT_PROPSET:
				return PROPSET;
			case LSE.TMG_SECT_PLAIN:
				return PLAIN;

			// The TYPE code and any unknown code, such as 0 or 9, both fall back to PLAIN, so TYPE
			// is never returned here.
			case LSE.TMG_SECT_TYPE:
			default:
				return PLAIN;
			}
		}

		public static SectionType parseName(String str) {
			return parseName(str, PLAIN);
		}

		/**
		 * Tries each named section in a fixed order, ignoring case, and returns the given default
		 * when none matches. The three standard sections are compared with the parenthesized
		 * constants, so "(options)" gives OPTIONS, while the events and BINDEVENTS are compared
		 * with the first column of EventNamesTypesAndItems through toSectionName. str must be
		 * non-null.
		 */
		public static SectionType parseName(String str, SectionType defaultSectionType) {
			if (str.equalsIgnoreCase(INITIALIZE.toSectionName())) {
				return INITIALIZE;
			}
			if (str.equalsIgnoreCase(TERMINATE.toSectionName())) {
				return TERMINATE;
			}
			if (str.equalsIgnoreCase(SECTION_OPTION)) {
				return OPTIONS;
			}
			if (str.equalsIgnoreCase(SECTION_DECLARATION)) {
				return DECLARATIONS;
			}
			if (str.equalsIgnoreCase(SECTION_FORWARD)) {
				return FORWARD;
			}
			if (str.equalsIgnoreCase(BINDEVENTS.toSectionName())) {
				return BINDEVENTS;
			}
			if (str.equalsIgnoreCase(POSTOPEN.toSectionName())) {
				return POSTOPEN;
			}
			if (str.equalsIgnoreCase(POSTDOCUMENTDELETE.toSectionName())) {
				return POSTDOCUMENTDELETE;
			}
			if (str.equalsIgnoreCase(QUERYCLOSE.toSectionName())) {
				return QUERYCLOSE;
			}
			if (str.equalsIgnoreCase(QUERYDOCUMENTDELETE.toSectionName())) {
				return QUERYDOCUMENTDELETE;
			}
			if (str.equalsIgnoreCase(QUERYDOCUMENTUNDELETE.toSectionName())) {
				return QUERYDOCUMENTUNDELETE;
			}
			if (str.equalsIgnoreCase(QUERYDRAGDROP.toSectionName())) {
				return QUERYDRAGDROP;
			}
			if (str.equalsIgnoreCase(POSTDRAGDROP.toSectionName())) {
				return POSTDRAGDROP;
			}
			if (str.equalsIgnoreCase(QUERYDROPTOARCHIVE.toSectionName())) {
				return QUERYDROPTOARCHIVE;
			}
			if (str.equalsIgnoreCase(POSTDROPTOARCHIVE.toSectionName())) {
				return POSTDROPTOARCHIVE;
			}
			return defaultSectionType;
		}

		/**
		 * Looks up a kind by its formula item name in the third table column, ignoring case:
		 * "$dbaction3" gives QUERYCLOSE. Rows whose item is null never match, and a name that
		 * matches no row yields null.
		 */
		public static SectionType parseFormulaItemName(String str) {
			for (Object[] sectionArray : EventNamesTypesAndItems) {
				if (str.equalsIgnoreCase((String) sectionArray[2])) {
					return (SectionType) sectionArray[1];
				}
			}
			return null;
		}

		/**
		 * Returns the first table column for this kind, e.g. "PostOpen" for POSTOPEN; kinds
		 * without a table row, such as SUB, FUNCTION or LIBRARY, return null.
		 */
		public String toSectionName() {
			for (Object[] sectionArray : EventNamesTypesAndItems) {
				if (this == (SectionType) sectionArray[1]) {
					return (String) sectionArray[0];
				}
			}
			return null;
		}

		/**
		 * Renders a code as "number-label" for logging; codes outside 0 to 6 keep their number, so
		 * 9 becomes "9-(unknown)". The aliased event codes all print as "2-SUB".
		 */
		public static String toDebugString(int TMG_SECT) {
			switch (TMG_SECT) {
			case LSE.TMG_SECT_ANY:
				return "0-ANY"; //$NON-NLS-1$
			case LSE.TMG_SECT_FUNCTION:
				return "1-FUNCTION"; //$NON-NLS-1$
			case LSE.TMG_SECT_SUB:
				return "2-SUB"; //$NON-NLS-1$
			case LSE.TMG_SECT_PROPGET:
				return "3-PROPGET"; //$NON-NLS-1$
			case LSE.TMG_SECT_PROPSET:
				return "4-PROPSET"; //$NON-NLS-1$
			case LSE.TMG_SECT_PLAIN:
				return "5-PLAIN"; //$NON-NLS-1$
			case LSE.TMG_SECT_TYPE:
				return "6-TYPE"; //$NON-NLS-1$
			default:
				return TMG_SECT + "-(unknown)"; //$NON-NLS-1$
			}
		}

		public String toDebugString() {
			return toDebugString(toTMG_SECT());
		}

		/**
		 * True for INITIALIZE, TERMINATE and the nine database events; isDBScriptEvent below is
		 * the same set without INITIALIZE and TERMINATE. BINDEVENTS belongs to neither.
		 */
		public boolean isBuiltInEvent() {
			return (this == INITIALIZE || this == TERMINATE || this == POSTOPEN || this == POSTDOCUMENTDELETE
					|| this == QUERYCLOSE || this == QUERYDOCUMENTDELETE || this == QUERYDOCUMENTUNDELETE
					|| this == QUERYDRAGDROP || this == POSTDRAGDROP || this == QUERYDROPTOARCHIVE
					|| this == POSTDROPTOARCHIVE);
		}

		public boolean isDBScriptEvent() {
			return (this == POSTOPEN || this == POSTDOCUMENTDELETE || this == QUERYCLOSE || this == QUERYDOCUMENTDELETE
					|| this == QUERYDOCUMENTUNDELETE || this == QUERYDRAGDROP || this == POSTDRAGDROP
					|| this == QUERYDROPTOARCHIVE || this == POSTDROPTOARCHIVE);
		}

		/**
		 * Only the four callable method kinds count; the event kinds are excluded even though they
		 * share the SUB code.
		 */
		public boolean isMethod() {
			return (this == SUB || this == FUNCTION || this == PROPGET || this == PROPSET);
		}

		public boolean isPropertyGet() {
			return this == PROPGET ? true : false;
		}

		public boolean isPropertySet() {
			return this == PROPSET ? true : false;
		}

		public boolean isFunction() {
			return this == FUNCTION ? true : false;
		}

		public boolean isSub() {
			return this == SUB ? true : false;
		}

		public boolean isPropertyGetOrSet() {
			return (this == PROPGET || this == PROPSET);
		}

		public boolean isClassOrType() {
			return (this == CLASS || this == TYPE);
		}

		/**
		 * Tells whether the section is one of the database script events. A SUB is
		 * resolved through its name first.
		 * 
		 * @param sect
		 * @param name
		 * @return
		 */
		public static boolean isDBScriptEvent(SectionType sect, String name) {
			// We use SUB with a name to tell us which event it is.
			if (sect == SUB) {
				// A SUB is re-resolved through its name; a name that matches no section resolves
				// to the PLAIN default, which is not a database event, so an ordinary sub ends in
				// false.
				sect = parseName(name);
				if (sect == SUB) {
					return false;
				}
			}

			// Membership in the outer DBScriptEventSectionTypes array decides the answer, both for
			// a resolved SUB and for a kind passed in directly.
			for (SectionType sectionType : DBScriptEventSectionTypes) {
				if (sect == sectionType) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Returns the entry of EventNamesTypesAndItems for the given type, or null.
		 * 
		 * @return
		 */
		public static Object[] getSectionInformation(SectionType type) {
			// Compares by identity against the second column and returns the whole row, so callers
			// can read the name [0], the formula item [2] or the default body [3]; kinds without a
			// row give null.
			for (Object[] sectionArray : EventNamesTypesAndItems) {
				if (sectionArray[1] == type) {
					return sectionArray;
				}
			}
			return null;
		}

		/**
		 * Linear scan of SectionTypesWithHLOs; adding a kind to that array is the only way to make
		 * this true for it.
		 */
		public boolean hasHeaderLineOffset() {
			for (SectionType type : SectionTypesWithHLOs) {
				if (this == type) {
					return true;
				}
			}
			return false;
		}

	}

	/**
	 * Constants shared by the section code: the header comment format that marks sections inside
	 * script text, attribute bit flags, and the integer section codes.
	 */
	interface LSE {

		public final static String SECTION_DELIMITER = ":"; //$NON-NLS-1$

		public static final String SECTION_PREFIX = "'++LotusScript Development Environment"; //$NON-NLS-1$

		public static final String LS_SCRIPT_OBJECTS_CATEGORY = "__scriptobjects_position_category"; //$NON-NLS-1$

		/**
		 * Offset at which the section name starts in a header line, provided each of the two
		 * numeric fields is one character long: the prefix is 38 characters, and ":", digit, ":",
		 * digit, ":" add 5, so in a header ending ":2:5:(Forward)" the name begins at index 43.
		 */
		public static final int LS_COMMENT_TO_SECTION_NAME_LENGTH = SECTION_PREFIX.length()
				+ SECTION_DELIMITER.length() + 1 + // 1
				SECTION_DELIMITER.length() + 1 + // 1
				SECTION_DELIMITER.length();// Here starts trimmed name, e.g. (Options)

		/**
		 * Attribute flags are distinct single bits (1 through 128) so they can be OR-ed together;
		 * SectionAttributes.toDebugString decodes such a combination.
		 */
		public static final int TMG_SATTR_HIDDEN = 0x00000001;

		public static final int TMG_SATTR_STANDARD = 0x00000002;

		public static final int TMG_SATTR_EVENT = 0x00000004;

		public static final int TMG_SATTR_EDITED = 0x00000008;

		public static final int TMG_SATTR_DELETED = 0x00000010;

		public static final int TMG_SATTR_BREAKPOINT = 0x00000020;

		public static final int TMG_SATTR_OPTION = 0x00000040;

		public static final int TMG_SATTR_CHANGED = 0x00000080;

		/**
		 * Section codes 0 to 6; ANY (0) has no SectionType of its own.
		 */
		public static final int TMG_SECT_ANY = 0;

		public static final int TMG_SECT_FUNCTION = 1;

		public static final int TMG_SECT_SUB = 2;

		public static final int TMG_SECT_PROPGET = 3;

		public static final int TMG_SECT_PROPSET = 4;

		public static final int TMG_SECT_PLAIN = 5;

		public static final int TMG_SECT_TYPE = 6;

		/**
		 * Every event code and the bind-events code alias the SUB code 2, which is why
		 * SectionType.parse needs the section name to tell these apart.
		 */
		public static final int TMG_DBSCRIPT_EVENT = TMG_SECT_SUB;

		public static final int TMG_SECT_POSTOPEN = TMG_SECT_SUB;

		public static final int TMG_SECT_POSTDOCUMENTDELETE = TMG_SECT_SUB;

		public static final int TMG_SECT_QUERYCLOSE = TMG_SECT_SUB;

		public static final int TMG_SECT_QUERYDOCUMENTDELETE = TMG_SECT_SUB;

		public static final int TMG_SECT_QUERYDOCUMENTUNDELETE = TMG_SECT_SUB;

		public static final int TMG_SECT_QUERYDRAGDROP = TMG_SECT_SUB;

		public static final int TMG_SECT_POSTDRAGDROP = TMG_SECT_SUB;

		public static final int TMG_SECT_QUERYDROPTOARCHIVE = TMG_SECT_SUB;

		public static final int TMG_SECT_POSTDROPTOARCHIVE = TMG_SECT_SUB;

		public final static int TMG_SECT_BINDEVENTS = TMG_SECT_SUB;

		public final static int TMG_SECTION_TOKEN_COUNT = 6;

	}

	public static class SectionAttributes {

		/**
		 * Lists the attribute flags set in a value, comma-separated, in rising bit order. The loop
		 * tests each of the eight bits 1, 2, 4 up to 128: a value of 5 yields "1-HIDDEN,4-EVENT"
		 * and 0 yields an empty string. Bits from 256 up are ignored.
		 */
		public static String toDebugString(int iTMG_SECT) {
			String str = ""; //$NON-NLS-1$
			String separator = ""; //$NON-NLS-1$
			for (int i = 1; i < 256; i *= 2) {
				switch (iTMG_SECT & i) {
				case LSE.TMG_SATTR_HIDDEN:
					str += separator + "1-HIDDEN"; //$NON-NLS-1$
					break;
				case LSE.TMG_SATTR_STANDARD:
					str += separator + "2-STANDARD"; //$NON-NLS-1$
					break;
				case LSE.TMG_SATTR_EVENT:
					str += separator + "4-EVENT"; //$NON-NLS-1$
					break;
				case LSE.TMG_SATTR_EDITED:
					str += separator + "8-EDITED"; //$NON-NLS-1$
					break;
				case LSE.TMG_SATTR_DELETED:
					str += separator + "16-DELETED"; //$NON-NLS-1$
					break;
				case LSE.TMG_SATTR_BREAKPOINT:
					str += separator + "32-BREAKPOINT"; //$NON-NLS-1$
					break;
				case LSE.TMG_SATTR_OPTION:
					str += separator + "64-OPTION"; //$NON-NLS-1$
					break;
				case LSE.TMG_SATTR_CHANGED:
					str += separator + "128-CHANGED"; //$NON-NLS-1$
					break;
				default: {
				}
				}
				// The separator becomes a comma only once something has been written, so the first
				// label carries no leading comma.
				separator = str.length() > 0 ? "," : ""; //$NON-NLS-1$ //$NON-NLS-2$
			}
			return str;
		}

	}

	/**
	 * Declaration modifier flags, each a distinct bit so several can be combined in one int.
	 */
	public final static int MODIFIER_PUBLIC = 0x00000001;

	public final static int MODIFIER_PRIVATE = 0x00000002;

	public final static int MODIFIER_CONST = 0x00000004;

	public final static int MODIFIER_STATIC = 0x00000008;

	public final static int MODIFIER_DIM = 0x00000010;

	public final static int MODIFIER_CONSTRUCTOR = 0x00000020;

	public static final int MODIFIER_DECLARE = 0x00000040;

	/**
	 * Small codes for kinds of node information; these are plain values, not bits, so they can't
	 * be combined.
	 */
	public final static int NODE_TYPE_INFO_OPTION = 1;

	public final static int NODE_TYPE_INFO_USE = 2;

	public final static int NODE_TYPE_INFO_ARGUMENT = 3;

	public static final int NODE_TYPE_INFO_USELSX = 4;

	public final static int NODE_TYPE_INFO_INCLUDE_STATEMENT = 5;

	public static final String LS_OUTLINE_CATEGORY = "__outline_position_category"; //$NON-NLS-1$

	/**
	 * Section names as they appear in script text; the standard ones carry parentheses, which
	 * parseName relies on when it matches OPTIONS, DECLARATIONS and FORWARD.
	 */
	public static final String SECTION_OPTION = "(Options)"; //$NON-NLS-1$

	public static final String SECTION_DECLARATION = "(Declarations)"; //$NON-NLS-1$

	public static final String SECTION_INITIALIZE = "Initialize"; //$NON-NLS-1$

	public static final String SECTION_TERMINATE = "Terminate"; //$NON-NLS-1$

	/* Forward section */
	public static final String SECTION_FORWARD = "(Forward)"; //$NON-NLS-1$

	// Built in event names
	public static final String SECTION_POSTOPEN = "Postopen"; //$NON-NLS-1$

	public static final String SECTION_POSTDOCUMENTDELETE = "Postdocumentdelete"; //$NON-NLS-1$

	public static final String SECTION_QUERYCLOSE = "Queryclose"; //$NON-NLS-1$

	public static final String SECTION_QUERYDOCUMENTDELETE = "Querydocumentdelete"; //$NON-NLS-1$

	public static final String SECTION_QUERYDOCUMENTUNDELETE = "Querydocumentundelete"; //$NON-NLS-1$

	public static final String SECTION_QUERYDRAGDROP = "Querydragdrop"; //$NON-NLS-1$

	public static final String SECTION_POSTDRAGDROP = "Postdragdrop"; //$NON-NLS-1$

	public static final String SECTION_QUERYDROPTOARCHIVE = "Querydroptoarchive"; //$NON-NLS-1$

	public static final String SECTION_POSTDROPTOARCHIVE = "Postdroptoarchive"; //$NON-NLS-1$

	public static final String SECTION_BINDEVENTS = "BindEvents"; //$NON-NLS-1$

	public static ScriptLanguage LS_LANGUAGE_LOTUSSCRIPT = ScriptLanguage.LOTUSSCRIPT;

	public static String LS_LANGUAGE_LOTUSSCRIPT_STRING = "LotusScript"; //$NON-NLS-1$

	/**
	 * The translated names are fetched from the resource bundle when this class is initialized, so
	 * ScriptLanguage's toInternationalizedString and parse see whatever the bundle held at that
	 * moment.
	 */
	public static String LS_LANGUAGE_LOTUSSCRIPT_STRING_INTERNATIONALIZED = ResourceHandler
			.getString("Constants.LotusScript");

	public static ScriptLanguage LS_LANGUAGE_FORMULA = ScriptLanguage.FORMULA;

	public static String LS_LANGUAGE_FORMULA_STRING = "Formula"; //$NON-NLS-1$

	public static String LS_LANGUAGE_FORMULA_STRING_INTERNATIONALIZED = ResourceHandler
			.getString("Constants.Formula");

	/**
	 * Action ids, command ids and menu labels for the script editor; several labels are loaded
	 * from the resource bundle when this class is initialized.
	 */
	public static class ActionIDs {
		public static final String IMPORT_ACTION_ID = "#Import"; //$NON-NLS-1$

		public static final String IMPORT_ACTION_DEF_ID = "com.ibm.designer.domino.lscript.file.import"; //$NON-NLS-1$

		public static final String EXPORT_ACTION_ID = "#Export"; //$NON-NLS-1$

		public static final String EXPORT_ACTION_DEF_ID = "com.ibm.designer.domino.lscript.file.export"; //$NON-NLS-1$

		public static final String EDIT_FIND_LIB_ACTION_ID = "#FindInLibrary"; //$NON-NLS-1$

		public static final String EDIT_SHOW_LS_PREF_ACTION_ID = "#ShowLotusScriptEditorPreferences"; //$NON-NLS-1$

		public static final String DOCUMENT_SELECTION_ACTION_ID = "#DocumentSelection"; //$NON-NLS-1$

		public static final String FORMULA_GROUP_ID = "#Formula"; //$NON-NLS-1$

		public static final String EDIT_FORMULA_ACTION_MENU = ResourceHandler.getString("Constants.EditFormula");

		public static final String EDIT_FORMULA_ACTION_ID = "#EditFormula"; //$NON-NLS-1$

		public static final String EDIT_FORMULA_ACTION_DEF_ID = "com.ibm.designer.domino.lscript.editmenu.editformula"; //$NON-NLS-1$

		public static final String SWITCH_LANGUAGE_ACTION_LOTUSSCRIPT_MENU = ResourceHandler
				.getString("Constants.SwitchtoLotusScript");

		public static final String SWITCH_LANGUAGE_ACTION_FORMULA_MENU = ResourceHandler
				.getString("Constants.SwitchtoFormula");

		public static final String SWITCH_LANGUAGE_ACTION_LOTUSSCRIPT_RADIO = "&LotusScript"; // not internationalized //$NON-NLS-1$

		public static final String SWITCH_LANGUAGE_ACTION_FORMULA_RADIO = ResourceHandler
				.getString("Constants.Radio.Formula");

		public static final String SWITCH_LANGUAGE_ACTION_ID = "#SwitchLanguage"; //$NON-NLS-1$

		public static final String SWITCH_LANGUAGE_ACTION_DEF_ID = "com.ibm.designer.domino.lscript.editmenu.switchLanguage"; //$NON-NLS-1$

		/* Actions */

		public static final String SRC_ADD_BLOCK_COMMENT_ACTION_ID = "#AddBlockComment"; //$NON-NLS-1$

		public static final String SRC_COMMENT_TEMPLATE_ACTION_ID = "#ApplyCommentTemplate"; //$NON-NLS-1$

		public static final String SRC_CORRECT_INDENTATION_ACTION_ID = "#CorrectIndentation"; //$NON-NLS-1$

		public static final String SRC_RM_COMMENT_ACTION_ID = "#RemoveBlockComment"; //$NON-NLS-1$

		public static final String SRC_TOGGLE_COMMENT_ACTION_ID = "#ToggleComment"; //$NON-NLS-1$

		public static final String SRC_FIND_TROJAN_CHARS_ACTION_ID = "#FindTrojanChars"; //$NON-NLS-1$

		public static final String NAV_OPEN_DECLARATION_ACTION_ID = "#OpenDeclaration"; //$NON-NLS-1$

		public static final String NAV_FULLSCRIPT_ACTION_ID = "#FullScript"; //$NON-NLS-1$

		public static final String NAV_GOTO_NEXT_ACTION_ID = "#GotoNextMember"; //$NON-NLS-1$

		public static final String NAV_GOTO_PREVIOUS_ACTION_ID = "#GotoPreviousMember"; //$NON-NLS-1$

		public static final String NAV_GOTO_OUTLINE_ACTION_ID = "#GotoOutline"; //$NON-NLS-1$

		public static final String NAV_GOTO_REFERENCES_ACTION_ID = "#GotoReferences"; //$NON-NLS-1$

		public static final String NAV_GOTO_EDITOR_ACTION_ID = "#GotoEditor"; //$NON-NLS-1$

		public static final String NAV_GOTO_ERL_ACTION_ID = "#GotoErl"; //$NON-NLS-1$

		public static final String NAV_OPEN_RSRC_ACTION_ID = "org.eclipse.ui.OpenWorkspaceFile"; //$NON-NLS-1$

		public static final String NAV_SHOWIN_ACTION_ID = "showIn"; //$NON-NLS-1$
	}

	/**
	 * The nine database events; SectionType.isDBScriptEvent(SectionType, String) checks membership
	 * here.
	 */
	public static final SectionType[] DBScriptEventSectionTypes = {

			SectionType.POSTOPEN, SectionType.POSTDOCUMENTDELETE, SectionType.QUERYCLOSE,

			SectionType.QUERYDOCUMENTDELETE, SectionType.QUERYDOCUMENTUNDELETE, SectionType.QUERYDRAGDROP,

			SectionType.POSTDRAGDROP, SectionType.QUERYDROPTOARCHIVE, SectionType.POSTDROPTOARCHIVE

	};

	// Each entry: section name, section type, formula item name, default contents
	public static final Object[][] EventNamesTypesAndItems = {
			{ "Initialize", SectionType.INITIALIZE, null, DefaultSectionContents.INITIALIZE_DEFAULT_CONTENTS }, //$NON-NLS-1$
			{ "Terminate", SectionType.TERMINATE, null, DefaultSectionContents.TERMINATE_DEFAULT_CONTENTS }, //$NON-NLS-1$
			{ "Options", SectionType.OPTIONS, null, DefaultSectionContents.OPTIONS_DEFAULT_CONTENTS }, //$NON-NLS-1$
			{ "Declarations", SectionType.DECLARATIONS, null, DefaultSectionContents.DECLARATIONS_DEFAULT_CONTENTS }, //$NON-NLS-1$
			{ "Forward", SectionType.FORWARD, null, DefaultSectionContents.FORWARD_DEFAULT_CONTENTS }, //$NON-NLS-1$
			{ "BindEvents", SectionType.BINDEVENTS, null, DefaultSectionContents.BINDEVENTS_DEFAULT_CONTENTS }, //$NON-NLS-1$
			{ "PostOpen", SectionType.POSTOPEN, "$DBAction1", DefaultSectionContents.POSTOPEN_DEFAULT_CONTENTS }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "PostDocumentDelete", SectionType.POSTDOCUMENTDELETE, "$DBAction2", //$NON-NLS-1$ //$NON-NLS-2$
					DefaultSectionContents.POSTDOCUMENTDELETE_DEFAULT_CONTENTS },
			{ "QueryClose", SectionType.QUERYCLOSE, "$DBAction3", DefaultSectionContents.QUERYCLOSE_DEFAULT_CONTENTS }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "QueryDocumentDelete", SectionType.QUERYDOCUMENTDELETE, "$DBAction4", //$NON-NLS-1$ //$NON-NLS-2$
					DefaultSectionContents.QUERYDOCUMENTDELETE_DEFAULT_CONTENTS },
			{ "QueryDocumentUndelete", SectionType.QUERYDOCUMENTUNDELETE, "$DBAction5", //$NON-NLS-1$ //$NON-NLS-2$
					DefaultSectionContents.QUERYDOCUMENTUNDELETE_DEFAULT_CONTENTS },
			{ "QueryDragDrop", SectionType.QUERYDRAGDROP, "$DBAction6", //$NON-NLS-1$ //$NON-NLS-2$
					DefaultSectionContents.QUERYDRAGDROP_DEFAULT_CONTENTS },
			{ "PostDragDrop", SectionType.POSTDRAGDROP, "$DBAction7", //$NON-NLS-1$ //$NON-NLS-2$
					DefaultSectionContents.POSTDRAGDROP_DEFAULT_CONTENTS },
			{ "QueryDropToArchive", SectionType.QUERYDROPTOARCHIVE, "$DBAction8", //$NON-NLS-1$ //$NON-NLS-2$
					DefaultSectionContents.QUERYDROPTOARCHIVE_DEFAULT_CONTENTS },
			{ "PostDropToArchive", SectionType.POSTDROPTOARCHIVE, "$DBAction9", //$NON-NLS-1$ //$NON-NLS-2$
					DefaultSectionContents.POSTDROPTOARCHIVE_DEFAULT_CONTENTS } };

	/**
	 * Starting bodies for new sections plus a template for the bind-events sub; get picks one by
	 * section kind and language.
	 */
	public static class DefaultSectionContents {
		public static final String INITIALIZE_DEFAULT_CONTENTS = "Sub Initialize\n\t\nEnd Sub"; //$NON-NLS-1$

		public static final String TERMINATE_DEFAULT_CONTENTS = "Sub Terminate\n\t\nEnd Sub"; //$NON-NLS-1$

		public static final String OPTIONS_DEFAULT_CONTENTS = ""; //$NON-NLS-1$

		public static final String DECLARATIONS_DEFAULT_CONTENTS = ""; //$NON-NLS-1$

		public static final String FORWARD_DEFAULT_CONTENTS = ""; //$NON-NLS-1$	

		public static final String BINDEVENTS_DEFAULT_CONTENTS = "Private Sub BindEvents(Byval Objectname As String)\n\tStatic Source As NOTESUIDATABASE\n\tSet Source = Bind(Objectname)\n\t\nEnd Sub\n"; //$NON-NLS-1$

		public static final String POSTDROPTOARCHIVE_DEFAULT_CONTENTS = "Sub Postdroptoarchive(Source As Notesuidatabase, Entryname As Variant, Continue As Variant)\n\t\nEnd Sub"; //$NON-NLS-1$

		public static final String QUERYDROPTOARCHIVE_DEFAULT_CONTENTS = "Sub Querydroptoarchive(Source As Notesuidatabase, Entryname As Variant, Continue As Variant)\n\t\nEnd Sub"; //$NON-NLS-1$

		public static final String POSTDRAGDROP_DEFAULT_CONTENTS = "Sub Postdragdrop(Source As Notesuidatabase, Entryname As Variant, Continue As Variant)\n\t\nEnd Sub"; //$NON-NLS-1$

		public static final String QUERYDRAGDROP_DEFAULT_CONTENTS = "Sub Querydragdrop(Source As Notesuidatabase, Entryname As Variant, Continue As Variant)\n\t\nEnd Sub"; //$NON-NLS-1$

		public static final String QUERYDOCUMENTUNDELETE_DEFAULT_CONTENTS = "Sub Querydocumentundelete(Source As Notesuidatabase, Continue As Variant)\n\t\nEnd Sub"; //$NON-NLS-1$

		public static final String QUERYDOCUMENTDELETE_DEFAULT_CONTENTS = "Sub Querydocumentdelete(Source As Notesuidatabase, Continue As Variant)\n\t\nEnd Sub"; //$NON-NLS-1$

		public static final String POSTDOCUMENTDELETE_DEFAULT_CONTENTS = "Sub Postdocumentdelete(Source As Notesuidatabase)\n\t\nEnd Sub"; //$NON-NLS-1$

		public static final String POSTOPEN_DEFAULT_CONTENTS = "Sub Postopen(Source As Notesuidatabase)\n\t\nEnd Sub"; //$NON-NLS-1$

		public static final String QUERYCLOSE_DEFAULT_CONTENTS = "Sub Queryclose(Source As Notesuidatabase, Continue As Variant)\n\t\nEnd Sub"; //$NON-NLS-1$

		public static final String BINDEVENTS_TEMPLATE_NAME_TOKEN = "@"; //$NON-NLS-1$

		public static final String BINDEVENTS_TEMPLATE_LINE_TOKEN = "@"; //$NON-NLS-1$

		/**
		 * One "On Event ... Call ..." line with two "@" placeholder tokens;
		 * BINDEVENTS_TEMPLATE_CONTENTS holds a single "@" at the point between the Bind call and
		 * End Sub where such lines belong.
		 */
		public static final String BINDEVENTS_TEMPLATE_LINE = "\tOn Event " + BINDEVENTS_TEMPLATE_NAME_TOKEN + " From Source Call " + BINDEVENTS_TEMPLATE_LINE_TOKEN + "\n"; //$NON-NLS-1$ //$NON-NLS-2$

		public static final String BINDEVENTS_TEMPLATE_CONTENTS = "Private Sub BindEvents(Byval Objectname_ As String)\n\tStatic Source As NOTESUIDATABASE\n\tSet Source = Bind(Objectname_)\n" + BINDEVENTS_TEMPLATE_LINE_TOKEN + "End Sub\n"; //$NON-NLS-1$ //$NON-NLS-2$

		/**
		 * Only BINDEVENTS has a template; every other kind, and null, gives null.
		 */
		public static String getTemplate(SectionType sectionType) {
			if (sectionType == SectionType.BINDEVENTS) {
				return BINDEVENTS_TEMPLATE_CONTENTS;
			}
			return null;
		}

		/**
		 * Builds the starting body for a new section; a null kind or a null name gives an empty
		 * string.
		 */
		public static String get(SectionType sectionType, String subName) {
			if (sectionType == null || subName == null) {
				return ""; //$NON-NLS-1$
			}
			if (sectionType.isBuiltInEvent()) {
				// Built-in events take the fourth table column with trailing whitespace removed,
				// and the name argument is not used for them.
				return StringUtil.rtrim((String) SectionType.getSectionInformation(sectionType)[3]);
			}

			else if (sectionType == SectionType.SUB) {
				// Plain subs and functions are generated from the name: get(FUNCTION, "Foo")
				// returns "Function Foo() ", then a newline, a tab, a newline and "End Function".
				return "Sub " + subName + "() " + "\n\t\nEnd Sub"; //$NON-NLS-1$
			} else if (sectionType == SectionType.FUNCTION) {
				return "Function " + subName + "() " + "\n\t\nEnd Function"; //$NON-NLS-1$
			} else if (sectionType == SectionType.BINDEVENTS) {
				return BINDEVENTS_TEMPLATE_CONTENTS;
			}

			// Every other kind, such as PLAIN, CLASS or the standard sections, starts empty.
			return ""; //$NON-NLS-1$

		}

		/**
		 * Formula sections always start empty; only LOTUSSCRIPT produces a body, and a null
		 * language returns the literal text "Unknown language".
		 */
		public static String get(ScriptLanguage scriptLanguage, SectionType sectionType, String subName) {
			if (scriptLanguage == ScriptLanguage.FORMULA) {
				return ""; //$NON-NLS-1$
			} else if (scriptLanguage == ScriptLanguage.LOTUSSCRIPT) {
				return get(sectionType, subName);
			} else {
				return "Unknown language"; //$NON-NLS-1$
			}
		}

	}



	/**
	 * Regular expression helpers for finding declarations in script text; each call compiles its
	 * pattern afresh and returns an unused Matcher, so callers must run find or matches
	 * themselves.
	 */
	public static class RegExs {

		public static Matcher SUB_DECLARATION(String source) {
			// Case-insensitive: optional leading blanks, an optional private or public, the
			// keyword, at least one blank, then the rest of the line up to but not including the
			// newline. "  Public Sub Foo(x)" matches in full.
			return matcher("(?i)[ \t]*(private[ \t]+|public[ \t]+)?(sub)[\t ]+[^\n]+", source); //$NON-NLS-1$
		}

		public static Matcher FUNCTION_DECLARATION(String source) {
			return matcher("(?i)[ \t]*(private[ \t]+|public[ \t]+)?(function)[\t ]+[^\n]+", source); //$NON-NLS-1$
		}

		public static Matcher CLASS_DECLARATION(String source) {
			return matcher("(?i)[ \t]*(private[ \t]+|public[ \t]+)?(class)[\t ]+[^\n]+", source); //$NON-NLS-1$
		}

		public static Matcher ANY_DECLARATION(String source) {
			return matcher("(?i)[ \t]*(private[ \t]+|public[ \t]+)?(sub|function|class)[ \t]+[^\n]+", source); //$NON-NLS-1$
		}

		public static Matcher ANY_DECLARATION_TO_FIRST_LINE(String source) {
			// Requires a newline right before the declaration, so a declaration on the very first
			// line of the source is never found; the match runs from that newline through the
			// optional trailing newline.
			return matcher("(?i)\n[ \t]*(private|public)?[ \t]*(sub|function|class)[ \t]+[^\n]+[ \t]*[\n]?", source); //$NON-NLS-1$
		}

		public static Matcher any(String source) {
			// Unlike the other patterns this needs at least one blank before the keyword, allows
			// only word characters, blanks, tabs and commas after it, and needs a closing newline:
			// " Sub Foo\n" matches, while " Sub Foo(x)\n" does not because of the parentheses.
			return matcher("(?i)[\t ]*(private|public)?[\t ]+(sub|function|class)[\t ]+[\\w \t,]*\n", source); //$NON-NLS-1$
		}

		private static Matcher matcher(String regEx, String source) {
			return Pattern.compile(regEx).matcher(source);
		}

		/**
		 * Puts a backslash before each of ( ) ! # $ _ so the name can be embedded in a pattern:
		 * "(Options)" becomes "\(Options\)". Other pattern characters such as "." or "*" are left
		 * as they are.
		 */
		public static String identifierRegEx(String name) {
			final String regExControlChars = "()!#$_"; //$NON-NLS-1$
			String replacement = name;
			for (int i = 0; i < regExControlChars.length(); i++) {
				// The first argument is a pattern matching the literal character, and the second
				// is quoted so that the replacement inserts a real backslash instead of reading it
				// as a group reference.
				replacement = replacement.replaceAll(
						"\\" + regExControlChars.charAt(i), Matcher.quoteReplacement("\\" + regExControlChars.charAt(i))); //$NON-NLS-1$ //$NON-NLS-2$
			}
			return replacement;
		}

	}

	/**
	 * Entry point called by the workspace. A project that can't be resolved as a designer project,
	 * or whose lookup throws NsfException, is skipped by returning null; otherwise the kind picks
	 * a full scan or a delta walk.
	 */
	protected IProject[] build(int kind, Map arguments, IProgressMonitor monitor) throws CoreException {
		IDominoDesignerProject dominoDesignerProject = null;
		try {
			dominoDesignerProject = DominoResourcesPlugin.getDominoDesignerProject(getProject());
		} catch (NsfException e) {
			e.printStackTrace();
		}
		if (dominoDesignerProject == null) {
			return null;
		}

		try {
			if (kind == FULL_BUILD) {

				fullBuild(dominoDesignerProject, monitor);

			} else {
				incrementalBuild(kind, dominoDesignerProject, monitor);
			}
		} catch (CoreException e) {
			// CoreException passes through unchanged, while any RuntimeException is wrapped in an
			// ERROR status for this plug-in id so the workspace reports it as a build failure.
			throw e;
		} catch (RuntimeException ex) {
			throw new CoreException(
					new Status(IStatus.ERROR, "com.ibm.designer.domino.design", 0, ex.getMessage(), ex));
		}
		// Returning this project asks the workspace to keep a delta for it, which incrementalBuild
		// reads on the next run.
		return new IProject[] { getProject() };
	}

	private void incrementalBuild(int kind, IDominoDesignerProject dominoDesignerProject, IProgressMonitor monitor)
			throws CoreException {
		// When the workspace has no delta to offer, nothing is scanned on this call.
		IResourceDelta d = getDelta(dominoDesignerProject.getProject());
		if (d != null) {
			d.accept(new IResourceDeltaVisitor() {
				public boolean visit(IResourceDelta delta) {
					// Only files are scanned: ADDED and CHANGED files go to visitFile, REMOVED
					// resources of any kind lose their markers, and the project entry itself needs
					// no action.
					switch (delta.getKind()) {
					case IResourceDelta.CHANGED:
					case IResourceDelta.ADDED:
						if (delta.getResource() instanceof IProject) {
							IProject p = (IProject) delta.getResource();
						} else if (delta.getResource() instanceof IFile) {
							IFile f = (IFile) delta.getResource();
							try {
								// A failure on one file is printed and the walk continues with the
								// rest of the delta.
								visitFile(f, monitor);
							} catch (CoreException e) {
								e.printStackTrace();
							}
						}
						break;
					case IResourceDelta.REMOVED:
						DesignMarkerManager.removeProblemsFor(delta.getResource(), TROJAN_MARKER_ID);
						break;
					case IResourceDelta.NO_CHANGE:
						break;
					}
					// Returning true makes the visitor descend into children, so files in nested
					// folders are reached.
					return true;
				}
			});
		}
	}

	private void fullBuild(IDominoDesignerProject dominoDesignerProject, IProgressMonitor monitor)
			throws CoreException {
		// Looks up the script-library and Java design folders through the metamodel registry; the
		// cast expects each container to be a folder, and a folder that does not exist is skipped.
		IFolder sLibDir = (IFolder) dominoDesignerProject
				.getEfsContainer(MetaModelRegistry.getInstance().lookupModel("metamodel.scriptlibraries")); //$NON-NLS-1$
		if (sLibDir.exists()) {
			// The visitor recurses through the whole folder; visitFile decides per file, by
			// extension, whether it is scanned.
			sLibDir.accept(new IResourceVisitor() {
				public boolean visit(IResource resource) throws CoreException {
					if (resource instanceof IFile) {
						IFile file = (IFile) resource;
						visitFile(file, monitor);
						
					}
					return true;
				}
			});
		}

		IFolder javaDir = (IFolder) dominoDesignerProject
				.getEfsContainer(MetaModelRegistry.getInstance().lookupModel("metamodel.javafile")); //$NON-NLS-1$
		if (javaDir.exists()) {
			javaDir.accept(new IResourceVisitor() {
				public boolean visit(IResource resource) throws CoreException {
					if (resource instanceof IFile) {
						IFile file = (IFile) resource;
						visitFile(file, monitor);
					}
					return true;
				}
			});
		}
	}

	/**
	 * Per-file check shared by both build paths. Files whose extension isFile rejects are left
	 * alone, existing markers included.
	 */
	protected void visitFile(IFile resource, IProgressMonitor monitor) throws CoreException {
		try {
			if (isFile(resource)) {
				IFile file = resource;
				if (file != null) {
					
					// clearing old markers.
					file.deleteMarkers(TrojanValidationBuilder.TROJAN_MARKER_ID, false, IResource.DEPTH_ZERO);
					// Old markers were removed just before this read, so a file with no findings,
					// or one whose script can't be extracted below, ends up with no markers of
					// this type.
					String fileContents = getContentsAsString(file);
					// This extension is taken from the file-system location, while the one passed
					// on to scanning comes from the project-relative path.
					String extension1 = file.getLocation().getFileExtension();
					if (StringUtil.equals(extension1, "action")) { //$NON-NLS-1$
						try {
							// For action files only the first top-level element with a non-empty
							// "script" attribute is scanned; nulling the contents first drops the
							// rest of the XML.
							Document doc = DOMUtil.createDocument(fileContents);
							fileContents = null;
							NodeList children = doc.getChildNodes();
							if (children != null && children.getLength() > 0) {
								for (int i = 0; i < children.getLength(); i++) {
									if (children.item(i) instanceof Element) {
										if (StringUtil.isNotEmpty(
												DOMUtil.getAttributeValue((Element) children.item(i), "script"))) { //$NON-NLS-1$
											fileContents = DOMUtil
													.getAttributeValue((Element) children.item(i), "script");
											break;
										}
									}
								}
							}
						} catch (XMLException e) {
							e.printStackTrace();
							return;
						}

						// Invalid XML or no script attribute means nothing is reported for the
						// file.
						if (fileContents == null) {
							return;
						}
					}

					String extension = file.getProjectRelativePath().getFileExtension();
					// Scanning and marker creation are separate steps: the first returns a list,
					// the second turns every entry into a marker.
					List<ScriptError> trojanErrors = FindTrojancharusingindexof(fileContents, file.getName(), extension);
					addErrorsToProblemView(file, fileContents, trojanErrors, extension);

				}
			}
		} catch (Exception e) {
			// Any failure while reading or scanning is printed and swallowed, so one bad file
			// can't stop the build.
			e.printStackTrace();
		}

	}

	/**
	 * Returns the index just past a run of letters and digits that starts at endPosition: for "abc
	 * def" from 0 it gives 3, and a run reaching the end gives the length. A null text, or a start
	 * at or past the end, returns the start unchanged.
	 */
	private int getSourceEnd(String src, int endPosition) {
		int start = endPosition;
		if (src != null && start < src.length()) {
			while (Character.isLetterOrDigit(src.charAt(start))) {
				if (++start >= src.length()) {
					break;
				}
			}
			return start;
		} else {
			return start;
		}
	}

	private int getSourceStart(String source, int originLineNumber, int offset) {

		if (source == null || source.length() == 0) {
			return 0;
		}
		int pos = 0;
		// convert from 0-based to 1-based
		int lineNumber = 1;
		for (;;) {
			// is this the start of the line we want?
			if (lineNumber == originLineNumber) {
				// we found it, return the position at the given offset in that line
				return (pos + offset) - 1;
			}
			// increment line number if this is a new line
			if (source.charAt(pos) == '\r') {
				// '\r' so increment line
				lineNumber++;
				// Skipping the '\n' of a CRLF pair makes pos land on the new line's first
				// character when the line check runs; otherwise the result would point one
				// character early, at the '\n'.
				if (source.charAt(pos + 1) == '\n') {
					// it's a crlf, so skip two chars
					pos++;
				}
			}
			// go on to the next character
			pos++;
			// if there are no more characters, the line number
			// was out of range
			if (pos >= source.length()) {
				if (pos >= source.length()) {
					return 0;
				}
				return pos;
			}
		}
	}

	/**
	 * Reads the file's whole text through the shared utility; failures surface as CoreException to
	 * visitFile.
	 */
	private String getContentsAsString(IFile iFile) throws CoreException {

		return EclipseUtils.getContents(iFile);

	}

	/**
	 * Extension test that decides which files are scanned: jss, js, java, lss and lsa, ignoring
	 * case. A file without an extension counts as "" and is skipped.
	 */
	private boolean isFile(IFile file) {
		boolean isScribbleFile = false;

		String extensionName = file.getProjectRelativePath().getFileExtension();
		String extension = (extensionName != null) ? extensionName : ""; //$NON-NLS-1$
		if ("jss".equalsIgnoreCase(extension) || "js".equalsIgnoreCase(extension)
				|| "java".equalsIgnoreCase(extension) || "lss".equalsIgnoreCase(extension)
				|| "lsa".equalsIgnoreCase(extension)) {
			isScribbleFile = true;
		}
		return isScribbleFile;
	}

	// Reports the first occurrence of each Trojan Source character in the content

	public List<ScriptError> FindTrojancharusingindexof(String strcontent, String filename, String fileextension) {

		// Each listed code point is searched once with indexOf, so a character that appears many
		// times yields one error, at its first position.
		List<ScriptError> markers = new ArrayList<ScriptError>();
		String TrojanChar[] = { "\u200B", "\u200E", "\u200F", "\u202A", "\u202B", "\u202C", "\u202D", "\u202E",
				"\u2066", "\u2067", "\u2068", "\u2069", "\u202C" };

		int length = TrojanChar.length;
		String str;
		// For lss text the section header lines and the Forward and BindEvents sections are
		// stripped first, so both the search and the reported line numbers refer to the stripped
		// text, not to the file as stored.
		if (fileextension.equalsIgnoreCase("lss")) {
			str = removeLotusScriptHeadersFromString(strcontent);
		} else {
			str = strcontent;
		}

		for (int i = 0; i < length; i++) {
			int ind = str.indexOf(TrojanChar[i]);
			if (ind != -1) {
				char c = str.charAt(ind);

				String hexVal = "0000" + Integer.toString(c, 16);
				hexVal = "\\u" + hexVal.substring(hexVal.length() - 4, hexVal.length());
				int errorStartPosition = 0;
				try {
					// The value stored as the error's start is the 1-based line number of the hit,
					// and the end is that line plus the character's length, which is 1 for each
					// entry.
					errorStartPosition = getLSLinenoinfo(str, ind, filename, fileextension);
					
					// getting ending position of the error
					int errorEndPosition = errorStartPosition + TrojanChar[i].length();

					String errorString = "Found TrojanChar " + hexVal + " in " + filename;
					markers.add(new ScriptError(0, 0, errorString, errorStartPosition, errorEndPosition));
				} catch (Exception e) {
					// A failure locating one character is printed and only that character is
					// dropped; the remaining ones are still searched.
					System.out.println("Exception happened while getting location" + e.getMessage());
				}

			}
		}
		return markers;
	}

	private int getLSLinenoinfo(String text, int ind, String filename, String fileextension)
			throws BadLocationException {

		int index = ind;
		int linenumber = 0;
		for (int i = 0; i <= index; i++) {
			if (text.charAt(i) == '\n') {
				linenumber++;
			}
		}
		linenumber += 1;
		return linenumber;
	}

	protected final static String addEscapes(final char in) {
		StringBuffer o = new StringBuffer();
		switch (in) {
		case '\b':
			o.append("\\b");
			break;
		case '\t':
			o.append("\\t");
			break;
		case '\n':
			o.append("\\n");
			break;
		case '\f':
			o.append("\\f");
			break;
		case '\r':
			o.append("\\r");
			break;
		case '\"':
			o.append("\\\"");
			break;
		case '\'':
			o.append("\\'");
			break;
		case '\\':
			o.append("\\\\");
			break;
		case '\0':
			break;

		default:
			if (in >= 0x0020 && in <= 0x007e) {// printable ASCII
				o.append(in);
			} else {
				String hexVal = "0000" + Integer.toString(in, 16);
				hexVal = hexVal.substring(hexVal.length() - 4, hexVal.length());
				o.append("\\u" + hexVal);
			}
			break;
		}
		return o.toString();
	}

	// this function creates the markers in problems view for the errors.
	public void addErrorsToProblemView(IFile file, String scriptBody, List<ScriptError> errorList, String fileextension) {

		try {
			// One error-severity marker per entry. The loop sits inside a single try, so an
			// exception on any marker ends it: later entries get no marker, while markers already
			// created stay.
			for (ScriptError error : errorList) {

				IMarker marker = DesignMarkerManager.createDesignerMarker(file, TROJAN_MARKER_ID);
				marker.setAttribute(IMarker.PROBLEM, "TROJAN_CHAR"); //$NON-NLS-1$
				marker.setAttribute(IMarker.MESSAGE, error.getMessage());
				marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
				// The line attribute comes from the ScriptError's getErrorLine;
				// FindTrojancharusingindexof builds each error with zeros for the first two
				// constructor arguments and the computed line as its start position.
				marker.setAttribute(IMarker.LINE_NUMBER, new Integer(error.getErrorLine()));
			}
		} catch (Exception ex) {
			System.out.println("TrojanValidation addErrorsToProblemView exception caught   =" + ex);
			ex.printStackTrace();
		}
	}	
	/**
	 * Strips section structure from lss text so only script bodies remain: first the whole Forward
	 * section, then the whole BindEvents section, each from its header up to the next header, then
	 * every remaining header line. Text without headers comes back unchanged.
	 */
	public static String removeLotusScriptHeadersFromString(String text) {
		StringBuilder sb = new StringBuilder(text);
		// Forward headers are expected with the fields 2 and 5, BindEvents headers with 2 and 2; a
		// header with other values is not removed as a section and only loses its header line in
		// the loop below.
		final String forwardPrefix = LSE.SECTION_PREFIX + LSE.SECTION_DELIMITER + "2" + LSE.SECTION_DELIMITER + "5"
				+ LSE.SECTION_DELIMITER + SECTION_FORWARD;
		int forwardStart = text.indexOf(forwardPrefix);
		// Searching from forwardStart + 1 finds the following header, which is kept; if the
		// Forward section is last in the text no end is found, and only its header line is removed
		// later.
		int forwardEnd = text.indexOf(LSE.SECTION_PREFIX, forwardStart + 1);
		if (forwardStart != -1 && forwardEnd != -1) {
			sb.replace(forwardStart, forwardEnd, "");
		}

		final String bindEventsPrefix = LSE.SECTION_PREFIX + LSE.SECTION_DELIMITER + "2" + LSE.SECTION_DELIMITER + "2"
				+ LSE.SECTION_DELIMITER + SectionType.BINDEVENTS.toSectionName();
		// Searched in the builder rather than the original text, because removing the Forward
		// section may have shifted positions.
		int bindStart = sb.indexOf(bindEventsPrefix);
		int bindEnd = sb.indexOf(LSE.SECTION_PREFIX, bindStart + 1);
		if (bindStart != -1 && bindEnd != -1) {
			sb.replace(bindStart, bindEnd, "");
		}

		// Each pass removes the first remaining header line, so the loop ends once no prefix is
		// left.
		while (true) {
			int iCurrent = sb.indexOf(LSE.SECTION_PREFIX);
			if (iCurrent == -1) {
				break;
			}
			// When a blank line precedes the header, one of the two newlines goes too: "x\n\n"
			// followed by a header line and "body" becomes "x\nbody". The iCurrent > 1 test keeps
			// both lookbacks inside the text.
			if (iCurrent > 1 && sb.charAt(iCurrent - 1) == '\n' && sb.charAt(iCurrent - 2) == '\n') {
				iCurrent--;
			}
			int iEnd = sb.indexOf("\n", iCurrent + 1);
			// A header on the last line with no newline is cut through to the end of the text.
			if (iEnd == -1) {
				sb.replace(iCurrent, sb.length(), "");
			} else {
				sb.replace(iCurrent, iEnd + 1, "");
			}
		}

		return sb.toString();
	}

	/**
	 * Finds a named section's header in raw script text; the name is escaped with
	 * RegExs.identifierRegEx, and each of the two numeric fields may hold any number of digits,
	 * including none.
	 */
	private int findSectionHeaderOffset(String scriptBody, String undecoratedEventName) {

		// returns the offset of the first matching section header

		final String REGEX = "\\'\\+\\+LotusScript Development Environment\\:[0-9]*\\:[0-9]*\\:"
				+ RegExs.identifierRegEx(undecoratedEventName);
		Pattern LS_REASSEMBLING_HEADER = Pattern.compile(REGEX);

		Matcher matcher = LS_REASSEMBLING_HEADER.matcher(scriptBody);
		return matcher.find() ? matcher.start() : -1;

	}

	private int getLineOffset(String body, int line) {
		int pos = 0;

		// split drops trailing empty strings, so the empty line after a final newline is not
		// counted, and asking for it gives -1.
		String lines[] = body.split("\n");

		if (line > lines.length) {
			return -1;
		}

		for (int index = 1; index < line; index++) {
			String currLine = lines[index - 1];
			pos += currLine.length() + 1; // "+1" for "\n"
		}
		return pos;
	}

}
