package com.ibm.designer.domino.dbprops.iconeditor;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.DataNodeAdapter;
import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.controls.custom.CustomCheckBox;
import com.ibm.commons.swt.controls.custom.CustomComposite;
import com.ibm.commons.swt.data.controls.DCCheckbox;
import com.ibm.commons.swt.data.controls.DCPanel;
import com.ibm.commons.swt.dialog.LWPDMessageDialog;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.dbprops.DBEditorUtil;
import com.ibm.designer.domino.dbprops.ResourceHandler;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.BaseNotesMethod;
import com.ibm.designer.domino.ipc.AbstractIPCHandler;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.domino.napi.NotesAPIException;
import com.ibm.designer.domino.napi.NotesDatabase;
import com.ibm.designer.domino.napi.NotesNote;
import com.ibm.designer.domino.napi.NotesNoteItem;
import com.ibm.designer.domino.product.ProductUtil;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;

import java.io.File;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.osgi.framework.Bundle;

public class DBIconPage extends DCPanel {
  private FormToolkit toolkit = null;
  private DBIconEditor ourEditor = null;
  private IDominoDesignerProject designerProject = null;
  private Image appImage = null;

  private Image prettyAppImage = null;
  private CustomComposite prettyIcon = null;

  private String prettyIconSourceLoc = "";
  private Label imSrc = null;

  private Button removeIcon = null;

  private String lmDate = "";
  private Label lmDateText = null;
  
  private String lmWho = "";
  private Label lmWhoText = null;
  private boolean bPrettyIsPreserved = false;
  private Button openIconChooseButton = null;

  private Button exportIconButton = null;
  private Composite metaComposite = null;
  private CustomComposite metaChild = null;

  private Section prettySection;

  private Composite formatComposite;

  private OurListener ourListener;

  private List<Control> rightColControls;
  private CustomCheckBox preserveMe;
private Composite classicSectionChild;
private Composite leftComposite;
  private static String exportLabel = null;

  private static String overwriteMessage = null;

  private class OurListener extends DataNodeAdapter {
    /* (non-Javadoc)
     * @see com.ibm.commons.iloader.node.DataNodeAdapter#onModifiedChanged(com.ibm.commons.iloader.node.DataNode)
     */
    public void onModifiedChanged(DataNode node) {
      // Every change to the model is saved at once. This page has no separate save step.
      if (node.isModelModified()) {
        ourEditor.doSave(null);
      }
    }
  }

  public DBIconPage(Composite parent, DBIconEditor ah) {
    super(parent, SWT.NONE);
    // The external strings must be loaded before initialize(), because the export button is only
    // created when exportLabel is non-null at build time.
    setupExternalStrings();   
    ourEditor = ah;
    designerProject = ourEditor.getDominoDesignerProject();
    ScrolledForm sf = initialize();
    UIUtils.checkForScrolledComposite(sf);
    UIUtils.setInfoHelp(sf, "com.ibm.designer.domino.ui.doc.designerIcon"); //$NON-NLS-1$
    // This releases what the page holds. Detaching ourListener keeps the data node from calling
    // doSave on a disposed editor.
    addDisposeListener(new DisposeListener(){
      /* (non-Javadoc)
       * @see org.eclipse.swt.events.DisposeListener#widgetDisposed(org.eclipse.swt.events.DisposeEvent)
       */
      public void widgetDisposed(DisposeEvent arg0) {
        if (toolkit != null) {
          toolkit.dispose();
          toolkit = null;
        }
        if (rightColControls != null) {
          rightColControls.clear();
        }
        if (ourListener != null) {
          getDataNode().removeDataNodeListener(ourListener);
        }
        ourEditor.getDBPropObject().release();
        removeDisposeListener(this);
        DBIconPage.this.dispose();
      }
    });
  }


