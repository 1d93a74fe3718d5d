/*
 * Shows a project's workspace resources in a checkbox tree with one checkbox that chooses whether
 * design refresh is prohibited, and on OK rewrites the "$Flags" text item of the Notes note behind
 * each checked, existing file. setProject must run before the dialog builds its contents, because
 * fillClientArea uses the project as the tree input and as the root for the select buttons. The
 * check-state listener and the select buttons use setCheckedBelow to push a state down to
 * descendants, and the listener also recomputes ancestors. After the Notes call succeeds, the
 * first checked shared action is re-read and exposed through getDesignElement.
 */
package com.ibm.designer.domino.navigator.internal;

import com.ibm.commons.icu.StringSorter;
import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.controls.custom.CustomButton;
import com.ibm.commons.swt.controls.custom.CustomCheckBox;
import com.ibm.commons.swt.controls.custom.CustomTree;
import com.ibm.commons.swt.data.dialog.LWPDCommonDialog;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.BaseNotesMethod;
import com.ibm.designer.domino.napi.NotesAPIException;
import com.ibm.designer.domino.napi.NotesDatabase;
import com.ibm.designer.domino.napi.NotesNote;
import com.ibm.designer.domino.napi.NotesNoteItem;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.navigator.util.NavigatorUtil;
import com.ibm.designer.prj.resources.commons.IDesignElement;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

public class SetProhibitRefreshDialog extends LWPDCommonDialog {

	/**
	 * Starts false, so the checkbox opens unchecked; the checkbox listener keeps it in step, and
	 * the Notes method reads it later to decide which flags to add or remove.
	 */
	private boolean disableRefresh = false ;
	/**
	 * Assigned only by setProject; while null, performDialogOperation skips all work and returns
	 * true.
	 */
	private IProject prj = null;
	private CheckboxTreeViewer projectContentViewer;	
	private ITreeContentProvider contentProvider;
	/**
	 * The same filter instance is used by the viewer and by allChildrenSelected, so a parent's
	 * full-check state is judged only on the children the tree actually shows.
	 */
	private DesignerProhibitRefreshFilter viewerFilter = new DesignerProhibitRefreshFilter();
	/**
	 * Stays null unless performDialogOperation processed a shared action file.
	 */
	private IDesignElement designElement;

	public SetProhibitRefreshDialog(Shell shell) {
		super(shell);
	}

	protected int getShellStyle() {
		return super.getShellStyle() | SWT.RESIZE;
	}

