/*
 * Shows a design element's activity details as read-only bound fields: dates, authors, version,
 * access and size. createControls keeps the version caption label. updateContents lays out the
 * parent again and then, when a NotesDesignElement is present, switches that caption between the
 * "compiled for" and "modified in" strings. The choice depends on the element's metamodel ID, and
 * the group is laid out again only if the caption changed.
 */
package com.ibm.designer.domino.ui.panel.element;

import com.ibm.commons.swt.util.UIUtils;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.properties.DesEleInfoProperties;
import com.ibm.designer.domino.ui.commons.ResourceHandler;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

/**
 * UI housing information about the selected design element
 */
public class DesEleInfoPanel extends AbstractDesElePropPanel  {
	
	/**
	 * Kept so updateContents can change its caption later.
	 */
	private Label versionLabel = null;
	
	/**
	 * Both strings are resolved once when the class loads. updateContents compares the label text
	 * against them, so the label must be created with one of them.
	 */
	private static String COMPILED_FOR = ResourceHandler.getString("DesEleInfoPanel.Compiledfor"); //$NON-NLS-1$
	private static String MODIFIED_IN = ResourceHandler.getString("DesEleInfoPanel.Modifiedin"); //$NON-NLS-1$
	
	/**
	 * It provides the information about design element
	 */
	public DesEleInfoPanel(Composite parent, int aStyle) {
		super(parent, aStyle);
		this.setBackground(this.getDefaultBackgroundColor());
		UIUtils.setInfoHelp(this, "com.ibm.designer.domino.ui.doc.designerInfoPanel"); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.ibm.designer.domino.ui.panel.element.AbstractDesElePropPanel#createControls(org.eclipse.swt.widgets.Composite)
	 */
	protected void createControls(Composite parent) {
		parent.setBackground(this.getDefaultBackgroundColor());
		// A single column holds only the activity group.
		GridLayout layout = createChildLayout(1);
		parent.setLayout(layout);

		Group activityGroup = new Group(parent, SWT.NONE);
		activityGroup.setText(ResourceHandler.getString("DesEleInfoPanel.Activity")); //$NON-NLS-1$
		activityGroup.setBackground(this.getDefaultBackgroundColor()); 
		setCurrentParent(activityGroup);
		activityGroup.setLayoutData(createGroupBoxGridData());
		activityGroup.setLayout(createGroupBoxLayout(2));
		setCurrentParent(activityGroup);


		createDefaultLabel(ResourceHandler.getString("DesEleInfoPanel.Created")); //$NON-NLS-1$
		// Every value field uses the default width hint rather than a fixed width.
		createDCText("createdDate", createControlGDDefaultWidthHint(1), SWT.READ_ONLY); //$NON-NLS-1$
		
		createDefaultLabel(ResourceHandler.getString("DesEleInfoPanel.Modified")); //$NON-NLS-1$
		createDCText("modifiedDate", createControlGDDefaultWidthHint(1), SWT.READ_ONLY); //$NON-NLS-1$
		
		createDefaultLabel(ResourceHandler.getString("DesEleInfoPanel.Added")); //$NON-NLS-1$
		createDCText("addedBy", createControlGDDefaultWidthHint(1), SWT.READ_ONLY); //$NON-NLS-1$
		
		// The "Modified" caption is used again here, and this row is bound to modifiedDateInFile.
		createDefaultLabel(ResourceHandler.getString("DesEleInfoPanel.Modified")); //$NON-NLS-1$
		createDCText("modifiedDateInFile", createControlGDDefaultWidthHint(1), SWT.READ_ONLY); //$NON-NLS-1$

		createDefaultLabel(ResourceHandler.getString("DesEleInfoPanel.ModifiedBy")); //$NON-NLS-1$
		createDCText("modifiedBy", createControlGDDefaultWidthHint(1), SWT.READ_ONLY); //$NON-NLS-1$
		
		// The caption starts as MODIFIED_IN, and updateContents may switch it.
		versionLabel = createDefaultLabel(MODIFIED_IN);		
		createDCText("desVersion", createControlGDDefaultWidthHint(1), SWT.READ_ONLY); //$NON-NLS-1$
		
		createDefaultLabel(ResourceHandler.getString("DesEleInfoPanel.Accessed")); //$NON-NLS-1$
		createDCText("accessedBy", createControlGDDefaultWidthHint(1), SWT.READ_ONLY); //$NON-NLS-1$
		
		createDefaultLabel(ResourceHandler.getString("DesEleInfoPanel.Size")); //$NON-NLS-1$
		createDCText("size", createControlGDDefaultWidthHint(1), SWT.READ_ONLY); //$NON-NLS-1$
	}
	
	protected GridData createControlGDWidth(int span) {
		GridData gd = createControlGDNoWidth(span);

		// The width hint is 600 in high-contrast mode and the big control hint otherwise, with no
		// grab of horizontal space.
		gd.widthHint = isHighContrastMode() ? 600 : getControlBigWidthHint();
		return gd;
	}
	
	protected GridData createControlGDDefaultWidthHint(int span) {
		GridData gd = createControlGDNoWidth(span);

		// Both branches give SWT.DEFAULT, so each field takes its preferred width in either mode.
		gd.widthHint = isHighContrastMode() ? SWT.DEFAULT : SWT.DEFAULT;
		return gd;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.designer.domino.ui.panel.element.AbstractDesElePropPanel#updateContents()
	 */
	public void updateContents() {
		// Runs before the type check, so the layout happens even when the model is of another
		// type.
		getParent().layout(true,true);
		Object model = getModel();
		if (model instanceof DesEleInfoProperties) {
			DesEleInfoProperties customProp = (DesEleInfoProperties)model;
			NotesDesignElement notesDesEle = customProp.getNotesDesignElement();
			// With no underlying element, the caption is left unchanged.
			if( notesDesEle!= null ) {
				// see if we need to change the label
				String metamodelName = notesDesEle.getMetaModelID();
				String text = versionLabel.getText();
				boolean update = false;
				// If the caption is "Modified in" and the element is metamodel.xpages, it becomes
				// "Compiled for" and update is set. When the caption already matches the kind,
				// nothing is set and no relayout follows.
				if( metamodelName.equalsIgnoreCase("metamodel.xpages")||metamodelName.equalsIgnoreCase("metamodel.customcontrols") ) { //$NON-NLS-1$//$NON-NLS-2$
					if( text.equalsIgnoreCase(MODIFIED_IN)) {
						versionLabel.setText(COMPILED_FOR);
						update = true;
					}
				} else {
					if( text.equalsIgnoreCase(COMPILED_FOR)) {
						versionLabel.setText(MODIFIED_IN);
						update = true;
					}
				}
				// now if we've updated, we need to relayout
				if( update ) {
					// The new caption can differ in width, so its group is laid out again.
					versionLabel.getParent().layout(true);
				}
			}
		}
		
	}

	/* (non-Javadoc)
	 * @see com.ibm.designer.domino.ui.panel.element.AbstractDesElePropPanel#getDefaultTextCols()
	 */
	protected int getDefaultTextCols() {
		// Zero replaces the base class's default text column count.
		return 0;
	}
}
