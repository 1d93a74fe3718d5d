/*
 * Defines numeric property identifiers for database, note, resource, agent and web-service
 * settings, along with a few version numbers and option values. Each identifier is a small
 * per-group number, optionally OR-ed with the flag bits RWPROP, LONGPROP, OPTIONSPROP or
 * MULTISELPROP, and stored as its decimal string. There is no behaviour or mutable state, since
 * all fields are implicitly public, static and final. The only ordering need is that a field
 * reading another, such as DB_PROP_DISALLOW_OPEN_IN_NBP, comes after it. Identical strings appear
 * in several groups, so a value is meaningful only together with the group it was taken from.
 */
package com.ibm.designer.domino.constants;

/**
 * Holds constants only, so a class can implement it to use the names unqualified, or refer to them
 * as DeskPropConstants.NAME. Fields set by a literal such as "2" are compile-time constants. Those
 * set through Integer.toString are not, so only the former can serve as switch case labels or be
 * inlined into other classes at compile time.
 */
public interface DeskPropConstants {

    /**
     * Version numbers in hexadecimal, with the decimal value after each: 0x2b is 43, 0x30 is 48
     * and 0x32 is 50. They rise from one constant to the next, so they can be compared with < or
     * >= as well as for equality.
     */
    int NSF_MAJOR_VERSION_V6   = 0x2b;    //43
    int NSF_MAJOR_VERSION_V8   = 0x30;   //48
    int NSF_MAJOR_VERSION_V85  = 0x32;   //50

    // Flag bits combined with the property numbers below
    int RWPROP    = 0x04000;
    /**
     * Together with RWPROP above, the four flags are single distinct bits: RWPROP is 16384,
     * LONGPROP 65536, OPTIONSPROP 131072 and MULTISELPROP 262144. Every number OR-ed with them in
     * this file is at most 128, well under 0x4000, so OR-ing a flag equals adding it, and value &
     * 0x3FFF recovers the base.
     */
    int LONGPROP  = 0x10000;
    int OPTIONSPROP = 0x20000;
    int MULTISELPROP = 0x40000;
    
