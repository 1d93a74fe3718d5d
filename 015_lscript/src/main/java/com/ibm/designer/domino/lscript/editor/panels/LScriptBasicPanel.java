/*
 * Shows the basic properties of a LotusScript library in two label-and-field rows: a read-only
 * name bound to the model property "name" and an editable comment bound to "editedComment". The
 * comment field and the model both report edits, and either one marks the hosting editor dirty
 * through markEditorDirty. A key press in the comment field sets the dirty flag before any value
 * change arrives, and onValueChanged sets it again when the model's "comment" property changes.
 */
package com.ibm.designer.domino.lscript.editor.panels;

import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.swt.data.controls.DCText;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.designer.domino.ide.resources.properties.ScriptLibBasicProperties;
import com.ibm.designer.domino.lscript.ResourceHandler;
import com.ibm.designer.domino.lscript.editor.LSEditorHost;
import com.ibm.designer.domino.ui.panel.element.AbstractDesElePropPanel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class LScriptBasicPanel extends AbstractDesElePropPanel {

    /**
     * The read-only name field, kept as a field so that its verify listener can update its own
     * tooltip.
     */
    DCText _createdText;
    DCText modifiedText;
    
	public LScriptBasicPanel(Composite parent, int style) {
        super(parent, style);
        setBackground(getDefaultBackgroundColor());
        SWTUtils.setControlId(this,"BasicsPanel.id"); //$NON-NLS-1$
    }
    
	public synchronized void dispose(){
	   super.dispose();
	}
	
    protected void createControls(Composite parent) {
  	   	parent.setBackground(getDefaultBackgroundColor());
        parent.setLayout(createChildLayout(1));
        // Both rows go inside this two-column group box, so each label sits to the left of its
        // field.
        Composite nextControl = new Composite(parent, SWT.NONE);
        nextControl.setBackground(getDefaultBackgroundColor());
        setCurrentParent(nextControl);
        nextControl.setLayoutData(createGroupBoxGridData()); 
        nextControl.setLayout(createGroupBoxLayout(2));
             
        // The label and field helpers add their controls under the current parent, so it must
        // point at the group box before they are called.
        setCurrentParent(nextControl);
        String nameLabel = ResourceHandler.getString("LScriptBasicPanel.Name");
        createDefaultLabel(nameLabel);
        _createdText = createDCText("name", createControlGDWidth(1), SWT.NONE);  //$NON-NLS-1$
        _createdText.setId("BasicsPanel.Name.id"); //$NON-NLS-1$
        _createdText.setEditable(false);
        _createdText.setBackground(getDefaultBackgroundColor());
        // A verify event reports the text about to be inserted, so the tooltip shows the incoming
        // text for each change.
        _createdText.addVerifyListener(new VerifyListener() {
                public void verifyText(VerifyEvent e) {
                	_createdText.setToolTipText(e.text);
                }
        });
                
        nameLabel = ResourceHandler.getString("LScriptBasicPanel.Comment");
        createDefaultLabel(nameLabel);
        
        modifiedText = createDCText("editedComment", createControlGDWidth(1), SWT.BORDER);  //$NON-NLS-1$
        modifiedText.setId("BasicsPanel.Comment.id");
        // The comment is capped at 255 characters.
        modifiedText.setTextLimit(255);
		modifiedText.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// Escape is the only key ignored here; every other key, including arrows and
				// modifiers, marks the editor dirty even if the text does not change.
				if (e.keyCode == SWT.ESC) {
					return;
				}
				markEditorDirty(true);
			}
		});
    }
        
    public void setModel(Object model) {
        super.setModel(model);
    }
    
	public void onValueChanged(Object model, int type, IMember member, int flags) {
		// mark editor dirty if the data source(Model object) is
		// ScriptLibBasicProperties and the changed property is comment
		if (model instanceof ScriptLibBasicProperties) {
			// Only a change to the "comment" property of a ScriptLibBasicProperties model marks
			// the editor dirty.
			if (member.getName().equals("comment")) {
				markEditorDirty(true);
			} else if (member.getName().equals("name")) {
			}

		}
		// The base class still processes every change after the dirty check.
		super.onValueChanged(model, type, member, flags);
	}

	/**
	 * mark the Part dirty if it's LSEditorHost.
	 */
	private void markEditorDirty(boolean dirty) {
		// Does nothing when the part is not an LSEditorHost, so the panel can be hosted elsewhere
		// without error.
		if (getPart() instanceof LSEditorHost)
			((LSEditorHost) getPart()).makeDirty(dirty);
	}
	
    protected GridData createControlGDWidth(int horSpan)
    {
       GridData gd = createControlGDNoWidth(horSpan);
  	   // High-contrast mode uses a fixed width hint of 600, and other modes use the panel's
  	   // standard wide hint.
  	   gd.widthHint = isHighContrastMode() ?  600  : getControlBigWidthHint();
  	   return gd;
    }
    
    protected void aboutTobeShown()
    {
    	super.aboutTobeShown();
    	// The help context is attached again each time the panel is about to be shown.
    	UIUtils.setInfoHelp(getCurrentParent(), "com.ibm.designer.domino.ui.doc.designerLibrariesLotusScriptBasics");  //$NON-NLS-1$
    }
    
}
