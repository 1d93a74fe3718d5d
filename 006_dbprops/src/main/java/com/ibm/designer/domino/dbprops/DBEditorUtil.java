/*
 * Builds the SWT widgets and layouts for the database properties editor pages, as static helpers
 * with no shared state. Most helpers give the new control the system list background colour so it
 * blends with the form body. Most also attach GridData, so the parents passed in are expected to
 * use a GridLayout. The DC helpers create data-bound controls whose attribute name is the string
 * passed in, so one constant names both the control and the value it edits.
 */
package com.ibm.designer.domino.dbprops;

import com.ibm.commons.swt.data.controls.DCCheckbox;
import com.ibm.commons.swt.data.controls.DCComboBox;
import com.ibm.commons.swt.data.controls.DCLabel;
import com.ibm.commons.swt.data.controls.DCPanel;
import com.ibm.commons.swt.data.controls.DCRadioButton;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

public class DBEditorUtil {
    
    /**
     * Renders a section on the editor
     * 
     * @param toolkit the forms toolkit
     * @param parent the parent composite
     * @param text the title of the section
     * @param horizontalSpan grabs how much horizontal space
     * @param verticalSpan grabs how much vertical space
     * @return the new section
     */
    public static Section createSection(FormToolkit toolkit, Composite parent, String text, 
    									int horizontalSpan, int verticalSpan) {
        
        // SHORT_TITLE_BAR gives a compact title bar. The GridData fills its cells across but grabs
        // no extra space, so the width comes from the content and the span, shifted 5 pixels right
        // by the indent.
        Section section = toolkit.createSection(parent, Section.SHORT_TITLE_BAR);
        GridData gd = new GridData(SWT.FILL, SWT.BEGINNING, false, false);
        gd.horizontalSpan = horizontalSpan;
        gd.verticalSpan = verticalSpan;
        gd.horizontalIndent = 5;
        section.setLayoutData(gd);
        section.setText(text);
                        
        // One equal-width column with zero margins, so the section's client sits flush under the
        // title.
        GridLayout gl = new GridLayout(1, true);
        gl.marginHeight = 0;
        gl.marginWidth = 0;
        section.setLayout(gl);
                       
        return section;
    }
    
    /**
     * The id goes to the DCPanel constructor and name becomes its parent property name. Columns
     * have unequal widths, a 20-pixel gap and no margins, so nested rows line up with the panel's
     * edges.
     */
    public static DCPanel createDCPanel(Composite parent, int numColumns, String name, String id) {
                
        DCPanel panel = new DCPanel(parent, SWT.NULL, id);
        panel.setParentPropertyName(name);
        panel.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        GridLayout gl = new GridLayout(numColumns, false);
        gl.horizontalSpacing = 20;
        gl.marginWidth = 0;
        gl.marginHeight = 0;
        panel.setLayout(gl);
        return panel;
    }
    
    public static Composite createSectionChild(Section section, int numColumns) {
    	
    	// Only creates the composite; making it the section's client through setClient is left to
    	// the caller. marginHeight keeps GridLayout's default, unlike the other helpers here, so
    	// this child keeps a small vertical margin.
    	Composite comp = new Composite(section, SWT.NULL);
        GridData gd = new GridData(SWT.BEGINNING, SWT.FILL, false, false);
        comp.setLayoutData(gd);
        comp.setBackground(section.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        GridLayout gl = new GridLayout(numColumns, false);
        gl.horizontalSpacing = 20;
        gl.marginWidth = 0;
        comp.setLayout(gl);
        return comp;
    }
    

    
    public static DCCheckbox createCheckbox(Composite parent, String caption, String name, int horizontalSpan) {
        return createIndentedCheckbox(parent, caption, name, horizontalSpan, 0);
    }
    
    public static DCCheckbox createIndentedCheckbox(Composite parent, String caption, String name, int horizontalSpan, int indent) {
        
        DCCheckbox checkbox = new DCCheckbox(parent, SWT.CHECK, name);
        checkbox.setAttributeName(name);
        checkbox.setText(caption);
        // The bound attribute is given "1" for a ticked box and "0" for a cleared one, as strings
        // rather than booleans.
        checkbox.setCheckedValue("1");
        checkbox.setUncheckedValue("0");
        checkbox.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        GridData gd = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false, horizontalSpan, 1);
        // An indent of 0 keeps GridData's default of 0. For example, indent 20 shifts the box 20
        // pixels right in its cell, nesting it visually under the option above.
        if (indent != 0) {
        	gd.horizontalIndent = indent;
        }
        checkbox.setLayoutData(gd);
        return checkbox;  
    }
    
    public static Label createIndentedLabel(Composite parent, String label, int horizontalSpan, int indent) {
        Label toReturn = new Label(parent, SWT.NULL);
        toReturn.setText(label);
        // CENTER vertical alignment keeps the text level with a combo or text field in the same
        // row.
        GridData gd = new GridData(SWT.BEGINNING, SWT.CENTER, false, false, horizontalSpan, 1);
        if (indent != 0) {
        	gd.horizontalIndent = indent;
        }
        toReturn.setLayoutData(gd);
        toReturn.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        return toReturn;
    }
    
