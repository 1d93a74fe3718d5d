/*
 * Supplies the copy, paste, rename and open actions for a Java library tree. Each one extends the
 * matching JDT action and narrows when it is enabled by where the selection sits under the
 * project's archive, lib, res and src folders. Copy and paste are linked through the static
 * pasteListener: constructing a PasteElementAction registers it, and each copy run sends it a
 * selection event so paste re-checks the clipboard at once. PasteElementAction records the
 * destination kind in the outer FOLDER_TYPE field while deciding enablement. RenameElementAction
 * can ask the Domino back end which libraries, agents and web services refer to the edited class,
 * lets the user choose to refactor them, and wraps the JDT rename in pre- and post-processing
 * calls.
 */
package com.ibm.designer.domino.javalib.actions;

import com.ibm.commons.swt.dialog.LWPDMessageDialog;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.ipc.DesignElementRenameHandler;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.javalib.ResourceHandler;
import com.ibm.designer.domino.javalib.editor.CustomJavaEditor;
import com.ibm.designer.domino.javalib.editor.JavaLibraryTree;
import com.ibm.designer.domino.javalib.util.JavaLibLoggerUtil;
import com.ibm.designer.domino.preferences.DominoPreferenceManager;
import com.ibm.designer.domino.product.ProductUtil;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;
import com.ibm.workplace.notes.ipc.xml.util.XMLTextBuilder;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.internal.ui.refactoring.reorg.CopyToClipboardAction;
import org.eclipse.jdt.internal.ui.refactoring.reorg.PasteAction;
import org.eclipse.jdt.ui.actions.OpenAction;
import org.eclipse.jdt.ui.actions.RenameAction;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;

/**
 * The action classes are inner, not static, so every action built from one BasicActions instance
 * shares its FOLDER_TYPE field.
 */
public class BasicActions { 
	
	/**
	 * Destination kinds that PasteElementAction.selectionChanged stores in FOLDER_TYPE and then
	 * switches on.
	 */
	private final int ARCHIVE_FOLDER		=	2;
	private final int LIB_FOLDER			=	3;
	private final int RESOURCE_FOLDER		=	4;
	/**
	 * Destination kind of the current paste target. It is reset to -1 at the start of each paste
	 * selection check, and -1 matches no switch case, so the JDT paste action's own enablement
	 * then stands.
	 */
	private int FOLDER_TYPE					= 	-1;
	private ISelectionProvider _selectionProvider;
		
	public class CopyElementAction extends CopyToClipboardAction{

		public CopyElementAction(IWorkbenchSite site){
			super(site);
		}
		/**
		 * Lets the JDT action decide enablement first, then forces it off when the first selected
		 * resource lies under the project's lib folder; it never turns enablement back on.
		 */
		public void selectionChanged(IStructuredSelection selection) {
			super.selectionChanged(selection);
			if (selection instanceof StructuredSelection) {
				Object firstElement = ((StructuredSelection) selection).getFirstElement();
				if (firstElement instanceof IResource){
					IProject project = ((IResource)firstElement).getProject();
					IPath projectPath=project.getFullPath();
					IPath elementPath = ((IResource)firstElement).getFullPath();
					IPath libPath = new Path(projectPath.toString()+"\\"+"lib");	
					if((libPath).isPrefixOf(elementPath))
					{
						//we can't copy the folder name lib.
						setEnabled(false);
					}
				}
			}
		}
		
		/**
		 * After the JDT copy fills the clipboard, the registered paste action gets an event with
		 * the same selection, so its enablement is recomputed against the new clipboard contents
		 * without waiting for a selection change.
		 */
		public void run(IStructuredSelection selection){
			super.run(selection);
			
			SelectionChangedEvent event = new SelectionChangedEvent( getSite().getSelectionProvider(),selection);
			// pasteListener stays null until a PasteElementAction has been constructed; a copy
			// before then simply skips the refresh.
			if (pasteListener != null)
				pasteListener.selectionChanged(event);
		}
	}
	
	
	public class PasteElementAction extends PasteAction{			
		
				
		public PasteElementAction(IWorkbenchSite site){
			super(site);
			// Registers this instance as the shared listener; a later construction replaces it, so
			// copies refresh only the newest paste action.
			pasteListener = this;
		}
		
