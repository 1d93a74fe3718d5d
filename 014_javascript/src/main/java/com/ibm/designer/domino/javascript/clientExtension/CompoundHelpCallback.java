/*
 * Merges the globals of any number of registered help callbacks into one flat indexed list, and
 * also acts as a JavaScript source-info manager. add, remove and removeAll only mark the merged
 * list dirty. The next getGlobalCount, getGlobalAlias or getGlobalObjectClass call rebuilds it by
 * walking the callbacks in registration order. The source info is built from the runtime's
 * JavaScript context and is replaced by removeAll. dispose releases the callback list, the
 * imports, the listeners and the source info.
 */
package com.ibm.designer.domino.javascript.clientExtension;

import com.ibm.designer.domino.scripting.internal.jscript.IHelpCallBack;
import com.ibm.designer.runtime.DesignerRuntime;
import com.ibm.jscript.JavaScriptSourceInfo;
import com.ibm.jscript.editor.internal.IJSSourceInfoChangedListener;
import com.ibm.jscript.editor.internal.IJavaScriptSourceInfoManager;
import com.ibm.jscript.types.FBSType;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.runtime.ListenerList;

public class CompoundHelpCallback extends AbstractHelpCallBack implements IJavaScriptSourceInfoManager
{
    private List<IHelpCallBack> helpCallbackList = new ArrayList<IHelpCallBack>();
    /**
     * Starts true so the first global query builds the merged list; every change to
     * helpCallbackList has to set it again or queries keep serving the old merge.
     */
    private boolean bInternalListDirty = true;
    private JavaScriptSourceInfo jsSourceInfo;
    private Vector<JavaScriptSourceInfo> importsJSScriptInfo = null;
    private ListenerList listeners = new ListenerList();
    
    /**
     * Merged globals, one Object[2] per entry with the alias at 0 and the object class at 1, kept
     * in callback registration order.
     */
    private Object[] internals = null;

    public CompoundHelpCallback()
    {
        jsSourceInfo = new JavaScriptSourceInfo(DesignerRuntime.getJSContext());
    }
    
    public void add(IHelpCallBack helpCallback)
    {
        // Null callbacks are dropped here, so updateInternals never calls into a null entry.
        if(helpCallback == null)
        {
            return;
        }
        this.helpCallbackList.add(helpCallback);
        this.bInternalListDirty = true;
    }
    
    public void remove(IHelpCallBack helpCallback)
    {
        this.helpCallbackList.remove(helpCallback);
        this.bInternalListDirty = true;
    }
    
    public void removeAll()
    {
        this.helpCallbackList.clear();
        if(importsJSScriptInfo != null)
        {
            importsJSScriptInfo = null;
        }
        this.jsSourceInfo = new JavaScriptSourceInfo(DesignerRuntime.getJSContext());
        
        this.bInternalListDirty = true;
    }
    
    public void dispose() {
    	if (helpCallbackList != null) {
    		helpCallbackList.clear();
    		helpCallbackList = null;
    	}
    	if (importsJSScriptInfo != null) {
    		importsJSScriptInfo.clear();
    		importsJSScriptInfo = null;
    	}
    	if (listeners != null) {
    		listeners.clear();
    		listeners = null;
    	}
    	internals = null;
    	jsSourceInfo = null;
    }

    // Implement interface IHelpCallBack
    public int getGlobalCount()
    {
        updateInternals();
        return internals.length;
    }

    public String getGlobalAlias(int index)
    {
        updateInternals();
        // The index counts across all callbacks: with callbacks reporting 2 and 3 globals, index 3
        // is the second global of the second callback. An index outside the merged size throws
        // ArrayIndexOutOfBoundsException.
        return (String)((Object[])internals[index])[0];
    }

    public FBSType getGlobalObjectClass(int index)
    {
        updateInternals();
        return (FBSType)((Object[])internals[index])[1];
    }
    
    private void updateInternals() {
        if(!bInternalListDirty) {
            return;
        }
        
        // A first pass sizes the array exactly; the fill loop below expects each callback to
        // report the same count again.
        int totalCount = 0;
        for(IHelpCallBack helpCallback: helpCallbackList) {
            totalCount += helpCallback.getGlobalCount();
        }
        
        this.internals = new Object[totalCount];
        
        int i = 0;
        for(IHelpCallBack helpCallback: helpCallbackList) {
            for(int idx = 0; idx < helpCallback.getGlobalCount(); idx++) {
                Object[] globalRecord = new Object[2];
                
                this.internals[i++] = globalRecord;
                
                // A null alias is stored as an empty string, so merged aliases are never null.
                globalRecord[0] = safeValue(helpCallback.getGlobalAlias(idx));
                globalRecord[1] = helpCallback.getGlobalObjectClass(idx);
            }
        }
        
        bInternalListDirty = false;
    }
    
    private String safeValue(String s) {
        return (s == null) ? "" : s;
    }

    // Implement IJavaScriptSourceInfoManager
    public JavaScriptSourceInfo getJavaScriptSourceInfo()
    {
        return this.jsSourceInfo;
    }
    
    public void addJSSourceInfoChangeListener(IJSSourceInfoChangedListener listener)
    {
        listeners.add(listener);
    }
    
    public void removeJSSourceInfoChangeListener(IJSSourceInfoChangedListener listener)
    {
        listeners.remove(listener);
    }
    
    public JavaScriptSourceInfo[] getAllImports() {
        // With no recorded imports this gives an empty array rather than null.
        return (this.importsJSScriptInfo == null) ? new JavaScriptSourceInfo[] {}
                : this.importsJSScriptInfo.toArray(new JavaScriptSourceInfo[] {});
    }
}
