/*
 * Builds a static help page for a wizard: an intro text block, a diagram with two captions, a
 * second text block, and a closing instruction with a checkbox. createControl stacks these four
 * parts top to bottom in one column and hands the result to the wizard through setControl. Each
 * text block takes its wrap width from the pixel width of its own string, measured in the shell's
 * font, so longer translations get wider blocks. The only state the page changes outside itself is
 * the helper-panel preference, which is written each time the checkbox is toggled.
 */
package com.ibm.designer.domino.team.action;

import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.controls.custom.CustomCheckBox;
import com.ibm.designer.domino.team.Activator;
import com.ibm.designer.domino.team.ResourceHandler;
import com.ibm.designer.domino.team.pref.DDTeamPreferencePage;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.FormText;

public class HelpWizardPage extends WizardPage {

	protected HelpWizardPage(String pageName) {
		super(pageName);
	}

	public void createControl(Composite parent) {
		Composite comp = new Composite(parent, SWT.NONE);
		initializeDialogUnits(parent);

		GridLayout layout = SWTLayoutUtils.createLayoutDefaultSpacing(1);
		layout.marginLeft = 15;
		comp.setLayout(layout);
		GridData gd = SWTLayoutUtils.createGDFill();
		comp.setLayoutData(gd);
		// The one-column grid places children in creation order, so the order of these calls is
		// the order on the page.
		createHelp1(comp);
		createImagePanel(comp);
		createHelp2(comp);
		createBottomComposite(comp);

		setErrorMessage(null);
		setMessage(null);
		setControl(comp);
		// Runs after all children exist, so the dialog font reaches every label and text block
		// built above.
		Dialog.applyDialogFont(comp);
	}

	private void createHelp1(Composite parent) {

		Composite comp = new Composite(parent, SWT.NONE);
		comp.setLayout(SWTLayoutUtils.createLayoutNoMarginNoSpacing(1));
		comp.setLayoutData(SWTLayoutUtils.createGDFillHorizontalNoGrab());

		String textToSplayAcross = ResourceHandler
				.getString("HelpWizardPage.b1CreateanondiskprojectbDominoDes");
		GridData gd = new GridData();

		// The GC is used only to measure the string and is disposed at once, because an undisposed
		// GC holds a native handle.
		GC gc = new GC(getShell());
		Point ptTextExtent = gc.textExtent(textToSplayAcross);
		gc.dispose();
		// The wrap width is two sevenths of the one-line width, minus 10 pixels. Dividing first
		// drops the remainder: 703 pixels gives 100, then 200, so the hint is 190.
		ptTextExtent.x /= 7;
		ptTextExtent.x *= 2;

		gd.widthHint = ptTextExtent.x - 10;

		FormText formText = new FormText(comp, SWT.WRAP);
		formText.setBackground(Display.getCurrent().getSystemColor(
				SWT.COLOR_WIDGET_BACKGROUND));
		formText.setLayoutData(gd);

		final StringBuffer sb = new StringBuffer();
		sb.append("<form><p>");
		sb.append(textToSplayAcross);
		sb.append("</p></form>");

		// Tags are parsed, so the resource string must be valid FormText markup inside the form
		// and paragraph tags; URLs in it stay plain text.
		formText.setText(sb.toString(), true, false);
	}

