/*
 * Holds the names and captions used by the advanced and launch database property editors. Plain
 * attribute names are marked NON-NLS and bind controls to database properties. Captions are
 * fetched from ResourceHandler by key. Every field gets its value once, in textual order, when the
 * class is first initialized; the static block then fills checkBoxesLabels with a caption for each
 * advanced checkbox attribute. The captions are static finals, so they keep the text resolved at
 * that moment for the life of the class.
 */
package com.ibm.designer.domino.dbprops;

import java.util.HashMap;

public class DBPropConstants {
    
    /**
     * Maps an advanced checkbox's attribute name to its caption and holds 17 entries once the
     * class is initialized. A key with no entry, such as showAbout, gives null from get.
     */
    public static HashMap<String, String> checkBoxesLabels = new HashMap<String, String>();
    
    //Advanced Database Properties Editor
    
    public static final String advSection_SpaceSaver = ResourceHandler.getString("DBPropConstants.SpaceSavers"); //$NON-NLS-1$
    /**
     * Section titles, each the text ResourceHandler returns for its key when the class is
     * initialized.
     */
    public static final String advSection_AdvProp = ResourceHandler.getString("DBPropConstants.AdvancedProperties"); //$NON-NLS-1$
    public static final String advSection_Features = ResourceHandler.getString("DBPropConstants.Features"); //$NON-NLS-1$
    public static final String advSection_Advopt = ResourceHandler.getString("DBPropConstants.AdvancedOptions"); //$NON-NLS-1$
    
    /**
     * Attribute names from here on are stored exactly as written and are not localized. Renaming
     * one changes the attribute any control built with it is bound to. For the checkbox names it
     * also changes the key of their caption in checkBoxesLabels.
     */
    public static final String advDCBox_nounreadMarks ="nounreadMarks"; //$NON-NLS-1$
    
    //Advanced label
    public static final String advLabel_replUnread = ResourceHandler.getString("DBPropConstants.Replicate"); //$NON-NLS-1$
    /**
     * Attribute name for the combo whose caption is advLabel_replUnread.
     */
    public static final String advDCComboBox_replUnread = "replUnread"; //$NON-NLS-1$
    
    
    //Space Savers        
    public static final String advDCBox_compressedDesign ="compressedDesign"; //$NON-NLS-1$
    /**
     * Space saver checkbox attributes. Each is a key in checkBoxesLabels, so its caption is read
     * from the map rather than from a label constant.
     */
    public static final String advDCBox_compressedData ="compressedData"; //$NON-NLS-1$
    public static final String advDCBox_useLZ1 ="useLZ1"; //$NON-NLS-1$
    public static final String advDCBox_useDaos ="useDaos"; //$NON-NLS-1$
    
    //Features
    public static final String advDCBox_allowMoreFlds ="allowMoreFlds"; //$NON-NLS-1$
    /**
     * Feature checkbox attributes, also keys in checkBoxesLabels.
     */
    public static final String advDCBox_noSearch ="noSearch"; //$NON-NLS-1$
    public static final String advDCBox_allowSoftDelete ="allowSoftDelete"; //$NON-NLS-1$
    public static final String advDCBox_supportResponseThread ="supportResponseThread"; //$NON-NLS-1$
    public static final String advDCBox_noSpecialResponse ="noSpecialResponse"; //$NON-NLS-1$
    public static final String advDCBox_disableAutoView ="disableAutoView"; //$NON-NLS-1$
    public static final String advDCBox_disableViewExport ="disableViewExport"; //$NON-NLS-1$
    public static final String advDCBox_denyHdlineMonitor ="denyHdlineMonitor"; //$NON-NLS-1$
    
    
    /**
     * A caption only; no attribute name for this setting is defined in this class.
     */
    public static final String advLabel_softInterval = ResourceHandler.getString("DBPropConstants.Permanentdocumentdeletioninterval"); //$NON-NLS-1$
    
    //Advanced Options
    public static final String advDCBox_optimizeMap ="optimizeMap"; //$NON-NLS-1$
    /**
     * Advanced option checkbox attributes, the last four keys put into checkBoxesLabels.
     */
    public static final String advDCBox_noFreeSpace ="noFreeSpace"; //$NON-NLS-1$
    public static final String advDCBox_maintainLastAcc ="maintainLastAcc"; //$NON-NLS-1$
    public static final String advDCBox_disableLogging ="disableLogging"; //$NON-NLS-1$
    
    
    //Maximum entries on the Updated By and Revisions fields
    public static final String advLabel_limitUpdatedBy = ResourceHandler.getString("DBPropConstants.LimitentriesinUpdatedByfields"); //$NON-NLS-1$
    public static final String advLabel_limitRevisions = ResourceHandler.getString("DBPropConstants.LimitentriesinRevisionsfields"); //$NON-NLS-1$
    /**
     * Attribute names for the two text fields whose captions are the two labels above.
     */
    public static final String advDCTxt_limitUpdatedBy = "limitUpdatedBy"; //$NON-NLS-1$
    public static final String advDCTxt_limitRevisions = "limitRevisions"; //$NON-NLS-1$
     

