/*
 * Pastes design elements from the navigator clipboard into a Domino designer project.
 * updateSelection decides enablement: it records the selected metamodel in a static field and asks
 * isPasteEnabled, and when paste is allowed it registers a window listener whose update call
 * disables the action once paste is no longer allowed. runWithSelection takes one of two routes:
 * when isHandledViaIPC is true it sends a paste request through DesignElementIPC and refreshes the
 * project, renaming the class inside newly pasted Java files afterwards; otherwise it schedules a
 * UI job that runs doCutPaste or doCopyPaste with auto-building switched off. Both file routes
 * read the clipboard as groups, a main file followed by sibling files up to the next entry with
 * the same extension, and copy each group under a free name from getNewDestinationPath.
 */
package com.ibm.designer.domino.navigator.actions;

import com.ibm.commons.util.StringUtil;
import com.ibm.commons.xml.DOMUtil;
import com.ibm.commons.xml.Format;
import com.ibm.commons.xml.XMLException;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.NsfResourceManager;
import com.ibm.designer.domino.ide.resources.ipc.DesignElementIPC;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.project.DominoDesignerProject;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.ide.resources.util.ResourceMetaData;
import com.ibm.designer.domino.navigator.DDNavigator;
import com.ibm.designer.domino.navigator.DDViewer;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.navigator.internal.ResourceWrapper;
import com.ibm.designer.domino.navigator.util.NavigatorLoggerUtil;
import com.ibm.designer.domino.xsp.utils.XspConfigBasicBean;
import com.ibm.designer.domino.xsp.utils.XspUtil;
import com.ibm.designer.prj.resources.commons.DesignerProjectException;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.AbstractTypeDeclaration;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.text.edits.MalformedTreeException;
import org.eclipse.text.edits.TextEdit;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.internal.ide.IDEWorkbenchMessages;
import org.eclipse.ui.progress.UIJob;

public class PasteDesignerResourceAction extends BaseCutCopyPasteAction {

	/**
	 * Target project of the paste, set in runWithSelection from the argument or the viewer's first
	 * selected designer project; doCopyPaste, doCutPaste, copyResource and the path helpers
	 * resolve destination files inside its project.
	 */
	ICommonDesignerProject selectedDesPrj = null;
	/**
	 * Metamodel of the latest selection, written by updateSelection and read by update; being
	 * static, its value is shared by every instance of this action and survives between
	 * selections.
	 */
	static IMetaModelDescriptor mmd = null;
	/**
	 * Window that was active at construction; only activation of this window makes the listener
	 * re-check whether paste is still enabled.
	 */
	IWorkbenchWindow workbenchWindow = null;

	/**
	 * Added by updateSelection whenever paste is allowed and removed by update once paste is
	 * disabled; only activation events do any work.
	 */
	private IWindowListener windowListener = new IWindowListener() {
		public void windowActivated(IWorkbenchWindow window) {
			if (workbenchWindow == window)
				update();
		}

		public void windowDeactivated(IWorkbenchWindow window) {
		}

		public void windowClosed(IWorkbenchWindow window) {
		}

		public void windowOpened(IWorkbenchWindow window) {
		}
	};

	/**
	 * Designer project of the first copied resource, set by doCopyPaste before any copying so that
	 * copyResource can read its template name when the status request answered "true".
	 */
	private IDominoDesignerProject srcprj;

	/**
	 * Title and question text for checkOverwrite, borrowed from the workbench's rename-resource
	 * strings; the question's {0} placeholder receives the resource path.
	 */
	private static String RESOURCE_EXISTS_TITLE = IDEWorkbenchMessages.RenameResourceAction_resourceExists;
	private static String RESOURCE_EXISTS_MESSAGE = IDEWorkbenchMessages.RenameResourceAction_overwriteQuestion;

	/**
	 * Registers under the workbench's standard paste id and command id so the global paste binding
	 * and Edit menu reach this action, using the shared paste icons. The navigator's last selected
	 * project, if any, becomes the initial target, and the active window is captured for the
	 * window listener.
	 */
	public PasteDesignerResourceAction() {
		super(ActionFactory.PASTE.getId(), null, ResourceHandler
				.getString("PasteDesignerResourceAction.PasteDesignerResourceAction.0"), false); //$NON-NLS-1$

		setId(ActionFactory.PASTE.getId());
		setActionDefinitionId("org.eclipse.ui.edit.paste"); //$NON-NLS-1$
		setToolTipText(ResourceHandler
				.getString("PasteDesignerResourceAction.PasteDesignerResourceAction.1")); //$NON-NLS-1$

		ISharedImages sharedImages = PlatformUI.getWorkbench()
				.getSharedImages();
		setImageDescriptor(sharedImages
				.getImageDescriptor(ISharedImages.IMG_TOOL_PASTE));
		setDisabledImageDescriptor(sharedImages
				.getImageDescriptor(ISharedImages.IMG_TOOL_PASTE_DISABLED));

		// With no project selected yet, the inherited designerProject keeps whatever value it
		// already holds.
		if (DDNavigator.getLastSelectedProject() != null) {
			designerProject = DDNavigator.getLastSelectedProject();
		}

		workbenchWindow = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow();
	}
	
