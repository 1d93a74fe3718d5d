/*
 * Builds the SWT editor panel for a Java library or web service element of a Notes project, and
 * wires its buttons to the wizards and dialogs that change that project. The constructor stores
 * the toolkit, workbench page, linked project and owning CustomJavaEditor. It then calls
 * initialize, which lays out a scrolled form with a title block, a left section holding the button
 * row and the library tree, and a right section holding help text. The import handlers read the
 * tree's current selection through getSelectionFolder to choose a target folder, and they ask the
 * editor for the Notes element, its web service kind and its controller. The tree is created
 * during construction after the buttons, so handlers that touch it run only on later user events;
 * getAdapter and refresh forward to it.
 */
package com.ibm.designer.domino.javalib.editor;

import com.ibm.commons.swt.controls.custom.CustomButton;
import com.ibm.commons.swt.data.controls.DCPanel;
import com.ibm.commons.swt.dialog.LWPDMessageDialog;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.jni.NotesJavaLib;
import com.ibm.designer.domino.ide.resources.jni.NotesJavaProject;
import com.ibm.designer.domino.ide.resources.jni.NotesJavaWSConsumer;
import com.ibm.designer.domino.javalib.JavaLibraryPlugin;
import com.ibm.designer.domino.javalib.ResourceHandler;
import com.ibm.designer.domino.javafile.DominoClassWizardPage;
import com.ibm.designer.domino.javalib.actions.ExtendedFileSystemImportWizard;
import com.ibm.designer.domino.javalib.actions.ImportScriptLibDialog;
import com.ibm.designer.domino.javalib.actions.ImportWsdlDialog;
import com.ibm.designer.domino.javalib.actions.ImportWsdlDialogWebServices;
import com.ibm.designer.domino.javalib.actions.JLibExportWizard;
import com.ibm.designer.domino.javalib.util.JavaElementNameUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.internal.core.CompilationUnit;
import org.eclipse.jdt.internal.core.PackageFragment;
import org.eclipse.jdt.internal.core.PackageFragmentRoot;
import org.eclipse.jdt.internal.ui.wizards.NewClassCreationWizard;
import org.eclipse.jdt.ui.wizards.NewClassWizardPage;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.osgi.util.TextProcessor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Build a Java Library editor panel
 */
@SuppressWarnings("deprecation")
public class JavaEditorPage extends DCPanel implements IAdaptable
{

    /**
     * Forms toolkit that creates the scrolled form and both sections; it must be assigned before
     * initialize runs.
     */
    private FormToolkit               toolkit         = null;

    /* persist WorkbenchPage to support wizard opening */
    private IWorkbenchPage            workbenchPage;
    /**
     * Project whose src, archive and res folders are the fallback targets for imports and the
     * fixed start folder for new classes.
     */
    private IProject                  linkedProject;
    /**
     * Tree of the library's contents, assigned only in createLibraryTree; its selection drives
     * getSelectionFolder and its element type drives the New Java Class dialog.
     */
    private JavaLibraryTree           javalibTree;
    /**
     * Owning editor: source of the Notes element, the web service flags, the controller used for
     * import lists, and the compile and menu-tracking calls.
     */
    private CustomJavaEditor             _editor;
    /**
     * Kept as a field so its own selection listener can read its bounds when placing the popup
     * menu below it.
     */
    CustomButton                         mainImportButton;

    public JavaEditorPage(Composite parent, FormToolkit toolkit, IWorkbenchPage w, IProject p, String title, String xpage,CustomJavaEditor editor)
    {
        super(parent, SWT.NONE);
        // All fields are assigned before initialize because the layout code reads toolkit and
        // _editor, and the tree it creates is handed workbenchPage and _editor.
        this.toolkit = toolkit;
        workbenchPage = w;
        linkedProject = p;
        _editor=editor;
        setId("JavaLibEditor");
        ScrolledForm sf=initialize(title, xpage);
        // The form is passed to UIUtils.checkForScrolledComposite only once all of its content
        // exists.
        UIUtils.checkForScrolledComposite(sf);
    }