    /* ************************ LAUNCH PROPERTIES EDITOR ************************** */
    public static final String lnchSec_LnchProp = ResourceHandler.getString("DBPropConstants.LaunchProperties"); //$NON-NLS-1$
    
    /**
     * Captions for the client and web launch combos. The key ending in ".1" is a separate resource
     * entry from the one before it.
     */
    public static final String lnchLabel_clientOpen = ResourceHandler.getString("DBPropConstants.Launch"); //$NON-NLS-1$
    public static final String lnchLabel_webOpen = ResourceHandler.getString("DBPropConstants.Launch.1"); //$NON-NLS-1$
    
    /**
     * Launch checkbox attributes. Unlike the advanced ones, they have no entry in
     * checkBoxesLabels.
     */
    public static final String lnchDCBox_showAbout ="showAbout"; //$NON-NLS-1$
    public static final String lnchDCBox_showAboutChanged ="showAboutChanged"; //$NON-NLS-1$
    public static final String lnchDCBox_restoreLast ="restoreLast"; //$NON-NLS-1$
    public static final String lnchDCBox_navType ="navType"; //$NON-NLS-1$
    
    //Launch properties
    public static final String lnchDCComboBox_clientOpen = "clientOpen"; //$NON-NLS-1$
    public static final String lnchDCComboBox_clientFSet = "clientFSet"; //$NON-NLS-1$
    public static final String lnchDCComboBox_webOpen = "webOpen"; //$NON-NLS-1$
    public static final String lnchDCComboBox_webFSet = "webFSet"; //$NON-NLS-1$
    public static final String lnchDCComboBox_previewPane = "previewPane"; //$NON-NLS-1$
    public static final String lnchDCComboBox_navType = "navType"; //$NON-NLS-1$
    public static final String lnchDCComboBox_navWebPage = "navWebPage"; //$NON-NLS-1$
    
    /**
     * Three captions, for keys DBPropConstants.Folders, .StandardNavigator and .Page at indexes 0,
     * 1 and 2. Inserting an entry shifts every later index.
     */
    public static final String[] navTypeLabels = new String[] { ResourceHandler.getString("DBPropConstants.Folders"), //$NON-NLS-1$
                                                                ResourceHandler.getString("DBPropConstants.StandardNavigator"), //$NON-NLS-1$
                                                                ResourceHandler.getString("DBPropConstants.Page")}; //$NON-NLS-1$
    /**
     * Three preview pane captions at indexes 0 to 2, in the order of their keys: BottomRight,
     * Bottom, Right.
     */
    public static final String[] previewLabels = new String[] { ResourceHandler.getString("DBPropConstants.BottomRight"), //$NON-NLS-1$
                                                                ResourceHandler.getString("DBPropConstants.Bottom"), //$NON-NLS-1$
                                                                ResourceHandler.getString("DBPropConstants.Right") }; //$NON-NLS-1$
    
    /**
     * Nine client launch captions. Code that picks a caption by position depends on this order, so
     * an inserted entry moves every later one.
     */
    public static final String[] clientOpenLabels = new String[] { ResourceHandler.getString("DBPropConstants.Restoreaslastviewedbyuser"), //$NON-NLS-1$
                                                                   ResourceHandler.getString("DBPropConstants.OpenAboutApplicationdocument"), //$NON-NLS-1$
                                                                   ResourceHandler.getString("DBPropConstants.Opendesignatedframeset"), //$NON-NLS-1$
                                                                   ResourceHandler.getString("DBPropConstants.Opendesignatednavigator"), //$NON-NLS-1$
                                                                   ResourceHandler.getString("DBPropConstants.Opendesignatednavigatorinownwindo"), //$NON-NLS-1$
                                                                   ResourceHandler.getString("DBPropConstants.OpendesignatedXPageStandardclient"), //$NON-NLS-1$
                                                                   ResourceHandler.getString("DBPropConstants.LaunchfirstattachmentinAboutAppli"), //$NON-NLS-1$
                                                                   ResourceHandler.getString("DBPropConstants.LaunchfirstdoclinkinAboutApplicat"), //$NON-NLS-1$
                                                                   ResourceHandler.getString("DBPropConstants.Launchascompositeapplication") }; //$NON-NLS-1$
    
