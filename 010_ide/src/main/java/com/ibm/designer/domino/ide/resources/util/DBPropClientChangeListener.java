/*
 * Handles IPC events whose payload is XML bytes describing a database property change. It finds
 * the designer project for the named server and database, sets that project's inherit-template
 * flag when the event carries one, and then starts an mmdDbProp refresh job on it. The first
 * getInstance call creates one shared instance and registers it with CommonProjectSynchronizer as
 * a project change listener. Parse, URI and lookup failures are printed, and the event is then
 * dropped.
 */
package com.ibm.designer.domino.ide.resources.util;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.project.DominoDesignerProject;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer;
import com.ibm.designer.prj.resources.commons.DesignerProjectAdapter;
import com.ibm.workplace.notes.ipc.listener.IpcEvent;
import com.ibm.workplace.notes.ipc.listener.IpcListener;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;
import com.ibm.workplace.notes.ipc.xml.util.XMLTextBuilder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URISyntaxException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class DBPropClientChangeListener extends DesignerProjectAdapter implements IpcListener{
    private static DBPropClientChangeListener instance;

    /**
     * Synchronized so that concurrent first calls create and register only one instance.
     */
    public static synchronized DBPropClientChangeListener getInstance() {
        if (instance == null) {
            instance = new DBPropClientChangeListener();
            CommonProjectSynchronizer.addCommonDesignerProjectChangeListener(instance);
        } 

        return instance;
    }

    private DBPropClientChangeListener() {
    }
	
	@Override
	public void handleEvent(IpcEvent event) {
		// Payloads that are not byte arrays are ignored.
		if (event.data instanceof byte[]) {
            try {
    	        XMLText result = new XMLTextBuilder(new ByteArrayInputStream((byte[])event.data),false ).getXMLText();
    	        int i=0;
    	        
    	        String server = null;
    	        String database = null;
    	        // Without a dbPropChange child, database stays null and nothing below runs.
    	        XMLElement xmlElement = result.getChild("dbPropChange");
    	        if (xmlElement!= null) {
        	        server = (String) xmlElement.getAttrMap().get( "server");
        	        // An empty or missing server attribute is replaced by "Local" before the
        	        // project URI is built.
        	        if(StringUtil.isEmpty(server)){
        	        	server="Local";
        	        }
        	        database = (String) xmlElement.getAttrMap().get("database");
        	        // Only the text after the last "!!" is kept; for example "srv!!apps/x.nsf"
        	        // becomes "apps/x.nsf". A value with no "!!" is used as is.
        	        int ind = database.lastIndexOf("!!");
        	        if (ind != -1) {
        	        	database= database.substring(ind + 2);
        	        }
    	        }
    	        // database is non-null only when the dbPropChange element was found, so xmlElement
    	        // is set inside this block.
    	        if (database != null) {
                                
                // A null project here means no open project matches the URI; the null checks below
                // then skip both updates.
                IDominoDesignerProject designerProject = DominoResourcesPlugin.getDominoDesignerProject(NsfUtil.getEfsProject(NsfUtil.createProjectEfsUri(server, database)));
    	        String newInheritVal = (String)xmlElement.getAttrMap().get("newInheritVal");
	           	if(newInheritVal != null) {
	           		// Anything that StringUtil.equals does not match to "true" turns template
	           		// inheritance off.
	           		boolean inheritTemplate = StringUtil.equals(newInheritVal,"true") ? true : false;
			    	
	           		if(designerProject!= null)  {
	    				designerProject.setInheritTemplate(inheritTemplate);
		    		}
    		    }
    			DominoDesignerProject project = (DominoDesignerProject) designerProject;
    			if (designerProject != null) {
    				// The refresh runs whether or not newInheritVal was present, so any property
    				// change reloads the database properties.
    				designerProject.runRefreshJob(DominoDesignerProject.mmdDbProp,null);
    			}
    	        }
            } catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (NsfException e) {
				e.printStackTrace();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}   
		}
		
	}

}
