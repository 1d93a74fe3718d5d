/*
 * Shows the files that conflict between the NSF and the on-disk project as a checkbox tree, and
 * lets the user resolve them one group at a time. The tree's content comes from
 * ConflictResourceContentProvider, built from the shared list of ConflictSyncOperation objects.
 * MyLabelProvider fills three columns: name, NSF timestamp and disk timestamp. Pressing import or
 * export writes a sync direction onto the checked files' operations and rebuilds the tree, so
 * resolved files disappear. Compare opens a read-only side-by-side view of one selected file. Only
 * Close reaches the superclass handler, so every other button leaves the dialog open.
 */
package com.ibm.designer.domino.team.action;

import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.controls.custom.CustomTree;
import com.ibm.commons.swt.controls.custom.CustomTreeColumn;
import com.ibm.commons.swt.dialog.LWPDMessageDialog;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.team.ResourceHandler;
import com.ibm.designer.domino.team.builder.ConflictSyncOperation;
import com.ibm.designer.domino.team.util.SyncUtil;

import java.net.URI;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.CompareUI;
import org.eclipse.compare.internal.CompareUIPlugin;
import org.eclipse.core.filesystem.IFileInfo;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ContainerCheckedTreeViewer;
import org.eclipse.ui.internal.ide.dialogs.IDEResourceInfoUtils;
import org.eclipse.ui.model.WorkbenchLabelProvider;

public class ConflictOpDialog extends LWPDMessageDialog {
	
	/**
	 * The content provider keeps this same list, so directions chosen in the dialog are set on
	 * these operation objects themselves.
	 */
	private List<ConflictSyncOperation> conflictOps;
	IDominoDesignerProject designerProject;
	CheckboxTreeViewer treeViewer;
	ConflictResourceContentProvider cp;
	/**
	 * These ids equal the positions of the labels in the array passed to the superclass, because
	 * MessageDialog numbers its buttons by index; the order of the labels and of these constants
	 * must stay matched.
	 */
	public static final int IMPORT_BUTTON = 0;
	public static final int EXPORT_BUTTON = 1;
	public static final int COMPARE_BUTTON = 2;
	public static final int CLOSE_BUTTON = 3;

	public ConflictOpDialog(Shell parentShell, List<ConflictSyncOperation> ops, IDominoDesignerProject designerProject) {
		// The last argument makes button 0, the NSF-version button, the default.
		super(parentShell,
			ResourceHandler.getString("ConflictOpDialog.SyncConflict.1"), //$NON-NLS-1$
			null,
			ResourceHandler.getString("ConflictOpDialog.AsyncconflictbetweentheNSFandondi"), //$NON-NLS-1$
			MessageDialog.QUESTION, new String[] { 
				ResourceHandler.getString("ConflictOpDialog.UseNSFVersion"), //$NON-NLS-1$
				ResourceHandler.getString("ConflictOpDialog.UseOnDiskProjectVersion"),  //$NON-NLS-1$
				ResourceHandler.getString("ConflictOpDialog.Compare"),  //$NON-NLS-1$
				ResourceHandler.getString("ConflictOpDialog.Close") }, 0); //$NON-NLS-1$
		this.designerProject = designerProject;
		this.conflictOps = ops;
	}
	
	protected boolean isResizable() {
		return true;
	}

	@Override
	protected Point getInitialSize() {
		Point size = super.getInitialSize();
		// The width grows by 20 pixels over the computed size, while the height is fixed at 320
		// whatever the content.
		return new Point(size.x + 20, 320);
	}
	
