package com.ibm.designer.domino.preferences;

import com.ibm.commons.swt.controls.LookupComboBox;
import com.ibm.commons.util.StringUtil;

import java.util.Map;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;

/**
 * Binds one widget of a {@link DominoPreferencePage} to a key of the {@link DominoPreferenceManager}:
 * it loads the stored (or default) value into the widget and saves the widget's value back.
 * Check boxes, radio buttons and checked items store "true" or "false".
 */
public class PreferenceWidget {

	protected Widget widget;
	protected String preferenceKey;
	protected DominoPreferenceManager prefMgr;
	protected String errorMessage;
	protected boolean bNotify;
	protected int eventType;
	protected Map<String, Object> extraProps;

	public PreferenceWidget() {
		prefMgr = DominoPreferenceManager.getInstance();
	}

	public PreferenceWidget(Widget widget, String key) {
		this();
		this.widget = widget;
		this.preferenceKey = key;
	}

	/** Whether a change saved by this widget notifies the preference listeners, with that event type. */
	public void setNotify(boolean notify, int eventType) {
		this.bNotify = notify;
		this.eventType = eventType;
	}

	public Widget getWidget() {
		return widget;
	}

	public String getPreferenceKey() {
		return preferenceKey;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	/** Shows the stored value, or the default value when resetToDefault is set. */
	public void load(boolean resetToDefault) {
		String value = StringUtil.getNonNullString(prefMgr.getValue(preferenceKey, resetToDefault));
		if (widget instanceof Button) {
			((Button) widget).setSelection(isTrue(value));
		} else if (widget instanceof Text) {
			((Text) widget).setText(value);
		} else if (widget instanceof LookupComboBox) {
			((LookupComboBox) widget).setValue(value);
		} else if (widget instanceof Combo) {
			Combo combo = (Combo) widget;
			int ix = combo.indexOf(value);
			if (ix != -1) {
				combo.select(ix);
			}
		} else if (widget instanceof TableItem) {
			((TableItem) widget).setChecked(isTrue(value));
		} else if (widget instanceof TreeItem) {
			((TreeItem) widget).setChecked(isTrue(value));
		}
	}

	/** Nothing to restore here: widgets that keep a pending value override it. */
	public void softLoad() {
	}

	/** Validates, then stores the widget's value; false when the value is refused. */
	public boolean save() {
		if (!validate()) {
			return false;
		}
		prefMgr.setValue(preferenceKey, getWidgetStringValue(), bNotify, eventType, extraProps);
		return true;
	}

	protected boolean validate() {
		errorMessage = null;
		return true;
	}

	protected String getWidgetStringValue() {
		String value = null;
		if (widget instanceof Button) {
			value = Boolean.toString(((Button) widget).getSelection());
		} else if (widget instanceof Text) {
			value = ((Text) widget).getText();
		} else if (widget instanceof LookupComboBox) {
			value = ((LookupComboBox) widget).getValue();
		} else if (widget instanceof Combo) {
			Combo combo = (Combo) widget;
			if (combo.getSelectionIndex() != -1) {
				value = combo.getItem(combo.getSelectionIndex());
			}
		} else if (widget instanceof TableItem) {
			value = Boolean.toString(((TableItem) widget).getChecked());
		} else if (widget instanceof TreeItem) {
			value = Boolean.toString(((TreeItem) widget).getChecked());
		}
		return value != null ? value : ""; //$NON-NLS-1$
	}

	protected boolean isTrue(String value) {
		return StringUtil.equalsIgnoreCase(Boolean.TRUE.toString(), value);
	}
}