    @SuppressWarnings("unused")
	private ScrolledForm initialize(String title,String xpage)
    {
        // The panel is a single column with no margins, so the scrolled form fills it; inside the
        // form body come the title block and then a two-column row.
        GridLayout gl = new GridLayout(1, true);
        gl.marginHeight = 0;
        gl.marginWidth = 0;
        this.setLayout(gl);
        setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        ScrolledForm scrolledForm = toolkit.createScrolledForm(this);
        GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
        gd.grabExcessHorizontalSpace = true;
        gd.grabExcessVerticalSpace = true;
        scrolledForm.setLayoutData(gd);
        Composite parent = createFormComposite(scrolledForm);      
        createCLabel(parent,title, 3,xpage);
        Composite sectionsParent =  new Composite(parent, SWT.NONE);
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 2;
        gridLayout.makeColumnsEqualWidth = true;
        gridLayout.verticalSpacing = 10;
        gridLayout.marginWidth = 30;
        gridLayout.marginHeight = 20;
        // The row uses two columns that are not forced to equal width, with no margins, 20 pixels
        // between columns and 7 between rows.
        sectionsParent.setLayout(createNoMarginGridLayout(2));
        GridData sectionsData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
        sectionsData.grabExcessHorizontalSpace = true;
        sectionsData.grabExcessVerticalSpace = true;
        sectionsParent.setLayoutData(sectionsData);
        sectionsParent.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        // Order matters: the tree section is created first so it takes the left column, and the
        // info section takes the right.
        createJavaTreeComposite(sectionsParent);
        createRightInfoSection(sectionsParent,JavaElementNameUtil.getRightSectionTitle(_editor.getNotesJavaElement()), 2,3);
        return scrolledForm;
    }

    /**
     * Create the composite holding the editor's action buttons
     * 
     * @param parent
     */
    private void createButtonComposite(Composite parent)
    {
        GridLayout gd = new GridLayout();
        final Composite buttonComposite = new Composite(parent, SWT.NONE);
        buttonComposite.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        // Buttons keep their preferred size and sit at the top of the cell. A minimumWidth of
        // SWT.DEFAULT uses the computed size as the minimum.
        GridData gda = new GridData(SWT.FILL, SWT.BEGINNING, false, false);
        gda.minimumWidth = SWT.DEFAULT;
        buttonComposite.setLayoutData(gda);
        GridLayout gl = new GridLayout();
        // Four columns, one per button: New Java Class, Import, Export and Compile All.
        gl.numColumns = 4;
        gl.marginWidth = 0;
        buttonComposite.setLayout(gl);
       
        //New Java Class Button
        CustomButton createClassButton = createButton(buttonComposite, SWT.PUSH, ResourceHandler.getString("JavaEditorPage.NewJavaClass"));
        createClassButton.addListener(SWT.Selection,new Listener() {

			public void handleEvent(Event event) {
				// WizardDialog.open returns 0 (Window.OK) when the wizard finishes. Only then is
				// the tree's element type reset to null; openNewJavaClassDialog sets an enclosing
				// type only while that value is non-null.
				if(JavaEditorPage.this.openNewJavaClassDialog() == 0) {
					JavaEditorPage.this.javalibTree.setJavaElementType(null);
				}
				
			}
        });
        
        //Import Button
        mainImportButton = createButton(buttonComposite, SWT.PUSH | SWT.RIGHT_TO_LEFT,TextProcessor.process(ResourceHandler.getString("JavaEditorPage.Import")));
        mainImportButton.setImage(JavaLibraryPlugin.getImage("downarrow.gif"));
        Listener importMenuListener = new Listener() {
        	
        	public void handleEvent(Event event) {
        		// Uses the button's bounds, which are relative to buttonComposite, and takes its
        		// bottom-left corner before converting to display coordinates. A button at (10, 5)
        		// with height 25 opens the menu at composite point (10, 30).
        		Rectangle bounds = mainImportButton.getBounds();
        		Point worldcoordinate = new Point(bounds.x, bounds.y + bounds.height);
        		Point result = buttonComposite.toDisplay(worldcoordinate);
        		// A new menu is built on every click and then registered with the editor through
        		// setImportMenu.
        		Menu menu = getActionSubMenu(mainImportButton);
        		menu.setLocation(result.x, result.y);
        		menu.setVisible(true);
        		_editor.setImportMenu(menu);
        	}
        };
        mainImportButton.addListener(SWT.Selection,importMenuListener);
        mainImportButton.setVisible(true);
        
        //Export Button
        if(_editor.isWebServiceProvider() || _editor.isWebServiceConsumer()){
        	//Create Split Export Button
            final CustomButton exportMenuButton = createButton(buttonComposite, SWT.PUSH | SWT.RIGHT_TO_LEFT, ResourceHandler.getString("JavaEditorPage.Export"));
            exportMenuButton.setImage(JavaLibraryPlugin.getImage("downarrow.gif"));
            Listener exportMenuListener = new Listener() {
            	public void handleEvent(Event event) {
            		Rectangle bounds = exportMenuButton.getBounds();
            		Point worldcoordinate = new Point(bounds.x, bounds.y + bounds.height);
            		Point result = buttonComposite.toDisplay(worldcoordinate);
            		Menu menu = getExportActionSubMenu(exportMenuButton);
            		menu.setLocation(result.x, result.y);
            		menu.setVisible(true);
            		// The export menu is registered through setImportMenu as well, the same call
            		// the import menu uses.
            		_editor.setImportMenu(menu);
            	}
            };
            exportMenuButton.addListener(SWT.Selection,exportMenuListener);
            exportMenuButton.setVisible(true);
            
        }else{
        	//Create Single Export Button
            final CustomButton exportButton = createButton(buttonComposite, SWT.PUSH, ResourceHandler.getString("JavaEditorPage.Export"));
            exportButton.addListener(SWT.Selection,new Listener() {
            	public void handleEvent(Event event){
            		NotesJavaProject jproj = _editor.getNotesJavaElement();
            		JLibExportWizard exportWiz = new JLibExportWizard(jproj);
            		// The dialog's parent is the shell of whichever part is active at click time,
            		// not this panel's shell.
            		WizardDialog exportWizDialog = new WizardDialog(workbenchPage.getActivePart().getSite().getShell(), exportWiz);
            		exportWizDialog.setMinimumPageSize(100, 100);
        			exportWizDialog.open();
            	}
            });
            exportButton.setVisible(true);
        } 
        
        //Compile Button
        final CustomButton compileAllBtn = createButton(buttonComposite, SWT.PUSH, ResourceHandler.getString("JavaEditorPage.CompileAll"));
        compileAllBtn.addListener(SWT.Selection, new Listener() {

        	public void handleEvent(Event event) {
        		// With a NullProgressMonitor, compilation shows no progress and offers no cancel.
        		_editor.compileAll(new NullProgressMonitor());
            }
         });
    }