	private void createImagePanel(Composite parent) {
		Composite comp = new Composite(parent, SWT.NONE);
		GridLayout layout = SWTLayoutUtils.createLayoutNoMarginNoSpacing(2);
		layout.horizontalSpacing = 10;
		layout.makeColumnsEqualWidth = false;
		comp.setLayout(layout);
		comp.setLayoutData(SWTLayoutUtils.createGDFillHorizontalNoGrab());

		// create label image
		Label imageLabel = new Label(comp, SWT.NONE);
		Image image = Activator.getImage("SrcCtrl_Diagram.png");
		imageLabel.setImage(image);
		GridData gd = new GridData();
		// The image spans both columns and is shifted 75 pixels right, above the two captions.
		gd.horizontalSpan = 2;
		gd.horizontalIndent = 75;
		imageLabel.setLayoutData(gd);

		// True when the composite is mirrored for right-to-left, in which case the two grid
		// columns appear in reverse order.
		boolean rtl = (comp.getStyle() & SWT.RIGHT_TO_LEFT) != 0;

		// create labels
		Label lab1 = new Label(comp, SWT.WRAP);
		GridData g1 = new GridData();
		g1.horizontalIndent = 70;
		g1.horizontalAlignment = GridData.BEGINNING;
		g1.widthHint = 150;

		Label lab2 = new Label(comp, SWT.WRAP);
		GridData g2 = new GridData();
		g2.horizontalAlignment = GridData.BEGINNING;
		g2.verticalAlignment = GridData.BEGINNING;
		g2.widthHint = 150;

		lab2.setLayoutData(g2);

		String nsfDescription = ResourceHandler
				.getString("HelpWizardPage.TheNSFandondiskprojectareautomati");
		String odDescription = ResourceHandler
				.getString("HelpWizardPage.Theondiskprojectsyncswiththesourc");

		// Left to right, the first label holds the NSF description with indent 70 and width 150.
		// When mirrored, the texts are swapped so each description keeps its screen side, and the
		// first label gets indent 40 and width 120.
		if (!rtl) {
			lab1.setText(nsfDescription);
			lab1.setLayoutData(g1);
			lab2.setText(odDescription);
		} else {
			g1.horizontalIndent = 40;
			g1.widthHint = 120;

			lab1.setLayoutData(g1);
			lab1.setText(odDescription);

			lab2.setText(nsfDescription);
		}
	}

	private void createHelp2(Composite parent) {

		Composite comp = new Composite(parent, SWT.NONE);
		comp.setLayout(SWTLayoutUtils.createLayoutNoMarginNoSpacing(1));
		comp.setLayoutData(SWTLayoutUtils.createGDFillHorizontalNoGrab());

		FormText formText = new FormText(comp, SWT.NO_FOCUS);

		String textToSplayAcross = ResourceHandler
				.getString("HelpWizardPage.b2UseanEclipseviewbsuchastheNavig");

		GC gc = new GC(getShell());
		Point ptTextExtent = gc.textExtent(textToSplayAcross);
		// Here the wrap width is two thirds of the one-line width: 900 pixels gives 300, then 600,
		// with no 10 pixels taken off.
		ptTextExtent.x /= 3;
		ptTextExtent.x *= 2;
		gc.dispose();

		GridData gd = SWTLayoutUtils.createGDFillHorizontalNoGrab();
		gd.widthHint = ptTextExtent.x;

		formText.setLayoutData(gd);
		formText.setBackground(Display.getCurrent().getSystemColor(
				SWT.COLOR_WIDGET_BACKGROUND));

		final StringBuffer sb = new StringBuffer();
		sb.append("<form><p>");
		sb.append(textToSplayAcross);
		sb.append("</p></form>");
		formText.setText(sb.toString(), true, false);
	}

	private void createBottomComposite(Composite parent) {
		Composite comp = new Composite(parent, SWT.NONE);
		comp.setLayout(SWTLayoutUtils.createLayoutNoMarginNoSpacing(1));
		GridData gd = SWTLayoutUtils.createGDFill();
		gd.verticalIndent = 20;
		comp.setLayoutData(gd);

		Label lab = new Label(comp, SWT.NONE);
		lab
				.setText(ResourceHandler
						.getString("HelpWizardPage.ClickNexttocreatetheondiskproject"));
		lab.setLayoutData(SWTLayoutUtils.createGDFill());

		final CustomCheckBox skipCheckBox = new CustomCheckBox(comp, SWT.CHECK,
				"skip.id");
		gd = SWTLayoutUtils.createGDFillHorizontalNoGrab();
		gd.verticalIndent = 35;
		skipCheckBox.setText(ResourceHandler
				.getString("HelpWizardPage.SkipthisHelperpanelinthefuture"));
		skipCheckBox.setLayoutData(gd);
		skipCheckBox.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				DDTeamPreferencePage.setShowHelperPanel(!skipCheckBox
						.getSelection());
			}
		});
	}
}
