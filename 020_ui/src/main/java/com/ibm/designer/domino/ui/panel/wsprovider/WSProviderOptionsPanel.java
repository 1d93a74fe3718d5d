/*
 * Builds the advanced options page for a Java web service provider. It holds programming model
 * radios (RPC stores "0", Message stores "1"), a SOAP message format combo, a checkbox for
 * including the operation name in the SOAP action, and port type, service element and service port
 * name fields, all bound to the WSProviderProperties bean. onValueChanged and updateContents
 * enforce one rule: when the programming model is "1", the format is set to "3" and the combo is
 * disabled; otherwise the combo is enabled. onValueChanged also marks the host editor dirty and
 * invalidates the combo's data node so it shows the forced value.
 */
package com.ibm.designer.domino.ui.panel.wsprovider;

import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.commons.swt.data.controls.DCCheckbox;
import com.ibm.commons.swt.data.controls.DCComboBox;
import com.ibm.commons.swt.data.controls.DCRadioButton;
import com.ibm.commons.swt.data.controls.DCText;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.DeskPropConstants;
import com.ibm.designer.domino.ide.resources.properties.WSProviderProperties;
import com.ibm.designer.domino.ui.commons.ResourceHandler;
import com.ibm.designer.domino.ui.panel.IPropertyPanelHost;
import com.ibm.designer.domino.ui.panel.element.AbstractDesElePropPanel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/*
 * WSProviderOptionsPanel for Web Service Provider (Java modules)
 */
public class WSProviderOptionsPanel extends AbstractDesElePropPanel implements DeskPropConstants {

    private DCCheckbox    includeOperationName;
    private DCComboBox    soapMsgFormatCombo;
    /**
     * Codes and labels pair up by position: "0" RPC/encoded, "1" RPC/literal, "3" Doc/literal, "4"
     * Wrapped. Picking the Doc/literal label therefore stores "3". There is no entry for "2", so
     * the combo can never write that code.
     */
    private StringLookup  SOAPMessageFormatList = new StringLookup(new String[] {"0", "1", "3", "4"},
                                                                   new String[] {ResourceHandler.getString("WSProviderOptionsPanel.RPCencoded"),
                                                                                 ResourceHandler.getString("WSProviderOptionsPanel.RPCliteral"),
                                                                                 ResourceHandler.getString("WSProviderOptionsPanel.Docliteral"),
                                                                                 ResourceHandler.getString("WSProviderOptionsPanel.Wrapped")});
    
    public WSProviderOptionsPanel(Composite parent, int style) {
        super(parent, style);
        setBackground(getDefaultBackgroundColor());
    }


    /**
     * The style block uses three columns: the programming model label and its two radios fill one
     * row, the format label and the two-column combo fill the next, and the checkbox spans all
     * three.
     */
    protected void createControls(Composite parent) {
   	  parent.setBackground(getDefaultBackgroundColor());
   	  parent.setBackgroundMode(SWT.INHERIT_DEFAULT);
   	  parent.setLayout(createChildLayout(2));

      //===============================================================
      // Styles Group Box
      //===============================================================
      Composite boxStyles = new Composite(parent, SWT.NONE);
      boxStyles.setBackground(getDefaultBackgroundColor());
      boxStyles.setBackgroundMode(SWT.INHERIT_DEFAULT);
      boxStyles.setLayoutData(createGroupBoxGridData());
      boxStyles.setLayout(createGroupBoxLayout(3));

      // Routes the helper-created label, radios and checkbox into boxStyles.
      setCurrentParent(boxStyles);
      GridData gdConst = null;
      DCRadioButton rb = null;
      Label label = createDefaultLabel(ResourceHandler.getString("WSProviderOptionsPanel.Programmingmodel"));
      label.setLayoutData(new GridData(GridData.BEGINNING,SWT.CENTER,false,false));
      // Both radios bind to "programmingModel"; the selected one writes its own value, "0" here or
      // "1" for Message.
      rb = createDCRadioButton("programmingModel", "0", ResourceHandler.getString("WSProviderOptionsPanel.RPC"), createControlGDFill(1));
   	  rb.setBackground(getDefaultBackgroundColor());
      DCRadioButton rbMessage = createDCRadioButton("programmingModel", "1", ResourceHandler.getString("WSProviderOptionsPanel.Message"), createControlGDFill(1));
   	  rbMessage.setBackground(getDefaultBackgroundColor());

   	  label = createDefaultLabel(ResourceHandler.getString("WSProviderOptionsPanel.SOAPmessageformat"));
   	  label.setLayoutData(new GridData(GridData.BEGINNING,SWT.CENTER,false,false));
   	   
   	  // A 10-pixel indent and a span of 2 place the combo in the two columns beside its label.
   	  GridData gdIndent = new GridData(GridData.FILL_HORIZONTAL);
   	  gdIndent.horizontalIndent = 10;
   	  gdIndent.grabExcessHorizontalSpace = true;
   	  gdIndent.horizontalSpan = 2;
   	  soapMsgFormatCombo = createCombo("soapMsgFormat", SOAPMessageFormatList, gdIndent, false);
   	   
   	  // Like the Java checkboxes on the basic page, this stores "1" when checked and "0" when
   	  // cleared, and spans the full row.
   	  includeOperationName = createDCCheckBox("includeOperationName", "1", "0", ResourceHandler.getString("WSProviderOptionsPanel.IncludeoperationnameinSOAPaction.1"),
   			  createIndentGD(0, 3));
   	  includeOperationName.setBackground(getDefaultBackgroundColor());
   	   
   	  // Selecting RPC re-enables the combo at once. The Message radio has no such listener, so
   	  // disabling the combo happens only through onValueChanged and updateContents.
   	  rb.addSelectionListener(new SelectionAdapter() {
	    	public void widgetSelected(SelectionEvent e) {
	    		soapMsgFormatCombo.setEnabled(true);
		 	}
    	});
   	   
   	  // add empty row
      Label emptyLabel = createDefaultLabel("");
      gdConst = new GridData(GridData.BEGINNING,SWT.CENTER,false,false);
      gdConst.horizontalSpan = 3;
      emptyLabel.setLayoutData(gdConst);
      
      label = createDefaultLabel(ResourceHandler.getString("WSProviderOptionsPanel.Porttypename"));
      label.setLayoutData(new GridData(GridData.BEGINNING,SWT.CENTER,false,false));
      // The same variable is reused for all three name fields. Each field spans the two columns
      // after its label and updates the model as it is edited.
      DCText textNAme = createDCText("portTypeName", createControlGDFillRight(2), SWT.BORDER);
      textNAme.updateModelOnModify(true);

      label = createDefaultLabel(ResourceHandler.getString("WSProviderOptionsPanel.Serviceelementname"));
      label.setLayoutData(new GridData(GridData.BEGINNING,SWT.CENTER,false,false));
      textNAme = createDCText("svcElementName", createControlGDFillRight(2), SWT.BORDER);
      textNAme.updateModelOnModify(true);

      label = createDefaultLabel(ResourceHandler.getString("WSProviderOptionsPanel.Serviceportname"));
      label.setLayoutData(new GridData(GridData.BEGINNING,SWT.CENTER,false,false));
      textNAme = createDCText("svcPortName", createControlGDFillRight(2), SWT.BORDER);
      textNAme.updateModelOnModify(true);

	  UIUtils.setInfoHelp(parent, "com.ibm.designer.domino.ui.doc.designerProvidersJavaAdvanced");
    }

