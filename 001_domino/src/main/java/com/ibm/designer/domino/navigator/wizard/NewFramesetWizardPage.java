/*
 * Builds the wizard page that creates a new frameset design element. Beside the shared name and
 * comment fields it adds a frame-count drop-down and four image radio buttons, which together pick
 * one of twelve starting layouts. getTempltStyle turns the frame count and the chosen button into
 * a template style number. Subtracting the 2-frame style 1 base from that number gives the index
 * into two parallel image lists, one of normal pictures and one of highlighted pictures. Hover,
 * selection and combo handlers keep the button pictures in step with _selectedBtn and
 * _numFramesSelect. On finish, doPerformDialogOperation passes the selected button's style to the
 * resource manager.
 */
package com.ibm.designer.domino.navigator.wizard;

import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.swt.controls.custom.CustomCombo;
import com.ibm.commons.swt.controls.custom.CustomComposite;
import com.ibm.commons.swt.controls.custom.CustomLabel;
import com.ibm.commons.swt.controls.custom.CustomRadioButton;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.CommandConstants;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.NsfResourceManager;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.navigator.NavigatorPlugin;
import com.ibm.designer.domino.navigator.ResourceHandler;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Widget;

public class NewFramesetWizardPage extends NewClassicElementWizardPage {
	/**
	 * Normal button pictures, named by frame count and then layout position. createImages loads
	 * them in this order, so frame counts 2, 3 and 4 fill rows of four that start at list indexes
	 * 0, 4 and 8.
	 */
	public static final String	FRAMESET_WIZARD_BUTTON21_IMG	= "wizards/frame21.png"; //$NON-NLS-1$
	public static final String	FRAMESET_WIZARD_BUTTON22_IMG	= "wizards/frame22.png"; //$NON-NLS-1$
	public static final String	FRAMESET_WIZARD_BUTTON23_IMG	= "wizards/frame23.png"; //$NON-NLS-1$
	public static final String	FRAMESET_WIZARD_BUTTON24_IMG	= "wizards/frame24.png"; //$NON-NLS-1$
	public static final String	FRAMESET_WIZARD_BUTTON31_IMG	= "wizards/frame31.png"; //$NON-NLS-1$
	public static final String	FRAMESET_WIZARD_BUTTON32_IMG	= "wizards/frame32.png"; //$NON-NLS-1$
	public static final String	FRAMESET_WIZARD_BUTTON33_IMG	= "wizards/frame33.png"; //$NON-NLS-1$
	public static final String	FRAMESET_WIZARD_BUTTON34_IMG	= "wizards/frame34.png"; //$NON-NLS-1$
	public static final String	FRAMESET_WIZARD_BUTTON41_IMG	= "wizards/frame41.png"; //$NON-NLS-1$
	public static final String	FRAMESET_WIZARD_BUTTON42_IMG	= "wizards/frame42.png"; //$NON-NLS-1$
	public static final String	FRAMESET_WIZARD_BUTTON43_IMG	= "wizards/frame43.png"; //$NON-NLS-1$
	public static final String	FRAMESET_WIZARD_BUTTON44_IMG	= "wizards/frame44.png"; //$NON-NLS-1$
	/**
	 * Highlighted versions of the pictures above, loaded into buttonListSel in the same order so
	 * that one index serves both lists.
	 */
	public static final String	FRAMESET_WIZARD_BUTTON21SEL_IMG	= "wizards/frame21_sel.png"; //$NON-NLS-1$
	public static final String	FRAMESET_WIZARD_BUTTON22SEL_IMG	= "wizards/frame22_sel.png"; //$NON-NLS-1$
	public static final String	FRAMESET_WIZARD_BUTTON23SEL_IMG	= "wizards/frame23_sel.png"; //$NON-NLS-1$
	public static final String	FRAMESET_WIZARD_BUTTON24SEL_IMG	= "wizards/frame24_sel.png"; //$NON-NLS-1$
	public static final String	FRAMESET_WIZARD_BUTTON31SEL_IMG	= "wizards/frame31_sel.png"; //$NON-NLS-1$
	public static final String	FRAMESET_WIZARD_BUTTON32SEL_IMG	= "wizards/frame32_sel.png"; //$NON-NLS-1$
	public static final String	FRAMESET_WIZARD_BUTTON33SEL_IMG	= "wizards/frame33_sel.png"; //$NON-NLS-1$
	public static final String	FRAMESET_WIZARD_BUTTON34SEL_IMG	= "wizards/frame34_sel.png"; //$NON-NLS-1$
	public static final String	FRAMESET_WIZARD_BUTTON41SEL_IMG	= "wizards/frame41_sel.png"; //$NON-NLS-1$
	public static final String	FRAMESET_WIZARD_BUTTON42SEL_IMG	= "wizards/frame42_sel.png"; //$NON-NLS-1$
	public static final String	FRAMESET_WIZARD_BUTTON43SEL_IMG	= "wizards/frame43_sel.png"; //$NON-NLS-1$
	public static final String	FRAMESET_WIZARD_BUTTON44SEL_IMG	= "wizards/frame44_sel.png"; //$NON-NLS-1$
	public static final String	FRAMESET_WIZARD_BUTTON_SELECT_IMG = "wizards/fsetSelected.png"; //$NON-NLS-1$
	
