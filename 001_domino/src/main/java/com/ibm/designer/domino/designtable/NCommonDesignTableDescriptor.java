/*
 * Defines the common column set for a design-element table: each column is an anonymous
 * BaseColumnDescriptor that reports its attribute key, header title or icon, tooltip, sort, edit
 * and resize flags, and a width kept in a JFace preference store. getColumnWidth reads the
 * column's own preference key and falls back to a default when the stored value is 0. updateStore
 * writes a new width back under that same key, or drops it for the fixed icon columns.
 * getColumnDescriptors builds the visible subset in a fixed order, adding the lock column only
 * when the project given to setDesignerProject allows design locking, so that setter must run
 * first. The remaining methods supply alternating row colors and keep the header row shown.
 */
package com.ibm.designer.domino.designtable;

import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.navigator.NavigatorPlugin;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.preferences.Activator;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class NCommonDesignTableDescriptor implements IDesignTableDescriptor,IDesignTableAttributes, IDesignTableColPreferenceStore
{
    /**
     * Project consulted by getColumnDescriptors through isDesignLockingAllowed; it stays null
     * until setDesignerProject runs, and getColumnDescriptors dereferences it with no null check.
     */
    protected IDominoDesignerProject    desProject;
    /**
     * Store fetched once, when the instance is constructed; every column width below is read from
     * it and saved to it under that column's own preference key. IPreferenceStore.getInt returns 0
     * for a key with no stored value and no default, which is why each width getter treats 0 as
     * unset.
     */
    IPreferenceStore preferenceStore=Activator.getDefault().getPreferenceStore();
    /**
     * Non-static inner base for every column descriptor here, so each descriptor is bound to an
     * enclosing instance and can reach its preferenceStore. It holds the editable flag and maps
     * the text, icon and data attribute names onto getAttributeName unless a subclass overrides
     * them.
     */
    public abstract class BaseColumnDescriptor implements IDesignColumnDescriptor
    {
        /**
         * Starts true. Only the columns whose isEditable returns this field (default,
         * enable/disable, alias and DAV state) react to setEditable; every other column hard-codes
         * its answer.
         */
        boolean editable = true;

        public void setEditable(boolean edit)
        {
            // Takes effect on the next isEditable call of the columns that read this flag; no
            // listener or table is notified here.
            this.editable = edit;   
        }
        
        /**
         * By default the text key is the attribute key itself; defaultCol, enableDisableCol and
         * davStateCol override it to NAME.
         */
        public String getTextAttributeName()
        {
            return this.getAttributeName();
        }
        
        /**
         * The icon key is the attribute key; no descriptor in this class overrides it.
         */
        public String getIconAttributeName()
        {
            return this.getAttributeName();
        }
        
        /**
         * Delegates to getTextAttributeName rather than getAttributeName, so an override there
         * also changes the data key: defaultCol reports attribute DEFAULT, but its text and data
         * attributes are both NAME.
         */
        public String getDataAttributeName()
        {
            return this.getTextAttributeName();
        }
    }
    /**
     * Name column, listed first by getColumnDescriptors. Its attribute key DEFAULT differs from
     * the NAME key used for its text, and its editability follows setEditable.
     */
    protected IDesignColumnDescriptor   defaultCol  =   new BaseColumnDescriptor()
    {
        public String getAttributeName()
        {
            return "DEFAULT";
        }

        public int getColumnWidth()
        {
            // a stored width of 0 means no preference, so the default width is used
            int width=NCommonDesignTableDescriptor.this.preferenceStore.getInt(DEFAULT_COL_PREF);
            return(width!=0?width:DEFAULT_NAME_COL_WIDTH);
        }

        public Image getImage()
        {
            return null;
        }

        public String getTitle()
        {
            return ResourceHandler.getString("NCommonDesignTableDescriptor.Name");
        }

        public String getToolTipText()
        {
            return null;
        }

        public boolean isEditable()
        {
            return editable;
        }

        public boolean isSortEnabled()
        {
            return true;
        }

        // Text, and through the inherited getDataAttributeName also the data, comes from NAME
        // rather than from DEFAULT.
        public String getTextAttributeName()
        {
            return "NAME";
        }

        public boolean isResizable()
        {
            return true;
        }
        // Saving 0 here undoes a stored width: the next getColumnWidth reads 0 and returns
        // DEFAULT_NAME_COL_WIDTH again.
        public void updateStore(int width){
            NCommonDesignTableDescriptor.this.preferenceStore.setValue(DEFAULT_COL_PREF, width);
        }
    };

    /**
     * Shares the Name title and the NAME text key with defaultCol, but keeps its width under its
     * own key; getColumnDescriptors does not include it.
     */
    protected IDesignColumnDescriptor   enableDisableCol    =   new BaseColumnDescriptor()
    {
        public String getAttributeName()
        {
            return "ENABLE_DISABLE";
        }

        public int getColumnWidth()
        {
            int width=NCommonDesignTableDescriptor.this.preferenceStore.getInt(ENABLE_DISABLE_COL_PREF);
            // The fallback here is the literal 210 rather than a named constant: a stored 150
            // comes back as 150, and a stored 0 comes back as 210.
            return(width!=0?width:210);
        }

        public Image getImage()
        {
            return null;
        }

        public String getTitle()
        {
            return ResourceHandler.getString("NCommonDesignTableDescriptor.Name");
        }

        public String getToolTipText()
        {
            return null;
        }

        public boolean isEditable()
        {
            return editable;
        }

        public boolean isSortEnabled()
        {
            return true;
        }

        public String getTextAttributeName()
        {
            return "NAME";
        }

        public boolean isResizable()
        {
            return true;
        }
        public void updateStore(int width){
            NCommonDesignTableDescriptor.this.preferenceStore.setValue(ENABLE_DISABLE_COL_PREF, width);
        }
    };
    /**
     * Lock indicator column, listed only when the project allows design locking. It has no image
     * and an empty title, so its header is identified by the tooltip alone.
     */
    protected IDesignColumnDescriptor   lockCol =   new BaseColumnDescriptor()
    {
        public String getAttributeName()
        {
            return "LOCK";
        }

        public int getColumnWidth()
        {
            int width= NCommonDesignTableDescriptor.this.preferenceStore.getInt(LOCK_COL_PREF);
            return(width!=0?width:DEFAULT_LOCK_COL_WIDTH);
        }

        public Image getImage()
        {
            return null;
        }

        public String getTitle()
        {
            // Returns an empty string where the image columns return null; either way the header
            // shows no text.
            return "";
        }

        public String getToolTipText()
        {
            return ResourceHandler.getString("NCommonDesignTableDescriptor.LockColumn");
        }

        public boolean isEditable()
        {
            return false;
        }

        public boolean isSortEnabled()
        {
            return false;
        }

        public boolean isResizable()
        {
            return false;
        }
        
        // Persists the width under LOCK_COL_PREF. isResizable returns false for this column, so
        // whether a new width ever arrives here depends on the caller.
        public void updateStore(int width){
            NCommonDesignTableDescriptor.this.preferenceStore.setValue(LOCK_COL_PREF, width);
        }
    };

    /**
     * Declared with the BaseColumnDescriptor type rather than the interface, so callers can use
     * that class's members, such as setEditable, through this field without a cast. Its
     * editability follows that flag.
     */
    protected BaseColumnDescriptor  aliasCol    =   new BaseColumnDescriptor()
    {
        public String getAttributeName()
        {
            return "ALIAS";
        }

        public int getColumnWidth()
        {
            int width=NCommonDesignTableDescriptor.this.preferenceStore.getInt(ALIAS_COL_PREF);
            return(width!=0?width:DEFAULT_ALIAS_COL_WIDTH);
        }

        public Image getImage()
        {
            return null;
        }

        public String getTitle()
        {
            return ResourceHandler.getString("NCommonDesignTableDescriptor.Alias");
        }

        public String getToolTipText()
        {
            return null;
        }

        public boolean isEditable()
        {
            return editable;
        }

        public boolean isSortEnabled()
        {
            return true;
        }

        public boolean isResizable()
        {
            return true;
        }
        public void updateStore(int width){
            NCommonDesignTableDescriptor.this.preferenceStore.setValue(ALIAS_COL_PREF, width);
        }
    };

    /**
     * Last-modified column: read-only and sortable, with a resizable width kept under
     * MODIFIED_DATE_COL_PREF.
     */
    protected IDesignColumnDescriptor   modifiedDateCol =   new BaseColumnDescriptor()
    {
        public String getAttributeName()
        {
            return "MODIFIED_DATE";
        }

        public int getColumnWidth()
        {
            int width=NCommonDesignTableDescriptor.this.preferenceStore.getInt(MODIFIED_DATE_COL_PREF);
            return(width!=0?width:DEFAULT_MOD_DATE_COL_WIDTH);
        }

        public Image getImage()
        {
            return null;
        }

        public String getTitle()
        {
            return ResourceHandler.getString("NCommonDesignTableDescriptor.LastModified");
        }

        public String getToolTipText()
        {
            return null;
        }

        public boolean isEditable()
        {
            return false;
        }

        public boolean isSortEnabled()
        {
            return true;
        }

        public boolean isResizable()
        {
            return true;
        }
        
        public void updateStore(int width){
            NCommonDesignTableDescriptor.this.preferenceStore.setValue(MODIFIED_DATE_COL_PREF, width);
        }
    };

    /**
     * Column for the author of the last change, with the same flags as modifiedDateCol and its
     * width kept under MODIFIED_BY_COL_PREF.
     */
    protected IDesignColumnDescriptor   modifiedByCol   =   new BaseColumnDescriptor()
    {
        public String getAttributeName()
        {
            return "MODIFIED_BY";
        }

        public int getColumnWidth()
        {
            int width=NCommonDesignTableDescriptor.this.preferenceStore.getInt(MODIFIED_BY_COL_PREF);
            return(width!=0?width:DEFAULT_MOD_BY_COL_WIDTH);
        }

        public Image getImage()
        {
            return null;
        }

        public String getTitle()
        {
            return ResourceHandler.getString("NCommonDesignTableDescriptor.LastModifiedBy");
        }

        public String getToolTipText()
        {
            return null;
        }

        public boolean isEditable()
        {
            return false;
        }

        public boolean isSortEnabled()
        {
            return true;
        }

        public boolean isResizable()
        {
            return true;
        }

        public void updateStore(int width){
            NCommonDesignTableDescriptor.this.preferenceStore.setValue(MODIFIED_BY_COL_PREF, width);
        }
    };

    /**
     * Icon column: the header shows only the notes image, with a null title and a tooltip for the
     * label. It is fixed width, unsortable and read-only.
     */
    protected IDesignColumnDescriptor   hideNoteCol =   new BaseColumnDescriptor()
    {
        public String getAttributeName()
        {
            return "HIDE_NOTE";
        }

        public int getColumnWidth()
        {
            int width=NCommonDesignTableDescriptor.this.preferenceStore.getInt(HIDE_NOTES_COL_PREF);
            return(width!=0?width:DEFAULT_HIDE_NOTE_COL_WIDTH);
        }

        public Image getImage()
        {
            return NavigatorPlugin.getImage("design/notes.png");
        }

        public String getTitle()
        {
            return null;
        }

        public String getToolTipText()
        {
            return ResourceHandler.getString("NCommonDesignTableDescriptor.Notes");
        }

        public boolean isEditable()
        {
            return false;
        }

        public boolean isSortEnabled()
        {
            return false;
        }

        public boolean isResizable()
        {
            return false;
        }
        // Stores nothing, so a reported width is dropped and getColumnWidth keeps returning
        // whatever HIDE_NOTES_COL_PREF already holds, or the default.
        public void updateStore(int width){
        }
    };

    /**
     * Follows the same icon-column pattern as hideNoteCol but uses the web image; its width
     * preference is read here but never written by updateStore.
     */
    protected IDesignColumnDescriptor   hideWebCol  =   new BaseColumnDescriptor()
    {
        public String getAttributeName()
        {
            return "HIDE_WEB";
        }

        public int getColumnWidth()
        {
            int width=NCommonDesignTableDescriptor.this.preferenceStore.getInt(HIDE_WEB_COL_PREF);
            return(width!=0?width:DEFAULT_HIDE_WEB_COL_WIDTH);
        }

        public Image getImage()
        {
            return NavigatorPlugin.getImage("design/web.png");
        }

        public String getTitle()
        {
            return null;
        }

        public String getToolTipText()
        {
            return ResourceHandler.getString("NCommonDesignTableDescriptor.Web");
        }

        public boolean isEditable()
        {
            return false;
        }

        public boolean isSortEnabled()
        {
            return false;
        }

        public boolean isResizable()
        {
            return false;
        }
        public void updateStore(int width){
        }
    };

    /**
     * Icon column for private elements, fixed width. getColumnDescriptors does not list it.
     */
    protected IDesignColumnDescriptor   privateCol  =   new BaseColumnDescriptor()
    {
        public String getAttributeName()
        {
            return "PRIVATE";
        }

        public int getColumnWidth()
        {
            int width=NCommonDesignTableDescriptor.this.preferenceStore.getInt(PRIVATE_COL_PREF);
            return(width!=0?width:DEFAULT_PRIVATE_COL_WIDTH);
        }

        public Image getImage()
        {
            return NavigatorPlugin.getImage("design/private.png");
        }

        public String getTitle()
        {
            return null;
        }

        public String getToolTipText()
        {
            return ResourceHandler.getString("NCommonDesignTableDescriptor.Private");
        }

        public boolean isEditable()
        {
            return false;
        }

        // This is the only image column in the class that allows sorting.
        public boolean isSortEnabled()
        {
            return true;
        }

        public boolean isResizable()
        {
            return false;
        }
        
        public void updateStore(int width){
        }
    };

    /**
     * Icon column for inherited design, listed by getColumnDescriptors directly after
     * norefreshCol.
     */
    protected IDesignColumnDescriptor   inheritsdesignCol   =   new BaseColumnDescriptor()
    {
        public String getAttributeName()
        {
            return "INHERITS_DESIGN";
        }

        public int getColumnWidth()
        {
            int width=NCommonDesignTableDescriptor.this.preferenceStore.getInt(INHERITS_DESIGN_COL_PREF);
            return(width!=0?width:DEFAULT_INHERITS_DESIGN_COL_WIDTH);
        }

        public Image getImage()
        {
            return NavigatorPlugin.getImage("design/inheritsDesign.png");
        }

        public String getTitle()
        {
            return null;
        }

        public String getToolTipText()
        {
            return ResourceHandler.getString("NCommonDesignTableDescriptor.Inheritsdesign");
        }

        public boolean isEditable()
        {
            return false;
        }

        public boolean isSortEnabled()
        {
            return false;
        }

        public boolean isResizable()
        {
            return false;
        }

        public void updateStore(int width){
        }
    };

    /**
     * Icon column for the no-refresh flag. Its width comes from NO_REFRESH_COL_PREF or
     * DEFAULT_NO_REFRESH_COL_WIDTH and is never saved back.
     */
    protected IDesignColumnDescriptor   norefreshCol    =   new BaseColumnDescriptor()
    {
        public String getAttributeName()
        {
            return "NO_REFRESH";
        }

        public int getColumnWidth()
        {
            int width=NCommonDesignTableDescriptor.this.preferenceStore.getInt(NO_REFRESH_COL_PREF);
            return(width!=0?width:DEFAULT_NO_REFRESH_COL_WIDTH);
        }

        public Image getImage()
        {
            return NavigatorPlugin.getImage("design/noRefresh.png");
        }

        public String getTitle()
        {
            return null;
        }

        public String getToolTipText()
        {
            return ResourceHandler.getString("NCommonDesignTableDescriptor.NoRefresh");
        }

        public boolean isEditable()
        {
            return false;
        }

        public boolean isSortEnabled()
        {
            return false;
        }

        public boolean isResizable()
        {
            return false;
        }
        
        public void updateStore(int width){
        }
    };
    
    /**
     * Trigger icon column, not in the common list; it is fixed width and unsortable, and it drops
     * width updates.
     */
    protected IDesignColumnDescriptor   triggerCol    =   new BaseColumnDescriptor()
    {
        public String getAttributeName()
        {
            return "TRIGGER";
        }

        public int getColumnWidth()
        {
            int width=NCommonDesignTableDescriptor.this.preferenceStore.getInt(TRIGGER_COL_PREF);
            return(width!=0?width:DEFAULT_TRIGGER_COL_WIDTH);
        }

        public Image getImage()
        {
            return NavigatorPlugin.getImage("design/trigger.png");
        }

        public String getToolTipText()
        {
            return ResourceHandler.getString("NCommonDesignTableDescriptor.Trigger");
        }
        
        public String getTitle()
        {
            return null;
        }

        public boolean isEditable()
        {
            return false;
        }

        public boolean isSortEnabled()
        {
            return false;
        }

        public boolean isResizable()
        {
            return false;
        }
        
        public void updateStore(int width){
        }
    };

    /**
     * Comment column and the last entry in getColumnDescriptors. Its isEditable returns true
     * instead of the inherited flag, so setEditable has no effect on it.
     */
    protected IDesignColumnDescriptor   commentCol  =   new BaseColumnDescriptor()
    {
        public String getAttributeName()
        {
            return "COMMENT";
        }

        public int getColumnWidth()
        {
            int width=NCommonDesignTableDescriptor.this.preferenceStore.getInt(COMMENT_COL_PREF);
            return(width!=0?width:DEFAULT_COMMENT_COL_WIDTH);
        }

        public Image getImage()
        {
            return null;
        }

        public String getTitle()
        {
            return ResourceHandler.getString("NCommonDesignTableDescriptor.Comment");
        }

        public String getToolTipText()
        {
            return null;
        }

        public boolean isEditable()
        {
            return true;
        }

        public boolean isSortEnabled()
        {
            return true;
        }

        public boolean isResizable()
        {
            return true;
        }
        
        public void updateStore(int width){
            NCommonDesignTableDescriptor.this.preferenceStore.setValue(COMMENT_COL_PREF, width);
        }
    };

    /**
     * Language column: read-only, sortable and resizable, with its width persisted under
     * LANGUAGE_COL_PREF. getColumnDescriptors does not list it.
     */
    protected IDesignColumnDescriptor   languageCol =   new BaseColumnDescriptor()
    {
        public String getAttributeName()
        {
            return "LANGUAGE";
        }

        public int getColumnWidth()
        {
            int width=NCommonDesignTableDescriptor.this.preferenceStore.getInt(LANGUAGE_COL_PREF);
            return(width!=0?width:DEFAULT_LANGUAGE_COL_WIDTH);
        }

        public Image getImage()
        {
            return null;
        }

        public String getTitle()
        {
            return ResourceHandler.getString("NCommonDesignTableDescriptor.Language");
        }

        public String getToolTipText()
        {
            return null;
        }

        public boolean isEditable()
        {
            return false;
        }

        public boolean isSortEnabled()
        {
            return true;
        }

        public boolean isResizable()
        {
            return true;
        }

        public void updateStore(int width){
            NCommonDesignTableDescriptor.this.preferenceStore.setValue(LANGUAGE_COL_PREF, width);
        }
    };

    /**
     * Language-type column with the same flags as languageCol but its own preference key and
     * title.
     */
    protected IDesignColumnDescriptor   languagetypeCol =   new BaseColumnDescriptor()
    {
        public String getAttributeName()
        {
            return "LANGUAGETYPE";
        }

        public int getColumnWidth()
        {
            int width=NCommonDesignTableDescriptor.this.preferenceStore.getInt(LANGUAGE_TYPE_COL_PREF);
            return(width!=0?width:DEFAULT_LANGUAGE_TYPE_COL_WIDTH);
        }

        public Image getImage()
        {
            return null;
        }

        public String getTitle()
        {
            return ResourceHandler.getString("NCommonDesignTableDescriptor.LanguageType");
        }

        public String getToolTipText()
        {
            return null;
        }

        public boolean isEditable()
        {
            return false;
        }

        public boolean isSortEnabled()
        {
            return true;
        }

        public boolean isResizable()
        {
            return true;
        }

        public void updateStore(int width){
            NCommonDesignTableDescriptor.this.preferenceStore.setValue(LANGUAGE_TYPE_COL_PREF, width);
        }
    };

    /**
     * Size column, keyed FILE_SIZE and titled from the Bytes resource; it is read-only, sortable
     * and resizable.
     */
    protected IDesignColumnDescriptor   sizeCol =   new BaseColumnDescriptor()
    {
        public String getAttributeName()
        {
            return "FILE_SIZE";
        }

        public int getColumnWidth()
        {
            int width=NCommonDesignTableDescriptor.this.preferenceStore.getInt(SIZE_COL_PREF);
            return(width!=0?width:DEFAULT_SIZE_COL_WIDTH);
        }

        public Image getImage()
        {
            return null;
        }

        public String getTitle()
        {
            return ResourceHandler.getString("NCommonDesignTableDescriptor.Bytes");
        }

        public String getToolTipText()
        {
            return null;
        }

        public boolean isEditable()
        {
            return false;
        }

        public boolean isSortEnabled()
        {
            return true;
        }

        public boolean isResizable()
        {
            return true;
        }

        
        public void updateStore(int width){
            NCommonDesignTableDescriptor.this.preferenceStore.setValue(SIZE_COL_PREF, width);
        }
    };

    /**
     * Code-type column: resizable, with width changes saved, but isSortEnabled returns false, so
     * sorting on it stays off.
     */
    protected IDesignColumnDescriptor   codeTypeCol =   new BaseColumnDescriptor()
    {
        public String getAttributeName()
        {
            return "CODE_TYPE";
        }

        public int getColumnWidth()
        {
            int width=NCommonDesignTableDescriptor.this.preferenceStore.getInt(CODE_TYPE_COL_PREF);
            return(width!=0?width:DEFAULT_CODE_TYPE_COL_WIDTH);
        }

        public Image getImage()
        {
            return null;
        }

        public String getTitle()
        {
            return ResourceHandler.getString("NCommonDesignTableDescriptor.CodeTypeClientWeb");
        }

        public String getToolTipText()
        {
            return null;
        }

        public boolean isEditable()
        {
            return false;
        }

        public boolean isSortEnabled()
        {
            return false;
        }

        public boolean isResizable()
        {
            return true;
        }
        
        public void updateStore(int width){
            NCommonDesignTableDescriptor.this.preferenceStore.setValue(CODE_TYPE_COL_PREF, width);
        }
    };

    /**
     * Action-bar icon column with a gif image. It is fixed width and unsortable, and its
     * updateStore drops widths.
     */
    protected IDesignColumnDescriptor   showInActionBarCol  =   new BaseColumnDescriptor()
    {
        public String getAttributeName()
        {
            return "SHOW_ACTIONBAR";
        }

        public int getColumnWidth()
        {
            int width=NCommonDesignTableDescriptor.this.preferenceStore.getInt(SHOW_ACTION_BAR_COL_PREF);
            return(width!=0?width:DEFAULT_SHOW_ACTIONBAR_COL_WIDTH);
        }

        public Image getImage()
        {
            return NavigatorPlugin.getImage("design/showActionBar.gif");
        }

        public String getTitle()
        {
            return null;
        }

        public String getToolTipText()
        {
            return ResourceHandler.getString("NCommonDesignTableDescriptor.ShowinActionbar");
        }

        public boolean isEditable()
        {
            return false;
        }

        public boolean isSortEnabled()
        {
            return false;
        }

        public boolean isResizable()
        {
            return false;
        }
        
        public void updateStore(int width){
        }
    };

    /**
     * Menu icon column that behaves like showInActionBarCol but has its own image, tooltip and
     * width key.
     */
    protected IDesignColumnDescriptor   showInMenuCol   =   new BaseColumnDescriptor()
    {
        public String getAttributeName()
        {
            return "SHOW_MENU";
        }

        public int getColumnWidth()
        {
            int width=NCommonDesignTableDescriptor.this.preferenceStore.getInt(SHOW_MENU_COL_PREF);
            return(width!=0?width:DEFAULT_SHOW_MENU_COL_WIDTH);
        }

        public Image getImage()
        {
            return NavigatorPlugin.getImage("design/showMenu.gif");
        }

        public String getTitle()
        {
            return null;
        }

        public String getToolTipText()
        {
            return ResourceHandler.getString("NCommonDesignTableDescriptor.Showinmenu");
        }

        public boolean isEditable()
        {
            return false;
        }

        public boolean isSortEnabled()
        {
            return false;
        }

        public boolean isResizable()
        {
            return false;
        }
        
        public void updateStore(int width){
        }
    };

    /**
     * Action icon column: fixed width, with a gif header image and an icon-type tooltip.
     */
    protected IDesignColumnDescriptor   actionIconCol   =   new BaseColumnDescriptor()
    {
        public String getAttributeName()
        {
            return "ACTION_ICON";
        }

        public int getColumnWidth()
        {
            int width=NCommonDesignTableDescriptor.this.preferenceStore.getInt(ACTION_ICON_COL_PREF);
            return(width!=0?width:DEFAULT_ACTION_ICON_COL_WIDTH);
        }

        public Image getImage()
        {
            return NavigatorPlugin.getImage("design/actionIcon.gif");
        }

        public String getTitle()
        {
            return null;
        }

        public String getToolTipText()
        {
            return ResourceHandler.getString("NCommonDesignTableDescriptor.Icontype");
        }

        public boolean isEditable()
        {
            return false;
        }

        public boolean isSortEnabled()
        {
            return false;
        }

        public boolean isResizable()
        {
            return false;
        }
        
        public void updateStore(int width){
        }
    };

    /**
     * Text column titled ID, yet fixed width, unsortable and read-only; its width is read from
     * ACTION_ID_COL_PREF and never written back.
     */
    protected IDesignColumnDescriptor   actionIdCol =   new BaseColumnDescriptor()
    {
        public String getAttributeName()
        {
            return "ACTION_ID";
        }

        public int getColumnWidth()
        {
            int width=NCommonDesignTableDescriptor.this.preferenceStore.getInt(ACTION_ID_COL_PREF);
            return(width!=0?width:DEFAULT_ACTION_ID_COL_WIDTH);
        }

        public Image getImage()
        {
            return null;
        }

        public String getTitle()
        {
            return ResourceHandler.getString("NCommonDesignTableDescriptor.ID");
        }

        public String getToolTipText()
        {
            return null;
        }

        public boolean isEditable()
        {
            return false;
        }

        public boolean isSortEnabled()
        {
            return false;
        }

        public boolean isResizable()
        {
            return false;
        }
        
        public void updateStore(int width){
        }
    };

    /**
     * DAV state column that reuses the Name title and the NAME text key like defaultCol. It
     * follows setEditable and allows sorting, but it cannot be resized and drops width updates.
     */
    protected IDesignColumnDescriptor   davStateCol =   new BaseColumnDescriptor()
    {
        public String getAttributeName()
        {
            return "DAV_STATE";
        }

        public int getColumnWidth()
        {
            int width=NCommonDesignTableDescriptor.this.preferenceStore.getInt(DAV_STATE_COL_PREF);            
            return(width!=0?width:DEFAULT_DAV_STATE_COL_WIDTH);
        }

        public Image getImage()
        {
            return null;
        }

        public String getTitle()
        {
            return ResourceHandler.getString("NCommonDesignTableDescriptor.Name");
        }

        public String getToolTipText()
        {
            return null;
        }

        public boolean isEditable()
        {
            return editable;
        }

        public boolean isSortEnabled()
        {
            return true;
        }

        public String getTextAttributeName()
        {
            return "NAME";
        }

        public boolean isResizable()
        {
            return false;
        }
        
        public void updateStore(int width){
        }
    };
    /**
     * Must run before getColumnDescriptors, which reads this project to decide on the lock column;
     * with a null argument that later call fails.
     */
    public void setDesignerProject(IDominoDesignerProject desProject)
    {
        this.desProject=desProject;
    }

    /**
     * Builds a new list and array on each call. When locking is allowed the order is name, alias,
     * modified date, modified by, lock, no-refresh, inherits design, hide notes, hide web, comment
     * (10 columns); otherwise it is the same nine columns without lock.
     */
    public IDesignColumnDescriptor[] getColumnDescriptors()
    {
        List<IDesignColumnDescriptor>   list    =   new ArrayList<IDesignColumnDescriptor>();
        list.add(defaultCol);
        list.add(aliasCol);
        list.add(modifiedDateCol);
        list.add(modifiedByCol);
        // When the lock column is left out, every later column moves up one place, so a caller
        // that works by index sees different positions; for example, no-refresh is at index 5 with
        // locking and at index 4 without it.
        if (desProject.isDesignLockingAllowed())
            list.add(lockCol);
        list.add(norefreshCol);
        list.add(inheritsdesignCol);
        list.add(hideNoteCol);
        list.add(hideWebCol);
        list.add(commentCol);
        // toArray fills the array it is given because that array is sized to the list, so the
        // result length is exactly the number of columns added, 9 or 10.
        return list.toArray(new IDesignColumnDescriptor[list.size()]);
    }

    /**
     * Colors from getSystemColor belong to the Display and must not be disposed by the caller;
     * Display.getDefault returns the default display and creates it if none exists yet.
     */
    public Color getEvenRowColor()
    {
        return(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
    }

    /**
     * Odd rows use the inactive-title gradient color so they stand out against the list background
     * used for even rows; which rows count as even is decided by the table that calls these two
     * methods.
     */
    public Color getOddRowColor()
    {
        return(Display.getDefault().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND_GRADIENT));
    }

    /**
     * Returns true unconditionally, so the titles, icons and tooltips supplied by the column
     * descriptors are shown in a header row.
     */
    public boolean isHeaderVisible()
    {
        return(true);
    }
}
