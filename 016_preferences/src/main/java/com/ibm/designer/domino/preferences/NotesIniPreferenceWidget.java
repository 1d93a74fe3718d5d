/*
 * Binds one SWT widget (button, text, lookup combo, table item or combo) to a key in the
 * managed-settings node "com.ibm.notes.desktopsets", converting between widget state and the
 * stored string. load copies the stored value, or the default when asked, into the widget. save
 * validates, writes the widget's string back only when it differs ignoring case, and can fire a
 * change event through the preference manager carrying the old and new values plus any extra
 * properties. Boolean widgets map to "1"/"0", and bNegativeLogic inverts that mapping in both
 * directions.
 */
package com.ibm.designer.domino.preferences;

import com.ibm.commons.swt.controls.LookupComboBox;
import com.ibm.commons.util.StringUtil;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;

import java.util.Map;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

@SuppressWarnings("nls")
public class NotesIniPreferenceWidget extends PreferenceWidget implements IDominoPreferenceEventConstants, IDominoPreferenceKeyConstants {

	/**
	 * Both are created once in the constructor; prefs is the node that load reads and save writes.
	 */
	ManagedSettingsScope mss = null;
	IEclipsePreferences prefs = null;
	/**
	 * When true, a checked widget saves "0" and a stored "1" loads as unchecked.
	 */
	boolean bNegativeLogic = false;
	/**
	 * Fallback passed to prefs.get when the key is absent, and the value load shows when fDefault
	 * is true.
	 */
	protected String notesIniDefVal = null;

	public NotesIniPreferenceWidget(Widget widget, String prefKey, String notesIniDefVal, boolean bNegativeLogic) {
		this.widget = widget;
		this.preferenceKey = prefKey;
		this.notesIniDefVal = notesIniDefVal;
		prefMgr = DominoPreferenceManager.getInstance();
		this.bNegativeLogic = bNegativeLogic;

		mss = new ManagedSettingsScope();
		prefs = mss.getNode("com.ibm.notes.desktopsets"); //$NON-NLS-1$
	}

	/**
	 * An unhandled widget type, or a combo with nothing selected, yields "" rather than null.
	 */
	@Override
    protected String getWidgetStringValue() {
	    String widgetValue = null;
	    if (widget instanceof Button) {
	    	boolean sel = ((Button) widget).getSelection();
	    	
	    	if (bNegativeLogic) {
	    		sel = !sel;
	    	}
	    	
	    	if (sel) {
	    		return "1"; //$NON-NLS-1$
	    	} else {
	    		return "0"; //$NON-NLS-1$
	    	}
	    	
	    } else if (widget instanceof Text) {
	    	widgetValue = ((Text)widget).getText();
	    } else if (widget instanceof LookupComboBox) {
	    	widgetValue = ((LookupComboBox)widget).getValue();
	    } else if (widget instanceof TableItem) {
	    	// checked != bNegativeLogic: checked with normal logic gives true and "1"; checked
	    	// with negative logic gives false and "0".
	    	widgetValue = (((TableItem)widget).getChecked() != bNegativeLogic) ? "1" : "0"; //$NON-NLS-1$ //$NON-NLS-2$
	    } else if (widget instanceof Combo) {
            int selectionIndex = ((Combo) widget).getSelectionIndex();
            if (selectionIndex != -1) {
                widgetValue = ((Combo) widget).getItem(selectionIndex);
            }
	    }
	    return widgetValue != null ? widgetValue : ""; //$NON-NLS-1$
    }

	/**
	 * Returns the validate result; on failure nothing is written and no event fires. When bNotify
	 * is set, the event fires even if the value was unchanged. oldValue is notesIniDefVal when the
	 * key is absent.
	 */
	@Override
    public boolean save() {
		boolean bValidate = validate();

		if (bValidate) {
			String widgetValue = getWidgetStringValue();
	        String oldValue = prefs.get(preferenceKey, notesIniDefVal);

	        // Case-insensitive, so changing "abc" to "ABC" is not written back.
	        if (!StringUtil.equalsIgnoreCase(widgetValue, oldValue)) {
	        	prefs.put(preferenceKey, widgetValue);
	        }
	        
	        if (bNotify) {
		        DominoPreferenceChangeEvent event = new DominoPreferenceChangeEvent(eventType, preferenceKey);
		        event.addProperty(OLD_VALUE, oldValue);
		        event.addProperty(NEW_VALUE, widgetValue);

		        if (extraProps != null) {
		        	for (Map.Entry<String,Object> entry : extraProps.entrySet()) {
		        		event.addProperty(entry.getKey(), entry.getValue());
		        	}
		        }
		        prefMgr.notifyListeners(event);
	        }
		}

		return bValidate;
    }
	
	@Override
	public void load(boolean fDefault) {
	    String prefVal = (fDefault ? notesIniDefVal : prefs.get(preferenceKey, notesIniDefVal));

	    if (widget instanceof Button) {
	        ((Button) widget).setSelection(isTrue(prefVal));
    	} else if (widget instanceof Text) {
    		((Text)widget).setText(prefVal);
    	} else if (widget instanceof LookupComboBox) {
    		((LookupComboBox)widget).setValue(prefVal);
    	} else if (widget instanceof TableItem) {
    		((TableItem)widget).setChecked(isTrue(prefVal));
    	} else if (widget instanceof Combo) {
            Combo combo = (Combo) widget;
            // indexOf returns -1 when the stored value is not one of the items, and the current
            // selection is then left as it is.
            int ix = combo.indexOf(prefVal);
            if (ix != -1) {
                combo.select(ix);
            }
	    }
    }

	/**
	 * Only the exact string "1" counts as set before inversion, so "true" or "" read as false.
	 */
	@Override
	protected boolean isTrue(String value) {
		boolean sel = StringUtil.equals("1", value);
		
		if (bNegativeLogic) {
			sel = !sel;
		}
		
		return sel;
	}
}
