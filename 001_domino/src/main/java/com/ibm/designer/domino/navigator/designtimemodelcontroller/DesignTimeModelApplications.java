/*
 * Controls composite application design elements in the navigator. It dispatches menu actions for
 * creating, opening, importing, exporting, refreshing and signing, and then passes every action on
 * to the superclass. When the composite application editor is available, opening builds an nrpc
 * URL from the project's server, replica ID, database and the element's alias or name, and then
 * launches that editor as a background job. Otherwise, or when that URL cannot be built, the
 * element opens in the XML multi-page editor and a help context is attached to its design view.
 */
package com.ibm.designer.domino.navigator.designtimemodelcontroller;

import com.ibm.designer.domino.constants.CommandConstants;
import com.ibm.commons.iloader.node.ILoader;
import com.ibm.commons.swt.data.dialog.LWPDOnePageDialog;
import com.ibm.commons.swt.dialog.LWPDMessageDialog;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.designtable.IDesignColumnDescriptor;
import com.ibm.designer.domino.designtable.IDesignTableDescriptor;
import com.ibm.designer.domino.designtable.NCommonDesignTableDescriptor;
import com.ibm.designer.domino.designtable.NDesignTableDataLoader;
import com.ibm.designer.domino.ide.resources.ipc.DesignElementIPC;
import com.ibm.designer.domino.ide.resources.project.DominoDesignerProject;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.navigator.NavigatorPlugin;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.navigator.util.NavigatorUtil;
import com.ibm.designer.domino.product.ProductUtil;
import com.ibm.designer.domino.ui.dialog.DesignElementUtil;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IDesignTimeModelController;
import com.ibm.rcp.ca.utils.internal.caapi.editor.CAEditorUtil;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.wst.xml.ui.internal.tabletree.IDesignViewer;
import org.eclipse.wst.xml.ui.internal.tabletree.XMLMultiPageEditorPart;

public class DesignTimeModelApplications extends TemplatedFileDesignTimeModel 
{
  
  public boolean showFileExtension() {
    return true;
  }
  
  public boolean supportsAlias() {
	return true;
  }
  
  public boolean supportsComment() {
    return true;
  }

  public void actionSelected(Shell shell_p, IDesignTimeModelController.IActionDescriptor actn_p, ICommonDesignerProject desPrj_p, IDesignElement[] iDesElems_p) {
	if( "compapp.new".equalsIgnoreCase(actn_p.getID())){
	   // The new-application wizard receives the project and this metamodel descriptor as its
	   // selection, and its shell is given the Designer icon.
	   new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewCompAppWizard", new StructuredSelection(new Object[]{desPrj_p,getMetaModelDescriptor()}), shell_p ) {
		   	protected void configureShell(Shell newShell) {
				super.configureShell(newShell);
				newShell.setImage(NavigatorPlugin.getImage("designer16.gif")); //$NON-NLS-1$
			}
	   }.open();
	   
    }
	
	if(actn_p.getID().equals("compapp.openwithext")) {
		if(iDesElems_p!=null){
	      for(int i=0; i<iDesElems_p.length;i++){
	        openWithDesignElement(desPrj_p,iDesElems_p[i]) ;
	      }
        }  
    }
	
	if(actn_p.getID().equals("compapp.openwithcae")){
		// Only the first selected element is opened in the composite application editor.
		openDesignElement(desPrj_p,iDesElems_p[0]);
	}
	
	if( "compapp.import".equalsIgnoreCase(actn_p.getID())){
		DesignElementIPC.makeImportRequest(((IDominoDesignerProject)desPrj_p), "compapp.import"); 
	}
	
	if(actn_p.getID().equals("compapp.export")) {
		if(iDesElems_p!=null){
	        DesignElementIPC.exportDesignElement( ((DominoDesignerProject) desPrj_p).getViewDesc(), CommandConstants.RESOURCE_CMD_EXPORT, iDesElems_p);
	    }
    }
	
	if(actn_p.getID().equals("compapp.refresh")){
		if(iDesElems_p!=null){
			for(int i=0; i<iDesElems_p.length;i++){
				refreshDesignElement(desPrj_p,iDesElems_p[i]);
			}
		}
	}
	if(actn_p.getID().equals("compapp.sign")) {
		if(iDesElems_p!=null){
          DesignElementUtil.signElements(iDesElems_p);
        }  
	}
	