    /**
     * Nine web launch captions. Several keys end in ".1" to reach resource entries separate from
     * similar client ones, e.g. OpenAboutApplicationdocument.1 versus
     * OpenAboutApplicationdocument.
     */
    public static final String[] webOpenLabels = new String[] { ResourceHandler.getString("DBPropConstants.UseNoteslaunchoption"), //$NON-NLS-1$
                                                                ResourceHandler.getString("DBPropConstants.OpenAboutApplicationdocument.1"), //$NON-NLS-1$
                                                                ResourceHandler.getString("DBPropConstants.OpendesignatedFrameset"), //$NON-NLS-1$
                                                                ResourceHandler.getString("DBPropConstants.OpendesignatedPage"), //$NON-NLS-1$
                                                                ResourceHandler.getString("DBPropConstants.OpendesignatedXPage"), //$NON-NLS-1$
                                                                ResourceHandler.getString("DBPropConstants.Opendesignatednavigatorinownwindo.1"), //$NON-NLS-1$
                                                                ResourceHandler.getString("DBPropConstants.LaunchfirstdoclinkinAboutApplicat.1"), //$NON-NLS-1$
                                                                ResourceHandler.getString("DBPropConstants.Launchdesignateddoclink"), //$NON-NLS-1$
                                                                ResourceHandler.getString("DBPropConstants.Launchfirstdocumentinview") }; //$NON-NLS-1$
    
    // populate map
    static {
        // Runs after every field above has its value, because static initializers execute in
        // textual order, and the map already exists from its declaration. All 17 keys are distinct
        // attribute names, so no put replaces an earlier entry.
        checkBoxesLabels.put(advDCBox_nounreadMarks,  ResourceHandler.getString("DBPropConstants.Maintainunreadmarks")); //$NON-NLS-1$
        checkBoxesLabels.put(advDCBox_compressedDesign,  ResourceHandler.getString("DBPropConstants.Compressdatabasedesign")); //$NON-NLS-1$
        checkBoxesLabels.put(advDCBox_compressedData,  ResourceHandler.getString("DBPropConstants.Compressdocumentdata")); //$NON-NLS-1$
        checkBoxesLabels.put(advDCBox_useLZ1,  ResourceHandler.getString("DBPropConstants.UseLZ1compressionforattachments")); //$NON-NLS-1$
        checkBoxesLabels.put(advDCBox_useDaos,  ResourceHandler.getString("DBPropConstants.UseDominoAttachmentandObjectServi")); //$NON-NLS-1$
        checkBoxesLabels.put(advDCBox_allowMoreFlds,  ResourceHandler.getString("DBPropConstants.Allowmorefieldsindatabase")); //$NON-NLS-1$
        checkBoxesLabels.put(advDCBox_noSearch,  ResourceHandler.getString("DBPropConstants.Dontallowsimplesearch")); //$NON-NLS-1$
        checkBoxesLabels.put(advDCBox_allowSoftDelete,  ResourceHandler.getString("DBPropConstants.Allowsoftdeletions")); //$NON-NLS-1$
        checkBoxesLabels.put(advDCBox_supportResponseThread,  ResourceHandler.getString("DBPropConstants.SupportResponseThreadHistory")); //$NON-NLS-1$
        checkBoxesLabels.put(advDCBox_noSpecialResponse,  ResourceHandler.getString("DBPropConstants.Dontsupportspecializedresponsehie")); //$NON-NLS-1$
        checkBoxesLabels.put(advDCBox_disableAutoView,  ResourceHandler.getString("DBPropConstants.Disableautomaticupdatingofviews")); //$NON-NLS-1$
        checkBoxesLabels.put(advDCBox_disableViewExport,  ResourceHandler.getString("DBPropConstants.Disableexportofviewdata")); //$NON-NLS-1$
        checkBoxesLabels.put(advDCBox_denyHdlineMonitor,  ResourceHandler.getString("DBPropConstants.Dontallowheadlinemonitoring")); //$NON-NLS-1$
        checkBoxesLabels.put(advDCBox_optimizeMap,  ResourceHandler.getString("DBPropConstants.Optimizedocumenttablemap")); //$NON-NLS-1$
        checkBoxesLabels.put(advDCBox_noFreeSpace,  ResourceHandler.getString("DBPropConstants.Dontoverwritefreespace")); //$NON-NLS-1$
        checkBoxesLabels.put(advDCBox_maintainLastAcc,  ResourceHandler.getString("DBPropConstants.MaintainLastAccessedproperty")); //$NON-NLS-1$
        checkBoxesLabels.put(advDCBox_disableLogging,  ResourceHandler.getString("DBPropConstants.Disabletransactionlogging")); //$NON-NLS-1$

    }
    
}