	/**
	 * Column 0 shows the icon and name, unwrapping a ConflictResourceWrapper to its resource.
	 * Columns 1 and 2 show dates for files only, so folders and the project leave them blank.
	 */
	class MyLabelProvider extends WorkbenchLabelProvider implements
			ITableLabelProvider {
		public Image getColumnImage(Object element, int columnIndex) {
			if (columnIndex == 0) {
				if (element instanceof ConflictResourceWrapper) {
					return getImage(((ConflictResourceWrapper) element)
							.getResource());
				}
				return getImage(element);
			}
			return null;
		}

		public String getColumnText(Object element, int columnIndex) {
			if (columnIndex == 0) {
				if (element instanceof ConflictResourceWrapper) {
					return getText(((ConflictResourceWrapper) element)
							.getResource());
				}
				return getText(element);
			} else if (columnIndex == 1) {
				if (element instanceof IFile) {
					IFile f = (IFile) element;
					// Maps the disk file to its counterpart in the designer project, and the NSF
					// column shows that counterpart's time.
					IFile nsfFile = SyncUtil.getMatchingNsfFile(
							designerProject.getProject(), f);
					if (nsfFile.exists()) {
						return DateFormat.getInstance()
								.format(new Date(nsfFile.getLocalTimeStamp()));
					}
					if (SyncUtil.isSharedAction(f.getProjectRelativePath())) {
						// shared actions are read through their folder's file info
						URI infoURI = nsfFile.getParent().getFolder(new Path(nsfFile.getName())).getLocationURI();
						// The info is read straight from the file system location, not from the
						// workspace, because the shared-action path may not exist as a workspace
						// file.
						IFileInfo info = IDEResourceInfoUtils.getFileInfo(infoURI);
						long lastMdifiedTime = info.getLastModified();
						return DateFormat.getInstance()
								.format(new Date(lastMdifiedTime));
					} else {
						// An NSF file that is missing and is not a shared action leaves the column
						// empty.
						return null;
					}
				} else {
					return null;
				}
			} else if (columnIndex == 2) {
				if (element instanceof IFile) {
					IFile f = (IFile) element;
					// The disk column uses the workspace's local timestamp of the listed file
					// itself.
					return DateFormat.getInstance().format(new Date(f.getLocalTimeStamp()));
				} else {
					return null;
				}
			}
			return null;
		}
	}
	
