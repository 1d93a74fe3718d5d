/*
 * Displays shared field data: a list of field names beside a read-only multi-line text that shows
 * a field's value. The list box is bound to "fieldIndex" and the text to "fieldValue". When a list
 * entry is selected, updateData runs, but only for a DesEleFieldsProperties model. updateContents
 * rebuilds the list's lookup from the model's field and index lists. It moves the selection to the
 * first index when the old one is gone, then lays out the panel again.
 */
package com.ibm.designer.domino.ui.panel.element;

import com.ibm.commons.iloader.node.lookups.api.ILookup;
import com.ibm.commons.iloader.node.lookups.api.LookupListener;
import com.ibm.commons.swt.data.controls.DCListBox;
import com.ibm.commons.swt.data.controls.DCText;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.designer.domino.ide.resources.properties.DesEleFieldsProperties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * UI for Lotus Shared Field view
 */
public class DesEleFieldsPanel extends AbstractDesElePropPanel {
	/**
	 * Both fields are set in createControls and read by the selection listener and updateContents.
	 */
	private DCListBox fieldListBox;
	private DCText fieldvalues;

	/**
	 * @param composite
	 * @param style
	 */
	public DesEleFieldsPanel(Composite composite, int style) {
		super(composite, style);
		this.setBackground(this.getDefaultBackgroundColor());
		UIUtils.setInfoHelp(this, "com.ibm.designer.domino.ui.doc.designerFieldsPanel"); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.ibm.designer.domino.ui.panel.element.AbstractDesElePropPanel#createControls(org.eclipse.swt.widgets.Composite)
	 */
	protected void createControls(Composite parent) {
		parent.setBackground(this.getDefaultBackgroundColor());

		GridLayout layout = createChildLayout(1);
		parent.setLayout(layout);

		Composite fieldsData1 = new Composite(parent, SWT.NONE);
		fieldsData1.setBackground(this.getDefaultBackgroundColor());
		setCurrentParent(fieldsData1);
		// FILL_BOTH with two columns places the list and the value text side by side, and both
		// take the extra space.
		fieldsData1.setLayoutData(new GridData(GridData.FILL_BOTH));
		layout = createChildLayout(2);
		fieldsData1.setLayout(layout);

		fieldListBox = createlklist (fieldsData1, new GridData(GridData.FILL_BOTH));
		// Selection changes update data only when the model has the expected type.
		fieldListBox.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent event) {
				super.widgetSelected(event);
				if (getModel() instanceof DesEleFieldsProperties){
					DesEleFieldsProperties dd = (DesEleFieldsProperties) getModel();
				    updateData();
				}				
			}
		});

		// The text is read-only but is given the system list background instead of the panel's
		// default background.
		fieldvalues = new DCText(fieldsData1, SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI | SWT.READ_ONLY | SWT.BORDER, "fieldValue");  //$NON-NLS-1$
		fieldvalues.setAttributeName("fieldValue"); //$NON-NLS-1$
		fieldvalues.setRows(8);
		fieldvalues.setLayoutData(new GridData(GridData.FILL_BOTH));
		Color listBackgroundColor = getDisplay().getSystemColor(
	            SWT.COLOR_LIST_BACKGROUND);
		fieldvalues.setBackground(listBackgroundColor);
	}

	/* (non-Javadoc)
	 * @see com.ibm.designer.domino.ui.panel.element.AbstractDesElePropPanel#updateContents()
	 */
	public void updateContents() {
		if (getModel() instanceof DesEleFieldsProperties) {
			final DesEleFieldsProperties dd = (DesEleFieldsProperties) getModel();
			ILookup fieldLkList = new ILookup() {

				public void addLookupListener(LookupListener listener) {

				}

				public String getCode(int index) {
					// A null is returned when the index list is missing or shorter than the field
					// list. With 3 fields and 2 indices, getCode(2) is null.
					if( dd.getIndices() == null || dd.getIndices().size() <= index ) {
						return null;
					}
					return dd.getIndices().get(index);
				}

				public Image getImage(int index) {
					return null;
				}

				public String getLabel(int index) {
					return dd.getFields().get(index);
				}

				public String getLabelFromCode(String code) {

					return null;
				}

				public void removeLookupListener(LookupListener listener) {

				}

				public int size() {

					// The entry count follows the field list, not the index list.
					return dd.getFields().size();
				}

			};
			// A selection of "5" against new indices ["1","2"] becomes "1". A null selection, or
			// an empty or null index list, leaves the selection as it is.
			String selectedField = fieldListBox.getValue();
			// if the selected field is not in the new list, just select the first field
			if( selectedField!=null && dd.getIndices()!=null && !dd.getIndices().isEmpty() && !dd.getIndices().contains(selectedField) ) {
				fieldListBox.setValue(dd.getIndices().get(0));
			}
			// The value is adjusted before the new lookup is installed.
			fieldListBox.setLookup(fieldLkList);
		}
		// Lays out the inner composite, which is the last current parent set in createControls.
		this.getCurrentParent().layout(true,true);
	}

	private DCListBox createlklist(Composite composite, GridData gd) {
		DCListBox lklist = new DCListBox(composite, SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER, "fieldIndex"); //$NON-NLS-1$
		lklist.setAttributeName("fieldIndex"); //$NON-NLS-1$
		lklist.setLayoutData(gd);
		lklist.setRows(8);
		return lklist;
	}
}
