/*
 * Builds a preference page with three groups: a browse field for JDBC driver paths, a JDK level
 * combo, and a browse field for a single installation directory. Each browse field is wrapped in a
 * private PreferenceWidget subclass. Its validate method checks the entered paths on disk and sets
 * errorMessage. Each widget is registered with savePreferenceWidget and flagged to notify with its
 * own event type.
 */
package com.ibm.designer.domino.preferences;

import com.ibm.commons.swt.controls.custom.CustomText;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.commons.util.StringUtil;

import java.io.File;
import java.lang.reflect.Array;

import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

public class AdvancedOptionsPreferencePage extends
        DominoPreferencePage {
    
    private class JdbcPreferenceWidget
            extends PreferenceWidget {
        public JdbcPreferenceWidget(Widget w, String key) {
            super(w,key);
        }
        /**
         * An empty field passes. Otherwise every ';'-separated entry must exist as a file or
         * directory, so "a;b" fails if either is missing, and the first missing entry stops the
         * check.
         */
        protected boolean validate() {
            String value=((Text)widget).getText();
            if (StringUtil.isNotEmpty(value)) {
                String[] paths=StringUtil.splitString(value, ';');
                for (int i = 0;i<paths.length;i++) {
                    File file=new File(paths[i]);
                    if (!file.exists()) {
                        errorMessage="Invalid JDBC driver path.";
                        return false;
                    }
                } 
            }

            
            // Resets any message left by an earlier failed check.
            errorMessage=null;
            return true;
        }
    }

    private class ISAPreferenceWidget
    extends PreferenceWidget {
public ISAPreferenceWidget(Widget w, String key) {
    super(w,key);
}
protected boolean validate() {
    String value=((Text)widget).getText();
    if (StringUtil.isNotEmpty(value)) {
        String[] paths=StringUtil.splitString(value, ';');
        // Unlike the JDBC field, more than one ';'-separated entry is rejected before any path is
        // checked.
        if (Array.getLength(paths) > 1) {
            errorMessage="Please specify only one installation directory.";
            return false;
        }
        File file=new File(paths[0]);
        if (!file.exists()) {
            errorMessage="Invalid installation path.";
            return false;
        }
    }

    
    errorMessage=null;
    return true;
}
}
    public static final String JDK_1_4="1.4";
    public static final String JDK_1_5="1.5";
    
   
    /**
     * The JDK combo goes through addField with the two constant levels as its choices. The browse
     * fields are built by hand so their custom validators can be attached.
     */
    protected void createPageContents() {
        Group gr=createGroup("Local JDBC Driver");
        CustomText text=createBrowseText(gr,
                "Specify which directory to use for the local JDBC driver:",
                "Browse for the JDBC driver location",
                true);
        JdbcPreferenceWidget w=new JdbcPreferenceWidget(text,"domino.prefs.jdbc.classpath");
        w.setNotify(true,IDominoPreferenceEventConstants.EVENT_JDBC_DRIVER);
        savePreferenceWidget(w);
        
        gr=createGroup("Default JDK",2);
        String[] jdkLevel=new String[]{JDK_1_4,JDK_1_5};
        addField("domino.prefs.jdk.level", "Default JDK level for components:",
                TYPE_COMBO, gr, jdkLevel);
        
        Group gr2=createGroup("IBM Support Assistant");
        CustomText text2=createBrowseText(gr2,
                "Specify installation directory of IBM Support Assistant:",
                "Browse for the IBM Support Assistant installation directory location ",
                true);
        ISAPreferenceWidget w2=new ISAPreferenceWidget(text2,"domino.prefs.isa.path");
        w2.setNotify(true,IDominoPreferenceEventConstants.EVENT_ISA_PATH);
        savePreferenceWidget(w2);
        UIUtils.setInfoHelp(getControl(), "com.ibm.designer.domino.ui.doc.designerPrefs");

    }

	
}
