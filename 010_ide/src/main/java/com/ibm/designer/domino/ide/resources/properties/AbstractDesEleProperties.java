/*
 * Base for property models of one or more design elements, read and written over IPC. The
 * constructor stores each element's index key, and the getters later re-resolve elements through
 * the project by those keys; special design elements are kept exactly as given. initialize
 * registers a project listener, creates the IPC provider and fills the subclass model from a
 * getProperty request. saveProperty sends setProperty, can refresh the first element's files, and
 * notifies listeners. isChangeOriginator lets matches skip the notification this model raised
 * itself.
 */
package com.ibm.designer.domino.ide.resources.properties;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.DeskPropConstants;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.ide.resources.ipc.DesignElementIPC;
import com.ibm.designer.domino.ide.resources.ipc.NsfPropertyProvider;
import com.ibm.designer.domino.ide.resources.jni.NIndexKey;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.jni.NotesSpecialDesignElement;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.ide.resources.util.ResourcesLoggerUtil;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer;
import com.ibm.designer.prj.resources.commons.DesignerProjectAdapter;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;

public abstract class AbstractDesEleProperties  implements DeskPropConstants, INsfPropertiesModel
 
{	
	IDominoDesignerProject desPrj;

	NsfPropertyProvider ipcHandler;
	/**
	 * Elements as passed in; nIndices holds their index keys at the same positions.
	 */
	NotesDesignElement   nEle[];
	NIndexKey			nIndices[];
	protected DataNode dataNode;
	/**
	 * Set just before this model announces a single-element change, and cleared by the next
	 * matches call.
	 */
	private boolean isChangeOriginator = false;
	
	/**
	 * @param _nEle
	 */
	public AbstractDesEleProperties( IDominoDesignerProject _desPrj, NotesDesignElement[] _nEle )
	{
		super();
		desPrj 		= 	_desPrj;
		nEle	= _nEle;
		// With a null array, no keys are stored and nIndices stays null.
		if(nEle == null) return ;
		nIndices = new NIndexKey[nEle.length];
		for(int i=0;i<_nEle.length;i++){
			nIndices[i] = _nEle[i].getIndexKey();
		}
	}

	/**
	 * @param _nEle
	 */
	public AbstractDesEleProperties( IDominoDesignerProject _desPrj, NotesDesignElement _nEle )
	{
		this( _desPrj, new NotesDesignElement[] {_nEle} );
	}

	/**
	 * Each call registers the listener, builds a fresh IPC provider and refills the model;
	 * reloadProperties repeats all three steps.
	 */
	public void initialize()
	{
		CommonProjectSynchronizer.addCommonDesignerProjectChangeListener(listener);
		ipcHandler = new NsfPropertyProvider( this );
		fillProperties(getPropertiesMap());
	}

	public String getSelectableObject()
	{
		// The selection request is built from the elements re-resolved by key, not the stored
		// instances.
		return DesignElementIPC.makeGetDesignDocSelectionRequest(desPrj, getNotesDesignElements() );
	}
	
	public synchronized void reloadProperties(){
		initialize();
	}	

	public NsfPropertyProvider getIpcHandler(){
		return ipcHandler;
	}
	
	private Map<String, ?> getPropertiesMap(){
		return getPropertiesMap(getPropertyIds());
	}
	
	protected Map<String, ?> getPropertiesMap( String[] propertieIds ){
			return getPropertiesMap( propertieIds, "getProperty" ); //$NON-NLS-1$
	}
	
	protected Map<String, ?> getPropertiesMap( String[] propertieIds,String action ){
		return getPropertiesMap( propertieIds, action, false );
	}
		
	/**
	 * Returns the IPC reply only when Notes is initialized, at least one id is given, the project
	 * database exists and initialize has created ipcHandler. Every other path gives an empty
	 * HashMap, including a logged IPCException; sorted is passed through to the provider.
	 */
	@SuppressWarnings({"unchecked","rawtypes"})
	protected Map<String, ?> getPropertiesMap( String[] propertieIds,String action, boolean sorted){
		
		if(DominoResourcesPlugin.getDefault().isNotesInited() ){
			if((propertieIds != null) && propertieIds.length > 0){
				String msg = 	(desPrj ==null) ? ResourceHandler.getString("AbstractDesEleProperties.DesignerprojectisNULL") : desPrj.notesDbExists();//$NON-NLS-1$
				if( ipcHandler != null && StringUtil.isEmpty(msg)){
					Map<String, ?> tempMap;
					try 
					{
						ipcHandler.setPropertyIds(propertieIds);
						ipcHandler.setAction(action);
						ipcHandler.setSorted(sorted);
						tempMap =  (Map) ipcHandler.performIPCSendOperationInSameThread();
						return tempMap;
							
					} 
					catch (IPCException e) 
					{
						ResourcesLoggerUtil.logExceptionError( "AbstractDesElePropeties","getPropertiesMap",e );
					}								
				}
			}
		}
		return new HashMap();
	}
	
	protected abstract String[] getPropertyIds();
	
	protected abstract void fillProperties( Map<String, ?> map );
	
	protected  boolean setIndexProperty( String prop, Object val ){
		// Same as a full save: refresh, project refresh and running as a job are all on.
		return  saveProperty( prop, val, true, true, true);
	}	

	protected  boolean saveProperty( String prop, Object val )
	{
		// The shorter overloads set each missing flag to true, so a plain save runs as a job,
		// refreshes the element's files and notifies listeners.
		return  saveProperty( prop, val, true);
	}	
	
