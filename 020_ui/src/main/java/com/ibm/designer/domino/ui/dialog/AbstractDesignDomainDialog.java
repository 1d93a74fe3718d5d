package com.ibm.designer.domino.ui.dialog;

import com.ibm.commons.swt.data.dialog.LWPDCommonDialog;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.prj.resources.commons.DesignerProjectException;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IDesignElementFilter;

import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog base class for interaction with the design domain plugin. 
 */
public abstract class AbstractDesignDomainDialog extends LWPDCommonDialog {
  /**
   * Extension used to build the "*.wdc" file dialog filter.
   */
  public static final String        WDC_EXT = "wdc"; //$NON-NLS-1$
  protected static final String[]   jarFilterExt = new String[] {"*." + WDC_EXT}; //$NON-NLS-1$
  
  private static final String       LAST_DIR            ="lwp.ide.export.last.dir";   //$NON-NLS-1$
  
  /** Project which we are extracting contents from. */
  protected IDominoDesignerProject srcDesignerProject = null;
  
  /** Project of which the user has selected from the dialog */
  private   IDominoDesignerProject selectedDesignerProject = null;

  public AbstractDesignDomainDialog(Shell shell) {
    super(shell);
  }
  
  /**
   * Sets the design domain to extract elements from.
   * @param project
   */
  public void setDesignDomain(IDominoDesignerProject project){
    srcDesignerProject = project;
  }
  
  protected IDominoDesignerProject  getselectedDesignerProject() {
    // Falls back to the source project until the user selects one. It is null only if neither is
    // set.
    return (selectedDesignerProject == null) ? srcDesignerProject : selectedDesignerProject ;
  }

  protected void  setselectedDesignerProject(IDominoDesignerProject desProject) {
    this.selectedDesignerProject = desProject;
    // Every selection change revalidates the dialog.
    this.validateDialog();
  }

  /**
   * Returns an array of IDesignElements for the project which is being referenced.
   * Returns null if an error occurs.
   */
  protected IDesignElement[] getSelectedDesignElements() {
    // Recursive lookup with no container path, extension or filter.
    return getSelectedDesignElements(null, null, true, null);
  }

  /**
   * Returns an array of IDesignElements for the project which is being referenced.
   * Returns null if an error occurs.
   */
  protected IDesignElement[] getSelectedDesignElements(String designElementContainerPath, String extension, boolean recursive, IDesignElementFilter filter) {
    try {
      return getselectedDesignerProject().getDesignElements(designElementContainerPath, extension, recursive, filter);
    } catch (DesignerProjectException e) {
      e.printStackTrace();
    }
    return null;
  }
  /**
   * Methods handles scrollbar size when packing the scrolled composite 
   * @param mainPanel
   */
  protected void setSize(Composite mainPanel) {
      
    if (mainPanel != null) {
      // The panel takes its preferred size, and the scrolled parent uses the same size as its
      // minimum. Scrollbars appear only when the dialog is smaller, and the panel stretches when
      // it is larger.
      Point mainSize = mainPanel.computeSize(-1,-1);
      mainPanel.setSize(mainSize);
      
      if( mainPanel.getParent() instanceof ScrolledComposite) {
        ScrolledComposite mainScrolledComposite = (ScrolledComposite)mainPanel.getParent();
        mainScrolledComposite.setMinSize(mainSize);
        mainScrolledComposite.setExpandHorizontal(true);
        mainScrolledComposite.setExpandVertical(true);
      }
      
    }
      
  }

}
