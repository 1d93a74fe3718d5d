/*
 * Builds the basic property page for a Java web service provider: a borderless block of name,
 * alias and comment fields, then a titled Java group with three checkboxes and a port type class
 * combo. Each control is bound by attribute name to the panel's model, which updateContents treats
 * as a WSProviderProperties bean. When an edit reports a change on such a bean, onValueChanged
 * marks the hosting editor dirty and then passes the notification on. updateContents reloads the
 * bean, refills the combo's choices from the bean's labels and invalidates the data node so every
 * bound control redisplays, and only then lets the superclass finish.
 */
package com.ibm.designer.domino.ui.panel.wsprovider;

import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.commons.swt.data.controls.DCCheckbox;
import com.ibm.commons.swt.data.controls.DCComboBox;
import com.ibm.commons.swt.data.controls.DCText;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.designer.domino.constants.DeskPropConstants;
import com.ibm.designer.domino.ide.resources.properties.WSProviderProperties;
import com.ibm.designer.domino.ui.commons.ResourceHandler;
import com.ibm.designer.domino.ui.panel.IPropertyPanelHost;
import com.ibm.designer.domino.ui.panel.element.AbstractDesElePropPanel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

/*
 * WSProviderBasicPanel for Web Service Provider (Java modules)
 */
public class WSProviderBasicPanel extends AbstractDesElePropPanel implements DeskPropConstants {

	/**
	 * Kept as a field because updateContents replaces its lookup with the bean's current labels
	 * after every reload.
	 */
	private DCComboBox	bPortTypeClass;
	private DCCheckbox	warnWSDLInterface;
	private DCCheckbox	compileDebug;

    /**
     * Gives the panel itself the default background; createControls separately colours the parent
     * composite it is handed.
     */
    public WSProviderBasicPanel(Composite parent, int style) {
        super(parent, style);
        setBackground(getDefaultBackgroundColor());
    }


    /**
     * The order of steps matters here, because the create* helpers add to whatever container
     * setCurrentParent last named. The name, alias and comment rows must be created before the
     * switch to the Java group.
     */
    protected void createControls(Composite parent) {
   	  parent.setBackground(getDefaultBackgroundColor());
      parent.setLayout(createChildLayout(2));

      //===============================================================
      // Group Box
      //===============================================================
      Composite boxName = new Composite(parent, SWT.NONE);
      boxName.setBackground(getDefaultBackgroundColor());
      // INHERIT_DEFAULT lets labels and fields inside this block take its background unless they
      // set one of their own.
      boxName.setBackgroundMode(SWT.INHERIT_DEFAULT);
      boxName.setLayoutData(createGroupBoxGridData());
      // Two columns, so each label and the field after it share one row.
      boxName.setLayout(createGroupBoxLayout(2));

      // From here on, createDefaultLabel and createDCText place their controls in boxName.
      setCurrentParent(boxName);
      GridData gdConst = null;
      Label label = createDefaultLabel(ResourceHandler.getString("WSProviderBasicPanel.Name"));
      label.setLayoutData(new GridData(GridData.BEGINNING,SWT.CENTER,false,false));
      // Bound to the "name" attribute but read-only, so the name is shown and cannot be edited
      // from this page.
      createDCText("name", createControlGDWidth(1), SWT.READ_ONLY);

      label = createDefaultLabel(ResourceHandler.getString("WSProviderBasicPanel.Alias"));
      label.setLayoutData(new GridData(GridData.BEGINNING,SWT.CENTER,false,false));
      DCText textAlias = createDCText("alias", createControlGDWidth(1), SWT.BORDER);
      // Asks the control to update the model as the text is modified, so each change reaches
      // onValueChanged and marks the editor dirty.
      textAlias.updateModelOnModify(true);

      label = createDefaultLabel(ResourceHandler.getString("WSProviderBasicPanel.Comment"));
      label.setLayoutData(new GridData(GridData.BEGINNING,SWT.CENTER,false,false));
      DCText textComment = createDCText("comment", createControlGDWidth(1), SWT.BORDER);
      textComment.updateModelOnModify(true);
      // The comment field accepts at most 255 characters.
      textComment.setTextLimit(255);

	  //===============================================================
	  // Group Box Java
	  //===============================================================
	  Group boxJava = new Group(parent, SWT.NONE);
	  boxJava.setText(ResourceHandler.getString("WSProviderBasicPanel.Java"));
	  boxJava.setBackground(getDefaultBackgroundColor());
	  boxJava.setBackgroundMode(SWT.INHERIT_DEFAULT);
	  // GridData for group
 	  gdConst = createGroupBoxGridData();
 	  // Offsets the Java group 10 pixels from the start of its grid cell.
 	  gdConst.horizontalIndent = 10;
      boxJava.setLayoutData(gdConst);
      boxJava.setLayout(createGroupBoxLayout(2));

      // Redirects the helpers below so the checkboxes and the port type label land inside the Java
      // group.
      setCurrentParent(boxJava);

	  // All three checkboxes store strings: "1" when checked and "0" when cleared.
	  String checkedValue   = "1";
	  String uncheckedValue = "0";

	  compileDebug = createDCCheckBox("compileDebug", checkedValue, uncheckedValue,
			                 ResourceHandler.getString("WSProviderBasicPanel.CompileJavacodewithdebugginginfor.1"),
	                                 createControlGDFillRight(2));
	  compileDebug.setBackground(getDefaultBackgroundColor());

      gdConst = createControlGDFill(2);
      // Unlike the other two checkboxes, this one uses the plain fill layout with its indent
      // forced to 0.
      gdConst.horizontalIndent = 0;
	  warnWSDLInterface = createDCCheckBox("warnWSDLInterface", checkedValue, uncheckedValue,
             ResourceHandler.getString("WSProviderBasicPanel.WarniftheWSDLinterfaceismodified.1"), gdConst);
	  warnWSDLInterface.setBackground(getDefaultBackgroundColor());

	  DCCheckbox profile = createDCCheckBox("profile", checkedValue, uncheckedValue,
			   ResourceHandler.getString("WSProviderBasicPanel.Profilethiswebservice.1"),
	   		   createControlGDFillRight(2));
	  profile.setBackground(getDefaultBackgroundColor());

      label = createDefaultLabel(ResourceHandler.getString("WSProviderBasicPanel.Porttypeclass"));
      label.setLayoutData(new GridData(GridData.BEGINNING,SWT.CENTER,false,false));
      // Built directly on boxJava rather than through a helper, so its parent is passed in
      // explicitly instead of coming from setCurrentParent.
      bPortTypeClass = new DCComboBox(boxJava, SWT.NONE, "portClassType");
      bPortTypeClass.setAttributeName("portTypeClass");
      bPortTypeClass.setToolTipText(ResourceHandler.getString("WSProviderBasicPanel.Classtouseasstartingpointatruntim"));
      bPortTypeClass.setEditableLabels(true);

      gdConst = new GridData(GridData.FILL
                                   ,GridData.CENTER
                                   ,true
                                   ,true
                                   ,1
                                   ,1);
 	  // Uses the same width rule as createControlGDWidth: 600 in high-contrast mode, otherwise the
 	  // standard big width hint.
 	  gdConst.widthHint = isHighContrastMode() ? 600 : getControlBigWidthHint();
 	  bPortTypeClass.setLayoutData(gdConst);

 	   // Ties the page to its context help topic.
 	   UIUtils.setInfoHelp(parent, "com.ibm.designer.domino.ui.doc.designerProvidersJavaBasics");
    }

