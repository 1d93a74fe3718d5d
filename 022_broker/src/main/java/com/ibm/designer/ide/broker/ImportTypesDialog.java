/*
 * Lets the user pick a WSDL file, parses it with WSDLHandler into a property broker model (_pbi)
 * and shows that model's types in a checkbox tree so chosen types can be copied into the target
 * model (_targetWsdl). The constructor records the target's existing types and namespace prefixes,
 * fillClientArea builds the widgets, Browse loads the tree, and every check or selection change
 * runs validateDialog to block duplicates. okPressed builds new IPBType copies, declares any
 * missing namespaces in the target and places each copy relative to the current type. Callers then
 * read getCurrentType, getAddedNamespace and shouldDirtyEditor.
 */
package com.ibm.designer.ide.broker;

import com.ibm.commons.iloader.node.validators.support.Messages;
import com.ibm.commons.swt.controls.custom.CustomButton;
import com.ibm.commons.swt.controls.custom.CustomText;
import com.ibm.commons.swt.controls.custom.CustomTree;
import com.ibm.commons.swt.controls.custom.CustomTreeColumn;
import com.ibm.commons.swt.data.dialog.LWPDCommonDialog;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.wk.ide.resources.model.IPBNamespace;
import com.ibm.designer.wk.ide.resources.model.IPBType;
import com.ibm.designer.wk.ide.resources.model.IPropertyBrokerInfo;
import com.ibm.designer.wk.ide.resources.model.ModelFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;

public class ImportTypesDialog extends LWPDCommonDialog
{
    /**
     * Column properties handed to the tree viewer; only one property is listed although the tree
     * has two columns.
     */
    private static final String[] _nameProperty = new String[] {"name"};                 //$NON-NLS-1$
    /**
     * Depth used by expandToLevel, so top-level items and their direct children are shown after a
     * load.
     */
    private static final int EXPAND_TO_LEVEL = 2;
    
    /**
     * Default information message, shown again whenever validation passes or a new file loads
     * without errors.
     */
    public static final String INFO_MSG = ResourceHandler.getString("ImportTypesDialog.EnteravalidWSDLfilelocation.1"); //$NON-NLS-1$
    
    /**
     * Set by addNewNamespace when it appends a namespace declaration to the target; callers read
     * it through getAddedNamespace.
     */
    private boolean _addedNameSpace = false;
    /**
     * Type that was current when the dialog opened; okPressed uses it to decide where simple
     * copies go, then replaces it with the first imported source type.
     */
    private IPBType _curType = null;
    /**
     * Keys of the form "namespace--name" built by getMapOfTypes; validateDialog looks up checked
     * types here to detect duplicates.
     */
    private Map         _existingTypes = null;
    private CustomText _fileText = null;
    /**
     * OS path of the chosen WSDL. Text edits and Browse both update it, and Browse compares it
     * with its earlier value to decide whether to parse again.
     */
    private String      _fullPath = null;
    private boolean     _isDominoDesigner = false;
    private CustomButton _localBrowseButton = null;
    /**
     * Namespace URI to prefix for the target. loadNamespaces fills it and addNewNamespace extends
     * it; okPressed uses it to rewrite prefixes inside type references.
     */
    private Map _namespaceMap = new HashMap();
    /**
     * Path of the file open in the editor; Browse refuses to import from this same file.
     */
    private IPath _openFilePath = null;
    /**
     * Source model shown in the tree. It starts as an empty model and is replaced by each
     * successful parse.
     */
    private IPropertyBrokerInfo _pbi = null;
    /**
     * Becomes true in okPressed once at least one element is checked.
     */
    private boolean     _shouldDirtyEditor = false;
    /**
     * Target model that receives the copied types and any new namespace declarations.
     */
    private IPropertyBrokerInfo _targetWsdl = null;
    private CheckboxTreeViewer _treeViewer = null;
    private CustomTreeColumn _typeNameCol = null;
    private CustomTreeColumn _typeTypeCol = null;
    
    public ImportTypesDialog(Shell parentShell, boolean isDominoDesigner, IPath openFilePath, IPropertyBrokerInfo pbi, IPBType type)
    {
        super(parentShell);
        _isDominoDesigner = isDominoDesigner;
        _pbi = ModelFactory.eINSTANCE.createIPropertyBrokerInfo();
        _openFilePath = openFilePath;
        _targetWsdl = pbi;
        _curType = type;
        _curType = getCurrentType();
        // Both this call and loadNamespaces read _targetWsdl, so they must follow its assignment.
        _existingTypes = getMapOfTypes();
        loadNamespaces();
    }

