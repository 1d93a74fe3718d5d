// Stand-in for the maker's SWT dialog library: the banner at the top of a dialog (title, then a message with its icon).
package com.ibm.commons.swt.data.dialog;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class TitleAreaComposite extends Composite {

    private final Label titleLabel;
    private final Label messageImage;
    private final Label messageLabel;
    private String message;
    private int messageType;
    private String errorMessage;

    public TitleAreaComposite(Composite parent, int style) {
        super(parent, style);
        setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        GridLayout l = new GridLayout(2, false);
        l.marginWidth = 10;
        l.marginHeight = 8;
        setLayout(l);
        titleLabel = new Label(this, SWT.NONE);
        titleLabel.setFont(JFaceResources.getBannerFont());
        titleLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        messageImage = new Label(this, SWT.NONE);
        messageImage.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
        messageLabel = new Label(this, SWT.WRAP);
        GridData gd = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
        gd.widthHint = 300;
        gd.heightHint = 2 * messageLabel.computeSize(SWT.DEFAULT, SWT.DEFAULT).y;
        messageLabel.setLayoutData(gd);
        titleLabel.setBackground(getBackground());
        messageImage.setBackground(getBackground());
        messageLabel.setBackground(getBackground());
    }

    public void setTitle(String title) {
        titleLabel.setText(title != null ? title : ""); //$NON-NLS-1$
        layout(true);
    }

    public String getTitle() {
        return titleLabel.getText();
    }

    public void setMessage(String message) {
        setMessage(message, IMessageProvider.NONE);
    }

    /** The message (type from IMessageProvider) shows unless an error message is set. */
    public void setMessage(String message, int type) {
        this.message = message;
        this.messageType = type;
        update_();
    }

    public String getMessage() {
        return message;
    }

    /** An error message replaces the message until it is set back to null. */
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        update_();
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    private void update_() {
        if (isDisposed()) {
            return;
        }
        String text = errorMessage != null ? errorMessage : message;
        int type = errorMessage != null ? IMessageProvider.ERROR : messageType;
        messageLabel.setText(text != null ? text : ""); //$NON-NLS-1$
        messageImage.setImage(getImage(type));
        layout(true);
    }

    static Image getImage(int type) {
        switch (type) {
        case IMessageProvider.ERROR:
            return JFaceResources.getImage(org.eclipse.jface.dialogs.Dialog.DLG_IMG_MESSAGE_ERROR);
        case IMessageProvider.WARNING:
            return JFaceResources.getImage(org.eclipse.jface.dialogs.Dialog.DLG_IMG_MESSAGE_WARNING);
        case IMessageProvider.INFORMATION:
            return JFaceResources.getImage(org.eclipse.jface.dialogs.Dialog.DLG_IMG_MESSAGE_INFO);
        default:
            return null;
        }
    }
}
