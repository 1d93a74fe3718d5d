/*
 * Lists the templates kept by DominoPreferenceManager in a two-column name/description table,
 * shows the selected template's content in a read-only preview, and offers Add, Edit and Remove
 * buttons. createPageContents builds the widgets, wraps the table in a TableViewer, wires it
 * through initViewer and sets the manager as input. The content provider caches the template array
 * and reloads it from the manager only when the input changes or when fullRefresh sets the shared
 * refresh flag. A preference listener stores the template carried by an EVENT_TEMPLATED_CONTROL
 * event in next, so that fullRefresh can select it once the list is reloaded. The listener is
 * removed when the content provider is disposed.
 */
package com.ibm.designer.domino.preferences;

import com.ibm.commons.swt.SWTACCUtils;
import com.ibm.commons.swt.controls.custom.CustomTable;
import com.ibm.commons.swt.controls.custom.CustomTableColumn;
import com.ibm.commons.swt.util.UIUtils;

import java.util.List;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IOpenListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.OpenEvent;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class TemplatePreferencePage extends DominoPreferencePage {
    
    
    /**
     * Singleton obtained in the constructor, used to read and delete templates and to register the
     * preference listener.
     */
    private DominoPreferenceManager prefMgr;

    public TemplatePreferencePage(){
        super();
        prefMgr=DominoPreferenceManager.getInstance();
        // Hides the Restore Defaults and Apply buttons, so the page has no apply step of its own.
        noDefaultAndApplyButton();
    }

    /**
     * Makes a label span both columns of the two-column grid set up in createPageContents.
     */
    private GridData createLabelGridData() {
        GridData gd = new GridData();
        gd.horizontalSpan=2;
        return gd;
    }
    
    /**
     * Buttons fill their column's width but grab no extra space, so the table beside them takes
     * the spare width.
     */
    private GridData createButtonGD() {
        return new GridData(SWT.FILL,SWT.DEFAULT,false,false);
    }

    /**
     * Read and cleared by the content provider's getElements: when true, the templates are
     * reloaded from the manager once. A plain viewer.refresh(), as in edit, leaves it false and
     * redraws the cached array.
     */
    private boolean refresh=false;
    private Object next=null; // template reported by the last "new template" event, selected on refresh
    private Button add;
    private Button edit;
    private Button remove;
    private Text previewText;
    private TableViewer viewer;
    /**
     * Must run after the viewer is created and before setInput, because setInput calls
     * inputChanged on the content provider installed here.
     */
    private void initViewer() {
    	
        final IDominoPreferenceListener prefListener = new IDominoPreferenceListener() {
            @Override
            public void preferenceChanged(DominoPreferenceChangeEvent event) {
                // a new template was added
                if( event.getType()==IDominoPreferenceEventConstants.EVENT_TEMPLATED_CONTROL) {
                    next=event.getProperty(IDominoPreferenceEventConstants.NEW_VALUE);
                }
            }
            
        };
        // Paired with removePreferenceListener in the content provider's dispose, which JFace
        // calls when the viewer's control is disposed.
        prefMgr.addPreferenceListener(prefListener);

        viewer.setContentProvider(new IStructuredContentProvider() {
            // Cached elements, filled by readTemplates or set to an empty array.
            private Object[] templates;
            private void readTemplates() {
                List list=prefMgr.getTemplates();
                // A null list from the manager becomes an empty array, so getElements never hands
                // the viewer null once input is set.
                if(list!=null) {
                    templates=list.toArray();
                }else {
                    templates=new Object[0];
                }
            }
            @Override
            public Object[] getElements(Object inputElement) {
                if (refresh) {
                    readTemplates();
                    refresh=false;
                }
                return templates;
            }

            @Override
            public void dispose() {
                prefMgr.removePreferenceListener(prefListener);
            }

            @Override
            public void inputChanged(Viewer viewer2, Object oldInput, Object newInput) {
                // setInput(prefMgr) supplies non-null input and triggers the first read; null
                // input clears the cache.
                if (newInput!=null) {
                    readTemplates();
                }else {
                    templates= new Object[0];
                }
            }
            
        });
        viewer.setLabelProvider(new ITableLabelProvider() {

            @Override
            public Image getColumnImage(Object element, int columnIndex) {
                return null;
            }

            @Override
            public String getColumnText(Object element, int columnIndex) {
                // The cast expects every element to be a TemplatePreferenceBean. Column 0 shows
                // the name, column 1 the description, and any other index gets null.
                TemplatePreferenceBean bean =(TemplatePreferenceBean) element;
                if (columnIndex==0) {
                    return bean.getName();
                }else if (columnIndex==1) {
                    return bean.getDescription();
                }
                return null;
            }
            
            @Override
            public void addListener(ILabelProviderListener listener) {}
            @Override
            public void dispose() {}
            // Returning false means property updates never relabel an element; changes show only
            // through refresh.
            @Override
            public boolean isLabelProperty(Object element, String property) {
                return false;
            }
            @Override
            public void removeListener(ILabelProviderListener listener) {}
            
        });
        // Double-click or Enter on a row takes the same path as the Edit button.
        viewer.addOpenListener(new IOpenListener() {
            @Override
            public void open(OpenEvent event) {
                edit();
            }
        });
    }

    /**
     * Opens the dialog on the selected bean. On OK the refresh flag stays false, so the cached
     * array is redrawn and the preview is reread from the selected bean, without reloading from
     * the manager.
     */
    private void edit() {
        TemplatePreferenceBean bean=getSelection();
        TemplateControlDialog dialog=new TemplateControlDialog(getShell(), bean, null);
        if(dialog.open()==Window.OK ) {
            viewer.refresh();
            updatePreviewText();
        }
    }

    /**
     * Shows an empty preview both when nothing is selected and when the selected template has no
     * content.
     */
    private void updatePreviewText() {
        TemplatePreferenceBean bean=getSelection();
        if (bean!=null) {
            String content = bean.getContent();
            if (content!=null) {
                previewText.setText(content);
            }else {
                previewText.setText(""); //$NON-NLS-1$
            }
        }else {
            previewText.setText(""); //$NON-NLS-1$
        }
    }

    
    @Override
    protected void createPageContents() {
        // Reuses the layout set by the superclass and switches it to two columns: the table and
        // preview on the left, the buttons on the right.
        GridLayout gl=(GridLayout) pageComposite.getLayout();
        gl.numColumns=2;
        pageComposite.setLayout(gl);
        
        Label label=new Label(pageComposite,SWT.NONE);
        label.setLayoutData(createLabelGridData());
        label.setText(ResourceHandler.getString("TemplatePreferencePage.Createeditorremovetemplates")); //$NON-NLS-1$
        
        CustomTable table = new CustomTable(pageComposite,SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL, "templateTable.id"); //$NON-NLS-1$
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        // Vertical span 3 lets the three buttons stack beside the table. The table grabs width but
        // not height and is about 10 text rows tall, so the preview below gets the remaining
        // height.
        GridData gd= new GridData(SWT.FILL,SWT.FILL,true,false,1,3);
        
        gd.heightHint = this.convertHeightInCharsToPixels(10);
        table.setLayoutData(gd);
        CustomTableColumn column0 = new CustomTableColumn(table, SWT.LEFT, "nameColumn.id"); //$NON-NLS-1$
        column0.setText(ResourceHandler.getString("TemplatePreferencePage.Name")); //$NON-NLS-1$
        column0.setWidthUnit(2);
        column0.setColWidth(25);
        CustomTableColumn column1 = new CustomTableColumn(table, SWT.LEFT, "descriptionColumn.id"); //$NON-NLS-1$
        column1.setText(ResourceHandler.getString("TemplatePreferencePage.Description")); //$NON-NLS-1$
        column1.setWidthUnit(3);
        
        add=new Button(pageComposite,SWT.PUSH);
        add.setText(ResourceHandler.getString("TemplatePreferencePage.Add")); //$NON-NLS-1$
        com.ibm.commons.swt.SWTACCUtils.setToolTipAndAccessibleName(add, ResourceHandler.getString("TemplatePreferencePage.Addanewtemplate")); //$NON-NLS-1$
        add.setLayoutData(createButtonGD());
        add.addSelectionListener(new SelectionAdapter() {
          /*
           * (non-Javadoc)
           * 
           * @see
           * org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse
           * .swt.events.SelectionEvent)
           */
            @Override
            public void widgetSelected(SelectionEvent e) {
                // A null bean makes the dialog create a new template. On OK, fullRefresh reloads
                // the list and selects any template reported through next.
                TemplateControlDialog dialog=new TemplateControlDialog(getShell(), null, null);
                if(dialog.open()==Window.OK ) {
                    fullRefresh();
                }
            }
        });

        edit=new Button(pageComposite,SWT.PUSH);
        edit.setText(ResourceHandler.getString("TemplatePreferencePage.Edit")); //$NON-NLS-1$
        com.ibm.commons.swt.SWTACCUtils.setToolTipAndAccessibleName(edit, ResourceHandler.getString("TemplatePreferencePage.Edittheselectedtemplate")); //$NON-NLS-1$
        edit.setLayoutData(createButtonGD());
        // Edit and Remove start disabled; the selection listener enables them once a row is
        // selected.
        edit.setEnabled(false);
        edit.addSelectionListener(new SelectionAdapter() {
            
            /*
             * (non-Javadoc)
             * 
             * @see
             * org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse
             * .swt.events.SelectionEvent)
             */
              @Override
              public void widgetSelected(SelectionEvent e) {
                  edit();
              }
         
          });
        
        remove=new Button(pageComposite,SWT.PUSH);
        remove.setText(ResourceHandler.getString("TemplatePreferencePage.Remove")); //$NON-NLS-1$
        com.ibm.commons.swt.SWTACCUtils.setToolTipAndAccessibleName(remove, ResourceHandler.getString("TemplatePreferencePage.Removetheselectedtemplate")); //$NON-NLS-1$
        remove.setLayoutData(createButtonGD());
        remove.setEnabled(false);
        remove.addSelectionListener(new SelectionAdapter() {
            
          /*
           * (non-Javadoc)
           * 
           * @see
           * org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse
           * .swt.events.SelectionEvent)
           */
            @Override
            public void widgetSelected(SelectionEvent e) {
                TemplatePreferenceBean bean=getSelection();
                // Does nothing without a selection. Otherwise it deletes through the manager and
                // forces a reload, so the removed row disappears from the cached array.
                if (bean!=null) {
                    prefMgr.deleteTemplate(bean);
                    fullRefresh();
                }
            }
       
        });
        
        Label label1=new Label(pageComposite,SWT.NONE);
        label1.setLayoutData(createLabelGridData());
        label1.setText(ResourceHandler.getString("TemplatePreferencePage.Preview")); //$NON-NLS-1$
        
        previewText=new Text(pageComposite,SWT.BORDER|SWT.READ_ONLY|SWT.V_SCROLL|SWT.H_SCROLL);
        // The preview spans both columns and grabs space in both directions, filling the rest of
        // the page.
        GridData gd2= new GridData(SWT.FILL,SWT.FILL,true,true,2,1);
        previewText.setLayoutData(gd2);

        // Created after all widgets, so initViewer can attach to a viewer whose table is already
        // laid out.
        viewer=new TableViewer(table); 
        initViewer();

        viewer.setInput(prefMgr);
        // Keeps the preview and the button states in step with the selection: a selection enables
        // Edit and Remove, and an empty selection disables them.
        viewer.addSelectionChangedListener(new ISelectionChangedListener() {
            
            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                TemplatePreferenceBean bean=getSelection();
                updatePreviewText();
                if (bean!=null) {
                    edit.setEnabled(true);
                    remove.setEnabled(true);
                }else {
                    edit.setEnabled(false);
                    remove.setEnabled(false);
                }
            }
        });
    
        Control control = this.getControl();
        UIUtils.setInfoHelp(control,"com.ibm.designer.domino.ui.doc.designerPrefs"); //$NON-NLS-1$

    }
    
    /**
     * The flag must be set before refresh so that getElements rereads the manager. For example, an
     * EVENT_TEMPLATED_CONTROL event that arrives during Add leaves its new value in next. After
     * the reload that value is selected, which fires the selection listener to fill the preview
     * and enable the buttons.
     */
    private void fullRefresh() {
        refresh=true;
        viewer.refresh();
        if (next!=null) {
            viewer.setSelection(new StructuredSelection(next));
            next=null;
        }    	
    }

    /**
     * Returns only the first selected element, cast to the bean type, or null when the selection
     * is empty.
     */
    private TemplatePreferenceBean getSelection() {
        IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
        if (selection!=null) {
           Object obj=selection.getFirstElement();
           if (obj!=null) {
               return (TemplatePreferenceBean) obj;
           }
        }
        return null;
    }

}
