package com.ibm.designer.domino.javalib.editor;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;

/**
 * Hides and restores top level menus of the workbench window (Run, Refactor, Source) while the
 * Java design element editors are in use.
 */
public class JavaLibMenuHandler {

	private static JavaLibMenuHandler instance;

	// ids of the menus this handler has hidden
	private Set<String> hiddenIds = new HashSet<String>();

	private JavaLibMenuHandler() {
	}

	public static synchronized JavaLibMenuHandler getInstance() {
		if (instance == null) {
			instance = new JavaLibMenuHandler();
		}
		return instance;
	}

	public void hideActions(MenuManager menu, String id) {
		if (setVisible(menu, id, false)) {
			hiddenIds.add(id);
		}
	}

	public void restoreActions(MenuManager menu, String id) {
		setVisible(menu, id, true);
		hiddenIds.remove(id);
	}

	/**
	 * In a Designer perspective, brings back only a menu that this handler has hidden.
	 */
	public void restoreActionsDDEPerspective(MenuManager menu, String id) {
		if (hiddenIds.contains(id)) {
			restoreActions(menu, id);
		}
	}

	private boolean setVisible(MenuManager menu, String id, boolean visible) {
		IContributionItem item = menu == null ? null : menu.find(id);
		if (item == null) {
			return false;
		}
		item.setVisible(visible);
		menu.markDirty();
		menu.update(true);
		return true;
	}
}
