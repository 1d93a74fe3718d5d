/*
 * Presents a TabItem as the node between its TabFolder and the single control the tab shows, so
 * getParent leads up to the folder and getChildren down to that control. Highlighting and
 * redrawing do nothing, and an item without an id is identified by its tab text.
 */
package com.ibm.designer.domino.automation.wrapper;

import org.eclipse.swt.widgets.TabItem;

/**
 * Adapter for SWT TabItem
 *
 */
public class SWTTabItemAdapter  extends SWTWidgetAdapter {
	@Override
	public boolean shouldGenerateChildren(Object element) {
		return element instanceof TabItem;
	}
		
	@Override
	public Object getParent(Object element) {
		TabItem item = (TabItem)element;
		return item.getParent();
	}

	@Override
	public boolean hasChildren(Object element) {
		return true;
	}

	@Override
	public Object[] getChildren(Object element) {
		TabItem item = (TabItem)element;
		// A disposed tab, or one without a control, has no children, and callers get null rather
		// than an empty array.
		if(!item.isDisposed() && item.getControl()!=null) {			
			return new Object[] { item.getControl() };
		}
		return null;	
	}

	@Override
	public void highlight(Object element) {
		// tab items are not highlighted
	}
	
	@Override
	public void redraw(Object element) {
		// nothing to do here
	}
	
	@Override
	public GenerationData getGenerationData(Object element) {
		GenerationData generationData =  super.getGenerationData(element);			
		if(generationData==null && element instanceof TabItem) {
			TabItem item = (TabItem)element;
			String text = item.getText();
			// This needs both non-empty text and an attached control, because the accessor and
			// function names are built from the control's type rather than from the TabItem's.
			if(!isEmpty(text) && item.getControl()!=null) {
				generationData = new GenerationData();
				generationData.accessor = generateAccessorNameFromText(item.getControl(), text);
				generationData.functionName = generateAccessorFunctionFromText(item.getControl(), text);
				generationData.identifier = new String[]  { "text", text };		
			}
		}
		return generationData;			
	}
}
