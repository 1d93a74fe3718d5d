package com.ibm.designer.domino.ui.panel.agent;

import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.jni.NotesJavaAgent;
import com.ibm.designer.domino.ide.resources.jni.NotesLotusScriptAgent;
import com.ibm.designer.domino.ide.resources.properties.AgentProperties;
import com.ibm.designer.domino.ide.resources.properties.ISupportsAgentProperties;
import com.ibm.designer.domino.ui.commons.ResourceHandler;
import com.ibm.designer.domino.ui.controls.agent.DocumentSelectionControl;
import com.ibm.designer.domino.ui.panel.IPropertyPanelHost;
import com.ibm.designer.domino.ui.panel.element.AbstractDesElePropPanel;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Panel for the agent Document Selection control.
 */
public class AgentDocumentSelectionPanel extends AbstractDesElePropPanel {

	protected DocumentSelectionControl _docSelControl;
	protected Label _infoLabel;
	protected Label _titleLabel;
	/**
	 * Replaces the _enabledMessage text in _infoLabel whenever setEnabled(false) runs.
	 */
	protected String _disabledMessage = ResourceHandler.getString("AgentDocumentSelectionPanel.Thedocumentselectionqueryisnotava"); //$NON-NLS-1$
	protected String _enabledMessage = ResourceHandler.getString("DocumentSelectionPanel.Thisqueryspecifiesthelistofdocume"); //$NON-NLS-1$
	
	// Id values of the individual controls

	public static String ID_STYLEDTEXT = "DocumentSelectionPanel.DocumentSelectionControl.StyledText.id"; //$NON-NLS-1$
	public static String ID_DOC_SEL_COMPOSITE = "DocumentSelectionPanel.DocumentSelectionControl.id"; //$NON-NLS-1$
	public static String ID_REVERT = "DocumentSelectionPanel.DocumentSelectionControl.Revert.id"; //$NON-NLS-1$
	public static String ID_ADD_CONDITION = "DocumentSelectionPanel.DocumentSelectionControl.AddCondition.id"; //$NON-NLS-1$

	/**
	 * Create a new agent Document Selection Panel.
	 * @param parent the SWT parent Composite that will contain this control.
	 * @param style the SWT style of the panel.
	 */
	public AgentDocumentSelectionPanel(Composite parent, int style) {
		super(parent, style);
		setBackground(getDefaultBackgroundColor());
		
		//Set the id on the panel only.
		SWTUtils.setControlId(this,"DocumentSelectionPanel.id"); //$NON-NLS-1$
	}

	/**
	 * Disposes the panel and the document selection control.
	 */
    public synchronized void dispose() {
    	super.dispose();
    	// The selection control is disposed after the panel itself. createControls must have run
    	// first, or _docSelControl is still null here.
    	_docSelControl.dispose();
    }

	/**
	 * @see com.ibm.designer.domino.ui.panel.element.AbstractDesElePropPanel#createControls(org.eclipse.swt.widgets.Composite)
	 */
	protected void createControls(Composite parent) {
		setBackground(getDefaultBackgroundColor());
		parent.setLayout(createChildLayout(1));

		_infoLabel  = new Label(parent, SWT.NONE);
		_infoLabel.setText(_enabledMessage);
		_infoLabel.setBackground(getDefaultBackgroundColor());

		_titleLabel = new Label(parent, SWT.NONE);
		_titleLabel.setText(ResourceHandler.getString("DocumentSelectionPanel.Selectionquery")); //$NON-NLS-1$
		_titleLabel.setBackground(getDefaultBackgroundColor());

		_docSelControl = new DocumentSelectionControl(parent, SWT.NONE);
		_docSelControl.setId(ID_DOC_SEL_COMPOSITE,ID_STYLEDTEXT,ID_ADD_CONDITION,ID_REVERT);
		// Any edit to the query tries to mark the host editor dirty, subject to the checks in
		// markEditorDirty.
		_docSelControl.addDocumentSelectionQueryChangedListener(new DocumentSelectionControl.DocumentSelectionQueryChangedListener() {
			public void onDocumentSelectionQueryChanged(Object panel) {
				markEditorDirty(true);
			}
		});

		//Grid data layout
		GridDataFactory.fillDefaults().grab(true, false).applyTo(_titleLabel);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(_infoLabel);
		// Only the query control takes extra vertical space, and it never shrinks below 150 by 150
		// pixels.
		GridDataFactory.fillDefaults().grab(true, true).minSize(new Point(150, 150)).applyTo(_docSelControl);

		// Runs only after all three widgets exist, because setEnabled touches each of them.
		setEnabled(true);
	}