	/**
	 * Control IDs given to the custom widgets and the group box when they are created.
	 */
	public static final String ID_LABEL_INSTRUCTION = "NewFramesetWizardPage.label.instructions"; //$NON-NLS-1$	
	public static final String ID_LABEL_FRAME_NUM = "NewFramesetWizardPage.label.framenumber"; //$NON-NLS-1$
	public static final String ID_LABEL_ARRANGE = "label.arrangement"; //$NON-NLS-1$
	public static final String ID_BUTTON_FS1 = "NewFramesetWizardPage.fsButton1"; //$NON-NLS-1$
	public static final String ID_BUTTON_FS2 = "NewFramesetWizardPage.fsButton2"; //$NON-NLS-1$
	public static final String ID_BUTTON_FS3 = "NewFramesetWizardPage.fsButton3"; //$NON-NLS-1$
	public static final String ID_BUTTON_FS4 = "NewFramesetWizardPage.fsButton4"; //$NON-NLS-1$
	public static final String ID_COMBO_FRAME_NUM = "combo.framenumber"; //$NON-NLS-1$
	public static final String ID_GROUPBOX = "NewFramesetWizardPage.groupbox"; //$NON-NLS-1$
	
	/**
	 * Display strings, looked up once when the class is loaded.
	 */
	public static final String LABEL_TEXT_SEL_INFO = ResourceHandler.getString("NewFramesetWizardPage.Selectaninitiallayoutfortheframes");
	public static final String LABEL_TEXT_FRAME_NUM = ResourceHandler.getString("NewFramesetWizardPage.Numberofframes");
	public static final String LABEL_TEXT_ARRANGE = ResourceHandler.getString("NewFramesetWizardPage.Arrangementt");	
	public static final String WIZARD_TEXT_MSG = ResourceHandler
			.getString( "NewFramesetWizardPage.Aframesetdeterminesthegenerallayo");
	public static final String GROUPBOX_TITLE = ResourceHandler.getString("NewFramesetWizardPage.Layout");
	  
	
	/**
	 * The four layout radio buttons from left to right. This order gives the 0 to 3 position that
	 * getButtonSelIndex returns.
	 */
	private Button _framBtn1 = null;
	private Button _framBtn2 = null;
	private Button _framBtn3 = null;
	private Button _framBtn4 = null;
	

	/**
	 * The button whose layout is used on finish. The hover handlers leave this button alone, and
	 * selecting another button swaps its picture back to normal.
	 */
	private Button _selectedBtn = null;	

	/**
	 * Frame count from the combo, kept as a number from 2 to 4. It is the combo index plus 2, so
	 * index 0 ("2") gives 2, which matches the initial combo text and this default.
	 */
	private Combo _numFrames = null;
	private int _numFramesSelect = 2;
	private static String[] _numFrameOptions = new String[] { "2", "3", "4" };
	/**
	 * Twelve normal and twelve highlighted images owned by this page and freed in dispose. Both
	 * lists stay empty until createImages runs.
	 */
	private ArrayList<Image> buttonList = new ArrayList<Image>();
	private ArrayList<Image> buttonListSel = new ArrayList<Image>();
	Button _finishButton = null;
	/**
	 * Sets the title, message, help context and banner image, then looks up the metamodel
	 * descriptor for framesets.
	 */
	public NewFramesetWizardPage(ISelection sel) {
		super("frameset.wizardPage", sel, true, false); //$NON-NLS-1$
		setTitle(ResourceHandler.getString("NewFramesetWizardPage.0NewFrameset")); //$NON-NLS-1$
		setMessage(WIZARD_TEXT_MSG);
		helpContext = "com.ibm.designer.domino.ui.doc.designerFramesets"; //$NON-NLS-1$
		setImageDescriptor( NavigatorPlugin.getImageDescriptor("wizards/framesetLarge.png") ); //$NON-NLS-1$
		metaDescriptor = MetaModelRegistry.getInstance().lookupModel( "metamodel.framesets" ); //$NON-NLS-1$
	}