    /**
     * Returns the prefix under which the type's namespace is declared in the target. If the URI is
     * already declared, its existing prefix is returned unchanged. Otherwise a new declaration is
     * appended, using the type's own prefix or, when that is empty, a generated one, and it is
     * also recorded in _namespaceMap. A type with a null namespace yields null and changes
     * nothing.
     */
    private String addNewNamespace(IPBType type) {
        String prefix = null;
        if ( type.getNamespace() != null ) {
            String temp = type.getNamespace();
            // Matching is by namespace URI only; the prefix the type carries plays no part in
            // finding an existing declaration.
            for(int i = 0; i < _targetWsdl.getTypeNamespaces().size(); i++) {
                IPBNamespace nspace = (IPBNamespace)_targetWsdl.getTypeNamespaces().get(i);
                if (temp.equals(nspace.getName())) {
                    return nspace.getPrefix();
                }
            }

            _addedNameSpace = true;
            IPBNamespace pbn = ModelFactory.eINSTANCE.createIPBNamespace();
            pbn.setName(type.getNamespace());
            if (StringUtil.isNotEmpty(type.getNSPrefix())) {
                pbn.setPrefix(type.getNSPrefix());
            } else {
                pbn.setPrefix(getUniquePrefix());
            }
            // The map is updated together with the target list so that later reference rewrites in
            // the same okPressed run see the new prefix.
            _namespaceMap.put(pbn.getName(), pbn.getPrefix());
            _targetWsdl.getTypeNamespaces().add(pbn);
            prefix = pbn.getPrefix();
        }
        return prefix;
    }
    
    protected void configureShell(Shell shell)
    {
        super.configureShell(shell);
        shell.setText(ResourceHandler.getString("ImportTypesDialog.ImportTypes")); //$NON-NLS-1$
    }
    
    public IPBType getCurrentType()
    {
        return _curType;
    }
    
    /**
     * Opens a file dialog limited to *.wsdl, starting in the folder remembered in the dialog
     * settings. Returns false only when the chosen file is the one open in the editor; in that
     * case an error is shown and OK is disabled. Cancelling returns true and leaves _fileText and
     * _fullPath untouched.
     */
    private boolean doLocalWSDLBrowse()
    {
        boolean result = true;
        FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);

        String localPath = null;
        IDialogSettings settings = Activator.getDefault().getDialogSettings();
        IDialogSettings brokerSettings = null;

        if (settings != null) 
        {
            // Settings live in their own section, which is created on first use so that the
            // remembered folder can be stored below.
            brokerSettings = settings.getSection("ImportTypeDialogSettings");
            if (brokerSettings == null) 
            {
                brokerSettings = settings.addNewSection("ImportTypeDialogSettings");
            }
        }

        if (brokerSettings != null) 
        {
            localPath = brokerSettings.get("wsdlLocalPath");
        }

        if (localPath != null) 
        {
            dialog.setFilterPath(localPath); //$NON-NLS-1$
        }

        dialog.setFilterExtensions(new String[] { "*.wsdl" }); //$NON-NLS-1$
        dialog.setFilterNames(new String[] { "WSDL (.wsdl)" }); //$NON-NLS-1$

        String selected = dialog.open();
        
