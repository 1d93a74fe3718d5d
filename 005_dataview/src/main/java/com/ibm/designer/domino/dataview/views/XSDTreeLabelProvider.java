/*
 * Supplies tree images for schema nodes. A named node with children gets the core table icon and a
 * named leaf gets the inputText icon. Nodes with no display name, and all other elements, fall
 * back to the default LabelProvider image.
 */
package com.ibm.designer.domino.dataview.views;

import com.ibm.commons.xsd.SchemaTreeContent;
import com.ibm.designer.domino.xsp.api.util.XPagesKey;
import com.ibm.designer.domino.xsp.util.XSPIconRegistry;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class XSDTreeLabelProvider extends LabelProvider {
	@Override
	public Image getImage(Object element) {
		if (element instanceof SchemaTreeContent.Node) {
			SchemaTreeContent.Node node = (SchemaTreeContent.Node)element;
			if (node.getDisplayName() != null) {
				boolean isRepeat = false;
				// Any child count above zero counts as repeating: 3 children give the table icon,
				// 0 give the inputText icon.
				if (node.getChildCount() > 0) {
					isRepeat = true;
				}
				if (isRepeat) {
					return XSPIconRegistry.getInstance().getSmallIcon(new XPagesKey("http://www.ibm.com/xsp/core", "table"), false, null);
				}
				else {
					return XSPIconRegistry.getInstance().getSmallIcon(new XPagesKey("http://www.ibm.com/xsp/core", "inputText"), false, null);
				}
			}
		}
		return super.getImage(element);
	}
}