	/**
	 * Declares two units of work but marks only one done after the frameset is created from the
	 * name, the comment and the selected layout's style. Nothing here catches, so any exception
	 * from createFramesetElement reaches the caller.
	 */
	protected boolean doPerformDialogOperation(IProgressMonitor monitor) throws CoreException, NsfException {

		monitor.beginTask( StringUtil.format( ResourceHandler.getString("NewFormWizardPage.Creating0"), getElementNameString() ), 2 ); //$NON-NLS-1$
		NsfResourceManager.getNsfResourceManager().createFramesetElement( getFullName(), getComment(),
																		  getTempltStyle( _selectedBtn ),
																		  designerProject, monitor );
		monitor.worked( 1 );
		return true;
	}

	protected String getFileExtension() {
		return ".nframeset"; //$NON-NLS-1$
	}

	/**
	 * Builds the common area before the frameset controls. After that, either the whole area goes
	 * to disableControls or initialize runs, never both.
	 */
	protected void createWizardDialogArea( CustomComposite parent ) {
		createCommonArea( parent );
		createContributedArea( parent );
		
		if( disableControls ){
			disableControls(parent);
		}
		else{
			initialize();
		}
	}
		
	protected void createContributedArea(Composite parent) {
		// Must run before initButtons, which reads the first four entries of buttonList. Without
		// it, those get calls throw IndexOutOfBoundsException.
		createImages();
		
		// Frees the page's images when the parent composite is disposed, so they do not outlive
		// the widgets that show them.
		parent.addDisposeListener( new DisposeListener() {
		    public void widgetDisposed(DisposeEvent e) {
		    	NewFramesetWizardPage.this.dispose();
		    }
		} );

		createApplicationCombo(parent);
		
		_appCombo.setCols(1);
				
		// The group box uses a two-column grid. Each label below sits beside its control, and the
		// instruction spans both columns.
		Group group = createGroupBox( parent, GROUPBOX_TITLE, ID_GROUPBOX );
					
		CustomLabel instruction = new CustomLabel( group, SWT.NONE, ID_LABEL_INSTRUCTION );
		instruction.setText( LABEL_TEXT_SEL_INFO );
	    GridData data = SWTLayoutUtils.createGDFillHorizontalNoGrab();
	    data.horizontalSpan = 2;
	    instruction.setLayoutData(data);

	    CustomLabel numFramesLabel = new CustomLabel( group, SWT.NONE, ID_LABEL_FRAME_NUM );
	    numFramesLabel.setText( LABEL_TEXT_FRAME_NUM);
	    createNumberFramesCombo( group );
	    
	    // The arrangement label takes the left cell of the row whose right cell holds the button
	    // composite.
	    createArrangementLabel( group );
	    
		CustomComposite buttonStyle = new CustomComposite( group, SWT.NONE, "buttons.parent" ); //$NON-NLS-1$
		buttonStyle.setLayout(SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(4));
		buttonStyle.setLayoutData(SWTLayoutUtils.createGDFillHorizontal());
		
		// Depends on the images loaded above. The buttons start with the 2-frame pictures, which
		// match the default frame count.
		initButtons( buttonStyle );

		// Starts with the first layout chosen. _selectedBtn must be set before any combo change,
		// because that handler dereferences it.
		_selectedBtn = _framBtn1;
		_framBtn1.setSelection( true );

	}
	