    /**
     * Create the main composite and add subsections to it
     * 
     * @param form
     * @return the Composite
     */

    public Composite createFormComposite(ScrolledForm form)
    {
        // Reuses the form's body as the container: one column, 30-pixel side margins, 20-pixel top
        // and bottom margins, and 10 pixels between the title block and the sections row.
        Composite parent = form.getBody();
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 1;
        gridLayout.makeColumnsEqualWidth = true;
        gridLayout.verticalSpacing = 10;
        gridLayout.marginWidth = 30;
        gridLayout.marginHeight = 20;
        parent.setLayout(gridLayout);
        parent.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        return parent;
    }

    /**
     * Create the main Java Tree composite
     * 
     * @param parent
     */

    private void createJavaTreeComposite(Composite parent)
    {
        // Left-column cell that fills and grabs space both ways; its only child is the source
        // section, titled by formatting the contents string with the element's capitalized title.
        Composite treeComp = new Composite(parent, SWT.NONE);
        treeComp.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        treeComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        GridLayout gl = new GridLayout();
        gl.numColumns = 1;
        gl.verticalSpacing = 20;
        gl.horizontalSpacing = 400;
        gl.marginWidth = 0;
        gl.marginHeight = 0;
        gl.makeColumnsEqualWidth = true;
        treeComp.setLayout(gl);
        String header = StringUtil.format(ResourceHandler.getString("JavaEditorPage.0Contents"), new Object[] { JavaElementNameUtil.getCapitalizedTitle(_editor.getNotesJavaElement()) });
        createJavaSourceSection(treeComp, header, 7, 3);
    }

    /**
     * Open the New Java Class dialog
     */

    private int openNewJavaClassDialog()
    {
        // The wizard always starts in the project's src folder, whatever is selected in the tree.
        IFolder srcFolder = linkedProject.getFolder("src");
    	NewClassWizardPage firstPage = new DominoClassWizardPage(new StructuredSelection(srcFolder));
        // When the tree supplies an element type, the new class is proposed as nested in it; the
        // true argument lets the user change that choice in the wizard.
        if(this.javalibTree.getJavaElementType() != null) {
        	firstPage.setEnclosingType(this.javalibTree.getJavaElementType(), true);
        }
        NewClassCreationWizard newClassWizard = new NewClassCreationWizard(firstPage,true);
        // The wizard is initialized with the workbench and the src folder selection before the
        // dialog is built around it.
        newClassWizard.init(this.workbenchPage.getActivePart().getSite().getWorkbenchWindow().getWorkbench(), new StructuredSelection(srcFolder));
        WizardDialog newClassDialog = new WizardDialog(this.workbenchPage.getActivePart().getSite().getShell(), newClassWizard);
        // Returns the dialog result; the New Java Class button treats 0 as finished.
        return newClassDialog.open();    
    }

    /**
     * Create the Java Sources section on the tab
     * 
     * @param parent
     * @param title
     * @param h
     * @param v
     */
    
