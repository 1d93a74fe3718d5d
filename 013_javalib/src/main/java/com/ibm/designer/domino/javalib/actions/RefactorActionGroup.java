/*
 * Builds the Java refactoring actions (rename, move, extract interface, extract superclass, use
 * supertype, pull up, push down, infer type arguments) for one workbench site and keeps them
 * enabled or disabled in step with a selection provider. The constructor creates every action and
 * registers each one as a selection listener. fillActionBars and retargetFileMenuActions route
 * global command ids to those same instances. fillContextMenu builds a dynamic Refactor submenu
 * whose entries depend on the kind of the first selected element and where it sits in the folder
 * tree. dispose must be called to detach the listeners from the provider that the constructor
 * used.
 */
package com.ibm.designer.domino.javalib.actions;

import com.ibm.designer.domino.javalib.ResourceHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.internal.core.PackageFragment;
import org.eclipse.jdt.internal.ui.actions.ExtractSuperClassAction;
import org.eclipse.jdt.ui.actions.ExtractInterfaceAction;
import org.eclipse.jdt.ui.actions.InferTypeArgumentsAction;
import org.eclipse.jdt.ui.actions.PullUpAction;
import org.eclipse.jdt.ui.actions.PushDownAction;
import org.eclipse.jdt.ui.actions.SelectionDispatchAction;
import org.eclipse.jdt.ui.actions.UseSupertypeAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionGroup;

/**
 * Action group whose eight refactoring actions live for as long as the group does; each
 * context-menu request rebuilds only the submenu around them, never the actions.
 */
@SuppressWarnings("restriction")
public class RefactorActionGroup extends ActionGroup {
	private IWorkbenchSite fSite;
	/**
	 * Guards action creation, action-bar registration and disposal together, so all three see the
	 * same set of actions; while it is false all eight are built.
	 */
	private boolean fBinary = false;
	private SelectionDispatchAction fRenameAction;
	private SelectionDispatchAction fMoveAction;
	private SelectionDispatchAction fExtractInterfaceAction;
	private SelectionDispatchAction fExtractSuperClassAction;
	private SelectionDispatchAction fUseSuperTypeAction;
	private SelectionDispatchAction fPullUpAction;
	private SelectionDispatchAction fPushDownAction;
	private SelectionDispatchAction fInferTypeArgumentsAction;

	/**
	 * Every action passed through initUpdatingAction, in creation order; addRefactorSubmenu walks
	 * this list to refresh enablement before choosing entries.
	 */
	private final List<SelectionDispatchAction> fActions = new ArrayList<SelectionDispatchAction>();
	/**
	 * The provider the listeners were added to; dispose removes them from this same provider so
	 * none are left attached.
	 */
	private final ISelectionProvider fSelectionProvider;
	/**
	 * Replaced by a new MenuManager on every context-menu fill, so it refers to the most recently
	 * built submenu.
	 */
	public IMenuManager refactorMenu;
	
	
	/**
	 * Passing a null special provider makes the other constructor fall back to the site's own
	 * selection provider.
	 */
	public RefactorActionGroup(IViewPart part) {
		this(part.getSite(), (ISelectionProvider) null);
	}