    public static Label createLabel(Composite parent, String label, int horizontalSpan) {
        return createIndentedLabel(parent, label, horizontalSpan, 0);
    }

    
    public static DCLabel createDCLabel(Composite parent, String name, int horizontalSpan) {
    	return createIndentedDCLabel(parent, name, horizontalSpan, 0);
    }
    
    /**
     * bindValue serves as both the control id and the attribute name, so the label shows that
     * attribute's value.
     */
    public static DCLabel createIndentedDCLabel(Composite parent, String bindValue, int horizontalSpan, int indent) {
        DCLabel label = new DCLabel(parent, SWT.NULL, bindValue);
        label.setAttributeName(bindValue);
        GridData gd = new GridData(SWT.BEGINNING, SWT.CENTER, false, false, horizontalSpan, 1);
        if (indent != 0) {
        	gd.horizontalIndent = indent;
        }
        label.setLayoutData(gd);
        label.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        return label;
    }
    
    /**
     * No layout data is set, so the caller must place the button. style goes straight to SWT, e.g.
     * SWT.PUSH or SWT.CHECK.
     */
    public static Button createButton(Composite parent, int style, String name) {
        Button button = new Button(parent, style);
        button.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        button.setText(name);
        button.setEnabled(true);
        return button;
    }
    
    public static CLabel createCLabel(Composite parent, String name, int horizontalSpan) {
    
        CLabel section = new CLabel(parent, SWT.NULL);
        section.setText(name);
        section.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        // The header font marks this label as a heading. Grabbing excess horizontal space lets it
        // take the leftover width of its row across horizontalSpan columns.
        section.setFont(JFaceResources.getHeaderFont());
        GridData data = new GridData();
        data.grabExcessHorizontalSpace = true;
        data.horizontalSpan = horizontalSpan;
        section.setLayoutData(data);
                
        return section;
    }
    
    public static Composite createFormComposite(ScrolledForm form) {
        // Returns the form's existing body, not a new composite, so every call reconfigures that
        // same body. The layout has two unequal columns, 30 pixels between columns, 7 between rows
        // and 14-pixel margins.
        Composite body = form.getBody();
        GridLayout glayout = new GridLayout();
        glayout.numColumns = 2;
        glayout.makeColumnsEqualWidth = false;
        glayout.horizontalSpacing = 30;
        glayout.verticalSpacing = 7;
        glayout.marginWidth = 14;
        glayout.marginHeight = 14;
        body.setLayout(glayout);
        body.setBackground(form.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        return body;
    }
       

    
    public static DCComboBox createDCCombo(Composite parent, String bindValue, int horizontalSpan, boolean readOnly) {
        // READ_ONLY limits the user to the combo's items. Otherwise SWT.NULL (0) gives an editable
        // combo that accepts typed text. FILL stretches it across its cells without grabbing extra
        // space.
        DCComboBox combo = new DCComboBox(parent, readOnly ? SWT.READ_ONLY : SWT.NULL, bindValue);
        combo.setAttributeName(bindValue);
        GridData gd = new GridData(SWT.FILL, GridData.CENTER, false, false, horizontalSpan, 1);
        combo.setLayoutData(gd);
        return combo;
    }
    
    
    public static Composite createSideComposite(Composite parent) {
        Composite side = new Composite(parent, SWT.NULL);
        side.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        // One column wide but four rows tall, so in a two-column body it sits beside the next four
        // rows of the other column. Its children stack in a single column 20 pixels apart.
        GridData gd = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false, 1, 4);
        side.setLayoutData(gd);
        GridLayout layout2 = new GridLayout();
        layout2.numColumns = 1;
        layout2.makeColumnsEqualWidth = false;
        layout2.verticalSpacing = 20;
        layout2.marginWidth = 0;
        layout2.marginHeight = 0;
        side.setLayout(layout2);
        return side;
    }
    
    /**
     * Like createSectionChild but with no margins on either axis and a caller-chosen column gap,
     * for rows of controls packed inside another grid.
     */
    public static Composite createZeroMarginComposite(Composite parent, int numColumns, int horizontalSpan, int hspacing) {
        Composite comp = new Composite(parent, SWT.NULL);
        comp.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        GridData gd = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false, horizontalSpan, 1);
        comp.setLayoutData(gd);
        GridLayout gl = new GridLayout(numColumns, false);
        gl.horizontalSpacing = hspacing;
        gl.marginWidth = 0;
        gl.marginHeight = 0;
        comp.setLayout(gl);
        return comp;
    }

    public static DCRadioButton createRadio(Composite parent, String name, String label, String value, String radioName, int horizontalSpan) {
        // radioName becomes the control id, while name is the attribute shared by a group of
        // radios. Each radio carries its own value: two radios bound to one attribute with values
        // "1" and "2" differ only in the value they set.
        DCRadioButton radio = new DCRadioButton(parent, SWT.RADIO, radioName);
        radio.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        radio.setAttributeName(name);
        radio.setText(label);
        radio.setCheckedValue(value);
        GridData gd = new GridData(SWT.BEGINNING, GridData.CENTER, false, false, horizontalSpan, 1);
        radio.setLayoutData(gd);
        return radio;
    }

}
