/*
 * Panel showing an application's basic properties. createControls builds three groups,
 * Application, Activity and Replica. Each group holds read-only text fields bound by property name
 * and buttons that open the application properties editor or property dialogs. As labels and
 * fields are created they are collected into two column lists, and alignControls evens out each
 * column across all groups. This alignment runs at the end of createControls and again on every
 * updateContents. The edit button starts disabled and is enabled from relayoutUI or from a project
 * listener, once the project is accessible and its design is not hidden.
 */
package com.ibm.designer.domino.ui.panel.application;

import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.swt.controls.custom.CustomButton;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.project.DominoDesignerProject;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.properties.INsfPropertiesModel;
import com.ibm.designer.domino.ui.commons.ResourceHandler;
import com.ibm.designer.domino.ui.panel.NotesDialogButtonAdapter;
import com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer;
import com.ibm.designer.prj.resources.commons.DesignerProjectAdapter;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.progress.UIJob;

public class AppPropBasicPanel extends AbstractAppPropPanel {

	/**
	 * Both lists stay null until the first control is added. They span all three groups, so labels
	 * line up across groups, not just within one.
	 */
	private List<Control> leftColControls = null;
	private List<Control> middleColControls = null;
	private boolean wasUserJob = true;

	/**
	 * Null until createControls runs, which is why the listener and relayoutUI check it before
	 * use.
	 */
	private CustomButton editAppPropsButton = null;

	public AppPropBasicPanel(Composite parent, int style) {
		super(parent, style);
		setBackground(getDefaultBackgroundColor());
		UIUtils.setInfoHelp(this, "com.ibm.designer.domino.ui.doc.appBasicPanel");
	}