	/**
	 * A non-null specialSelectionProvider takes precedence: it supplies the selection, receives
	 * the listeners and is also set on each action as its special provider.
	 */
	public RefactorActionGroup(IWorkbenchSite site, ISelectionProvider specialSelectionProvider) {
		this.fSite = site;
		
		ISelectionProvider selectionProvider = specialSelectionProvider;
		
		if (selectionProvider == null) {
			selectionProvider = this.fSite.getSelectionProvider();
		}
		this.fSelectionProvider = selectionProvider;
		// Read once so every action starts with an enablement that matches the selection at
		// construction time.
		ISelection selection = selectionProvider.getSelection();
		if (!fBinary) {
			// RenameElementAction is an inner class here, so it needs an enclosing BasicActions
			// instance to be created.
			this.fRenameAction = (new BasicActions()).new RenameElementAction(this.fSite);
			this.initUpdatingAction(this.fRenameAction, selectionProvider, specialSelectionProvider, selection,
					"org.eclipse.jdt.ui.edit.text.java.rename.element");

			this.fMoveAction = new MoveActionEx(this.fSite);
			this.initUpdatingAction(this.fMoveAction, selectionProvider, specialSelectionProvider, selection,
					"org.eclipse.jdt.ui.edit.text.java.move.element");

			this.fExtractInterfaceAction = new ExtractInterfaceAction(this.fSite);
			this.initUpdatingAction(this.fExtractInterfaceAction, selectionProvider, specialSelectionProvider, selection,
					"org.eclipse.jdt.ui.edit.text.java.extract.interface");

			this.fExtractSuperClassAction = new ExtractSuperClassAction(this.fSite);
			this.initUpdatingAction(this.fExtractSuperClassAction, selectionProvider, specialSelectionProvider,
					selection, "org.eclipse.jdt.ui.edit.text.java.extract.class");

			this.fUseSuperTypeAction = new UseSupertypeAction(this.fSite);
			this.initUpdatingAction(this.fUseSuperTypeAction, selectionProvider, specialSelectionProvider, selection,
					"org.eclipse.jdt.ui.edit.text.java.use.supertype");

			this.fPullUpAction = new PullUpAction(this.fSite);
			this.initUpdatingAction(this.fPullUpAction, selectionProvider, specialSelectionProvider, selection,
					"org.eclipse.jdt.ui.edit.text.java.pull.up");

			this.fPushDownAction = new PushDownAction(this.fSite);
			this.initUpdatingAction(this.fPushDownAction, selectionProvider, specialSelectionProvider, selection,
					"org.eclipse.jdt.ui.edit.text.java.push.down");

			this.fInferTypeArgumentsAction = new InferTypeArgumentsAction(this.fSite);
			this.initUpdatingAction(this.fInferTypeArgumentsAction, selectionProvider, specialSelectionProvider, selection,
					"org.eclipse.jdt.ui.edit.text.java.infer.type.arguments");
		}
	}

	/**
	 * Order matters: the definition id binds the action to its key command, update sets its
	 * initial state, and listening keeps it current afterwards. Recording it in fActions lets the
	 * context menu refresh it as well.
	 */
	private void initUpdatingAction(SelectionDispatchAction action, ISelectionProvider provider,
		ISelectionProvider specialSelectionProvider, ISelection selection, String actionDefinitionId) {
		action.setActionDefinitionId(actionDefinitionId);
		action.update(selection);
		if (provider != null) {
			provider.addSelectionChangedListener(action);
		}

		if (specialSelectionProvider != null) {
			action.setSpecialSelectionProvider(specialSelectionProvider);
		}

		this.fActions.add(action);
	}

	/**
	 * Registers each action under its JDT global action id, so those commands in this part run
	 * these instances.
	 */
	public void fillActionBars(IActionBars actionBar) {
		super.fillActionBars(actionBar);
		if (!fBinary) {
			actionBar.setGlobalActionHandler("org.eclipse.jdt.ui.actions.Rename", this.fRenameAction);
			actionBar.setGlobalActionHandler("org.eclipse.jdt.ui.actions.Move", this.fMoveAction);
			actionBar.setGlobalActionHandler("org.eclipse.jdt.ui.actions.ExtractInterface", this.fExtractInterfaceAction);
			actionBar.setGlobalActionHandler("org.eclipse.jdt.ui.actions.ExtractClass", this.fExtractSuperClassAction);
			actionBar.setGlobalActionHandler("org.eclipse.jdt.ui.actions.UseSupertype", this.fUseSuperTypeAction);
			actionBar.setGlobalActionHandler("org.eclipse.jdt.ui.actions.PullUp", this.fPullUpAction);
			actionBar.setGlobalActionHandler("org.eclipse.jdt.ui.actions.PushDown", this.fPushDownAction);
			actionBar.setGlobalActionHandler("org.eclipse.jdt.ui.actions.InferTypeArguments",
					this.fInferTypeArgumentsAction);
		}

	}