    //
	//  Notifications that an attribute has been modified. Need to
    //  check here whether behavior needs to change based on this
    //  attribute being changed.
    //
    @Override
    public void onValueChanged(Object node, int operation, IMember member, int notification)
	{
        // Only changes reported on a WSProviderProperties bean mark the editor dirty; the
        // superclass is still notified for every node.
        if (node instanceof WSProviderProperties) {
            // mark it dirty so the editor knows the data has been changed
            markEditorDirty(true);
        }
        super.onValueChanged(node, operation, member, notification);
	}

	/**
	 * Sets the host's dirty flag only when the owning part is an IPropertyPanelHost; for any other
	 * part this does nothing.
	 */
	private void markEditorDirty(boolean status) {

		if (getPart() instanceof IPropertyPanelHost){
			((IPropertyPanelHost)getPart()).setDirty(status);

		}
	}

    public void updateContents()
    {
   	    WSProviderProperties bean = (WSProviderProperties) getModel();

   	    if (bean != null) {
   	    	// Reloads before the labels are read, so the combo offers choices from current data
   	    	// rather than from stale data.
   	    	bean.reloadProperties();	// reload model data
            bPortTypeClass.setLookup(new StringLookup(bean.getLabels()));
            // A null argument invalidates the whole data node, so every bound control re-reads the
            // reloaded values.
            getDataNode().notifyInvalidate(null);
    	}
    	super.updateContents();
    }

    /**
     * Keeps the layout of the no-width variant and adds a fixed width hint, used for the name,
     * alias and comment fields.
     */
    protected GridData createControlGDWidth(int horizontalSpan) {
        GridData gd = createControlGDNoWidth(horizontalSpan);
 	    gd.widthHint = isHighContrastMode() ? 600 : getControlBigWidthHint();
        return gd;
    }

    /**
     * Runs the inherited model update while holding this panel's lock, so two updateModel calls on
     * the same panel never overlap.
     */
    protected synchronized void updateModel() {
        super.updateModel();
    }
}
