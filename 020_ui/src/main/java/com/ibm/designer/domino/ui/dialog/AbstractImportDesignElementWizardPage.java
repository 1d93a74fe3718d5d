/*
 * A base wizard page for creating a design element from a file on disk. It places a location field
 * and a Browse button ahead of the inherited common area. Each edit to the field revalidates the
 * page, and when the text names an existing file the element name is filled in from the file name.
 * Browse starts in the last used folder, which comes from the plugin preference store (or the
 * user's home folder) and is written back when the dialog operation runs. validatePage stores the
 * path that openContentStream and getFileExtension later read, so validation must run before
 * either of them.
 */
package com.ibm.designer.domino.ui.dialog;

import com.ibm.commons.swt.controls.custom.CustomButton;
import com.ibm.commons.swt.controls.custom.CustomLabel;
import com.ibm.commons.swt.controls.custom.CustomText;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ui.commons.DDUICommonPlugin;
import com.ibm.designer.domino.ui.commons.DesignElementCreationUtil;
import com.ibm.designer.domino.ui.commons.ResourceHandler;

import java.io.File;
import java.io.InputStream;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;

public abstract class AbstractImportDesignElementWizardPage extends AbstractNewDesignElementWizardPage {
  protected CustomText _importLocationText;
  
  //custom prperties
  protected  String _importLocationString;
  /**
   * The extension with its leading dot; it is cleared on every edit and set again by Browse or
   * getFileExtension.
   */
  protected  String _importFileExt;
  /**
   * The patterns given to the file dialog; the default matches any file.
   */
  protected  String[] _filterExtensions = new String[]{"*.*"}; // eg: {"*.aul","*csv*}
  protected String[] _filterNames;
  
  /**
   * When false, validatePage accepts a path that is not an existing file.
   */
  private boolean _checkFileExists = true;
  
  private static final String LAST_IMPORT_LOCATION = "des.elt.import.location";
  protected static final String LAST_COMPONENT_EXPORT_LOCATION ="lwp.ide.export.last.dir"; //$NON-NLS-1$
  
  //properties stored in preferences 
  protected String lastImportLocation;
  
  public AbstractImportDesignElementWizardPage(String pageName, ISelection s){
    super(pageName, s);
  }
  
  public AbstractImportDesignElementWizardPage(String pageName, ISelection s, boolean flex) {
	super(pageName, s, flex);
  }
  
  /**
   * @see com.ibm.designer.domino.ui.dialog.AbstractNewDesignElementWizardPage#createCommonArea(org.eclipse.swt.widgets.Composite)
   */
  protected void createCommonArea(Composite panel) {
    // Creating the location widgets first places them above the common area in the panel.
    createImportLocationArea(panel);
    super.createCommonArea(panel);
  }
  /**
   * Create a Import Location widgets
   * @param panel
   */
  protected void createImportLocationArea(Composite panel) {  
    GridData gd;
    
    //Label for Location
    CustomLabel lblImportLoc = new CustomLabel(panel, SWT.NONE, "import.label"); //$NON-NLS-1$
    lblImportLoc.setText(getImportLabel());
    gd = new GridData();
    lblImportLoc.setLayoutData(gd);
   
    // Location Text Box
    _importLocationText = new CustomText(panel, SWT.SINGLE | SWT.BORDER, "import.location.editbox"); //$NON-NLS-1$
    gd = new GridData(GridData.FILL_HORIZONTAL);
    _importLocationText.setLayoutData(gd);
        
    _importLocationText.addModifyListener(new ModifyListener(){
     public void modifyText(ModifyEvent e) {
       // Clearing the cached extension makes getFileExtension derive it again from the new text.
       _importFileExt = null;
       updateStatus(validatePage());
     }
    });
    // Required for handling browse
    _importLocationText.addModifyListener(new ModifyListener() {
      public void modifyText (ModifyEvent e) {
        String textValue = _importLocationText.getText();
        File locationFile = new File(textValue);
          // Only an existing regular file updates the name, so text that is still being typed does
          // not overwrite it.
          if(locationFile.exists() && locationFile.isFile()) {
            importLocationUpdated();
          }
      }
   });
    
    // Browse Button
    CustomButton btnBrowse = new CustomButton(panel, SWT.NONE, "browse.button"); //$NON-NLS-1$;
    btnBrowse.setText(ResourceHandler.getString("AbstractImportDesignElementWizardPage.Browse")); //$NON-NLS-1$
    btnBrowse.addSelectionListener( new SelectionAdapter() {
      @Override public void widgetSelected(SelectionEvent e) {
        handleImportBrowse();
      }
    });
    
    panel.layout();
  }
  
