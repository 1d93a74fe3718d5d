/*
 * Feeds a JFace tree viewer with a widget's payload definitions: the widget can be the top node,
 * its payload definitions are its children, and each definition's nested definitions are its
 * children in turn. The constructor sets the root widget, and inputChanged can replace it.
 * inputChanged also sets the flag that getElements reads to choose between a single widget node
 * and the definitions themselves. getParent finds a parent by searching by name from the root.
 */
package com.ibm.designer.domino.iwidgets.editor;

import com.ibm.commons.iloader.node.IObjectCollection;
import com.ibm.xsp.mum.Widget;
import com.ibm.xsp.mum.WidgetPayloadDef;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class PayloadTreeContentProvider implements ITreeContentProvider{

	private Widget root = null;
	/**
	 * Set only when the viewer's input is a Widget; getElements then lists the payload definitions
	 * directly instead of one widget node.
	 */
	private boolean skipRoot = false;

	public PayloadTreeContentProvider(Widget widget) {
		root = widget;
	}

	/**
	 * Cleared on each getChildren call and returned by getErrorMessage.
	 */
	private String _message = null;

	public Object[] getChildren(Object element) {
		_message = null;
		Object[] result = null;


		List<WidgetPayloadDef> list = null;
		if (element instanceof Widget) {
			// Any Widget element yields the stored root's list, not the element's own.
			list = root.getPayloadDef();
		} else {
			if (element instanceof WidgetPayloadDef) {
				list = (((WidgetPayloadDef)element).getPayloadDefs());
			}
		}

		if (list != null && list.size() > 0) {
			result = new Object[list.size()];
			for (int i=0; i<list.size(); i++) {
				result[i] = list.get(i);
			}
		}

		// A missing or empty list gives an empty array rather than null.
		if (result == null) {
			return new Object[0];
		}

		return result;
	}


	public Object getParent(Object element) {
		Object result = null;
		if (element instanceof WidgetPayloadDef) {
			WidgetPayloadDef child = (WidgetPayloadDef) element;
			String name = child.getName();
			// The lookup is by name, so the result is the first container, in depth-first order,
			// that directly holds a definition of that name. A top-level definition yields the
			// root widget, and any other element yields null.
			result = findKidInList(root, name);
		}
		return result;
	}


	/**
	 * Depth-first search that returns parent when one of its direct definitions is named kidName.
	 * Otherwise it recurses into each definition that has nested definitions, and returns null
	 * when nothing matches. Any parent that is not a WidgetPayloadDef searches the root widget's
	 * list.
	 */
	public Object findKidInList(Object parent, String kidName) {

		List<WidgetPayloadDef> list = null;
		if (parent instanceof WidgetPayloadDef) {
			list = ((WidgetPayloadDef)parent).getPayloadDefs();
		} else {
			list = root.getPayloadDef();
		}

		Iterator<WidgetPayloadDef> iterator = list.iterator();

		while(iterator.hasNext()) {
			WidgetPayloadDef widgetPayload = iterator.next();
			if(widgetPayload.getName().equals(kidName)) {
				return parent;
			} else if (!(widgetPayload.getPayloadDefs().isEmpty())) {
				Object result = findKidInList(widgetPayload, kidName);
				if (result != null) {
					return result;
				}
			}
		}
		return null;
	}


	public boolean hasChildren(Object element) {
		boolean result = false;

		if (element instanceof WidgetPayloadDef) {
			WidgetPayloadDef widget = (WidgetPayloadDef) element;
			if (widget.getPayloadDefs() != null && widget.getPayloadDefs().size() > 0) {
				result = true;
			}
		} else {
			if (element instanceof Widget && root.getPayloadDef().size() > 0) {
				result = true;
			}
		}
		return result;
	}


	public Object[] getElements(Object inputElement) {
		if (!skipRoot) {
			return new Object[] {root};
		} else {
			return getChildren(root);
		}
	}

	public void dispose() {
		// Ignore
	}


	/**
	 * Null input keeps the previous root. Any input other than a Widget is cast to an
	 * IObjectCollection, and its parent object becomes the root; in that case skipRoot keeps its
	 * current value.
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		if (newInput != null) {
			if (newInput instanceof Widget) {
				root = (Widget) newInput;
				skipRoot = true;
			} else {
				root = (Widget)((IObjectCollection)newInput).getParentObject();
			}
		}
	}


	String getErrorMessage() {
		return _message;
	}


}
