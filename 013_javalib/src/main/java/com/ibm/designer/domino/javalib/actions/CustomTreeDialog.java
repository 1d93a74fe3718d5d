/*
 * A composite with a wrapped message, an optional path field and a single-selection tree of
 * containers under the given root. Selecting in the tree updates selectedContainer and, when the
 * field exists, copies the selection's path into it; both tree selection and typing send the
 * listener a Selection event from this composite. When the field exists, getContainerFullPath
 * reads only the field, so typed text overrides the tree. setSelectedContainer expands every
 * ancestor before selecting, so the target item exists in the tree.
 */
package com.ibm.designer.domino.javalib.actions;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * Container selection group whose tree is rooted at one folder of the linked project (src, res or
 * archive), so an import can only target that folder or one below it. With a new container name
 * allowed, the chosen path can be typed as well.
 */
public class CustomTreeDialog extends Composite {

	private Listener listener;
	/**
	 * When false, closed projects are dropped from the tree's children; folders are shown whatever
	 * this is set to.
	 */
	private boolean showClosedProjects;
	private TreeViewer treeViewer;
	private Text containerNameField;
	private IContainer selectedContainer;

	public CustomTreeDialog(Composite parent, Listener listener, boolean allowNewContainerName, String message,
			boolean showClosedProjects, IContainer root) {
		super(parent, SWT.NONE);
		this.listener = listener;
		this.showClosedProjects = showClosedProjects;
		setLayout(new GridLayout());
		setLayoutData(new GridData(GridData.FILL_BOTH));

		Label label = new Label(this, SWT.WRAP);
		label.setText(message);
		label.setFont(parent.getFont());
		if (allowNewContainerName) {
			containerNameField = new Text(this, SWT.SINGLE | SWT.BORDER);
			containerNameField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			// Every edit notifies the listener, so the owner can recheck the typed path as it
			// changes.
			containerNameField.addListener(SWT.Modify, this::notifyListener);
		}

		treeViewer = new TreeViewer(this, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.widthHint = 320;
		data.heightHint = 300;
		treeViewer.getTree().setLayoutData(data);
		treeViewer.setLabelProvider(WorkbenchLabelProvider.getDecoratingWorkbenchLabelProvider());
		treeViewer.setContentProvider(new WorkbenchContentProvider() {
			// The input is the one-element array set at the end of the constructor, so the tree's
			// only top item is the root.
			public Object[] getElements(Object element) {
				return (Object[]) element;
			}

			public Object[] getChildren(Object element) {
				List<Object> containers = new ArrayList<Object>();
				// Only accessible containers are listed, and only container children are kept, so
				// files never appear; a project child stays when closed projects are shown or it
				// is open.
				if (element instanceof IContainer && ((IContainer) element).isAccessible()) {
					try {
						for (Object child : ((IContainer) element).members()) {
							if (child instanceof IContainer
									&& (!(child instanceof IProject) || CustomTreeDialog.this.showClosedProjects
											|| ((IProject) child).isOpen())) {
								containers.add(child);
							}
						}
					} catch (CoreException e) {
						// an inaccessible folder shows no children
					}
				}
				return containers.toArray();
			}

			// Answered by listing the members, so an empty or inaccessible container shows no
			// expand arrow.
			public boolean hasChildren(Object element) {
				return getChildren(element).length > 0;
			}
		});
		treeViewer.addSelectionChangedListener(event -> {
			Object first = ((IStructuredSelection) event.getSelection()).getFirstElement();
			// A non-container or empty selection clears selectedContainer but leaves whatever is
			// typed in the field.
			selectedContainer = first instanceof IContainer ? (IContainer) first : null;
			if (containerNameField != null && selectedContainer != null) {
				// The leading slash is dropped, e.g. /proj/src/a becomes proj/src/a; setText also
				// fires Modify, so the listener hears about this change from the field as well.
				containerNameField.setText(selectedContainer.getFullPath().makeRelative().toString());
			}
			notifyListener(null);
		});
		treeViewer.addDoubleClickListener(event -> {
			Object item = ((IStructuredSelection) event.getSelection()).getFirstElement();
			// Double-click toggles the clicked item between expanded and collapsed.
			treeViewer.setExpandedState(item, !treeViewer.getExpandedState(item));
		});
		treeViewer.setInput(new Object[] { root });
	}

	/**
	 * The incoming event is ignored and a new Selection event naming this composite is sent, so
	 * the listener sees the same kind of event whether the tree or the field changed.
	 */
	private void notifyListener(Event e) {
		if (listener != null) {
			Event event = new Event();
			event.type = SWT.Selection;
			event.widget = this;
			listener.handleEvent(event);
		}
	}

	/**
	 * The typed path when a new container name is allowed, else the selected container's path;
	 * null when there is neither.
	 */
	public IPath getContainerFullPath() {
		if (containerNameField != null) {
			String name = containerNameField.getText().trim();
			// A blank or whitespace-only field gives null; otherwise the text is made absolute,
			// e.g. proj/src becomes /proj/src, undoing what the selection listener stripped.
			return name.length() == 0 ? null : new Path(name).makeAbsolute();
		}
		return selectedContainer == null ? null : selectedContainer.getFullPath();
	}

	public void setSelectedContainer(IContainer container) {
		List<IContainer> parents = new ArrayList<IContainer>();
		// Inserting each parent at index 0 leaves the list outermost first, so every item is
		// expanded after its own parent has been.
		for (IContainer parent = container.getParent(); parent != null; parent = parent.getParent()) {
			parents.add(0, parent);
		}
		for (IContainer parent : parents) {
			treeViewer.setExpandedState(parent, true);
		}
		// Passing true reveals the item by scrolling to it; the viewer's selection listener then
		// updates selectedContainer and the field.
		treeViewer.setSelection(new StructuredSelection(container), true);
	}
}
