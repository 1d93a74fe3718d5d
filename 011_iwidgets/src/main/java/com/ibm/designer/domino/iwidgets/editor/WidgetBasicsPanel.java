/*
 * Builds the property panel for a widget's title, description, author, email, url and version as
 * data-bound text controls in a two-column group. At creation it takes the widget from the active
 * WidgetEditor, looks up its class definition and binds it to the data node as a single-item
 * collection. Each control therefore reads and writes the property named in its createDCText call.
 * Each field gets its own validator, and every edit marks that editor dirty.
 */
package com.ibm.designer.domino.iwidgets.editor;

import com.ibm.commons.iloader.node.IClassDef;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.collections.SingleCollection;
import com.ibm.commons.iloader.node.validators.IValidator;
import com.ibm.commons.iloader.node.validators.MultiValidator;
import com.ibm.commons.iloader.node.validators.StringValidator;
import com.ibm.commons.swt.data.controls.DCText;
import com.ibm.commons.swt.util.EclipseUtils;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.designer.domino.iwidgets.ResourceHandler;
import com.ibm.designer.domino.ui.panel.element.AbstractDesElePropPanel;
import com.ibm.xsp.mum.Widget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;

public class WidgetBasicsPanel extends AbstractDesElePropPanel{
	/**
	 * Stays null when the active part is not a WidgetEditor, and is then still passed to the class
	 * lookup and the collection.
	 */
	private Widget ourWidget;
	private IWorkbenchPart part;
	private DCText createdText;

	public WidgetBasicsPanel(Composite parent, int style) {
		super(parent, style);
		setBackground(getDefaultBackgroundColor());
	}