	/**
	 * @see com.ibm.designer.domino.ui.panel.element.AbstractDesElePropPanel#setModel(java.lang.Object)
	 */
    public void setModel(Object model) {
		super.setModel(model);
		// A non-null model that does not implement ISupportsAgentProperties fails this cast. A
		// null model passes through.
		_docSelControl.setModel((ISupportsAgentProperties) model);
	}

	/*
	 * Helper private method to mark the contained editor dirty.
	 */
	private void markEditorDirty(boolean val) {
		
		//Don't set this if the doc source control is in the middle
		// of reloading or refreshing.
		boolean partIsCorrectType = getPart() instanceof IPropertyPanelHost;
		// The editor is marked dirty only when the part is an IPropertyPanelHost and the control
		// is neither reloading nor refreshing. This keeps loading a model from dirtying the
		// editor.
		boolean docSourceControlNotInRefresh = _docSelControl.isReloading();
		boolean docSourceControlNotInRefreshAgent = _docSelControl.isRefreshing();
		if (partIsCorrectType && !docSourceControlNotInRefresh && !docSourceControlNotInRefreshAgent)
			((IPropertyPanelHost)getPart()).setDirty(val);
	}

	protected GridData createControlGDWidth(int multiplier) {
		GridData data = createControlGDNoWidth(multiplier);
		// High contrast mode uses a fixed width of 600 instead of the standard big width hint.
		data.widthHint = isHighContrastMode() ? 600 : getControlBigWidthHint();
		return data;
	}

	public void updateContents() {
		try {
			super.updateContents();
			Object model = getModel();

			//Update the Help context based on the model
			updateHelpContextID(model);
			// A model that holds no agent properties leaves the enabled state as it was.
			if (model != null && model instanceof ISupportsAgentProperties) {
				AgentProperties agentProps = ((ISupportsAgentProperties)model).getAgentProperties();
				String trigger = agentProps.getTrigger();
				String target = agentProps.getTarget();
				
				boolean enablePanel = true;
				
				// Disable the panel for trigger/target combinations without a document selection
				if (agentProps.getExecuteOptions().equals("1")) { //$NON-NLS-1$
					enablePanel = true;
				} 
				else if (trigger.equals("1") && //$NON-NLS-1$
						   target.equals("6")) //$NON-NLS-1$
				{
					enablePanel = false;
				} 
				else if (trigger.equals("7") && //$NON-NLS-1$
						   target.equals("6")) //$NON-NLS-1$
				{
					enablePanel = false;
				}				
				else if (trigger.equals("2") && //$NON-NLS-1$
						   target.equals("6")) //$NON-NLS-1$
				{
					enablePanel = false;						
				} 
				else if (trigger.equals("3")) { //$NON-NLS-1$
					enablePanel = false;
				}
				setEnabled(enablePanel);
	        }
		} catch (Exception e) {
			// Any failure while reading the properties disables the panel instead of propagating.
			// This includes a null execute option, trigger or target.
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
		    	DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(
			    		this.getClass(),
			    		"updateContents",  //$NON-NLS-1$
			    		"An error occured updating the contents of the document selection panel from the agent properties object. Panel temporarily disabled. Cause: " //$NON-NLS-1$
			    		+ e.toString() + "\n" + java.util.Arrays.toString(e.getStackTrace()), //$NON-NLS-1$
		    			new Object[] {});
	        }
			setEnabled(false);
		}
	}
	
	private void updateHelpContextID(Object model) {
		// A model that is neither a LotusScript nor a Java agent model keeps the current help
		// context.
		if (NotesLotusScriptAgent.isLSAgentRelatedModel(model) )
			UIUtils.setInfoHelp(getCurrentParent(),"com.ibm.designer.domino.ui.doc.designerAgentsLotusScriptDocumentSelection"); //$NON-NLS-1$
		else if (NotesJavaAgent.isJavaAgentRelatedModel(model))
			UIUtils.setInfoHelp(getCurrentParent(),"com.ibm.designer.domino.ui.doc.designerAgentsJavaDocumentSelection"); //$NON-NLS-1$
	}

	/**
	 * @see com.ibm.designer.domino.ui.panel.element.AbstractDesElePropPanel#setEnabled(boolean)
	 */
	public void setEnabled(boolean enabled) {
		// The info label itself stays enabled so the disabled message remains readable; only its
		// text changes.
		_infoLabel.setText(enabled ? _enabledMessage : _disabledMessage);
		_titleLabel.setEnabled(enabled);
		_docSelControl.setEnabled(enabled);
	}

	/**
	 * Do a last minute updates, such as the help context 
	 * id before the panel is shown.
	 */
	protected void aboutTobeShown() {
		super.aboutTobeShown();
		// Refreshes the help context from the current model every time the panel is shown, not
		// only in updateContents.
		updateHelpContextID(getModel());
	}
}
