/*
 * Lets a property sheet view adapt to IContributedContentsView, reporting the workbench's active
 * editor as the part contributing its contents.
 */
package com.ibm.designer.domino.ide.resources.proxies;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.IContributedContentsView;
import org.eclipse.ui.views.properties.PropertySheet;

public class EditorPropAdaptableFactory implements IAdapterFactory {
	@SuppressWarnings({"unchecked","rawtypes"})
    public Object getAdapter(Object adaptableObject, Class adapterType) {
		if (adaptableObject instanceof PropertySheet && IContributedContentsView.class == adapterType) {
			// The editor is read when the adapter is requested, so each returned view stays tied
			// to whichever editor was active at that moment.
			final IEditorPart editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
			if (editor != null && adapterType == IContributedContentsView.class) {
				return new IContributedContentsView() {
					public IWorkbenchPart getContributingPart() {
						return editor;
					}
				};
			}
		}
		// Any other object or adapter type, or no active editor, yields null.
		return null;
	}
	public Class[] getAdapterList() {
		return new Class [] {IContributedContentsView.class};
	}
}