    // Basic group
    String DB_PROP_INFO_FILE    = "2";    // 2  DB_PROP_INFO_FILE
    /**
     * Flag and base combine by bitwise OR: LONGPROP | 3 is 65536 + 3 = 65539, which
     * Integer.toString turns into "65539". The plain literals around it, such as "2" and "4",
     * carry no flag bits.
     */
    String DB_PROP_ENABLE_REST_API = Integer.toString(LONGPROP | 3);    // 65539  DB_PROP_ENABLE_REST_API
    String DB_PROP_FILE_EXPIRES = "4";
    /**
     * Same string "4" as DB_PROP_FILE_EXPIRES on the line above, so the two names are
     * interchangeable wherever the value is compared.
     */
    String DB_ROPROP_BASICS_LAST = "4";
    String DB_PROP_INFO_SIZE    = "10";
    String DB_PROP_INFO_PCT_USED    = "11";
    String DB_PROP_INFO_DOCS    = "12";
    String DB_PROP_INFO_REPLICA_ID  = "13";
    String DB_PROP_INFO_CREATED = "14";
    String DB_PROP_INFO_MODIFIED    = "15";
    String DB_PROP_INFO_AUTHORIZEDFOR   = "16";
    String DB_PROP_INFO_STAMPEDBY   = "17";
    String DB_PROP_INFO_ODS = "18";
    String DB_PROP_INFO_IMAP1   = "19";
    String DB_PROP_INFO_IMAP2   = "20";
    String DB_PROP_INFO_DB2 = "21";
    String DB_PROP_WEBHYBRID    = "22";
    String DB_PROP_XPAGE_DESIGN_PATH    = "23";
    /**
     * OPTIONSPROP | 25 gives 131097, while LONGPROP | 25 two lines below gives 65561, so the same
     * base with different flag bits yields separate identifiers. Base 27 pairs the same way, as
     * 131099 and 65563.
     */
    String DB_PROP_PRT_FONTDDOWN_OPTIONS    = Integer.toString(OPTIONSPROP | 25);  // 131097  DB_PROP_PRT_FONTDDOWN_OPTIONS
    String DB_PROP_PRT_SIZEEDROP_OPTIONS    = Integer.toString(OPTIONSPROP | 27);  // 131099
    String DB_PROP_PRT_FONTDDOWN    = Integer.toString(LONGPROP | 25) ; // 65561  DB_PROP_PRT_FONTDDOWN
    String DB_PROP_PRT_SIZEEDROP    = Integer.toString(LONGPROP | 27); // 65563  DB_PROP_PRT_SIZEEDROP
    String DB_PROP_INFO_UNINDEXED   = "60";
    String DB_PROP_INFO_INDEX_CS    = "61";
    String DB_PROP_INFO_LAST_INDEX  = "62";
    String DB_PROP_INFO_INDEX_BREAKS    = "63";
    String DB_PROP_INFO_INDEX_SW    = "64";
    String DB_PROP_INFO_INDEX_ATT   = "65";
    String DB_PROP_INFO_INDEX_ENCRYPTED_FIELDS  = "66";
    String DB_PROP_DESIGN_DBOPEN_TEXT   = "67";
    String DB_PROP_INFO_INDEXSIZE   = "68";
    String DB_PROP_LAST_INDEX_LABEL = "69";
    String DB_PROP_INDEXSIZE_LABEL  = "70";
    /**
     * Read-write entries start here: RWPROP | 2 is 16384 + 2 = 16386. Base 2 is also the number
     * behind DB_PROP_INFO_FILE, so the RWPROP bit alone keeps the two identifiers apart.
     */
    String DB_PROP_INFO_TITLE   = Integer.toString(RWPROP | 2);   // 16386
    String DB_PROP_INFO_SERVER  = Integer.toString(RWPROP | 3);   // 16387
    /**
     * Both flags at once: LONGPROP | RWPROP | 4 = 65536 + 16384 + 4 = 81924. Entries without
     * LONGPROP, like the neighbouring 16387 and 16389, stay below 65536.
     */
    String DB_PROP_DBTYPE   = Integer.toString(LONGPROP | RWPROP | 4);  // 81924
    String DB_PROP_REPL_SETTINGS    = Integer.toString(RWPROP | 5);    // 16389
    String DB_PROP_LOCAL_ENCRYPTION = Integer.toString(RWPROP | 6);   // 16390
    String DB_PROP_REPL_HISTORY = Integer.toString(RWPROP | 7);   // 16391
    String DB_PROP_DISABLE_AGENTS   = Integer.toString(LONGPROP | RWPROP | 8);  // 81928
    String DB_PROP_STORED_FORMS = Integer.toString(LONGPROP | RWPROP | 9);  // 81929
    String DB_PROP_DEFERRED_IMAGES  = Integer.toString(LONGPROP | RWPROP | 10);
    String DB_PROP_WEB_USEJAVASCRIPT    = Integer.toString(LONGPROP | RWPROP | 11);
    String DB_PROP_WEB_FORCE_SSLCONN    = Integer.toString(LONGPROP | RWPROP | 12);
    String DB_PROP_IS_LOCK_DB   = Integer.toString(LONGPROP | RWPROP | 13);
    String DB_PROP_THEMES   = Integer.toString(LONGPROP | RWPROP | 14); // 81934
    String DB_PROP_ARCH_SETTINGS    = Integer.toString(RWPROP | 15); // 16399
    String DB_PROP_IS_DECS_ENABLED  = Integer.toString(LONGPROP | RWPROP | 16); // 81936
    String DB_PROP_WEB_NOT_ALLOWED  = Integer.toString(LONGPROP | RWPROP | 17); // 81937
    String DB_PROP_COMPACT  = Integer.toString(RWPROP | 18);  // 16402
    String DB_PROP_USER_ACTIVITY    = Integer.toString(RWPROP | 19);  // 16403
    /**
     * RWPROP | 20 gives 16404, the same string NOTE_PROP_DTEMPLATE produces further down, so this
     * value is unique only within the database group.
     */
    String DB_PROP_PCT_USED = Integer.toString(RWPROP | 20);  // 16404
    String DB_PROP_DEFAULT_WEB_THEME    = Integer.toString(RWPROP | 23);  // 16407
    String DB_PROP_WEB_DO_NEW_RENDER    = Integer.toString(LONGPROP | RWPROP  | 24); // 81944
    String DB_PROP_ICON_ALLOW_REPLACE   = Integer.toString(LONGPROP | RWPROP  | 25); // 81945
    String DB_PROP_JS_EXPIRES   = Integer.toString(RWPROP | 26);
    String DB_PROP_CSS_EXPIRES  = Integer.toString(RWPROP | 27);
    String DB_PROP_IMG_EXPIRES  = Integer.toString(RWPROP | 28);
    String DB_PROP_PRT_HFRADIOGROUP = Integer.toString(LONGPROP | RWPROP  | 29); // 81949

    // Print group
    String DB_PROP_PRT_HEADERRADIO  = Integer.toString(RWPROP | 30);
    String DB_PROP_PRT_HEADEREDIT   = Integer.toString(RWPROP | 31);
    String DB_PROP_PRT_PAGE = Integer.toString(RWPROP | 32);
    String DB_PROP_PRT_DATE = Integer.toString(RWPROP | 33);
    String DB_PROP_PRT_TIME =Integer.toString(RWPROP | 34);
    String DB_PROP_PRT_TAB  = Integer.toString(RWPROP | 35);
    String DB_PROP_PRT_TITLE    = Integer.toString(RWPROP | 36);
    String DB_PROP_PRT_FOOTERRADIO  = Integer.toString(RWPROP | 37);
    String DB_PROP_HF_PLAIN = Integer.toString(RWPROP | 38);

    String DB_PROP_HF_BOLD  = Integer.toString(LONGPROP | RWPROP  | 39); // 81959
    String DB_PROP_HF_ITALIC    = Integer.toString(LONGPROP | RWPROP  | 40);
    String DB_PROP_HF_UNDERLINE = Integer.toString(LONGPROP | RWPROP  | 41);
    String DB_PROP_HF_STRIKETHRU    = Integer.toString(LONGPROP | RWPROP  | 42);
    String DB_PROP_HF_SUPERSCRIPT   = Integer.toString(LONGPROP | RWPROP  | 43);
    String DB_PROP_HF_SUBSCRIPT = Integer.toString(LONGPROP | RWPROP  | 44);
    String DB_PROP_PRT_FIRSTPAGE    = Integer.toString(LONGPROP | RWPROP  | 45); // 81965

