/*
 * Builds the hover text for a Notes editor from the editor's URL and design type. It finds the
 * design element either through a workspace resource or, failing that, by parsing the URL, and
 * looks up the metamodel's display name. It then reads the server, file name and title from the
 * owning designer project. The result joins element name, metamodel name, title and database
 * location with " - ". Null is returned when there is nothing to show or when any exception is
 * thrown.
 */
package com.ibm.designer.domino.ui.dialog;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;
import com.ibm.workplace.noteswc.NotesViewContext;
import com.ibm.workplace.noteswc.editors.NotesEditorPart;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * This class is the Tooltip provider for the designer editor
 *
 */
public class DesignerEditorTooltipProvider implements NotesEditorPart.NotesPartTooltip {
	
	/* (non-Javadoc)
	 * @see com.ibm.workplace.noteswc.editors.NotesEditorPart.NotesPartTooltip#getToolTip(com.ibm.workplace.noteswc.NotesViewContext)
	 */
	public String getToolTip(NotesViewContext ctx) {
		String url = ctx.getUrlWithPath();
		String viewType = ctx.getDesignType();
		
		String serverName = null;
		String dbFileName = null;
		String dbTitle = null;
		
		// Starts empty rather than null, so an unknown metamodel still counts as empty in the
		// early-exit check further down.
		String mmName = "";
		String mmID = null;
		
	    IResource r = DominoResourcesPlugin.getResource(url, viewType);
	    
	    try {
			NotesDesignElement de = DominoResourcesPlugin.getNotesDesignElement(r);
			String docUNID;
			IDominoDesignerProject project;
	    
		    // When the URL resolves to a workspace design element, its metamodel ID and name come
		    // straight from it. Otherwise both are parsed out of the URL, and the project is found
		    // by URL instead of by resource.
		    if (de != null) {
		    	mmID = de.getMetaModelID();
		    	docUNID = de.getName();
			    project = DominoResourcesPlugin.getDominoDesignerProject(r.getProject());
		    }else{ 
				StringBuffer nameBuffer = new StringBuffer();
				StringBuffer designIDBuffer = new StringBuffer();
				DesignElementUtil.readNoteDataFromUrl(url, nameBuffer, designIDBuffer);
				// An empty design ID buffer leaves mmID null, and that null is what lookupModel
				// receives.
				if (designIDBuffer.length() > 0) {
					mmID = NsfUtil.getMetaModelFromDesignID(designIDBuffer.toString());
				}
				docUNID = nameBuffer.toString();
			    project = DominoResourcesPlugin.getDominoDesignerProject(url);
		    }
		    
		    IMetaModelDescriptor mmdescriptor = MetaModelRegistry.getInstance().lookupModel(mmID);
		    if(mmdescriptor != null){
		    	mmName = mmdescriptor.getName();
		    }
	        
	        // With no project, server, file name and title all stay null and count as empty in the
	        // checks below.
	        if(project != null){
	        	serverName = project.getServerName();
		    	if(StringUtil.isEmpty(serverName)){
		    		serverName = "Local";
		    	}
		    	// Only the part before the first separator is kept, so "Srv/Org" or "Srv\x"
		    	// becomes "Srv". A missing server name becomes "Local" first.
		    	if(serverName.indexOf("\\")!=-1){
		    		serverName = serverName.substring(0, serverName.indexOf("\\"));
		    	}
		    	if(serverName.indexOf("/")!=-1){
		    		serverName = serverName.substring(0, serverName.indexOf("/"));
		    	}
			    dbFileName = project.getDatabaseName();
			    dbTitle = project.getDatabaseTitle();
	    	}
	    	
	    	IPath filePath = null;
	    	// A non-empty file name is parsed as a path so its device can be checked. With no file
	    	// name and no other field at all, there is nothing to display and null is returned.
	    	if(StringUtil.isNotEmpty(dbFileName)){
	    		filePath = new Path(dbFileName);
	    	}else if(StringUtil.isEmpty(docUNID) && StringUtil.isEmpty(mmName) && StringUtil.isEmpty(dbTitle) && StringUtil.isEmpty(serverName)){
	    		return null;
	    	}
	    	
		    if(StringUtil.isNotEmpty(docUNID)){
		    	docUNID = NsfUtil.decodeResourceName(docUNID);
		    }
	    	// A file name with a device part, such as a drive letter, is shown as is. Otherwise it
	    	// is shown under the server, e.g. "Home - Form - My DB - \\Srv\db.nsf".
	    	if(filePath != null  && StringUtil.isNotEmpty(filePath.getDevice()) ){
		    	return StringUtil.format("{0} - {1} - {2} - {3}",new Object[]{docUNID, mmName, dbTitle, dbFileName});
		    }else{
		    	return StringUtil.format("{0} - {1} - {2} - \\\\{3}\\{4}",new Object[]{docUNID, mmName, dbTitle, serverName, dbFileName});
		    }
		} catch (NsfException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
