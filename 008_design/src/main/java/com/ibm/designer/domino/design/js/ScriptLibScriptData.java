/*
 * Supplies the scripting data for the script library editor. It adds one prototype entry holding
 * the global functions, keyed by a localized name, and it extends the inherited published objects
 * with the project's managed beans.
 */
package com.ibm.designer.domino.design.js;

import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.design.ResourceHandler;
import com.ibm.designer.domino.ide.resources.project.DominoDesignerProject;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.scripting.api.IScriptData;
import com.ibm.designer.domino.scripting.data.AbstractScriptData;
import com.ibm.designer.runtime.DesignerRuntime;
import com.ibm.xsp.javascript.XSPFunctions;

import java.util.Map;

public class ScriptLibScriptData extends AbstractScriptData {	
	final IDominoDesignerProject _project;
  
	public ScriptLibScriptData(IDominoDesignerProject project) {
    	_project = project;
    }
	
    protected void addPrototypesToMap(Map<String, XSPFunctions> map) {
    	// The key is a resource string, so its text depends on the locale. The functions are built
    	// from the runtime's JavaScript context.
    	map.put(ResourceHandler.getString("XSPNodeData.GlobalFunctions"), new XSPFunctions(DesignerRuntime.getJSContext()));
    }
    @Override
    public boolean isLibraryValid(String lib) {
        return super.isLibraryValid(lib);
    }
    
    @Override
    protected void addObjectsToMap(Map<String, IScriptData.PublishedObject> map) {
        super.addObjectsToMap(map);
        // Only a DominoDesignerProject contributes managed beans; any other project implementation
        // gets only the inherited objects.
        if ((_project instanceof DominoDesignerProject)) {
            DominoDesignerProject proj = (DominoDesignerProject)_project;
            String[][] beans = proj.getManagedBeanList();
            for (int i = 0; i < beans.length; i++) {
                // Each bean row passes its first two entries to the object, so every row must have
                // at least two elements or indexing throws.
                AbstractScriptData.JavaScriptObject obj = new AbstractScriptData.JavaScriptObject(beans[i][0], beans[i][1]);
                // Map.put replaces any earlier entry of the same name, so a bean overrides an
                // inherited object or an earlier bean with that name. The non-null return only
                // triggers the warning and never stops the loop.
                if((map.put(obj.getName(), obj)) != null) {
                	if (DesignerLoggerAdapter.SCRIPTING_LOG.isWarnEnabled()) {
                        DesignerLoggerAdapter.SCRIPTING_LOG.warnp(this, "addObjectsToMap", ResourceHandler.getLoggingString("warn.ScriptLibScriptData.Javascriptobjectalreadyexistsinma"), new Object[] {obj.getName()}); //$NON-NLS-1$ //$NLS-2$
                    }
                }
            }
        }
    }
}