	/**
	 * Creates the four radio buttons in order. createFSButton gives each one the normal 2-frame
	 * picture at its position and attaches its hover and selection handlers.
	 */
	private void initButtons( Composite group ) {	
		_framBtn1 = createRadioButton( group, ID_BUTTON_FS1 );
		_framBtn2 = createRadioButton( group, ID_BUTTON_FS2 );
		_framBtn3 = createRadioButton( group, ID_BUTTON_FS3 );
		_framBtn4 = createRadioButton( group, ID_BUTTON_FS4 );
		
		createFSButton( _framBtn1, buttonList.get( 0 ) );
		createFSButton( _framBtn2, buttonList.get( 1 ) );
		createFSButton( _framBtn3, buttonList.get( 2 ) );
		createFSButton( _framBtn4, buttonList.get( 3 ) );	

	
	}
	
	/**
	 * Hovering over a button that is not selected shows the highlighted picture for its current
	 * style, and leaving it restores the normal one. The image index is the button's style minus
	 * the 2-frame style 1 base; for example, the third button with 3 frames gives 4 + 2 = 6.
	 */
	protected void createFSButton( Button button, Image buttonImg ) {
		button.setImage( buttonImg );
		button.addMouseTrackListener( new MouseTrackAdapter(){
			public void mouseEnter( MouseEvent event ){

				Object object = event.widget;
				// Only custom radio buttons respond here; createRadioButton builds all four as
				// CustomRadioButton.
				if ( object instanceof CustomRadioButton ) {
					CustomRadioButton rbutton = (CustomRadioButton) object;
					if ( rbutton != _selectedBtn  ) {
						int index = getTempltStyle( rbutton ) - CommandConstants.FRAMDES_2FRAME_STYLE1;
						if ( index >= 0 ) {
							rbutton.setImage( buttonListSel.get( index ) );
						}
					}
				}
			}
			public void mouseExit( MouseEvent event ){

				Object object = event.widget;
				if ( object instanceof CustomRadioButton ) {
					CustomRadioButton rbutton = (CustomRadioButton) object;
					if ( rbutton != _selectedBtn  ) {
						int index = getTempltStyle( rbutton ) - CommandConstants.FRAMDES_2FRAME_STYLE1;
						if ( index >= 0 ) {
							rbutton.setImage( buttonList.get( index ) );
						}
					}
				}
				super.mouseExit( event );
			}
		} );
		
		button.addSelectionListener( new SelectionAdapter() {
			public void widgetSelected( SelectionEvent event ) {	
				// _selectedBtn is null only if no choice has been recorded. Otherwise the outgoing
				// button first gets its normal picture back, and then the new one takes the
				// highlighted picture.
				if( _selectedBtn != null ) {
					int index = getTempltStyle( _selectedBtn ) - CommandConstants.FRAMDES_2FRAME_STYLE1;
					if ( index >= 0 ) {
						_selectedBtn.setImage( buttonList.get( index ) );
					}
				}
				Button button = (Button) event.widget;
				_selectedBtn = button;
				int index = getTempltStyle( _selectedBtn ) - CommandConstants.FRAMDES_2FRAME_STYLE1;
				if ( index >= 0 ) {
					button.setImage( buttonListSel.get( index ) );
				}
			}
		} );	
	}	
	
	/**
	 * Read-only drop-down that offers 2, 3 or 4 frames, with 2 shown first.
	 */
	private void createNumberFramesCombo( Composite parent ) {
		
		 _numFrames = new CustomCombo( parent, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER, ID_COMBO_FRAME_NUM );
		
		 _numFrames.setItems( _numFrameOptions );

		 _numFrames.setText( _numFrameOptions[0] );

		_numFrames.addSelectionListener( new SelectionListener() {
			// Changing the count resets the choice to the first layout and moves all four buttons
			// to the row of pictures for the new count. This keeps the selected style within the
			// row that is shown.
			public void widgetSelected( SelectionEvent e ) {
				_numFramesSelect = _numFrames.getSelectionIndex() + 2;
				_selectedBtn.setSelection( false );
				_selectedBtn = _framBtn1;	
				_selectedBtn.setSelection( true );
				refreshButtonImages();
			}

			// Default selection updates the count and the pictures but leaves the chosen button
			// unchanged.
			public void widgetDefaultSelected( SelectionEvent e ) {
				_numFramesSelect = _numFrames.getSelectionIndex() + 2;
				refreshButtonImages();	
			}
		} );

	}	