  private ScrolledForm initialize() {
    // create form toolkit
    if (toolkit == null) {
      toolkit = new FormToolkit(getDisplay());
      toolkit.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
      toolkit.setBorderStyle(getBorderWidth());
    }

    // this
    setId("iconProperties"); //$NON-NLS-1$
    GridLayout gl = new GridLayout(1, false);
    gl.marginHeight = 0;
    gl.marginWidth = 0;
    setLayout(gl);
    setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));

    // the scrolledform
    ScrolledForm sf = toolkit.createScrolledForm(this);
    sf.setLayoutData(new GridData(SWT.FILL,
        SWT.FILL, true, true, 1, 1));
    formatComposite = sf.getBody();

    GridLayout gl2 = new GridLayout();
    gl2.numColumns = 1;
    gl2.makeColumnsEqualWidth = false;
    gl2.horizontalSpacing = 30;
    gl2.verticalSpacing = 7;
    gl2.marginWidth = 14;
    gl2.marginHeight = 14;
    formatComposite.setLayout(gl2);
    formatComposite.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));

    //
    // **************************
    // just a title since it's separate tab
    CLabel title = new CLabel(formatComposite, SWT.NONE);
    title.setText(ResourceHandler.getString("DBIconPage.IconProperties")); //$NON-NLS-1$
    title.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
    title.setFont(JFaceResources.getHeaderFont());
    GridData gd1 = new GridData();
    gd1.grabExcessHorizontalSpace = true;
    gd1.horizontalSpan = 2;
    title.setLayoutData(gd1);

    //
    // **************************
    // left col
    createLeftSide(formatComposite);
    return sf;
  }

  /**
   * @params left side of tab divide into two areas
   *         ..select icon from file system
   */
  private void createLeftSide(Composite parent) {

    leftComposite = new Composite(parent, SWT.NONE);
    leftComposite.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
    leftComposite.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false, 1, 4));
    GridLayout gl2 = new GridLayout();
    gl2.numColumns = 1;
    gl2.makeColumnsEqualWidth = false;
    gl2.verticalSpacing = 20;
    gl2.marginWidth = 0;
    gl2.marginHeight = 0;
    leftComposite.setLayout(gl2);
    //
    // area 1: new icon from custom selection
    createPrettyIconSelArea(leftComposite);

    //
    // area 2: new icon from classic lib
    Section s2 = DBEditorUtil.createSection(toolkit, leftComposite, ResourceHandler.getString("DBIconPage.ClassicApplicationIcon"), 1, 1); //$NON-NLS-1$
    classicSectionChild = DBEditorUtil.createSectionChild(s2, 2);
    createIconSelectionArea(classicSectionChild);
    s2.setClient(classicSectionChild);

    return;
  }

  /**
   * register us to listen until we are disposed
   */
  public void initProject() {
    // The listener is attached after the invalidate call, so only later model changes trigger the
    // automatic save.
    getDataNode().notifyInvalidate(null);
    ourListener = new OurListener();
    getDataNode().addDataNodeListener(ourListener);
  }

  //
  // **************************
  // create an area to receive the icon
  private void createIconSelectionArea(Composite parent) {
    //
    // a label for the area (suppress help)
    DBEditorUtil.createLabel(parent, ResourceHandler.getString("DBIconPage.ThisiconwillbeusedinNotesversions"), 2); //$NON-NLS-1$
    //
    // and our drawing area...must be an oddball class as SWT Composite is too dim
    // to send me paint events??!!
    CustomComposite theIcon = new CustomComposite(parent, SWT.BORDER,"theIcon") {
      @Override
      public Point computeSize(int wHint, int hHint, boolean changed) {
        // The size ignores the hints. The icon is drawn at 0,0 at its natural size, so anything
        // larger than the control is clipped.
        return new Point(36, 36);
      }
    };
    theIcon.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
    GridData gd = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false, 1, 2);
    theIcon.setLayoutData(gd);
    FillLayout fl = new FillLayout();
    fl.marginHeight = 0;
    fl.marginWidth = 0;
    theIcon.setLayout(fl);
    //
    // set dispose listener
    theIcon.addDisposeListener(new DisposeListener() {
      /* (non-Javadoc)
       * @see org.eclipse.swt.events.DisposeListener#widgetDisposed(org.eclipse.swt.events.DisposeEvent)
       */
      public void widgetDisposed(DisposeEvent arg0) {
        // Images hold native resources that garbage collection does not free, so the cached icon
        // is released together with its control.
        if (appImage != null) {
          appImage.dispose();
        }
      }
    });
    //
    // set paint listener
    theIcon.addPaintListener(new PaintListener(){
      /* (non-Javadoc)
       * @see org.eclipse.swt.events.PaintListener#paintControl(org.eclipse.swt.events.PaintEvent)
       */
      public void paintControl(PaintEvent e) {
        GC gc = e.gc;
        // The image is built lazily on the first paint. When it is null, nothing is drawn and only
        // the background shows.
        Image appIcon = getDBIcon();
        if (appIcon != null) {
          gc.drawImage(appIcon, 0, 0);
        }
      }
    });
    //
    // a button to get the icon selector, above the checkbox, one col down
    Button b = new Button(parent, SWT.PUSH);
    b.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
    b.setText(ResourceHandler.getString("DBIconPage.OpenIconEditor")); //$NON-NLS-1$
    b.setEnabled(true);
    gd = new GridData(SWT.BEGINNING, GridData.CENTER, false, false, 1, 1);
    b.setLayoutData(gd);
    // add to the right aligned col
    addToRightAlignCol(b);
    b.addListener(SWT.Selection,new Listener(){
      /* (non-Javadoc)
       * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
       */
      public void handleEvent(Event event) {
        try {
          new AbstractIPCHandler() {
            protected String createXmlRequest() {
              try {
                IDominoDesignerProject aProject = null;
                String pViewDesc = null;
                aProject = designerProject;
                pViewDesc = aProject.getViewDesc();
                XMLText xml = new XMLText("request");
                XMLElement element = xml.addChild("imageIPCRequest");
                // Without selectIcon or deleteIcon, this request opens the classic icon editor.
                element.addAttr("pViewDesc", pViewDesc);
                return xml.toString();
              } catch (Exception e) {
                if (DesignerLoggerAdapter.DB_PROPS_LOG.isErrorEnabled()) {
                  DesignerLoggerAdapter.DB_PROPS_LOG.errorp(
                      this,
                      "handleEvent", e, ResourceHandler.getLoggingString("err.DBIconPage.Errorencounteredwhentryingtoopent.1"), new Object[0]); //$NON-NLS-1$
                }
              }
              return null;

            }

            @Override
            protected Object processXmlResponse(IPCResponse response) throws IPCException {
              // An IPC reply of exactly "\n" means success. Any other text is treated as the error
              // detail and appended to the localized message.
              if (!response.getResponse().equals("\n")) { //$NON-NLS-1$
                String msg = ResourceHandler.getString("DBIconPage.Errorwhileopeningiconeditor") + response.getResponse(); //$NON-NLS-1$
                throw new IPCException(msg);
              } else {
                ourResetDBIcon(false);
                // returns void
                if (appImage != null) {
                  appImage.dispose();
                  appImage = null;
                }
                getDBIcon();
                theIcon.redraw();
                // A disabled Remove button is the page's marker for "no pretty icon". Only in that
                // state is the pretty slot rebuilt too.
                if (!removeIcon.isEnabled()) {
                  // only if there's no pretty icon, do we let the classic one change
                  if (prettyAppImage != null) {
                    prettyAppImage.dispose();
                    prettyAppImage = null;
                  }
                  getPrettyDBIcon();
                  prettyIcon.layout();
                  prettyIcon.redraw();
                }
                return Boolean.valueOf(true);
              }
            }
          }.performIPCSendUIOperation();
        } catch (IPCException e) {
          if (DesignerLoggerAdapter.DB_PROPS_LOG.isErrorEnabled()) {
            DesignerLoggerAdapter.DB_PROPS_LOG.errorp(
                this,
                "handleEvent", e, ResourceHandler.getLoggingString("err.DBIconPage.Errorencounteredwhenopeningthecla"), new Object[0]); //$NON-NLS-1$
          }
        }
      }
    });
    //
    // and another composite, to put the checkbox icon prop, prop icon
    DCPanel iconComp = new DCPanel(parent, SWT.NONE, "iconProperties"); //$NON-NLS-1$
    iconComp.setId("iconPropPanel");
    iconComp.setParentPropertyName("iconProperties"); //$NON-NLS-1$
    gd = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false);
    iconComp.setLayoutData(gd);
    iconComp.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
    GridLayout gl = new GridLayout(2, false);
    gl.marginWidth = 0;
    iconComp.setLayout(gl);

    DCCheckbox propcb = DBEditorUtil.createCheckbox(
        iconComp,
        ResourceHandler.getString("DBIconPage.Allowdesignrefreshorreplacetomodi"),
        "allowIconReplace", 2); //$NON-NLS-1$
    // The allowIconReplace property stores "1" when the box is checked and "0" when it is
    // unchecked.
    propcb.setCheckedValue("1"); // $NON-NLS-1$
    propcb.setUncheckedValue("0"); // $NON-NLS-1$
    return;
   }

  /**
   * @param parent
   */

  private void createPrettyIconSelArea(Composite parent) {
    // ----
    prettySection = DBEditorUtil.createSection(toolkit, parent, ResourceHandler.getString("DBIconPage.ApplicationIcon"), 1, 1); //$NON-NLS-1$
    Composite c2parent = DBEditorUtil.createSectionChild(prettySection, 2);
    // --------
    // two areas, icon and preserve for the content of section
    // --------
    Composite iconarea = DBEditorUtil.createZeroMarginComposite(c2parent, 2, 1, 10); // 2:2
    Composite propsarea = DBEditorUtil.createZeroMarginComposite(c2parent, 2, 1, 10); // 2:2
    addToRightAlignCol(propsarea);

    // ------------------------
    // icon
    // ------------------------
    prettyIcon = new CustomComposite(iconarea, SWT.BORDER, "prettyIcon"){ //$NON-NLS-1$
      @Override
      public Point computeSize(int wHint, int hHint, boolean changed) {
        // This uses the same fixed size as the classic icon box, so both previews line up.
        return new Point(36, 36);
      }
    };
    prettyIcon.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
    prettyIcon.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false, 1, 1));
    FillLayout fl = new FillLayout();
    fl.marginHeight = 0;
    fl.marginWidth = 0;
    prettyIcon.setLayout(fl);
    //
    // set dispose listener
    prettyIcon.addDisposeListener(new DisposeListener() {
      /* (non-Javadoc)
       * @see org.eclipse.swt.events.DisposeListener#widgetDisposed(org.eclipse.swt.events.DisposeEvent)
       */
      public void widgetDisposed(DisposeEvent arg0) {
        if (prettyAppImage != null) {
          prettyAppImage.dispose();
        }
      }
    });
    //
    // set paint listener
    prettyIcon.addPaintListener(new PaintListener(){
      /* (non-Javadoc)
       * @see org.eclipse.swt.events.PaintListener#paintControl(org.eclipse.swt.events.PaintEvent)
       */
      public void paintControl(PaintEvent e) {
        GC gc = e.gc;
        Image appIcon = getPrettyDBIcon();
        if (appIcon != null) {
          gc.drawImage(appIcon, 0, 0);
        }
      }
    });
    // ------------------------
    // propsarea
    // ------------------------
    DBEditorUtil.createLabel(propsarea, ResourceHandler.getString("DBIconPage.Theimagefilemustbenolargerthan32b"), 2); //$NON-NLS-1$
    // --- meta stuff, hidable
    metaComposite = DBEditorUtil.createZeroMarginComposite(propsarea, 2, 1, 10);
    metaChild = createHidableChild(metaComposite,"metaChild");
    metaChild.setLayoutData(SWTLayoutUtils.createGDFillHorizontalNoGrab());
    DBEditorUtil.createLabel(metaChild, ResourceHandler.getString("DBIconPage.Addedby"), 1); //$NON-NLS-1$
    lmWhoText = DBEditorUtil.createLabel(metaChild, "", 1); //$NON-NLS-1$
    DBEditorUtil.createLabel(metaChild, ResourceHandler.getString("DBIconPage.Date"), 1); //$NON-NLS-1$
    lmDateText = DBEditorUtil.createLabel(metaChild, "", 1); //$NON-NLS-1$
    DBEditorUtil.createLabel(metaChild, ResourceHandler.getString("DBIconPage.Sourcefile"), 1); //$NON-NLS-1$
    imSrc = DBEditorUtil.createLabel(metaChild, "", 1); //$NON-NLS-1$
    // --- meta stuff over, button still fixed vertical
    Composite buttonarea = DBEditorUtil.createZeroMarginComposite(propsarea, 3, 2, 10);
    // add button
    openIconChooseButton = DBEditorUtil.createButton(buttonarea,SWT.PUSH, ResourceHandler.getString("DBIconPage.Browse")); //$NON-NLS-1$
    openIconChooseButton.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, false, 1, 1));
    Listener openChooserListener = new Listener(){
      /* (non-Javadoc)
       * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
       */
      public void handleEvent(Event event) {
        try {
          new AbstractIPCHandler() {
            protected String createXmlRequest() {

              try {
                IDominoDesignerProject aProject = null;
                String pViewDesc = null;
                aProject = designerProject;
                pViewDesc = aProject.getViewDesc();
                XMLText xml = new XMLText("request");
                XMLElement element = xml.addChild("imageIPCRequest");
                element.addAttr("pViewDesc", pViewDesc);
                // The selectIcon attribute turns the same request into the icon chooser.
                element.addAttr("selectIcon", "true");
                return xml.toString();
              } catch (Exception e) {
                if (DesignerLoggerAdapter.DB_PROPS_LOG.isErrorEnabled()) {
                  DesignerLoggerAdapter.DB_PROPS_LOG.errorp(
                      this,
                      "handleEvent", e, ResourceHandler.getLoggingString("err.DBIconPage.Errorencounteredwhentryingtoopent"), new Object[0]); //$NON-NLS-1$
                }
              }
              return null;

            }

            @Override
            protected Object processXmlResponse(IPCResponse response) throws IPCException {
              // The same reply rule applies as for the classic editor: anything other than "\n" is
              // raised as an IPCException.
              if (!response.getResponse().equals("\n")) { //$NON-NLS-1$
                String msg = ResourceHandler.getString("DBIconPage.Errorwhileopeningiconchooser") + response.getResponse(); //$NON-NLS-1$
                throw new IPCException(msg);
              } else {
                ourResetDBIcon(true);
                // The cached image is disposed before the reload so that getPrettyDBIcon rebuilds
                // it from the project and reruns the metadata fetch.
                if (prettyAppImage != null) {
                  prettyAppImage.dispose();
                  prettyAppImage = null;
                }
                getPrettyDBIcon();
                prettyIcon.layout();
                prettyIcon.redraw();
                // The metadata labels may have changed length, so the hidable child is resized to
                // fit them.
                metaChild.layout();
                metaChild.pack();
                
                return Boolean.valueOf(true);
              }
            }
          }.performIPCSendUIOperation();
        } catch (IPCException e) {
          if (DesignerLoggerAdapter.DB_PROPS_LOG.isErrorEnabled()) {
            DesignerLoggerAdapter.DB_PROPS_LOG.errorp(
                this,
                "handleEvent", e, ResourceHandler.getLoggingString("err.DBIconPage.Errorencounteredwhenopeningdialog"), new Object[0]); //$NON-NLS-1$
          }
        }
        return;

      }
    };
    openIconChooseButton.addListener(SWT.Selection, openChooserListener);
    // add remove button
    removeIcon = DBEditorUtil.createButton(buttonarea,SWT.PUSH, ResourceHandler.getString("DBIconPage.Remove")); //$NON-NLS-1$
    removeIcon.addSelectionListener(new SelectionAdapter() {
      /* (non-Javadoc)
       * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
       */
      public void widgetSelected(SelectionEvent e) {
        String msg = ResourceHandler.getString("DBIconPage.Doyouwanttopermanentlyremovetheap"); //$NON-NLS-1$
        Shell shell = e.display.getActiveShell();
        // The note is deleted only after an explicit yes. Cancelling leaves everything unchanged.
        boolean ok = LWPDMessageDialog.openQuestion(shell, ProductUtil.getProductName(), msg);
        if (ok) {
          deletePrettyIcon();
        }
        return;
      }
    });
    // add export button
    if (exportLabel != null) {
      exportIconButton = DBEditorUtil.createButton(buttonarea, SWT.PUSH, exportLabel);
      exportIconButton.addSelectionListener(new SelectionAdapter() {
        /* (non-Javadoc)
         * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
         */
        public void widgetSelected(SelectionEvent e) {
          exportIcon(e.display.getActiveShell());
        }
      });
    }
    // add preserve button
    preserveMe = new CustomCheckBox(propsarea, SWT.NONE, "prettyIconPreserve"); //$NON-NLS-1$
    preserveMe.setBackground(propsarea.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
    preserveMe.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false, 2, 1));
    preserveMe.setText(ResourceHandler.getString("DBIconPage.Allowdesignrefreshorreplacetomodi.1")); //$NON-NLS-1$
    preserveMe.addSelectionListener(new SelectionAdapter() {
      /* (non-Javadoc)
       * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
       */
      public void widgetSelected(SelectionEvent e) {
        // The checkbox means "allow design refresh or replace to modify", so a checked box clears
        // the preserve flag and an unchecked box sets it. The selection is inverted before it is
        // passed on.
        setPrettyIconPreserve(!preserveMe.getSelection());
      }
    });

   
    prettySection.setClient(c2parent);
    return;
  }

  /**
   * Fetch exportLabel from xsp.components
   * Fetch overwriteMessage from domino.iwidgets
   */
  private void setupExternalStrings() {
    // These are static, so a successful lookup is shared by every page. A failed lookup leaves the
    // field null and is retried when the next page is constructed.
    if (exportLabel == null) {
      // Try to get "Export" from XSPComponents plugin
      exportLabel = getExternalStringResource("com.ibm.designer.domino.xsp.components", //$NON-NLS-1$
        "/com/ibm/designer/ide/xsp/components/messages", "FormatPanel.Export"); //$NON-NLS-1$ //$NON-NLS-2$    
    }
    if (overwriteMessage == null) {
      // Try to get overwrite warning message from domino.iwidgets plugin
      overwriteMessage = getExternalStringResource("com.ibm.designer.domino.iwidgets", //$NON-NLS-1$
      "com/ibm/designer/domino/iwidgets/messages", "WidgetParametersPage.Warning");  //$NON-NLS-1$//$NON-NLS-2$
    }
  }

  /** Get a ResourceBundle String for specified plugin id, file, and string key */
  private String getExternalStringResource(String pluginID, String messagesFile, final String strKey) {
    String rc = null;
    try {
      Bundle bundle = Platform.getBundle(pluginID);
      final Bundle bod = bundle;

      // Only getResource is overridden, so ResourceBundle reads the properties file from the named
      // plugin's bundle rather than from this plugin.
      ClassLoader cl = new ClassLoader() {
        public URL getResource(String name) {
          return bod.getResource(name);
        }
      };

      ResourceBundle fullRuntimeBundle = ResourceBundle.getBundle(messagesFile, Locale.getDefault(), cl);
      rc = fullRuntimeBundle.getString(strKey);
    } catch (Exception e) { 
      e.printStackTrace();     
    }
    return rc;
  }

  /** Export current Preferred database icon to a user-selected file */
  private void exportIcon(Shell parentShell) {
    ImageData iconData = designerProject.getDBIcon();
    // A null value means there is no pretty icon, so there is nothing to export.
    if (iconData == null) {
      return; // should not have been possible: Export button hidden in this state
    }
    FileDialog dlg = new FileDialog(parentShell, SWT.SAVE);
    // The dialog is pre-filled with the original file name of the icon.
    if (prettyIconSourceLoc != null) {
      dlg.setFileName(prettyIconSourceLoc);
    }

    boolean done = false;
    // The dialog reopens when the user declines to overwrite. The loop ends on cancel or after one
    // save attempt, whether or not the save succeeded.
    while (!done) {
      String result = dlg.open();
      if (result == null) {
        // user canceled
        done = true;
      } else {
        try {
          boolean ok = true;

          // Prompt user about overwriting if external string was found.
          if (overwriteMessage != null && new File(result).exists()) {
            String warning = MessageFormat.format(overwriteMessage, result);
            ok = MessageDialog.openConfirm(parentShell,
                ResourceHandler.getString("DBIconPage.ApplicationIcon"), warning); //$NON-NLS-1$
          }
          if (!ok) {
            // Keep going, waiting for cancel or non-existent filename
            continue;
          }

          // export to the file
          done = true;
          ImageLoader loader = new ImageLoader();
          loader.data = new ImageData[] { iconData };
          // A negative type means the source format is unknown, so the image is saved as BMP. Data
          // loaded from a PNG keeps its PNG type.
          int imageFormat = iconData.type >= 0 ? iconData.type : SWT.IMAGE_BMP;
          loader.save(result, imageFormat);
        } catch (Exception io) {
          io.printStackTrace();
          // for now, take no action, and hope it's fixed next time.
        }
      } // end: if not cancel - do some work stuff
    } // end of while loop

  }// end of method

  /**
   * This caches the classic icon. It returns null when the project has none, and a caller that
   * wants fresh data must dispose and null appImage first.
   */
  private Image getDBIcon() {
    if (appImage != null) {
      return appImage;
    }
    ImageData oldIcon = designerProject.getOldDBIcon();
    if (oldIcon != null) {
      // build the classic icon image and cache it
      appImage = new Image(getDisplay(), oldIcon);
      return appImage;
    }
    return null;

  } // end of method


  /**
   * 
   */
  private Image getPrettyDBIcon() {
    // Besides caching the image, the first build also reads the note metadata and updates the
    // labels and buttons. Because it is called from the paint listener, those updates happen on
    // the first paint. When no pretty icon exists, the controls are left untouched here;
    // deletePrettyIcon disables them itself.
    if (prettyAppImage != null) {
      return prettyAppImage;
    }
    // This local name hides the prettyIcon field (the drawing composite) inside this method.
    ImageData prettyIcon = designerProject.getDBIcon();
    if (prettyIcon != null) {
      // there's a $DBIcon note with icon newly set via this dialog
      prettyAppImage = new Image(getDisplay(), prettyIcon); 
      if (prettyAppImage!=null) {
        // fetch name of the source file, who added the icon and its date
        fetchSourceFileName();
        // The controls are treated as having an icon only when a source file name was found. If
        // the Notes lookup fails, the name is reset to "", and the Remove, Export and preserve
        // controls are disabled even though an image is drawn.
        enableIconControls(StringUtil.isNotEmpty(prettyIconSourceLoc));
      }
      return prettyAppImage;
    }
    return null;
  } // end of method


  // Get info about where the pretty icon came from, using $ImageNames.
   private void fetchSourceFileName() {
    BaseNotesMethod runnable = new BaseNotesMethod(designerProject.getProjectEfsPath()) {      
  
      public void execute() throws Exception {
        NotesNoteItem item = null;
        NotesNote prettyNote = null;
        try {
          NotesDatabase db = requestNotesDatabase();
          if (db != null) {
            // A note id of 0 means no $DBIcon design note exists. In that case, every field keeps
            // its current value.
            int iconNoteId = db.findDesignNote("$DBIcon", 4); //$NON-NLS-1$
  
            if (iconNoteId != 0) {
              prettyNote = db.openNote(iconNoteId, 0);
  
              if (prettyNote != null) {
                item = prettyNote.getItem("$ImageNames");
                if (item != null) { // there is a file name
                  prettyIconSourceLoc = item.getValueAsString();
                  IPath ipa = new Path(prettyIconSourceLoc);
                  // Only the file name is shown and used as the export default. For example,
                  // "/icons/app.png" becomes "app.png".
                  prettyIconSourceLoc = ipa.lastSegment();
                } // end got file name, maybe
                item = prettyNote.getItem("$UpdatedBy");
                if (item != null) { // there is a log of who did it
                  lmWho = item.getValueAsString();
                  // Strips the "CN=", "OU=", "O=" and "C=" markers. The patterns contain no regex
                  // metacharacters, so replaceAll behaves as a plain replace here. For example,
                  // "CN=A,OU=B,O=C" becomes "A,B,C".
                  lmWho = (lmWho != null) ? lmWho.replaceAll("CN=", "").replaceAll("OU=", "").replaceAll("O=", "").replaceAll("C=", "") : lmWho; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                  // the user name gets tricky, remove leading stuff and just return the common name
                  if (lmWho != null) {
                    // seek a comma search for last one
                    int lastSeg = lmWho.lastIndexOf(',');
                    // found and not a trailing comma
                    if ((lastSeg != -1) && (lastSeg < (lmWho.length() - 1))) {
                      // Keeps only the text after the last comma, so "A,B,C" becomes "C". A name
                      // with no comma, or with only a trailing comma such as "A,", is kept whole.
                      lmWho = lmWho.substring(lastSeg + 1);
                    }
                  } // end punched
                }
                // get the date
                lmDate = prettyNote.getModifiedDateTime();
                // get the status and set our variable
                NotesNoteItem flagsItem = prettyNote.getItem("$Flags");
                if (flagsItem != null) {
                  String flagStr = flagsItem.getValueAsString();
                  // The icon counts as preserved if 'P' appears anywhere in $Flags. This test is
                  // case-sensitive, while setPrettyIconPreserve matches 'P' ignoring case.
                  bPrettyIsPreserved = flagStr.indexOf(StringUtil.toString('P')) != -1;
                } // end got flag
              } // end opened icon
            }
          }// end of have database to work with
        } finally { // try to reclaim what we can
          if (prettyNote != null) {
            prettyNote.recycle();
          }
          releaseNotesDatabase();
        }
      }// end execute
    }; // end runnable
    // actually do the work
    try {
      // Any failure only resets the source file name. The who, date and preserve fields keep
      // whatever values they already had.
      designerProject.getNotesMonitor().callNotesMethod(runnable);
    } catch (NotesAPIException e) {
      prettyIconSourceLoc = "";
    } catch (Exception e) {
      prettyIconSourceLoc = "";
    }
    return;
  }// end of method

  /**
   * Call out and destroy the $DBIcon note in the notes database.
   */
  private void deletePrettyIcon() {
    try {
      new AbstractIPCHandler() {
        protected String createXmlRequest() {
          try {
            IDominoDesignerProject aProject = null;
            String pViewDesc = null;
            aProject = designerProject;
            pViewDesc = aProject.getViewDesc();
            XMLText xml = new XMLText("request");
            XMLElement element = xml.addChild("imageIPCRequest");
            element.addAttr("pViewDesc", pViewDesc);
            // The deleteIcon attribute asks the other side to remove the $DBIcon note.
            element.addAttr("deleteIcon", "true");
            return xml.toString();
          } catch (Exception e) {
            e.printStackTrace();
            return null;
          }
          
        }

        @Override
        protected Object processXmlResponse(IPCResponse response) throws IPCException {
          if (!response.getResponse().equals("\n")) { //$NON-NLS-1$
            throw new IPCException(response.getResponse());
          }
          // dispose of the pretty icon, clear any fields that get set...
          prettyAppImage.dispose();
          prettyAppImage = null;
          // These fields must be cleared before enableIconControls runs, because it copies them
          // into the labels.
          prettyIconSourceLoc = "";
          lmWho = "";
          lmDate = "";
          // this removes the icon from the IDominoDesignerProject so newer getters of the DBicon
          // return the classic icon
          designerProject.setDBIcon(null);
          // The project icon is cleared first so that the refresh and redraw no longer pick up the
          // deleted image.
          ourResetDBIcon(true);
          enableIconControls(false);
          prettyIcon.layout();
          prettyIcon.redraw();
          return null;
        }
      }.performIPCSendUIOperation();
    } catch (IPCException e) {
      if (DesignerLoggerAdapter.DB_PROPS_LOG.isErrorEnabled()) {
        DesignerLoggerAdapter.DB_PROPS_LOG.errorp(this,
            "deletePrettyIcon", e, //$NON-NLS-1$
            ResourceHandler.getLoggingString("err.DBIconPage.Failedtodeletedatabaseicon"), //$NON-NLS-1$
            new Object[0]);
      }
    }

    return;
  }

  /**
   * Get flags from $DBIcon, clear or set flag.
   * 
   * @param bPreserve
   *          the value of item to preserve
   */
  private void setPrettyIconPreserve(boolean bPreserve) {
    BaseNotesMethod runnable = new BaseNotesMethod(designerProject.getProjectEfsPath()) {

      public void execute() throws Exception {
        NotesNote prettyNote = null;
        try {
          NotesDatabase db = requestNotesDatabase();
          if (db != null) {
            int iconNoteId = db.findDesignNote("$DBIcon", 4); //$NON-NLS-1$

            if (iconNoteId != 0) {
              // This is a read-modify-write of the whole $Flags text. The old item is deleted and
              // replaced, and update() writes the note.
              String thisFlag = StringUtil.toString('P'); // preserve
              // it's opened read/write!
              prettyNote = db.openNote(iconNoteId, 0);

              // get the status and set our variable
              String flagStr = prettyNote.getItem("$Flags").getValueAsString();
              boolean bInList = StringUtil.indexOfIgnoreCase(flagStr, thisFlag) != -1;
              if (bPreserve) {
                // only set if not present
                if (!bInList) {
                  // The 'P' is appended only when it is absent, so "3" becomes "3P" and "3P" stays
                  // unchanged.
                  flagStr = flagStr.concat(StringUtil.toString(thisFlag));
                }
              } else { // not a preserver
                if (bInList) {
                  flagStr = StringUtil.replace(flagStr, thisFlag, "");
                }
              }
              // get rid of any original
              prettyNote.deleteItemIgnoreMissing("$Flags");
              // reset
              prettyNote.setItemText("$Flags", flagStr);
              prettyNote.update();

            }
          }// end of have database to work with
        } finally { // try to reclaim what we can
          if (prettyNote != null) {
            prettyNote.recycle();
          }
          releaseNotesDatabase();
        }
      }// end execute
    }; // end runnable
    // actually do the work
    try {
      // final step, update our local resource list
      designerProject.getNotesMonitor().callNotesMethod(runnable);
      // The design list is refreshed only when the Notes call did not throw.
      designerProject.updateNotesDesignList();
    } catch (NotesAPIException e) {
      prettyIconSourceLoc = "";
      preserveMe.setSelection(bPreserve);
    } catch (Exception e) {
      prettyIconSourceLoc = "";
      preserveMe.setSelection(bPreserve);
    }
  }// end of method

  /**
   * 
   */
  private void ourResetDBIcon(boolean bNewPrettyIcon) {
    // kick the resource refresh so we draw
    try {
      IResource rc = null;
      IMetaModelDescriptor metaModel = null;
      // The new pretty icon lives under the application properties model, while the classic icon
      // lives under the icon model. Only the matching container is refreshed.
      if (bNewPrettyIcon) {
        metaModel = MetaModelRegistry.getInstance().lookupModel("metamodel.applicationproperties");
      } else {
        metaModel = MetaModelRegistry.getInstance().lookupModel("metamodel.icon");
      }
      if (metaModel != null) {
        rc = designerProject.getEfsContainer(metaModel);
        if (rc != null) {
          rc.refreshLocal(IResource.DEPTH_INFINITE, new NullProgressMonitor());
        }
      }
      // The timestamp is touched even when no metamodel or container was found.
      touchDBIcon();
    } catch (CoreException e) {
      e.printStackTrace();
    }
  }

  private void touchDBIcon() { // set the $DBIcon timestamp to the current time
    try {
      IResource rc = null;
      IMetaModelDescriptor metaModel = null;
      metaModel = MetaModelRegistry.getInstance().lookupModel("metamodel.applicationproperties");
      // The project and the parent container are refreshed first so that exists() sees the current
      // $DBIcon file.
      IContainer c = designerProject.getEfsContainer(metaModel.getParent());
      // normal refreshes
      c.getProject().refreshLocal(IResource.DEPTH_ONE, new NullProgressMonitor());
      c.refreshLocal(IResource.DEPTH_ONE, new NullProgressMonitor());
      rc = c.getFile(new Path("$DBIcon"));
      if ((rc != null) && rc.exists()) {
        long timeStamp = System.currentTimeMillis();
        // This moves the file's local modification time to now, so the resource looks newer than
        // before.
        rc.setLocalTimeStamp(timeStamp);
      }
    } catch (CoreException e) {
      e.printStackTrace();
    }

  } // end of method

  /**
   * 
   */
  private void enableIconControls(boolean isIcon) {
    // show the source file, author and date
    imSrc.setText(prettyIconSourceLoc);
    lmWhoText.setText(lmWho);
    lmDateText.setText(lmDate);
    // enable, disable the $DBIcon dependent buttons
    removeIcon.setEnabled(isIcon);
    // This is the same inversion in reverse: a 'P' in $Flags shows as an unchecked box.
    preserveMe.setSelection(!bPrettyIsPreserved);
    preserveMe.setEnabled(isIcon);
    if (exportIconButton != null) {
      exportIconButton.setVisible(isIcon);
    }
    if (isIcon) {
      // make the meta stuff visible and the button label are dependent stuff
      openIconChooseButton.setText(ResourceHandler.getString("DBIconPage.Replace")); //$NON-NLS-1$
      // Hiding alone would still reserve space. Setting exclude takes metaChild out of the
      // GridLayout calculation, and enableIconControls requires its layout data to be a GridData.
      metaChild.setVisible(true);
      ((GridData) metaChild.getLayoutData()).exclude = false;
    } else {
      openIconChooseButton.setText(ResourceHandler.getString("DBIconPage.Browse.1"));
      metaChild.setVisible(false);
      ((GridData) metaChild.getLayoutData()).exclude = true;
    }
    // Each composite is packed and then laid out, inner first, so the outer composite measures the
    // new inner size.
    metaComposite.pack(true);
    metaComposite.layout(true);
    formatComposite.pack(true);
    formatComposite.layout(true);
    // normally o.k., BUT this control doesn't always pack the way I want when it's placed on a side
    // window, so I force a layout and pack further up the parent chain
    getDisplay().asyncExec(new Runnable(){
      /* (non-Javadoc)
       * @see java.lang.Runnable#run()
       */
      public void run() {
        if ((classicSectionChild!=null) && !classicSectionChild.isDisposed()) {
          Composite p = classicSectionChild;
          // Packs each ancestor starting from the classic section child and stops once the parent
          // is the page itself, so DBIconPage is never packed here.
          while ((p!=null) && !p.isDisposed()) {
            p.pack();
            p.layout();
            p = p.getParent();
            if (p instanceof DBIconPage) {
              break;
            }
          }
        }//end of needs repair
      }
    });// end async exec
   
    // This walks four levels up from imSrc: metaChild, metaComposite, propsarea and then the
    // section child. Adding or removing a wrapper in createPrettyIconSelArea changes which
    // composite gets laid out.
    imSrc.getParent().getParent().getParent().getParent().layout(true);
    return;
  }// end of method

  
  /** Create a two-column, zero-margin child composite that can be hidden */
  private CustomComposite createHidableChild(Composite parent, String id) {
    // The caller sets the layout data. For metaChild, that layout data must be a GridData because
    // enableIconControls casts it.
    CustomComposite retval = new CustomComposite(parent, SWT.NONE,id); 
    retval.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
    GridLayout hidableChildLayout = new GridLayout(2, false);
    hidableChildLayout.marginHeight = 0;
    hidableChildLayout.marginWidth = 0;
    hidableChildLayout.horizontalSpacing = 10;
    retval.setLayout(hidableChildLayout);
    return retval;
  } // end createHidableChild


  /**
   * Whenever we are button we're attracted to the right side, call us with the object.
   */
  private void addToRightAlignCol(Control cmp) {
    // A null control is ignored. The list is created on first use and cleared when the page is
    // disposed.
    if (cmp == null) {
      return; // really just a shortcut for laziness.
    }
    if (rightColControls == null) {
      rightColControls = new ArrayList<Control>(1);
    }
    rightColControls.add(cmp);
  }


}