    String DB_MSG_PRT_READING_ORDER = Integer.toString(RWPROP | 46);
    String DB_PROP_PRT_READING_ORDER    = Integer.toString(RWPROP | 47); // 16431
    String DB_PROP_PRT_TOTAL_PAGE   = Integer.toString(RWPROP | 48); // 16432
    /**
     * Bases 49 and 50 are skipped in this run and reappear in the design group below as 81969 and
     * 81970, so base numbers are not sequential within a commented group.
     */
    String DB_PROP_DESIGN_LOCK_DB   = Integer.toString(LONGPROP | RWPROP  | 51);  //81971 DB_PROP_DESIGN_LOCK_DB

    String DB_PROP_COLLATION_TYPE   = Integer.toString(LONGPROP | RWPROP  | 52); // 81972
    String DB_PROP_DEFAULT_LANGUAGE = Integer.toString(LONGPROP | RWPROP | 66); // 81986
    /**
     * A property and its list counterpart share a base and differ in the flag. LONGPROP | RWPROP |
     * 66 is 81986, while OPTIONSPROP | RWPROP | 66 is 131072 + 16384 + 66 = 147522. Bases 67 and
     * 68 follow the same pattern.
     */
    String DB_PROP_DEFAULT_LANGUAGE_LIST    = Integer.toString(OPTIONSPROP | RWPROP | 66); // 147522
    String DB_PROP_LANGUAGE_VARIATION   = Integer.toString(LONGPROP | RWPROP | 67); // 81987
    String DB_PROP_LANGUAGE_VARIATION_LIST  = Integer.toString(OPTIONSPROP | RWPROP | 67);
    String DB_PROP_DEFAULT_COLLATION    = Integer.toString(LONGPROP | RWPROP | 68); // 81988
    String DB_PROP_DEFAULT_COLLATION_LIST   = Integer.toString(OPTIONSPROP | RWPROP | 68); // 147524

    // Design Group
    String DB_PROP_BUILD_INFO   = "44";
    String DB_PROP_BUILD_NAME   = "45";
    String DB_PROP_TRACK_REPLY_FORWARD  = Integer.toString(RWPROP | LONGPROP | 49); // 81969
    String DB_PROP_REFRESH_ADMIN_ONLY   = Integer.toString(RWPROP | LONGPROP | 50); // 81970
    String DB_PROP_COPY_PROFILES    = Integer.toString(RWPROP | LONGPROP | 53); // 81973
    String DB_PROP_HIDE_DESIGN  = Integer.toString(RWPROP | LONGPROP | 54); // 81974
    String DB_PROP_INHERIT_DESIGN   = Integer.toString(RWPROP | LONGPROP | 55); // 81975
    String DB_PROP_DESIGN_NAME  = Integer.toString(RWPROP | 56);   // 16440
    String DB_PROP_ISA_TEMPLATE = Integer.toString(RWPROP | LONGPROP | 57);  // 81977
    String DB_PROP_TEMPLATE_NAME    = Integer.toString(RWPROP | 58);   // 16442
    String DB_PROP_ADV_TEMPLATE = Integer.toString(RWPROP | LONGPROP | 59);
    String DB_PROP_HIDE_CATALOG = Integer.toString(RWPROP | LONGPROP | 60);
    String DB_PROP_INFO_CATEGORIES  = Integer.toString(RWPROP | 61);
    String DB_PROP_HIDE_FILE_LIST   = Integer.toString(RWPROP | LONGPROP | 62);
    String DB_PROP_ENUM_ONLY_NEW_DOCS   = Integer.toString(RWPROP | LONGPROP | 63);
    String DB_PROP_MULTIDB_INDEX    = Integer.toString(RWPROP | LONGPROP | 64);
    String DB_PROP_MULTILINGUAL_DB  = Integer.toString(RWPROP | LONGPROP | 65);
    String DB_PROP_SINGLE_COPY_TEMPLATE = Integer.toString(RWPROP | LONGPROP | 69);
    String DB_PROP_OPEN_BEHAVIOR    = Integer.toString(RWPROP | LONGPROP | 70); // 81990
    /**
     * Declared as int, not String, so comparing one with the decimal-string identifiers needs a
     * conversion such as Integer.parseInt or String.valueOf. The values run from 1 to 12 without
     * gaps.
     */
    int DB_VAL_RESTORE_LAST             = 1;
    int DB_VAL_OPEN_ABOUT               = 2;
    int DB_VAL_OPEN_NAVIGATOR           = 3;
    int DB_VAL_LAUNCH_ATTACHMENT        = 4;
    int DB_VAL_LAUNCH_DOCLINK           = 5;
    int DB_VAL_SOLO_NAVIGATOR           = 6;
    int DB_VAL_LAUNCH_THIS_DOCLINK      = 7;
    int DB_VAL_LAUNCH_VIEWDOC           = 8;
    int DB_VAL_LAUNCH_FRAMESET          = 9;
    int DB_VAL_LAUNCH_PAGE              = 10;
    int DB_VAL_LAUNCH_COMPAPPS          = 11;
    int DB_VAL_LAUNCH_XPAGE             = 12;