	@Override
	protected void createControls(Composite parent) {
		parent.setLayout(createChildLayout(1));

		// Application
		Group topGroup = new Group(parent, SWT.NONE);
		topGroup.setText(ResourceHandler.getString("AppPropBasicPanel.Application")); //$NON-NLS-1$
		topGroup.setLayoutData(SWTLayoutUtils.createGDFillHorizontalNoGrab());
		// Two columns: the label and field composite on the left, the button composite on the
		// right.
		topGroup.setLayout(createGroupBoxLayout(2));
		
		// Left side
		Composite buttonComposite = new Composite(topGroup, SWT.NONE);
		// The label and text helpers that follow build into the composite named by the latest
		// setCurrentParent call. Moving a create call across one of these calls moves the control
		// to a different composite.
		setCurrentParent(buttonComposite);
		// Two columns so each label sits beside its field on the same row.
		buttonComposite.setLayout(SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(2));
		buttonComposite.setLayoutData(SWTLayoutUtils.createGDFillNoGrab());
		//Left side, left column
		addToLeftAlignCol(createDefaultLabel(ResourceHandler.getString("AppPropBasicPanel.Title")));  //$NON-NLS-1$
		// The first argument is the model property name the field binds to through the panel's
		// loader. The fields are read-only, so the panel only displays these values.
		addToMiddleAlignCol(createDCText("dbTitle", null, SWT.READ_ONLY)); //$NON-NLS-1$
		
		addToLeftAlignCol(createDefaultLabel(ResourceHandler.getString("AppPropBasicPanel.Server"))); //$NON-NLS-1$
		addToMiddleAlignCol(createDCText("serverName", null, SWT.READ_ONLY)); //$NON-NLS-1$
		addToLeftAlignCol(createDefaultLabel(ResourceHandler.getString("AppPropBasicPanel.Filename")));  //$NON-NLS-1$
		addToMiddleAlignCol(createDCText("fileName", null, SWT.READ_ONLY)); //$NON-NLS-1$
		addToLeftAlignCol(createDefaultLabel(ResourceHandler.getString("AppPropBasicPanel.Type")));   //$NON-NLS-1$
		addToMiddleAlignCol(createDCText("type", null, SWT.READ_ONLY)); //$NON-NLS-1$

		//Right side
		Composite editComposite = new Composite(topGroup, SWT.NONE);
		setCurrentParent(editComposite);
		editComposite.setLayout(SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(1));
		editComposite.setLayoutData(SWTLayoutUtils.createGDFillNoGrab());
		//Edit application properties button
		editAppPropsButton = new CustomButton(editComposite, SWT.PUSH, "open.app.props.id"); //$NON-NLS-1$
		editAppPropsButton.setText(ResourceHandler.getString("AppPropBasicPanel.Edit")); //$NON-NLS-1$
        editAppPropsButton.setToolTipText(ResourceHandler.getString("AppPropBasicPanel.OpentheApplicationPropertiesedito")); //$NON-NLS-1$
        editAppPropsButton.setLayoutData(SWTLayoutUtils.createGDFillHorizontalNoGrab());
		editAppPropsButton.addSelectionListener(new SelectionAdapter() {
			//open app props panel
			@Override
			public void widgetSelected(SelectionEvent event) {
				super.widgetSelected(event);  
				// Disabled at once so repeated clicks cannot open the editor again while the open
				// is in progress.
				editAppPropsButton.setEnabled(false);
				IDominoDesignerProject iDominoDesignerProject = AppPropBasicPanel.this.getSelectedProject();
				
				//disable/re-enable the button during job
				MetaModelRegistry.getInstance().lookupModel("metamodel.applicationproperties").getDesignTimeModelController().openDesign(iDominoDesignerProject, true, true);
				// The button is re-enabled in a UI job rather than inline. Because the job holds
				// the project as its scheduling rule, it waits for any running job that holds a
				// conflicting rule on that project.
				UIJob uiJob = new UIJob(ResourceHandler.getString("AppPropBasicPanel.EnableEdit")) {
					@Override
					public IStatus runInUIThread(IProgressMonitor arg0) {
						editAppPropsButton.setEnabled(true);
						return Status.OK_STATUS;
					}				
				};
				uiJob.setSystem(true);
				// Marked as a non-user system job, so it does not show progress to the user.
				uiJob.setUser(false);
				uiJob.setRule(getSelectedProject().getProject());
				uiJob.schedule();				
			}
		});

		// The listener is registered here, not in the constructor, and dispose removes it.
		CommonProjectSynchronizer.addCommonDesignerProjectChangeListener(designerAdapter  );
		// The button starts disabled until relayoutUI or the listener confirms the project can be
		// opened.
		editAppPropsButton.setEnabled(false);

		//Activity
		Group activityGroup = new Group(parent, SWT.NONE);
		activityGroup.setText(ResourceHandler.getString("AppPropBasicPanel.Activity")); //$NON-NLS-1$
		activityGroup.setLayoutData(SWTLayoutUtils.createGDFillHorizontalNoGrab());
		activityGroup.setLayout(createGroupBoxLayout(2));
				
		setCurrentParent(activityGroup);
		Composite leftComposite2 = new Composite(activityGroup, SWT.NONE);
		setCurrentParent(leftComposite2);
		leftComposite2.setLayout(SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(2));
		leftComposite2.setLayoutData(SWTLayoutUtils.createGDFillNoGrab());
		addToLeftAlignCol(createDefaultLabel(ResourceHandler.getString("AppPropBasicPanel.Created"), null));  //$NON-NLS-1$
		addToMiddleAlignCol(createDCText("createdDate", null, SWT.READ_ONLY)); //$NON-NLS-1$
		addToLeftAlignCol(createDefaultLabel(ResourceHandler.getString("AppPropBasicPanel.Modified")));         //$NON-NLS-1$
		addToMiddleAlignCol(createDCText("modifiedDate", null, SWT.READ_ONLY)); //$NON-NLS-1$
		

		Composite rightComposite2 = new Composite(activityGroup, SWT.NONE);
		setCurrentParent(rightComposite2);
		rightComposite2.setLayout(SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(1));
		rightComposite2.setLayoutData(SWTLayoutUtils.createGDFillNoGrab());
		
		Button userActivityButton = new Button(rightComposite2, SWT.PUSH);
		userActivityButton.setText(ResourceHandler.getString("AppPropBasicPanel.UserDetail")); //$NON-NLS-1$
		userActivityButton.setLayoutData(SWTLayoutUtils.createGDFillHorizontalNoGrab());
		// The adapter receives this panel and the activity dialog id, and opens that dialog when
		// the button is clicked.
		userActivityButton.addSelectionListener(new NotesDialogButtonAdapter(this, DB_PROP_USER_ACTIVITY));


		//Replica
		Group bottomGroup = new Group(parent, SWT.NONE);
		bottomGroup.setText(ResourceHandler.getString("AppPropBasicPanel.Replica"));   //$NON-NLS-1$
		setCurrentParent(bottomGroup);
		bottomGroup.setLayoutData(SWTLayoutUtils.createGDFillHorizontalNoGrab());
		bottomGroup.setLayout(createGroupBoxLayout(2));
				
		// Left side
		Composite buttonComposite2 = new Composite(bottomGroup, SWT.NONE);
		setCurrentParent(buttonComposite2);
		buttonComposite2.setLayout(SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(2));
		buttonComposite2.setLayoutData(SWTLayoutUtils.createGDFillNoGrab());
		//Left side, left column

		addToLeftAlignCol(createDefaultLabel(ResourceHandler.getString("AppPropBasicPanel.ReplicaID"), null)); //$NON-NLS-1$
		addToMiddleAlignCol(createDCText("replicaId", null, SWT.READ_ONLY)); //$NON-NLS-1$
		addToLeftAlignCol(createDefaultLabel(ResourceHandler.getString("AppPropBasicPanel.ODSversion")));   //$NON-NLS-1$
		addToMiddleAlignCol(createDCText("odsVersion", null, SWT.READ_ONLY)); //$NON-NLS-1$

		Composite rightComposite = new Composite(bottomGroup, SWT.NONE);
		setCurrentParent(rightComposite);
		rightComposite.setLayout(SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(1));
		rightComposite.setLayoutData(SWTLayoutUtils.createGDFillNoGrab());

		Button replSettingsButton = new Button(rightComposite, SWT.PUSH);
		replSettingsButton.setText(ResourceHandler.getString("AppPropBasicPanel.ReplicationSettings"));      //$NON-NLS-1$
		// The two replica buttons use the same adapter with different dialog ids, so adding
		// another dialog button only needs a new constant.
		replSettingsButton.addSelectionListener(new NotesDialogButtonAdapter(this, DB_PROP_REPL_SETTINGS));
		replSettingsButton.setLayoutData(SWTLayoutUtils.createGDFillHorizontalNoGrab());

		Button replHistoryButton = new Button(rightComposite, SWT.PUSH);
		replHistoryButton.addSelectionListener(new NotesDialogButtonAdapter(this, DB_PROP_REPL_HISTORY));
		replHistoryButton.setText(ResourceHandler.getString("AppPropBasicPanel.ReplicationHistory"));    //$NON-NLS-1$
		replHistoryButton.setLayoutData(SWTLayoutUtils.createGDFillHorizontalNoGrab());

		// Runs once every group is built, so the left and middle columns get widths that fit the
		// widest control in any group.
		SWTLayoutUtils.alignControls(leftColControls);
		SWTLayoutUtils.alignControls(middleColControls);
		
		// Update the current parent
		parent.layout(true);
		SWTUtils.setBackgroundColor(parent);
	}

	
	private String getOpenJobFamily( IProject project) {
		return "OpenAppPropEditor:" + project.getName(); //$NON-NLS-1$
	}

