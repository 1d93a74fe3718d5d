// Stand-in for the XPages editor's source page drop helpers: where a drop lands in the page DOM.
package com.ibm.designer.domino.xsp.editor;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ranges.Range;

import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.etools.xve.editor.IXMLStructuredSelection;
import com.ibm.etools.xve.selection.EditPartLocation;
import com.ibm.etools.xve.selection.XMLSelectionMediator;

public class XSPDropToSourceUtils {

	/** Whether the active editor shows an XPage's source. */
	public static boolean isSourceEditorActive() {
		IEditorPart editor = activeEditor();
		if (editor instanceof XSPStructuredTextEditor) {
			return true;
		}
		return editor instanceof XFacesMultiPageEditor
				&& ((XFacesMultiPageEditor) editor).getSelectedPage() instanceof XSPStructuredTextEditor;
	}

	/** The page nodes selected in the active XPages editor, or null. */
	public static NodeList getSelectedNodeListFromActiveEditor() {
		IEditorPart editor = activeEditor();
		if (editor == null) {
			return null;
		}
		Object sel = editor.getAdapter(org.eclipse.jface.viewers.ISelection.class);
		return sel instanceof IXMLStructuredSelection ? ((IXMLStructuredSelection) sel).getNodeList() : null;
	}

	/**
	 * The node the drop started on (where the selection's range starts, else the first selected
	 * node), after making the selection a range collapsed at that place.
	 */
	public static Node setUpRangeAndGetOriginalTargetNode(XMLSelectionMediator mediator, GraphicalViewer viewer) {
		if (mediator == null) {
			return null;
		}
		Range r = mediator.getRange();
		if (r != null) {
			return r.getStartContainer();
		}
		NodeList nl = mediator.getNodeList();
		Node target = nl != null && nl.getLength() > 0 ? nl.item(0) : mediator.getFocusedNode();
		if (target != null && target.getParentNode() != null) {
			Node parent = target.getParentNode();
			int index = indexOf(target);
			mediator.setRange(mediator.createRange(parent, index, parent, index));
		}
		return target;
	}

	/**
	 * The place after the element where the range starts, outside any view panel around it (data of
	 * other sources cannot go into a view panel). Null when that place has no edit part in the viewer.
	 */
	public static EditPartLocation getNextValidDropLocation(GraphicalViewer viewer, Range range) {
		if (viewer == null || range == null) {
			return null;
		}
		Node node = range.getStartContainer();
		while (node != null && !(node instanceof Element)) {
			node = node.getParentNode();
		}
		Node outer = node;
		for (Node n = node; n instanceof Element; n = n.getParentNode()) {
			if (FormModelUtil.isTag(n, "viewPanel", FormModelUtil.getNamespaceUri())) { //$NON-NLS-1$
				outer = n;
			}
		}
		if (outer == null || !(outer.getParentNode() instanceof Element)) {
			return null;
		}
		Node container = outer.getParentNode();
		Object part = viewer.getEditPartRegistry().get(container);
		if (!(part instanceof EditPart)) {
			return null;
		}
		return new EditPartLocation((EditPart) part, indexOf(outer) + 1);
	}

	private static int indexOf(Node child) {
		int i = 0;
		for (Node n = child.getParentNode().getFirstChild(); n != null && n != child; n = n.getNextSibling()) {
			i++;
		}
		return i;
	}

	private static IEditorPart activeEditor() {
		if (!PlatformUI.isWorkbenchRunning()) {
			return null;
		}
		IWorkbenchWindow win = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = win == null ? null : win.getActivePage();
		return page == null ? null : page.getActiveEditor();
	}
}