		/**
		 * Decides paste enablement from the clipboard text and the first selected element. It
		 * starts disabled, lets the JDT action set its own state, then overrides that state in the
		 * cases below; a selection matching none of them keeps the JDT result.
		 */
		public void selectionChanged(IStructuredSelection selection) {
			FOLDER_TYPE = -1;
			String strCopiedElement = null;
			boolean isFileTransfer = false;
			
			setEnabled(false);
			super.selectionChanged(selection);
			
			// The clipboard is opened on the default display and disposed in the finally block,
			// because an SWT Clipboard holds native resources even when a read throws.
			Clipboard clip = new Clipboard(Display.getDefault());	
			try{
				// isFileTransfer is set when the clipboard holds no file list, not when it holds
				// one.
				Object data = clip.getContents(FileTransfer.getInstance());
				if(data == null)
				{
					isFileTransfer =true;
				}							
				Object copiedElement = clip.getContents(TextTransfer.getInstance());
				if(copiedElement != null){
					strCopiedElement = copiedElement.toString();
				}
			}finally{
				clip.dispose();
			}
			
			// Without text on the clipboard there is no name to test for extensions, so paste
			// stays disabled.
			if(strCopiedElement == null){
				setEnabled(false);
				return;
			}

			if (selection instanceof StructuredSelection) {
				Object firstElement = ((StructuredSelection) selection).getFirstElement();

				//check for Java element in Java perspective.
				if(firstElement instanceof ICompilationUnit ||
					firstElement instanceof IPackageFragment){
					// For a compilation unit or package target, paste is enabled when the
					// clipboard has no file list, or when the text ends in java, e.g. "Foo.java".
					if(isFileTransfer){
						setEnabled(true);
						return;
					} else if(strCopiedElement.endsWith("java")){
						setEnabled(true);
						return;
					}
				}

				//check for for resource element in Domino perspective.
				if (firstElement instanceof IResource){
					IProject project = ((IResource)firstElement).getProject();
					IPath projectPath=project.getFullPath();
					IPath elementPath = ((IResource)firstElement).getFullPath();
					IPath archivePath = new Path(projectPath.toString()+"\\"+"archive");	
					IPath libPath = new Path(projectPath.toString()+"\\"+"lib");	
					IPath resPath = new Path(projectPath.toString()+"\\"+"res");
															
					// The three prefix checks run one after another, so a later match overrides an
					// earlier one.
					if((archivePath).isPrefixOf(elementPath))
					{
						//check for folder name
						FOLDER_TYPE = ARCHIVE_FOLDER;							
					}
					if(libPath.isPrefixOf(elementPath))
					{
						//check for folder name
						FOLDER_TYPE = LIB_FOLDER;						
					}
					if(resPath.isPrefixOf(elementPath))
					{
						//check for folder name
						FOLDER_TYPE = RESOURCE_FOLDER;						
					}
					
					switch(FOLDER_TYPE){
					// Example: text "util.zip" ends with zip, so paste into the archive folder is
					// enabled, while "notes.txt" disables it.
					case ARCHIVE_FOLDER:
						//destination folder is Jar
						if(strCopiedElement.endsWith("jar") || strCopiedElement.endsWith("zip")){
							setEnabled(true);													
						}
						else{
							//no need to check for the isFileTransfer flag
							//we dont allow foder n file copy to the archive folder
							//no need to check for the type of the copied element.
							setEnabled(false);							
						}
						break;
					// The lib folder never accepts a paste, whatever is on the clipboard.
					case LIB_FOLDER:
						//disbale paste if src is folder or file
						setEnabled(false);
						break;
					// The res folder rejects text ending in java, jar or zip and accepts anything
					// else, so "logo.png" is enabled and "Foo.java" is not.
					case RESOURCE_FOLDER:
						//destination is res folder
						if(strCopiedElement.endsWith("java") || strCopiedElement.endsWith("jar") || strCopiedElement.endsWith("zip")){
							setEnabled(false);
						}else setEnabled(true);
						break;
					}
				}
			}
		}

