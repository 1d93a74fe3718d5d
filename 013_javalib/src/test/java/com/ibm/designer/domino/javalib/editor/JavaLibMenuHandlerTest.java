/*
 * Builds small menu bars from MenuManager submenus and checks the visibility JavaLibMenuHandler
 * sets on them by id. The handler is one shared instance, so its record of hidden ids carries over
 * from test to test; each test restores whatever it hides.
 */
package com.ibm.designer.domino.javalib.editor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.junit.Test;

/**
 * The Run, Refactor and Source menus the Java editors hide and bring back (JavaLibEditorController's
 * part and perspective listeners).
 */
public class JavaLibMenuHandlerTest {

	private MenuManager menuBar(MenuManager run, MenuManager refactor) {
		// A MenuManager with no visible items reports itself as not visible, so each submenu gets
		// one action for the visibility checks to mean anything.
		run.add(new Action("item") {
		});
		refactor.add(new Action("item") {
		});
		MenuManager bar = new MenuManager();
		bar.add(run);
		bar.add(refactor);
		return bar;
	}

	@Test
	public void hidesAndRestoresAMenuById() {
		MenuManager run = new MenuManager("Run", "org.eclipse.ui.run");
		MenuManager refactor = new MenuManager("Refactor", "org.eclipse.jdt.ui.refactoring.menu");
		MenuManager bar = menuBar(run, refactor);

		// Hiding by id touches only the matching submenu; the other submenu stays visible.
		JavaLibMenuHandler.getInstance().hideActions(bar, "org.eclipse.ui.run");
		assertFalse(run.isVisible());
		assertTrue(refactor.isVisible());

		JavaLibMenuHandler.getInstance().restoreActions(bar, "org.eclipse.ui.run");
		assertTrue(run.isVisible());
	}

	@Test
	public void designerPerspectiveRestoresOnlyWhatTheEditorsHid() {
		MenuManager run = new MenuManager("Run", "org.eclipse.ui.run");
		MenuManager source = new MenuManager("Source", "org.eclipse.jdt.ui.source.menu");
		MenuManager bar = menuBar(run, source);

		// hidden by someone else (the perspective): another editor's activation leaves it hidden
		source.setVisible(false);
		// The handler never recorded this id, so the Designer restore leaves it as it was.
		JavaLibMenuHandler.getInstance().restoreActionsDDEPerspective(bar, "org.eclipse.jdt.ui.source.menu");
		assertFalse(source.isVisible());

		// hidden while a Java editor was active: brought back
		JavaLibMenuHandler.getInstance().hideActions(bar, "org.eclipse.ui.run");
		// hideActions recorded this id, so the Designer restore shows the menu again and drops the
		// id from the record.
		JavaLibMenuHandler.getInstance().restoreActionsDDEPerspective(bar, "org.eclipse.ui.run");
		assertTrue(run.isVisible());
	}

	@Test
	public void unknownMenuIdIsIgnored() {
		MenuManager run = new MenuManager("Run", "org.eclipse.ui.run");
		MenuManager bar = menuBar(run, new MenuManager("x", "x"));
		// An id the bar lacks and a null menu are both ignored, since setVisible finds no item and
		// nothing is recorded, so the run menu stays visible.
		JavaLibMenuHandler.getInstance().hideActions(bar, "no.such.menu");
		JavaLibMenuHandler.getInstance().hideActions(null, "org.eclipse.ui.run");
		assertTrue(run.isVisible());
	}
}
