/*
 * A resizable dialog that hosts an HtmlForm built from the initial HTML string and sends the
 * edited HTML back through the dispatcher service. fillClientArea creates the form and calls its
 * createContents. createButtonsForButtonBar adds a disabled Apply button, which getAdapter hands
 * out for Button.class so other code can enable it. Apply and OK both call writeBackHtml.
 * writeBackHtml encodes the content as UTF-8 Base64, posts it with its byte length in an XML
 * request, and then saves the embedded editor. getAdapter also answers for the dialog itself, for
 * the host part provider, and for the active editor's action bars and annotation model, and
 * otherwise falls back to the active part.
 */
package com.ibm.designer.domino.htmleditor;

import com.ibm.commons.script.IHostWorkbenchPartProvider;
import com.ibm.commons.swt.data.dialog.LWPDCommonDialog;
import com.ibm.commons.swt.dialog.LWPDMessageDialog;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;

import java.io.UnsupportedEncodingException;
import java.util.Base64;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * the HTML dialog
 */
public class HtmlDialog extends LWPDCommonDialog implements IAdaptable, IHostWorkbenchPartProvider {

	/**
	 * Created in fillClientArea. getHtmlContent and writeBackHtml dereference it, so they need the
	 * client area to be built first.
	 */
	private HtmlForm 	_htmlForm;
	/**
	 * The initial HTML handed to HtmlForm; the one-argument constructor passes an empty string.
	 */
	private String 		content;
	/**
	 * Created disabled in createButtonsForButtonBar and exposed through getAdapter(Button.class);
	 * it is null until the button bar exists.
	 */
	private Button 		applyButton;
	
	public HtmlDialog(Shell shell) {
		this(shell,"");
	}
	
	public HtmlDialog(Shell shell, String content) {
		super(shell);
		// Adds maximize and resize to the inherited shell style so the editor area can be
		// enlarged.
		setShellStyle(getShellStyle() | SWT.MAX | SWT.RESIZE);
		this.content = content;
	}

	protected boolean useScrollableContents() {
		return false;
	}
	
	public IWorkbenchPart getHostWorkbenchPart() {
		// Goes from the workbench to the active window, page and part. A runtime exception on the
		// way, such as one from a missing window, is shown in an error dialog and gives null.
		try {
			return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
		}
		catch(RuntimeException ex) {
			LWPDMessageDialog.openError(getShell(), ex);
	    	return null;
		}
    }
	
	@Override
	public void create() {
		super.create();
		
		// register the dialog shell with the workbench context support
		PlatformUI.getWorkbench().getContextSupport().registerShell(getShell(), 2);
	}
	
	@Override
	public boolean close() {
        // Undoes the registration made in create before the inherited close disposes the shell.
        PlatformUI.getWorkbench().getContextSupport().unregisterShell(getShell());
		return super.close();
	}
	
	/**
	 * Types are checked in order. IActionBars and IAnnotationModel fall through to the host part
	 * when no editor is active, and any other type is answered by the host part's adapter, or null
	 * when there is no host part.
	 */
	public Object getAdapter(Class type) {
		if (type == HtmlDialog.class) {
			return this;
		}
		if(type == Button.class) {
			return applyButton;
		}
		if (type == IHostWorkbenchPartProvider.class) {
			return this;
		}
		if (type== IActionBars.class) {
			// provide the main editor bars to the dialog when
			// its menu or toolbar is updated
			IEditorPart editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();		
			if(editor != null) {
				return editor.getEditorSite().getActionBars();
			}
		}
		if (type== IAnnotationModel.class) {
			// provide the annotation model of the main editor
			IEditorPart editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();		
			if(editor != null) {
				return editor.getAdapter(type);
			}
		}
		IWorkbenchPart part= getHostWorkbenchPart();
		return part == null ? null : part.getAdapter(type);
	}
	
	protected Control createContents(Composite parent) {
		Control dialogArea= super.createContents(parent);
		if(parent != null && dialogArea != null) {
			// use the packed size, with some padding, as the minimum shell size
			dialogArea.pack(true);
			Point dialogSize = dialogArea.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
			// The padding is added to the packed size; for example, a packed 400x300 area gives a
			// minimum shell size of 405x325.
			dialogSize.x += 5;
			dialogSize.y += 25;
			parent.getShell().setMinimumSize(dialogSize );
		}
		return dialogArea;
	}
	
