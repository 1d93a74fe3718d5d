/*
 * Shows an applet's name, alias and comment in bound text fields, with a list of its applet files
 * below them. createControls builds two stacked groups, and each control is tied to a model
 * property by the attribute name passed when it is created. When the model is
 * AppletBasicProperties, updateContents gives the list box a lookup that reads file codes and
 * labels from that model on each request. It then lays out the parent again.
 */
package com.ibm.designer.domino.ui.panel.element;

import com.ibm.commons.iloader.node.lookups.api.ILookup;
import com.ibm.commons.iloader.node.lookups.api.LookupListener;
import com.ibm.commons.swt.data.controls.DCListBox;
import com.ibm.commons.swt.data.controls.DCText;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.designer.domino.ide.resources.properties.AppletBasicProperties;
import com.ibm.designer.domino.ui.commons.ResourceHandler;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * Panel for the basic properties of the applet
 */
public class AppletBasicPanel extends AbstractDesElePropPanel {

	/**
	 * Set only in createControls and read in updateContents, so createControls must run first.
	 */
	private DCListBox appletFilesListBox;

	/**
	 * @param composite
	 * @param style
	 */
	public AppletBasicPanel(Composite composite, int style) {
		// The base constructor registers the bean loader and the project listener that schedules
		// refreshes.
		super(composite, style);
		this.setBackground(this.getDefaultBackgroundColor());
		UIUtils.setInfoHelp(this, "com.ibm.designer.domino.ui.doc.designerAppletBasicPanel"); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.ibm.designer.domino.ui.panel.element.AbstractDesElePropPanel#createControls(org.eclipse.swt.widgets.Composite)
	 */
	protected void createControls(Composite parent) {
		parent.setBackground(this.getDefaultBackgroundColor());

		// A single column, so the properties group and the files group stack vertically.
		GridLayout layout = createChildLayout(1);
		layout.makeColumnsEqualWidth = true;
		parent.setLayout(layout);
		
		Group appletPropertiesGroup = new Group(parent, SWT.NONE);
		appletPropertiesGroup.setBackground(this.getDefaultBackgroundColor());
		// The label and text helpers below take no parent argument, so the group must be the
		// current parent before they run.
		setCurrentParent(appletPropertiesGroup);
		appletPropertiesGroup.setLayoutData(createGroupBoxGridData());
		// Two columns hold a caption and its text field on each row.
		appletPropertiesGroup.setLayout(createGroupBoxLayout(2));
		appletPropertiesGroup.setText(ResourceHandler.getString("AppletBasicPanel.BasicProperties")); //$NON-NLS-1$
		setCurrentParent(appletPropertiesGroup);

		createDefaultLabel(ResourceHandler.getString("AppletBasicPanel.Name")); //$NON-NLS-1$
		DCText desElementName = createDCText("appletName", createControlGDWidth(1), SWT.BORDER); //$NON-NLS-1$
		// The model is not written on each keystroke.
		desElementName.updateModelOnModify(false);
		
		createDefaultLabel(ResourceHandler.getString("AppletBasicPanel.Alias")); //$NON-NLS-1$
		DCText appletAlias = createDCText("appletAlias", createControlGDWidth(1), SWT.BORDER); //$NON-NLS-1$
		appletAlias.updateModelOnModify(false);
		
		createDefaultLabel(ResourceHandler.getString("AppletBasicPanel.Comment")); //$NON-NLS-1$
		DCText desElementComment = createDCText("appletComment", createControlGDWidth(1), SWT.BORDER); //$NON-NLS-1$
		desElementComment.updateModelOnModify(false);
		// Caps the comment at DESIGN_COMMENT_LEN_MAX (255) characters.
		desElementComment.setTextLimit(DESIGN_COMMENT_LEN_MAX);
		
		Group appletFilesGroup = new Group(parent, SWT.NONE);
		appletFilesGroup.setText(ResourceHandler.getString("AppletBasicPanel.AppletFiles")); //$NON-NLS-1$
		appletFilesGroup.setBackground(this.getDefaultBackgroundColor());
		setCurrentParent(appletFilesGroup);
		appletFilesGroup.setLayoutData(createGroupBoxGridData());
		appletFilesGroup.setLayout(createGroupBoxLayout(1));
		setCurrentParent(appletFilesGroup);

		// Built directly on the files group rather than through a helper, and bound to the
		// "appletFilesList" attribute.
		appletFilesListBox = new DCListBox(appletFilesGroup, SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER, "appletFilesList"); //$NON-NLS-1$
		appletFilesListBox.setLayoutData(createControlGDWidth(1));
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.designer.domino.ui.panel.element.AbstractDesElePropPanel#updateContents()
	 */
	public void updateContents() {
		if (getModel() instanceof AppletBasicProperties) { 
			final AppletBasicProperties props = (AppletBasicProperties)getModel();
			
			// Entry i pairs index list item i as its code with label list item i. For example,
			// labels ["A.class","B.jar"] and indices ["0","1"] give two entries, and entry 1 has
			// code "1" and label "B.jar".
			appletFilesListBox.setLookup(new ILookup() {
				public void addLookupListener(LookupListener listener) {}
				public String getCode(int index) {
					return props.getAppletFilesIndices().get(index);
				}

				public Image getImage(int index) {
					return null;
				}
				public String getLabel(int index) {
					return props.getAppletFilesLabels().get(index);
				}
				// No reverse lookup from code to label is offered.
				public String getLabelFromCode(String code) {
					return null;
				}
				public void removeLookupListener(LookupListener listener) {
				}

				// The count comes from the label list, so the index list must be at least as long.
				public int size() {
					return props.getAppletFilesLabels().size();
				}			
			});
		}
		
		// Runs whether or not the model matched.
		getParent().layout(true,true);
	}
	
	protected GridData createControlGDWidth(int span) {
		GridData gd = createControlGDNoWidth(span);

		// In high-contrast mode the width hint is a fixed 600.
		gd.widthHint = isHighContrastMode() ? 600 : getControlBigWidthHint();
		gd.grabExcessHorizontalSpace = true;
		return gd;
	}

}