		/**
		 * Pastes either through the JDT action or, for copied files and folders, only after
		 * checking that the destination is not inside the copied tree.
		 */
		public void run(IStructuredSelection selection) {
			String[] filePaths = null;
			Clipboard clip = new Clipboard(Display.getDefault());	
			try{
				Object data = clip.getContents(FileTransfer.getInstance());		
				// With no file list, text on the clipboard goes straight to the JDT paste, which
				// handles packages and compilation units; an empty clipboard shows an error
				// instead.
				if(data == null)
				{
					Object copiedElement = clip.getContents(TextTransfer.getInstance());
					if(copiedElement != null){
						//call the super class paste action routine
						//its handles copy paste for elements like paket, compilation unit
						super.run(selection);						
						return;
					}else{
						String dlgTitle = ResourceHandler.getString("BasicActions.ErrorCopyingFileorFolder");
						String message =ResourceHandler.getString("BasicActions.CannotcopyErroringettingcontentsf");
						MessageDialog.openError(getShell(), dlgTitle, message);
						return;
					}
				}
				// A file list arrives as an array of local file system paths; only the first entry
				// is compared with the destination below.
				if(data instanceof String[]){
					filePaths = (String[])data;						
				}
			}finally{
				clip.dispose();
			}
			
			Object element = selection.getFirstElement();
			if(element instanceof IResource){
				// The destination directory is the selected folder itself or the parent of a
				// selected file. It is taken as a raw file system location so it can be compared
				// with the clipboard's OS paths.
				IPath destRsrcPath = null;
				if(element instanceof IFolder)
				{
					destRsrcPath = new Path(((IResource)element).getRawLocation().toOSString());
				}
				else if (element instanceof IFile){
					destRsrcPath = new Path(((IResource)element).getParent().getRawLocation().toOSString());
				}
				
				// Refuses to paste a folder into itself or one of its descendants. For example,
				// copying /data into /data/sub matches the prefix and shows an error.
				if(destRsrcPath != null && (new Path(filePaths[0])).isPrefixOf(destRsrcPath)){
					String dlgTitle = ResourceHandler.getString("BasicActions.ErrorCopyingFileorFolder.1");
					String message =ResourceHandler.getString("BasicActions.CannotcopyThedestinationfolderisa");
					MessageDialog.openError(getShell(), dlgTitle, message);
					return;
				}else{
					super.run(selection);
					return;
				}
			}else{
				// Selections that are not workspace resources, such as Java elements, go to the
				// JDT paste without the prefix check.
				super.run(selection);
				return;
			}
		}
	}
	
	public class RenameElementAction extends RenameAction {
		/**
		 * sourceName and startRenameOperation are filled by update from the selected compilation
		 * units.
		 */
		String sourceName = new String(); 
		boolean startRenameOperation = false;
		/**
		 * Captured once in the constructor; run() consults the back end only when this editor is a
		 * CustomJavaEditor.
		 */
		private IEditorPart activeEditor;
		/**
		 * Created by each run() that consults the back end and kept so that
		 * run(IStructuredSelection) can finish the same operation after the rename.
		 */
		private RefactorOperation refactorOperation;
		/**
		 * Set by a Yes answer in run(), and read again after the rename to choose the
		 * post-processing step.
		 */
		private boolean shouldRefactorRefLib = false;
		/**
		 * Copy of the reflibs preference taken at construction; later preference changes do not
		 * reach an action that already exists.
		 */
		private boolean refactorPreference;
		
