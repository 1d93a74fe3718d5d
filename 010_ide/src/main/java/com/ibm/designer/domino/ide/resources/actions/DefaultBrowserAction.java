/*
 * Opens a design element's web preview in a chosen browser. run schedules a UI job that first
 * resolves an IWebBrowser from the descriptor, then sends a WebPreview request over IPC. The
 * handler reads a dominoURL attribute from the reply's GetDominoURL element, and that string, if
 * present, is opened as a URL. Failures to send, parse or open are swallowed or only logged.
 */
package com.ibm.designer.domino.ide.resources.actions;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ipc.AbstractIPCHandler;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;
import com.ibm.workplace.notes.ipc.xml.util.XMLTextBuilder;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.internal.browser.ExternalBrowserInstance;
import org.eclipse.ui.internal.browser.IBrowserDescriptor;
import org.eclipse.ui.internal.browser.IBrowserExt;
import org.eclipse.ui.internal.browser.SystemBrowserDescriptor;
import org.eclipse.ui.internal.browser.SystemBrowserInstance;
import org.eclipse.ui.internal.browser.WebBrowserUIPlugin;
import org.eclipse.ui.progress.UIJob;

public class DefaultBrowserAction  extends Action {

	
	protected IBrowserDescriptor browserDescriptor;
	private String pSelectableObject;
	protected NotesDesignElement nEle;
	private String clazz = "DefaultBrowserAction";
	
	
	public DefaultBrowserAction(IBrowserDescriptor aBrowserDescriptor, String pSelectableObject,
			NotesDesignElement anEle) {
		this.browserDescriptor = aBrowserDescriptor;
		this.nEle = anEle;
		this.pSelectableObject = pSelectableObject;
		// A SystemBrowserDescriptor gets a fixed localized label; any other descriptor is labelled
		// with its own name.
		if (aBrowserDescriptor instanceof SystemBrowserDescriptor)
		{
			setText(ResourceHandler.getString("WebPreviewAction.DefaultWebSystemBrowser")); //$NON-NLS-1$
		}
		else
		{
			setText(aBrowserDescriptor.getName());
		}
	}	   	

    public void run() {
    	final UIJob job = new UIJob("")  //$NON-NLS-1$
    	{
			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {
				// Browser resolution and the preview request happen one after the other in the
				// same UI job, which reports OK whatever the outcome.
				IWebBrowser browser = getBrowserInstance();
				OpenSelectedObjectinWebBrowser(browser);
    		    return Status.OK_STATUS;
			}
    	};
  	    // The workspace-root rule keeps this job from running alongside any job that holds a
  	    // workspace resource rule.
  	    job.setRule(ResourcesPlugin.getWorkspace().getRoot());
	   	job.schedule();    
    }
   
    private IWebBrowser getBrowserInstance() {
    	IWebBrowser webBrowser = null;
    	
        if (browserDescriptor != null)
		{
			// The location is trimmed only for this test; a null location becomes an empty string,
			// which holds no space and so takes the lookup branch.
			String cmdLine = StringUtil.getNonNullString(browserDescriptor.getLocation()).trim();
			// A space inside the trimmed location marks a command with arguments: "firefox
			// -private" goes to CustomBrowserInstance, while "  firefox  " trims to "firefox" and
			// is looked up by its untrimmed location.
			if (cmdLine.contains(" ")) //$NON-NLS-1$
			{
				// custom browser
				webBrowser = new CustomBrowserInstance(browserDescriptor);
			}
			else
			{
				IBrowserExt desc = WebBrowserUIPlugin.findBrowsers(browserDescriptor.getLocation());
				if (desc != null)
				{
					webBrowser = desc.createBrowser(browserDescriptor.getName(), browserDescriptor.getLocation(), browserDescriptor.getParameters()); 
				}
				// If no browser extension matches, or it creates nothing, the descriptor is
				// wrapped in a plain ExternalBrowserInstance, so a non-null descriptor always
				// yields a browser.
				if (webBrowser == null)
				{
					webBrowser = new ExternalBrowserInstance(browserDescriptor.getName(), browserDescriptor);
				}
			}
		}
        
		// Null here only when there is no descriptor; the workbench then supplies an external
		// browser with id previewID, or null if creating it throws.
		if(webBrowser == null)
		{
			IWorkbenchBrowserSupport spt = Workbench.getInstance().getBrowserSupport();
			try {
				webBrowser = spt.createBrowser(IWorkbenchBrowserSupport.AS_EXTERNAL,"previewID"," "," ");
			} catch (PartInitException e) {
				// no fallback browser available
			}
		}
        return webBrowser;
    }
    