	/**
	 * Enables the edit button when the selected project appears after the panel was built, since
	 * relayoutUI may have run earlier.
	 */
	private DesignerProjectAdapter designerAdapter = new DesignerProjectAdapter() {
		@Override
		public void designerProjectAdded(ICommonDesignerProject designerProject) {
			super.designerProjectAdded(designerProject);
			// The equality check against getSelectedProject ignores events for other projects. A
			// null button or project leaves the button as it is.
			if (editAppPropsButton!=null && designerProject!=null && designerProject.equals(getSelectedProject())) {
				// A project that is not a DominoDesignerProject leaves the button state unchanged
				// on this path.
				if (designerProject instanceof DominoDesignerProject)
					editAppPropsButton.setEnabled(((DominoDesignerProject)designerProject).isProjectAccessible() && !((DominoDesignerProject)designerProject).isDesignHidden());
			}
		}

		@Override
		public void designerProjectCreated(ICommonDesignerProject designerProject, IMetaModelDescriptor descriptor, boolean isAddedToExistingDb, IDesignElement element ) {
			super.designerProjectCreated(designerProject, descriptor, isAddedToExistingDb, element);
			if (editAppPropsButton!=null && designerProject!=null && designerProject.equals(getSelectedProject())) {
				if (designerProject instanceof DominoDesignerProject)
					editAppPropsButton.setEnabled((((DominoDesignerProject)designerProject).isProjectAccessible() && !((DominoDesignerProject)designerProject).isDesignHidden()));
			}
		}
	};
	
