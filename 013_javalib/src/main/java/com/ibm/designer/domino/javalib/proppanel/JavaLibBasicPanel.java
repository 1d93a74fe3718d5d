/*
 * Builds the basic property panel for a Java library, with two areas whose controls are bound to
 * model attributes by name. One box holds a read-only name and an editable comment. A Java group
 * holds the base-class combo and a debug-compile checkbox. Edits mark the owning CustomJavaEditor
 * dirty in two ways: key presses in the comment field, and onValueChanged for the comment,
 * bClassCombo and compileDebug attributes. updateContents reloads the JavaLibBasicProperties
 * model, sets the help context and refills the combo's choices, so createControls must have run
 * first.
 */
package com.ibm.designer.domino.javalib.proppanel;

import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.commons.swt.data.controls.DCComboBox;
import com.ibm.commons.swt.data.controls.DCText;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.designer.domino.ide.resources.properties.JavaLibBasicProperties;
import com.ibm.designer.domino.javalib.ResourceHandler;
import com.ibm.designer.domino.javalib.editor.CustomJavaEditor;
import com.ibm.designer.domino.ui.panel.element.AbstractDesElePropPanel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class JavaLibBasicPanel extends AbstractDesElePropPanel{
	
	/**
	 * Saved in createControls so updateContents can attach the help context to it.
	 */
	private Composite panelParent;
	/**
	 * Bound to the "bClassCombo" attribute. Its lookup is replaced on each updateContents.
	 */
	private DCComboBox bClassCombo;
	
	public JavaLibBasicPanel(Composite parent, int flags) {
		super(parent, flags);
		setBackground(getDefaultBackgroundColor());
	}

	@Override
	protected void createControls(Composite parent) {		
		panelParent=parent;
		parent.setBackground(getDefaultBackgroundColor());
		parent.setLayout(createChildLayout(2));
		Composite mainGroup = new Composite(parent, SWT.NONE);
		mainGroup.setBackground(getDefaultBackgroundColor());
		mainGroup.setLayoutData(createGroupBoxGridData());
		mainGroup.setLayout(createGroupBoxLayout(2));			
		// The label and text helpers that follow add their widgets to this composite until the
		// current parent is switched to javaGroup.
		setCurrentParent(mainGroup);
		createDefaultLabel(ResourceHandler.getString("JavaLibBasicPanel.Name")).setLayoutData(new GridData(GridData.BEGINNING, SWT.CENTER, false, false));
		createDCText("name", createControlGDWidth(1), SWT.READ_ONLY);
		createDefaultLabel(ResourceHandler.getString("JavaLibBasicPanel.Comment")).setLayoutData(new GridData(GridData.BEGINNING, SWT.CENTER, false, false));
		DCText commentTxt = createDCText("comment", createControlGDWidth(1), SWT.BORDER);
		commentTxt.addKeyListener(new KeyAdapter(){
			@Override
			public void keyPressed(KeyEvent e) {
				// Escape leaves the editor clean. Every other key marks it dirty, even one that
				// changes no text.
				if(e.keyCode==SWT.ESC) return;
				markEditorDirty(true);
			}	});
		Group javaGroup = new Group(parent, SWT.NONE);
		javaGroup.setText(ResourceHandler.getString("JavaLibBasicPanel.Java"));
		javaGroup.setBackground(getDefaultBackgroundColor());
		javaGroup.setBackgroundMode(SWT.INHERIT_DEFAULT);
		GridData gd = createGroupBoxGridData();
		// Indents the Java group by 10 pixels from the box beside it in the two-column parent
		// layout.
		gd.horizontalIndent=10;
		javaGroup.setLayoutData(gd);
		javaGroup.setLayout(createGroupBoxLayout(2));			
		setCurrentParent(javaGroup);
		createDefaultLabel(ResourceHandler.getString("JavaLibBasicPanel.BaseClass")).setLayoutData(new GridData(GridData.BEGINNING, SWT.CENTER, false, false));
		bClassCombo = new DCComboBox(javaGroup, SWT.NONE, "bClassCombo");
		bClassCombo.setAttributeName("bClassCombo");
		bClassCombo.setEditableLabels(true);
		bClassCombo.setToolTipText(ResourceHandler.getString("JavaLibBasicPanel.Classtouseasstartingpointatruntim"));
		GridData gridData = new GridData(SWT.FILL, GridData.CENTER, true, true, 1, 1);
		// High-contrast mode uses a fixed width of 600, the same rule createControlGDWidth applies
		// to text fields.
		gridData.widthHint = isHighContrastMode() ? 600 : getControlBigWidthHint();
		bClassCombo.setLayoutData(gridData);
		// The checkbox writes "1" to compileDebug when checked and "0" when cleared.
		createDCCheckBox("compileDebug", "1", "0",ResourceHandler.getString("JavaLibBasicPanel.CompileJavacodewithdebugginginfor"),
				createControlGDFillRight(2)).setBackground(getDefaultBackgroundColor());
	}

	public void onValueChanged(Object obj, int changeKind, IMember member, int from) {
	    // Each of the three checks requires a JavaLibBasicProperties model. The base handler runs
	    // afterwards for every change, whether or not it matched.
	    if ( (obj instanceof JavaLibBasicProperties) && member.getName().equals("comment") ) {
			markEditorDirty(true);				 
	    }
	    if ((obj instanceof JavaLibBasicProperties) && member.getName().equals("bClassCombo")) {
	    	markEditorDirty(true);				 
	    }
	    
	    if((obj instanceof JavaLibBasicProperties) && member.getName().equals("compileDebug"))
	    {
	    	markEditorDirty(true);
	    }
	   super.onValueChanged(obj, changeKind, member, from);
	}
	
	private void markEditorDirty(boolean isDirty){
		// Only a CustomJavaEditor part is marked. Any other part type is left as it is.
		Object editor=getPart();
		if(editor instanceof CustomJavaEditor){
			((CustomJavaEditor)editor).setDirty(isDirty);
		}
	}
	
	public void updateContents() {
		JavaLibBasicProperties props = (JavaLibBasicProperties)getModel();
		if (props!=null) {
			// Web service consumers get a different help context id from plain Java libraries.
			if (props.isWSConsumer())
				UIUtils.setInfoHelp(panelParent, "com.ibm.designer.domino.ui.doc.designerConsumersJavaBasics");
			else
				UIUtils.setInfoHelp(panelParent, "com.ibm.designer.domino.ui.doc.designerLibrariesJavaBasics");
			// Properties are reloaded before getLabels is read, so the combo's choices reflect the
			// reloaded state.
			props.reloadProperties();
		StringLookup lookup = new StringLookup(props.getLabels());
		bClassCombo.setLookup(lookup);
		// Invalidates the combo's data node once the new lookup is in place.
		bClassCombo.getDataNode().notifyInvalidate(null);
		}
		// The base update runs even when the model is null and the reload is skipped.
		super.updateContents();
	}

// use this method to have same combo width as text width
	protected GridData createControlGDWidth(int columnspan) {
		// Starts from grid data with no width, then sets widthHint to 600 in high-contrast mode or
		// to the big control hint otherwise.
		GridData result = createControlGDNoWidth(columnspan);
		result.widthHint = isHighContrastMode() ? 600 : getControlBigWidthHint();
		return result;
	}
}
