// Stand-in for the maker's server-side JavaScript debugger launcher: it reaches the server's debug port and reports when it cannot.
package com.ibm.jscript.debugger.launcher;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.ILaunchConfigurationDelegate;

/**
 * Launch configurations of type {@code com.ibm.jscript.debugger.launcher.JSLoad}: attributes
 * {@code hostname} and {@code port} name the server's JavaScript debug port. The stand-in has no
 * debugger protocol: it connects to the port, so a server that is not in debug mode is reported.
 */
public class JSLoadDelegate implements ILaunchConfigurationDelegate {

	public void launch(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor)
			throws CoreException {
		String host = configuration.getAttribute("hostname", "localhost"); //$NON-NLS-1$ //$NON-NLS-2$
		String port = configuration.getAttribute("port", "8000"); //$NON-NLS-1$ //$NON-NLS-2$
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(host, Integer.parseInt(port.trim())), 5000);
		} catch (IOException | IllegalArgumentException e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.ibm.designer.libs", //$NON-NLS-1$
					"Cannot connect to the JavaScript debugger at " + host + ":" + port, e)); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}
