/*
 * Base controller for one design element category. It reads action descriptors from its
 * configuration, decides which workspace files belong to the category and wraps them as
 * DesignElement objects. It also opens elements through Notes URIs or wizards and finds companion
 * .properties files. The platform creates it and calls setInitializationData. The metamodel
 * descriptor must then be set before isValidDesignElement runs, because the category path is
 * derived from it and cached on first use. Many other methods are defaults returning null, false
 * or empty arrays for subclasses to override.
 */
package com.ibm.designer.domino.ide.resources.metamodel;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.HiddenDesignException;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.project.DesignElement;
import com.ibm.designer.domino.ide.resources.properties.DesEleFieldsProperties;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IDesignElementExtensionDesc;
import com.ibm.designer.prj.resources.commons.IDesignTimeModelController;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.wizards.IWizardDescriptor;

public abstract class DesignTimeModelController extends PlatformObject implements IDesignTimeModelController,
		IExecutableExtension {

	/**
	 * Name of the note field whose presence marks a design element as hidden.
	 */
	private static final String FIELD_HIDEINFO = "$HideInfo"; //$NON-NLS-1$ 
	private IProject project = null;
	public static String NAVIGATOR_VIEW = "NAVIGATOR";
	
	private IMetaModelDescriptor catModelUI = null;
	private IDesignElementExtensionDesc desEltExt = null;
	
	protected Vector<ActionDescriptor> actions = new Vector<ActionDescriptor>();
	protected Vector<IActionDescriptor> elemActions = new Vector<IActionDescriptor>();

	public DesignTimeModelController() {
	}

	public IMetaModelDescriptor getMetaModelDescriptor() {
		return catModelUI;
	}

	public void setMetaModelDescriptor(IMetaModelDescriptor catModelUI) {
		this.catModelUI = catModelUI;
	}

	public IDesignElementExtensionDesc getDesEltExtClass() {
		return desEltExt;
	}

	public void setDesEltExtClass(IDesignElementExtensionDesc desEltExt) {
		this.desEltExt = desEltExt;
	}

	public IActionDescriptor[] getActionDescriptors() {
		return actions
				.toArray(new IActionDescriptor[0]);
	}

	public IActionDescriptor[] getElementActionDescriptors() {
		return elemActions
				.toArray(new IActionDescriptor[0]);
	}

	/**
	 * Only direct children named actionSet or elementActionSet, in any case, are read. Each of
	 * their children becomes one ActionDescriptor, in document order. Several sets of the same
	 * kind append to the same vector. The vectors are never cleared, so a second call adds
	 * duplicates.
	 */
	public void setInitializationData(IConfigurationElement config,
			String propertyName, Object data) throws CoreException {
		IConfigurationElement[] confs = config.getChildren();
		for (int i = 0; i < confs.length; i++) {
			if ("actionSet".equalsIgnoreCase(confs[i].getName())) {
				IConfigurationElement[] confsAction = confs[i]
						.getChildren();
				for (int y = 0; y < confsAction.length; y++) {
					actions.add(new ActionDescriptor(confsAction[y]));
				}

			} else if ("elementActionSet".equalsIgnoreCase(confs[i]
					.getName())) {
				IConfigurationElement[] confsAction = confs[i]
						.getChildren();
				for (int y = 0; y < confsAction.length; y++) {
					elemActions.add(new ActionDescriptor(confsAction[y]));
				}

			}
		}

	}

	public boolean openDesign(ICommonDesignerProject collectionSelection, boolean openInBrowser, boolean newWindow) {
		return false;
	}

	 public boolean onSelect(ICommonDesignerProject collectionSelection, IDesignElement selectedElement) {
		 
		 return false;
	 }
	/**
	 * Returns true only when the native element has a Notes open URI and the editor call
	 * completes. An NsfException is printed and yields false.
	 */
	public boolean openDesignElement(ICommonDesignerProject collectionSelection, IDesignElement selectedElement) {
		try {
			NotesDesignElement ele = DominoResourcesPlugin.getNotesDesignElement(selectedElement.getResource());
			String url =  ele.getNotesOpenUri();
			if(url != null){
				NsfUtil.openNotesEditor(collectionSelection, url);
				return true;
			}
			return false;
		} catch (NsfException e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean openDesignElement(ICommonDesignerProject collectionSelection, IDesignElement selectedElement,
			IWorkbenchPage selectedPage) {
		return openDesignElement(collectionSelection, selectedElement);
	}

	/**
	 * A hidden element is reported by throwing HiddenDesignException, not by the return value,
	 * which is false on every path that returns. The finally block releases the fields properties
	 * even when that exception is thrown. Elements without a native counterpart or a selectable
	 * object count as not hidden.
	 */
	protected boolean isDesignElementHidden(IDesignElement element) {
		if(element == null ) return false;

		DesEleFieldsProperties props=null;
		try {
			NotesDesignElement nativeElement = DominoResourcesPlugin.getNotesDesignElement(element);
			if(nativeElement == null ) return false;

			props = nativeElement.getPropertyProvider().getFieldsProperties();

			props.initialize();
			if(props.getSelectableObject() ==null) 	return false;

			if(isDesignElementHidden(nativeElement, props.getFields()) ) {
				throw new HiddenDesignException() ;
			}
		} finally {
			if(props !=null) {		
				props.release();
			}
		}

		return false;
	}

	/**
	 * Hidden means the element's field list contains the $HideInfo field name.
	 */
	protected boolean isDesignElementHidden(NotesDesignElement nativeElement,  List<String> desEleFields) {
		return desEleFields.contains(FIELD_HIDEINFO) ;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public Object getAdapter(Class adapter) {
		if (IProject.class == adapter)
			return project;
		return super.getAdapter(adapter);
	}
	
	/**
	 * Cached once the registry returns a non-null path; replacing the descriptor later does not
	 * refresh it. While the registry returns null, the lookup is repeated on each call.
	 */
	protected IPath catPath = null;
	protected IPath getCategoryPath() {
		if(catPath== null ) {
			IMetaModelDescriptor cat = getMetaModelDescriptor();
			catPath = MetaModelRegistry.getInstance().getMetaModelCategoryPath(cat);	
		}

		return catPath;
	}
	/**
	 * Records the resource's project for getAdapter as a side effect. A MetaModelDescriptor with a
	 * non-empty custom extension rejects other extensions, so customFileExt "xsp" with "a.js"
	 * gives false. Otherwise the resource must sit directly in the category folder.
	 */
	public boolean isValidDesignElement(IResource resource) {
		if(resource!=null) {
			this.project = resource.getProject() ;
		}
		IMetaModelDescriptor cat = getMetaModelDescriptor();
		if (cat instanceof MetaModelDescriptor) {
			String customFileExt = ((MetaModelDescriptor)cat).getCustomFileExt();
			if (StringUtil.isNotEmpty(customFileExt) && !StringUtil.equals(customFileExt, resource.getFileExtension())){
				return false;
			}
		}
		if (getCategoryPath()!=null) {
			return checkParent(getCategoryPath(), resource);
		}
		else {
			return false;
		}
	}

	/**
	 * Only files are candidates; folders and projects give null without calling
	 * isValidDesignElement.
	 */
	public IDesignElement getDesignElement(IResource resource) {
		if(resource!=null && resource.getType() == IResource.FILE ) {
			if(isValidDesignElement(resource) ) {
				return new DesignElement(resource, this);
			}else
				return null;
		} else
			return null;	
	}

	/**
	 * Strips the text after the last dot when extensions are hidden, as they are by default. For
	 * example, "Main.form" becomes "Main", "a.b.c" becomes "a.b", and a name without a dot is
	 * unchanged.
	 */
	public String decorateDesignElementName(String name) {
		if (!showFileExtension() ) {
			int pos = name.lastIndexOf('.');
			if (pos != -1) {
				return name.substring(0, pos);
			}
		}
		return name;
	}
	
	public boolean supportsFileExtension() {
		return true;
	}

	public String decorateDesignElementName(String name, IDesignElement element, String selectedEncodingName) {
		return decorateDesignElementName(name);
	}

	public boolean showFileExtension() {
		return false;
	}

	protected String[] getSupportedFileExtensions() {
		return null;
	}

	protected int openWizard(Shell shell, ICommonDesignerProject e, String wizId) {
		return openWizardDialog(shell, e, wizId);
	}

	/**
	 * Returns -1 when the wizard id is not registered, when createWizard returns null or when it
	 * throws CoreException. Otherwise it returns the dialog's open result. The project is passed
	 * to the wizard as the single element of its selection.
	 */
	public static int openWizardDialog(Shell shell, ICommonDesignerProject e, String wizId) {
		IWizardDescriptor descriptor = WorkbenchPlugin.getDefault().getNewWizardRegistry().findWizard(wizId);
		if (descriptor == null)
			return -1;
		try {
			IWorkbenchWizard wizard = descriptor.createWizard();
			if (wizard == null)
				return -1;
			wizard.init(PlatformUI.getWorkbench(), new StructuredSelection(e));

			WizardDialog dialog = new WizardDialog(shell, wizard);
			return dialog.open();
		} catch (CoreException e1) {
			e1.printStackTrace();
		}
		return -1;
	}

	protected IWorkbench getWorkbench() {
		return PlatformUI.getWorkbench();
	}
	
	public String[] getBuilders() {
		return new String[0];
	}
	
	public ITableColumnDescriptor[] getDesignEditorColumnDescriptors(Table table) {
		return null;
	}
	public void onDesignElementRemoved(ICommonDesignerProject collectionSelection, IDesignElement selectedElement) {
		IResource resource  = selectedElement.getResource();
		if(resource ==null || resource.getLocation() ==null )
			return;

	}
	public void onDesignElementAdded(ICommonDesignerProject collectionSelection, IDesignElement selectedElement) {
	}
	public ImageDescriptor getImageDescriptor(IDesignElement element) {
		return null;
	}
	public String[] getRequiredProjectNatures() {
		return new String[0];
	}
	
	public void reOrderCommands(ICommand[] iCommands) {
		
	}
	
	/**
	 * Returns the companion .properties file only when it exists; otherwise it returns an empty
	 * array, never null.
	 */
	public IFile[] getSecondaryFiles(IResource resource) {
		IFile propFile = getPropertiesFile(resource,false);
		if(propFile !=null && propFile.exists()) {
			return new IFile[] { propFile };
		}
		return new IFile[] { };
	}
	/**
	 * For resource "Forms/a.form", false gives "Forms/a.form.properties" by appending, and true
	 * gives "Forms/a.properties" by replacing the extension. The file handle is returned whether
	 * or not it exists.
	 */
	protected IFile getPropertiesFile(IResource resource, boolean newFileName) {
		IFile propFile=null;
		IPath aPath = (IPath)resource.getProjectRelativePath().clone();

		if(!newFileName)
			aPath = aPath.addFileExtension("properties");
		else {
			aPath = aPath.removeFileExtension().addFileExtension("properties");
		}
		propFile = resource.getProject().getFile(aPath);
		return propFile;
	}

	/**
	 * This method returns the default content of a new instance of this element type.
	 *
	 * @return an input stream of this element's default content, or null.
	 */
	public InputStream getDefaultContent() { 
		return null;
	}


	/**
	 * Returns the property of the specified key associated with 
	 * represented design element.
	 * @param element
	 * @param key property key
	 * @return property of the specified key associated with represented design element.
	 */
	public String getProperty(IResource element, String key) {
		return null;
	}

	/**
	 * Check if the parent folder of the resource is the given category folder
	 * 
	 * @param categoryPath project relative path of the category folder
	 * @param resource resource to check
	 * @return true if it is in correct folder otherwise false
	 */
	protected boolean checkParent(IPath categoryPath, IResource resource) {
		// Compares the direct parent only. With category "Forms", "Forms/x.form" matches but
		// "Forms/sub/x.form" does not, because its parent is "Forms/sub".
		if (resource.getParent() != null) {
			return resource.getParent().getProjectRelativePath().equals(
					categoryPath);
		}
		return false;
	}
	
	/**
	 * This api will be called when design element will be renamed. This api
	 * should be implemented if design element renaming needs changes in some 
	 * other file/metadata
	 */
	public void designElementRenamed(IDesignElement renamedElement,
			String oldName) {

	}
	
	/**
	 * This api will be called when design element will be renamed. This api
	 * should be implemented if design element renaming needs changes in some 
	 * other file/metadata
	 */
	public void designElementPostRenamed(IProject project, String oldname, String newname) {	}
	
	/**
	 * The old name is the element's last segment without its extension. The visitor returns true,
	 * so subfolders are searched as well.
	 */
	protected ArrayList<IFile> getLocalizedPropertiesFile(IResource elementToRename) {
		   final ArrayList<IFile> propFiles = new ArrayList<IFile>();
		   final  String oldName = elementToRename.getProjectRelativePath().removeFileExtension().lastSegment();
		   IContainer aFolder = elementToRename.getParent();
		   
		   try {
		  
		   aFolder.accept( new IResourceVisitor() {
				public boolean visit(IResource resource) throws CoreException {
					if ((resource.getType() == IResource.FILE) && StringUtil.equals("properties", resource.getFileExtension())) {
						IPath proRelativePath = resource.getProjectRelativePath();
						String name = proRelativePath.removeFileExtension().lastSegment();
						// For old name "Main", this matches "Main.properties" and locale variants
						// such as "Main_fr.properties", but not "MainX.properties".
						if(name.equals(oldName) || name.startsWith(oldName + String.valueOf('_'))   ){
							propFiles.add((IFile)resource);
						}
					}
					return true;
				}
			
				}
			);
		   }catch (CoreException e) {
			// A CoreException ends the walk; it is printed, and the files collected so far are
			// still returned.
			e.printStackTrace();
		}
		
		return propFiles;
		
	}

	 /** Overrideable.  Returns whether or not this design element supports an alias.
	  * @see IDesignElement#getAlias().
	 */
	public boolean supportsAlias() {
	    return false;
	}
		
	/** Overrideable.  Returns whether or not this design element supports a comment.
	 * @see IDesignElement#getComment() 
	 */
	public boolean supportsComment() {
	    return false;
	}
}