	@Override
	protected void createControls(Composite composite) {
		DCText timeText;
		
		composite.setBackground(getDefaultBackgroundColor());
		composite.setLayout(createChildLayout(1)); // Simple composite 1 column

		Composite myComposite = new Composite(composite, SWT.NONE);
		myComposite.setBackground(getDefaultBackgroundColor());
		
		// part and ourWidget are assigned only here, from whichever part is active when the
		// controls are built.
		part = EclipseUtils.getWorkbenchPage().getActivePart();
		if (part instanceof WidgetEditor) {
			// grab the widget related to this active editor
			this.ourWidget = ((WidgetEditor)part).getWidget();
		}
		
		// The class definition and data provider are set on the data node before any control is
		// created; the controls bind to properties by name.
		IClassDef cdt  = getWidgetClassDef();
		
		getDataNode().setClassDef(cdt); 
	    // tell the data control what object it's working with
	    SingleCollection sc =  new SingleCollection(ourWidget); 
	    getDataNode().setDataProvider(sc);  
		
	    setCurrentParent(myComposite);
		myComposite.setLayoutData(createGroupBoxGridData());
		myComposite.setLayout(createGroupBoxLayout(2)); // Simple composite 2 columns

		setCurrentParent(myComposite); // sets the parent for the createDCTexts
										 // etc

		createDefaultLabel(ResourceHandler.getString("WidgetBasicsPanel.Title")); //$NON-NLS-1$
		createdText = createDCText(
				"title", createControlGDWidth(1), SWT.BORDER); //$NON-NLS-1$
		// The default validator wraps a plain StringValidator in a new MultiValidator.
		createdText.setValidator(setDefaultValidator());
		// Each text change marks the owning WidgetEditor dirty.
		createdText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				markEditorDirty(true);
			}
		});
		
		createDefaultLabel(ResourceHandler.getString("WidgetBasicsPanel.Description")); //$NON-NLS-1$
		// timeText is reused for every later field; only the title control is kept in a field.
		timeText = createDCText("description", createControlGDWidth(1), SWT.BORDER); //$NON-NLS-1$
		timeText.setValidator(setDefaultValidator());
		timeText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				markEditorDirty(true);
			}
		});
		

		createDefaultLabel(ResourceHandler.getString("WidgetBasicsPanel.Author")); //$NON-NLS-1$
		timeText = createDCText("author", createControlGDWidth(1), SWT.BORDER); //$NON-NLS-1$
		timeText.setValidator(setDefaultValidator());
		timeText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				markEditorDirty(true);
			}
		});
		
		createDefaultLabel(ResourceHandler.getString("WidgetBasicsPanel.Email")); //$NON-NLS-1$
		timeText = createDCText("email", createControlGDWidth(1), SWT.BORDER); //$NON-NLS-1$
		// Combines a character pattern with EmailValidator. The pattern admits letters, digits,
		// space and the characters @ / ! # $ & + _ . ^ -, and EmailValidator requires an @ in
		// non-empty input.
		MultiValidator multiValidator = new MultiValidator();
		multiValidator.add(new StringValidator("[a-z@A-Z0-9/!#$&+_ .^-]*"));
		multiValidator.add(new EmailValidator());
		timeText.setValidator(multiValidator );
		timeText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				markEditorDirty(true);
			}
		});
		
		createDefaultLabel(ResourceHandler.getString("WidgetBasicsPanel.Url")); //$NON-NLS-1$
		timeText = createDCText("url", createControlGDWidth(1), SWT.BORDER); //$NON-NLS-1$
		// Passing true lets an empty URL through; non-empty text must still parse and contain no
		// spaces.
		timeText.setValidator(new URLValidator(true));
		timeText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				markEditorDirty(true);
			}
		});
		
		createDefaultLabel(ResourceHandler.getString("WidgetBasicsPanel.Version")); //$NON-NLS-1$
		timeText = createDCText("version", createControlGDWidth(1), SWT.BORDER); //$NON-NLS-1$
		// Only digits and dots, e.g. "1.0.2"; the * also lets the empty string match.
		timeText.setValidator(new StringValidator("[0-9.]*"));
		timeText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				markEditorDirty(true);
			}
		});
		
		UIUtils.setInfoHelp(this, "com.ibm.designer.domino.ui.doc.designerWidgetPanel");

	}

	private IClassDef getWidgetClassDef() {
		IClassDef cdt = null;
		try {
			// On NodeException the stack trace is printed and null is returned, and createControls
			// then sets that null as the class definition.
			cdt = getDataLoader().getClassOf(ourWidget);
		} catch (NodeException e) {
			e.printStackTrace();
		}
		return cdt;
	}
	
	@Override
	public void onValueChanged(Object element, int index, IMember itemDef,
			int newValueType) {
		
		if ( element instanceof Widget) {		
			 if(itemDef.getName().equals("title")) {
		    } else if (itemDef.getName().equals("description")){
		    } else if (itemDef.getName().equals("author")){
		    } else if (itemDef.getName().equals("email")) {
			 } else if (itemDef.getName().equals("url")){
			 } else if (itemDef.getName().equals("version")) {
			}
		}
		
		super.onValueChanged(element, index, itemDef, newValueType);
	}
	
    /**
     * Marks only a WidgetEditor part dirty; for any other part the call does nothing.
     */
    public void markEditorDirty(boolean triggerPartPropertyChanged) {
    	if (part instanceof WidgetEditor) {
    		((WidgetEditor)part).setDirty();
    	} 
    }
    
	protected GridData createControlGDWidth(int cols) {
        GridData gridData = createControlGDNoWidth(cols);
        // High contrast mode uses a fixed 600-pixel width hint instead of the standard big width.
        gridData.widthHint = isHighContrastMode() ? 600 : getControlBigWidthHint();
        return gridData;
	}
	
	 /**
	  * Builds a new validator on each call, so no two controls share an instance.
	  */
	 public IValidator setDefaultValidator() {
	    	MultiValidator multiValidator = new MultiValidator();
	    	multiValidator.add(new StringValidator());
	    	return multiValidator;
	    }
	

}