    String DB_PROP_NAVIGATOR    = Integer.toString(RWPROP | 71);   // 16455
    String DB_PROP_SHOW_ABOUT_DB    = Integer.toString(RWPROP | LONGPROP | 72); // 81992
    String DB_PROP_ST_SHOW_ABOUT_DB = Integer.toString(RWPROP | LONGPROP | 73); // 81993
    String DB_PROP_SHOW_ABOUT_CHG_DB    = Integer.toString(RWPROP | LONGPROP | 74); // 81994
    String DB_PROP_PREVIEW_PANE_DEF = Integer.toString(RWPROP | LONGPROP | 75);
    String DB_PROP_NAVIGATOR_TYPE   = Integer.toString(RWPROP | LONGPROP | 76);
    /**
     * Another int set with values 1 to 4. These reuse numbers from the DB_VAL_ run above, so 1 is
     * DB_VAL_FOLDER here and DB_VAL_RESTORE_LAST there.
     */
    int DB_VAL_FOLDER           = 1;
    int DB_VAL_OUTLINE          = 2;
    int DB_VAL_STD_NAVIGATOR    = 3;
    int DB_VAL_WEBPAGE          = 4;

    String DB_PROP_NAVIGATOR_WEBPAGE    = Integer.toString(RWPROP | 77); // 16461
    String DB_PROP_FRAMESET_NAME    = Integer.toString(RWPROP | 78);
    String DB_PROP_FRAMESET_NAME_LIST   = Integer.toString(OPTIONSPROP | RWPROP | 78);
    String DB_PROP_RESTORE_LAST1    = Integer.toString(RWPROP | LONGPROP | 80);
    String DB_PROP_WEB_XPAGE_NAME   = Integer.toString(RWPROP | 81);
    String DB_PROP_DDE_PREVIEW  = Integer.toString(RWPROP | LONGPROP | 82);
    String DB_PROP_DDE_COMPAPPS_PAGE    = Integer.toString(RWPROP | 83);

    // Web group
    String DB_PROP_SOLO_NAVIGATOR_TYPE  = Integer.toString(LONGPROP | 55);
    String DB_PROP_CLIENT_XPAGE_RUNONSERVER = Integer.toString(LONGPROP | 83);
    /**
     * Integer.toString(79) adds no flag and gives "79", the same string a literal would.
     */
    String DB_PROP_CLIENT_XPAGE = Integer.toString(79);
    String DB_PROP_COMPRESSED_DATA_DOCS = Integer.toString(RWPROP | LONGPROP | 21);
    String DB_PROP_DISABLE_AUTO_VIEW_UPDS   = Integer.toString(RWPROP | LONGPROP | 22);
    /**
     * Like bases 21 and 22 just above, bases 84 to 87 carry both flags, so each value is 81920
     * plus its base; for example 81920 + 84 = 82004.
     */
    String DB_PROP_DISABLE_VIEW_EXPORT  = Integer.toString(RWPROP | LONGPROP | 84); // 82004
    String DB_PROP_DAOS = Integer.toString(RWPROP | LONGPROP | 85); // 82005 DB_PROP_DAOS
    String DB_PROP_COMPRESSED_DESIGN    = Integer.toString(RWPROP | LONGPROP | 86); // 82006 DB_PROP_COMPRESSED_DESIGN
    String DB_PROP_WEB_OPEN_BEHAVIOR   = Integer.toString(RWPROP | LONGPROP | 87); // 82007 DB_PROP_WEB_OPEN_BEHAVIOR
    String DB_PROP_VIEWNAME = Integer.toString(RWPROP | 88); // 16472
    String DB_PROP_WEB_NAVIGATOR = Integer.toString(RWPROP | 89);
    String DB_PROP_WEB_PASTEDOCLINK = Integer.toString(RWPROP | 90);
    String DB_PROP_WEB_GOTODOCLINK  = Integer.toString(RWPROP | 91);
    String DB_PROP_WEB_VIEWNAME = Integer.toString(RWPROP | 92); // 16476
    String DB_PROP_PASTEDOCLINK = Integer.toString(RWPROP | 93);
    String DB_PROP_GOTODOCLINK  = Integer.toString(RWPROP | 94);
    String DB_PROP_WEB_FRAMESET = Integer.toString(RWPROP | 95); // 16479
    String DB_PROP_WEB_FRAMESET_LIST    = Integer.toString(OPTIONSPROP | RWPROP | 95); // 147551  DB_PROP_WEB_FRAMESET_LIST
    String DB_PROP_WEB_PAGE = Integer.toString(RWPROP | 96);
    String DB_PROP_COMPAPPS_APP_NAME    = Integer.toString(RWPROP | 97);
    String DB_PROP_COMPAPPS_APP_NAME_LIST   = Integer.toString(OPTIONSPROP | RWPROP | 97);
    String DB_PROP_COMPAPPS_PAGE_NAME   = Integer.toString(RWPROP | 98); // 16482

    // Index Group
    String DB_PROP_UPDATE_INDEX = Integer.toString(RWPROP | 99); //16483
    String DB_PROP_CREATE_INDEX = Integer.toString(RWPROP | 100); //16484
    String DB_PROP_DELETE_INDEX = Integer.toString(RWPROP | 101); //16485
    String DB_PROP_INDEX_UPDT_INTERVAL  = Integer.toString(RWPROP | LONGPROP | 102); // 82022
    String DB_PROP_COUNT_UNINDEXED  = Integer.toString(RWPROP | 103); // 16487