		public RenameElementAction(IWorkbenchSite site) {
			super(site);
			this.activeEditor = site.getPage().getActiveEditor();
			
			//create preference entry if not present
			DominoPreferenceManager dPref = DominoPreferenceManager.getInstance();
			// Stores false for the key when it is absent, so the store afterwards contains the key
			// and the boolean read below has a defined value.
			if(!dPref.getPreferenceStore().contains("domino.prefs.keys.jlib.refactor.reflibs")) //$NON-NLS-1$
				dPref.setValue("domino.prefs.keys.jlib.refactor.reflibs", Boolean.toString(false));  //$NON-NLS-1$
			if(dPref.getBooleanValue("domino.prefs.keys.jlib.refactor.reflibs", false)) //$NON-NLS-1$
				refactorPreference = true;
		}
		
		/**
		 * Disables rename when any selected resource sits directly in a folder named lib or Wsdl,
		 * in any letter case. Each compilation unit in the selection overwrites sourceName, so
		 * with several selected the last one wins.
		 */
		public void update(ISelection selection) {
			super.update(selection);
			if (selection instanceof StructuredSelection) {
				Object[] selectedObjs = ((StructuredSelection) selection).toArray();
				for(int i=0; i< selectedObjs.length; i++){
					if(selectedObjs[i] instanceof IResource){
						String parentName = ((IResource)selectedObjs[i]).getParent().getName();
						if(parentName != null){
							if(parentName.equalsIgnoreCase("lib") || parentName.equalsIgnoreCase("Wsdl")){ //$NON-NLS-1$
								setEnabled(false);
							}							
						}
					}
					if(selectedObjs[i] instanceof ICompilationUnit){
						startRenameOperation = true;
						sourceName = ((ICompilationUnit)selectedObjs[i]).getElementName();
					}
				}
			
			}
			
		}
		
