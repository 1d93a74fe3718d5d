/*
 * Error dialog shown when a debug connection to the server fails. Building it posts the failure
 * text to the status bar at once, before the dialog is opened. Its message area replaces the
 * standard one with the failure text, two instruction lines, a read-only block of sample settings
 * and a note beneath it. It keeps the error image with its tooltip and accessible name.
 */
package com.ibm.designer.domino.menus;

import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.dialog.LWPDMessageDialog;
import com.ibm.designer.domino.ResourceHandler;
import com.ibm.designer.domino.menus.debug.StatusbarMessageManager;
import com.ibm.designer.domino.product.ProductUtil;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * This dialog extends the standard Message Dialog and is
 * instantiated with a variety of instructions regarding
 * how to remedy the debugging connection failure.
 *
 */
public class FailedToConnectMessageDialog extends LWPDMessageDialog {

	/**
	 * The three strings are looked up once, when the class is loaded, and reused by the
	 * constructor and createMessageArea.
	 */
	public static final String		COMMON_INSTRUX_1 = 
		ResourceHandler.getString("JSDebugConnectTab.TodebugserversideJavaScripttheser");
	public static final String		COMMON_INSTRUX_2 = 
		ResourceHandler.getString("JSDebugConnectTab.Tostarttheserverindebugmodeaddthe");
	public static final String		FAILED_TO_CONNECT = 
		ResourceHandler.getString("FailedToConnectMessageDialog.Serverconnectionfailednn");
	public FailedToConnectMessageDialog(Shell parentShell) {
		// The message argument is null because createMessageArea below builds all of the message
		// text itself.
		super(parentShell, 
				ProductUtil.getProductShortName(), 
				null, 		// no title image
				null, // message
				1, // error image
				new String[] { IDialogConstants.OK_LABEL }, 0); // ok is the default
		// Runs in the constructor, so the status bar message appears even if the dialog is never
		// opened.
		StatusbarMessageManager.postMessage(FAILED_TO_CONNECT);
	}
	
	protected Control createMessageArea(Composite composite) {
		// Casting the composite's layout data to GridData assumes the parent laid it out with
		// GridData; its horizontal grab is turned off so the area does not take spare width.
		GridData gd;
		((GridData) composite.getLayoutData()).grabExcessHorizontalSpace = false;
		Image image = getImage();		
		if (image != null) {
			imageLabel = new Label(composite, SWT.NULL);
			// Maps the image's transparent pixels to the label background so the icon blends in.
			image.setBackground(imageLabel.getBackground());
			imageLabel.setImage(image);
			addAccessibleListeners(imageLabel, image);
			GridDataFactory.fillDefaults().align(SWT.CENTER, SWT.BEGINNING)
					.applyTo(imageLabel);
		}
		Composite messageComposite = new Composite(composite, SWT.NONE);
		messageComposite.setLayout(SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(1));
		messageComposite.setLayoutData(SWTLayoutUtils.createGDFillNoGrab());

		StringBuffer messageBuffer = new StringBuffer();
		// Lines are the failure text, a blank line, the first instruction, then the second
		// instruction followed by a tab.
		messageBuffer.append(FAILED_TO_CONNECT);
		messageBuffer.append("\n\n"); //$NON-NLS-1$
		messageBuffer.append(COMMON_INSTRUX_1);
		messageBuffer.append("\n"); //$NON-NLS-1$
		messageBuffer.append(COMMON_INSTRUX_2 + "\t"); //$NON-NLS-1$
		messageLabel = new Label(messageComposite, SWT.NONE);
		messageLabel.setText(messageBuffer.toString());      
		
		// A read-only Text, unlike a Label, lets the user select and copy the sample settings; it
		// is indented 20 pixels under the instructions.
		Text pref_example_text = new Text(messageComposite, SWT.READ_ONLY | SWT.WRAP);
		gd = new GridData();
        gd.horizontalIndent = 20;
        gd.grabExcessHorizontalSpace = false;
        gd.horizontalAlignment = GridData.BEGINNING;
        pref_example_text.setLayoutData(gd);
        StringBuffer buffer = new StringBuffer();
        buffer.append("JavaEnableDebug=1\n"); //$NON-NLS-1$
        buffer.append("JavascriptEnableDebug=1\n"); //$NON-NLS-1$
        buffer.append("JavaDebugOptions=transport=dt_socket,server=y,suspend=n,address=8000"); //$NON-NLS-1$
        pref_example_text.setText(buffer.toString());

        CLabel example_text = new CLabel(messageComposite, SWT.WRAP);
        example_text.setText(ResourceHandler.getString("FailedToConnectMessageDialog.Thevalueforaddressmustbetheportnu"));
        // The note copies the sample's layout data but with the indent reset to 0, so it lines up
        // with the message label rather than with the indented sample.
        GridData g = GridDataFactory.copyData(gd);
        g.horizontalIndent = 0;
        example_text.setLayoutData(g);
        
        
		if ((imageLabel != null) && !imageLabel.isDisposed()) {
			imageLabel.setToolTipText(getImageTooltip());
			imageLabel.getAccessible().addAccessibleListener(imageAccListener);
		}
		// Returns the composite passed in, which now holds the image label and messageComposite.
		return composite;
	}

	private void addAccessibleListeners(Label imageLabel, final Image image) {
		imageLabel.getAccessible().addAccessibleListener(new AccessibleAdapter() {
		    // Supplies the accessible name from the image type; when no name is found, e.result is
		    // left as it was.
		    public void getName(AccessibleEvent e) {
		        String name = getAccessibleMessageFor(image);
		        if(name == null){
		            return;
		        }
		        e.result = name;
		    }
		});
	}
	
	/**
	 * Returns the message from JFace resources that matches the given image. IF if doesn't match one of the types in MessageDialog, returns null.
	 * 
	 * @param image
	 * @return String
	 */
	private String getAccessibleMessageFor(Image image) {
	    // Checks run in the order error, warning, info, question, and each name is read from
	    // JFace's resources by that key.
	    if(image.equals(getErrorImage())) {
	        return JFaceResources.getString("error"); //$NON-NLS-1$
	    }else if(image.equals(getWarningImage())) {
	        return JFaceResources.getString("warning"); //$NON-NLS-1$
	    }else if(image.equals(getInfoImage())) {
	        return JFaceResources.getString("info"); //$NON-NLS-1$
	    }else if(image.equals(getQuestionImage())) {
	        return JFaceResources.getString("question"); //$NON-NLS-1$
	    }
	    return null;
	}

}
