/*
 * Supplies the pulldown menu of a workbench toolbar action that lists saved debug launch
 * configurations. fillMenu builds the menu when it is created, and a listener rebuilds it each
 * time it is shown, so it reflects configurations added or removed in the meantime. SSJS load
 * configurations come first and remote Java ones second, each group sorted by name, numbered with
 * mnemonics and followed by a separator. A last unnumbered entry opens the debug configurations
 * dialog. Only one menu is held at a time, and each new one disposes the old.
 */
package com.ibm.designer.domino.menus;

import com.ibm.commons.icu.StringSorter;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ResourceHandler;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.menus.debug.DebugSSJSAction;
import com.ibm.designer.domino.menus.debug.DebugSubAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowPulldownDelegate2;

/**
 * This class serves as a menu item for the Domino Designer Toolbar
 * 
 */
public class LaunchSSJSDebuggerAction implements IWorkbenchWindowPulldownDelegate2 {

	/**
	 * The single live menu, replaced and disposed only through setMenu.
	 */
	private Menu fMenu;

	/**
	 * Orders configurations by name with a locale-aware collator rather than by raw character
	 * codes.
	 */
	private Comparator<ILaunchConfiguration> configComparator = new Comparator<ILaunchConfiguration>() {
		public int compare(ILaunchConfiguration configuration, ILaunchConfiguration configuration1) {
			String name0 = configuration.getName();
			String name1 = configuration1.getName();
			return StringSorter.getCollatorInstance().compare(name0, name1);
		}
	};

