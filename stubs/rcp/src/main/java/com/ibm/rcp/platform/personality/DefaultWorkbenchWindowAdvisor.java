// Stand-in for the client host's RCP platform: the base window advisor of a personality (login, window contents, title).
package com.ibm.rcp.platform.personality;

import com.ibm.rcp.personality.framework.internal.RCPPlatformPlugin;
import com.ibm.rcp.security.auth.SecurePlatform;
import com.ibm.workplace.notes.security.login.NotesLoginContextService;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPageListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class DefaultWorkbenchWindowAdvisor extends WorkbenchWindowAdvisor implements IPlatformPersonality {

	/** The personality's tool bar area above the pages; null until the window contents are created. */
	protected Composite coolBar;
	protected IActionBarConfigurer actionBarConfigurer;
	private Composite pageComposite;
	private boolean showSwitcher = true;

	public DefaultWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		super(configurer);
	}

	/** Logs the local user in through the platform's login context. */
	protected IStatus doLogin(IWorkbenchWindow window) {
		((NotesLoginContextService) SecurePlatform.getLoginContext()).login();
		return Status.OK_STATUS;
	}

	/** The user logs in before the window opens. */
	@Override
	public void preWindowOpen() {
		IStatus status = doLogin(getWindowConfigurer().getWindow());
		if (!status.isOK()) {
			RCPPlatformPlugin.getDefault().getLog().log(status);
		}
	}

	@Override
	public void postWindowCreate() {
		registerTitleListener();
	}

	public void createWindowContents(Composite composite) {
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = layout.marginHeight = 0;
		layout.verticalSpacing = 0;
		composite.setLayout(layout);

		coolBar = new Composite(composite, SWT.NONE);
		coolBar.setLayout(new GridLayout());
		GridData barData = new GridData(SWT.FILL, SWT.TOP, true, false);
		barData.heightHint = 0;
		coolBar.setLayoutData(barData);
		coolBar.setVisible(false);

		pageComposite = new Composite(composite, SWT.NONE);
		pageComposite.setLayout(new StackLayout());
		pageComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	}

	public Composite getPageComposite() {
		return pageComposite;
	}

	protected boolean getToolbarExists() {
		return coolBar != null;
	}

	public void setShowSwitcher(boolean show) {
		showSwitcher = show;
	}

	/** Keeps the window title up to date as pages open and close. */
	protected void registerTitleListener() {
		getWindowConfigurer().getWindow().addPageListener(new IPageListener() {
			public void pageActivated(IWorkbenchPage page) {
				setWorkbenchTitle();
			}

			public void pageClosed(IWorkbenchPage page) {
				setWorkbenchTitle();
			}

			public void pageOpened(IWorkbenchPage page) {
				setWorkbenchTitle();
			}
		});
	}

	/** The shell shows the window's title, else the product's name. */
	protected void setWorkbenchTitle() {
		Shell shell = getWindowConfigurer().getWindow().getShell();
		if (shell == null || shell.isDisposed()) {
			return;
		}
		String title = getWindowConfigurer().getTitle();
		if ((title == null || title.length() == 0) && Platform.getProduct() != null) {
			title = Platform.getProduct().getName();
		}
		shell.setText(title == null ? "" : title); //$NON-NLS-1$
	}
}