    public void createJavaSourceSection(Composite parent, final String title, int h, int v)
    {
        // Builds, from the outside in: the titled section, a client composite with the button row
        // on top, and below it a two-column composite that hosts the library tree.
        final Section section = toolkit.createSection(parent, ExpandableComposite.SHORT_TITLE_BAR);
        GridData sectionGD = new GridData(SWT.FILL, GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_VERTICAL, true, true, 1, 1);
        sectionGD.minimumHeight = 200;
        sectionGD.horizontalIndent = 0;
        // The section and its client use createFillGD(1, 2): one column, two rows, filling and
        // grabbing space both ways.
        section.setLayoutData(createFillGD(1, 2));
        section.setText(title);
        GridLayout gribLayout = new GridLayout(1, true);
        gribLayout.marginHeight = 0;
        gribLayout.marginWidth = 0;
        section.setLayout(gribLayout);
        final Composite treeComp = new Composite(section, SWT.NONE);
        treeComp.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        GridLayout gl4 = new GridLayout(1, false);
        gl4.marginHeight = 10;
        treeComp.setLayout(gl4);
        GridData gdTreeComp = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 2);
        gdTreeComp.minimumHeight = SWT.DEFAULT;
        treeComp.setLayoutData(createFillGD(1, 2));
        // The buttons are created before the tree, so javalibTree is still null at this point;
        // their listeners read it only when clicked.
        createButtonComposite(treeComp);
        final Composite javaTreeComp = new Composite(treeComp, SWT.NONE);
        javaTreeComp.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        javaTreeComp.setLayoutData(createFillGD(1, 2));
        treeComp.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        javaTreeComp.setLayout(new GridLayout(2, false));
        createLibraryTree(javaTreeComp, "Java  Sources");
        // setClient makes treeComp the section's content area.
        section.setClient(treeComp);
        