    // Advanced group
    String DB_PROP_NOUNREAD_MARKS   = Integer.toString(RWPROP | LONGPROP | 105); // 82025
    String DB_PROP_BUCKET_BITMAP    = Integer.toString(RWPROP | LONGPROP | 106); // 82026
    String DB_PROP_NO_OVERWRITE = Integer.toString(RWPROP | LONGPROP | 107); // 82027
    String DB_PROP_UPDATED_BY_LIMIT = Integer.toString(RWPROP | LONGPROP | 108); // 82028
    String DB_PROP_REVISIONS_LIMIT  = Integer.toString(RWPROP | LONGPROP | 109); // 82029
    String DB_PROP_MAINTAIN_LAST    = Integer.toString(RWPROP | LONGPROP | 110); // 82030
    String DB_PROP_LOGGING  = Integer.toString(RWPROP | LONGPROP | 111); // 82031
    String DB_PROP_UNDELETE_ENABLE  = Integer.toString(RWPROP | LONGPROP | 112); // 82032
    String DB_PROP_UNDELETE_EXPIRE_TIME = Integer.toString(RWPROP | LONGPROP | 113); // 82033
    String DB_PROP_NOTE_HIERACHY    = Integer.toString(RWPROP | LONGPROP | 114); // 82034
    String DB_PROP_MONITOR_DISABLE  = Integer.toString(RWPROP | LONGPROP | 115); // 82035
    String DB_PROP_LARGE_UNKTABLE   = Integer.toString(RWPROP | LONGPROP | 116); // 82036
    String DB_PROP_ADV_TAGGING1 = Integer.toString(RWPROP | LONGPROP | 117); // 82037
    String DB_PROP_ADV_TAGGING2 = Integer.toString(RWPROP | LONGPROP | 118); // 82038
    String DB_PROP_ADV_TAGGING3 = Integer.toString(RWPROP | LONGPROP | 119); // 82039
    String DB_PROP_LZ1  = Integer.toString(RWPROP | LONGPROP | 120); // 82040
    String DB_PROP_REPL_UNREAD  = Integer.toString(RWPROP | LONGPROP | 121); // 82041
    String DB_PROP_REPLUNREAD_NEVER = Integer.toString(RWPROP | LONGPROP | 122); // 82042
    String DB_PROP_REPLUNREAD_CLUSTERED = Integer.toString(RWPROP | LONGPROP | 123); // 82043
    String DB_PROP_REPLUNREAD_EVERYWHERE    = Integer.toString(RWPROP | LONGPROP | 124); // 82044
    String DB_PROP_ADV_TAGGING4 = Integer.toString(RWPROP | LONGPROP | 125); // 82045
    String DB_PROP_THREAD_UNID  = Integer.toString(RWPROP | LONGPROP | 126); // 82046
    String DB_PROP_NO_SIMPLE_SEARCH    = Integer.toString(RWPROP | LONGPROP | 127); // 82047
    /**
     * Parses the string of DB_PROP_NO_SIMPLE_SEARCH back to 82047 and ORs in RWPROP and LONGPROP,
     * which are already set, so the value is unchanged. It then adds 1, giving 82048 with base
     * 128. Interface fields are initialised in textual order, and a simple-name reference to a
     * field declared later would not compile, so this line must stay below the one it reads.
     */
    String DB_PROP_DISALLOW_OPEN_IN_NBP = Integer.toString((RWPROP | LONGPROP | Integer.parseInt(DB_PROP_NO_SIMPLE_SEARCH)) + 1); // 82048
                            
