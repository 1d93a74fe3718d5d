package com.ibm.designer.domino.ui.dialog;

import com.ibm.designer.domino.ui.commons.ResourceHandler;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.NewFolderDialog;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.ui.part.DrillDownComposite;

/**
 * Composite holding a drill-down tree of folders, filtered by a folder name, plus a New Folder
 * button.
 */
public class AdvancedContainerSelectionGroup extends Composite{

	/** listener */
	private Listener listener;
	private boolean allowNewContainerName = true;
	private boolean showClosedProjects = true;
	private IContainer selectedContainer;
	private IContainer initialRoot, initialSelection;
	private Text containerNameField;
	TreeViewer treeViewer;
	private Button fNewFolderButton;
	private String filter;
	private static final int SIZING_SELECTION_PANE_WIDTH = 320;
	private static final int SIZING_SELECTION_PANE_HEIGHT = 300;

	/**
	 * Creates a new container selection group. If a listener is specified, select and double-click
	 * events in the group widgets are be reported to the listener.
	 * 
	 * @param parent parent to add this group to
	 * @param listener the listener to notify about events in this group
	 * @param allowNewContainerName indicates if the name field is visible 
	 *        and editable (useful for choosing new containers)
	 */
	public AdvancedContainerSelectionGroup(Composite parent, Listener listener, boolean allowNewContainerName, IContainer initialRoot) {
		this(parent, listener, allowNewContainerName, null, initialRoot);
	}

	/**
	 * Creates a new container selection group. If a listener is specified, select and double-click
	 * events in the group widgets are be reported to the listener.
	 * 
	 * @param parent parent to add this group to
	 * @param listener the listener to notify about events in this group
	 * @param allowNewContainerName indicates if the name field is visible 
	 *        and editable (useful for choosing new containers)
	 * @param message the text to display at the top of this group
	 */
	public AdvancedContainerSelectionGroup(Composite parent, Listener listener, boolean allowNewContainerName, String message, IContainer initialRoot) {
		this(parent, listener, allowNewContainerName, message, true,initialRoot,null,null);
	}


	/**
	 * Creates a new container selection group. If a listener is specified, select and double-click
	 * events in the group widgets are be reported to the listener.
	 * 
	 * @param parent parent to add this group to
	 * @param listener the listener to notify about events in this group
	 * @param allowNewContainerName indicates if the name field is visible 
	 *        and editable (useful for choosing new containers)
	 * @param message the text to display at the top of this group
	 * @param showClosedProjects indicates whether closed projects should be visible or not
	 */
	public AdvancedContainerSelectionGroup(Composite parent, Listener listener,
			boolean allowNewContainerName, String message,
			boolean showClosedProjects, IContainer initialRoot, String filterFolder, IContainer initSelection) {
			// Uses the default 320 by 300 pane size.
			this(parent, listener, allowNewContainerName, message, showClosedProjects,SIZING_SELECTION_PANE_HEIGHT,SIZING_SELECTION_PANE_WIDTH,initialRoot,filterFolder,initSelection);
		}
	
	public AdvancedContainerSelectionGroup(Composite parent, Listener listener,
			boolean allowNewContainerName, String message,
			boolean showClosedProjects, int heigthHint, int widthHint, IContainer initialRoot, String filterFolder, IContainer initSelection) {

			super(parent, SWT.NONE);
			this.listener = listener;
			this.allowNewContainerName = allowNewContainerName;
			this.showClosedProjects = showClosedProjects;
			this.initialRoot = initialRoot;
			this.initialSelection = initSelection;
			this.filter = filterFolder;
			
			// When no message is given, the label text depends on whether new container names are
			// allowed.
			if (message != null)
				createContents(message,heigthHint,widthHint);
			else
				if (allowNewContainerName)
					createContents(ResourceHandler.getString("AdvancedContainerSelectionGroup.Select"),heigthHint,widthHint); //$NON-NLS-1$
				else
					createContents(ResourceHandler.getString("AdvancedContainerSelectionGroup.Select.1"),heigthHint,widthHint); //$NON-NLS-1$
		}
		
