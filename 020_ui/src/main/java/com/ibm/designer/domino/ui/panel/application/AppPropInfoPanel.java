/*
 * Builds the general information page of the application properties. The first part is a size
 * group showing disk space, percent used with a button that fetches it, and document count with a
 * Compact button. Below it sits a settings column with archive and encryption buttons. Bound text
 * fields are created by helpers into whatever setCurrentParent last named, so each container must
 * be set current before its controls are made. The layout helpers tune spacing and minimum widths
 * for the groups. main opens the panel alone in a shell for manual viewing.
 */
package com.ibm.designer.domino.ui.panel.application;

import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.data.controls.DCText;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ui.commons.ResourceHandler;
import com.ibm.designer.domino.ui.panel.NotesDialogButtonAdapter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

public class AppPropInfoPanel extends AbstractAppPropPanel {

	public AppPropInfoPanel(Composite parent, int style) {
		super(parent, style);
		setBackground(getDefaultBackgroundColor());
		UIUtils.setInfoHelp(this, "com.ibm.designer.domino.ui.doc.appInfoPanel"); //$NON-NLS-1$
	}
	
	@Override
	protected void createControls(Composite parent) {
		parent.setBackground(getDefaultBackgroundColor());
		// One column, so the size group and the settings column stack vertically.
		parent.setLayout(createChildLayout( 1 ));
		
		
		Group sizeGroup = new Group(parent, SWT.NONE);
		sizeGroup.setText( ResourceHandler.getString( "AppPropInfoPanel.Size" ) ); //$NON-NLS-1$
		sizeGroup.setBackground(getDefaultBackgroundColor());
		// Must come before the createDefaultLabel and createDCText calls below, which add their
		// controls to the current parent.
		setCurrentParent(sizeGroup);
		sizeGroup.setLayoutData(createGroupBoxGridData());
		// Four columns, filled in order: label, disk text, percent text, percent button; then
		// label, document count spanning 2, Compact button.
		sizeGroup.setLayout(createGroupBoxLayout(4));
		
		GridData gridData = null;

		createDefaultLabel( ResourceHandler.getString( "AppPropInfoPanel.Diskspace" ) ); //$NON-NLS-1$
		DCText diskText = createDCText("diskSpace", createControlGDMinDefWidth(1), SWT.READ_ONLY); //$NON-NLS-1$
		gridData = new GridData(GridData.FILL, GridData.BEGINNING, true, false);
		diskText.setLayoutData(gridData);

		// Final because the percent button's listener writes into it.
		final DCText percentText = createDCText("percentUsed", createControlGDMinDefWidth(1), getSmallTextCols(), SWT.READ_ONLY); //$NON-NLS-1$
		Button updateButton = new Button(sizeGroup, SWT.NONE);
		updateButton.setText(ResourceHandler.getString(
				"AppPropInfoPanel.used")); //$NON-NLS-1$
		updateButton.setLayoutData(SWTLayoutUtils.createGDFillHorizontal()); 
		// A String reply is copied into percentText as is; any other reply is ignored.
		updateButton.addSelectionListener(new  NotesDialogButtonAdapter(this, DB_PROP_PCT_USED, "11"){ //$NON-NLS-1$
			@Override
			protected void handleGetResponse( Object responseObj ) {
				if (responseObj instanceof String) {
					percentText.setText((String)responseObj);
				}
			}
		});

		
		createDefaultLabel( ResourceHandler.getString( "AppPropInfoPanel.Documents" ) ); //$NON-NLS-1$
		createDCText("docCount", createControlGDMinDefWidth(2), SWT.READ_ONLY); //$NON-NLS-1$
		
		Button compactButton = new Button(sizeGroup, SWT.NONE);
		compactButton.setText(ResourceHandler.getString(
				"AppPropInfoPanel.Compact")); //$NON-NLS-1$
		GridData gd = SWTLayoutUtils.createGDFillHorizontal();
		// Keeps the Compact button at least 120 pixels wide, even when the fill layout would make
		// it narrower.
		gd.minimumWidth = 120;
		compactButton.setLayoutData(gd); 
		compactButton.addSelectionListener(new  NotesDialogButtonAdapter(this, DB_PROP_COMPACT));	
		
		// Second box
		Composite settingsColumn = new Composite(parent, SWT.NONE);
		settingsColumn.setBackground(getDefaultBackgroundColor());
		// Switches the current parent so the label created below goes into the settings column.
		setCurrentParent(settingsColumn);
		settingsColumn.setLayoutData(createGroupBoxGridData());
		// two columns of equal width
		settingsColumn.setLayout(createGroupBoxLayout2(2, true));	

		// Spans both columns, so the two buttons below share the next row.
		createLabel(ResourceHandler.getString(
			"AppPropInfoPanel.Settings"), createControlGDMinDefWidth(2)) //$NON-NLS-1$
			.setBackground(getDefaultBackgroundColor());
		
		Button button1 = new Button(settingsColumn,  SWT.NONE);
		button1.setText(ResourceHandler.getString(
				"AppPropInfoPanel.ArchiveSettings")); //$NON-NLS-1$
		gridData = new GridData(GridData.FILL, GridData.BEGINNING, true, false);
		button1.setLayoutData(gridData);
		button1.addSelectionListener(new  NotesDialogButtonAdapter(this, DB_PROP_ARCH_SETTINGS));
			
		Button button2 = new Button(settingsColumn,  SWT.NONE);
		button2.setText(ResourceHandler.getString(
				"AppPropInfoPanel.EncryptionSettings")); //$NON-NLS-1$
		button2.setLayoutData(new GridData(GridData.FILL, GridData.BEGINNING, true, false));
		button2.addSelectionListener(new  NotesDialogButtonAdapter(this, DB_PROP_LOCAL_ENCRYPTION));
	}
	/**
	 * Text columns widen from 20 to 25 in high-contrast mode; small fields widen from 15 to 20.
	 */
	protected int getDefaultTextCols() {
		return isHighContrastMode() ? 25 : 20;
	}
	protected int getSmallTextCols() {
		return isHighContrastMode() ? 20 : 15;
	}
	