	/**
	 * Lets the generic workbench Rename and Move commands, such as those in the File menu, run the
	 * Java rename and move actions.
	 */
	public void retargetFileMenuActions(IActionBars actionBar) {
		actionBar.setGlobalActionHandler(ActionFactory.RENAME.getId(), this.fRenameAction);
		actionBar.setGlobalActionHandler(ActionFactory.MOVE.getId(), this.fMoveAction);
	}

	public void fillContextMenu(IMenuManager menu) {
		super.fillContextMenu(menu);
		this.addRefactorSubmenu(menu);
	}

	/**
	 * Listeners are removed before the superclass disposes the group, using the same provider they
	 * were added to.
	 */
	public void dispose() {
		if (!fBinary) {
			this.disposeAction(this.fRenameAction, this.fSelectionProvider);
			this.disposeAction(this.fMoveAction, this.fSelectionProvider);
			this.disposeAction(this.fExtractInterfaceAction, this.fSelectionProvider);
			this.disposeAction(this.fExtractSuperClassAction, this.fSelectionProvider);
			this.disposeAction(this.fUseSuperTypeAction, this.fSelectionProvider);
			this.disposeAction(this.fPullUpAction, this.fSelectionProvider);
			this.disposeAction(this.fPushDownAction, this.fSelectionProvider);
			this.disposeAction(this.fInferTypeArgumentsAction, this.fSelectionProvider);
		}

		super.dispose();
	}

	/**
	 * A null action is skipped, so a group whose actions were never built can still be disposed.
	 */
	private void disposeAction(ISelectionChangedListener action, ISelectionProvider selectionProvider) {
		if (action != null) {
			selectionProvider.removeSelectionChangedListener(action);
		}

	}