	protected void fillClientArea(Composite parent) {
		setMessage(ResourceHandler.getString("SetProhibitRefreshDialog.SelecttheDesignElementstoenabledi")); //$NLS-1$
		GridLayout layout = SWTLayoutUtils.createLayoutDefaultSpacing(1);
		layout.marginWidth = 10;
		layout.marginHeight = 10;
		parent.setLayout(layout);
		parent.setLayoutData(SWTLayoutUtils.createGDFill());
		// The cast requires the grandparent composite to use a GridLayout; its vertical margin is
		// zeroed so the tree can fill the dialog height.
		parent.getParent().getParent().setLayoutData(SWTLayoutUtils.createGDFill());
		((GridLayout) parent.getParent().getParent().getLayout()).marginHeight = 0;

		final CustomCheckBox checkbox = new CustomCheckBox(parent,SWT.CHECK,"enable.id"); //$NLS-1$
		checkbox.setText(ResourceHandler.getString("SetProhibitRefreshDialog.Prohibitdesignrefreshordesignrepl"));
		checkbox.setSelection(disableRefresh);
		checkbox.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e){
				disableRefresh = checkbox.getSelection();
			};
		});

		// create the tree viewer
		CustomTree tree = new CustomTree(parent, SWT.CHECK | SWT.BORDER,"de.tree.id"); //$NLS-1$
		tree.setLayoutData(SWTLayoutUtils.createGDFill());
		projectContentViewer = new CheckboxTreeViewer(tree);

		// WorkbenchContentProvider supplies the project's members as children, so the tree roots
		// are the project's top-level folders and files.
		contentProvider = new WorkbenchContentProvider();
		WorkbenchLabelProvider labelProvider = new WorkbenchLabelProvider();

		projectContentViewer.setContentProvider(contentProvider);
		projectContentViewer.setLabelProvider(labelProvider);
		projectContentViewer.addFilter(viewerFilter);

		

		projectContentViewer.addCheckStateListener(new ICheckStateListener() {
			/* (non-Javadoc)
			 * @see org.eclipse.jface.viewers.ICheckStateListener#checkStateChanged(org.eclipse.jface.viewers.CheckStateChangedEvent)
			 */
			public void checkStateChanged(CheckStateChangedEvent event) {
				boolean checked = event.getChecked();
				Object node = event.getElement();
				Object source = event.getSource();			

				if (source instanceof CheckboxTreeViewer){
					CheckboxTreeViewer viewer = (CheckboxTreeViewer) source;
					// Descendants are set first because updateParent reads the children's check
					// state to decide each ancestor's state.
					setCheckedBelow(node, viewer, checked) ;
					updateParent(node , viewer);
				}

			}

			// Returns true only when the parent has at least one child and every child that passes
			// the filter is checked and not grayed; a null parent counts as fully selected, and a
			// childless folder gives false. Example: a folder holding a checked a.xsp and an
			// unchecked b.xsp returns false.
			private boolean allChildrenSelected(Object parent , CheckboxTreeViewer viewer){
				if (parent == null) return true;
				Object [] children = contentProvider.getChildren( parent );
				for (Object child : children) {
					boolean childUnChecked = !viewer.getChecked(child) || viewer.getGrayed(child);
					// only children that pass the viewer filter are taken into account
					if (childUnChecked && viewerFilter.select(projectContentViewer, parent, child)){
						return false;
					}
				}
				if (children.length > 0) {
					return true;
				}
				return false;
			}

			// Returns true as soon as a checked child is followed by an unchecked one, otherwise
			// returns whether any checked child was seen, so the result is true exactly when at
			// least one child is checked. The filter is not applied here, and grayed children
			// count as checked.
			private boolean someChildrenSelected(Object parent , CheckboxTreeViewer viewer){
				if (parent == null) return false;
				Object [] children = contentProvider.getChildren( parent );
				boolean selectedFound = false;
				for (Object child : children) {
					boolean childSelected = viewer.getChecked(child);
					if (!selectedFound && childSelected){
						selectedFound = true;
					}
					if (selectedFound && !childSelected){
						return true;
					}
				}
				return selectedFound;
			}

			private void updateParent(Object node, CheckboxTreeViewer viewer) {
				if (node instanceof IResource) {
					// A container starts the walk at itself so its own state is recomputed from
					// its children; a file starts at its parent folder.
					Object parent = (node instanceof IContainer)? node : ((IResource)node).getParent() ;
					// The walk climbs through folders and the project and stops at the workspace
					// root or at any non-resource parent.
					while (parent instanceof IResource && !(parent instanceof IWorkspaceRoot)) {
						if (allChildrenSelected(parent, viewer)) {
							// Gray is cleared before checking so a fully selected folder shows a
							// plain check instead of a partial one.
							viewer.setGrayChecked(parent, false);
							viewer.setChecked(parent, true);
						} else if (someChildrenSelected(parent, viewer)) {
							// setGrayChecked(true) marks the parent both checked and grayed, the
							// partial state.
							viewer.setGrayChecked(parent, true);
						} else {
							viewer.setChecked(parent, false);
						}
						parent = contentProvider.getParent(parent);
					}
				}
			}

		});

		projectContentViewer.setInput(prj);
		// Folders sort ahead of files; otherwise names are compared with the locale collator, so
		// the folder "b" comes before the file "a.xsp". Elements that are not both resources
		// compare equal.
		projectContentViewer.setSorter(new ViewerSorter(){
			public int compare(Viewer viewer, Object e1, Object e2) {
				IResource resource = null;
				IResource resource2 = null;
				if (e1 instanceof IResource)
					resource = (IResource)e1;
				if (e2 instanceof IResource)
					resource2 = (IResource)e2;
				if (resource != null && resource2 != null) {
					// Only the file/folder pairing is special-cased; two files, two folders or any
					// other resource types fall through to the name comparison.
					if (resource.getType() == IResource.FILE && resource2.getType() == IResource.FOLDER) 
						return 1;
					else if (resource2.getType() == IResource.FILE && resource.getType() == IResource.FOLDER) 
						return -1;
					String name1 = resource.getName();
					String name2 = resource2.getName();
					return StringSorter.getCollatorInstance().compare(name1, name2);
				}
				return 0;
			}
		});
		

		Composite selectionGroup = new Composite(parent, SWT.NONE);
		selectionGroup.setLayout(SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(2));

		CustomButton selectAll = new CustomButton(selectionGroup,SWT.PUSH,"select.all.id"); //$NLS-1$
		selectAll.setText(ResourceHandler.getString("SetProhibitRefreshDialog.SelectAll")); //$NLS-1$
		selectAll.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				// Only the project's top-level children are visited; setCheckedBelow carries the
				// state down to every nested resource.
				Object [] rootChildren = contentProvider.getChildren(prj);
				if (rootChildren != null)
				{
					// Redraw is suspended and the busy cursor shown while the recursive checking
					// runs, then both are restored afterwards.
					projectContentViewer.getTree().setRedraw(false);
					NavigatorUtil.toggleBusyCursor(getShell(), true);
					for (Object child : rootChildren) {
						if (child instanceof IResource)
						{
							projectContentViewer.setChecked( child, true );
							setCheckedBelow( child, projectContentViewer, true);
						}
					}
					projectContentViewer.getTree().setRedraw(true);
					NavigatorUtil.toggleBusyCursor(getShell(), false);
				}
			}
		});

		CustomButton deselectAll = new CustomButton(selectionGroup,SWT.PUSH,"select.none.id"); //$NLS-1$
		deselectAll.setText(ResourceHandler.getString("SetProhibitRefreshDialog.SelectNone")); //$NLS-1$
		deselectAll.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				Object [] rootChildren = contentProvider.getChildren(prj);
				if (rootChildren != null)
				{
					// Mirror of the select-all handler with the state set to false.
					projectContentViewer.getTree().setRedraw(false);
					NavigatorUtil.toggleBusyCursor(getShell(), true);
					for (Object child : rootChildren) {
						if (child instanceof IResource)
						{
							projectContentViewer.setChecked( child, false );
							setCheckedBelow( child, projectContentViewer, false);
						}
					}
					projectContentViewer.getTree().setRedraw(true);
					NavigatorUtil.toggleBusyCursor(getShell(), false);
				}
			}
		});			
	}


	protected String getDialogTitle() {
		return ResourceHandler.getString("SetProhibitRefreshDialog.SetProhibitDesignRefesh"); //$NLS-1
	}

	protected boolean useScrollableContents() {
		return false;
	}

	protected boolean needsProgressMonitor() {
		return false;
	}

	/**
	 * Runs when the dialog is confirmed: gathers checked files, edits their notes inside one Notes
	 * call, then refreshes the first shared action among them.
	 */
	protected boolean performDialogOperation(IProgressMonitor monitor) {
		
		if (projectContentViewer != null && prj != null) {
			// Checked elements include folders and grayed partial folders; only files are kept,
			// since only files map to design elements.
			Object[] checked = projectContentViewer.getCheckedElements();
			
			if (checked != null) {
				
				final ArrayList<IFile> files = new ArrayList<IFile>(); 
				for (Object designFile : checked) {
					// Files that no longer exist on disk are dropped, and when none remain nothing
					// further is done.
					if (designFile instanceof IFile && ((IFile)designFile).exists()) {
						files.add((IFile) designFile);
					}
				}
				
				if (!files.isEmpty()){
					
					IDominoDesignerProject project = null;
					try {
						// A project that cannot be resolved as a Domino Designer project is logged
						// and the operation reports failure before any Notes access.
						project = DominoResourcesPlugin.getDominoDesignerProject(prj);
					} catch (NsfException e) {
						if (DesignerLoggerAdapter.NAVIGATOR_LOG.isErrorEnabled()) {
							DesignerLoggerAdapter.NAVIGATOR_LOG.errorp(this, "performDialogOperation", ResourceHandler.getLoggingString("err.SetProhibitRefreshDialog.FailedtogetDesignerprojectfor0"), new Object[] {prj.getName()}); //$NON-NLS-0$ //$NON-NLS-1$
						}
						return false;
					}
					
					// The method is built on the project's EFS path and its execute body runs only
					// when passed to the project's Notes monitor below.
					BaseNotesMethod method = new BaseNotesMethod(project.getProjectEfsPath()) {
						
						public void execute() throws Exception {  

							try
							{
								// The database is released in the outer finally, whether or not
								// the loop over files throws.
								NotesDatabase db = requestNotesDatabase();
								NotesNote ds = null;
								
								for (IFile file : files)
								{
									// Files with no matching Notes design element, or whose
									// element no longer exists, are skipped.
									NotesDesignElement designElement = DominoResourcesPlugin.getNotesDesignElement(file);
									if (designElement != null && designElement.exists())
									{
										try {
											ds = db.openNote(designElement.getNoteId(), 0);
											
											if (ds != null)
											{
												boolean bNeedsUpdate = false;
												
												//if an item with this name exists, I need to check the value. 
												boolean bFlagExists = Arrays.asList(ds.getItemNames()).contains("$Flags"); //$NON-NLS-1$
												String strflags = null;
												if (bFlagExists) 
												{
													NotesNoteItem designerFlags = ds.getItem("$Flags"); //$NON-NLS-1$
													if (designerFlags != null)
													{
														strflags =  designerFlags.getValueAsString();
													}
												}

												if (strflags == null) strflags = ""; //$NLS-1$

												boolean isDocument = false;
												// These three metamodel ids use the inverted "R"
												// flag rule below instead of the "P" rule.
												if (StringUtil.equals(designElement.getMetaModelID(),"metamodel.aboutdocument") || //$NON-NLS-1$
														StringUtil.equals(designElement.getMetaModelID(),"metamodel.usingdocument") || //$NON-NLS-1$
														StringUtil.equals(designElement.getMetaModelID(),"metamodel.icon")) //$NON-NLS-1$
												{

													isDocument = true;
												}

												if (!isDocument)
												{

													// Set or remove the prohibit refresh flag ("P") according to the checkbox
													final char THE_P   = 'P'; 
													final String strPFlag = new String(new char[]{THE_P});

													// The flag is appended only when missing, so
													// repeated runs add no duplicates. Example: flags
													// "ab" with prohibit checked become "abP"; flags
													// already holding "P" are left unchanged and the
													// note is not written.
													if (disableRefresh  && (strflags.indexOf(THE_P) == -1)) {
														//set flag "P" as it is not set yet
														strflags += strPFlag;
														ds.setItemTextAllowEmpty("$Flags",strflags); //$NON-NLS-1$
														ds.update();
														bNeedsUpdate = true;
														setResult(new Integer(ds.getNoteId()));
													}
													else if (!disableRefresh && (strflags.indexOf(THE_P) != -1))
													{
														// Remove flag "P" from the string
														char[] flagArr = strflags.toCharArray();
														// Every "P" is dropped while other letters keep
														// their order, so "aPbP" becomes "ab"; a result of
														// "" is written as null.
														StringBuffer sb = new StringBuffer("");	 //$NON-NLS-1$
														if (flagArr != null){
															for (char flag : flagArr) {
																if (flag != THE_P) {
																	sb.append(flag);
																}
															}
														}
														String newStrFlags = sb.toString();
														ds.setItemTextAllowEmpty("$Flags", StringUtil.isEmpty(newStrFlags)?null:newStrFlags); //$NON-NLS-1$
														ds.update();
														bNeedsUpdate = true;
														setResult(new Integer(ds.getNoteId()));
													}
												}
												else
												{
													// Documents use the "R" flag: set it when refresh is allowed, remove it otherwise
													final char THE_R   = 'R'; 
													final String strRFlag = new String(new char[]{THE_R});

													// For these documents the logic is inverted: "R" is
													// added when refresh is allowed and removed when it
													// is prohibited.
													if (!disableRefresh  && (strflags.indexOf(THE_R) == -1)) {
														//set flag "R" as it is not set yet
														strflags += strRFlag;
														ds.setItemTextAllowEmpty("$Flags", strflags); //$NON-NLS-1$
														ds.update();
														bNeedsUpdate = true;
														setResult(new Integer(ds.getNoteId()));
													}
													else if (disableRefresh && (strflags.indexOf(THE_R) != -1))
													{
														// Remove flag "R" from the string
														char[] flagArr = strflags.toCharArray();
														StringBuffer sb = new StringBuffer(""); //$NON-NLS-1$	
														if (flagArr != null){
															for (char flag : flagArr) {
																if (flag != THE_R) {
																	sb.append(flag);
																}
															}
														}

														String newStrFlags = sb.toString();
														ds.setItemTextAllowEmpty("$Flags", StringUtil.isEmpty(newStrFlags)?null:newStrFlags); //$NON-NLS-1$
														bNeedsUpdate = true;
														ds.update();
														setResult(new Integer(ds.getNoteId()));
													}
												}
												// Only notes whose flags changed get the
												// "$DesignerVersion" item written, which costs a
												// second update on each of them.
												if (bNeedsUpdate)
												{
													ds.setItemTextAllowEmpty("$DesignerVersion", "8.5.3"); //$NON-NLS-1$ //$NON-NLS-2$
													ds.update();
													setResult(new Integer(ds.getNoteId()));
												}
											}
										} 
										catch (NotesAPIException e)
										{
											// A Notes failure on one note is logged with that
											// element's name and the loop moves on to the next
											// file.
											if (DesignerLoggerAdapter.NAVIGATOR_LOG.isErrorEnabled()) {
												DesignerLoggerAdapter.NAVIGATOR_LOG.errorp(SetProhibitRefreshDialog.this, "execute", e, ResourceHandler.getLoggingString("err.SetProhibitRefreshDialog.Failedtosetrefreshflagondesignele"), new Object[] {designElement.getName()}); //$NON-NLS-0$ //$NON-NLS-1$
											}
										}
										finally 
										{
											if(ds != null)
											{
												// The opened note is recycled in the finally block,
												// after the write or the failure.
												ds.recycle(); 
											}
										}
									}
								}
							}
							finally 
							{
								releaseNotesDatabase();
							}
						}
					};

					// Any exception escaping execute, including the database request, lands here.
					try 
					{
						// Any exception from the whole Notes call is logged, and the operation
						// reports failure.
						project.getNotesMonitor().call(method);
					}
					catch (Exception e)	
					{
						if (DesignerLoggerAdapter.NAVIGATOR_LOG.isErrorEnabled()) {
							DesignerLoggerAdapter.NAVIGATOR_LOG.errorp(this, "performDialogOperation", e, ResourceHandler.getLoggingString("err.SetProhibitRefreshDialog.FailedtomakeNotesAPIcall"), new Object[] {}); //$NON-NLS-0$  //$NON-NLS-1$
						}
						return false;
					}

					// The second pass runs only after the Notes call has returned without
					// throwing.
					for (IFile file : files) {
						NotesDesignElement designElement = DominoResourcesPlugin.getNotesDesignElement(file);
						if (designElement != null)
						{
							if (StringUtil.equals("metamodel.sharedactions", designElement.getMetaModelID())) { //$NON-NLS-1$
								//must update the cache in case this is a shared action
								try {
									// The design list is updated before refreshing the element and
									// looking it up, so the lookup sees the changed note.
									project.updateNotesDesignList();
									designElement.refreshEfs(monitor);
									this.designElement = DominoResourcesPlugin.getDesignElement(designElement);
								} catch (CoreException e) {
									// Both failures are only printed; the loop still breaks and
									// the operation still reports success.
									e.printStackTrace();
								} catch (NsfException e) {
									e.printStackTrace();
								}
								// only the first shared action is refreshed
								break;
							}

						}
					}
				}
			}
		}
		// True unless the project lookup or the Notes call failed.
		return true;
	}


	/**
	 * Sets the node and all its children to the checked or unchecked state, descending only into IResource children
	 * 
	 * @param node
	 * @param viewer
	 * @param checked
	 */
	private void setCheckedBelow(Object node, CheckboxTreeViewer viewer, boolean checked){
		// A null node is ignored, which also ends the recursion at a missing element.
		if (node == null) return;
		
		// set the node itself
		viewer.setChecked(node, checked);

		Object [] children = contentProvider.getChildren( node );
		// Files have no children from the content provider, so the recursion stops at leaves.
		if (children.length == 0) return;
		for (Object child : children) {
			if (child instanceof IResource){
				setCheckedBelow(child, viewer, checked);	
			}
		}
	}

	public void setProject(IProject project) {
		// Must be called before the dialog opens, because fillClientArea reads the project when it
		// builds the tree.
		prj = project;
	}

	/**
	 * The computed initial size also becomes the shell's minimum size, and the tree's height hint
	 * is set to its preferred height so its rows are not squeezed.
	 */
	protected Point getInitialSize() {
		Point size = super.getInitialSize();
		getShell().setMinimumSize(size);
		if(projectContentViewer != null) {
			Tree tree = projectContentViewer.getTree();
			Point treeSize = tree.computeSize(SWT.DEFAULT, SWT.DEFAULT);
			GridData data = (GridData) tree.getLayoutData();
			if (data == null) {
				data = SWTLayoutUtils.createGDFill();
			}
			data.heightHint = treeSize.y;
		}
		return size;
	}
	
	/**
	 * Returns the shared action element re-read after the last confirm, or null when no shared
	 * action was among the changed files.
	 */
	public IDesignElement getDesignElement() {
		return designElement;
	}
}