	// only for group boxes
	@Override
	protected GridLayout createGroupBoxLayout(int nCols) {
		GridLayout ll = new GridLayout(nCols, false);
		ll.verticalSpacing = 5;
		ll.marginTop = 3;
		ll.marginBottom = 5;
		ll.marginHeight = 0;
		return ll;
	}

	/**
	 * method to create new DCText in the panel
	 * 
	 * @param attributeName
	 * @param gData
	 * @param nCols
	 * @param nStyle : SWT.READ_ONLY
	 * @return the new text control
	 */
	protected DCText createDCText(String attributeName, Object gData, int nCols, int nStyle) {
		DCText dText = new DCText(getCurrentParent(), nStyle);

		dText.setAttributeName(attributeName);
		dText.setLayoutData(gData);
		dText.setCols(nCols);
		dText.setBackground(getDisplay().getSystemColor(
				SWT.COLOR_LIST_BACKGROUND));
		return dText;
	}
	
	// only for group boxes
	protected GridLayout createGroupBoxLayout(int nCols, boolean bEqualWidth) {
		GridLayout ll = new GridLayout(nCols, bEqualWidth);
		
		ll.verticalSpacing = 5;
		ll.marginTop = 3;
		ll.marginBottom = 5;
		ll.marginHeight = 0;
		
		return ll;
	}
	

	// wider horizontal spacing between the columns
	protected GridLayout createGroupBoxLayout2(int nCols, boolean bEqualWidth) {
		GridLayout ll = new GridLayout(nCols, bEqualWidth);
		
		ll.horizontalSpacing = 35;
		ll.verticalSpacing = 5;
		ll.marginTop = 3;
		ll.marginBottom = 5;
		ll.marginHeight = 0;
		
		return ll;
	}

	
	/**
	 * Left-aligned cell spanning hspan columns with the small minimum width from
	 * getControlSmallWidthHint.
	 */
	protected GridData createControlGDMinSmallWidth(int hspan) {
		GridData gd;
		gd = new GridData(GridData.BEGINNING, GridData.BEGINNING, false, false);
		gd.horizontalSpan = hspan;
		gd.minimumWidth = getControlSmallWidthHint();
		
		return gd;
	}
	

	/**
	 * Left-aligned cell spanning hspan columns; no minimum width is set.
	 */
	protected GridData createControlGDMinDefWidth(int hspan) {
		GridData gd;
		gd = new GridData(GridData.BEGINNING, GridData.BEGINNING, false, false);
		gd.horizontalSpan = hspan;	
		
		return gd;
	}
	
	/**
	 * Like createControlGDMinSmallWidth, but the cell takes extra horizontal space.
	 */
	protected GridData createControlGDMinSmallWidthFill(int hspan) {
		GridData gd;
		gd = new GridData(GridData.BEGINNING, GridData.BEGINNING, true, false);
		gd.horizontalSpan = hspan;
		gd.minimumWidth = getControlSmallWidthHint();
		
		return gd;
	}
	   

	/**
	 * Redraw is off while the contents are built so the shell is painted once after layout. The
	 * event loop runs until the shell is closed, and then the display is disposed.
	 */
	public static void main(String[] args) {
	        Display display = new Display();
	        Shell shell = new Shell(display);
	        shell.setLayout(new FillLayout());
	        shell.setText(StringUtil.format("App Info Panel - Test Application", new Object[0])); //$NON-NLS-1$
	        shell.open();
	        shell.setRedraw(false);
	        AppPropInfoPanel tst= new AppPropInfoPanel(shell, SWT.NULL);
	        tst.createContents();
	        shell.layout();
	        shell.setRedraw(true);
	        
	        while (!shell.isDisposed()) {
	         if (!display.readAndDispatch())
	          display.sleep();
	        }
	        display.dispose();
	}
}
