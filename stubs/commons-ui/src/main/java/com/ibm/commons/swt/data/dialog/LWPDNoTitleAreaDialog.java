// Stand-in for the maker's SWT dialog library: a common dialog without the title area.
package com.ibm.commons.swt.data.dialog;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public abstract class LWPDNoTitleAreaDialog extends LWPDCommonDialog {

    protected LWPDNoTitleAreaDialog(Shell parentShell) {
        super(parentShell);
    }

    @Override
    protected TitleAreaComposite createTitleAreaComposite(Composite parent) {
        return null;
    }
}