	// The superclass sees every action, including those already handled above.
	super.actionSelected(shell_p, actn_p, desPrj_p, iDesElems_p);
  }
  
     public ImageDescriptor getImageDescriptor(IDesignElement ele_p) {
		ImageDescriptor imageDescriptor = NavigatorPlugin.getImageDescriptor("navigatorIcons/compAppChild.png");
		 if (imageDescriptor != null) {
			 return imageDescriptor;
		 }
		 //if file is not present return the default image descriptor
		 return super.getImageDescriptor(ele_p);
	}

	public boolean openDesignElement(ICommonDesignerProject desPrj_p, IDesignElement desElem_p) {
		
		if(!NavigatorUtil.doTemplateWarning(desPrj_p, desElem_p)){
			return true;
		}	
	  
		IWorkbenchPage page = NavigatorPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage();
		Image imageDesc = NavigatorPlugin.getImage("exportNotes.gif"); //$NON-NLS-1$
    
		boolean isMultiplexMode = CAEditorUtil.isCAEAvailable();
    
		if(isMultiplexMode){  				
			// Only one composite application can be open at a time. If one is current, an error is
			// shown and true is returned without opening anything.
			if (StringUtil.isNotEmpty(CAEditorUtil.getCurrentApplication())) {							 
				LWPDMessageDialog.openError(null, ProductUtil.getProductShortName(), ResourceHandler.getString("DesignTimeModelApplications.OnlyoneinstanceoftheCompositeAppl")); //$NON-NLS-1$
				return true;
			}
			
			// The path segment starts as "__" and gets the replica ID without colons. For example,
			// "ABCD:1234" gives "__ABCD1234".
			String serverToUse = "__";			//$NON-NLS-1$
			desPrj_p.getProject().getName();
			
			// A non-Domino project returns false before any URL is built, and the XML editor
			// fallback is not tried.
			if(!(desPrj_p instanceof IDominoDesignerProject)){
				return false;
			}
			
			IDominoDesignerProject dominoDesPrj = (IDominoDesignerProject)desPrj_p;									
			String m_DatabaseName = dominoDesPrj.getDatabaseName();
			String m_ReplicaId =  dominoDesPrj.getReplicaId();
		   
			if(StringUtil.isNotEmpty(m_ReplicaId)){
				 m_ReplicaId = StringUtil.replace(m_ReplicaId, ":", "");	//$NON-NLS-1$ //$NON-NLS-2$
				 serverToUse = serverToUse + m_ReplicaId;
			}
			String m_ServerName = dominoDesPrj.getServerName();
			if(m_ServerName != null){
				m_ServerName = StringUtil.replace(m_ServerName, "/", "%2F"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			String host = "nrpc://"; //$NON-NLS-1$
			if(m_ServerName!=null){
				host = host + m_ServerName;
			}
			host = host + "/"; //$NON-NLS-1$
			host = host + serverToUse ;
			host = host + "/composite.xml?name="; //$NON-NLS-1$
			String compositeApp = null;
			// The alias is preferred over the name whenever the alias is non-null, even if it is
			// empty.
			if(desElem_p.getAlias()!=null){
				compositeApp = desElem_p.getAlias();
			}else{
				compositeApp = desElem_p.getName(); 
			}
			if(!StringUtil.isEmpty(compositeApp)){
				try {
					// URLEncoder turns spaces into '+', and the next line turns them back into
					// spaces. For example, "My App" becomes "My+App" and then "My App". If
					// encoding throws, the error is logged and the unencoded name is appended.
					compositeApp = URLEncoder.encode(compositeApp,"UTF-8"); //$NON-NLS-1$
					compositeApp = compositeApp.replace('+', ' ');
				} catch (UnsupportedEncodingException e) {
					if (DesignerLoggerAdapter.NAVIGATOR_LOG.isErrorEnabled()) {
						DesignerLoggerAdapter.NAVIGATOR_LOG.errorp(DesignTimeModelApplications.class,"openDesignElement", ResourceHandler.getLoggingString("err.DesignTimeModelApplications.Failedtoencoderesourcetitled0"),new Object[] { compositeApp }); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}           	
				host = host + compositeApp;
			}
			
			host = host + "&file="; //$NON-NLS-1$
			// The database name is appended without any encoding.
			host = host +  m_DatabaseName; 
			
			try {
				// If the URL is malformed, caURL becomes null, the job is skipped, and control
				// falls through to the XML editor path below.
				caURL = new URL(host);
			} catch (MalformedURLException e) {
				caURL = null;						
			}
			if(caURL != null){
					// A final copy is needed so the anonymous Runnable can capture the URL.
					final URL appURL = caURL;
					String jobName = StringUtil.format(ResourceHandler.getString("DesignTimeModelApplications.Opening0"), new Object[] {desElem_p.getName()}); //$NON-NLS-1$
					Runnable runner = new Runnable() {
						public void run() {															
							CAEditorUtil.editApplication(appURL, false);
						}
					};													
					// The editor launch runs as a named job under the serialized IPC scheduling
					// rule, so it does not run at the same time as other jobs using that rule.
					// True is returned without waiting for the job.
					NsfUtil.executeAsJob(jobName, runner, NsfUtil.getSerializedIpcRule());
				return true;
			}
		}
		
		try{
			// Opens the element in the XML multi-page editor, identified by its class name as the
			// editor ID.
			boolean openMatched = DesignElementUtil.openDesignElement(desPrj_p, desElem_p, page, imageDesc, "org.eclipse.wst.xml.ui.internal.tabletree.XMLMultiPageEditorPart"); //$NON-NLS-1$
				
			// When nothing was opened or there is no active page, the result is returned without
			// setting up help.
			if(!openMatched || (page == null)) {
				return openMatched;
			}
			
			IEditorPart activeEditor = page.getActiveEditor();
			// The help context is set only when the active editor is an XMLMultiPageEditorPart
			// whose design viewer and control both exist.
			if(activeEditor instanceof XMLMultiPageEditorPart ){
				XMLMultiPageEditorPart compEditor = (XMLMultiPageEditorPart)activeEditor;
				IDesignViewer dv = compEditor.getAdapter( IDesignViewer.class );
				if(dv!=null){ 

					if(dv.getControl()!=null){

						UIUtils.setInfoHelp(dv.getControl(), "com.ibm.designer.domino.ui.doc.designerCAapps"); //$NON-NLS-1$

					}
				}
			}	
			
			return openMatched;

		} 
		catch (PartInitException e_p) {
			// An editor that fails to initialise is printed and reported as false.
			e_p.printStackTrace();
		}
		return false;
		
	}
	
	/**
	 * Written and read only by openDesignElement. It holds the last URL built, or null after a
	 * malformed one.
	 */
	private URL caURL = null;
	
	/**
	 * Fixed resource-type string this subclass reports for refreshing composite applications.
	 */
	protected String getRefreshResourceType(){
		return "refreshCompositeApp";
	}

	/**
	 * Fixed resource-type string this subclass reports for opening composite applications.
	 */
	protected String getOpenResourceType(){
		return "openCompApp";
	}
	
	public Object getAdapter(Class adapter_p) {
    
		// The column list has the default, alias, modified date and modifier, an optional lock
		// column, no-refresh, inherits-design and comment columns. It has no hide or language
		// columns.
		if (adapter_p == IDesignTableDescriptor.class) {
	
		  return new NCommonDesignTableDescriptor() {
			public IDesignColumnDescriptor[] getColumnDescriptors() {
			  ArrayList selectedItems = new ArrayList();
			  selectedItems.add(defaultCol);
			  selectedItems.add(aliasCol);
			  selectedItems.add(modifiedDateCol);
			  selectedItems.add(modifiedByCol);
			  if(desProject.isDesignLockingAllowed()){
		         selectedItems.add(lockCol);
		      }    
			  selectedItems.add(norefreshCol);
			  selectedItems.add(inheritsdesignCol);
			  selectedItems.add(commentCol);
			  
			  return (IDesignColumnDescriptor[]) selectedItems.toArray(new IDesignColumnDescriptor[selectedItems.size()]);
			}
		  };
		} else if (adapter_p==ILoader.class) {
		  return NDesignTableDataLoader.getInstance();
		}
		return super.getAdapter(adapter_p);
	}

}