    //
	//  Notifications that an attribute has been modified. Need to
    //  check here whether behavior needs to change based on this
    //  attribute being changed.
    //
    @Override
    public void onValueChanged(Object node, int operation, IMember member, int notification)
	{
        // Trace: switching to Message makes getprogrammingModel return "1", so the format becomes
        // "3" (Doc/literal) and the combo greys out. Switching back to RPC only re-enables the
        // combo and leaves the format at "3".
        if (node instanceof WSProviderProperties) {
            // mark it dirty so the editor knows the data has been changed
            markEditorDirty(true);
            WSProviderProperties bean = (WSProviderProperties) node;
    		
    		if (bean != null){
    			if (StringUtil.equals(bean.getprogrammingModel(), "1")) {
    			   bean.setsoapMsgFormat("3"); 
    			   soapMsgFormatCombo.setEnabled(false);
    			} else {
    			   soapMsgFormatCombo.setEnabled(true);
    			}
    			// Invalidates only the combo's node, so the combo redisplays the forced "3"
    			// without refreshing the rest of the panel.
    			soapMsgFormatCombo.getDataNode().notifyInvalidate(null);
    		}
        }
        
        // The superclass is notified after the dirty flag and the combo state are settled.
        super.onValueChanged(node, operation, member, notification);
	}

	private void markEditorDirty(boolean status) {

		if (getPart() instanceof IPropertyPanelHost){
			((IPropertyPanelHost)getPart()).setDirty(status);

		}
	}
	
    /**
     * Reapplies the programming model rule whenever the panel loads a bean, so a stored Message
     * model opens with the format at "3" and the combo disabled, even before any edit.
     */
    public void updateContents()
    {
       	WSProviderProperties bean = (WSProviderProperties) getModel();
	
   	    if (bean != null)
    	{
    		// need to dis/en-able the soapMsgFormat combo box based on programmingModel setting
     	    if (StringUtil.equals(bean.getprogrammingModel(), "1")) {
    		    bean.setsoapMsgFormat("3"); 
    		 	soapMsgFormatCombo.setEnabled(false);
    	    } else {
    		    soapMsgFormatCombo.setEnabled(true);
    	    }
   	        // mark UI refresh for the panel
   	        getDataNode().notifyInvalidate(null);
    	}

    	super.updateContents();
    }
    
    /**
     * Gives a 600-pixel width in high-contrast mode and otherwise the standard big width hint; the
     * same rule appears on the basic page.
     */
    protected GridData createControlGDWidth(int horizontalSpan) {
        GridData gd = createControlGDNoWidth(horizontalSpan);
 	    gd.widthHint = isHighContrastMode() ? 600 : getControlBigWidthHint();
        return gd;
    }

    /**
     * Runs the inherited model update under this panel's lock, so concurrent updateModel calls on
     * the same panel are serialized.
     */
    protected synchronized void updateModel() {
        super.updateModel();
    }
}