	/**
	 * Adds the Refactor submenu to manager only for selections that qualify, then fills it based
	 * on the first selected element. isDynamic returning true makes the menu rebuild its contents
	 * each time it is shown.
	 */
	private void addRefactorSubmenu(IMenuManager manager) {
	
		boolean setMenu = false;
		this.refactorMenu = new MenuManager(ResourceHandler.getString("RefactorActionGroup.Refactor")) {
			public boolean isDynamic() {
				return true;
			}
		};
		// Every action is refreshed with the current selection before the menu is built, so
		// entries show the right enabled state even if no change event arrived.
		ISelection selection = this.fSelectionProvider.getSelection();
		Iterator<SelectionDispatchAction> iterator = this.fActions.iterator();

		while (iterator.hasNext()) {
			SelectionDispatchAction action = iterator.next();
			action.update(selection);
		}
		// Any selection that is not structured adds nothing. For multi-selections only the first
		// element decides the menu.
		if (selection instanceof StructuredSelection) {
			Object element = ((StructuredSelection) selection).getFirstElement();
			// Files directly inside a folder named lib or Wsdl, in any letter case, get no
			// submenu; other files get one unless they lie under the archive path.
			if (element instanceof IFile) {
				IPath projectRoot = ((IResource) element).getProject().getFullPath();
				IPath selectedPath = ((IResource) element).getFullPath();

				// Files under the project's archive folder get no refactor menu
				IPath archive = new Path(projectRoot + "\\" + "archive");

				String parentName = ((IResource) element).getParent().getName();
				if (parentName != null
						&& (parentName.equalsIgnoreCase("lib")
								|| parentName.equalsIgnoreCase("Wsdl"))) {
						setMenu = false;
				}
				else if (!archive.isPrefixOf(selectedPath) ) {
					manager.add(this.refactorMenu);
					setMenu = true;
				}
				
				
					
			}

				// A folder whose path below the project contains "archive" anywhere, including as
				// part of a longer name, gets no menu. Compilation units and package fragments
				// always get one.
				if (element instanceof ICompilationUnit | element instanceof IPackageFragment
						| element instanceof IFolder) {
						if (element instanceof IFolder) {

							if (!((IFolder) element).getProjectRelativePath().toString().contains("archive")) {
								setMenu = true;
								manager.add(this.refactorMenu);
							} else {
								setMenu = false;
							}
						} else {
							manager.add(this.refactorMenu);
							setMenu = true;
						}
					
					

				}
			

			// Because & binds tighter than |, the test reads (parent is src and has more than one
			// member) or parent is not src. For example, a unit that is the only member of src
			// gets every entry except Move. If listing the members fails, the count stays 0, so a
			// unit in src also loses Move.
			if (setMenu && element instanceof ICompilationUnit) {
				String parentName = ((ICompilationUnit) element).getResource().getParent().getName();
				int parentFolderCount = 0;
				try {
					parentFolderCount = ((ICompilationUnit) element).getResource().getParent().members().length;
				} catch (CoreException e) {
					e.printStackTrace();
				}

				if (parentName.equalsIgnoreCase("src") & parentFolderCount > 1 | !parentName.equalsIgnoreCase("src")) {
					this.refactorMenu.add(this.fRenameAction);
					this.refactorMenu.add(this.fMoveAction);
					this.refactorMenu.add(new Separator("group.new"));
					this.refactorMenu.add(this.fExtractInterfaceAction);
					this.refactorMenu.add(this.fExtractSuperClassAction);
					this.refactorMenu.add(this.fUseSuperTypeAction);
					this.refactorMenu.add(this.fPullUpAction);
					this.refactorMenu.add(this.fPushDownAction);
					this.refactorMenu.add(new Separator("group.new"));
					this.refactorMenu.add(this.fInferTypeArgumentsAction);
				} else {

					this.refactorMenu.add(this.fRenameAction);
					this.refactorMenu.add(new Separator("group.new"));
					this.refactorMenu.add(this.fExtractInterfaceAction);
					this.refactorMenu.add(this.fExtractSuperClassAction);
					this.refactorMenu.add(this.fUseSuperTypeAction);
					this.refactorMenu.add(this.fPullUpAction);
					this.refactorMenu.add(this.fPushDownAction);
					this.refactorMenu.add(new Separator("group.new"));
					this.refactorMenu.add(this.fInferTypeArgumentsAction);
				}
			} else if (setMenu && element instanceof IPackageFragment) {
				// An empty element name (the default package) gets only Infer Type Arguments; a
				// named package gets Rename as well.
				if (((PackageFragment) element).getElementName().equalsIgnoreCase("")) {
					this.refactorMenu.add(this.fInferTypeArgumentsAction);
				} else {
					this.refactorMenu.add(this.fRenameAction);
					this.refactorMenu.add(new Separator("group.new"));
					this.refactorMenu.add(this.fInferTypeArgumentsAction);
				}
			} else if (setMenu) {

				// For a folder, the loop climbs to its top-level folder, the ancestor whose parent
				// is the project, and counts the folders inside it.
				if (element instanceof IFolder) {

					IFolder folder = (IFolder) element;
					IFolder parentFolder = (IFolder) element;

					IResource[] members = null;
					int count = 0;
					int projCount = 0;
					while (!(parentFolder.getParent() instanceof IProject)) {
						parentFolder = (IFolder) parentFolder.getParent();
					}
					try {
						members = parentFolder.members();
					} catch (CoreException e) {
						e.printStackTrace();
					}
					for (IResource resource : members) {
						if (resource instanceof IFolder) {
							count++;
						}
					}

					// More than one folder under the top-level folder gives Rename and Move.
					if (count > 1) {
						this.refactorMenu.add(this.fRenameAction);
						this.refactorMenu.add(this.fMoveAction);
					} else if(folder.getFullPath().segmentCount() > 4){
						this.refactorMenu.add(this.fRenameAction);
						this.refactorMenu.add(this.fMoveAction);
					}
					else {
						// Otherwise the decision rests on the folder's siblings: more than one
						// folder in its parent gives both entries, otherwise only Rename.
						IContainer containerFolder = folder.getParent();

						try {
							IResource[] members1 = containerFolder.members();

							for (IResource resource : members1) {
								if (resource instanceof IFolder) {
									projCount++;
								}
							}

							if (projCount > 1) {
								this.refactorMenu.add(this.fRenameAction);
								this.refactorMenu.add(this.fMoveAction);
							} else {

								this.refactorMenu.add(this.fRenameAction);

							}
						} catch (CoreException e) {
							e.printStackTrace();
						}

					}

				}

				// For a file, the loop climbs to the top-level folder, or stops at the project
				// when the file sits directly in it, then counts the folders inside that
				// container.
				if (element instanceof IFile) {
					IContainer displayFolder = ((IFile) element).getParent();
					IContainer containerFolder = ((IFile) element).getParent();

					IResource[] members = null;
					int count = 0;
					int projCount = 0;
					while (!(containerFolder instanceof IProject) && !(containerFolder.getParent() instanceof IProject)) {
						containerFolder = (IFolder) containerFolder.getParent();
					}
					try {
						members = containerFolder.members();
					} catch (CoreException e) {
						e.printStackTrace();
					}
					for (IResource resource : members) {
						if (resource instanceof IFolder) {
							count++;
						}
					}
					// No folders in the container gives Rename only; more than one gives Rename
					// and Move.
					if (count == 0) {
						this.refactorMenu.add(this.fRenameAction);
						return;

					} else if (count > 1) {
						this.refactorMenu.add(this.fRenameAction);
						this.refactorMenu.add(this.fMoveAction);
						return;
					} else {
						// With exactly one folder, a file whose own parent is that container gets
						// both entries.
						if (displayFolder.getFullPath().equals(containerFolder.getFullPath())) {
							this.refactorMenu.add(this.fRenameAction);
							this.refactorMenu.add(this.fMoveAction);
							return;

						} else {
							// Otherwise the first entry of the container's members is compared
							// with the file's parent; if they match, the parent's subfolders
							// decide whether Move is offered. If listing those members fails,
							// nothing is added.
							if (members[0].getFullPath().equals(displayFolder.getFullPath())) {
								try {
									IResource[] members1 = displayFolder.members();

									for (IResource resource : members1) {
										if (resource instanceof IFolder) {
											projCount++;
										}
									}

									if (projCount >= 1) {
										this.refactorMenu.add(this.fRenameAction);
										this.refactorMenu.add(this.fMoveAction);
										return;
									} else {
										this.refactorMenu.add(this.fRenameAction);
										return;
									}
								} catch (CoreException e) {
									e.printStackTrace();
								}
							} else {
								// When the first member is not the file's parent folder, both
								// Rename and Move are offered.
								this.refactorMenu.add(this.fRenameAction);
								this.refactorMenu.add(this.fMoveAction);
								return;
							}
						}

					}

				}
			}
		}
	}

	/**
	 * Returns the same instance that is registered as a listener and as a global handler, so a
	 * change to it affects every place it appears.
	 */
	public SelectionDispatchAction getRenameAction() {
		return this.fRenameAction;
	}

	public SelectionDispatchAction getMoveAction() {
		return this.fMoveAction;
	}

	public SelectionDispatchAction getExtractInterfaceAction() {
		return this.fExtractInterfaceAction;
	}

	public SelectionDispatchAction getExtractSuperClassAction() {
		return this.fExtractSuperClassAction;
	}

	public SelectionDispatchAction getUseSuperTypeAction() {
		return this.fUseSuperTypeAction;
	}

	public SelectionDispatchAction getPullUpAction() {
		return this.fPullUpAction;
	}

	public SelectionDispatchAction getPushDownAction() {
		return this.fPushDownAction;
	}

	public SelectionDispatchAction getInferTypeArgumentsAction() {
		return this.fInferTypeArgumentsAction;
	}
}