	protected  boolean saveProperty( String prop, Object val,boolean refresh )
	{
		return  saveProperty( prop, val, refresh, true, true);
	}

	
	protected  boolean saveProperty( String prop, Object val,boolean refresh,boolean projectRefresh )
	{
		return  saveProperty( prop, val, refresh, projectRefresh, true);
	}


	
	/**
	 * The result sits in a one-element array so the anonymous runner can write it. As a job, the
	 * runner is scheduled under the serialized IPC rule and true is returned at once, before any
	 * outcome is known. Run inline, the method returns false only when the IPC send threw.
	 */
	protected  boolean saveProperty( final String prop, final Object val,final boolean refresh, final boolean projectRefresh ,boolean runAsJob)
	{
		final boolean[] saved = { true };
		Runnable runner = new Runnable(){
			public void run() {
				if( DominoResourcesPlugin.getDefault().isNotesInited()){
					if( ipcHandler != null )
					{
						try 
						{
							ipcHandler.setPropertyIds(new String[] { prop });
							ipcHandler.setPropertyValues(new Object[] { val });
							ipcHandler.setAction( "setProperty" ); //$NON-NLS-1$
							ipcHandler.performIPCSendOperationInSameThread();
							// Only the first element is refreshed, even when several are held.
							// Refresh errors are printed and do not mark the save as failed.
							if(projectRefresh) {
								try {
									nEle[0].refreshEfs(new NullProgressMonitor());
								} catch (CoreException e) {
									e.printStackTrace();
								} catch (NsfException e) {
									e.printStackTrace();
								}
							}
							if (refresh) {
								notifyPropertyChange();
							}
						}
						catch (IPCException e) 
						{
							saved[0] = false;
							e.printStackTrace();
						}
					}
				}				
			}
		};
		if(runAsJob) NsfUtil.executeAsJob( ResourceHandler.getString("AbstractDesEleProperties.settingnewvalue"), //$NON-NLS-1$
				runner,NsfUtil.getSerializedIpcRule()); 
		else runner.run();
		
		return runAsJob || saved[0];
	}

	
	protected void notifyPropertyChange(){
		try {
			// Several elements trigger a whole-project refresh notice. One element sends a
			// property change for its design element after setting isChangeOriginator, so that
			// this model's own matches skips the echo.
			if( nEle.length>1 ) {
				CommonProjectSynchronizer.notifyProjectRefreshed(desPrj);
			} else {
				NotesDesignElement notesDesEle = getNotesDesignElement();
				if( notesDesEle != null) {
					IDesignElement designEle = DominoResourcesPlugin.getDesignElement(notesDesEle);
					isChangeOriginator = true;
					CommonProjectSynchronizer.notifyDesignElementPropertyChanged(desPrj, designEle,null	);
				}
			}
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}
	
	public NotesDesignElement getNotesDesignElement(){
		// Special design elements are returned as stored; others are looked up by their saved key,
		// or null is returned when there is no key.
		if( nEle[0] instanceof NotesSpecialDesignElement ) return nEle[0];
		NIndexKey indexKey = nIndices[0];
		if( indexKey != null )
			return  desPrj.getNotesDesignElement(indexKey);
		return null;
	}
	
	public NotesDesignElement[] getNotesDesignElements(){
		if( nEle[0] instanceof NotesSpecialDesignElement ) return nEle;
		// Positions whose key is null stay null in the returned array.
		NotesDesignElement rv[] = new NotesDesignElement[nIndices.length];
		NIndexKey indexKey;
		for( int i=0; i<nIndices.length;i++){
			indexKey = nIndices[i];
			if( indexKey != null )
				rv[i] = desPrj.getNotesDesignElement(indexKey);
		}
		return rv;
	}
	
	public IDominoDesignerProject getDesignerProject() {
		return desPrj;
	}

	public synchronized void release()
	{
		// Only the listener is removed; the IPC provider and element references are kept.
		CommonProjectSynchronizer.removeCommonDesignerProjectChangeListener(listener);
	}
	public boolean matches( IDesignElement ele) {
		// The first call after this model sent a notification returns false and clears the flag.
		// Otherwise the design element of the first resolved element is compared with ele.
		if(isChangeOriginator){
			isChangeOriginator = false;
			return false;
		}
		if(nEle != null){
			NotesDesignElement notesDesEle = getNotesDesignElement();
			if( notesDesEle != null ){
				IDesignElement designEle;
				try {
					designEle = DominoResourcesPlugin.getDesignElement(notesDesEle);
					if( designEle == null ) return false;
					return designEle.equals(ele);
				} catch (CoreException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}
	
	   /**
	    * Holds the model data source.
	    */
	   
	   public void setDataProvider(Object data) {
		   dataNode = (DataNode)data;
	   }
	   
		/*
		 * Listen changes on designer project, release the project on close,delete and so on
		 * 
		 */
		private DesignerProjectAdapter listener  = new DesignerProjectAdapter(){
			
			public void designerProjectPreDelete( ICommonDesignerProject project ){
				if( desPrj.equals( project ) ){
					AbstractDesEleProperties.this.release();
				}
			}

			public void designerProjectClosed( ICommonDesignerProject project ){
				if( desPrj.equals( project ) )
					AbstractDesEleProperties.this.release();
			}
			public void releaseResources(){
				AbstractDesEleProperties.this.release();
			}
			// Unlike the application-level model, an ID switch only releases this model and does
			// not reload it.
			public void handleSwitchId(){
				AbstractDesEleProperties.this.release();
			}
			public void designElementPropertyChanged( ICommonDesignerProject project,IDesignElement desEleChanged, String propertyName ){
				// A RELEASE_DOCSEL change on this project, matched in any case, releases the model
				// whichever element changed.
				if( desPrj.equals( project ) &&	StringUtil.equalsIgnoreCase(propertyName,"RELEASE_DOCSEL") )
					AbstractDesEleProperties.this.release();
			}
		};
	
}
