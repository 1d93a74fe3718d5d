// Stand-in for the XPages editor's "add data source" panel: the data source a new page starts with, written into the page's DOM as it is edited.
package com.ibm.designer.domino.xsp.data;

import com.ibm.designer.domino.xsp.api.panels.IPanelExtraData;
import com.ibm.designer.domino.xsp.api.panels.PanelExtraData;
import com.ibm.designer.domino.xsp.api.panels.complex.IComplexPanel;
import com.ibm.designer.domino.xsp.internal.editors.complex.panels.IComplexPanelUpdater;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class AddDataSourcePanelComposite extends Composite {

	private final IPanelExtraData data;
	private final Combo kind;
	private final Text var;
	private final Text source;
	private final DataSourcePanel panel = new DataSourcePanel();
	/** The data source element this panel added to the page, if any. */
	private Element added;

	/** The panel of the data source kind shown; told when the application changes. */
	private class DataSourcePanel implements IComplexPanel, IComplexPanelUpdater {
		public void updatePanel(IPanelExtraData d) {
			apply();
		}
	}

	public AddDataSourcePanelComposite(Composite parent, IPanelExtraData data) {
		super(parent, SWT.NONE);
		this.data = data;
		setLayout(new GridLayout(2, false));
		new Label(this, SWT.NONE).setText("Data source:"); //$NON-NLS-1$
		kind = new Combo(this, SWT.READ_ONLY);
		for (String[] k : AddDataSourceDlg.KINDS) {
			kind.add(k[2]);
		}
		kind.select(0);
		new Label(this, SWT.NONE).setText("Name:"); //$NON-NLS-1$
		var = new Text(this, SWT.BORDER);
		var.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		new Label(this, SWT.NONE).setText("Form or view:"); //$NON-NLS-1$
		source = new Text(this, SWT.BORDER);
		source.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Listener l = new Listener() {
			public void handleEvent(Event event) {
				apply();
			}
		};
		kind.addListener(SWT.Selection, l);
		var.addListener(SWT.Modify, l);
		source.addListener(SWT.Modify, l);
	}

	public IComplexPanel getCurrentPanel() {
		return panel;
	}

	/** Takes the data source out of the page and clears the fields. */
	public void resetUI() {
		remove();
		var.setText(""); //$NON-NLS-1$
		source.setText(""); //$NON-NLS-1$
		kind.select(0);
		remove();
	}

	private void remove() {
		if (added != null && added.getParentNode() != null) {
			added.getParentNode().removeChild(added);
		}
		added = null;
	}

	/** Writes the data source the fields describe into the page (replacing the one written before). */
	private void apply() {
		if (!(data instanceof PanelExtraData)) {
			return;
		}
		remove();
		String[] k = AddDataSourceDlg.KINDS[Math.max(0, kind.getSelectionIndex())];
		String name = var.getText().trim();
		if (name.length() == 0) {
			name = k[0].substring(5).toLowerCase() + "1"; //$NON-NLS-1$
		}
		if (AddDataSourceDlg.addDataSource((PanelExtraData) data, k[0], name, k[1], source.getText().trim()) != null) {
			Node root = data.getDocument() != null ? data.getDocument().getDocumentElement() : null;
			added = root == null ? null : findLast(root, k[0], name);
		}
	}

	private static Element findLast(Node node, String localName, String name) {
		Element found = null;
		for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				Element e = (Element) n;
				String ln = e.getLocalName() != null ? e.getLocalName() : e.getNodeName().substring(e.getNodeName().indexOf(':') + 1);
				if (ln.equals(localName) && name.equals(e.getAttribute("var"))) { //$NON-NLS-1$
					found = e;
				}
				Element inner = findLast(e, localName, name);
				if (inner != null) {
					found = inner;
				}
			}
		}
		return found;
	}
}
