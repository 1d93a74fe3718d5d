// Stand-in for the XPages editor's view panel helpers: the markup of view panel columns, pager and computed columns.
package com.ibm.designer.ide.xsp.components.viewpanel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.xsp.registry.FacesRegistry;

public class ViewModelUtils {

	/**
	 * A new viewColumn of the view panel's document showing the view column, with a header. It is
	 * inserted before the given column when one is given, else left for the caller to place.
	 * @param useColumnNameAsTitle the header shows the column name instead of the title
	 */
	public static Element createNewColumn(Element viewPanel, Element beforeColumn, FacesRegistry registry,
			String columnName, String title, boolean useColumnNameAsTitle) {
		if (viewPanel == null) {
			return null;
		}
		Document doc = viewPanel.getOwnerDocument();
		String ns = FormModelUtil.getNamespaceUri();
		String p = FormModelUtil.getNamespacePrefix(doc, ns) + ":"; //$NON-NLS-1$
		Element column = doc.createElementNS(ns, p + "viewColumn"); //$NON-NLS-1$
		if (columnName != null) {
			column.setAttribute("columnName", columnName); //$NON-NLS-1$
		}
		Element header = doc.createElementNS(ns, p + "viewColumnHeader"); //$NON-NLS-1$
		String value = useColumnNameAsTitle ? columnName : title;
		if (value != null) {
			header.setAttribute("value", value); //$NON-NLS-1$
		}
		Element facets = doc.createElementNS(ns, p + "this.facets"); //$NON-NLS-1$
		header.setAttributeNS(ns, p + "key", "header"); //$NON-NLS-1$ //$NON-NLS-2$
		facets.appendChild(header);
		column.appendChild(facets);
		if (beforeColumn != null && beforeColumn.getParentNode() == viewPanel) {
			viewPanel.insertBefore(column, beforeColumn);
		}
		return column;
	}

	/** Gives the view panel a pager in its header facet, unless it has one. */
	public static void createHeaderPager(Element viewPanel, FacesRegistry registry) {
		if (viewPanel == null) {
			return;
		}
		String ns = FormModelUtil.getNamespaceUri();
		if (viewPanel.getElementsByTagNameNS(ns, "pager").getLength() > 0) { //$NON-NLS-1$
			return;
		}
		Document doc = viewPanel.getOwnerDocument();
		String p = FormModelUtil.getNamespacePrefix(doc, ns) + ":"; //$NON-NLS-1$
		Element facets = null;
		for (Node n = viewPanel.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (FormModelUtil.isTag(n, "this.facets", ns)) { //$NON-NLS-1$
				facets = (Element) n;
			}
		}
		if (facets == null) {
			facets = doc.createElementNS(ns, p + "this.facets"); //$NON-NLS-1$
			viewPanel.insertBefore(facets, viewPanel.getFirstChild());
		}
		Element pager = doc.createElementNS(ns, p + "pager"); //$NON-NLS-1$
		pager.setAttribute("partialRefresh", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		pager.setAttribute("layout", "Previous Group Next"); //$NON-NLS-1$ //$NON-NLS-2$
		pager.setAttributeNS(ns, p + "key", "headerPager"); //$NON-NLS-1$ //$NON-NLS-2$
		facets.appendChild(pager);
	}

	/**
	 * A view column that has no programmatic name of its own ("$" names are made for columns whose
	 * value is a formula) shows its value through script: value reads the column from the row entry.
	 */
	public static void checkComputedValues(Element viewPanel, FacesRegistry registry) {
		if (viewPanel == null) {
			return;
		}
		String ns = FormModelUtil.getNamespaceUri();
		String var = viewPanel.hasAttribute("var") ? viewPanel.getAttribute("var") : "rowData"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		for (Node n = viewPanel.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (FormModelUtil.isTag(n, "viewColumn", ns)) { //$NON-NLS-1$
				Element col = (Element) n;
				String name = col.getAttribute("columnName"); //$NON-NLS-1$
				if (name.startsWith("$") && !col.hasAttribute("value")) { //$NON-NLS-1$ //$NON-NLS-2$
					col.removeAttribute("columnName"); //$NON-NLS-1$
					col.setAttribute("value", "#{javascript:" + var + ".getColumnValue(\"" + name + "\")}"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					if (!viewPanel.hasAttribute("var")) { //$NON-NLS-1$
						viewPanel.setAttribute("var", var); //$NON-NLS-1$
					}
				}
			}
		}
	}
}
