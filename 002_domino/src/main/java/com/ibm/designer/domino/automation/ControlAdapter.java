/*
 * Maps widget classes to adapters that give automation one interface for walking the control tree,
 * highlighting, labelling and code generation. A static table is filled at class load with
 * adapters for plain controls and the two tab folder and item families. get tries the exact
 * runtime class first, then falls back to the Control adapter for any other SWT control, and
 * otherwise returns null.
 */
package com.ibm.designer.domino.automation;

import com.ibm.designer.domino.automation.wrapper.SWTCTabFolderAdapter;
import com.ibm.designer.domino.automation.wrapper.SWTCTabItemAdapter;
import com.ibm.designer.domino.automation.wrapper.SWTControlAdapter;
import com.ibm.designer.domino.automation.wrapper.SWTTabFolderAdapter;
import com.ibm.designer.domino.automation.wrapper.SWTTabItemAdapter;

import java.util.HashMap;

import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public abstract class ControlAdapter {
    
    /**
     * Keys are exact classes, so register replaces any adapter already stored for the same class.
     */
    private static HashMap<Class, ControlAdapter> map = new HashMap<Class, ControlAdapter>();

    static {
        register(Control.class, new SWTControlAdapter());
        register(TabFolder.class, new SWTTabFolderAdapter());
        register(TabItem.class, new SWTTabItemAdapter());       

        register(CTabFolder.class, new SWTCTabFolderAdapter());
        register(CTabItem.class, new SWTCTabItemAdapter());
    }
    
    
    
    public static void register(Class<?> cls, ControlAdapter adapter) {
        map.put(cls, adapter);
    }
    
    
    /**
     * ctrl must be non-null because getClass is called on it; a TabFolder subclass misses the
     * exact lookup and gets the generic Control adapter.
     */
    public static ControlAdapter get(Object ctrl) {
        Class cls = ctrl.getClass();

        ControlAdapter adapter = map.get(cls);
        if (adapter != null) {
            return adapter;
        }
        
        // Fall back to the generic adapter for any other SWT control
        if (ctrl instanceof Control) {
            return map.get(Control.class);
        }
        
        return null;
    }
    
    public abstract Object getParent(Object ctrl);
    public abstract boolean hasChildren(Object ctrl);
    public abstract Object[] getChildren(Object ctrl);
    public abstract void highlight(Object ctrl);
    public abstract void redraw(Object ctrl);
    public abstract String getLabel(Object ctrl);
    public abstract int getGenerationMode(Object ctrl);
    public abstract boolean shouldGenerateChildren(Object ctrl);
    public abstract GenerationData getGenerationData(Object ctrl);
    
    
    public static final int GENERATION_NONE = 0;
    public static final int GENERATION_GOOD = 1;
    public static final int GENERATION_BEST = 2;
    
    public static class GenerationData {
        public String[] identifier = null;
        public String functionName;
        public String accessor;
    }
    
    
    protected static boolean isEmpty(String s) {
        return (s == null || s.length() == 0);
    }

    protected static String toIdentifier(String in) {
        return toIdentifier(in, Integer.MAX_VALUE);
    }
    
    /**
     * Keeps only Java identifier characters and upper-cases the first one after each dropped
     * character, and the very first one too; "my-label 2" becomes "MyLabel2", and null returns
     * null.
     */
    protected static String toIdentifier(String in, int maxlen) {
        boolean upCase = true;
        if (in != null) {
            StringBuilder str = new StringBuilder();
            
            // Stops once maxlen characters are kept, so toIdentifier("abcdef", 3) gives "Abc".
            for (int i = 0; i < in.length() && str.length() < maxlen; i++) {
                char c = in.charAt(i);
                if (Character.isJavaIdentifierPart(c)) {
                    if (upCase) {                        
                        c = Character.toUpperCase(c);
                        upCase = false;
                    }
                    str.append(c);
                } else {
                    upCase = true;
                }
            }
            return str.toString();
        }
        return in;
    }

}