	/**
	 * Each frame count owns a row of four images: 2 frames start at index 0, 3 frames at 4 and 4
	 * frames at 8.
	 */
	private void refreshButtonImages() {
		refreshButtonImage( ( ( _numFramesSelect - 2 ) * 4 ) );
	}
	
	
	/**
	 * Puts four consecutive normal pictures, starting at index, on the buttons in order. The index
	 * must leave room for four entries, which holds for 0, 4 and 8 in the twelve-image list.
	 */
	private void refreshButtonImage( int index ) {
		_framBtn1.setImage( buttonList.get( index ) );
		_framBtn2.setImage( buttonList.get( index + 1 ) );
		_framBtn3.setImage( buttonList.get( index + 2 ) );
		_framBtn4.setImage( buttonList.get( index + 3 ) );	
	 
	
	}
	
	protected boolean supportsAlias() {
		return true;
	}

	protected boolean supportsComment() {
		return true;
	}

	/**
	 * Computes base + (count - 2) * 4 + position. For example, 4 frames and the second button give
	 * base + 8 + 1 = base + 9. If the count were below 2, the check would leave the base style
	 * unchanged.
	 */
	private int getTempltStyle( Button selectedButton ) {
		int templdNoteIDStyle = CommandConstants.FRAMDES_2FRAME_STYLE1;

		if ( _numFramesSelect >= 2 ) {
			// template style matching the frame count and the given button
			templdNoteIDStyle = templdNoteIDStyle + ( ( _numFramesSelect - 2 ) * 4 ) + getButtonSelIndex( selectedButton );
		}
		return templdNoteIDStyle;
	}
	
	/**
	 * Maps a layout button to its position from 0 to 3. Any other button, including null, maps to
	 * 0, the first layout.
	 */
	private int getButtonSelIndex( Button selectedButton ) {
		int index = 0;
		
		if ( selectedButton == _framBtn1 ) {
			index = 0;
		} else if ( selectedButton == _framBtn2 ) {
			index = 1;
		} else if ( selectedButton == _framBtn3 ) {
			index = 2;
		} else if ( selectedButton == _framBtn4 ) {
			index = 3;
		}
		
		return index;
	}
	
	/**
	 * Aligns the label to the top of its cell instead of centring it beside the button row.
	 */
	private CustomLabel createArrangementLabel(Composite parent)
	{
		CustomLabel label = new CustomLabel( parent, SWT.NONE, ID_LABEL_ARRANGE );
	    label.setText( LABEL_TEXT_ARRANGE );

	    GridData data = SWTLayoutUtils.createGDFillHorizontalNoGrab();
	    data.verticalAlignment = GridData.BEGINNING;
	    label.setLayoutData( data );
	    
	    return label;
	}
	
