// Stand-in for the maker's server-side JavaScript debugger launcher: its launch dialog tabs (server host and debug port).
package com.ibm.jscript.debugger.launcher;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.CommonTab;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class JSLoadTabGroup extends AbstractLaunchConfigurationTabGroup {

	public void createTabs(ILaunchConfigurationDialog dialog, String mode) {
		setTabs(new ILaunchConfigurationTab[] { new ConnectTab(), new CommonTab() });
	}

	/** The attributes hostname and port of the configuration. */
	static class ConnectTab extends AbstractLaunchConfigurationTab {
		private Text host;
		private Text port;

		public void createControl(Composite parent) {
			Composite c = new Composite(parent, SWT.NONE);
			c.setLayout(new GridLayout(2, false));
			new Label(c, SWT.NONE).setText("Host:"); //$NON-NLS-1$
			host = new Text(c, SWT.BORDER);
			host.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			new Label(c, SWT.NONE).setText("Port:"); //$NON-NLS-1$
			port = new Text(c, SWT.BORDER);
			port.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			host.addModifyListener(e -> updateLaunchConfigurationDialog());
			port.addModifyListener(e -> updateLaunchConfigurationDialog());
			setControl(c);
		}

		public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
			configuration.setAttribute("hostname", "localhost"); //$NON-NLS-1$ //$NON-NLS-2$
			configuration.setAttribute("port", "8000"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		public void initializeFrom(ILaunchConfiguration configuration) {
			try {
				host.setText(configuration.getAttribute("hostname", "localhost")); //$NON-NLS-1$ //$NON-NLS-2$
				port.setText(configuration.getAttribute("port", "8000")); //$NON-NLS-1$ //$NON-NLS-2$
			} catch (CoreException e) {
				setErrorMessage(e.getMessage());
			}
		}

		public void performApply(ILaunchConfigurationWorkingCopy configuration) {
			configuration.setAttribute("hostname", host.getText().trim()); //$NON-NLS-1$
			configuration.setAttribute("port", port.getText().trim()); //$NON-NLS-1$
		}

		public String getName() {
			return "Connect"; //$NON-NLS-1$
		}
	}
}
