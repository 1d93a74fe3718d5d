/*
 * Builds the basic property panel for a script library. It is a two-column group holding a
 * read-only field bound to "name" and an editable field bound to "comment". Comment edits, whether
 * seen as key presses or as property value changes, mark the owning editor's state manager dirty.
 * That happens only when the part is an IScriptingPaneUIController.
 */
package com.ibm.designer.domino.design.js.panel;

import com.ibm.commons.iloader.node.IMember;
import com.ibm.designer.domino.design.ResourceHandler;
import com.ibm.designer.domino.ide.resources.properties.ScriptLibBasicProperties;
import com.ibm.designer.domino.scripting.swt.script.IScriptingPaneUIController;
import com.ibm.designer.domino.ui.panel.element.AbstractDesElePropPanel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class JScriptBasicPanel extends AbstractDesElePropPanel {

	public JScriptBasicPanel(Composite parent, int style) {
		super(parent, style);
		setBackground(getDefaultBackgroundColor());
	}

	@Override
	protected void createControls(Composite parent) {
		parent.setBackground(getDefaultBackgroundColor());
		parent.setLayout(createChildLayout(1));

		Composite composite = new Composite(parent, SWT.NONE);
		composite.setBackground(getDefaultBackgroundColor());
		setCurrentParent(composite);
		composite.setLayoutData(createGroupBoxGridData());
		composite.setLayout(createGroupBoxLayout(2));
		setCurrentParent(composite);

		createDefaultLabel(ResourceHandler.getString("JScriptBasicPanel.Name")); //$NON-NLS-1$
		Text text = createDCText("name", createControlGDWidth(1), SWT.BORDER); //$NON-NLS-1$
		// The name is displayed but cannot be changed from this panel.
		text.setEditable(false);
		
		createDefaultLabel(ResourceHandler.getString("JScriptBasicPanel.Comment")); //$NON-NLS-1$
		Text commentText = createDCText("comment", createControlGDWidth(1), SWT.BORDER);
		commentText.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// Escape leaves the dirty state alone. Every other key, including navigation keys
				// that change nothing, marks the editor dirty.
				if (e.keyCode == SWT.ESC) {
					return;
				}
				markEditorDirty(true);
			}
		});
		
	}
	
	/**
	 * Override onValueChanged so that a change of the "comment" property
	 * marks the editor dirty.
	 */
	@Override
	public void onValueChanged(Object bean, int value, IMember member, int style) {
		if (bean instanceof ScriptLibBasicProperties) {
			// Only changes to the "comment" member of a ScriptLibBasicProperties bean mark the
			// editor dirty. The superclass handler runs afterwards in every case.
			if (member.getName().equals("comment")) {
				markEditorDirty(true);
			}
		}
		super.onValueChanged(bean, value, member, style);
	}
	
	private void markEditorDirty(boolean dirty) {
		Object editor = getPart();
        // Parts that are not scripting controllers are left untouched, so no dirty state is
        // recorded for them.
        if(editor instanceof IScriptingPaneUIController){
        	((IScriptingPaneUIController) editor).markStateManagerDirty(dirty);
        }
	}
	
	@Override
	protected GridData createControlGDWidth(int col) {
		GridData gd = createControlGDNoWidth(col);
		// High contrast mode uses a fixed width hint of 600. Otherwise the panel's big control
		// width hint applies.
		gd.widthHint = (isHighContrastMode()) ? 600 : getControlBigWidthHint();
		return gd;
	}

}