    // Notes (NOTE_PROP)
    String NOTE_PROP_CREATED       =  "2"; //2
    String NOTE_PROP_MODIFIED      =  "3"; //3
    String NOTE_PROP_ADDED         =  "4"; //4
    String NOTE_PROP_OID1          =  "5"; //5
    String NOTE_PROP_OID2          =  "6"; //6
    String NOTE_PROP_DBID_NOTEID   =  "7"; //7
    String NOTE_PROP_FIELDLIST     =  "8"; //8
    /**
     * Combines three parts: 9 | MULTISELPROP | OPTIONSPROP = 9 + 262144 + 131072 = 393225. It is
     * the only identifier in the file that uses MULTISELPROP.
     */
    String NOTE_PROP_SEC_RACCCLIST =  Integer.toString(9 | MULTISELPROP | OPTIONSPROP);  //393225  NOTE_PROP_SEC_RACCCLIST
    String NOTE_PROP_SEC_WACCCLIST = "10"; //10
    String NOTE_PROP_SEC_ENCKEYDDOWN = "11"; //11
    String NOTE_PROP_INFO_CREATED        = "12"; //12
    String NOTE_PROP_INFO_MODIFIED       = "13"; //13
    String NOTE_PROP_INFO_ADDED          = "14"; //14
    String NOTE_PROP_INFO_OID1           = "15"; //15
    String NOTE_PROP_INFO_OID2           = "16"; //16
    String NOTE_PROP_INFO_DBID_NOTEID    = "17"; //17
    String NOTE_PROP_INFO_MODBY          = "18"; //18
    String NOTE_PROP_INFO_SIZE           = "19"; //19
    /**
     * OPTIONSPROP | 20 = 131072 + 20 = 131092, distinct from the plain "20" of NOTE_PROP_INFO_OID2
     * above.
     */
    String NOTE_PROP_FIELDS_FIELDLIST          = Integer.toString(OPTIONSPROP | 20);  //131092  NOTE_PROP_FIELDS_FIELDLIST
    String NOTE_PROP_FIELDS_DESCEDIT           = "21";
    String NOTE_PROP_PRT_FONTDDOWN             = "22";
    String NOTE_PROP_PRT_STYLEDDOWN            = "23";
    String NOTE_PROP_PRT_SIZEEDROP             = "24";
    String NOTE_PROP_PRT_SIZEET                = "25";
    /**
     * LONGPROP | 26 = 65562, whereas a plain "26" would be a different identifier.
     */
    String NOTE_PROP_SEC_NOREADERS             = Integer.toString(LONGPROP | 26);  //65562  NOTE_PROP_SEC_NOREADERS
    String NOTE_PROP_SEC_READ                  = "27";
    String NOTE_PROP_BUT_ADDREADACL            = "28";
    String NOTE_PROP_BUT_ADDWRITEACL           = "29";
    String NOTE_PROP_SEC_NOAUTHORS             = "30";
    String NOTE_PROP_INFO_MODINFILE            = "31";
    String NOTE_PROP_INFO_ACCESSED             = "32";
    String NOTE_PROP_DTEMPLATE_ST              = "33";
    String NOTE_PROP_ICONBMP_ST                = "34";
    String NOTE_PROP_BUT_ADDPUBLICKEY          = "35";
    String NOTE_PROP_SEC_PUBENCKEYDDOWN        = "36";
    String NOTE_PROP_NOSHOW_ST                 = "37";
    /**
     * LONGPROP | 38 = 65574 and LONGPROP | 39 = 65575, while the rest of this run are plain
     * literals.
     */
    String NOTE_PROP_LANGUAGE_ST               = Integer.toString(LONGPROP | 38);  //65574  NOTE_PROP_LANGUAGE_ST
    String NOTE_PROP_REGION_ST                 = Integer.toString(LONGPROP | 39);  //65575  NOTE_PROP_REGION_ST
    String NOTE_PROP_META_TITLE                = "40";
    String NOTE_PROP_META_CREATOR              = "41";
    String NOTE_PROP_META_CATEGORIZE           = "42";
    String NOTE_PROP_META_KEYWORDS             = "43";
    String NOTE_PROP_META_DESCRIPTION          = "44";
    String NOTE_PROP_META_DATE                 = "45";
    String NOTE_PROP_META_IDENTIFIER           = "46";
    String NOTE_PROP_META_TYPE                 = "47";
    String NOTE_PROP_META_POST_TO_CATALOG      = "48";
    String NOTE_PROP_INFO_OID1A                = "49";
    String NOTE_PROP_INFO_DBID                 = "50";
    String NOTE_PROP_INFO_NOTEID               = "51";
    String NOTE_PROP_COLLATION_ST              = "52";
    String NOTE_PROP_NOSHOW_V4_ST              = "53";
    String NOTE_PROP_COLLATION_ST1             = "54";
    
    /**
     * Read-write note entries restart at base 20: RWPROP | 20 = 16404. With LONGPROP added, the
     * next entries run from 81941 to 81946, then jump to base 32 for 81952.
     */
    String NOTE_PROP_DTEMPLATE = Integer.toString(RWPROP | 20); // 16404
    String NOTE_PROP_ALLOW_REFREPL = Integer.toString(RWPROP | LONGPROP | 21); // 81941
    String NOTE_PROP_NOSHOW_V4 = Integer.toString(RWPROP | LONGPROP | 22); // 81942
    String NOTE_PROP_SEC_PUBLICACCESS = Integer.toString(RWPROP | LONGPROP | 23); // 81943
    String NOTE_PROP_NOSHOW_WEB = Integer.toString(RWPROP | LONGPROP | 24); // 81944
    String NOTE_PROP_NOSHOW_NOTES = Integer.toString(RWPROP | LONGPROP | 25); // 81945
    String NOTE_PROP_NOSHOW_MOBILE = Integer.toString(RWPROP | LONGPROP | 26); // 81946
    String NOTE_PROP_PROPAGATE_NOCHANGE = Integer.toString(RWPROP | LONGPROP | 32); // 81952
    
    // Resource Design Note Properties
    String RESOURCE_PROP_NAME = Integer.toString(2); // 2 [ RESOURCE_PROP_NAME ]
    String RESOURCE_PROP_ALIAS = Integer.toString(3); // 3 [ RESOURCE_PROP_ALIAS ]
    String RESOURCE_PROP_COMMENT = Integer.toString(4); // 4 [ RESOURCE_PROP_COMMENT ]
    /**
     * LONGPROP | 7 = 65543. Bases 5 and 6 do not appear in this run, while
     * JAVA_RESOURCE_PROP_FILES below uses base 5 with OPTIONSPROP.
     */
    String IMAGE_RESOURCE_PROP_WIDE = Integer.toString(LONGPROP | 7);  // 65543 [ IMAGE_RESOURCE_PROP_WIDE ]
    String IMAGE_RESOURCE_PROP_HIGH = Integer.toString(LONGPROP | 8);  // 65544 [ IMAGE_RESOURCE_PROP_HIGH ]
    String IMAGE_RESOURCE_PROP_COLORIZE = Integer.toString(LONGPROP | 9); // 65545 [ IMAGE_RESOURCE_PROP_COLORIZE ]
    String IMAGE_RESOURCE_PROP_WEB_BROWSER_COMPATIBLE = Integer.toString(LONGPROP | 10); // 65546 [ IMAGE_RESOURCE_PROP_WEB_BROWSER_COMPATIBLE ]
    String IMAGE_RESOURCE_PROP_COMPATIBLE_TEXT = Integer.toString(LONGPROP | 11); // 65547 [ IMAGE_RESOURCE_PROP_COMPATIBLE_TEXT ]
    