	/**
	 * Creates the custom area for the Conflict resolution operation.
	 *
	 * @param parent the parent composite
	 * @return the custom area control
	 */
	protected Control createCustomArea(Composite parent) {
		// create a composite with standard margins and spacing
		initializeDialogUnits(parent);
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(SWTLayoutUtils.createLayoutDefaultSpacing(1));
		composite.setLayoutData(SWTLayoutUtils.createGDFill());
		// SWT.CHECK is needed for the checkbox viewer that wraps this tree, and SWT.MULTI lets
		// several rows be selected at once.
		CustomTree table= new CustomTree(composite, SWT.MULTI | SWT.CHECK | SWT.V_SCROLL | SWT.BORDER, "sync.tree.id"); //$NON-NLS-1$
		table.setRows(6);
		table.setHeaderVisible(true);
		CustomTreeColumn column = new CustomTreeColumn(table, SWT.LEFT, "sync.tree.col1"); //$NON-NLS-1$
		column.setWidth(200);
		column.setText(ResourceHandler.getString("ConflictOpDialog.File")); //$NON-NLS-1$
		CustomTreeColumn column2 = new CustomTreeColumn(table, SWT.LEFT, "sync.tree.col2"); //$NON-NLS-1$
		column2.setWidth(130);
		column2.setText(ResourceHandler.getString("ConflictOpDialog.LastmodifiedNSF")); //$NON-NLS-1$
		CustomTreeColumn column3 = new CustomTreeColumn(table, SWT.LEFT, "sync.tree.col3"); //$NON-NLS-1$
		column3.setWidthUnit(3);
		column3.setText(ResourceHandler.getString("ConflictOpDialog.LastmodifiedOnDisk")); //$NON-NLS-1$
		// With ContainerCheckedTreeViewer, checking a folder also checks its children, and a
		// partly checked folder shows a grayed state.
		treeViewer= new ContainerCheckedTreeViewer(table);
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// cp must exist before create() runs, because create() asks it for the first element to
		// select.
		cp = new ConflictResourceContentProvider(designerProject, conflictOps);
		// Selection drives only the Compare button, while check state drives only the import and
		// export buttons.
		treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			 public void selectionChanged(SelectionChangedEvent event) {
				 updateCompareButton();
			}
		});
		treeViewer.addCheckStateListener(new ICheckStateListener() {
			public void checkStateChanged(CheckStateChangedEvent event) {
				updateSyncButtons();
			}
		});
		treeViewer.setContentProvider(cp);

		treeViewer.setLabelProvider(new MyLabelProvider());
		treeViewer.setComparator(new ViewerComparator());
		// Expands four levels on load, so for example project, folder, subfolder and file show
		// without clicking.
		treeViewer.setAutoExpandLevel(4);

		// The input is the designer project, but the provider ignores it and returns the disk
		// project as the single root.
		treeViewer.setInput(designerProject.getProject());

		applyDialogFont(parent);
		
		return parent;
	}
	
	/**
	 * Compare is enabled only when exactly one IFile is selected. Selected folders are not
	 * counted, so selecting one file and one folder still enables it. The button is looked up by
	 * id and may be null before the button bar exists.
	 */
	private void updateCompareButton() {
		IFile[] ifiles = getSelectedFiles();
		boolean enabled = true;
		if (ifiles.length != 1) {
			enabled = false;
		}
		Button button = getButton(COMPARE_BUTTON);
		if (button != null) {
			button.setEnabled(enabled);
		}
	}
	
	/**
	 * Any checked element counts, folder or project included, so checking only a folder enables
	 * both import and export.
	 */
	private void updateSyncButtons() {
		Object[] obj = treeViewer.getCheckedElements();
		boolean enabled = true;
		if (obj.length == 0) {
			enabled = false;
		}
		Button importButton = getButton(IMPORT_BUTTON);
		if (importButton != null) {
			importButton.setEnabled(enabled);
		}
		Button exportButton = getButton(EXPORT_BUTTON);
		if (exportButton != null) {
			exportButton.setEnabled(enabled);
		}
	}

	/* (non Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#buttonPressed(int)
	 */
	protected void buttonPressed(int buttonId) {
		ResourceHandler.getString("ConflictOpDialog.Done"); //$NON-NLS-1$

		// Only CLOSE_BUTTON calls super.buttonPressed, so the other buttons do not close the
		// dialog.
		switch (buttonId) {
		case IMPORT_BUTTON:
			// Import sets direction 2 and export sets direction 1. Direction 0 marks an unresolved
			// conflict in the provider.
			updateSyncDirection(2);
			// Selecting the remaining root fires the selection listener, so the Compare button's
			// state is worked out again for the rebuilt tree.
			selectFirstItem();
			break;
		case EXPORT_BUTTON:
			updateSyncDirection(1);
			selectFirstItem();
			break;
		case COMPARE_BUTTON:
			IFile[] ifiles = getSelectedFiles();
			if (ifiles.length == 1) {
				IFile diskFile = ifiles[0];
				IFile nsfFile = SyncUtil.getMatchingNsfFile(designerProject.getProject(), diskFile);
				boolean isSharedAction = false;
				// A shared action may have no NSF file on disk, so it is found through its design
				// element instead. It counts only when the metamodel id matches and the element
				// already has a resource.
				NotesDesignElement des = DominoResourcesPlugin.getNotesDesignElement(nsfFile);
				if (des != null) {
					if (StringUtil.equals(des.getMetaModelID(), "metamodel.sharedactions")) { //$NON-NLS-1$
						if (des.getResourceWithoutRefresh() != null) {
							isSharedAction = true;
						}
					}
				}
				// When it is neither a shared action nor an existing NSF file, there is nothing to
				// compare, and the method returns without opening anything.
				if (isSharedAction || nsfFile.exists()) {
					// load both resources
					final CompareConfiguration config= new CompareConfiguration();
					// Both sides are read-only, so the compare view cannot change either version;
					// the NSF file goes on the left and the disk file on the right.
					config.setLeftEditable(false);
					config.setRightEditable(false);
					SimpleResCompareInput input= new SimpleResCompareInput(config);
					input.setSharedAction(isSharedAction);
					input.setSelection(nsfFile, diskFile, getShell());

					config.setLeftImage(CompareUIPlugin.getImage(designerProject.getProject()));
					config.setRightImage(CompareUIPlugin.getImage(diskFile.getProject()));

					// The label text gets three arguments: the portable full path, then the date,
					// then the time of the last modification.
					DateFormat dt = DateFormat.getTimeInstance();
					DateFormat df = DateFormat.getDateInstance();
					
					Date nsfDate = new Date(nsfFile.getLocalTimeStamp());
					Date diskDate = new Date(diskFile.getLocalTimeStamp());
					
					config.setLeftLabel(
							StringUtil.format(
								ResourceHandler.getString("ConflictOpDialog.0lastmodifiedat1"), //$NON-NLS-1$
								new Object[] {
									nsfFile.getFullPath().toPortableString(),
									df.format(nsfDate),
									dt.format(nsfDate)
								}
							)
					);
					config.setRightLabel(
							StringUtil.format(
								ResourceHandler.getString("ConflictOpDialog.0lastmodifiedat1.1"), //$NON-NLS-1$
								new Object[] {
									diskFile.getFullPath().toPortableString(),
									df.format(diskDate),
									dt.format(diskDate)
								}
							)
					);
					// Both files are refreshed so the comparison reads their current content. If
					// the refresh fails, the failure is only logged and the compare still opens.
					try {
						NullProgressMonitor monitor = new NullProgressMonitor();
						nsfFile.refreshLocal(IResource.DEPTH_INFINITE, monitor);
						diskFile.refreshLocal(IResource.DEPTH_INFINITE, monitor);
					} catch (CoreException e) {
						SyncUtil.SYNC_LOG.warn(e, e.getMessage());
					}
					CompareUI.openCompareDialog(input);
					// Gives focus back to this dialog's shell after openCompareDialog returns.
					getShell().setActive();
				} else {
					return;
				}
			}
			break;
		case CLOSE_BUTTON:
			super.buttonPressed(buttonId);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Guarded for null because the tree and provider exist only after createCustomArea has run.
	 * The provider returns at most one element: the disk project root, or nothing once every
	 * conflict is resolved.
	 */
	private void selectFirstItem() {
		if (treeViewer != null && cp != null) {
			Object[] elements = cp.getElements(treeViewer.getInput());
			if (elements != null && elements.length > 0) {
				treeViewer.setSelection(new StructuredSelection(elements[0]));
			}
		}
	}
	
	/**
	 * Only checked IFile elements change. A checked folder or project is skipped here, although
	 * its checked child files still count. After the provider's tree is rebuilt, the viewer is
	 * refreshed and all checks are cleared. Setting checks in code does not fire the check
	 * listener, so both button updates are called directly at the end.
	 */
	void updateSyncDirection(int direction) {
		Object[] objs = treeViewer.getCheckedElements();
		for (Object obj : objs) {
			if (obj instanceof IFile) {
				cp.setSyncDirection((IResource) obj, direction);
			}
		}
		cp.refresh();
		treeViewer.refresh();
		treeViewer.setCheckedElements(new Object[0]);
		updateCompareButton();
		updateSyncButtons();
	}

	/**
	 * Keeps only IFile entries from the current selection, in selection order, and returns an
	 * empty array when none are selected.
	 */
	IFile[] getSelectedFiles() {
		List<IFile> resources = new ArrayList<IFile>();
        ISelection selection = treeViewer.getSelection();
        if (selection instanceof IStructuredSelection) {
            IStructuredSelection structuredSelection = (IStructuredSelection) selection;
            for (@SuppressWarnings("rawtypes") Iterator it = structuredSelection.iterator(); it.hasNext();) {
                Object object = it.next();
                if (object instanceof IFile) {
                    resources.add((IFile) object);
                }
            }
        }
		return resources.toArray(new IFile[resources.size()]);
	}
	
	/**
	 * Like getSelectedFiles, but it also keeps folders and the project.
	 */
	IResource[] getSelectedResource() {
		List<IResource> resources = new ArrayList<IResource>();
        ISelection selection = treeViewer.getSelection();
        if (selection instanceof IStructuredSelection) {
            IStructuredSelection structuredSelection = (IStructuredSelection) selection;
            for (@SuppressWarnings("rawtypes") Iterator it = structuredSelection.iterator(); it.hasNext();) {
                Object object = it.next();
                if (object instanceof IResource) {
                    resources.add((IResource) object);
                }
            }
        }
		return resources.toArray(new IResource[resources.size()]);
	}

	/**
	 * The buttons exist only after super.create(), so their enablement can be set only from this
	 * point. The first element is the project root, not a file, so Compare starts disabled. With
	 * no checks at the start, import and export start disabled too. The minimum size equals the
	 * initial size, so the shell cannot shrink below it.
	 */
	@Override
	public void create() {
		super.create();
		Point minSize = getInitialSize();
		getShell().setMinimumSize(minSize);
		// Select the first item
		Object[] elements = cp.getElements(designerProject.getProject());
		if (elements != null && elements.length > 0) {
			treeViewer.setSelection(new StructuredSelection(elements[0]));
		}
		updateSyncButtons();
	}
	

}
