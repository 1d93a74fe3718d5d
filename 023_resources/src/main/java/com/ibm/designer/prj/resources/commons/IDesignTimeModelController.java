package com.ibm.designer.prj.resources.commons;

import java.io.InputStream;
import java.util.List;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Every metamodel categories will implement this interface so that they can take
 * part in appropriate contributions to resources section.
 */
public interface IDesignTimeModelController extends IAdaptable {

    /**
     * Performs the given action for the project; elements holds the design elements it applies to.
     */
    public abstract void actionSelected(Shell shell, IActionDescriptor action, ICommonDesignerProject project, IDesignElement[] elements);

    /**
     * Gets the toplevel actions this category contributes to the Resources
     * section.
     * 
     * @return a possibly empty list of actions
     */
    public abstract IActionDescriptor[] getActionDescriptors();

    /**
     * Gets toplevel actions this category contributes to the right click menu 
     * on an element.
     * 
     * @return a possibly empty list of actions
     */
    public abstract IActionDescriptor[] getElementActionDescriptors();

    /**
     * Update MetaModelDescriptor to this implemention.  This impl
     * can decide to do more stuff based on this descriptor.
     * @param desc
     */
    public void setMetaModelDescriptor(IMetaModelDescriptor desc);
    /**
     * Get back the MetaModelDescriptor
     * Some impl can be used by several discriptor and choose what to call based on this.
     */
    public IMetaModelDescriptor getMetaModelDescriptor();
    
    /**
     * Update the DesEltExtClass to this implemention, 
     * can be used by the implemention later. 
     */
    public void setDesEltExtClass(IDesignElementExtensionDesc desc);
    /**
     * Get DesEltExtClass from this implementation keep track of it
     */
    public IDesignElementExtensionDesc getDesEltExtClass();
    
    /**
	 * Returns true if the category's model was opened by the category's
	 * designerExtension, and false otherwise
	 * 
	 * @param project
	 * @param canEdit should the element be opened in design mode?
	 * @param byDefault is that the default observed behavior the user hits ok or enter. True
	 *        for open represent using the default explorer double-click behavior.
	 * @return is it opened yet
	 */
	public abstract boolean openDesign(ICommonDesignerProject project, boolean canEdit, boolean byDefault);

	/**
	 * Opens the element
	 * @param project
	 * @param element
	 */
	public abstract boolean openDesignElement(ICommonDesignerProject project, IDesignElement element);
	
	/**
	 * On select action
	 * @param project
	 * @param element
	 */
	public abstract boolean onSelect(ICommonDesignerProject project, IDesignElement element);
	
	/**
	 * Maps a resource to its design element.
	 */
	public abstract IDesignElement getDesignElement(IResource resource);

	public abstract String[] getBuilders();
	
	/**
	 * Action shown in the Resources section or an element menu; sub actions come back as a raw
	 * List.
	 */
	public interface IActionDescriptor {
	    public Image getImage();
	    public String getTooltipText();
	    public String getText();
	    public String getID();
	    public List getSubActionDescriptors();
	    public boolean hasSubActions();
	    public boolean needsSelection();
	    boolean isEnabled();
	    /**
	     * Visibility and enablement can also be decided per target object, besides the fixed
	     * isEnabled flag.
	     */
	    boolean isVisibleForInput(Object target);
        boolean isEnabledForInput(Object target);
	}

	/**
	 * Interface describing a table column. Provides methods to use and set values.
	 */
	public static interface ITableColumnDescriptor {
	    /**
	     * The SWT column itself, plus per-element text and image for its cells.
	     */
	    public abstract TableColumn getTableColumn();
	    public abstract String getColumnText(IDesignElement designElement);
	    public abstract Image getColumnImage(IDesignElement designElement);
	}

    public abstract String decorateDesignElementName(String s);

    public abstract boolean isValidDesignElement(IResource res);

    /**
     * Builds the column descriptors for the given SWT table.
     */
    public abstract ITableColumnDescriptor[] getDesignEditorColumnDescriptors(Table table);

    /**
     * Callbacks after an element is removed from or added to the project.
     */
    public abstract void onDesignElementRemoved(ICommonDesignerProject designerProject, IDesignElement element);

    public abstract void onDesignElementAdded(ICommonDesignerProject commonDesignerProject, IDesignElement res);

    public abstract void designElementRenamed(IDesignElement element, String newName);

    public abstract ImageDescriptor getImageDescriptor(IDesignElement element);

    /**
     * Natures the project must carry for this category.
     */
    public abstract String[] getRequiredProjectNatures();

    /**
     * Receives the build command array and returns nothing, so any reordering happens in the array
     * passed in.
     */
    public abstract void reOrderCommands(ICommand[] commands);

    /**
     * Files belonging to the element of res besides its main file, as
     * IDesignElement.getSecondaryFiles reports them.
     */
    public IFile[] getSecondaryFiles(IResource res);

    /**
     * Initial content for a newly created element, as a stream.
     */
    InputStream getDefaultContent();

    /**
     * Reads a property straight from a resource, without needing an IDesignElement.
     */
    public abstract String getProperty(IResource res, String propertyKey);

    public boolean supportsAlias();
    public boolean supportsComment();
    
    /**
     * Create a new Design Element and open it in the appropriate designer.
     */
    public void createDesignElement(ICommonDesignerProject designerProj, String structure);
}