        // Add a dispose listener to clean up section        
        parent.addDisposeListener(new DisposeListener() {
            
            public void widgetDisposed(DisposeEvent disposeevent) {
                if (section != null && !section.isDisposed())
                    section.dispose();
                if (javaTreeComp != null && !javaTreeComp.isDisposed())
                    javaTreeComp.dispose();

            }
        });
    }

    /**
     * Create the JavaLib Editor Information section on the RHS
     */
    
    public void createRightInfoSection(Composite parent, final String title, int h, int v)
    {
        // Right-column section with a minimum height of 200 pixels; its client is a single label
        // filled with the text from javaLibEditorInfo.
        final Section section = toolkit.createSection(parent, ExpandableComposite.SHORT_TITLE_BAR);
        GridData gdAgentSec = new GridData(SWT.FILL, GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_VERTICAL, true, true, 1, 1);
        gdAgentSec.minimumHeight = 200;
        gdAgentSec.horizontalIndent = 0;
        section.setLayoutData(gdAgentSec);
        section.setText(title);
        section.setLayout(createNoMarginGridLayout(1));
        GridData gdRhsInfo = new GridData(SWT.FILL, GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_VERTICAL, true, true, 1, 1);
        // The client composite asks for at least 300 pixels of height and the label for at least
        // 200.
        gdRhsInfo.minimumHeight = 300;
        Composite agentTreeComp = new Composite(section, SWT.NONE);
        agentTreeComp.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        agentTreeComp.setLayout(createNoMarginGridLayout(1));
        agentTreeComp.setLayoutData(gdRhsInfo);
        Label lTip = new Label(agentTreeComp, SWT.NULL);
        lTip.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        lTip.setText(javaLibEditorInfo());
        GridData gdTip = new GridData(SWT.FILL, GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_VERTICAL, true, true, 1, 1);
        gdTip.minimumHeight = 200;
        lTip.setLayoutData(gdTip);
        section.setClient(agentTreeComp);
      
    }
    
    /**
     * Create information for the RHS of the JavaLib Editor
     * 
     * @return the informational message
     */
    private String javaLibEditorInfo(){
    	// Joins three resource strings: the first is filled with the capitalized and the plain
    	// element type, the second is used as is, and the third is filled with the capitalized
    	// type.
    	NotesJavaProject p = this._editor.getNotesJavaElement();
    	String elementTypeNameCap = JavaElementNameUtil.getCapElementType(p);
    	String nameType = JavaElementNameUtil.getElementType(p);
    	String message = StringUtil.format(ResourceHandler.getString("JavaEditorPage.nThisJava0tabcontainsthecontentso"), new Object[] { elementTypeNameCap, nameType });
    	message = message + ResourceHandler.getString("JavaEditorPage.nToeditafiledoubleclickitinthelis");
    	message = message + StringUtil.format(ResourceHandler.getString("JavaEditorPage.nKeepthisJavaLibrarytabopenasyoue"), new Object[] { elementTypeNameCap });
    	return message;
    }


    /**
     * Create the tree for the JavaLib
     * 
     * @param parent
     * @param titlePrefix
     */
    public void createLibraryTree(Composite parent, String titlePrefix)
    {
        // The tree is handed the workbench page and the editor, and it places itself in the given
        // parent.
        javalibTree = new JavaLibraryTree(parent, workbenchPage, this._editor);
    }

    /**
     * Create a CLabel for the top of the editor page
     * 
     * @param parent
     * @param text
     * @param h
     * @param extensionName
     * @return the CLabel
     */

    public Label createCLabel(Composite parent, String text, int h, String extensionName)
    {
        // Title block: a one-column composite spanning h columns, with the title in the banner
        // font above a second label that reads the "in" string followed by extensionName.
        GridLayout gdCLabel = new GridLayout(1, true);
        gdCLabel.marginWidth = 0;
        gdCLabel.verticalSpacing = 1;
        GridData gd = new GridData();
        gd.grabExcessHorizontalSpace = true;
        gd.horizontalSpan = h;
        Composite labelComp = new Composite(parent, SWT.NONE);
        labelComp.setLayout(gdCLabel);
        labelComp.setLayoutData(gd);
        labelComp.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        GridData gdTitle = new GridData();
        gdTitle.grabExcessHorizontalSpace = true;
        Label cLabel = new Label(labelComp, SWT.NONE);
        cLabel.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        cLabel.setLayoutData(gdTitle);
        cLabel.setFont(JFaceResources.getBannerFont());
        // SWT labels treat & as a mnemonic marker, so each one is doubled to show literally; "A&B"
        // becomes "A&&B" and displays as A&B.
        text = text.replace("&", "&&");
        cLabel.setText(text);
        GridData gdAgent = new GridData();
        gdAgent.grabExcessHorizontalSpace = true;
        Label ext = new Label(labelComp, SWT.NONE);
        ext.setLayoutData(gdAgent);
        ext.setText(ResourceHandler.getString("JavaEditorPage.in") + extensionName);
        ext.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        return cLabel;
    }

    /**
     * Create a button
     * 
     * @param buttonComp
     * @param style
     * @param label
     * @return the button
     */

    public CustomButton createButton(Composite buttonComp, int style, String label)
    {
    	CustomButton button;
        // The button is created with an empty label and given its text afterward; it is enabled
        // and uses the list background colour.
        button = new CustomButton(buttonComp, style, "");
        button.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        button.setText(label);
        button.setEnabled(true);
        return button;
    }

    

    /**
     * Create an indented Label
     * 
     * @param parent
     * @param label
     * @param v
     * @param h
     * @return the Label
     */
    public Label createIndentedLabel(Composite parent, String label, int v, int h)
    {
        Label l = new Label(parent, SWT.NONE);
        l.setText(label);
        // Spans v columns and is vertically centered; a nonzero h becomes the left indent in
        // pixels. With v = 2 and h = 10, the label covers two cells and starts 10 pixels in.
        GridData gd = new GridData(SWT.BEGINNING, SWT.CENTER, false, false, v, 1);
        if (h != 0)
            gd.horizontalIndent = h;
        l.setLayoutData(gd);
        l.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        return l;
    }

    /**
     * Create a Grid Layout
     * 
     * @param colcount
     * @return the grid layout
     */

    protected GridLayout createNoMarginGridLayout(int colcount)
    {
        // Columns are sized independently rather than equally, with no margins, 20 pixels between
        // columns and 7 between rows.
        GridLayout gl = new GridLayout(colcount, false);
        gl.marginHeight = 0;
        gl.marginWidth = 0;
        gl.horizontalSpacing = 20;
        gl.verticalSpacing = 7;
        return gl;
    }

    /**
     * Create GridData for a group box
     * 
     * @return the GridData
     */
    protected GridData createGroupBoxGridData()
    {
        // Fills horizontally, aligns to the top of its cell and grabs no extra space.
        GridData gd = new GridData(SWT.FILL, SWT.BEGINNING, false, false);
        // A minimumWidth of SWT.DEFAULT makes the minimum the control's computed width
        // instead of 0.
        gd.minimumWidth = SWT.DEFAULT;
        return gd;
    }

    /**
     * Create GridData with MinHeight and MinWidth
     * 
     * @param h
     * @param v
     * @return GridData
     */

    protected GridData createFillGD(int h, int v)
    {
        // Spans h columns and v rows, fills both ways and grabs excess space. The SWT.DEFAULT minimums fall
        // back to the computed size.
        GridData gd1 = new GridData(SWT.FILL, SWT.FILL, true, true, h, v);
        gd1.minimumHeight = SWT.DEFAULT;
        gd1.minimumWidth = SWT.DEFAULT;
        return gd1;
    }
    
  
    /**
     * Return the JavaLibraryTree
     * 
     * @return the JavaLibraryTree
     */
    public JavaLibraryTree getJavalibTree() {
		return javalibTree;
	}

    /**
     * Create the Actions sub menu contents for the Actions Buttons
     */
    
    @SuppressWarnings("unused")
	private Menu getActionSubMenu(Control parent) {
    	// Builds a fresh popup each time. Java Source, Archive and Resource import files into a
    	// folder picked by getSelectionFolder; Script Library and Web Service Consumer open the
    	// library import dialog; WSDL entries depend on the editor's web service kind.
    	Menu actionsMenu = new Menu (parent);
    	
    	//Java Source Button
    	MenuItem javaSrcButton = new MenuItem(actionsMenu, SWT.PUSH);
    	javaSrcButton.setText(ResourceHandler.getString("JavaEditorPage.JavaSource"));
    	javaSrcButton.addSelectionListener(new SelectionAdapter() {
        	public void widgetSelected(SelectionEvent evt) {
        		// "src" is both the fallback folder and the substring that the chosen folder's
        		// path must contain.
        		IFolder selectedFolder = getSelectionFolder("src");
        		launchImportDialog(selectedFolder);
        	}
        });
    	
    	//Archive Button
    	MenuItem archiveButton = new MenuItem(actionsMenu, SWT.PUSH);
    	archiveButton.setText(ResourceHandler.getString("JavaEditorPage.Archive"));
    	archiveButton.addSelectionListener(new SelectionAdapter() {
        	public void widgetSelected(SelectionEvent evt) {
        		IFolder selectedFolder = getSelectionFolder("archive");
        		launchImportDialog(selectedFolder);
        	}
        });
    	
    	//Script Library Button
    	MenuItem scriptLibButton = new MenuItem(actionsMenu, SWT.PUSH);
    	scriptLibButton.setText(ResourceHandler.getString("JavaEditorPage.ScriptLibrary"));
    	scriptLibButton.addSelectionListener(new SelectionAdapter() {
        	public void widgetSelected(SelectionEvent evt) {
        		launchImportScriptLibDialog();
        	}
        });
    	
    	MenuItem wsConsButton = new MenuItem(actionsMenu, SWT.PUSH);
    	wsConsButton.setText(ResourceHandler.getString("JavaEditorPage.WebServiceConsumer"));
    	wsConsButton.addSelectionListener(new SelectionAdapter() {
        	public void widgetSelected(SelectionEvent evt) {
        		launchImportWSConsDialog();
        	}
        });

    	//Resource Button
    	MenuItem resourceButton = new MenuItem(actionsMenu, SWT.PUSH);
    	resourceButton.setText(ResourceHandler.getString("JavaEditorPage.Resource"));
    	resourceButton.addSelectionListener(new SelectionAdapter() {
        	public void widgetSelected(SelectionEvent evt) {
        		IFolder selectedFolder = getSelectionFolder("res");
        		launchImportDialog(selectedFolder);
        	}
        });
    	
    	//WSDL Button if ConsumerType
    	if(_editor.isWebServiceConsumer()){
    		MenuItem wsdlButton = new MenuItem(actionsMenu, SWT.PUSH);
    		wsdlButton.setText(ResourceHandler.getString("JavaEditorPage.WSDL"));
    		wsdlButton.addSelectionListener(new SelectionAdapter() {
    			public void widgetSelected(SelectionEvent evt) {
	            	 int continueConfirm = new LWPDMessageDialog(getShell(), ResourceHandler.getString("JavaEditorPage.ImportingWSDL"), null, ResourceHandler.getString("JavaEditorPage.ImportingaWSDLfilewilloverwriteth"),
	  	                        SWT.ICON_QUESTION, new String[] { IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL }, 1).open();
	            	// The confirmation offers OK and then Cancel; only a result of 0 opens the
	            	// consumer WSDL import dialog.
	            	if(continueConfirm == 0){
	            		new ImportWsdlDialog(workbenchPage.getActivePart().getSite().getShell(),_editor).open();
	            	}
	            }
    		});
    	}
    	
    	//WSDL Button if ProviderType
    	if(_editor.isWebServiceProvider()){
    		MenuItem wsdlButton = new MenuItem(actionsMenu, SWT.PUSH);
    		wsdlButton.setText(ResourceHandler.getString("JavaEditorPage.WSDL"));
    		wsdlButton.addSelectionListener(new SelectionAdapter() {
    			public void widgetSelected(SelectionEvent evt) {
	            	 int continueConfirm = new LWPDMessageDialog(getShell(), ResourceHandler.getString("JavaEditorPage.ImportingWSDL"), null, ResourceHandler.getString("JavaEditorPage.ImportingaWSDLfilewilloverwriteth"),
	  	                        SWT.ICON_QUESTION, new String[] { IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL }, 1).open();
	            	// Same confirmation as the consumer entry, but a result of 0 opens
	            	// ImportWsdlDialogWebServices instead.
	            	if(continueConfirm == 0){
	            		new ImportWsdlDialogWebServices(workbenchPage.getActivePart().getSite().getShell(),_editor).open();
	            	}
	            }
    		});
    	}
    	
    	
    	
    	return actionsMenu;
    }
    
    /**
     * Create the Export sub menu contents for the Export Button
     */
    
    private Menu getExportActionSubMenu(Control parent) {
    	// Export menu for web service elements: All opens the export wizard on the element, and
    	// WSDL opens the same wizard built with the extra true argument.
    	Menu actionsMenu = new Menu (parent);
    	
    	//All Button
    	MenuItem allButton = new MenuItem(actionsMenu, SWT.PUSH);
    	allButton.setText(ResourceHandler.getString("JavaEditorPage.All"));
    	allButton.addSelectionListener(new SelectionAdapter() {
        	public void widgetSelected(SelectionEvent evt) {
        		NotesJavaProject jproj = _editor.getNotesJavaElement();
        		JLibExportWizard exportWiz = new JLibExportWizard(jproj);
        		WizardDialog exportWizDialog = new WizardDialog(workbenchPage.getActivePart().getSite().getShell(), exportWiz);
        		exportWizDialog.setMinimumPageSize(100, 100);
    			exportWizDialog.open();
        	}
        });
    	
    	//WSDL Button
    	MenuItem wsdlButton = new MenuItem(actionsMenu, SWT.PUSH);
    	wsdlButton.setText(ResourceHandler.getString("JavaEditorPage.WSDL.1"));
    	wsdlButton.addSelectionListener(new SelectionAdapter() {
        	public void widgetSelected(SelectionEvent evt) {
        		NotesJavaProject jproj = _editor.getNotesJavaElement();
        		JLibExportWizard exportWiz = new JLibExportWizard(jproj, true);
        		WizardDialog exportWizDialog = new WizardDialog(workbenchPage.getActivePart().getSite().getShell(), exportWiz);
        		exportWizDialog.setMinimumPageSize(100, 100);
    			exportWizDialog.open();
        	}
        });
    	return actionsMenu;
    }
    
    /**
     * Return the selected resource if it is a folder, or the folder specified by
     * the folderName parameter otherwise
     */
    
    public IFolder getSelectionFolder(String folderName) {
    	// With an empty selection, the named project folder is used. Otherwise, the first selected
    	// element is mapped to a folder resource: the folder itself, the resource of a package
    	// root or package, a file's parent folder, or the resource of a compilation unit's parent.
    	IResource selectedFolder = null;
    	if(this.javalibTree.getTreeViewer().getSelection() == null || this.javalibTree.getTreeViewer().getSelection().isEmpty()) {
        	//If there is not a selection, return the correct src folder off of the current project
    		selectedFolder = linkedProject.getFolder(folderName);
		} else {
			//Otherwise, return the parent of the selected object
			IStructuredSelection selectedObject = (IStructuredSelection) this.javalibTree.getTreeViewer().getSelection();
			Object selection = selectedObject.getFirstElement();
			if(selection instanceof IFolder) {
				if(((IFolder)selection).getName() != "bin") {
					selectedFolder = (IFolder) selection;
				}
			} else if (selection instanceof IPackageFragmentRoot) {
				selectedFolder = ((PackageFragmentRoot) selection).resource();
			} else if (selection instanceof IFile) {
				IContainer parent = ((IFile) selection).getParent();
				// A file sitting directly in the project has the project as its parent, so
				// selectedFolder stays null and the fallback applies.
				if(parent.getType() == IResource.FOLDER) {
					selectedFolder = parent;
				}
			} else if (selection instanceof IPackageFragment) {
				selectedFolder = ((PackageFragment) selection).resource();
			} else if (selection instanceof ICompilationUnit) {
				selectedFolder = ((CompilationUnit) selection).getParent().getResource();
			}
		}
    	
    	// The mapped resource is kept only if it is a folder whose project-relative path contains
    	// folderName as a substring; otherwise the named project folder is returned. Selecting
    	// folder src/com with "src" returns src/com, while the same selection with "res" returns
    	// the project's res folder.
    	if(selectedFolder instanceof IFolder && selectedFolder.getProjectRelativePath().toString().contains(folderName)) {
    		return (IFolder) selectedFolder;
    	} else {
    		return linkedProject.getFolder(folderName);
    	}
    }
    
    /**
     * Launch Import File Resources Wizard method 
     */
    
    private void launchImportDialog(IFolder defaultFolder){
    	// The wizard is built around the target folder and also initialized with that folder as
    	// its selection.
    	ExtendedFileSystemImportWizard fileSystemImportWizard = new ExtendedFileSystemImportWizard(defaultFolder);
    	fileSystemImportWizard.init(workbenchPage.getActivePart().getSite().getWorkbenchWindow().getWorkbench(), new StructuredSelection(defaultFolder));
    	WizardDialog fileSystemImportDialog = new WizardDialog(workbenchPage.getActivePart().getSite().getShell(), fileSystemImportWizard);
    	fileSystemImportDialog.open();
    }
    
    /**
     * Launch Import Script Libraries Dialog
     */
    
    private void launchImportScriptLibDialog(){
    	//get the library list from the environment
    	JavaLibEditorController jlibEditController = this._editor.getEditorController();
    	
    	//list of libs selected to be added
    	List<String> libsToAdd = new ArrayList<String>();
    	
    	//these are existing imported libs
    	List<String> importedLibList = new ArrayList<String>();
    	
    	//list of all libs in the workspace
    	List<String> jlibList = jlibEditController.getJLibList();
    	// The library being edited is removed from the available list so that it cannot import
    	// itself.
    	if((this._editor.getNotesJavaElement()) instanceof NotesJavaLib){
    		jlibList.remove(this._editor.getNotesJavaElement().getName());
    	}
		
		//init imported libs here
		if(jlibEditController.getImportedJLibs() != null){
			importedLibList = jlibEditController.getImportedJLibs();		
		}
		//remove any imported libs from the wksp selection list
		if(importedLibList != null){
			// Every name that is already imported is dropped from the available list. For
			// workspace libraries [A, B, C], editing B, with [C] imported, only [A] remains
			// available and [C] is shown as imported.
			for(int x = 0; x < importedLibList.size(); x++){
				String importedLibName = importedLibList.get(x);
				if(jlibList.contains(importedLibName)){
					jlibList.remove(importedLibName);
				}	
			}
		}
    	//show dialog with the available and the imported libs
		ImportScriptLibDialog dialog = new ImportScriptLibDialog(this.workbenchPage.getActivePart().getSite().getShell(), jlibList, importedLibList, this.workbenchPage, false);
    	// The dialog is opened with false for script libraries; launchImportWSConsDialog uses the
    	// same dialog with true.
    	dialog.open();
    	
    }
    
    /**
     * Launch Import WebService Consumers Dialog
     */
    
    private void launchImportWSConsDialog(){
    	//get the WS Consumer list from the environment
    	JavaLibEditorController jlibEditController = this._editor.getEditorController();
    	
    	//list of Web Service Consumers selected to be added
    	List<String> libsToAdd = new ArrayList<String>();
    	// Same flow as launchImportScriptLibDialog, but the available list comes from
    	// getJWSConsList, and the current element is dropped only when it is a web service
    	// consumer.
    	List<String> importedLibList = new ArrayList<String>();
    	List<String> jwsConsList   = jlibEditController.getJWSConsList();    	
    	if((this._editor.getNotesJavaElement()) instanceof NotesJavaWSConsumer){
    		jwsConsList.remove(this._editor.getNotesJavaElement().getName());
    	}
    	//init imported libs here
		if(jlibEditController.getImportedJLibs() != null){
			// Imported names still come from getImportedJLibs, the same list the script library
			// import uses.
			importedLibList = jlibEditController.getImportedJLibs();		
		}
		if(importedLibList != null){
			for(int x = 0; x < importedLibList.size(); x++){
				Object importedLibName = importedLibList.get(x);
				if(jwsConsList.contains(importedLibName)){
					jwsConsList.remove(importedLibName);
				}
			}
		}
    	//show dialog which contains WS Consumer above
		ImportScriptLibDialog dialog = new ImportScriptLibDialog(this.workbenchPage.getActivePart().getSite().getShell(), jwsConsList, importedLibList, this.workbenchPage, true);
    	// Opens ImportScriptLibDialog with true for the consumer list.
    	dialog.open();
    	
    }

	@SuppressWarnings("unchecked")
	public Object getAdapter(Class adapter){
		// Forwards adapter requests to the tree; returns null when the tree does not exist yet or
		// cannot supply the requested type.
		if(this.javalibTree != null){
			Object o = this.javalibTree.getAdapter(adapter);
			if(o != null){
				return o;
			}
		}
		return null;
	}

    public void refresh() {
        // The null check covers a refresh that arrives before the tree has been created.
        if(this.javalibTree != null) {
            this.javalibTree.refresh();
        }
    }


}
