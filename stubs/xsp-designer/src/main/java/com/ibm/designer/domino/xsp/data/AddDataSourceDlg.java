// Stand-in for the XPages editor's "add data source" dialog: declares an NSF document or view data source on the page.
package com.ibm.designer.domino.xsp.data;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.ibm.designer.domino.xsp.api.panels.PanelExtraData;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;

public class AddDataSourceDlg extends Dialog {

	/** The data source tags offered, and the attribute naming what each reads. */
	static final String[][] KINDS = { { "dominoDocument", "formName", "NSF document" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "dominoView", "viewName", "NSF view" } }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	private final PanelExtraData extra;
	private Combo kind;
	private Text var;
	private Text source;
	private String newDsVar;

	public AddDataSourceDlg(Shell shell, PanelExtraData extra) {
		super(shell);
		this.extra = extra;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Add Data Source"); //$NON-NLS-1$
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite c = (Composite) super.createDialogArea(parent);
		c.setLayout(new GridLayout(2, false));
		new Label(c, SWT.NONE).setText("Data source:"); //$NON-NLS-1$
		kind = new Combo(c, SWT.READ_ONLY);
		for (String[] k : KINDS) {
			kind.add(k[2]);
		}
		kind.select(0);
		new Label(c, SWT.NONE).setText("Name:"); //$NON-NLS-1$
		var = new Text(c, SWT.BORDER);
		var.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		new Label(c, SWT.NONE).setText("Form or view:"); //$NON-NLS-1$
		source = new Text(c, SWT.BORDER);
		source.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return c;
	}

	@Override
	protected void okPressed() {
		String name = var.getText().trim();
		int k = kind.getSelectionIndex();
		if (name.length() == 0) {
			name = KINDS[k][0].substring(5).toLowerCase() + "1"; //$NON-NLS-1$
		}
		newDsVar = addDataSource(extra, KINDS[k][0], name, KINDS[k][1], source.getText().trim());
		super.okPressed();
	}

	/** The name of the data source added, or null. */
	public String getNewDsVar() {
		return newDsVar;
	}

	/**
	 * Adds <this.data><tag var=name attr=value/></this.data> to the page's root element (the
	 * this.data it already has is reused); returns the name, or null without a page.
	 */
	static String addDataSource(PanelExtraData extra, String tag, String name, String attr, String value) {
		Document doc = extra == null ? null : extra.getDocument();
		if (doc == null && extra != null && extra.getNode() != null) {
			Node n = extra.getNode();
			doc = n.getNodeType() == Node.DOCUMENT_NODE ? (Document) n : n.getOwnerDocument();
		}
		Element root = FormModelUtil.getViewNode(doc);
		if (root == null) {
			return null;
		}
		String ns = FormModelUtil.getNamespaceUri();
		String p = FormModelUtil.ensureNamespaceDeclaration(doc, ns, "xp") + ":"; //$NON-NLS-1$ //$NON-NLS-2$
		Element data = null;
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (FormModelUtil.isTag(n, "this.data", ns)) { //$NON-NLS-1$
				data = (Element) n;
			}
		}
		if (data == null) {
			data = doc.createElementNS(ns, p + "this.data"); //$NON-NLS-1$
			root.insertBefore(data, root.getFirstChild());
		}
		Element ds = doc.createElementNS(ns, p + tag);
		ds.setAttribute("var", name); //$NON-NLS-1$
		if (value != null && value.length() > 0) {
			ds.setAttribute(attr, value);
		}
		data.appendChild(ds);
		FormModelUtil.formatNode(root, null);
		return name;
	}
}