        if (selected != null && selected.length() > 0)
        {
            Button okButton = getButton(IDialogConstants.OK_ID);
            if ( _openFilePath != null ) {
                // Exact string comparison of OS paths, so the same file reached through a
                // different spelling of its path is not caught.
                if ( StringUtil.equals(_openFilePath.toOSString(), selected) ) {
                    setDirty(true);
                    setErrorMessage(ResourceHandler.getString("ImportTypesDialog.Importoftypesfromthefileopeninthe"));
                    if ( okButton != null && !okButton.isDisposed() ) {
                        okButton.setEnabled(false);
                    }
                    result = false;
                } else {
                    if ( okButton != null && !okButton.isDisposed() ) {
                        okButton.setEnabled(true);
                        setMessage(INFO_MSG);
                        result = true;
                    }
                }
            } 
            // Setting the text fires the modify listener, which validates and copies the raw text
            // into _fullPath; the next lines then overwrite it with the normalized OS path.
            _fileText.setText(selected);
    
            _fullPath = selected;
            IPath fileSystemPath = new Path(selected);
            _fullPath = fileSystemPath.toOSString();
            
            if (brokerSettings != null) 
            {
                // Stores the parent folder for the next browse; for example "/work/a.wsdl" is
                // stored as "/work".
                brokerSettings.put("wsdlLocalPath", fileSystemPath.removeLastSegments(1).toOSString()); //$NON-NLS-1$
            }
        } 
        return result;
    }
    
    /**
     * Lays out a three-column grid: a label, the path text and the Browse button on the first row,
     * and the checkbox tree spanning all three columns below. It also attaches the tree's content
     * and label providers and its listeners.
     */
    protected void fillClientArea(Composite parent)
    {
      Composite parentContainer = new Composite(parent, SWT.NONE);
      parentContainer.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.FILL_BOTH));
      
      GridLayout parentLayout = new GridLayout();
      parentLayout.numColumns = 3;
      parentContainer.setLayout(parentLayout);
      
      initializeDialogUnits(parentContainer);
  
      Label temp = new Label(parentContainer, SWT.NONE);
      temp.setText(ResourceHandler.getString("ImportTypesDialog.File")); //$NON-NLS-1$
      
      _fileText = new CustomText( parentContainer, SWT.BORDER, "CustomTextImportTypesDialog");
      GridData data = new GridData(); 
      data.grabExcessHorizontalSpace = true;
      data.horizontalAlignment = GridData.FILL;
      _fileText.setLayoutData(data);
  
      // Typing a path only revalidates and updates _fullPath. The file is parsed only through the
      // Browse button.
      _fileText.addModifyListener( new ModifyListener() {
        public void modifyText(ModifyEvent event) {
            validateDialog();
            _fullPath = _fileText.getText();
        }      
      });
      
      _localBrowseButton = new CustomButton(parentContainer, SWT.PUSH, "CustomButtonBrowse");
      _localBrowseButton.setText(ResourceHandler.getString("ImportTypesDialog.Browse")); //$NON-NLS-1$
      data = new GridData(); 
      data.grabExcessHorizontalSpace = false;
      data.horizontalAlignment = GridData.FILL;
      _localBrowseButton.setLayoutData(data);
      _localBrowseButton.addSelectionListener(new SelectionAdapter() {
          public void widgetSelected(SelectionEvent event) {
              // The old path is captured first because doLocalWSDLBrowse changes _fullPath. The
              // file is parsed again only if the path changed, ignoring case, so choosing the same
              // file again keeps the current tree and its check states.
              String oldPath = _fullPath;    
              // A refused file, the one open in the editor, empties the tree.
              if ( !doLocalWSDLBrowse() ) {
                  _treeViewer.setInput(null);
              } else if ( _fullPath != null && !_fullPath.equalsIgnoreCase(oldPath) ) {
                  WSDLHandler helper = new WSDLHandler(); 
                  _pbi = helper.WSDLToEMF(_fullPath);
          
                  _treeViewer.setInput(_pbi);
                  // Parse problems are reported by the content provider rather than thrown, so its
                  // error message decides between showing an error and the default message.
                  if (_treeViewer.getContentProvider() instanceof TypeTreeContentProvider) {
                      String temp = ((TypeTreeContentProvider)_treeViewer.getContentProvider()).getErrorMessage();
                      if ( StringUtil.isNotEmpty(temp) ) {
                          setErrorMessage(temp);
                      } else {
                          setErrorMessage(null);
                          setMessage(INFO_MSG);
                      }
                  }
                  // After a load, the tree expands two levels and the first top-level element is
                  // selected and scrolled into view.
                  if ( _treeViewer.getTree().getItemCount() > 0 ) {
                      TreeItem item = _treeViewer.getTree().getItem(0);
                      _treeViewer.expandToLevel(EXPAND_TO_LEVEL);
                      StructuredSelection selection = new StructuredSelection(item.getData());
                      _treeViewer.setSelection(selection, true);
                      _treeViewer.reveal(item.getData());
                  }
              }
          }
      });      
      
      Composite tableParent = new Composite(parentContainer, SWT.NONE);
      GridLayout tableParentLayout = new GridLayout(1, true);
      tableParentLayout.marginWidth = 0;
      tableParentLayout.marginHeight = 0;
      tableParent.setLayout(tableParentLayout);
      // The tree's container spans all three grid columns and grabs extra vertical space.
      tableParent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true, 3, 1));
      
      CustomTree customTree = new CustomTree( tableParent, SWT.CHECK | SWT.BORDER,"CustomTreeImportTypesDialog" );
      customTree.setHeaderVisible( true );
      customTree.setLinesVisible( true );
      data = new GridData( GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.FILL_BOTH );
      data.grabExcessHorizontalSpace = true;
      data.grabExcessVerticalSpace = true;
      data.heightHint = 200;
      data.widthHint = 200;
      customTree.setLayoutData( data );
  
      _typeNameCol = new CustomTreeColumn( customTree, SWT.LEAD, "CustomTreeColumnName" );
      _typeNameCol.setText( ResourceHandler.getString("ImportTypesDialog.Name") ); //$NON-NLS-1$
      _typeNameCol.setWidthUnit( 2 );
      _typeNameCol.setColWidth( 45 );
      _typeTypeCol = new CustomTreeColumn( customTree, SWT.LEAD, "CustomTreeColumnType" );
      _typeTypeCol.setText( ResourceHandler.getString("ImportTypesDialog.Type") ); //$NON-NLS-1$
      _typeTypeCol.setColWidth( 55 );
      _typeTypeCol.setWidthUnit( 2 );
      
      _treeViewer = new CheckboxTreeViewer( customTree );
      // The content provider is created with the negation of _isDominoDesigner.
      _treeViewer.setContentProvider( new TypeTreeContentProvider(_isDominoDesigner == false) );
      _treeViewer.setLabelProvider( new TypeTreeLabelProvider() );
      _treeViewer.setColumnProperties( _nameProperty );
      _treeViewer.expandToLevel(EXPAND_TO_LEVEL);
      
      hookTreeListeners();
      
      setMessage(INFO_MSG);
    }

    public boolean getAddedNamespace() {
        return _addedNameSpace;
    }
  
    /**
     * Returns the list that holds the type. For a type whose container is an IPropertyBrokerInfo,
     * this is the target's top-level type list; otherwise it is the parent type's child list. Null
     * input gives null, and a container of any other kind fails the cast.
     */
    private EList getContainingList(IPBType type)
    {
        if (type == null) {
            return null;
        }

        EObject parent = type.eContainer();
        
        if (parent instanceof IPropertyBrokerInfo) {
            return _targetWsdl.getTypes();
        } else {
            return ((IPBType) parent).getChildTypes();
        }

    }
  
    /**
     * Position of the type in its containing list, found with equals; -1 when the type is null or
     * not in the list.
     */
    private int getListIndex(IPBType type)
    {
      EList list = getContainingList(type);
      if (list != null)
      {      
          for (int i = 0; i < list.size(); i++)
          {        
              if (list.get(i).equals(type))
              {        
                  return i;
              }
          }
          return -1;
      } else {
          return -1;
      }
    }
    
    /**
     * Indexes the target's top-level types by "namespace--name", falling back to the target
     * namespace when a type has none. For example, "Order" in "urn:a" becomes "urn:a--Order", and
     * a type with no namespace anywhere keys as just "Order". Child types are not indexed, and a
     * repeated key keeps the last type.
     */
    private Map getMapOfTypes()
    {    
        Map results = new HashMap();        
        if ( _targetWsdl != null ) { 
            List types = _targetWsdl.getTypes();      
            if ( types != null ) {
                Iterator iter = types.iterator();
                while ( iter.hasNext() )
                {      
                    IPBType type = (IPBType) iter.next();
                    String key = type.getName();
                    String ns = type.getNamespace();
                    if (StringUtil.isEmpty(ns)) {
                        ns = _targetWsdl.getNamespace();
                    }
                    if (StringUtil.isNotEmpty(ns)) {
                        key = ns + "--" + key;    
                    }
                    results.put(key, type);
                }
                return results;
            }
        }   
        return results;    
    }
  
    /**
     * Tries "pfx", then "pfx1", "pfx2" and so on until isPrefixUnique accepts one. For example, if
     * "pfx" and "pfx1" are declared, the result is "pfx2". Without a target, "pfx" is returned
     * unchecked.
     */
    private String getUniquePrefix() {
        String prefix = "pfx";
        String temp = prefix;
        int count = 1;
        if ( _targetWsdl != null ) {
            while( isPrefixUnique(temp) == false) {
                temp = prefix.concat(Integer.toString(count));
                count++;
            }
            prefix = temp;
        }
        return prefix;
    }
  
    private void hookTreeListeners()
    {
        // Post-selection events fire after selection settles, including the selection made after a
        // load.
        _treeViewer.addPostSelectionChangedListener( new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {
                validateDialog();
            }
        });
        
        // Spreads a check change through the widget tree: the item's direct children take its
        // state, and unchecking an item also unchecks its direct parent. Checking a child never
        // checks its parent. validateDialog runs after every change.
        _treeViewer.addCheckStateListener(new ICheckStateListener() {
            public void checkStateChanged(CheckStateChangedEvent event) {
                if (event == null) 
                {
                    return;
                }
               
                Object obj = event.getElement();
                if (obj == null) 
                {
                    return;
                }

                // The widget item for the changed element is looked up first among top-level
                // items, then in each subtree through getItem.
                TreeItem[] items = _treeViewer.getTree().getItems();
                if (items == null || items.length <= 0) 
                {
                    return;
                }
                TreeItem ti = null;
                for (int i = 0; i < items.length; i++) 
                {
                    if (obj.equals(items[i].getData())) 
                    {
                        ti = items[i];
                        break;
                    }
                }

                if (ti == null) 
                {
                    for (int i = 0; i < items.length; i++) 
                    {
                        if (items[i].getItemCount() > 0) 
                        {
                            ti = getItem(items[i], obj);
                        } 
                        else 
                        {
                            continue;
                        }

                        if (ti != null) 
                        {
                            break;
                        }
                    }
                }

                if (ti != null) 
                {
                    // Only the item's direct children are updated; getItems does not return deeper
                    // descendants.
                    boolean checked = ti.getChecked();
                    TreeItem[] childs = ti.getItems();
                    for (int i = 0; i < childs.length; i++) 
                    {
                        childs[i].setChecked(checked);
                    }
                    if (checked == false && ti.getParentItem() != null) 
                    {
                        ti.getParentItem().setChecked(checked);
                    }
                }
                validateDialog();
            }
            
            // Depth-first search that visits children before the node itself and returns the first
            // item whose data equals obj, or null.
            private TreeItem getItem(TreeItem parent, Object obj) 
            {
                if (parent != null && parent.getItemCount() > 0) 
                {
                    TreeItem[] children = parent.getItems();
                    for (int i = 0; i < children.length; i++) 
                    {
                        TreeItem tiRet = getItem(children[i], obj);
                        if (tiRet != null) 
                        {
                            return tiRet;
                        }
                    }
                }
                
                if (parent != null) 
                {
                    if (obj.equals(parent.getData())) 
                    {
                        return parent;
                    }
                }
                
                return null;
            }
        });
    }

    /**
     * A type is complex when it has at least one child type. The instanceof test also makes null
     * count as not complex.
     */
    private boolean isComplexType(IPBType type)
    {
        if ( type instanceof IPBType ) {
            if (type.getChildTypes() != null && type.getChildTypes().size() > 0) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * "tns" is always treated as taken. Other prefixes are compared ignoring case, so "PFX"
     * clashes with a declared "pfx". The target must be non-null.
     */
    private boolean isPrefixUnique(String prefix)
    {
        String temp = null;
        if( StringUtil.equals("tns", prefix) ) return false;
        for(int i = 0; i < _targetWsdl.getTypeNamespaces().size(); i++) {
            IPBNamespace nspace = (IPBNamespace)_targetWsdl.getTypeNamespaces().get(i);
            temp = nspace.getPrefix();
            if (temp.equalsIgnoreCase(prefix)) {
                return false;
            }
        }
        return true;
    }
  
    /**
     * Seeds _namespaceMap from the target's declarations; if a URI appears twice, the later prefix
     * wins.
     */
    private void loadNamespaces()
    {
        if (_namespaceMap == null) {
            _namespaceMap = new HashMap();
        }
        
        if ( _targetWsdl != null ) { 
            List namespaces = _targetWsdl.getTypeNamespaces();
            
            if ( namespaces == null || namespaces.isEmpty() ) {
                return;
            }
    
            Iterator i = namespaces.iterator();
            while(i.hasNext()) {
                IPBNamespace space = (IPBNamespace)i.next();
                _namespaceMap.put(space.getName(), space.getPrefix());
            }
        }
    }

    /**
     * The import work happens directly in okPressed, so no progress monitor is requested and
     * performDialogOperation simply reports success.
     */
    protected boolean needsProgressMonitor()
    {
        return false;
    }
    
    /**
     * Returns the prefix already declared for targetNamespace. Otherwise it returns a generated
     * prefix when the given one clashes, and null when the given one is free. For example, an
     * undeclared "urn:b" with prefix "tns" gives "pfx", while prefix "b" gives null.
     */
    private String validatePrefix(String prefix, String targetNamespace) {
        for ( int i = 0; i < _targetWsdl.getTypeNamespaces().size(); i++) {
            IPBNamespace nspace = (IPBNamespace)_targetWsdl.getTypeNamespaces().get(i);
            if ( StringUtil.equals(targetNamespace, nspace.getName()) ) {
                return nspace.getPrefix();
            }
        }

        if (!isPrefixUnique(prefix)) {
            return getUniquePrefix();
        }
        return null;
    }
  
    protected void okPressed()
    {
      // With nothing checked, validation disables OK and the dialog stays open.
      if (_treeViewer.getCheckedElements() == null || _treeViewer.getCheckedElements().length <= 0) 
      {
          validateDialog();
          return;
      }

      // The flag is set before the namespace checks below, so it stays true even when a check
      // stops the import.
      _shouldDirtyEditor = true;
      Object[] checked = _treeViewer.getCheckedElements();
      // Membership list of checked elements, used to decide which children are copied under their
      // parent and which elements are roots of the selection.
      ArrayList list = new ArrayList();
      for (int i = 0; i < checked.length; i++) 
      {
        list.add(checked[i]);
      }
  
      // Namespaces are checked before any copy is added to the target.
      for (int i = 0; i < checked.length; i++)
      {
          // Only elements whose container is not itself checked are checked here, and the dialog
          // stays open on the first bad namespace.
          if (checked[i] instanceof IPBType && !list.contains(((IPBType)checked[i]).eContainer())
                  && !XMLNamespaceValidator.instance.isValid(((IPBType)checked[i]).getNamespace(), (new Messages()))) {
            new MessageDialog(Display.getCurrent().getActiveShell(),
                ResourceHandler.getString("ImportTypesDialog.ValidationError"), null,
                ResourceHandler.getString("ImportTypesDialog.Namespace")+((IPBType)checked[i]).getNamespace()+ResourceHandler.getString("ImportTypesDialog.containsillegalcharacters"),
                MessageDialog.ERROR, new String[] {
                    IDialogConstants.OK_LABEL }, 0).open();
            return;
          }
      }
  
      ArrayList addedTypes = new ArrayList();
      for (int i = 0; i < checked.length; i++) 
      {
          if (checked[i] instanceof IPBType == false) 
          {
              continue;
          }
          
          IPBType origType = (IPBType)checked[i]; 
          
          // Skips a type that was already copied as a child of an earlier checked element.
          if (addedTypes.contains(origType) == true) 
          {
              continue;
          }
  
          // A fresh IPBType is built and filled field by field instead of inserting the source
          // object.
          IPBType copyType = ModelFactory.eINSTANCE.createIPBType();
          copyType.setName(origType.getName());
          String targetNamespace = origType.getNamespace();
          
          if ( !XMLNamespaceValidator.instance.isValid(targetNamespace, (new Messages())) ) {
            new MessageDialog(Display.getCurrent().getActiveShell(),
                ResourceHandler.getString("ImportTypesDialog.ValidationError"), null,
                ResourceHandler.getString("ImportTypesDialog.Namespace")+targetNamespace+ResourceHandler.getString("ImportTypesDialog.containsillegalcharacters"),
                MessageDialog.ERROR, new String[] {
                    IDialogConstants.OK_LABEL }, 0).open();
            return;
          }
          
          //Determine if prefix is valid...
          String prefix = origType.getNSPrefix();
          // With validatePrefix, prefix may become null when the type's own prefix is free.
          // addNewNamespace below then decides the final prefix.
          prefix = validatePrefix(prefix, targetNamespace);
          EObject parent = origType.eContainer();
          // A type without a namespace inherits one from its nearest ancestor that has one. An
          // IPBType ancestor supplies its prefix too, while an IPropertyBrokerInfo supplies only
          // the namespace. The walk stops at any other kind of container.
          while( StringUtil.isEmpty(targetNamespace) && (parent instanceof IPBType || parent instanceof IPropertyBrokerInfo) ) {
              if ( parent instanceof IPBType) {
                  targetNamespace = ((IPBType)parent).getNamespace();
                  prefix = ((IPBType)parent).getNSPrefix();
                  parent = ((IPBType)parent).eContainer();
              } else if ( parent instanceof IPropertyBrokerInfo) {
                  targetNamespace = ((IPropertyBrokerInfo)parent).getNamespace();
                  parent = ((IPropertyBrokerInfo)parent).eContainer();
              }
          }
          
          copyType.setNamespace(targetNamespace);
          copyType.setNSPrefix(prefix);
          
          String copyTypeType = origType.getType();
          // The prefixed string type is stored as the plain name "String".
          if (StringUtil.equals("xsd:string", copyTypeType))
          {
            copyTypeType = "String"; //$NON-NLS-1$
          }
  
          // Declares the namespace in the target if it is missing and adopts the declared prefix.
          // A null result, which means no namespace, keeps the prefix chosen above.
          String declaredPrefix = addNewNamespace(copyType);
          if (declaredPrefix != null) {
              copyType.setNSPrefix(declaredPrefix);
          }
          
          // Rewrites a non-xsd prefix in the type reference to the prefix mapped for that
          // namespace in the target. For example, a type with prefix "p" and namespace "urn:a"
          // whose reference is "p:Addr" becomes "pfx1:Addr" when "urn:a" maps to "pfx1". Unmapped
          // namespaces leave the reference unchanged.
          if ( StringUtil.isNotEmpty(copyTypeType) && copyTypeType.indexOf(":") != -1 ) {
              String temp = copyTypeType.substring(0,copyTypeType.indexOf(":"));
              if ( !StringUtil.equals("xsd", temp)) {
                  if ( StringUtil.equals(origType.getNSPrefix(), temp) ) {
                      //Current loaded imports.
                      if ( _namespaceMap.get(origType.getNamespace()) != null ) {
                          copyTypeType = (String)_namespaceMap.get(origType.getNamespace()) + copyTypeType.substring(copyTypeType.indexOf(":"));
                      }
                  } else {
                      //New import...
                      if ( _namespaceMap.get(targetNamespace) != null ) {
                          copyTypeType = (String)_namespaceMap.get(targetNamespace) + copyTypeType.substring(copyTypeType.indexOf(":"));
                      }
                  }
              }
          }
          copyType.setType(copyTypeType);
          addedTypes.add(origType);
          
          // Copies only the children that are checked and not yet copied. Each child copy gets a
          // name, namespace, prefix and type but no children of its own.
          if (origType.getChildTypes().size() > 0)
          {
              for (int j = 0; j < origType.getChildTypes().size(); j++)
              {
                  IPBType copyChildType = ModelFactory.eINSTANCE.createIPBType();
                  IPBType origChildType = (IPBType) origType.getChildTypes().get(j);
        
                  if (addedTypes.contains(origChildType) == false)
                  {
                      if (list.contains(origChildType))
                      {
                          addedTypes.add(origChildType);
          
                          copyChildType.setName(origChildType.getName());
                          String ns = origChildType.getNamespace();
                          String prefixForNSLookup = origChildType.getNSPrefix();
                          EObject pparent = origChildType.eContainer();
                          // Same ancestor walk as above, used to give the child copy a namespace
                          // and prefix.
                          while( StringUtil.isEmpty(ns) && (pparent instanceof IPBType || pparent instanceof IPropertyBrokerInfo) ) {
                              if ( pparent instanceof IPBType) {
                                  ns = ((IPBType)pparent).getNamespace();
                                  prefixForNSLookup = ((IPBType)pparent).getNSPrefix();
                                  pparent = ((IPBType)pparent).eContainer();
                              } else if ( pparent instanceof IPropertyBrokerInfo) {
                                  ns = ((IPropertyBrokerInfo)pparent).getNamespace();
                                  pparent = ((IPropertyBrokerInfo)pparent).eContainer();
                              }
                          }          
                          copyChildType.setNamespace(ns);
                          copyChildType.setNSPrefix(prefixForNSLookup);
                          addNewNamespace(copyChildType);
                          
                          String childType = origChildType.getType();
                          if( StringUtil.isNotEmpty(childType) && childType.indexOf(":") != -1) {
                              String temp = childType.substring(0,childType.indexOf(":"));
                              
                              if ( !StringUtil.equals("xsd", temp)) {
                                  // The child's reference prefix is compared with the parent
                                  // type's prefix, not the child's own.
                                  if ( StringUtil.equals(origType.getNSPrefix(), temp) ) {
                                      //Current loaded imports.
                                      if ( _namespaceMap.get(origType.getNamespace()) != null ) {
                                          childType = (String)_namespaceMap.get(origType.getNamespace()) + childType.substring(childType.indexOf(":"));
                                      }
                                  } else {
                                      //New import...
                                      if ( _namespaceMap.get(ns) != null ) {
                                          childType = (String)_namespaceMap.get(ns) + childType.substring(childType.indexOf(":"));
                                      }
                                  }
                              }
                          }
                          copyChildType.setType( childType );
                          copyType.getChildTypes().add(copyChildType);
                      }
                  }
              }
          }
  
          // Placement rules: with no current type, every copy goes to the top level. Complex
          // copies always go to the top level. A simple copy becomes a child of a complex current
          // type and takes its namespace and prefix; otherwise it is inserted right after the
          // current type in the same list.
          if (_curType != null) 
          {
              if (isComplexType(copyType)) 
              {
                  _targetWsdl.getTypes().add(copyType);
              } 
              else 
              {
                  if (isComplexType(_curType)) 
                  {
                      copyType.setNamespace(_curType.getNamespace());
                      copyType.setNSPrefix(_curType.getNSPrefix());
                      _curType.getChildTypes().add(copyType);
                  } 
                  else 
                  {
                      EList temp = getContainingList(_curType);
                      EObject pparent = _curType.eContainer();
                      if ( pparent instanceof IPBType ) {
                        copyType.setNamespace(((IPBType)pparent).getNamespace());
                        copyType.setNSPrefix(((IPBType)pparent).getNSPrefix());
                      }
                      // For example, a current type at index 0 puts the copy at 1, while one at
                      // the last index gives an index equal to the size, so the copy is appended.
                      // A current type not found gives 0.
                      int index = getListIndex(_curType) + 1;
                      if ((index < 0) || (index >= temp.size()))
                      {
                          temp.add(copyType);
                      }
                      else
                      {
                        temp.add(index, copyType);
                      }
                  }
              }
          }
          else
          {
              _targetWsdl.getTypes().add(copyType);
          }
      }

      if (!addedTypes.isEmpty())
      {
          // The current type becomes the first source type imported, not its copy; callers read it
          // through getCurrentType.
          _curType = (IPBType) addedTypes.get(0);
      }

      super.okPressed();
    }
  
    protected boolean performDialogOperation(IProgressMonitor monitor)
    {      
        return true;
    }
    
    public boolean shouldDirtyEditor() {
        return _shouldDirtyEditor;
    }
    
    /**
     * Disables OK when the path is empty or nothing is checked, but only once the OK button
     * exists. Otherwise it flags checked types whose "namespace--name" key is already in
     * _existingTypes. Types without a namespace fall back to the loaded source's namespace,
     * whereas getMapOfTypes falls back to the target's.
     */
    public void validateDialog()
    {
        if ( getButton(IDialogConstants.OK_ID) != null ) {
            if ( _fileText.getText().length() == 0 || _treeViewer.getCheckedElements().length == 0  ) {
              getButton(IDialogConstants.OK_ID).setEnabled(false);
              return;
            }
        }
        
        Object[] elements = _treeViewer.getCheckedElements();
        boolean containsType = false;

        if ( elements != null && elements.length > 0) {
            List strings = new ArrayList();
            for (int i = 0; i < elements.length; i++) 
            {
                // Every checked element is cast to IPBType, so the tree may contain only types.
                String type = ((IPBType)elements[i]).getName();
                String namespace = ((IPBType)elements[i]).getNamespace();
                if (StringUtil.isEmpty(namespace)) {
                    namespace = _pbi.getNamespace();
                }
                if (StringUtil.isNotEmpty(namespace)) {
                    type = namespace + "--" + type;
                }
    
                if ( this._existingTypes.containsKey(type) ) 
                {
                  containsType = true;
                  strings.add(((IPBType)elements[i]).getName());                  
                  continue;
                }
                else
                {
                  continue;
                }
            }
    
            if (containsType) 
            {
                // One duplicate uses the singular message. Several duplicates are quoted and
                // comma-joined, as "A", "B", in the plural message.
                String dialogMsg = StringUtil.format(ResourceHandler.getString("ImportTypesDialog.Thetype0alreadyexistinthetargetfi.1"), new Object[] { strings }); //$NON-NLS-1$
    
                if (strings.size() > 1) 
                {
                    String[] arrayStrings = (String[]) strings.toArray(new String[0]);
                    StringBuffer typeStrings = new StringBuffer();                
                    for ( int i = 0; i < arrayStrings.length; i++ ) {
                        typeStrings.append("\""+arrayStrings[i]+"\"");
                        if ( i != arrayStrings.length-1) {
                            typeStrings.append(", ");
                        }                   
                    }
                    dialogMsg = StringUtil.format(ResourceHandler.getString("ImportTypesDialog.Thetypes0alreadyexistinthetargetf.1"), new Object[] { typeStrings.toString() }); //$NON-NLS-1$
                }      
                setMessage(dialogMsg, IMessageProvider.ERROR);
                Button okButton = getButton(IDialogConstants.OK_ID); 
                if ( okButton != null && !okButton.isDisposed()) {
                    okButton.setEnabled(false);
                }
                return;
            }
            else
            {
                setMessage(INFO_MSG, IMessageProvider.INFORMATION);
                Button okButton = getButton(IDialogConstants.OK_ID); 
                if ( okButton != null && !okButton.isDisposed()) {
                    okButton.setEnabled(true);
                }
                return;
            }
        }
        else
        {
            // Reached only when nothing is checked before the OK button exists; validation is then
            // left to the superclass.
            super.validateDialog();
            return;
        }
    }
}