	protected void fillClientArea(Composite parent) {
	
		setMessage( Messages.getString("HtmlDialog.TitleDescription0")) ; //$NON-NLS-1$
	
		Composite grp = new Composite(parent,SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		GridData gridData = new GridData();	
		gridLayout.numColumns = 1;
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		grp.setLayout(gridLayout);
		// FILL_BOTH here, plus the grabbing GridData on the form below, lets the editor take all
		// the space the resizable dialog gives it.
		grp.setLayoutData(new GridData(GridData.FILL_BOTH));
		_htmlForm = new HtmlForm(grp, this, content);
		gridData.verticalSpan = 1;
		gridData.grabExcessVerticalSpace = true;
		gridData.grabExcessHorizontalSpace = true;
		gridData.verticalAlignment = SWT.FILL;
		gridData.horizontalAlignment = SWT.FILL;
		gridData.horizontalSpan = 1;
		_htmlForm.setLayoutData(gridData);

		_htmlForm.createContents();
		
        // Setup context-sensitive help
		UIUtils.setInfoHelp( parent, "com.ibm.designer.domino.ui.doc.designerScripting");
	}

	protected boolean performDialogOperation(IProgressMonitor pm) {
		// not needed.
		return true;
	}

	protected String getDialogTitle() {
		return Messages.getString("HtmlDialog.DialogTitle1"); //$NON-NLS-1$
	}
	
	protected boolean needsProgressMonitor() {
		return false;
	}
	
	protected int getDialogBoundsStrategy() {
		// Both the size and the location of the dialog are persisted between openings.
		return LWPDCommonDialog.DIALOG_PERSISTSIZE | LWPDCommonDialog.DIALOG_PERSISTLOCATION;
	}
	
	public String getHtmlContent() {
		String returnHTML = _htmlForm.getContent();
		// Collapses each CRLF pair to a lone CR, so "a\r\nb" comes back as "a\rb"; a lone LF is
		// left unchanged.
		returnHTML = returnHTML.replace("\r\n","\r");
		return returnHTML;
	}
	
	public String getHtmlBase64Content() {
		String content = getHtmlContent();

		try {
			// Base64 of the UTF-8 bytes keeps quotes and angle brackets in the HTML out of the XML
			// attribute that writeBackHtml builds.
			byte [] bytes=content.getBytes("UTF-8");
			return new String(Base64.getEncoder().encode(bytes));
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
			return "";
		}
	}

	public int getHtmlContentLength() {
		String content = getHtmlContent();

		try {
			// Counts UTF-8 bytes, not characters: "é" is one char but two bytes, so the length
			// describes the encoded payload rather than content.length().
			return content.getBytes("UTF-8").length;
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
			return 0;
		}
	}
	
	 protected void createButtonsForButtonBar(Composite parent) {
        super.createButtonsForButtonBar(parent);
        
		// get the grid layout of the button bar
        GridLayout layout = (GridLayout)parent.getLayout();
        
        // add one more column of space into the layout
        layout.numColumns++;
        
        // create the disabled "Apply" button
        applyButton = new Button(parent, SWT.PUSH);
        applyButton.setText(Messages.getString("HTMLDialog.Apply"));
        applyButton.setFont(JFaceResources.getDialogFont());
        // Stays disabled until something enables it through the Button adapter, for example a
        // listener on the editor's dirty state.
        applyButton.setEnabled(false);

        // write the HTML back when the button is pressed
        applyButton.addSelectionListener(new SelectionAdapter() {
        	public void widgetSelected(SelectionEvent event) {
            	writeBackHtml();
            }
        });
        // Gives the new button the same size hints as the inherited dialog buttons.
        setButtonLayoutData(applyButton);
    }
	 
	 public void writeBackHtml() {
		// Builds <request><updatehtmlform length="N" text="BASE64"></updatehtmlform></request>;
		// for content "hi" it sends length="2" text="aGk=". After posting, the embedded editor is
		// saved with a null monitor.
		StringBuilder message = new StringBuilder();
		message.append("<request>");
		message.append("<updatehtmlform ");
		message.append("length=\"");
		message.append(getHtmlContentLength());
		message.append("\" ");
		message.append("text=\"");
		message.append(getHtmlBase64Content());
		message.append("\">");
		message.append("</updatehtmlform>");
		message.append("</request>");
		NotesDispatcherService.getInstance().postMessage(message.toString());
		_htmlForm.getEditor().doSave(null);
	 }
	 
	 protected void okPressed() {
		 // Writes back first, while the form and the editor still exist, and only then lets the
		 // inherited OK handling close the dialog.
		 writeBackHtml();
		 super.okPressed();
	 }
}
