/*
 * Base for actions that open a fixed web address in the workbench's external browser. Each
 * subclass returns one of the public static address strings from getURL. run wraps that string in
 * java.net.URL and passes it to IWebBrowser.openURL. A malformed address is logged as a warning
 * together with the offending string, and a failure to create the browser is logged as an error.
 * Neither exception is rethrown, so in both cases the action ends without visible effect.
 */
package com.ibm.designer.domino.rcp.actions;

import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;

public abstract class LaunchURLAction extends Action {
	
    /**
     * These addresses are public and not final, and subclasses read them each time run executes,
     * so reassigning one changes what the matching action opens.
     */
    public static String HELP_DOCLIBRARY_URL = "http://www.vendor.example/doc"; //$NON-NLS-1$
    public static String HELP_LOTUS_URL = "http://www.vendor.example"; //$NON-NLS-1$
    public static String HELP_NOTES_FEEDBACK_URL = "http://www-12.vendor.example/ldd/doc/cct/nextgen.nsf/feedback_choice?OpenForm&Context=hlpmenu+notes+8.5"; //$NON-NLS-1$
   
    public static String HELP_NOTES_URL = "http://www.corp.example/developerworks/lotus"; //$NON-NLS-1$
    public static String HELP_RESOURCES_URL = "http://www.vendor.example/ldd/ddwiki.nsf/xpViewCategories.xsp?lookupName=Resources%20for%20developers"; //$NON-NLS-1$
    public static String HELP_SUPPORT_URL = "http://www.support.vendor.example";
    public static String HELP_COMPAPP_WIKI_URL = "http://www.vendor.example/ldd/compappwiki.nsf";
    public static String HELP_DD_WIKI_URL = "http://www.vendor.example/ldd/ddwiki.nsf";

    /** 
     * Launch the URL in the default browser
     */
    public void run() {

        // getURL is called once per run, so a subclass can return a different address each time.
        String url = getURL();
        
        IWorkbenchBrowserSupport browserSupport = PlatformUI.getWorkbench().getBrowserSupport();
        try {
            IWebBrowser browser = browserSupport.getExternalBrowser();
            browser.openURL(new URL(url));
        } catch (MalformedURLException mue) {
            // Checking isWarnEnabled first avoids building the argument array when warnings are
            // switched off.
            if (DesignerLoggerAdapter.PERSONALITY_LOG.isWarnEnabled()) {
            	DesignerLoggerAdapter.PERSONALITY_LOG.warnp(this, "run", mue, "Could not launch URL as it is malformed - {0}", //$NON-NLS-1$
                                                                    new Object[]{url});
            }
        } catch (PartInitException e) {
            if (DesignerLoggerAdapter.PERSONALITY_LOG.isErrorEnabled()) {
            	DesignerLoggerAdapter.PERSONALITY_LOG.errorp(this, "run", e, "Failed to initialize browser part", new Object[]{}); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }

    }
    
    /**
     * Returns the URL to be launched for this action.
     * 
     * @return the url to be executed
     */
    protected abstract String getURL();

}