	private void OpenSelectedObjectinWebBrowser(IWebBrowser browser){
		
		// Stays null if performIPCSendUIOperation throws.
		Object previewDomAction =null;
		try {
			previewDomAction = new AbstractIPCHandler() {                     
			            
			            @Override
			            protected String createXmlRequest() {                    	
			                XMLText lotusxml = new XMLText("request"); //$NON-NLS-1$
			                XMLElement events = lotusxml.addChild("previewDesignElement"); //$NON-NLS-1$
			                events.addAttr("selectableObjectPtr", pSelectableObject); //$NON-NLS-1$
			                events.addAttr("previewType", "WebPreview"); //$NON-NLS-1$ //$NON-NLS-2$
			                if (nEle != null && nEle.getMetaModel() != null) {
			                	events.addAttr("elementType",  nEle.getMetaModel().getName());	 //$NON-NLS-1$
			                }
			                return lotusxml.toString();
			            }
			            
			            @Override
			            protected Object processXmlResponse(IPCResponse lotusresponse) throws IPCException{                        
			                try {
			                    XMLTextBuilder builder = new XMLTextBuilder(lotusresponse.getResponse(), null, false);
			                    XMLText responsexmltext = builder.getXMLText();
			                    if (responsexmltext != null) {
			                        // dominoURL is set only when the reply has a GetDominoURL
			                        // child carrying a dominoURL attribute; otherwise it keeps its
			                        // null default.
			                        XMLElement responseXMLEvent  = responsexmltext.getChild("GetDominoURL");
			                        if(responseXMLEvent != null)
			                           dominoURL = (String) responseXMLEvent.getAttrMap().get("dominoURL");
			                    }
			                    // The stored pointer is dropped once a reply has been parsed.
			                    DefaultBrowserAction.this.release();
			                    return dominoURL;
			                }
			                catch (Exception e) {
			                	// Any parse error yields null, so nothing is opened.
			                	return null;
			                }
			            }
			            private String dominoURL ;
			            
			        }.performIPCSendUIOperation();
    	    } catch (Exception e){
    	    	// no URL is opened when the request fails
    	    }  
		// Null means the send failed, the reply had no URL, or parsing failed; in each case no
		// browser is used.
		String strURL = (String)previewDomAction;
		if (strURL!=null)
		{
	    	try {
	    		URL url = new URL(strURL);
	    		// For the system browser, a new SystemBrowserInstance built from the resolved
	    		// browser's id opens the URL in place of the resolved browser.
	    		if (browserDescriptor instanceof SystemBrowserDescriptor)
	    		{
	    			IWebBrowser externalSysBrowser = new SystemBrowserInstance(browser.getId());
				    externalSysBrowser.openURL(url);
	    		}
	    		else
	    		{
	    			browser.openURL(url);
	    		}
	    	} catch (PartInitException e) {
	    		// Open failures are logged with the URL, only when error logging is enabled, and
	    		// are not shown to the user.
	    		if(DesignerLoggerAdapter.EFS_LOG.isErrorEnabled()){
	    			DesignerLoggerAdapter.EFS_LOG.errorp(this, "OpenSelectedObjectinWebBrowser", e,ResourceHandler
									.getLoggingString("err.DefaultBrowserAction.FailedtoopenwebbrowserforURL0"), new Object[]{strURL});	    			 //$NON-NLS-1$
	    		}
			} catch (MalformedURLException e) {
				// A string without a protocol, such as "server/db.nsf", fails URL parsing and ends
				// here.
				if(DesignerLoggerAdapter.EFS_LOG.isErrorEnabled()){
	    			DesignerLoggerAdapter.EFS_LOG.errorp(this, "OpenSelectedObjectinWebBrowser", e,ResourceHandler
									.getLoggingString("err.DefaultBrowserAction.MalformedURL0"), new Object[]{strURL});	    			 //$NON-NLS-1$
	    		}
			}
		}
	}
    /**
     * Drops the reference to the selectable-object pointer; the field stays null afterwards.
     */
    public void release() {
    	if (pSelectableObject!=null)
    		pSelectableObject = null;    	
    }    
}