	/**
	 * @see org.eclipse.ui.IWorkbenchWindowPulldownDelegate2#getMenu(org.eclipse.swt.widgets.Control)
	 */
	public Menu getMenu(Control control) {
		// setMenu disposes any menu returned earlier before this one is filled, so a caller must
		// not keep using the old one.
		setMenu(new Menu(control));
		fillMenu(fMenu);
		initMenu();
		return fMenu;
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchWindowDelegate#dispose()
	 */
	public void dispose() {
		// Disposes the current menu and leaves the field null.
		setMenu( null );
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchWindowDelegate#init(org.eclipse.ui.IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window) {
	}

	/**
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {
	}

	/**
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
	 *      org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchWindowPulldownDelegate#getMenu(org.eclipse.swt.widgets.Menu)
	 */
	public Menu getMenu(Menu menu) {
		// Same build sequence as the Control variant, except that the menu is created under a
		// parent menu.
		setMenu(new Menu(menu));
		fillMenu(fMenu);
		initMenu();
		return fMenu;
	}

	/**
	 * Adds a listener that re-populates the menu each time it is shown.
	 */
	private void initMenu() {
		// Add listener to re-populate the menu each time
		// it is shown.
		fMenu.addMenuListener(new MenuAdapter() {
			public void menuShown(MenuEvent e) {
				// Disposing every existing item before refilling keeps entries from piling up
				// across shows and picks up configurations changed since the last show.
				Menu menuParent = (Menu) e.widget;
				MenuItem[] menuItems = menuParent.getItems();
				for (int i = 0; i < menuItems.length; i++) {
					menuItems[i].dispose();
				}
				fillMenu(menuParent);
			}
		});
	}

	/**
	 * Sets the menu for this action. Disposes of the old menu before assigning
	 * the new one.
	 */
	private void setMenu(Menu menu) {
		// get rid of the old one
		if (fMenu != null)
			fMenu.dispose();
		fMenu = menu;
	}

	/**
	 * Fills the menu with the SSJS and remote Java launch configurations,
	 * followed by the action to manage debug configurations.
	 * 
	 * @param menu
	 *            The menu to fill
	 */
	protected void fillMenu(Menu menu) {
		ILaunchManager launchManager = DebugPlugin.getDefault().getLaunchManager();
		ArrayList<ILaunchConfiguration> ssjsendConfigs = new ArrayList<ILaunchConfiguration>();
		ArrayList<ILaunchConfiguration> javaConfigs = new ArrayList<ILaunchConfiguration>();
		try {
			ILaunchConfiguration[] configs = launchManager.getLaunchConfigurations();
			// Without this guard a null result would throw in the loop instead of just giving an
			// empty menu.
			if (configs != null) {
				for (ILaunchConfiguration conf : configs) {
					ILaunchConfigurationType confType = conf.getType();
					// Only these two launch type ids are listed, and configurations of any other
					// type are skipped.
					if (StringUtil.equals("com.ibm.jscript.debugger.launcher.JSLoad", confType.getIdentifier())) { //$NON-NLS-1$
						ssjsendConfigs.add(conf);
					} else if (StringUtil.equals("org.eclipse.jdt.launching.remoteJavaApplication", confType.getIdentifier())) { //$NON-NLS-1$
						javaConfigs.add(conf);
					}
				}
			}
		} catch (CoreException e) {
			// Whatever was gathered before the exception is still shown, and the manage entry is
			// still added below.
			if (DesignerLoggerAdapter.SSJS_DEBUG_LOG.isErrorEnabled()) {
				DesignerLoggerAdapter.SSJS_DEBUG_LOG.errorp(this, "fillMenu", //$NON-NLS-1$
						e, ResourceHandler.getLoggingString("err.LaunchSSJSDebuggerAction.Failedtogetlaunchconfigurationsco"), //$NON-NLS-1$
						new Object[] {});
			}
		}
		// Numbering starts at 1 and carries on from the SSJS group into the Java group, so with
		// two SSJS configurations the first Java one is 3.
		int count=1;
		if (!ssjsendConfigs.isEmpty()) {
			Collections.sort(ssjsendConfigs, configComparator);
		}
		for (ILaunchConfiguration conf : ssjsendConfigs) {
			IAction a = new DebugSubAction(conf);
			addToMenu(menu, a, count++);
		}
		// A separator is added only after a group that has entries, so an empty group leaves no
		// stray line.
		if (!ssjsendConfigs.isEmpty()) {
			addSeparator(menu);
		}


		if (!javaConfigs.isEmpty()) {
			Collections.sort(javaConfigs, configComparator);
		}
		for (ILaunchConfiguration conf : javaConfigs) {
			IAction a = new DebugSubAction(conf);
			addToMenu(menu, a, count++);
		}
		if (!javaConfigs.isEmpty()) {
			addSeparator(menu);
			Collections.sort(javaConfigs, configComparator);
		}
		// A count of -1 makes addToMenu skip the numeric prefix.
		addToMenu(menu, new DebugSSJSAction(), -1);
	}

	protected void addSeparator(Menu menu) {
		new MenuItem(menu, SWT.SEPARATOR);
	}

	/**
	 * Prefixes the action's text with its number and an ampersand that marks the mnemonic, then
	 * appends it through a contribution item. The ampersand goes before the last digit, so 13
	 * becomes "1&3. " and 5 becomes "&5. ". Multiples of ten skip the split, so 10 becomes "&10. "
	 * with the mnemonic on the first digit. The action's text is overwritten, so each action
	 * should be added only once.
	 */
	protected void addToMenu(Menu menu, IAction action, int count) {
		StringBuffer label = new StringBuffer();
		if (count >= 0) {
			String prefix = null;
			String suffix = String.valueOf(count);
			if (count > 9 && (count % 10) != 0) {
				String str = String.valueOf(count);
				if (StringUtil.isNotEmpty(str)) {
					prefix = str.substring(0, str.length() - 1);
					suffix = str.substring(str.length() - 1);
				}
			}
			if (StringUtil.isNotEmpty(prefix)) {
				label.append(prefix);
			}
			label.append('&');
			label.append(suffix);
			label.append('.');
			label.append(' ');
		}
		label.append(action.getText());
		action.setText(label.toString());
		IContributionItem ca = new ActionContributionItem(action);
		ca.fill(menu, -1);
	}
}
