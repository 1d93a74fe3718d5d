/*
 * Shows an HTML string in an SWT Browser that fills the composite with no margins; the page starts
 * blank and setHTMLText replaces it.
 */
package com.ibm.designer.domino.htmleditor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

public class HTMLPreviewTab extends Composite {
	private HtmlEditorControl htmlControl;
	String curText;
	Browser bc;
		
	public HTMLPreviewTab(Composite parent, HtmlEditorControl htmlControl) {
		super(parent, SWT.NONE);
		this.htmlControl= htmlControl;		
		FillLayout layout = new FillLayout();
		layout.marginHeight =0;
		layout.marginWidth=0;
		setLayout(layout);
		bc = new Browser(this, SWT.NONE);
		// The browser shows an empty page until setHTMLText passes it real markup.
		bc.setText("");
	}
	
	public void setHTMLText(String txt){
        bc.setText(txt);
	}
}
