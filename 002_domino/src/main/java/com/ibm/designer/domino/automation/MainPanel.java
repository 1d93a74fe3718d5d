/*
 * Builds the tool's window content as a single-column grid: a row with a Refresh button and a Find
 * label, then a vertical sash form that splits a bordered tree from a composite holding a Generate
 * tool item above a wrapping multi-line text. The constructor creates the widgets through
 * initialize, then sets a monospaced font and a Find image and frees both when the panel is
 * disposed. The getters hand the widgets to a controller, which attaches all behavior; the panel
 * itself adds only the dispose listener.
 */
package com.ibm.designer.domino.automation;

import com.ibm.designer.domino.DominoDesignerPlugin;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;

/**
 * This class contains the main panel of the utility
 */
public class MainPanel extends Composite {

    private Composite toolBar = null;
    private Button btRefresh;
    private Label btFind;
    private SashForm sashForm = null;
    private Tree shellTree = null;
    private Composite composite = null;
    private ToolBar toolBar1 = null;
    private Text text = null;
    private ToolItem btGenerate;
    
    /**
     * Both are created in the constructor and owned by this panel; only the dispose listener frees
     * them.
     */
    private Font textFont;
    private Image findImage;
    
	public MainPanel(Composite parent, int style) {
		super(parent, style);
		initialize();
		
		// Must run after initialize, because text is only created there; style 0 is SWT.NORMAL.
		textFont = new Font(getDisplay(), "Courier", 10, 0); //$NON-NLS-1$
		text.setFont(textFont);

		findImage = DominoDesignerPlugin.getImageDescriptor("RFTFindCursor.gif").createImage(); //$NON-NLS-1$
		btFind.setImage(findImage);
		
		// SWT does not free fonts and images along with the widgets that use them, so they are
		// disposed here together with the panel.
		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				textFont.dispose();
				textFont = null;
				findImage.dispose();
				findImage = null;
			}
		});
	}
	
	public Tree getShellTree() {
		return shellTree;
	}
	public Text getCodeText() {
		return text;
	}
	public ToolItem getBtGenerate() {
		return btGenerate;
	}
	public Button getBtRefresh() {
		return btRefresh;
	}
	/**
	 * Find is a plain Label, so it fires no selection events; a caller must listen for raw mouse
	 * events on it.
	 */
	public Label getBtFind() {
		return btFind;
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
        // Rows appear in creation order, so the tool row is created before the sash form to sit on
        // top.
        setLayout(new GridLayout());
        createToolBar();
        createSashForm();
        this.setSize(new Point(743, 536));  

	}

	/**
	 * This method initializes composite	
	 *
	 */
	private void createToolBar() {
        // Grabs horizontal space but keeps the default BEGINNING alignment, so the row stays at
        // its preferred size at the top.
        GridData gridData = new GridData();
        gridData.grabExcessHorizontalSpace = true;
        gridData.verticalAlignment = GridData.BEGINNING;
		toolBar = new Composite(this, SWT.NONE);
		toolBar.setLayoutData(gridData);
        toolBar.setLayout(new RowLayout(SWT.HORIZONTAL));
        
        btRefresh = new Button(toolBar, SWT.PUSH);
        btRefresh.setText("Refresh"); //$NON-NLS-1$
        btRefresh.setToolTipText("Refresh the list of Shells/Controls");
        btFind = new Label(toolBar, SWT.NONE);
        btFind.setText("Find");
        btFind.setToolTipText("Find a shell"); //$NON-NLS-1$
	}

	/**
	 * This method initializes sashForm	
	 *
	 */
	private void createSashForm() {
        // Filling and grabbing in both directions lets the sash form take all space below the tool
        // row.
        GridData gridData1 = new GridData();
        gridData1.grabExcessHorizontalSpace = true;
        gridData1.verticalAlignment = GridData.FILL;
        gridData1.horizontalAlignment = GridData.FILL;
        gridData1.grabExcessVerticalSpace = true;
		sashForm = new SashForm(this, SWT.NONE);
        sashForm.setLayoutData(gridData1);
        // With vertical orientation the children stack in creation order: the tree first, then the
        // composite.
        sashForm.setOrientation(SWT.VERTICAL);
        
		shellTree = new Tree(sashForm, SWT.BORDER);
		createComposite();
	}

	/**
	 * This method initializes composite	
	 *
	 */
	private void createComposite() {
        GridData gridData2 = new GridData();
        gridData2.grabExcessHorizontalSpace = true;
        gridData2.horizontalAlignment = GridData.FILL;
        gridData2.verticalAlignment = GridData.FILL;
        gridData2.grabExcessVerticalSpace = true;
        GridLayout gridLayout = new GridLayout();
        
		composite = new Composite(sashForm, SWT.NONE);
		
        // The tool bar is created before the text so it takes the first row of the composite's
        // grid; the layout is set afterwards but only applies when the composite is laid out.
        createToolBar1();
        composite.setLayout(gridLayout);
		text = new Text(composite, SWT.V_SCROLL | SWT.MULTI | SWT.BORDER | SWT.WRAP);
        text.setLayoutData(gridData2);
        
	}

	/**
	 * This method initializes toolBar	
	 *
	 */
	private void createToolBar1() {
        GridData gridData3 = new GridData();
        gridData3.grabExcessHorizontalSpace = true;
        gridData3.horizontalAlignment = GridData.FILL;
        toolBar1 = new ToolBar(composite, SWT.NONE);
        toolBar1.setLayoutData(gridData3);
        btGenerate = new ToolItem(toolBar1, SWT.PUSH | SWT.BORDER);
        btGenerate.setToolTipText("Generate RFT App Object"); //$NON-NLS-1$
        btGenerate.setText("Generate"); //$NON-NLS-1$
	}
}