  // Called when a file is selected. 
  protected void  importLocationUpdated() {
    IPath fileName = new Path(_importLocationText.getText());
    // Set element name based on file name
    this._elementNameText.setText(fileName.removeFileExtension().lastSegment());
  }
  protected void handleImportBrowse() {
    FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
    String path = getFilterPath();
    dialog.setFilterPath(path);
    dialog.setFilterExtensions(getFilterExtensions());
    dialog.setFilterNames(getFilterNames());
    String selectedFile = dialog.open();
    if (selectedFile != null){
      // setText fires the modify listeners, which clear _importFileExt, so the extension has to be
      // set after this call.
      this._importLocationText.setText(selectedFile);
      IPath fileName = new Path(this._importLocationText.getText());
      _importFileExt = fileName.getFileExtension() == null ? "" : "." + fileName.getFileExtension(); //$NON-NLS-1$
      // Keeps the containing folder, for example "/home/u/a.csv" becomes "/home/u", and
      // saveLastLocation stores it later.
      lastImportLocation = fileName.removeLastSegments(1).toString();
    }
  }
  protected String getFilterPath() {
    // Preferences are read only while no folder has been chosen on this page, and the result is
    // cached in the field.
    if(StringUtil.isEmpty(lastImportLocation)) {
      lastImportLocation = getLastLocation(); // Get last part chosen
    }
    return lastImportLocation;
  }
  
  protected String getLastLocation() {
    String location = DDUICommonPlugin.getDefault().getPreferenceStore().getString(getImportLocationPrefKey());
    // Falls back to the user's home folder when nothing is stored or the stored folder no longer
    // exists.
    if (StringUtil.isEmpty(location)) {
      location = System.getProperty("user.home"); //$NON-NLS-1$
    }else {
      if(!new File(location).exists()) {
        location = System.getProperty("user.home");
      }
    }
    return location;
 
  }
  protected String[] getFilterExtensions() {
    return _filterExtensions;
  }
  
  
  protected String[] getFilterNames() {
    return  _filterNames;
  }
  
  
  /**
   * open the inputstream from the file location
   */
  protected InputStream openContentStream() {
    // Stays null until validatePage has run, and in that case no stream is opened.
    if (_importLocationString != null) {
      InputStream sourceFileContent = DesignElementCreationUtil.getImportInputStream(_importLocationString);
      return sourceFileContent;
    }
    return null;
  }
  
  
  /**
   * @see com.ibm.designer.domino.ui.dialog.AbstractNewDesignElementWizardPage#validatePage()
   */
  public String validatePage() {
    // The text is stored here so that later steps use the value that was validated.
    _importLocationString = _importLocationText.getText();
    
    if (_importLocationString==null || _importLocationString.isEmpty()){
      return getNoLocationError();
    }
    
    if(_checkFileExists){
      File checkFile = new File(_importLocationString);
      // isFile is false for directories as well as for missing paths.
      if(!checkFile.isFile()){
        return getInvalidLocationError();
      }
    }
    // The inherited checks run only after the location has passed.
    return super.validatePage();
  }
  
  protected String getFileExtension() {
    // An empty value is worked out again on each call; for example, "a/b.csv" gives ".csv" and a
    // name with no extension gives "".
    if(StringUtil.isEmpty(_importFileExt)) {
      IPath fileName = new Path(_importLocationString);
      _importFileExt = fileName.getFileExtension() == null ? "" : "." + fileName.getFileExtension(); //$NON-NLS-1$
    }
    return _importFileExt;
  }

  

  /**
   * @see com.ibm.designer.domino.ui.dialog.AbstractNewDesignElementWizardPage#createContributedArea(org.eclipse.swt.widgets.Composite)
   */    
  abstract protected void createContributedArea(Composite panel);
  
  abstract protected String getFileName();
  
  abstract protected String getImportLabel();
  
  abstract protected String getInvalidLocationError();
  
  abstract protected String getNoLocationError();
  
  /**
   * @see com.ibm.designer.domino.ui.dialog.AbstractNewDesignElementWizardPage#initialize()
   */
  protected void initialize() {
    super.initialize();
  }

  /**
   * @see com.ibm.designer.domino.ui.dialog.AbstractNewDesignElementWizardPage#setInitialFocus()
   */
  protected void setInitialFocus() {
    _importLocationText.setFocus();
  }
  
  protected void setCheckFileExists( final boolean check ){
    _checkFileExists = check;
  }
  
  protected boolean doPerformDialogOperation(IProgressMonitor monitor) throws CoreException, NsfException {
    // The folder is saved before the inherited operation runs, so it is kept even if that
    // operation throws.
    saveLastLocation();
    return super.doPerformDialogOperation(monitor);
  }
  
  protected void saveLastLocation() {
    // Nothing is written when no folder has been browsed or loaded.
    if (StringUtil.isNotEmpty(lastImportLocation))
      DDUICommonPlugin.getDefault().getPreferenceStore().setValue(
          getImportLocationPrefKey(), lastImportLocation);
  }
  protected String getImportLocationPrefKey() {
    return LAST_IMPORT_LOCATION;
  }
}
