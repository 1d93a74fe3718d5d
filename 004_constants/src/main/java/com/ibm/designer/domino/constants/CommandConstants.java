/*
 * Holds the integer command ids registered for the Notes side, in separate groups: database
 * creation commands, frameset layout styles, a design-database command, common commands, and the
 * new-application and resource export commands. The class has no methods, so callers read the
 * static fields directly. The values are ids rather than an ordered range, so code should compare
 * them only for equality.
 */
package com.ibm.designer.domino.constants;

/**
 * Commands Id registered for the Notes side
 *
 */
public class CommandConstants {

    /**
     * The database creation ids run from 48 to 57 and then resume at 73 to 85, 97, 99 and 104 to
     * 106.
     */
    public static int   DB_CMD_CREATE_FORM              = 48;
    public static int   DB_CMD_RUN_BACKGROUND_AGENTS    = 49;
    public static int   DB_CMD_CREATE_SCRIPTLIB         = 50;
    public static int   DB_CMD_CREATE_SHARED_FIELD      = 51;
    public static int   DB_CMD_CREATE_NAVIGATOR         = 52;
    public static int   DB_CMD_CREATE_SUB_FORM          = 53;
    public static int   DB_CMD_CREATE_FOLDER            = 54;
    public static int   DB_CMD_CREATE_VIEW              = 55;
    public static int   DB_CMD_CREATE_ASSISTANT         = 56;
    public static int   DB_CMD_CREATE_STYLESHEET        = 57;
    public static int   DB_CMD_CREATE_WEBPAGE           = 73;
    public static int   DB_CMD_CREATE_FRAMESETTEMPLATE  = 74;
    public static int   DB_CMD_CREATE_DCR               = 75;
    public static int   DB_CMD_CREATE_SUBSCRIPTION      = 76;
    public static int   DB_CMD_CREATE_OUTLINE           = 77;
    public static int   DB_CMD_CREATE_WEBSERVICE        = 78;
    public static int   DB_CMD_CREATE_IMAGERESOURCE     = 79;
    public static int   DB_CMD_CREATE_APPLET            = 80;
    public static int   DB_CMD_CREATE_FILE              = 81;
    public static int   DB_CMD_VIEW_IMAGERESOURCE       = 82;
    public static int   DB_CMD_CREATE_JAVAJAR           = 83;
    public static int   DB_CMD_CREATE_JAVASCRIPTLIB     = 84;
    public static int   DB_CMD_CREATE_JAVALIB           = 85;
    public static int   DB_CMD_CREATE_SHAREDCOL         = 97;
    public static int   DB_CMD_CREATE_ACCVIEW           = 99;
    public static int   DB_CMD_CREATE_COMPDEF           = 104;
    public static int   DB_CMD_CREATE_COMPAPP           = 105;
    public static int   DB_CMD_CREATE_SERVER_JS_LIB     = 106;
    /**
     * The twelve frameset layout ids continue the numbering from 107 to 118, with four styles each
     * for two, three and four frames. Style n of a k-frame layout is therefore 107 + 4*(k-2) +
     * (n-1); for three frames, style 2, that gives 107 + 4 + 1 = 112.
     */
    public static int   FRAMDES_2FRAME_STYLE1           = 107;
    public static int   FRAMDES_2FRAME_STYLE2           = 108;
    public static int   FRAMDES_2FRAME_STYLE3           = 109;
    public static int   FRAMDES_2FRAME_STYLE4           = 110;
    public static int   FRAMDES_3FRAME_STYLE1           = 111;
    public static int   FRAMDES_3FRAME_STYLE2           = 112;
    public static int   FRAMDES_3FRAME_STYLE3           = 113;
    public static int   FRAMDES_3FRAME_STYLE4           = 114;
    public static int   FRAMDES_4FRAME_STYLE1           = 115;
    public static int   FRAMDES_4FRAME_STYLE2           = 116;
    public static int   FRAMDES_4FRAME_STYLE3           = 117;
    public static int   FRAMDES_4FRAME_STYLE4           = 118;

    public static int DBDES_CMD_WHOISUSING_SHAREDCOL = 29;

    /**
     * The first three common ids are consecutive, 0x6002420B to 0x6002420D, while refresh sits
     * apart at 0x60000033.
     */
    public static int COMMON_CMD_EXPORT_AS_XML = 0x6002420B;
    public static int COMMON_CMD_VIEW_AS_XML = 0x6002420C;
    public static int COMMON_CMD_DESIGN_REPORTER = 0x6002420D;
    public static int COMMON_CMD_REFRESH    = 0x60000033;

    /**
     * Unlike the fields above, these two are final, so the compiler copies their values into every
     * class that uses them, and changing one requires recompiling those classes.
     */
    public static final int NEW_APPLICATION_COMMAND_ID = 0x40020008;
    public static final int RESOURCE_CMD_EXPORT = 5;
}
