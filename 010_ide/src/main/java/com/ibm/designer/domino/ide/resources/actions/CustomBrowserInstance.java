package com.ibm.designer.domino.ide.resources.actions;

import java.net.URL;

import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.internal.browser.ExternalBrowserInstance;
import org.eclipse.ui.internal.browser.IBrowserDescriptor;
import org.eclipse.ui.internal.browser.Messages;
import org.eclipse.ui.internal.browser.Trace;
import org.eclipse.ui.internal.browser.WebBrowserUtil;

/**
 * Launches a browser whose location is a command with its arguments, with its parameters and the
 * URL passed as further arguments.
 */
public class CustomBrowserInstance extends ExternalBrowserInstance {

	public CustomBrowserInstance(IBrowserDescriptor browser) {
		super(browser.getName(),browser);
	}
	
    public void openURL(URL url) throws PartInitException {
        String urlText = null;
        if (url != null)
        {
        	urlText = url.toExternalForm();
        }
        // The launch line is later split on spaces. Outside Windows, spaces in the URL are escaped
        // first, so "a b" becomes "a%20b".
        if (urlText != null && !WebBrowserUtil.isWindows())
        {
			int idx = urlText.indexOf(" "); //$NON-NLS-1$
			while (idx >= 0)
			{
				urlText = urlText.substring(0,idx) + "%20" + urlText.substring(idx+1); //$NON-NLS-1$
				idx = urlText.indexOf(" "); //$NON-NLS-1$
			}
        }
        // launch the custom browser
        String cmd = browser.getLocation();
        String params = browser.getParameters();
        Trace.trace(Trace.FINEST, "Launching custom Web browser: " + cmd + " - " + params + " - " + urlText); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        String launch = params;
        if (launch == null) launch = ""; //$NON-NLS-1$
        if (urlText != null)
        {
	        int idx = launch.indexOf("%URL%"); //$NON-NLS-1$
	        if (idx >= 0)
	        {
	        	launch = launch.substring(0,idx) + urlText + launch.substring(idx+"%URL%".length()); //$NON-NLS-1$
	        }
	        else
	        {
	            if (!launch.endsWith(" ")) launch += " "; //$NON-NLS-1$ //$NON-NLS-2$
	        	launch += urlText;
	        }
        }
        try {
            Trace.trace(Trace.FINEST, "Launching " + cmd + " " + launch); //$NON-NLS-1$ //$NON-NLS-2$
            // Never null here, but empty when there are no parameters and no URL.
            if (launch == null || launch.length() == 0)
            {
            	process = Runtime.getRuntime().exec(cmd);
            }
            else
            {
	            // Each space-separated token becomes one argument: the location's command and its
	            // own arguments first, then those of the launch line.
	            String[] cmds = cmd.trim().split(" "); //$NON-NLS-1$
	            String[] args = launch.trim().split(" "); //$NON-NLS-1$
	            String[] cmdArray = new String[cmds.length+args.length];
	            System.arraycopy(cmds, 0, cmdArray, 0, cmds.length);
	            System.arraycopy(args, 0, cmdArray, cmds.length, args.length);
	            process = Runtime.getRuntime().exec(cmdArray);
            }
        } catch (Exception ex)
        {
        	// A failed launch is traced and shown as an error dialog naming the URL.
        	Trace.trace(Trace.SEVERE, "Could not launch custom browser", ex); //$NON-NLS-1$
            WebBrowserUtil.openError(
                  NLS.bind(Messages.errorCouldNotLaunchWebBrowser, urlText)
                  );
        }
    }
}
