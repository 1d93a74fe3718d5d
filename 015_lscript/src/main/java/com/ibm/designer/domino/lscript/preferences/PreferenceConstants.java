package com.ibm.designer.domino.lscript.preferences;

/**
 * Keys under which editor settings are stored. Changing a key string stops values already saved
 * under the old string from being read.
 */
public interface PreferenceConstants {
    /**
     * These three keys get no default in PreferenceInitializer, so reading them unsaved gives the
     * store's built-in empty value.
     */
    public static final String P_PATH = "lsee.pathPreference";

    public static final String P_CHOICE = "lsee.stringChoice";

    public static final String P_STRING = "lsee.stringPreference";
    
    // Editor type
    public static final String P_USE_ECLIPSE_LS_EDITOR = "use.lsee";  // decides whether the Eclipse LotusScript editor is used
    // prompt to save with errors
    public static final String P_PROMPT_SAVE_WITH_ERRORS = "lsee.promptSaveWithErrors";
    // whether to use the outline site when it is available
    public static final String P_USE_OUTLINE_SITE_WHEN_AVAILABLE = "lsee.useOutlineSiteWhenAvailable";
    
    // shares its key with P_USE_OUTLINE_SITE_WHEN_AVAILABLE
    public static final String P_OPEN_TO_LAST_EDITED_POSITION = "lsee.useOutlineSiteWhenAvailable";
    /**
     * Whether to show the location banner at the top of the editor; its default is false.
     */
    public static final String P_SHOW_LOCATION_BANNER_AT_TOP = "lsee.showLocationBannerAtTop";
    // enable auto indent while typing
    public static final String P_ENABLE_AUTO_INDENT = "lsee.enableAutoIndent";
    // enable automatic content assist
    public static final String P_ENABLE_AUTOMATIC_CONTENT_ASSIST = "lsee.enableAutomaticContentAssist";
    // the amount of time to wait before showing the content assist list
    public static final String P_CONTENT_ASSIST_DELAY_MS = "lsee.contentAssistDelay";
    // The key prefix used for the generic code templates editor. The key is P_EDITOR_CODE_TEMPLATES_KEY + (Sub, Function, Class, etc)
    public static final String P_EDITOR_CODE_TEMPLATES_KEY = "lsee.codeTemplates.";
    // automatically include code templates when creating new scripts
    public static final String P_EDITOR_AUTO_INCLUDE_CODE_TEMPLATES = "lsee.codeTemplates.enabled";
    // flag for the last edited code template element
    public static final String P_EDITOR_LAST_EDITED_CODE_TEMPLATE_ELEMENT = "lsee.codeTemplates.lastEditedCodeElement";
    // an additional delay to add to the editors default hover help delay (in milliseconds)
    public static final String P_ADDITIONAL_HOVER_HELP_DELAY_MS = "lsee.additionalHoverHelpDelayMs";
    // show hover help for LotusScript keywords
    public static final String P_SHOW_HOVER_HELP_FOR_KEYWORDS = "lsee.showHoverHelpForKeywords";
    // automatically continue single line comments
    public static final String P_AUTO_CONTINUE_SINGLE_LINE_COMMENTS = "lsee.autoContinueSingleLineComments";
    // enable simple comment formatting
    public static final String P_ENABLE_SIMPLE_COMMENT_FORMATTING = "lsee.enableSimpleCommentFormatting";
    // use Java style comments
    public static final String P_ENABLE_JAVA_STYLE_COMMENTS = "lsee.enableJavaStyleComments";
    // include Option Declare statements
    public static final String P_INCLUDE_OPTION_DECLARE = "lsee.includeOptionDeclare";
    // allow the .obj to be deleted when saving scripts with errors
    public static final String P_REMOVE_OBJ_ONSAVING_WITH_ERRORS = "lsee.removeObjWhenSavingWithErrors";
    // save on script recompilation
    public static final String P_SAVE_ON_RECOMPILATION = "lsee.saveOnRecompilation";
    // enable automatic script recompilation
    public static final String P_ENABLE_AUTOMATIC_RECOMPILATION = "lsee.enable.autoRecompilation";
    // Show quick diff marks
    public static final String P_SHOW_QUICKDIFF = "lsee.showQuickDiff";
    // Show print margin
    public static final String P_SHOW_PRINT_MARGINS = "lsee.showPrintMargins";
    // Show line numbers
    public static final String P_SHOW_LINE_NUMBERS = "lsee.showLineNumbers";
    // Show whitespace character
    public static final String P_SHOW_WHITESPACE_CHARACTER = "lsee.showWhitespaceCharacter";
    
    // plugin preference for font and color values
    public static final String P_EDITOR_FONT_COLOR_SETTINGS = "com.ibm.designer.domino.scripting.lscript.editor.textfont";
    
    // keys that are housed within P_EDITOR_FONT_COLOR_SETTINGS
    public static final String FONT_FAMILY = "fontFamily";
    public static final String FONT_SIZE = "fontSize";
    
    /**
     * Font style names. They are stored as strings, so their spelling is part of the saved data.
     */
    public static final String FONT_STYLE_REGULAR = "Regular";
    public static final String FONT_STYLE_ITALIC = "Italic";
    public static final String FONT_STYLE_BOLD = "Bold";
    
    /**
     * Category keys, also housed within P_EDITOR_FONT_COLOR_SETTINGS. Each one names one kind of
     * editor text that carries its own font and colour values.
     */
    public static final String NORMAL_TEXT = "normalText";
    public static final String IDENTIFIERS = "identifiers";
    public static final String KEYWORDS = "keywords";
    public static final String COMMENTS = "comments";
    public static final String MULTILINE_COMMENTS = "multilineComments";
    public static final String CONSTANTS = "constants";
    public static final String DIRECTIVES = "directives";
    public static final String FORMULA_TEXT = "formulaText";
    
    // Comment Templates preferences
    public static final String P_EDITOR_COMMENT_TEMPLATES = "lsee.editor.commentTemplates.CommentTemplates";
    // automatically include comment templates when creating new scripts
    public static final String P_EDITOR_AUTO_INCLUDE_COMMENT_TEMPLATES = "lsee.editor.commentTemplates.AutoIncludeTemplates";
    // comment template substitution variable delimiters. If this set to true, use apostrophes to delimit the variable value.
    public static final String P_EDITOR_USE_APOSTROPHES_WITH_COMMENT_TEMPLATES = "lsee.editor.commentTemplates.UseApostrophesWithCommentTemplates";
    // index of last edited comment template
    public static final String P_EDITOR_LAST_EDITED_COMMENT_TEMPLATE_INDEX = "lsee.editor.commentTemplates.lastEditedCommentTemplateIndex";
    // use section delimiter to automatically append new line to sections
    public static final String P_EDITOR_AUTO_APPEND_NEWLINE_TO_SECTIONS = "lsee.editor.sections.AutoAppendNewLineToSections";
    // do not load the LSEE native library
    public static final String P_DONT_LOAD_LSEE_DLL = "lsee.DontLoadDll";
}