	private void registerWindowListener() {
		PlatformUI.getWorkbench().addWindowListener(windowListener);
	}

	private void unregisterWindowListener() {
		PlatformUI.getWorkbench().removeWindowListener(windowListener);
	}
	
	/**
	 * For XPages, Java JAR and custom control metamodels, paste is allowed only when the metamodel
	 * id recorded with the clipboard content equals the selected one. Every other metamodel needs
	 * an empty system clipboard and an IPC answer that paste is enabled; in that case the selected
	 * id is stored as clipBoardMetaModelId as a side effect, and the IPC paste request later sends
	 * it.
	 */
	private boolean isPasteEnabled(IMetaModelDescriptor mmd) {
		if (mmd.getID().equals("metamodel.xpages") //$NON-NLS-1$
				|| mmd.getID().equals("metamodel.javajar") //$NON-NLS-1$
				|| mmd.getID().equals("metamodel.customcontrols")) { //$NON-NLS-1$
			if (!StringUtil.equals(clipBoardMetaModelId, mmd.getID())) {
				return false;
			}
		} else {
			// A null display is passed to the SWT clipboard; dispose runs in finally so the native
			// clipboard is released on the early return as well.
			Clipboard clipboard = new org.eclipse.swt.dnd.Clipboard(null);
			try {
				org.eclipse.swt.dnd.TransferData[] transferTypes = clipboard.getAvailableTypes();
				//any content on the system clipboard disables paste
				if (transferTypes.length>0) {
					return false;
				}
			} finally {
				clipboard.dispose();
			}
			// Reached only when the system clipboard holds no transfer types at all.
			if (DesignElementIPC.isPasteEnabled((IDominoDesignerProject)designerProject, mmd)) {
				clipBoardMetaModelId=mmd.getID();
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * Runs when the captured window is activated; if the last recorded metamodel no longer permits
	 * paste, the action is disabled and the listener removed, so only a later updateSelection that
	 * allows paste registers it again.
	 */
	private void update() {
		if (mmd!=null && !isPasteEnabled(mmd)) {
			setEnabled(false);
			unregisterWindowListener();
		}
	}

	/**
	 * Resolves the target project first: the explicit argument wins, then the viewer's first
	 * selected designer project; with neither, the field keeps its earlier value and
	 * selectedProject stays null.
	 */
	@Override
	protected void runWithSelection(DDViewer viewer,
			ICommonDesignerProject selectedDesPrj, Object[] items) {
		super.runWithSelection(viewer, selectedDesPrj, items);
		
		IProject selectedProject = null;
		// Folder name inside the target project whose folder is handed to doCutPaste as
		// destinationFolder.
		String attWebContentDir="WebContent"; //$NON-NLS-1$
		if (selectedDesPrj != null) {
			this.selectedDesPrj = selectedDesPrj;
			selectedProject = selectedDesPrj.getProject();
		} else if (viewer != null
				&& viewer.getSelectedDesignerProjects() != null
				&& viewer.getSelectedDesignerProjects().size() > 0) {
			this.selectedDesPrj = (ICommonDesignerProject) viewer.getSelectedDesignerProjects().get(0);
			selectedProject = this.selectedDesPrj.getProject();
		}

		// IPC route: the element that anchors the paste comes from the first clipboard file, else
		// from the first selected item; a selected metamodel node supplies only the metamodel for
		// the refresh.
		if (isHandledViaIPC()) {
			NotesDesignElement desElement = null;
			IMetaModelDescriptor selectedMmd = null;
			ArrayList resources = getClipboard();
			if (resources!=null && !resources.isEmpty()) {
				Object resource = resources.get(0);
				if(resource instanceof IFile){
					desElement= DominoResourcesPlugin.getNotesDesignElement((IFile)resource);
				}
			}
			if (desElement==null) {
				if (items!= null && items[0] instanceof IDesignElement) {
					desElement = DominoResourcesPlugin.getNotesDesignElement((IDesignElement)items[0]);
				} else if (items!= null && items[0] instanceof IResource) {
					desElement = DominoResourcesPlugin.getNotesDesignElement((IResource)items[0]);
				} else if (items!= null && items[0] instanceof IMetaModelDescriptor) {
					selectedMmd= (IMetaModelDescriptor)items[0];
				}
			}
			// An anchoring element's own metamodel replaces any selected metamodel node, so the
			// refresh covers the category of that element.
			if (desElement != null)
				selectedMmd = desElement.getMetaModel();
			JobChangeAdapter refreshJob = null;
			// For Java files the project's current Java design elements are captured before the
			// paste; when the refresh finishes, any element missing from this snapshot counts as
			// newly pasted and its top-level class is renamed to match its file name.
			if(StringUtil.equals(clipBoardMetaModelId, "metamodel.javafile")){ //$NON-NLS-1$
				try {
					IDesignElement[] originalJavaElements = ((IDominoDesignerProject)this.selectedDesPrj).getDesignElements(clipBoardMetaModelId, null, true, null);
					List orignalList = Arrays.asList(originalJavaElements);
					// With nothing selected or on the clipboard to anchor the paste, the first
					// existing Java element anchors the request.
					if(desElement == null && originalJavaElements != null && originalJavaElements.length>0){
						desElement= DominoResourcesPlugin.getNotesDesignElement(originalJavaElements[0]);
					}
					refreshJob = new JobChangeAdapter() {
						@Override
						public void done(IJobChangeEvent event) {
							// Re-checked because clearClipBoard in an earlier run may have changed
							// the clipboard metamodel before this listener fires.
							if(StringUtil.equals(clipBoardMetaModelId, "metamodel.javafile")){ //$NON-NLS-1$
								//Find copy by comparing with original list
								boolean multiple = false;
								ArrayList clipboard = getClipboard();
								// With one clipboard entry only the first new element is handled
								// and the loop breaks; with several entries every new element is
								// handled.
								if(clipboard != null && clipboard.size() > 1){
									multiple = true;
								}
								ArrayList<IDesignElement> updatedJavaElements = null;
								updatedJavaElements = new ArrayList<IDesignElement>();
								try {
									List updatedList = Arrays.asList(((IDominoDesignerProject)PasteDesignerResourceAction.this.selectedDesPrj).getDesignElements(clipBoardMetaModelId, null, true, null));
									if(!updatedList.isEmpty()){
										for (Object object : updatedList) {
											IDesignElement updatedJavaElement = (IDesignElement)object;
											// Uses equals of the design elements returned by the
											// two getDesignElements calls, so an element is new
											// only when no equal element was in the snapshot.
											if(!orignalList.contains(object)){
												updatedJavaElements.add(updatedJavaElement);
												if(!multiple){
													break;
												}
											}
										}
									}
									for (IDesignElement javaDesignElement : updatedJavaElements) {
										if(javaDesignElement != null){
											String className = javaDesignElement.getName();
											if(StringUtil.isNotEmpty(className)){
												// Derives the new class name from the file name: the
												// folder part and a case-insensitive ".java" suffix
												// are removed, e.g. "pkg/Foo_1.java" gives "Foo_1".
												int indexOfSlash = className.lastIndexOf("/"); //$NON-NLS-1$
												if(indexOfSlash != -1)
													className = className.substring(indexOfSlash+1);
												className = className.substring(0, className.toLowerCase().lastIndexOf(".java")); //$NON-NLS-1$
											}
											// Only files that JavaCore turns into a compilation
											// unit are parsed and rewritten; other files are left
											// unchanged.
											IJavaElement javaElement = JavaCore.create(javaDesignElement.getFile());
											if (javaElement instanceof ICompilationUnit) {
												String originalClassName = null;
												// Parses with JLS3 and binding resolution; the first
												// top-level TypeDeclaration (class or interface,
												// enums and annotation types excluded) supplies the
												// name to replace, and getFullyQualifiedName of its
												// simple name is just the identifier.
												ASTParser parser = ASTParser.newParser(AST.JLS3);
												parser.setKind(ASTParser.K_COMPILATION_UNIT);
												parser.setSource((ICompilationUnit)javaElement);
												parser.setResolveBindings(true);
												CompilationUnit unit = (CompilationUnit) parser.createAST(null);
												List types = unit.types();
												if(types != null){
													for (Iterator iter = types.iterator(); iter.hasNext();) {
														Object abstractTypeDeclaration = iter.next();
														if(abstractTypeDeclaration instanceof AbstractTypeDeclaration){
															if(((AbstractTypeDeclaration)abstractTypeDeclaration).getNodeType() == ASTNode.TYPE_DECLARATION){
																originalClassName= ((AbstractTypeDeclaration)abstractTypeDeclaration).getName().getFullyQualifiedName();
																break;
															}
														}
													}
												}
												if(StringUtil.isNotEmpty(originalClassName)){
													JavaTypeVisitor typeVisitor = new JavaTypeVisitor(className,originalClassName);
													// recordModifications must come before the visitor's
													// setName calls, otherwise unit.rewrite cannot turn
													// those changes into text edits.
													unit.recordModifications();
													unit.accept(typeVisitor);
													Document document= null;
													if(unit.getJavaElement() instanceof ICompilationUnit){
														document = new Document();
														// Edits are computed against a Document holding the
														// unit's current source and applied to it; the
														// resulting text is written back with force true and
														// without local history.
														document.set(((ICompilationUnit)unit.getJavaElement()).getSource());
														TextEdit edit = unit.rewrite(document, null);
														edit.apply(document);
														
														String source = document.get();
														if(StringUtil.isNotEmpty(source)){
															javaDesignElement.getFile().setContents(new ByteArrayInputStream(source.getBytes()), true, false, new NullProgressMonitor());
														}
													}
												}
											}
										}
									}
								} catch (DesignerProjectException e) {
									// Each failure is only logged; the finally block clears the
									// clipboard whether or not the rename worked, so a Java paste
									// is done once per copy.
									if (DesignerLoggerAdapter.NAVIGATOR_LOG.isErrorEnabled())
										DesignerLoggerAdapter.NAVIGATOR_LOG.errorp(this,"done",e,ResourceHandler.getLoggingString("err.PasteDesignerResourceAction.FailedtogetdesignelementsforJavaD"),new Object[0]); //$NON-NLS-1$
								} catch (JavaModelException e) {
									if (DesignerLoggerAdapter.NAVIGATOR_LOG.isErrorEnabled())
										DesignerLoggerAdapter.NAVIGATOR_LOG.errorp(this,"done",e,ResourceHandler.getLoggingString("err.PasteDesignerResourceAction.FailedtogetoriginalsourceofJavade"),new Object[0]); //$NON-NLS-1$
								} catch (CoreException e) {
									if (DesignerLoggerAdapter.NAVIGATOR_LOG.isErrorEnabled())
										DesignerLoggerAdapter.NAVIGATOR_LOG.errorp(this,"done",e,ResourceHandler.getLoggingString("err.PasteDesignerResourceAction.FailedtosetcontentsofpastedJavaDe"),new Object[0]); //$NON-NLS-1$
								} catch (MalformedTreeException e) {
									if (DesignerLoggerAdapter.NAVIGATOR_LOG.isErrorEnabled())
										DesignerLoggerAdapter.NAVIGATOR_LOG.errorp(this,"done",e,ResourceHandler.getLoggingString("err.PasteDesignerResourceAction.FailedtoapplyupdatestoJavamodeldu"),new Object[0]); //$NON-NLS-1$
								} catch (BadLocationException e) {
									if (DesignerLoggerAdapter.NAVIGATOR_LOG.isErrorEnabled())
										DesignerLoggerAdapter.NAVIGATOR_LOG.errorp(this,"done",e,ResourceHandler.getLoggingString("err.PasteDesignerResourceAction.FailedtoapplyupdatestoJavamodeldu.1"),new Object[0]); //$NON-NLS-1$
								}finally{
									clearClipBoard();
								}
							}
						}
					};
				} catch (DesignerProjectException e) {
					if (DesignerLoggerAdapter.NAVIGATOR_LOG.isErrorEnabled())
						DesignerLoggerAdapter.NAVIGATOR_LOG.errorp(this,"runWithSelection",e,ResourceHandler.getLoggingString("err.PasteDesignerResourceAction.FailedtogetlistofJavaDesignElemen"),new Object[0]); //$NON-NLS-1$
				}
			}
			// The anchoring element is sent only if it still exists; the refresh then runs for
			// selectedMmd with the listener, which is null for non-Java content. The return keeps
			// the file-based route below from running.
			DesignElementIPC.makePasteRequest((IDominoDesignerProject)this.selectedDesPrj, (desElement!=null && desElement.exists())?desElement:null, clipBoardMetaModelId);
			((IDominoDesignerProject)this.selectedDesPrj).runRefreshJob(selectedMmd, refreshJob);
			return;
		}
		
		// File-based route; it needs selectedProject, which is set only when a target project was
		// found above.
		final IFolder destinationFolder = selectedProject
				.getFolder(attWebContentDir);
		ArrayList resources = getClipboard();

		if (resources != null && resources.size() > 0) {
			IWorkspace w = selectedProject.getWorkspace();

			// Content that was cut is pasted once, so the action is disabled right away.
			if (clipboardHasCutElement()) {
				this.setEnabled(false);
			}

			if (w != null && resources != null && resources.size() > 0) {
				if (PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null) {
					// Cut entries and XPage copies are file system path strings while other copies
					// are workspace resources, which is what the two array casts rely on.
					if (clipboardHasCutElement() || isXpageCopy()) {
						final String[] cutOrXpageFiles = (String[]) resources.toArray(new String[0]);
						UIJob refreshJob = new UIJob(ResourceHandler
								.getString("PasteDesignerResourceAction.RunningPasteaction")) { //$NON-NLS-1$   
							public IStatus runInUIThread(
									IProgressMonitor monitor) {
								// Auto-building is switched off for the whole paste and switched
								// back on in finally only if it was on before; failures while
								// toggling are just printed.
								boolean autoBuildingEnabled = NsfUtil.isAutoBuilding();
								try {
									if (autoBuildingEnabled) {
										try {
											NsfUtil.setAutoBuilding(false);
										} catch (CoreException e) {
											e.printStackTrace();
										}
									}
									doCutPaste(destinationFolder, cutOrXpageFiles);
								} finally {
									if (autoBuildingEnabled) {
										try {
											NsfUtil.setAutoBuilding(true);
										} catch (CoreException e) {
											e.printStackTrace();
										}
									}
								}
								
								return Status.OK_STATUS;
							}
						};
						refreshJob.schedule();
					} else {
						// Plain copies hold workspace resources, grouped main file then siblings
						// as doCopyPaste expects.
						final IResource[] copiedResources = (IResource[]) resources.toArray(new IResource[0]);
						UIJob refreshJob = new UIJob(ResourceHandler
								.getString("PasteDesignerResourceAction.RunningPasteaction.1")) { //$NON-NLS-1$   
							public IStatus runInUIThread(
									IProgressMonitor monitor) {
								boolean autoBuildingEnabled = NsfUtil.isAutoBuilding();
								try {
									
									if (autoBuildingEnabled) {
										try {
											NsfUtil.setAutoBuilding(false);
										} catch (CoreException e) {
											e.printStackTrace();
										}
									}
									doCopyPaste(copiedResources);
								} finally {
									if (autoBuildingEnabled) {
										try {
											NsfUtil.setAutoBuilding(true);
										} catch (CoreException e) {
											e.printStackTrace();
										}
									}
								}
								
								return Status.OK_STATUS;
							}
						};
						refreshJob.schedule();
					}
				}
			}
		}
	}

	/**
	 * Decides enablement from the first selected element. Project nodes disable paste; a metamodel
	 * node sets mmd directly; wrappers, resources and design elements set mmd from their design
	 * element's metamodel id and the target project from the resource's project. Paste is allowed
	 * only with both a project and a metamodel and when isPasteEnabled agrees, and allowing it
	 * registers the window listener.
	 */
	@Override
	protected boolean updateSelection(IStructuredSelection selection) {
		// Stored for inherited code before any early return, so an empty selection is recorded
		// too.
		_selection = selection;

		if (selection == null || selection.isEmpty())
			return false;
		
		List selectionList = selection.toList();
		Object elementSelected = selectionList.get(0);
		if (elementSelected instanceof ICommonDesignerProject) {
			return false;
		}
		
		if (elementSelected instanceof IMetaModelDescriptor) {
			mmd = (IMetaModelDescriptor)elementSelected;
			// A two-element selection whose second entry is a project targets that project;
			// elementSelected then holds the project, which none of the later branches matches.
			if (selectionList.size()==2) {
				elementSelected = selectionList.get(1);
				if (elementSelected instanceof ICommonDesignerProject) {
					this.designerProject = (ICommonDesignerProject)elementSelected;
				}
			}
		}
		
		if (elementSelected instanceof ResourceWrapper) {
			IDesignElement deElem = ((ResourceWrapper) elementSelected)
					.getDesignElement();
			if (deElem != null)
				mmd = MetaModelRegistry.getInstance().lookupModel(
						deElem.getMetaModelID());
		}

		if (elementSelected instanceof IResource) {
			// A plain workspace resource is converted to its design element so the branch below
			// handles it.
			elementSelected = DominoResourcesPlugin.getDesignElement1((IResource)elementSelected);
		}
		IResource resource = null;
		if (elementSelected instanceof IDesignElement) {
			resource = ((IDesignElement) elementSelected).getResource();
			mmd = MetaModelRegistry.getInstance().lookupModel(
					((IDesignElement) elementSelected).getMetaModelID());
			if (resource !=null ) {
				IProject prj = resource.getProject();
				
				if (prj != null) {
					try {
						this.designerProject = DominoResourcesPlugin.getDominoDesignerProject(prj);
					} catch (NsfException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Since mmd is static, a selection that sets no metamodel leaves the previous selection's
		// metamodel in force here.
		boolean allowPaste = designerProject!=null && mmd!=null && isPasteEnabled(mmd);
		if (allowPaste) {
			registerWindowListener();
		}
		return allowPaste;
	}

	/**
	 * Copies workspace files group by group. The IPC status request is made once for the first
	 * resource's project, and "cancel" aborts before anything is copied. Each main file gets a
	 * destination in the target project's container for its category and a free name, and goes
	 * through copyResource as a design element; its siblings are renamed to the new base name,
	 * copied as plain files beside it, and xsp-config siblings are updated with that base name.
	 */
	private void doCopyPaste(IResource[] resources) {
		try {
			String status = null;
			srcprj = null;
			if (resources.length>0) {
				// Status request and template name both come from the first resource's project,
				// which assumes all copied resources share it.
				srcprj = DominoResourcesPlugin.getNotesDesignElement( (IFile)resources[0]).getDesignerProject();
				status = DesignElementIPC.makeStatusRequest(srcprj, clipBoardMetaModelId);
				if (status!=null && status.equalsIgnoreCase("cancel")) return; //$NON-NLS-1$
			}
			for (int i=0; i<resources.length; i++) {
				IResource resource = resources[i];
				IPath resourcePath = resource.getProjectRelativePath();
				IContainer destinationFolder =  getNewParent(resourcePath);
				IPath newResourcePath = destinationFolder.getProjectRelativePath();
				String projectName = resource.getFullPath().segment(0);
				
				String fileExtension = resource.getFileExtension();
				// Base name without the last extension, e.g. "a.xsp" gives "a"; siblings starting
				// with it get the new base name.
				String patternToBeReplaced = resource.getFullPath().removeFileExtension().lastSegment();
				String replacementPattern = null;
				int siblingCount = 0;
				IPath orignalResourcePath = newResourcePath.append(resource.getName());
				String resourceName = resource.getName();
				String webContentName = resourceName.substring(0, resourceName.indexOf('.'));
				// the following resources up to the next one with the same extension belong to this element
				for (int j=i+1; j<resources.length; j++) {
					IResource sibling = resources[j];
 					if (StringUtil.equals(fileExtension, sibling.getFileExtension()) )
 						break;
 					siblingCount++;
 				}
				
				//Validate if target name of element is unique
				IPath totalPath = getNewDestinationPath(destinationFolder,resource.getName(), projectName, orignalResourcePath, false);
				if(totalPath != null){
					copyResource(resource, totalPath,status, false);
					replacementPattern = totalPath.lastSegment();
					// New base name without extension, e.g. "a_1.xsp" gives "a_1", so sibling
					// "a.xsp-config" is copied as "a_1.xsp-config" in the main file's folder.
					String replacementWebContentPattern = totalPath.removeFileExtension().lastSegment(); 
					for (int k=1; k<siblingCount+1; k++) {
						resource = resources[i+k];
						
						resourceName = resource.getFullPath().lastSegment();
						// Siblings that do not start with the old base name keep their own name.
						if (resourceName.startsWith(patternToBeReplaced)) {
							String replacedString = resourceName.substring(patternToBeReplaced.length());
							resourceName = replacementWebContentPattern + replacedString;
						}
						
						String fileName = resourceName;
						fileExtension = resource.getFullPath().getFileExtension();
						IPath destinationPath = totalPath.removeLastSegments(1).append(fileName);
						copyResource(resource, destinationPath,status, true);
						// The xsp-config sibling is passed the new base name so its contents match
						// the renamed element.
						if(StringUtil.equals(fileExtension, "xsp-config")){ //$NON-NLS-1$
							IFile refFile =  selectedDesPrj.getProject().getFile(destinationPath);
							if(refFile.exists()){
								XspUtil.updateXspConfigFile(refFile,replacementWebContentPattern);
							}
						}
					}
					// Advances past the siblings already copied so they are not treated as main
					// files.
					i=i+siblingCount;
				}else{
					//Skip the siblings of an element that was not pasted
					i=i+siblingCount;
				}
			}

		} catch (CoreException e) {
			NavigatorLoggerUtil.logExceptionError("PasteDEsignerResourceAction", "doCopyPaste", e); //$NON-NLS-1$ 
		}
	}
	
	/**
	 * Maps a project-relative source path to its metamodel category and returns the target
	 * project's EFS container for that category; null when no category matches, the target is
	 * unset, or it is not a Domino designer project.
	 */
	private IContainer  getNewParent(IPath source) {
		IMetaModelCategory mmc = MetaModelRegistry.getInstance().getContainedMetaModelCategory(source);
		if(mmc != null && selectedDesPrj != null && selectedDesPrj instanceof IDominoDesignerProject){
			IContainer container = ((IDominoDesignerProject)selectedDesPrj).getEfsContainer(mmc);
			return container;
		}
		return null;
	}


	/**
	 * Pastes entries held as file system paths: _cutResourcePathMap gives each entry's workspace
	 * path and _cutResourceMetadata supplies metadata, read from the first entry only and used for
	 * every main file. The status request uses that metadata's source project, and "cancel"
	 * returns early while the finally block still runs. Grouping, naming and sibling handling
	 * follow doCopyPaste, with copyFile doing the copying.
	 */
	private void doCutPaste(IFolder destinationFolder, String[] orig) {
		try {
			IWorkspace w = ResourcesPlugin.getWorkspace();
			ResourceMetaData propertyNameMap = null;
			if (orig.length > 0) { // get metadata from first item
				String firstPath = orig[0];
				Object obj = _cutResourceMetadata.get(firstPath);
				if (obj instanceof ResourceMetaData) {
					propertyNameMap = (ResourceMetaData) obj;
				}
			}

			String status = DesignElementIPC.makeStatusRequest(propertyNameMap
					.getSrcProject(), clipBoardMetaModelId);
			if (status != null && status.equalsIgnoreCase("cancel")) //$NON-NLS-1$
				return;
			
			for (int i = 0; i < orig.length; i++) {
				String path = orig[i];
				IPath iPath = _cutResourcePathMap.get(path);
				String patternToBeReplaced = iPath.removeFileExtension().lastSegment();
				String fileExtension = iPath.getFileExtension();
				String replacementPattern = null;
				int siblingCount = 0;
				// The first segment is the project name; the rest locates the category container
				// in the target project.
				IPath pathRelativePath = iPath.removeFirstSegments(1);
				IContainer newParent = getNewParent(pathRelativePath);
				IPath newResourcePath = newParent.getProjectRelativePath();
				String projectName = iPath.segment(0);
				// the following entries up to the next one with the same extension belong to this element
				for (int j=i+1; j<orig.length; j++) {
 					IPath sibling = _cutResourcePathMap.get(orig[j]);
 					if (StringUtil.equals(fileExtension, sibling.getFileExtension()) )
 						break;
 					siblingCount++;
 				}
				
				// Backslashes become slashes so Windows paths split at the same place.
				path = path.replace('\\', '/');
				int lastIndexOfSlash = path.lastIndexOf("/");
				if(lastIndexOfSlash == -1){
					lastIndexOfSlash = 0;
				}
				// Takes the text from the last slash, slash included, up to the last dot, e.g.
				// "dir/a.xsp.x" gives "/a.xsp", which append treats as a single segment.
				String newResourcePathName = path.substring(lastIndexOfSlash,path.lastIndexOf('.'));
				
				IPath destinationPath = newResourcePath.append(newResourcePathName);
				
				String sourceElementFullPath = null;
				String sourceElementName  = newResourcePathName.substring(0, newResourcePathName.indexOf('.'));
				// Finds a free name for the main file in the category container, adding "_1", "_2"
				// and so on as needed.
				IPath orginalSourcePath =  getNewDestinationPath(newParent, newResourcePathName, projectName,destinationPath, true);
				
				if(orginalSourcePath == null){
					i=i+siblingCount;
					continue;
				}
				try{
					// The main element is copied with the clipboard metamodel id and the target
					// project; siblings pass null for both and true for the last flag.
					copyFile(path, propertyNameMap, selectedDesPrj.getProject().getFile(orginalSourcePath), status, clipBoardMetaModelId, selectedDesPrj, false);
					replacementPattern = orginalSourcePath.removeFileExtension().lastSegment();
					for (int k=1; k<siblingCount+1; k++) {
						sourceElementFullPath = orig[i+k];
						iPath = _cutResourcePathMap.get(sourceElementFullPath);
						String siblingName = iPath.lastSegment();
						if (siblingName.startsWith(patternToBeReplaced)) {
							String replacedString = siblingName.substring(patternToBeReplaced.length());
							siblingName = replacementPattern + replacedString;
						}
						
						String fileName = siblingName;
						fileExtension = iPath.getFileExtension();
						destinationPath = orginalSourcePath.removeLastSegments(1).append(fileName);
						copyFile(sourceElementFullPath, propertyNameMap, selectedDesPrj.getProject().getFile(destinationPath), status, null, null, true);
						if(StringUtil.equals(fileExtension, "xsp-config")){ //$NON-NLS-1$
							IFile refFile =  selectedDesPrj.getProject().getFile(destinationPath);
							if(refFile.exists()){
								XspUtil.updateXspConfigFile(refFile,replacementPattern);
							}
						}
					}
					i=i+siblingCount;
				}catch(Exception ex){
					i=i+siblingCount;
					NavigatorLoggerUtil.logExceptionError("PasteDEsignerResourceAction", "doCutPaste", ex); 
				}
			}

		} finally {
			// For cut content this cleanup runs even after cancel or an error: the clipboard is
			// emptied, the cut flag reset and the files at the clipboard paths deleted from disk,
			// so cut content can be pasted once.
			if (clipboardHasCutElement()) {
				clearClipBoard();
				setClipboardHasCut(false);
				for (int i = 0; i < orig.length; i++) {
					String path = orig[i];
					File f = new File(path);
					if (f.exists()) {
						f.delete();
					}
				}
			}
		}
 	}
	
	/**
	 * Does nothing unless the source exists and a destination is given. A main element is created
	 * through NsfResourceManager.pasteNewFile under the destination's design element name, only
	 * when the destination file does not exist yet; siblings are plain files, created when absent
	 * and overwritten with FORCE when present.
	 */
	private void copyResource(IResource source, IPath destinationPath,String status, boolean isWebContentElement) throws CoreException {
			if (destinationPath != null && source != null&& source.exists()) {
				IFile destinationFile = selectedDesPrj.getProject()
						.getFile(destinationPath);
				if(!isWebContentElement){
					//The main design element is created through the NSF resource manager
					ResourceMetaData propertyNameMap = null;
					NotesDesignElement clientEl = DominoResourcesPlugin.getNotesDesignElement(destinationFile);
					IDesignElement designElement = DominoResourcesPlugin.getDesignElement((IFile) source);
	
					if (designElement != null) {
						NotesDesignElement srcEl = DominoResourcesPlugin.getNotesDesignElement( source);
						
						String srcAlias = null;
						// The alias is carried only when the target project differs from the
						// source's project; within one project srcAlias stays null.
						if (!clientEl.getDesignerProject().getProject().equals(
								source.getProject())) {
							srcAlias = designElement.getAlias();
						}
						propertyNameMap = new ResourceMetaData(srcAlias,
								designElement.getComment());
						// A status of "true" adds the source project's template name and clears
						// the no-refresh flag in the metadata.
						if (status!=null && status.equalsIgnoreCase("true")) { //$NON-NLS-1$
							String templateName = ((DominoDesignerProject)srcprj).getTemplateName();
							propertyNameMap.setTemplateName(templateName);
							propertyNameMap.setNoRefresh(false);
						}
					}
					if (!destinationFile.exists()) {
						try {
							NsfResourceManager.getNsfResourceManager()
							.pasteNewFile(clientEl.getName(),
									(IDominoDesignerProject)selectedDesPrj,
									clientEl.getMetaModelID(),	((IFile)source).getContents(), null,
									propertyNameMap);
						} catch (NsfException e) {
							// NSF errors are only printed, so the caller goes on with the siblings
							// and the next group.
							e.printStackTrace();
						}
					}
				}else{
					if (!destinationFile.exists()) {
						destinationFile.create(((IFile)source).getContents(), true, new NullProgressMonitor());
					}else{
						destinationFile.setContents(((IFile)source).getContents(), IResource.FORCE, new NullProgressMonitor());
					}
				}
				
			}
			
	}
	
	/**
	 * Rewrites a custom control file in place: parses its XML, sets the composite name to the file
	 * name without its extension, serializes with the default format and writes back with force
	 * and local history. Example: "foo.xsp-config" has extension "xsp-config" found at index 4, so
	 * substring(0, 3) gives "foo". XML errors are printed, CoreException is ignored, and files
	 * without a local location are left untouched.
	 */
	private void copyCustomControl(IResource source){
		//handle copy paste of custom control
		if(source.getLocation() != null){
			FileInputStream fileInputStream = null;
			BufferedInputStream inputStream = null;
			try {
				inputStream = new BufferedInputStream(((IFile)source).getContents());
				org.w3c.dom.Document document = DOMUtil.createDocument(inputStream);
				if(document != null){
					XspConfigBasicBean configBasicBean = new XspConfigBasicBean(document);
					String compositeName = source.getName();
					if(compositeName != null){
						String fileExtension = source.getFileExtension();
						if(compositeName.indexOf(fileExtension) != -1){
							compositeName = compositeName.substring(0, compositeName.indexOf(fileExtension)-1);
						}
						
						configBasicBean.setCompositeName(compositeName);
					}
					ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
					DOMUtil.serialize(outputStream, document.getDocumentElement(), Format.defaultFormat);
					((IFile)source).setContents(new ByteArrayInputStream(outputStream.toByteArray()), true, true, new NullProgressMonitor());
				}
			} catch (XMLException e) {
				e.printStackTrace();
			} catch (CoreException e) {
				// ignored
			}finally{
				try {
					if(inputStream != null)
						inputStream.close();
					if(fileInputStream != null)
						fileInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Returns the given path, or a path with "_1", "_2", ... appended to the
	 * base name when a file already exists there.
	 */
	private IPath getNewDestinationPath(IContainer container, String fileName, String projectName, IPath newResourcePath, boolean isCutPaste){
		int step = 1;
		// The search starts from the requested path in the target project; only that path
		// determines the result.
		IFile destinationFile =  selectedDesPrj.getProject().getFile(newResourcePath);

		//split at the first dot so that compound extensions stay together
		String webContnetName =  destinationFile.getLocation().lastSegment();
		String fileExtension="." + destinationFile.getLocation().getFileExtension(); 
		if(StringUtil.isNotEmpty(webContnetName) ){
			int indexOfDot = webContnetName.indexOf(".");
			if(indexOfDot != -1){
				fileExtension = webContnetName.substring(indexOfDot);
				webContnetName = webContnetName.substring(0,indexOfDot);
			}
		}
		
		IPath webContentPath = newResourcePath;
		// Each try appends the counter to the unchanged base name, e.g. with "a.xsp" and "a_1.xsp"
		// taken, the loop returns the path ending "a_2.xsp"; a free requested path is returned as
		// is.
		while(destinationFile.exists()){
			String newFileName = StringUtil.format("{0}_{1}"+fileExtension, new Object[]{webContnetName,String.valueOf(step)});
			IPath temporaryPath = webContentPath.removeLastSegments(1);
			webContentPath = temporaryPath.append(newFileName);
			destinationFile =  selectedDesPrj.getProject().getFile(webContentPath);
			step++;
		}
		return webContentPath;
	}

	/**
	 * Asks a yes/no question naming the resource's workspace path without its leading slash;
	 * returns true only when the user answers yes.
	 */
	private boolean checkOverwrite(IResource resource) {

		final boolean returnCode[] = new boolean[1];
		String leafName = resource.getFullPath().makeRelative().toString();
		returnCode[0] = MessageDialog.openQuestion(getShell(),
				RESOURCE_EXISTS_TITLE,
				MessageFormat.format(RESOURCE_EXISTS_MESSAGE,
						new Object[] { leafName }));

		return returnCode[0];
	}

	/**
	 * All paste work happens in runWithSelection, so this project-only entry point does nothing.
	 */
	@Override
	protected void run(ICommonDesignerProject designerProject) {
		// Nothing to do;
	}
	
	/**
	 * Renames a class inside a parsed unit: the type declaration whose simple name equals
	 * original, and every constructor with that name, get the new name. Only declarations change;
	 * other references to the type in the file keep the old name.
	 */
	public class JavaTypeVisitor extends ASTVisitor {
		private String name;
		private String original;
		
		public JavaTypeVisitor(String name, String originalFully) {
			this.name=name;
			this.original=originalFully;
		}

		public boolean visit(TypeDeclaration typeDec) {
			// Other types are skipped, but the visitor still returns true so their members are
			// visited.
			if(!StringUtil.equals(typeDec.getName().getIdentifier(), this.original)){
				return true;
			}
			typeDec.setName(typeDec.getAST().newSimpleName(this.name));
			return true;
		}

		public boolean visit(MethodDeclaration methodDec) {
			// Constructors carry the class name and must follow the rename; ordinary methods are
			// left unchanged.
			if (methodDec.isConstructor()) {
				if(!StringUtil.equals(methodDec.getName().getIdentifier(), this.original)){
					return true;
				}
				methodDec.setName(methodDec.getAST().newSimpleName(this.name));
			}
			return true;
		}
	}

}
