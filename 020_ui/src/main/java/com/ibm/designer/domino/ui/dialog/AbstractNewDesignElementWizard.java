/*
 * A base for new-design-element wizards that use a single page, with a progress monitor turned on.
 * createPage calls the subclass factory the first time and returns the same page on every later
 * call. The selection passed to init is kept for subclasses. getElementName and
 * setShowOpenEditorCheckbox forward to that page; before the page exists they return null or do
 * nothing, and showing the checkbox also resets it to not open an editor.
 */
package com.ibm.designer.domino.ui.dialog;

import com.ibm.commons.swt.dialog.WizardExt;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Base class for creation of LWP New design element wizards
 */
public abstract class AbstractNewDesignElementWizard extends WizardExt implements INewWizard {
  private AbstractNewDesignElementWizardPage _wizardPage;
  protected ISelection _selection;
  protected boolean openEditor;
  public AbstractNewDesignElementWizard(){
    setNeedsProgressMonitor(true);
  }
  
  public void init(IWorkbench workbench, IStructuredSelection selection) {
    _selection = selection;
  }
  
  public String getElementName(){
    if(_wizardPage != null){
      return _wizardPage.getElementNameString();
    }else{
      return null;
    }
  }
  
  protected abstract AbstractNewDesignElementWizardPage createDesignElementWizardPage();

  protected final IWizardPage createPage() {                    //page is created only once
    if(_wizardPage == null){
      _wizardPage = createDesignElementWizardPage();
    }
    return _wizardPage;
  }
  
  /**
   * Sets whether the open editor check box should be shown
   * @param show
   */
  public void setShowOpenEditorCheckbox(boolean show) {
    if(_wizardPage != null){
      _wizardPage.setShowOpenEditorCheckbox(show);
      _wizardPage.setOpenEditor(false);
    }
  }
}
