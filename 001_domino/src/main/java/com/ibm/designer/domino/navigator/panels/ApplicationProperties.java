/*
 * Shows read-only database details for a selected application in a tabbed property sheet.
 * createControls builds a two-column grid of caption and value labels. setInput then fills the
 * value labels from the Domino project found in the selection. createControls must therefore run
 * first, because setInput writes to the labels it creates. Of the five value labels, only
 * templateName is never filled here.
 */
package com.ibm.designer.domino.navigator.panels;

import com.ibm.designer.domino.ide.resources.ipc.NsfPropertyProvider;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.ui.commons.IDesignerSelection;

import java.util.HashMap;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class ApplicationProperties extends AbstractPropertySection {

	public NsfPropertyProvider propertyProvider;
	String id;

	Label dbname;
	Label databaseTitle;
	Label serverlabel;
	Label replicaID;
	Label templateName;

	HashMap<String, String> propertymap;

	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
		IDominoDesignerProject ndp=null;
		// The selection is cast to StructuredSelection without a check. The project comes either
		// from an IDesignerSelection or from a directly selected IDominoDesignerProject.
		if(((StructuredSelection) selection).getFirstElement()instanceof IDesignerSelection) {
			ndp = (IDominoDesignerProject)((IDesignerSelection)((StructuredSelection) selection).getFirstElement()).getDesignerProject();
		}
		// This test runs second, so a first element that is itself a project sets ndp here.
		if(((StructuredSelection) selection).getFirstElement()instanceof IDominoDesignerProject) {
			ndp = (IDominoDesignerProject)((StructuredSelection) selection).getFirstElement();
		}
		// When no project is found, the labels keep their previous text.
		if(ndp!=null) {
			dbname.setText(ndp.getDatabaseName());
			// A null server name shows the localized "Local" text.
			if (ndp.getServerName()!= null) {
				serverlabel.setText(ndp.getServerName());
			}else
				serverlabel.setText(ResourceHandler.getString("ApplicationProperties.Local"));
			// A null replica id or title clears that label's text.
			if (ndp.getReplicaId()!= null) {
				replicaID.setText(ndp.getReplicaId());
			}else
				replicaID.setText("");
			if (ndp.getDatabaseTitle()!= null) {
				databaseTitle.setText(ndp.getDatabaseTitle());
			}else
				databaseTitle.setText("");
		}
	}

	@Override
	public void createControls(Composite parent,
			TabbedPropertySheetPage tabbedPropertySheetPage) {
		super.createControls(parent, tabbedPropertySheetPage);
		// The two equal-width columns place each caption beside its value. The caption and value
		// labels must therefore be created in pairs, in this order.
		parent.setLayout(new GridLayout(2,true));

		new Label(parent, SWT.NONE).setText(ResourceHandler.getString("ApplicationProperties.DatabaseName"));
		dbname = new Label(parent, SWT.NONE);

		new Label(parent, SWT.NONE).setText(ResourceHandler.getString("ApplicationProperties.DatabaseTitle"));
		databaseTitle = new Label(parent, SWT.NONE);

		new Label(parent, SWT.NONE).setText(ResourceHandler.getString("ApplicationProperties.ServerName"));
		serverlabel = new Label(parent, SWT.NONE);

		new Label(parent, SWT.NONE).setText(ResourceHandler.getString("ApplicationProperties.ReplicaId"));
		replicaID = new Label(parent, SWT.NONE);

		new Label(parent, SWT.NONE).setText(ResourceHandler.getString("ApplicationProperties.TemplateName"));
		templateName = new Label(parent, SWT.NONE);
	}
}
