/*
 * Property section that shows WSProviderSecurityPanel for a selected Java web service provider,
 * feeding it that provider's WSProviderProperties as model. On refresh it also rebuilds the
 * panel's readers table binding through updateContents.
 */
package com.ibm.designer.domino.ui.panel.wsprovider;

import com.ibm.designer.domino.ide.resources.jni.NotesJavaWSProvider;
import com.ibm.designer.domino.ui.panel.BaseJavaSection;
import com.ibm.designer.domino.ui.panel.BasePanel;

import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;

public class WSProviderSecuritySection extends BaseJavaSection {

	private WSProviderSecurityPanel	panel;

	@Override
	protected BasePanel getPropertyPanel(Composite composite, int i) {
		panel = new WSProviderSecurityPanel(composite, i);
		return panel;
	}

	/**
	 * Java elements and resources are mapped to their provider through
	 * extractJavaElementFromSelection. Only a NotesJavaWSProvider yields properties; anything
	 * else, including a null selection, gives a plain Object.
	 */
	@Override
	protected Object extractModelFromSelection(ISelection selection) {
		Object element = null;
		if (selection != null) {
			// Assumes the selection is a StructuredSelection; any other kind fails the cast.
			Object object = ((StructuredSelection)selection).getFirstElement();
			if (object instanceof NotesJavaWSProvider) {
				element = (NotesJavaWSProvider)object;
			}
			if (object instanceof IJavaElement) {
				element = extractJavaElementFromSelection((IJavaElement)object);
			}
			if (object instanceof IResource) {
				element = extractJavaElementFromSelection((IResource)object);
			}
			if (element instanceof NotesJavaWSProvider) {
				return ((NotesJavaWSProvider)element).getWebServicesPropertyProvider().getJWSProviderProperties();
			}
		}
		return new Object();
	}

	/**
	 * Relies on getPropertyPanel having already created the panel field.
	 */
	@Override
	public void refresh() {
		super.refresh();
		panel.updateContents();
	}

	@Override
	protected String getMetaModelId() {
		return "metamodel.webserviceproviders";
	}
}
