/*
 * Wraps a workspace file as an editor input whose label and tooltip come from the NSF design
 * element behind the file, not from the file alone. Each string is computed on its first request
 * and kept in a field, so later calls return the stored value even if the element changes.
 */
package com.ibm.designer.domino.ui.commons.extensions;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.jni.NotesFile;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.prj.resources.commons.IDesignTimeModelController;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.ui.part.FileEditorInput;

public class DesignerFileEditorInput extends FileEditorInput {
	/**
	 * Null means not yet computed; the tooltip stays null when no element is found or an
	 * NsfException occurs, so it is tried again on the next call.
	 */
	String tooltip=null, name=null;

	public DesignerFileEditorInput(IFile file) {
		super(file);
	}
	
	public String getName() {
		if (name==null) {
			NotesDesignElement de= DominoResourcesPlugin.getNotesDesignElement((getFile()));
			// Only a NotesFile supplies its own name; for other elements, or when that name is
			// null, the input's default name is used.
			if (de instanceof NotesFile) {
				name = ((NotesFile)de).getName();
			}
			if (name==null)
				name=super.getName();
		}
		return name;
	}

	public String getToolTipText() {
		if (tooltip==null) {
			try {
				NotesDesignElement de= DominoResourcesPlugin.getNotesDesignElement((getFile()));
				if (de!=null) {
					String type=de.getMetaModelID();
					IMetaModelDescriptor metaModel= MetaModelRegistry.getInstance().lookupModel(type);
					// The element name is replaced by the model controller's decorated file name
					// when a controller exists; stype stays empty when the meta model id has no
					// registered model.
					String name=de.getName(), stype="";
					if (metaModel!=null) {
						IDesignTimeModelController dtmc=metaModel.getDesignTimeModelController();
						if (dtmc!=null) {
							name=dtmc.decorateDesignElementName(getFile().getName());
						}
						stype=metaModel.getName();
					}
					
					String serverName=null, dbPath=null, dbTitle=null;
					IDominoDesignerProject project= DominoResourcesPlugin.getDominoDesignerProject(getFile().getProject());
					if (project!=null) {
						serverName=project.getServerName();
						if (StringUtil.isEmpty(serverName))
							serverName="Local";
						// Keeps only the text before the first backslash, then before the first
						// slash, so "Srv/Org" is shown as "Srv".
						if (serverName.indexOf("\\")!=-1){
							serverName=serverName.substring(0,serverName.indexOf("\\"));
						}
						if(serverName.indexOf("/")!=-1){
							serverName=serverName.substring(0,serverName.indexOf("/"));
						}
						dbPath=project.getDatabaseName();
						dbTitle=project.getDatabaseTitle();
					}
					IPath path = null;
					if(StringUtil.isNotEmpty(dbPath)){
						path = new Path(dbPath);
					}
					if (StringUtil.isNotEmpty(name)){
						name=NsfUtil.decodeResourceName(name);
					}
					// A database path with a device part, such as a drive letter, is shown as it
					// is; otherwise server and path are joined in UNC form, so server Srv and path
					// apps\x.nsf give \\Srv\apps\x.nsf.
					if(path!=null && StringUtil.isNotEmpty(path.getDevice())){
						tooltip=StringUtil.format("{0} - {1} - {2} - {3}",new Object[]{name, stype, dbTitle, dbPath});
					}else{
						tooltip=StringUtil.format("{0} - {1} - {2} - \\\\{3}\\{4}",new Object[]{name, stype, dbTitle, serverName, dbPath});
					}
				}
			} catch (NsfException e) {
				e.printStackTrace();
			}
		}
		return tooltip;
	}
}
