/*
 * Presents a dialog in which the user picks an image design element from a Domino designer
 * project, with buttons to create, delete and rename images and a previewer for the current pick.
 * fillClientArea builds the widgets and loads the list through refreshListViewer, which reads the
 * project with getImageList and passes the resulting selection to onImageSelected. onImageSelected
 * keeps _selectedImageDesignElement, the previewer, the delete and rename buttons and dialog
 * validation in step. When the placeholder option is allowed, two radio buttons toggle
 * _bUseLocalImage, which disables the list and makes getSelectedImageFilePath return an empty
 * string. Callers read the result after the dialog closes, and cancelling clears the selection.
 */
package com.ibm.designer.domino.ui.controls.image;

import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.controls.custom.CustomButton;
import com.ibm.commons.swt.controls.custom.CustomComposite;
import com.ibm.commons.swt.controls.custom.CustomRadioButton;
import com.ibm.commons.swt.dialog.LWPDMessageDialog;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.NsfResourceManager;
import com.ibm.designer.domino.ide.resources.ipc.DesignElementRenameHandler;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.domino.ui.commons.DesignElementCreationUtil;
import com.ibm.designer.domino.ui.commons.ResourceHandler;
import com.ibm.designer.domino.ui.dialog.AbstractDesignDomainDialog;
import com.ibm.designer.domino.ui.dialog.RenameDesignElementDialog;
import com.ibm.designer.prj.resources.commons.DesignerProjectException;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IDesignElementFilter;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class ChooseImageDialog extends AbstractDesignDomainDialog {

  /**
   * Set only by the constructor; when false, fillClientArea never creates the two radio buttons,
   * so _bUseLocalImage keeps its initial true value.
   */
  private boolean allowImagePlaceHolderOption = false;

  private final static int LIST_HEIGHT_HINT = 200;

  private final static int LIST_WIDTH_HINT = 220;

  private final static int PREVIEWER_WIDTH_HINT = 220;

  private IDominoDesignerProject _project;

  /**
   * Current pick, or null when the list has no selection or the dialog was cancelled; read by the
   * rename and delete handlers, validateDialog and getSelectedImageFilePath.
   */
  private IDesignElement _selectedImageDesignElement;

  private ListViewer _listViewer;

  private ImagePreviewer _previewer;

  private CustomButton _addImageButton;

  private CustomButton _deleteImageButton;

  private CustomButton _renameImageButton;

  private CustomRadioButton _localImageRadio;

  private CustomRadioButton _emptyImageRadio;

  /**
   * Starts true to match the local-image radio, which fillClientArea selects first.
   */
  private boolean _bUseLocalImage = true;

  /**
   * Shared by both radio buttons, and it reads the local radio's state rather than the event
   * source, so it behaves the same whichever button fires. Choosing the empty image disables the
   * list and the add button, hides the preview and turns off delete and rename.
   */
  SelectionAdapter selectionAdapter = new SelectionAdapter() {
    @Override
    public void widgetSelected(final SelectionEvent event) {
      _bUseLocalImage = _localImageRadio.getSelection();
      _listViewer.getList().setEnabled(_bUseLocalImage);
      _addImageButton.setEnabled(_bUseLocalImage);
      _previewer.hidePreview(!_bUseLocalImage);
      setDeleteRenameEnabled(_bUseLocalImage
          && _selectedImageDesignElement != null);
    }
  };

  /**
   * Delegates with the placeholder option switched on.
   */
  public ChooseImageDialog(Shell parentShell, IDominoDesignerProject _project) {
    // by default, will give user the choice of use empty image
    this(parentShell, _project, /* allowImagePlaceHolderOption */true);
  }

  public ChooseImageDialog(
      Shell parentShell, 
      IDominoDesignerProject project,
      boolean allowImagePlaceHolderOption) {
    super(parentShell);
    useEclipseDialog = false;
    this._project = project;
    this.allowImagePlaceHolderOption = allowImagePlaceHolderOption;
  }

  /**
   * Builds a two-column area with the list and its buttons on the left and the previewer on the
   * right; when allowed, the radio row sits above both columns.
   */
  protected void fillClientArea(final Composite composite0) {
    Composite rightComposite = new CustomComposite(composite0, SWT.NONE,
        "rightParent");
    rightComposite.setLayout(SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(2));
    rightComposite.setLayoutData(SWTLayoutUtils.createGDFill());

    if (allowImagePlaceHolderOption) {
      Composite composite = new CustomComposite(rightComposite, SWT.NONE,
          "fillClientAreaComposite");
      composite.setLayout(SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(2));
      GridData gd = SWTLayoutUtils.createGDFillHorizontalNoGrab();
      // Lets the radio row stretch across both the list column and the previewer column.
      gd.horizontalSpan = 2;
      composite.setLayoutData(gd);

      _localImageRadio = new CustomRadioButton(composite, SWT.RADIO,
          "ImageResourceCustomRadioButton");
      _localImageRadio.setText(ResourceHandler.getString("ChooseImageDialog.Usealocalimage"));
      _localImageRadio.addSelectionListener(selectionAdapter);
      _localImageRadio.setSelection(true);

      _emptyImageRadio = new CustomRadioButton(composite, SWT.RADIO,
          "ImagePlaceholderCustomRadioButton");
      _emptyImageRadio.setText(ResourceHandler.getString("ChooseImageDialog.Useanemptyimage"));
      _emptyImageRadio.addSelectionListener(selectionAdapter);
    }

    Composite composite = new CustomComposite(rightComposite, SWT.NONE,
        "fillClientAreaComposite");
    composite.setLayout(SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(1));
    composite.setLayoutData(SWTLayoutUtils.createGDFillNoGrab());

    _listViewer = new ListViewer(composite, SWT.BORDER | SWT.SINGLE
        | SWT.V_SCROLL | SWT.H_SCROLL);
    // The default sorter orders entries by the label text, which the label provider below takes
    // from the element name.
    _listViewer.setSorter(new ViewerSorter());
    _listViewer.setContentProvider(new IStructuredContentProvider() {
      // Anything other than an image array shows as an empty list.
      public Object[] getElements(final Object inputElement) {
        if (inputElement instanceof IDesignElement[]) {
          return (IDesignElement[]) inputElement;
        }
        return new Object[0];
      }

      public void dispose() {
      }

      public void inputChanged(final Viewer viewer, final Object oldInput,
          final Object newInput) {
      }
    });
    _listViewer.setLabelProvider(new LabelProvider() {
      @Override
      public String getText(final Object element) {
        if (element instanceof IDesignElement) {
          return ((IDesignElement) element).getName();
        }
        // Anything that is not a design element falls back to the default label.
        return super.getText(element);
      }
    });
    GridData lvgd = SWTLayoutUtils.createGDFillNoGrab();
    lvgd.heightHint = LIST_HEIGHT_HINT;
    lvgd.widthHint = LIST_WIDTH_HINT;

    _listViewer.getControl().setLayoutData(lvgd);
    _listViewer.addSelectionChangedListener(new ISelectionChangedListener() {
      public void selectionChanged(final SelectionChangedEvent event) {
        onImageSelected(event.getSelection());
      }
    });

    // Holds the add, delete and rename buttons side by side in three columns.
    Composite bc = new Composite(composite, SWT.NONE);
    bc.setLayoutData(SWTLayoutUtils.createGDFillHorizontalNoGrab());
    bc.setLayout(SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(3));

    createAddButton(bc, SWT.PUSH);
    createDeleteButton(bc, SWT.PUSH);
    createRenameButton(bc, SWT.PUSH);

    setMessage(ResourceHandler.getString("ChooseImageDialog.ChooseImageDialog.message.select.image"));
    _previewer = new ImagePreviewer(rightComposite, SWT.BORDER, GridData.FILL_BOTH);
    GridData data = SWTLayoutUtils.createGDFill();
    data.widthHint = PREVIEWER_WIDTH_HINT;
    _previewer.setLayoutData(data);
    _previewer.createGroupArea();
    // Must run after the buttons and the previewer exist, because onImageSelected enables the
    // buttons and updates the preview. On an empty list, selecting index 0 selects nothing, so the
    // selection ends up null and delete and rename are disabled.
    refreshListViewer(0);
    UIUtils.setInfoHelp(rightComposite,
        "com.ibm.designer.domino.ui.doc.designerImages");
  }

  protected boolean needsProgressMonitor() {
    return false;
  }

  /**
   * A negative index reloads the list and leaves it unselected; with no project nothing is loaded
   * at all.
   */
  private void refreshListViewer(final int selIndex) {
    if (_project != null) {
      _listViewer.setInput(getImageList());
      if (selIndex >= 0) {
        _listViewer.getList().select(selIndex);
        onImageSelected(_listViewer.getSelection());
      }
    }
  }

  private void onImageSelected(final ISelection selection) {
    // The cast assumes the structured selection that a ListViewer reports; since the list is
    // single-select, only the first element matters.
    final IStructuredSelection ss = selection == null ? null
        : (IStructuredSelection) selection;
    final Object object = ss == null ? null : ss.getFirstElement();
    if (object instanceof IDesignElement) {
      _selectedImageDesignElement = (IDesignElement) object;
    } else {
      _selectedImageDesignElement = null;
    }
    _previewer.updateContents(_project, _selectedImageDesignElement);
    // Enablement here depends only on whether something is selected, not on which radio button is
    // active.
    setDeleteRenameEnabled(object != null);
    // only validate once the dialog widgets exist
    if (_bDialogWidgetInitialized) {
      validateDialog();
    }
  }

  private void setDeleteRenameEnabled(final boolean enabled) {
    _deleteImageButton.setEnabled(enabled);
    _renameImageButton.setEnabled(enabled);
  }

  private void createAddButton(Composite parent, int style) {
    _addImageButton = new CustomButton(parent, style, "NewImageCustomButton");
    _addImageButton.setToolTipText(ResourceHandler.getString("ChooseImageDialog.ChooseImageDialog.create.image.tooltip"));
    _addImageButton.setText(ResourceHandler.getString("ChooseImageDialog.ChooseImageDialog.create.image.label"));
    _addImageButton.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event) {

        // Snapshot taken before creation so that the new image can be found by comparing the two
        // sorted lists.
        IDesignElement[] previousElements = getImageList();

        try {
          // A failure is only printed; the list is still re-read, and if nothing was added
          // findNewImage returns -1 and the list reloads without a selection.
          NsfResourceManager.getNsfResourceManager().createNDesignElement(null,_project, "metamodel.images", null);
        } catch (NsfException e) {
          e.printStackTrace();
        }

        IDesignElement[] currentElements = getImageList();
        int imageIndex = findNewImage(previousElements, currentElements);
        refreshListViewer(imageIndex);
      }
    });

  }

  private void createRenameButton(Composite parent, int style) {
    _renameImageButton = new CustomButton(parent, style,
    "RenameSelectedImageCustomButton");
    _renameImageButton.setToolTipText(ResourceHandler.getString("ChooseImageDialog.Renameselectedimage"));
    _renameImageButton.setText(ResourceHandler.getString("ChooseImageDialog.Rename"));
    _renameImageButton.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(final SelectionEvent e) {

        // Relies on a non-null selection, since the rename button is enabled only while an element
        // is selected.
        IResource imageFile = _selectedImageDesignElement.getFile();
        RenameDesignElementDialog renameDialog = 
            new RenameDesignElementDialog(getShell(),
                imageFile.getFullPath(),
                false, 
                _selectedImageDesignElement);

        // The list is refreshed and searched only after a
        // confirmed rename.
        if (renameDialog.open() == Window.OK) {
          String newName = renameDialog.getNewName();
          try {
           // On an IPC failure the error is shown and the method returns, leaving the list as it
           // was.
           new DesignElementRenameHandler(_selectedImageDesignElement, "0", newName).performIPCSendUIOperation();
          } catch (IPCException ipcExep) {
            ipcExep.printStackTrace();
            MessageDialog.openError(getShell(), ResourceHandler.getString("ChooseImageDialog.Rename"), ipcExep.getMessage());
            return;
          }
          // The new name is matched against each file's last path segment. If nothing matches, the
          // index equals the list length, which the SWT list ignores, so the list is left with no
          // selection.
          refreshListViewer(findImageInList(getImageList(), newName));
        }
      }
    });
  }

  private void createDeleteButton(Composite parent, int style) {
    _deleteImageButton = new CustomButton(parent, style,
    "DeleteSelectedImageCustomButton");
    _deleteImageButton.setToolTipText(ResourceHandler.getString("ChooseImageDialog.Deleteselectedimage"));
    _deleteImageButton.setText(ResourceHandler.getString("ChooseImageDialog.Delete"));
    _deleteImageButton.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(final SelectionEvent event) {
        boolean yes = LWPDMessageDialog.openQuestion(
            null,
            ResourceHandler.getString("ChooseImageDialog.DeleteImage"),
            ResourceHandler.getString("ChooseImageDialog.Areyousureyouwanttodeletetheselec"));
        if (yes) {
          // Index captured before removal so that a neighbouring entry can be selected afterwards.
          final int selIndex = _listViewer.getList().getSelectionIndex();
          final IFile file = _selectedImageDesignElement.getFile();
          // The entry leaves the viewer immediately, while the file is deleted later on the UI
          // thread. If that deletion fails, the error is shown and the list is reloaded from the
          // project at the old index, so the entry returns.
          _listViewer.remove(_selectedImageDesignElement);
          Runnable doDeleteTask = new Runnable() {
            @Override
            public void run() {
              try {
                file.delete(false, null);
              } catch (CoreException e) {
                e.printStackTrace();
                MessageDialog.openError(getShell(), ResourceHandler.getString("ChooseImageDialog.DeleteImage"), e.getMessage());
                refreshListViewer(selIndex);
              }
            }
          };
          Display.getDefault().asyncExec(doDeleteTask);
          // Selects the entry that moved into the removed slot, or the previous one when the last
          // entry was removed. With three items, deleting index 2 leaves a count of 2, so index 1
          // is selected; deleting index 0 selects the new index 0; deleting the only item selects
          // nothing and clears the selection.
          int elementCount = _listViewer.getList().getItemCount();
          if (selIndex < elementCount) {
            _listViewer.getList().select(selIndex);
          } else {
            if (elementCount > 0) {
              _listViewer.getList().select(selIndex - 1);
            }
          }
          onImageSelected(_listViewer.getSelection());
        }
      }
    });
  }

  /**
   * Returns the index of the first element whose file name equals the given name, -1 for an empty
   * name, or the array length when nothing matches. For files a.gif and b.gif, "b.gif" gives 1 and
   * "c.gif" gives 2.
   */
  protected int findImageInList(IDesignElement[] designElements,
      String selectedFileName) {
    if (StringUtil.isEmpty(selectedFileName)) {
      return -1;
    }

    int i = 0;
    for (; i < designElements.length; i++) {
      String fileName = designElements[i].getFile().getFullPath()
          .lastSegment();
      if (StringUtil.equals(fileName, selectedFileName)) {
        break;
      }
    }
    return i;
  }

  protected int findNewImage(IDesignElement[] imageElementsBefore,
      IDesignElement[] imageElementsAfter) {
    // returns -1 when no image was added, otherwise the index of the first
    // name that differs from the previous list
    int i = 0;
    if (imageElementsBefore.length == imageElementsAfter.length) {
      return -1;
    }

    // Works because both lists are sorted ascending. For example, before [a, c] and after [a, b,
    // c] differ first at index 1; if every earlier name matches, the new entry is last and the
    // loop ends at before.length.
    for (; i < imageElementsBefore.length; i++) {
      String nameAfter = imageElementsAfter[i].getName();
      String nameBefore = imageElementsBefore[i].getName();
      if (!StringUtil.equals(nameAfter, nameBefore)) {
        return i;
      }
    }
    return i;
  }

  @Override
  protected void cancelPressed() {
    // Clears the pick so that it does not survive a cancel.
    _selectedImageDesignElement = null;
    super.cancelPressed();
  }

  protected String getDialogTitle() {
    return ResourceHandler.getString("ChooseImageDialog.ChooseImageDialog.dialog.title");
  }

  @Override
  public int open() {
    return super.open();
  }

  /**
   * An empty string means the empty-image option was chosen; otherwise the selected element's
   * runtime path is returned.
   */
  public String getSelectedImageFilePath() {
    if (_bUseLocalImage) {
      return DesignElementCreationUtil
          .getRuntimePathForDesignElement(_selectedImageDesignElement);
    }
    return "";
  }

  /**
   * The dialog does no work of its own on OK; the choice is read afterwards through
   * getSelectedImageFilePath.
   */
  protected boolean performDialogOperation(IProgressMonitor arg0) {
    return true;
  }

  @Override
  protected void validateDialog() {
    if (_bUseLocalImage) {
      if (_selectedImageDesignElement != null) {
        super.validateDialog();
      } else {
        invalidateDialog(ResourceHandler.getString("ChooseImageDialog.ChooseImageDialog.image.must.be.selected"));
      }
    } else {
      super.validateDialog();
    }
  }

  /**
   * Returns an empty array when the project cannot list its images.
   */
  private IDesignElement[] getImageList() {
    IDesignElement[] imageElements = null;
    try {
      // Asks for ascending order, which findNewImage relies on when it compares the lists position
      // by position.
      imageElements = _project.getDesignElements("metamodel.images",null,true,IDesignElementFilter.SORTING_ASCENDING);
    } catch (DesignerProjectException e) {
      e.printStackTrace();
      imageElements = new IDesignElement[0];
    }
    return imageElements;
  }

}
