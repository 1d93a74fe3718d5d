/*
 * Filters server names in a viewer against typed text, ignoring case; an empty comparison lets
 * every element through.
 */
package com.ibm.designer.domino.application.dialogs.open;

import com.ibm.commons.util.StringUtil;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class OADServerListFilter extends ViewerFilter {
    String _comparison = "";
    
    public OADServerListFilter(String comparison) {
        _comparison = comparison;
    }

    public boolean select(Viewer arg0, Object arg1, Object element) {
        if (StringUtil.equals(_comparison, "")) {
            return true;
        } else {
            String server = (String) element;
            // A name passes if it starts with the trimmed text or contains the untrimmed text. So
            // "ev" matches "Dev1" by containment, while " dev" matches it only by prefix.
            if (StringUtil.startsWithIgnoreCase(server, StringUtil.trim(_comparison))) {
                return true;
            } else if (StringUtil.isNotEmpty(server) && server.toLowerCase().indexOf(_comparison.toLowerCase()) != -1) {
                return true;
            } else {
                return false;
            }    
        }   
    }
    
    public void setComparisonText(String val) {
        _comparison = val;
    }

}
