/*
 * Base for database-level property models that load their values from the Notes database over IPC.
 * Once Notes is up and the model is not released, initialize asks the subclass for property ids
 * and fetches them with a getProperty request. It hands the resulting map to fillProperties, then
 * registers a project listener. The listener releases the model when its project is deleted or
 * closed, and it drops the database selection when the project properties change. On an ID switch
 * it drops the selection and reloads. After release, getPropertiesMap returns empty maps.
 */
package com.ibm.designer.domino.ide.resources.properties;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.DeskPropConstants;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.ide.resources.ipc.NsfPropertyProvider;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer;
import com.ibm.designer.prj.resources.commons.DesignerProjectAdapter;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;

import java.util.HashMap;
import java.util.Map;

abstract public class AbstractApplicationProperties implements DeskPropConstants, INsfPropertiesModel
{	
	/**
	 * Project whose database supplies the values; equals also compares models by this project.
	 */
	IDominoDesignerProject desProject;
	protected DataNode dataNode;
	private boolean isReleased = false;	

	/**
	 * @param project the designer project
	 */
	public AbstractApplicationProperties( IDominoDesignerProject project)
	{
		desProject	= project;
	}

	public void initialize()
	{
		if( DominoResourcesPlugin.getDefault().isNotesInited() ){
			// A released model stays released: it neither refills nor registers the listener
			// again.
			if (isReleased) return;
			fillProperties(getPropertiesMap());
			CommonProjectSynchronizer.addCommonDesignerProjectChangeListener(listener);
		}

	}
	
	public synchronized void reloadProperties(){
		fillProperties(getPropertiesMap());
	}	
	
	@SuppressWarnings("unchecked")
	protected synchronized Map<String, String> getPropertiesMap(){
		
		// Every failing path yields a new empty map: Notes not inited, a released model, a null
		// project, a non-empty notesDbExists message, no handler, or an IPCException.
		if( DominoResourcesPlugin.getDefault().isNotesInited() ){
			if (isReleased) return new HashMap<String, String>();
			String msg = 	(desProject ==null) ? ResourceHandler.getString("AbstractApplicationProperties.DesignerprojectisNULL")
						:	desProject.notesDbExists();	 //$NON-NLS-1$

			// A non-empty message blocks the IPC call. The message comes either from notesDbExists
			// or from the null-project case.
			if( StringUtil.isEmpty(msg)){
				try 
				{
					NsfPropertyProvider ipcHandler = getIpcHandler();
					if (ipcHandler != null) {
						ipcHandler.setPropertyIds(getPropertyIds());
						ipcHandler.setAction("getProperty"); //$NON-NLS-1$
						// The request runs in the calling thread, and its reply is returned as the
						// property map.
						return (HashMap<String, String>) ipcHandler.performIPCSendOperationInSameThread();
					}
				} 
				catch (IPCException e) 
				{
					e.printStackTrace();
				}
			}
	      }
			
		return new HashMap<String, String>();
	}

	public String getSelectableObject()
	{
		return desProject.getDatabaseSelectableObject();
	}

	public IDominoDesignerProject getDesignerProject() {
		return desProject;
	}

	protected abstract String[] getPropertyIds();

	protected abstract void fillProperties( Map<String, String> map );

	/**
	 * The default accepts every value without writing anything.
	 */
	protected  boolean saveProperty( String id, String val )
	{
		return true;
	}
	
	/**
	 * @return Returns the designer project.
	 */
	public IDominoDesignerProject getDominoDesignerProject() {
		return desProject;
	}


	public NsfPropertyProvider getIpcHandler(){
		NsfPropertyProvider handler = null;
		// Without a database selection no provider is built, and getPropertiesMap then falls back
		// to an empty map.
		if( desProject.getDatabaseSelectableObject() != null ) {
			handler = new NsfPropertyProvider( this );
		}
		return handler; 
	}
	
	public synchronized void	release()
	{
		// The flag is set before the listener is removed, so later initialize and getPropertiesMap
		// calls see the model as released.
		isReleased = true;
		CommonProjectSynchronizer.removeCommonDesignerProjectChangeListener(listener);
	}

   public void setDataProvider(Object data) {
	   dataNode = (DataNode)data;
   }   
   
   protected DesignerProjectAdapter getListener(){
	   return listener;
   }
	
	/*
	 * Listen changes on designer project, release the project on close,delete and so on
	 * 
	 */
	private DesignerProjectAdapter listener  = new DesignerProjectAdapter(){
		
		public void designerProjectPreDelete( ICommonDesignerProject project ){
			if( desProject.equals( project ) ){
				AbstractApplicationProperties.this.release();
			}
		}
		public void designerProjectClosed( ICommonDesignerProject project ){
			if( desProject.equals( project ) )
				AbstractApplicationProperties.this.release();
		}
		public void designerProjectPropertiesChanged( ICommonDesignerProject project ){
			if( desProject.equals( project ) )
				desProject.releaseDatabaseSelection();
		}
		public void releaseResources(){
			AbstractApplicationProperties.this.release();
		}
		// The cached selection is dropped first so that the reload does not reuse the old one.
		public void handleSwitchId(){
			desProject.releaseDatabaseSelection();
			AbstractApplicationProperties.this.reloadProperties();
		}
	};
	
	  @Override
	public boolean equals(Object object) {
		if(object instanceof AbstractApplicationProperties) {
			AbstractApplicationProperties prop = (AbstractApplicationProperties)object;
			if (this.getDominoDesignerProject() == prop.getDominoDesignerProject()) {
				return true;
			}
			return false;
		}
		return super.equals(object);
	}
   
   
}