    /**
     * RWPROP | LONGPROP | 33 = 81953. This group mixes the two forms: bases 33, 34 and 39 carry
     * LONGPROP, while 35 to 38 carry only RWPROP (16419 to 16422).
     */
    String RESOURCE_PROP_READONLY = Integer.toString( RWPROP | LONGPROP | 33); // 81953 [ RESOURCE_PROP_READONLY ]
    String RESOURCE_PROP_NEEDS_REFRESH = Integer.toString( RWPROP | LONGPROP | 34); // 81954 [ RESOURCE_PROP_NEEDS_REFRESH ]
    String RESOURCE_PROP_DEPLOYABLE = Integer.toString( RWPROP | 35); // 16419 [ RESOURCE_PROP_DEPLOYABLE ]
    String RESOURCE_PROP_NOREDEPLOY_REFRESH = Integer.toString( RWPROP | 36); // 16420
    String RESOURCE_PROP_DEPLOY_PATH = Integer.toString( RWPROP | 37); // 16421
    String RESOURCE_PROP_MIMETYPE = Integer.toString( RWPROP | 38); // 16422 [ RESOURCE_PROP_MIMETYPE ]
    String RESOURCE_PROP_CHARSET = Integer.toString( RWPROP | LONGPROP | 39); // 81959 [ RESOURCE_PROP_CHARSET ]
    
    /**
     * OPTIONSPROP | 5 = 131072 + 5 = 131077.
     */
    String JAVA_RESOURCE_PROP_FILES = Integer.toString(OPTIONSPROP | 5);  // 131077 [ JAVA_RESOURCE_PROP_FILES ] 
   
    // Design documents (DESDOC_PROP)

    String DESDOC_PROP_SIGNER                          = "55";
    String DESDOC_PROP_DESIGNERVERSION                 = "56";

    String AGENT_PROP_NAME             = "2";
    String AGENT_PROP_ALIAS            = "3";
    String AGENT_PROP_COMMENT          = "4";
    /**
     * The leading 0 has no effect on the OR: 0 | LONGPROP | 5 = 65541.
     */
    String AGENT_PROP_SCOPE            = Integer.toString(0 | LONGPROP | 5); // 65541
    String AGENT_PROP_SHARED           = "6";
    String AGENT_PROP_PRIVATE          = "7";
    String AGENT_PROP_STORE_SEARCH     = Integer.toString(LONGPROP | 8); // 65544
    String AGENT_PROP_EVENT_LIST       = Integer.toString(LONGPROP | 10); // 65546

    /**
     * These are String values "1" to "7". The schedule values below reuse "1" to "5", so a value
     * means different things depending on which list it is checked against.
     */
    String AGENT_VAL_MENU_SELECTION = "1";
    String AGENT_VAL_LIST_SELECTION = "2";
    String AGENT_VAL_BEFORE_MAIL    = "3";
    String AGENT_VAL_AFTER_MAIL     = "4";
    String AGENT_VAL_DOC_CHANGE     = "5";
    String AGENT_VAL_DOC_PASTE      = "6";
    String AGENT_VAL_SERVERSTART		= "7";

    String AGENT_PROP_SCHEDULE_LIST    = Integer.toString(LONGPROP | 11); // 65547
    
    String AGENT_VAL_MORE_THAN_ONCE_A_DAY = "1";
    String AGENT_VAL_DAILY          = "2";
    String AGENT_VAL_WEEKLY         = "3";
    String AGENT_VAL_MONTHLY        = "4";
    String AGENT_VAL_NEVER          = "5";

    /**
     * Read-write agent entries restart at base 2: RWPROP | LONGPROP | 2 = 81922. Base 8 is
     * skipped, and the list resumes at 9.
     */
    String AGENT_PROP_EXECUTE_OPTIONS = Integer.toString(RWPROP | LONGPROP | 2); // 81922
    String AGENT_PROP_ON_EVENT         = Integer.toString(RWPROP | 3); // 16387
    String AGENT_PROP_ON_SCHEDULE      = Integer.toString(RWPROP | 4); // 16388
    String AGENT_PROP_LOCALE_OPTIONS   = Integer.toString(RWPROP | 5); // 16389
    String AGENT_PROP_FIXED_LOCALE     = Integer.toString(RWPROP | 6); // 16390
    String AGENT_PROP_DYNAMIC_LOCALE   = Integer.toString(RWPROP | 7); // 16391
    String AGENT_PROP_DYNAMIC_LIST     = Integer.toString(RWPROP | 9); // 16393
    String AGENT_PROP_FIXED_LIST       = Integer.toString(RWPROP | 10); // 16394
    String AGENT_PROP_BACKGROUND_THREAD= Integer.toString(LONGPROP | RWPROP | 11); // 81931
    String AGENT_PROP_SCHEDULE         = Integer.toString(LONGPROP | RWPROP | 12); // 81932
    String AGENT_PROP_TARGET_LIST_A    = Integer.toString(LONGPROP | RWPROP | 13); // 81933
    String AGENT_PROP_TARGET_LIST_B    = Integer.toString(LONGPROP | RWPROP | 14); // 81934
    /**
     * Breaks the run of bases 13 and 14 with 45: LONGPROP | RWPROP | 45 = 81965, the same string
     * as DB_PROP_PRT_FIRSTPAGE.
     */
    String AGENT_PROP_TARGET_LIST_C    = Integer.toString(LONGPROP | RWPROP | 45); // 81965
    