	   /**
     * The container selection has changed in the tree view.  Update the
     * container name field value.
     * 
     * @param container the folder to use as the container
     */
	public void containerSelectionChanged(IContainer container) {
		this.selectedContainer = container;
		// The name field is only written when new names are allowed.
		if (allowNewContainerName) {
			if (container == null) {
				containerNameField.setText(""); //$NON-NLS-1$
			} else {
				// makeRelative drops the leading separator, e.g. "/proj/WebContent" is shown as
				// "proj/WebContent".
				String pathName = container.getFullPath().makeRelative().toString(); 
				containerNameField.setText(pathName);
				containerNameField.setToolTipText(pathName);
			}
		}
		// The event is synthetic, so the listener receives SWT.Selection with this group as the
		// widget.
		if (listener != null) {
			Event changedEvent = new Event();
			changedEvent.type = SWT.Selection;
			changedEvent.widget = this;
			listener.handleEvent(changedEvent);
		}

	}	
	
	/**
	 * Creates the contents of this container selection group under the specified parent.
	 * <p>
	 * <strong>NOTE:</strong> The default height hint for the tree portion of this group has
	 * been set to <code>SIZING_SELECTION_PANE_HEIGHT</code>.  This value is defined internally
	 * and can not be changed.  If you want a different value then you must call 
	 * <code>createContents(String, int, int)</code> instead
	 * </p>
	 * 
	 * @param message the text to display at the top of this group
	 */
	public void createContents(String message) {
		createContents(message, SIZING_SELECTION_PANE_HEIGHT, SIZING_SELECTION_PANE_WIDTH);
	}