	@Override
	protected GridLayout createGroupBoxLayout(int numColumns) {
		// Group boxes use default spacing and no custom margins, replacing the base layout.
		GridLayout gl = SWTLayoutUtils.createLayoutDefaultSpacing(numColumns);		
		return gl;		
	}
	
	@Override
	public void updateContents() {
		super.updateContents();
		// The parent is laid out first by the base method, then this panel updates the button
		// state and realigns its columns for the new model.
		relayoutUI(getModel());
	}

	/**
	 * For example, an accessible project with hidden design enables false; an accessible project
	 * with visible design enables true. A project that is not a DominoDesignerProject counts as
	 * not hidden, so only accessibility decides.
	 */
	private void relayoutUI(Object model) {
		if(model instanceof INsfPropertiesModel) {
			// Models that are not INsfPropertiesModel skip the button update but still get
			// realigned.
			IDominoDesignerProject designerProject = ((INsfPropertiesModel)model).getDesignerProject();
			// Like designerAdapter, this path checks accessibility and hidden design.
			if (editAppPropsButton!=null && !editAppPropsButton.isDisposed())
				editAppPropsButton.setEnabled(designerProject.isProjectAccessible() && !(designerProject instanceof DominoDesignerProject && ((DominoDesignerProject)designerProject).isDesignHidden()));
		}
		
		SWTLayoutUtils.alignControls(leftColControls);
		SWTLayoutUtils.alignControls(middleColControls);		
		// pack(true) resizes the panel to its preferred size after layout, so text wider than
		// before is not clipped.
		layout(true);
		pack(true);
	}

	@Override
	public synchronized void dispose() {
		// The listener is removed before the base dispose, which removes the loader and the base
		// listener.
		CommonProjectSynchronizer.removeCommonDesignerProjectChangeListener(designerAdapter);
		super.dispose();
	}
	
	/**
	 * Null controls are ignored, and the list is created on the first non-null add.
	 */
	private void addToLeftAlignCol(Control c) {
		if(c != null) {
			if(leftColControls == null) {
				leftColControls = new ArrayList<Control>();
			}
			leftColControls.add(c);
		}
	}
	
	private void addToMiddleAlignCol(Control c) {
		if(c != null) {
			if(middleColControls == null) {
				middleColControls = new ArrayList<Control>();
			}
			middleColControls.add(c);
		}
	}

	protected int getDefaultTextCols() {
		return -1;
	}
}