    /**
     * Values start at "1" like the other AGENT_VAL_ lists and overlap them.
     */
    String AGENT_VAL_ALL_DOCS       = "1";
    String AGENT_VAL_MODIFIED_DOCS  = "2";
    String AGENT_VAL_UNREAD_DOCS    = "3";
    String AGENT_VAL_VIEW_DOCS      = "4";
    String AGENT_VAL_SELECTED_DOCS  = "5";
    String AGENT_VAL_NO_DOCS        = "6";

    String AGENT_PROP_SERVER_INFO      = Integer.toString(RWPROP | 15); // 16399
    String AGENT_PROP_RUN_UNSECURE_LIBS= Integer.toString(RWPROP | 16); // 16400
    String AGENT_PROP_ALLOW_REMOTE_DEBUGGING = Integer.toString(LONGPROP | RWPROP | 17); // 81937
    String AGENT_PROP_ON_BEHALF_OF     = Integer.toString(RWPROP | 18);  // 16402
    String AGENT_PROP_SEC_PUBLIC_ACCESS= Integer.toString(LONGPROP | RWPROP | 19); // 81939
    String AGENT_PROP_SEC_RUNASWEBUSER = Integer.toString(LONGPROP | RWPROP | 20); // 81940
    String AGENT_PROP_ALLOW_RESTRICTED_OPERATIONS = Integer.toString(LONGPROP | RWPROP | 21); // 81941
    String AGENT_VAL_RESTRICTED_OPS_NOT_ALLOWED  = "1";
    String AGENT_VAL_RESTRICTED_OPS_ARE_OK       = "2";
    String AGENT_VAL_RESTRICTED_OPS_FULL_ADMIN   = "3";
    String AGENT_PROP_STORE_HIGHLIGHTS = Integer.toString(LONGPROP | RWPROP | 22); // 81942
    String AGENT_PROP_ALLOW_USER_ACTIVATION = Integer.toString(LONGPROP | RWPROP | 23); // 81943
    String AGENT_PROP_PICK_NAME        = Integer.toString(RWPROP | 24); // 16408
    /**
     * Bases 35 and 36 follow base 24 directly in this list, giving 81955 and 81956. Base 35 with
     * RWPROP alone would give 16419, which is RESOURCE_PROP_DEPLOYABLE.
     */
    String AGENT_PROP_COMPILEDEBUG		= Integer.toString(LONGPROP | RWPROP | 35); // 81955
    String AGENT_PROP_PROFILE			= Integer.toString(LONGPROP | RWPROP | 36); // 81956
    
    /**
     * Web-service entries are not in base order: 33, 38, 27, 25, 28 to 31, 34 and 44. For example,
     * RWPROP | 33 = 16417 and LONGPROP | RWPROP | 38 = 81958.
     */
    String WS_PROP_PORTCLASS          = Integer.toString(RWPROP | 33); // 16417
    String WS_PROP_FREEZEME           = Integer.toString(LONGPROP | RWPROP | 38); // 81958
    String WS_PROP_XMLDOCTYPE         = Integer.toString(LONGPROP | RWPROP | 27); // 81947
    /**
     * Unlike the AGENT_VAL_ lists, these WS_VAL_ values start at "0". "0" and "1" appear here and
     * again in the next list, which runs from "0" to "4".
     */
    String WS_VAL_RPCMODEL            = "0";
    String WS_VAL_MSGMODEL            = "1";
    String WS_PROP_SOAPMSGFMT_RPC     = Integer.toString(LONGPROP | RWPROP | 25); // 81945
    String WS_VAL_RPCENCODED          = "0";
    String WS_VAL_RPCLITERAL          = "1";
    String WS_VAL_DOCENCODED          = "2";
    String WS_VAL_DOCLITERAL          = "3";
    String WS_VAL_WRAPPED             = "4";
    String WS_PROP_NAMESPACE          = Integer.toString(RWPROP | 28); // 16412
    String WS_PROP_PORTTYPE           = Integer.toString(RWPROP | 29); // 16413
    String WS_PROP_ELTNAME            = Integer.toString(RWPROP | 30); // 16414
    String WS_PROP_PORTNAME           = Integer.toString(RWPROP | 31); // 16415
    String WS_PROP_SOAPOPERA          = Integer.toString(LONGPROP | RWPROP | 34); // 81954
    /**
     * LONGPROP | RWPROP | 44 = 81964. Base 25 in WS_PROP_SOAPMSGFMT_RPC gives 81945, the same
     * string as DB_PROP_ICON_ALLOW_REPLACE and NOTE_PROP_NOSHOW_NOTES.
     */
    String WS_PROP_SOAPMSGFMT_MSG     = Integer.toString(LONGPROP | RWPROP | 44); // 81964

}