	/**
	 * Creates the contents of this container selection group under the specified parent,
	 * with a tree portion of the specified height hint.
	 *
	 * @param message the text to display at the top of this group
	 * @param heightHint the height hint for the tree portion of the group
	 */
	public void createContents(String message, int heightHint,int widthHint) {
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		setLayout(layout);
		GridData gd = new GridData(GridData.FILL_BOTH);
		this.setLayoutData(gd);

		// label
		Label label = new Label(this, SWT.WRAP);
		label.setText(message);
		label.setFont(getFont());

		if (allowNewContainerName) {
			containerNameField = new Text(this, SWT.SINGLE | SWT.BORDER);
			containerNameField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			containerNameField.setFont(getFont());
		}

		createTreeViewer(heightHint);

		fNewFolderButton= new Button(this, SWT.PUSH);
		fNewFolderButton.setText(ResourceHandler.getString("AdvancedContainerSelectionGroup.NewFolder")); //$NON-NLS-1$
		fNewFolderButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				newFolderButtonPressed();
			}
		});

		fNewFolderButton.setFont(getFont());
		GridData data= new GridData();
		fNewFolderButton.setLayoutData(data);
		Dialog.applyDialogFont(this);
	}

	
	/**
	 * The button for creating a new folder has been selected.  Open a New Folder dialog
	 * to specify the new container to create.
	 */
	protected void newFolderButtonPressed() {
		// The new folder is created under the current selection, so nothing happens until a folder
		// has been selected.
		if (selectedContainer == null) {
			return;
		}
		NewFolderDialog dialog= new NewFolderDialog(getShell(), selectedContainer);
		if (dialog.open() == Window.OK) {
			// Refresh first so the new folder exists as a tree item before reveal and setSelection
			// look for it.
			treeViewer.refresh(this.selectedContainer);
			Object res = dialog.getResult()[0];
			
			treeViewer.reveal(res);
			ISelection sel = new StructuredSelection(res);
			// Selecting fires the selection listener, which makes the new folder the selected
			// container.
			treeViewer.setSelection(sel);
		}
	}

	/**
	 * Creates the tree of containers under the specified parent, with a tree
	 * viewer in the specified height hint.
	 *
	 * @param heightHint height hint for the tree portion of the group.
	 */
	protected void createTreeViewer(int heightHint) {
	    // page group		
		DrillDownComposite composite = new DrillDownComposite(this,SWT.BORDER);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.widthHint = SIZING_SELECTION_PANE_WIDTH;
		data.heightHint = heightHint;
		// This indent lines the tree up with a decorated text field.
		if(allowNewContainerName) data.horizontalIndent = FieldDecorationRegistry.getDefault().getMaximumDecorationWidth(); 
		
		composite.setLayoutData(data);
		treeViewer = new TreeViewer(composite,SWT.NONE);
		composite.setChildTree(treeViewer);
		
		// here we need a special default provider that contains only IContainers
		AdvancedContainerContentProvider provider = new AdvancedContainerContentProvider();
		// Set before setInput so the first listing already applies the closed-project rule.
		provider.showClosedProjects(showClosedProjects);
		
		treeViewer.setContentProvider(provider);
		treeViewer.setLabelProvider(new WorkbenchLabelProvider());
		treeViewer.setSorter(new ViewerSorter());
		
		// listener for changing of the selection
		treeViewer.addSelectionChangedListener (
			new ISelectionChangedListener() {
				
			    // if the selection is a container of some kind then update the container text field
				public void selectionChanged (SelectionChangedEvent event) {
					IStructuredSelection selection = (IStructuredSelection)event.getSelection();
					// Every tree element is a container, so the cast holds, and an empty selection
					// passes null, which clears the field.
					containerSelectionChanged((IContainer)selection.getFirstElement());
				}
			}
		);		
		
		// expand or collapse the item on double click
		treeViewer.addDoubleClickListener(new IDoubleClickListener() {
		    public void doubleClick(DoubleClickEvent event) {
		        ISelection selection = event.getSelection();
		        if (selection instanceof IStructuredSelection) {
		            Object item = ((IStructuredSelection) selection).getFirstElement();
		            if (item == null) {
		                return;
		            }
	                if (treeViewer.getExpandedState(item)) {
	                    treeViewer.collapseToLevel(item,1);
	                } else {
	                    treeViewer.expandToLevel(item,1);
	                }
		        }
		    }
		});		
		
		// only containers with a path segment matching the filter folder are shown
		treeViewer.addFilter(new ViewerFilter() {
			// A container passes only if some segment of its project-relative path equals the
			// filter, ignoring case, with "WebContent" as the default. For example,
			// "WebContent/js" passes but "src" does not. A project's own relative path has no
			// segments, so projects never pass. Because a parent must pass before its children are
			// asked, a matching folder shows only when it is a direct child of the input.
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				if(element instanceof IContainer){
					IPath path = ((IContainer)element).getProjectRelativePath();
					String[] segments = path.segments();
					for(int i = 0; i < segments.length ; i++){
                        String possibleSubfolder = null;
                        if(filter != null){
                        	possibleSubfolder = filter;                        
                        }else{
                        	possibleSubfolder = "WebContent"; //$NON-NLS-1$
                        }
						if(segments[i].equalsIgnoreCase(possibleSubfolder)){
							return true;
						}						
					}
					return false;
				}
				return false;
			}
		});
		
		// The input must be a container or workspace; any other object yields an empty tree.
		treeViewer.setInput(this.initialRoot);
		
	}

	/**
	 * Returns the currently entered container name.  Null if the field is empty.
	 * Note that the container may not exist yet if the user entered in a new
	 * container name in the field.
	 */
	public IPath getContainerFullPath() {
		if (allowNewContainerName) {
			String pathName = this.containerNameField.getText();
			// An empty field means no selection and gives null, not an empty path.
			if (pathName == null || pathName.length() < 1) {
				return null;
			} else {
				// The user may not have made this absolute so do it for them
				return (new Path(pathName)).makeAbsolute();
			}
		} else {
			//If there is no selection return null
			if (this.selectedContainer == null) {
				return null;
			}
			return this.selectedContainer.getFullPath();
		}
	}

	/**
	 * Gives focus to one of the widgets in the group, as specified by the group.
	 */
	public void setInitialFocus() {
		if (allowNewContainerName)
			containerNameField.setFocus(); 
		else
			treeViewer.getTree().setFocus();
	}

	/**
	 * Sets the selected container resource.
	 *
	 * @param selectedContainer org.eclipse.core.resources.IContainer
	 */
	public void setSelectedContainer(IContainer selectedContainer) {
		// The argument must not be null, since getParent is called on it.
		this.selectedContainer = selectedContainer;
		
		List itemsToExpand= new ArrayList();
		IContainer container= selectedContainer.getParent();
		while (container != null) {
			// Inserting at index 0 orders ancestors from the root down. For "/p/WebContent/js"
			// this gives root, p, WebContent, so each level is expanded before its child.
			itemsToExpand.add(0, container);
			container= container.getParent();
		}
		treeViewer.setExpandedElements(itemsToExpand.toArray());
		treeViewer.setSelection(new StructuredSelection(selectedContainer),true);
	}

}
