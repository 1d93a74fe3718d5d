package com.ibm.designer.domino.preferences;

import com.ibm.commons.iloader.node.validators.IntegerValidator;
import com.ibm.commons.swt.controls.custom.CustomCheckBox;
import com.ibm.commons.swt.controls.custom.CustomComposite;
import com.ibm.commons.swt.controls.custom.CustomLabel;
import com.ibm.commons.swt.controls.custom.CustomText;
import com.ibm.commons.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Base of the Designer preference pages. A page builds its controls in {@link #createPageContents()}
 * with {@link #createGroup}, {@link #addField} and the other helpers; each field is a
 * {@link PreferenceWidget} bound to a key of the {@link DominoPreferenceManager}. The page loads the
 * fields when it opens, saves them on OK/Apply and reloads their defaults on Restore Defaults.
 */
public abstract class DominoPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	/** Field types of {@link #addField}. */
	public static final int TYPE_CHECKBOX = 0;
	public static final int TYPE_TEXT = 2;
	public static final int TYPE_COMBO = 3;

	protected Composite pageComposite;
	protected List<PreferenceWidget> preferenceWidgets = new ArrayList<PreferenceWidget>();

	public void init(IWorkbench workbench) {
	}

	protected abstract void createPageContents();

	/** Enables or disables the parts of the page that depend on other fields. */
	protected void updateComposites() {
	}

	@Override
	protected Control createContents(Composite parent) {
		pageComposite = new CustomComposite(parent, SWT.NONE, "DominoPreferencePage.id"); //$NON-NLS-1$
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		pageComposite.setLayout(layout);
		pageComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		createPageContents();
		for (PreferenceWidget pw : new ArrayList<PreferenceWidget>(preferenceWidgets)) {
			pw.load(false);
		}
		updateComposites();
		return pageComposite;
	}

	@Override
	public boolean performOk() {
		for (PreferenceWidget pw : preferenceWidgets) {
			// a disabled field can't be corrected by the user: it does not hold the page back
			boolean enabled = !(pw.widget instanceof Control) || ((Control) pw.widget).isEnabled();
			if (enabled && !pw.validate()) {
				setErrorMessage(pw.errorMessage);
				return false;
			}
		}
		for (PreferenceWidget pw : preferenceWidgets) {
			pw.save();
		}
		setErrorMessage(null);
		return true;
	}

	@Override
	protected void performDefaults() {
		for (PreferenceWidget pw : preferenceWidgets) {
			pw.load(true);
		}
		updateComposites();
		super.performDefaults();
	}

	/** Registers a widget with the page, so that it is loaded and saved with it. */
	protected void savePreferenceWidget(PreferenceWidget pw) {
		if (!preferenceWidgets.contains(pw)) {
			preferenceWidgets.add(pw);
		}
	}

	protected Group createGroup(String title) {
		return createGroup(title, 1);
	}

	protected Group createGroup(String title, int columns) {
		Group group = new Group(pageComposite, SWT.NONE);
		group.setText(StringUtil.getNonNullString(title));
		group.setLayout(new GridLayout(columns, false));
		group.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		return group;
	}

	/** A composite inside a group for controls that are enabled together. */
	protected CustomComposite createChildComposite(Composite parent) {
		CustomComposite comp = new CustomComposite(parent, SWT.NONE, "DominoPreferencePage.child.id"); //$NON-NLS-1$
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginLeft = 15;
		comp.setLayout(layout);
		GridData gd = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		if (parent.getLayout() instanceof GridLayout) {
			gd.horizontalSpan = ((GridLayout) parent.getLayout()).numColumns;
		}
		comp.setLayoutData(gd);
		return comp;
	}

	protected Label createLabel(Composite parent, String text) {
		CustomLabel label = new CustomLabel(parent, SWT.WRAP, "DominoPreferencePage.label.id"); //$NON-NLS-1$
		label.setText(StringUtil.getNonNullString(text));
		GridData gd = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		gd.widthHint = 400;
		label.setLayoutData(gd);
		return label;
	}

	/** Enables or disables a composite's controls, recursively. */
	protected void enableControls(Composite composite, boolean enabled) {
		if (composite == null || composite.isDisposed()) {
			return;
		}
		for (Control c : composite.getChildren()) {
			if (c instanceof Composite) {
				enableControls((Composite) c, enabled);
			}
			c.setEnabled(enabled);
		}
	}

	/** A label, a text and a Browse button that fills the text with a chosen directory (or file). */
	protected CustomText createBrowseText(Composite parent, String label, String browseTooltip, boolean directory) {
		createLabel(parent, label);
		Composite comp = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		comp.setLayout(layout);
		comp.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		final CustomText text = new CustomText(comp, SWT.BORDER, "DominoPreferencePage.browse.text.id"); //$NON-NLS-1$
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		Button browse = new Button(comp, SWT.PUSH);
		browse.setText(ResourceHandler.getString("DominoPreferencePage.Browse")); //$NON-NLS-1$
		browse.setToolTipText(browseTooltip);
		final boolean dir = directory;
		browse.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				String path;
				if (dir) {
					DirectoryDialog dlg = new DirectoryDialog(getShell());
					dlg.setFilterPath(text.getText());
					path = dlg.open();
				} else {
					FileDialog dlg = new FileDialog(getShell());
					dlg.setFileName(text.getText());
					path = dlg.open();
				}
				if (path != null) {
					text.setText(path);
				}
			}
		});
		return text;
	}

	protected PreferenceWidget addField(String key, String label, int type) {
		return addField(key, label, type, pageComposite);
	}

	protected PreferenceWidget addField(String key, String label, int type, Composite parent) {
		return addField(key, label, type, parent, 1);
	}

	/** A field spanning that many columns of its parent. */
	protected PreferenceWidget addField(String key, String label, int type, Composite parent, int span) {
		return addField(key, label, type, parent, span, null, null, null);
	}

	/** A combo field offering these values. */
	protected PreferenceWidget addField(String key, String label, int type, Composite parent, String[] values) {
		return addField(key, label, type, parent, 1, values, null, null);
	}

	/** A numeric text field that accepts min to max. */
	protected PreferenceWidget addField(String key, String label, int type, Composite parent, int min, int max) {
		return addField(key, label, type, parent, 1, null, Long.valueOf(min), Long.valueOf(max));
	}

	private PreferenceWidget addField(String key, String label, int type, Composite parent, int span,
			String[] values, final Long min, final Long max) {
		PreferenceWidget pw;
		if (type == TYPE_CHECKBOX) {
			CustomCheckBox check = new CustomCheckBox(parent, SWT.CHECK, key + ".id"); //$NON-NLS-1$
			check.setText(StringUtil.getNonNullString(label));
			check.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, span, 1));
			pw = new PreferenceWidget(check, key);
		} else {
			Label l = new Label(parent, SWT.NONE);
			l.setText(StringUtil.getNonNullString(label));
			if (type == TYPE_COMBO) {
				Combo combo = new Combo(parent, SWT.READ_ONLY | SWT.DROP_DOWN);
				if (values != null) {
					combo.setItems(values);
				}
				combo.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, span, 1));
				pw = new PreferenceWidget(combo, key);
			} else {
				CustomText text = new CustomText(parent, SWT.BORDER, key + ".id"); //$NON-NLS-1$
				GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false, span, 1);
				text.setLayoutData(gd);
				if (min == null) {
					pw = new PreferenceWidget(text, key);
				} else {
					text.setValidator(new IntegerValidator(min, max));
					final String rangeMessage = StringUtil.format(
							ResourceHandler.getString("DominoPreferencePage.Enteranumberfrom0to1"), min, max); //$NON-NLS-1$
					pw = new PreferenceWidget(text, key) {
						@Override
						protected boolean validate() {
							try {
								long v = Long.parseLong(getWidgetStringValue().trim());
								if (v >= min.longValue() && v <= max.longValue()) {
									errorMessage = null;
									return true;
								}
							} catch (NumberFormatException e) {
								// not a number: refused below
							}
							errorMessage = rangeMessage;
							return false;
						}
					};
				}
			}
		}
		savePreferenceWidget(pw);
		return pw;
	}
}