		/**
		 * Before the JDT rename runs, this may gather every design element that refers to the
		 * edited Java library, including through chains of referring libraries, and ask whether to
		 * refactor them too.
		 */
		@Override
		public void run() {
			//before the RenameAction gets invoked call refactor preprocessRefactorOperation
			ArrayList<String> refLibs = new ArrayList<String>();
			ArrayList<String> refAgents = new ArrayList<String>(); 
			ArrayList<String> refWebStProviders = new ArrayList<String>(); 
			ArrayList<String> refWebStConsumers = new ArrayList<String>();
			
			//if refactoring enabled and activeEditor is a CustomJavaEditor call refactor service
			if(refactorPreference && activeEditor instanceof CustomJavaEditor){
				refactorOperation = new RefactorOperation((CustomJavaEditor)this.activeEditor);
				
				// If the lookup throws, designElement and designerProject stay null and are still
				// passed on; getReferringDesignElements catches any failure that causes.
				IDesignElement designElement = null;
				IDominoDesignerProject designerProject = null;
				try {
					NotesDesignElement nElement = ((CustomJavaEditor)activeEditor).getNotesJavaElement();
					designElement = DominoResourcesPlugin.getDesignElement(nElement);
					designerProject = nElement.getDesignerProject();
				} catch (CoreException e) {
					JavaLibLoggerUtil.logExceptionError(this.getClass().getName(),"refactorOperation", e);
				} 
				
				getReferringDesignElements(designElement, refLibs,refAgents,refWebStConsumers,refWebStProviders);
				
				try {
					int refLibSize = refLibs.size();
					// Treats refLibs as a growing work list: the bound is refreshed after each
					// query, so libraries appended during the scan are also queried. Example: A
					// refers to the file and B refers to A; the list grows from [A] to [A, B], and
					// B is queried in turn. The contains checks keep names unique, so the loop
					// ends once no new names appear.
					for (int i=0; i<refLibSize; i++){
						IDesignElement refDesignElem = DominoResourcesPlugin.getDesignElement(DominoResourcesPlugin.getSharedJavaLibElement(designerProject,refLibs.get(i)));
						getReferringDesignElements(refDesignElem, refLibs, refAgents, refWebStConsumers, refWebStProviders);//get the recursive referrers
						refLibSize = refLibs.size();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				shouldRefactorRefLib = false;
				// Builds the question text with one line per referrer, grouped as agents, web
				// service providers, libraries, then web service consumers.
				if(refLibs.size()>0 || refAgents.size()>0 || refWebStProviders.size()>0 || refWebStConsumers.size()>0){
					String libList = "\n"; //$NON-NLS-1$
					
					for (int i=0; i<refAgents.size(); i++){
						libList = libList + ResourceHandler.getString("BasicActions.Agent") +refAgents.get(i)+"\n"; //$NON-NLS-1$ //$NON-NLS-2$
					}		
					for (int i=0; i<refWebStProviders.size(); i++){
						libList = libList + ResourceHandler.getString("BasicActions.WebServiceProvider") +refWebStProviders.get(i)+"\n"; //$NON-NLS-1$ //$NON-NLS-2$
					}
					for (int i=0; i<refLibs.size(); i++){
						libList = libList + ResourceHandler.getString("BasicActions.Library") +refLibs.get(i)+"\n"; //$NON-NLS-1$ //$NON-NLS-2$
					}
					for (int i=0; i<refWebStConsumers.size(); i++){
						libList = libList + ResourceHandler.getString("BasicActions.WebServiceConsumer") +refWebStConsumers.get(i)+"\n"; //$NON-NLS-1$ //$NON-NLS-2$
					}
					
					LWPDMessageDialog dialog = new LWPDMessageDialog(activeEditor.getSite().getShell(), ProductUtil.getProductShortName(),null,
							ResourceHandler.getString("BasicActions.ThisJavafileisreferencedbyJavacod")+libList, MessageDialog.QUESTION,  //$NON-NLS-1$
							new String[] { IDialogConstants.YES_LABEL,IDialogConstants.NO_LABEL }, 0);
					int result = dialog.open();
					// Yes is button 0 and the default; any other result, including closing the
					// dialog, leaves shouldRefactorRefLib false.
					if (result == 0)
						shouldRefactorRefLib = true;
				}
				// Consumers are merged into the library list and providers into the agent list,
				// because preProcessRefactorOperation takes only those two lists.
				if (shouldRefactorRefLib){
					refLibs.addAll(refWebStConsumers);
					refAgents.addAll(refWebStProviders);
					refactorOperation.preProcessRefactorOperation(refLibs, refAgents);
				}		
			}
			// The JDT rename runs in every case: with or without the back end, and whether the
			// user answered Yes or No.
			super.run();			
		}
		
		/**
		 * Sends a JavaRefactor IPC request for the design element and sorts the names in the XML
		 * reply by child element name into ReferenceLib, ReferenceAgent, ReferenceWSProvider or
		 * ReferenceWSConsumer lists. Names already present are skipped, and other element names
		 * are ignored. Any exception is printed and swallowed, so the lists keep whatever was
		 * added before it.
		 */
		private void getReferringDesignElements(IDesignElement designElement, ArrayList<String> refLibs, ArrayList<String> refAgents,
				ArrayList<String> refWebStConsumers, ArrayList<String> refWebStProviders){
			
			IPCResponse ipcResponse;
			try {
				ipcResponse = (IPCResponse) new DesignElementRenameHandler(designElement, "JavaRefactor").performIPCSendUIOperation(); //$NON-NLS-1$
				XMLText xmlText = new XMLTextBuilder(ipcResponse.getResponse(), null, false).getXMLText();
				if(xmlText != null){
					Iterator<Object> xmlNodes = xmlText.getChildren();
					
					while(xmlNodes != null && xmlNodes.hasNext()){
						XMLElement br_element = (XMLElement)xmlNodes.next();
						
						if(br_element.getName().equals("ReferenceLib")){ //$NON-NLS-1$
							String refLib = ((String)br_element.getAttrMap().get("Name")); //$NON-NLS-1$
							if(!refLibs.contains(refLib))
								refLibs.add(refLib);
						}
						else if(br_element.getName().equals("ReferenceAgent")){ //$NON-NLS-1$
							String refAgent = ((String)br_element.getAttrMap().get("Name")); //$NON-NLS-1$
							if(!refAgents.contains(refAgent))
								refAgents.add(refAgent);
						}
						else if(br_element.getName().equals("ReferenceWSProvider")){ //$NON-NLS-1$
							String refWebStProvider = ((String)br_element.getAttrMap().get("Name")); //$NON-NLS-1$
							if(!refWebStProviders.contains(refWebStProvider))
								refWebStProviders.add(refWebStProvider);
						}
						else if(br_element.getName().equals("ReferenceWSConsumer")){ //$NON-NLS-1$
							String refWebStConsumer = ((String)br_element.getAttrMap().get("Name")); //$NON-NLS-1$
							if(!refWebStConsumers.contains(refWebStConsumer))
								refWebStConsumers.add(refWebStConsumer);
						}
					}
				}
			} catch (Exception e) {
					e.printStackTrace();
			}
		}
	
		/**
		 * Runs the JDT rename, then finishes the refactoring prepared by run(). If the first Java
		 * element no longer exists, the rename went through, and postProcessRefactorOperation gets
		 * the user's choice. If it still exists and referrers were to be refactored, only
		 * postCleanOpenedReferenceLib runs.
		 */
		public void run(IStructuredSelection selection) {
			boolean cancelOperation = false;
			super.run(selection);
			//the selected Java element no longer exists once it has been renamed
			if(selection.getFirstElement() instanceof IJavaElement){
				IJavaElement jElement = (IJavaElement)selection.getFirstElement();
				if(jElement.exists()){
					cancelOperation = false;
				}
				else{
					cancelOperation = true;
				}
			} 
			// refactorOperation stays null until run() has prepared one, so without the preference
			// or a CustomJavaEditor nothing is post-processed.
			if(refactorPreference && refactorOperation != null){
				if(cancelOperation)
					refactorOperation.postProcessRefactorOperation(shouldRefactorRefLib);
				else if(shouldRefactorRefLib)
					refactorOperation.postCleanOpenedReferenceLib();
			}
		
		}
		public void selectionChanged(SelectionChangedEvent event) {
			super.selectionChanged(event);
			
			ISelection selection = event.getSelection();
			if (selection instanceof StructuredSelection) {//this is domino perspective selection or a compilation unit in lib folder in java perspective selection
				Object firstElement =((StructuredSelection) selection).getFirstElement();

				if(firstElement instanceof IResource){
					String elementName = ((IResource)firstElement).getName();
					// Blocks rename and delete of any resource named lib, src, res or archive, of
					// anything under the project's archive or lib folders, and of a package root
					// backed by a folder named src; other selections keep the JDT decision.
					if (elementName.equalsIgnoreCase("lib") || elementName.equalsIgnoreCase("src")|| elementName.equalsIgnoreCase("res") || elementName.equalsIgnoreCase("archive")){
						//we can't delete/rename lib/src/res/archive folders.
						setEnabled(false);
						return;
					}
					
					IProject iProject = ((IResource)firstElement).getProject();
					IPath projectPath = iProject.getFullPath();
					IPath archivePath = ((IResource)firstElement).getFullPath();
					IPath archiveFolderName =  new Path(projectPath.toString()+"\\"+"archive");	
					IPath libFolderName =  new Path(projectPath.toString()+"\\"+"lib");
					if((archiveFolderName).isPrefixOf(archivePath) || (libFolderName).isPrefixOf(archivePath))
					{
						//we can't delete/rename jar.
						setEnabled(false);
						return;
					}
				}
				else if(firstElement instanceof IPackageFragmentRoot){
					if(((IPackageFragmentRoot)firstElement).getResource().getName().equalsIgnoreCase("src")) { //$NON-NLS-1$
						setEnabled(false);
					}
				}

			}
		}
	}
	
	public class OpenElementAction extends OpenAction{
		/**
		 * Tree used to open a referenced Java library when a file directly inside a lib folder is
		 * opened.
		 */
		JavaLibraryTree jLibTree = null;
		String JAR_EXTN = "jar";
		IWorkbenchSite wbSite;
		
		public OpenElementAction(IWorkbenchSite wbSite, JavaLibraryTree jrTree){
			super (wbSite);
			this.wbSite = wbSite;
			jLibTree = jrTree;
		}
		
		/**
		 * Opens each selected item in turn: files directly in a lib folder go through the library
		 * tree, while folders and other files go to the JDT open action. For non-lib files the
		 * extension checks look at the first selected element, not the current item. A jar there
		 * returns at once and skips the rest of the selection.
		 */
		public void run(IStructuredSelection sel) {
			Iterator<?> selIt = sel.iterator();
			while(selIt.hasNext()){
				Object object = selIt.next();
				if(object instanceof IFile){ //lib jar file selection
					if (((IFile)object).getParent().getName().equalsIgnoreCase("lib")){
						jLibTree.openRefJavaLibrary((IFile)object);
					}//res files selection in archive folder
					else{
						if (sel instanceof StructuredSelection) {
							Object firstElement = ((StructuredSelection) sel).getFirstElement();
							if (firstElement instanceof IFile) {
								IFile selectedFile = (IFile) firstElement;
								String extension = selectedFile.getFileExtension();
								if (extension != null) {
									if (extension.equalsIgnoreCase(JAR_EXTN)) {
										//No need to open jar for double click on jar file in Domino repository.
										return;
									}
									// A wsdl file whose default editor is the component broker
									// editor is opened in the WSDL source editor instead, and
									// nothing further runs when that editor opens.
									if (extension.equalsIgnoreCase("wsdl")) { //$NON-NLS-1$
										IEditorDescriptor editorDescriptor =  IDE.getDefaultEditor(selectedFile);
										if (editorDescriptor != null && editorDescriptor.getId() != null && editorDescriptor.getId().equalsIgnoreCase("com.ibm.workplace.designer.ide.component.ComponentBrokerEditor")) { //$NON-NLS-1$
											// A PartInitException from opening the source editor
											// is ignored, and execution falls through to the JDT
											// open action.
											try {
												IEditorPart editor = IDE.openEditor(wbSite.getPage(), selectedFile, "org.eclipse.wst.wsdl.wsdlsource", true); //$NON-NLS-1$
												if (editor != null){
													return;
												}
											} catch (PartInitException e) {
											}
										}
									}
								}
							}
						}
						// super.run receives the whole selection, not just the current item.
						super.run(sel);
					}
				} 
				else {//folder selection
					super.run(sel);
				}
			}
		}

		/**
		 * Disables opening for anything under the project's archive folder; elsewhere the JDT
		 * decision stands.
		 */
		public void selectionChanged(SelectionChangedEvent event) {
			super.selectionChanged(event);
			
			ISelection selection = event.getSelection();
			if (selection instanceof StructuredSelection) {
				Object firstElement = ((StructuredSelection) selection).getFirstElement();
				if(firstElement instanceof IResource){
					IProject iProject = ((IResource)firstElement).getProject();
					IPath projectPath = iProject.getFullPath();
					IPath archivePath = ((IResource)firstElement).getFullPath();
					IPath archiveFolderName =  new Path(projectPath.toString()+"\\"+"archive");	
					if(archiveFolderName.isPrefixOf(archivePath))
					{
						//we can't open file which is in archive folder.
						setEnabled(false);
						return;
					}
				}
			}
		}
	}
	
	/**
	 * Shared by all BasicActions instances; it is set by the newest PasteElementAction and
	 * notified by CopyElementAction.run.
	 */
	private static ISelectionChangedListener pasteListener;
}
