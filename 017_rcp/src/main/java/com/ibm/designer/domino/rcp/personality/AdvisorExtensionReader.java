/*
 * Gathers WindowAdvisorExtension implementations from the plug-in registry into one shared reader,
 * but only when a managed setting enables them. The first call to instance() builds the reader.
 * Its constructor checks the setting and, if it is on, lets the base class walk the extension
 * point, which calls readElement for each element. The class of each "advisor" element is
 * instantiated and stored under its id, and getExtension copies the stored extensions into a new
 * list.
 */
package com.ibm.designer.domino.rcp.personality;

import com.ibm.commons.log.LogMgr;
import com.ibm.commons.swt.util.registry.PluginRegistryReader;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;

class AdvisorExtensionReader extends PluginRegistryReader {  
  static LogMgr logmgr= DesignerLoggerAdapter.PERSONALITY_LOG;
	
	static final String INI_NAME="DESIGNER_AUTO_ENABLED";
	static final String MS_NODE="com.ibm.notes.desktopsets";
	
	/**
	 * A TreeMap, so getExtension returns extensions in ascending id order; a later element with
	 * the same id replaces the earlier one.
	 */
	Map<String, WindowAdvisorExtension> extensions = new TreeMap<String, WindowAdvisorExtension>();
	
	private static AdvisorExtensionReader INSTANCE = null;

	/**
* simple singleton implementation
	 */
	public static AdvisorExtensionReader instance() {
		if (INSTANCE == null)
			INSTANCE = new AdvisorExtensionReader();

return INSTANCE;
	}
  private AdvisorExtensionReader ()
  {
	  if(isEnabledNotesIniVariable()) {
	    readPluginRegistry("com.ibm.designer.domino.advisor"); //$NON-NLS-1$	  
	  }
  }
  
	/**
	 * Boolean.valueOf gives true only for the text "true", ignoring case, and the default when the
	 * key is absent is "false". If anything throws, the error is logged and the starting value
	 * true is returned.
	 */
	public static boolean isEnabledNotesIniVariable()
	{
		boolean result=true;
		try {
		  ManagedSettingsScope mss  = new ManagedSettingsScope();
		  result = Boolean.valueOf(mss.getNode(MS_NODE).get(INI_NAME,Boolean.FALSE.toString()));
		} catch(Throwable t)  {
		  logmgr.error("Error reading Notes INI setting: {0}", t.toString());
		}
		return result;
	}
  
	public List<WindowAdvisorExtension> getExtension() {
    List<WindowAdvisorExtension> result = new ArrayList<WindowAdvisorExtension>();
  	for(Map.Entry<String, WindowAdvisorExtension> entry : extensions.entrySet()) {
  		result.add(entry.getValue());
  	}
  	return result;
  }  

  @Override
  protected void readElement (IConfigurationElement element) {
    if (element == null || false == StringUtil.equals("advisor", element.getName())) {
      return;
    }    
    Object extension = null;    
    try {
    	extension = element.createExecutableExtension("class");          
    }
    catch (CoreException ex) {
      logmgr.error(ex,"Error reading registry for provider: ");
    }
    if(extension != null) {
      try {
    	String id = element.getAttribute("id");        
    	logmgr.traceDebug("reading registry, found: {0{}", id);
    	WindowAdvisorExtension provider = (WindowAdvisorExtension) extension;
      	extensions.put(id, provider);
      }
      catch(ClassCastException t) {
        logmgr.error("registry error, wrong type for extension: {0}", t.toString());
      }
    }    
  }
}