	/**
	 * Each call creates a new image that dispose must free. Loading both lists in the same
	 * frame-count-then-position order gives matching indexes for a normal picture and its
	 * highlighted version.
	 */
	private void createImages() {
		buttonList.add( NavigatorPlugin.getImageDescriptor( FRAMESET_WIZARD_BUTTON21_IMG ).createImage() );
		buttonList.add( NavigatorPlugin.getImageDescriptor( FRAMESET_WIZARD_BUTTON22_IMG ).createImage() );
		buttonList.add( NavigatorPlugin.getImageDescriptor( FRAMESET_WIZARD_BUTTON23_IMG ).createImage() );
		buttonList.add( NavigatorPlugin.getImageDescriptor( FRAMESET_WIZARD_BUTTON24_IMG ).createImage() );
		buttonList.add( NavigatorPlugin.getImageDescriptor( FRAMESET_WIZARD_BUTTON31_IMG ).createImage() );
		buttonList.add( NavigatorPlugin.getImageDescriptor( FRAMESET_WIZARD_BUTTON32_IMG ).createImage() );
		buttonList.add( NavigatorPlugin.getImageDescriptor( FRAMESET_WIZARD_BUTTON33_IMG ).createImage() );
		buttonList.add( NavigatorPlugin.getImageDescriptor( FRAMESET_WIZARD_BUTTON34_IMG ).createImage() );
		buttonList.add( NavigatorPlugin.getImageDescriptor( FRAMESET_WIZARD_BUTTON41_IMG ).createImage() );
		buttonList.add( NavigatorPlugin.getImageDescriptor( FRAMESET_WIZARD_BUTTON42_IMG ).createImage() );
		buttonList.add( NavigatorPlugin.getImageDescriptor( FRAMESET_WIZARD_BUTTON43_IMG ).createImage() );
		buttonList.add( NavigatorPlugin.getImageDescriptor( FRAMESET_WIZARD_BUTTON44_IMG ).createImage() );
		
		buttonListSel.add( NavigatorPlugin.getImageDescriptor( FRAMESET_WIZARD_BUTTON21SEL_IMG ).createImage() );
		buttonListSel.add( NavigatorPlugin.getImageDescriptor( FRAMESET_WIZARD_BUTTON22SEL_IMG ).createImage() );
		buttonListSel.add( NavigatorPlugin.getImageDescriptor( FRAMESET_WIZARD_BUTTON23SEL_IMG ).createImage() );
		buttonListSel.add( NavigatorPlugin.getImageDescriptor( FRAMESET_WIZARD_BUTTON24SEL_IMG ).createImage() );
		buttonListSel.add( NavigatorPlugin.getImageDescriptor( FRAMESET_WIZARD_BUTTON31SEL_IMG ).createImage() );
		buttonListSel.add( NavigatorPlugin.getImageDescriptor( FRAMESET_WIZARD_BUTTON32SEL_IMG ).createImage() );
		buttonListSel.add( NavigatorPlugin.getImageDescriptor( FRAMESET_WIZARD_BUTTON33SEL_IMG ).createImage() );
		buttonListSel.add( NavigatorPlugin.getImageDescriptor( FRAMESET_WIZARD_BUTTON34SEL_IMG ).createImage() );
		buttonListSel.add( NavigatorPlugin.getImageDescriptor( FRAMESET_WIZARD_BUTTON41SEL_IMG ).createImage() );
		buttonListSel.add( NavigatorPlugin.getImageDescriptor( FRAMESET_WIZARD_BUTTON42SEL_IMG ).createImage() );
		buttonListSel.add( NavigatorPlugin.getImageDescriptor( FRAMESET_WIZARD_BUTTON43SEL_IMG ).createImage() );
		buttonListSel.add( NavigatorPlugin.getImageDescriptor( FRAMESET_WIZARD_BUTTON44SEL_IMG ).createImage() );
	}
	
	/**
	 * Frees every image that is still live in both lists, then calls the inherited dispose. The
	 * isDisposed check makes a second call harmless, for example when both the wizard and the
	 * parent's dispose listener dispose the page.
	 */
	public void dispose() {
		if( buttonList != null && !buttonList.isEmpty() ) {
			Iterator<Image> iter = buttonList.iterator();
			while( iter.hasNext() ) {
				Image btnImg = iter.next();
				if( btnImg != null && !btnImg.isDisposed() ) {
					btnImg.dispose();
				}
			}
		}
		
		if( buttonListSel != null && !buttonListSel.isEmpty() ) {
			Iterator<Image> iter = buttonListSel.iterator();
			while( iter.hasNext() ) {
				Image btnImg = iter.next();
				if( btnImg != null && !btnImg.isDisposed() ) {
					btnImg.dispose();
				}
			}
		}
		
		super.dispose();
	}
	
	/**
	 * Two columns so that each label pairs with its control, with wider vertical spacing between
	 * rows.
	 */
	private GridLayout getGroupBoxLayout(){
		GridLayout gridLayout = new GridLayout(2,false);
		gridLayout.horizontalSpacing = 10;
		gridLayout.verticalSpacing = 15;
		gridLayout.marginHeight = 10;
		gridLayout.marginWidth = 7;
		return gridLayout;
	}
	
	/**
	 * Fills both directions and spans two columns of the parent's grid.
	 */
	private GridData getGroupBoxGridData(){
		GridData gridData = new GridData( GridData.FILL_BOTH );
		gridData.horizontalSpan = 2;
		return gridData;
	}
	
	private CustomRadioButton createRadioButton(Composite parent , String id){
		return new CustomRadioButton(parent, SWT.RADIO, id);
	}
	
	/**
	 * Creates a titled group box with the two-column layout and tags it with the given control ID.
	 */
	private Group createGroupBox(Composite parent , String value , String id){
		Group groupBox = new Group(parent, SWT.NONE);
		groupBox.setText(value);
		
		groupBox.setLayoutData(getGroupBoxGridData());
		groupBox.setLayout(getGroupBoxLayout());
		SWTUtils.setControlId(groupBox, id);
		return groupBox;
	}
}
