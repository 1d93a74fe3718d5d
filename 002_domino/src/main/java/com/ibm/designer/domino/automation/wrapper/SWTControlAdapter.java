/*
 * Handles any SWT Control in the widget tree: the parent comes from getParent, the children from a
 * Composite, and highlighting draws a thick frame on the control itself. A control with an id is
 * identified through the inherited id logic. Without an id, buttons, labels, CLabels, PropLayouts
 * and Trees are identified by text, and any other control gets no generation data.
 */
package com.ibm.designer.domino.automation.wrapper;

import com.ibm.commons.swt.data.layouts.PropLayout;

import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Tree;

/**
 * Adapter for generic SWT Controls
 */
public class SWTControlAdapter  extends SWTWidgetAdapter {
	public SWTControlAdapter() {
	}

	@Override
	public Object getParent(Object element) {
		if(element instanceof Control) {
			Control comp = (Control)element;
			return comp.getParent();
		}
		return null;
	}
	@Override
	public boolean hasChildren(Object element) {
		return element instanceof Composite;
	}
	@Override
	public Object[] getChildren(Object element) {
		if(element instanceof Composite) {
			Composite comp = (Composite)element;
			return comp.getChildren();			
		}
		return null;			
	}
	@Override
	public void highlight(Object element) {
		 if(element instanceof Control) {
			Control comp = (Control)element;
	        // The GC holds a native graphics resource, so it is disposed in the finally block even
	        // if drawing fails.
	        GC gc = new GC(comp); 
	        try { 
	            Rectangle bounds = comp.getBounds();
	        	// getBounds is relative to the parent, so x and y are zeroed to draw the frame in
	        	// the control's own coordinates from its top-left corner.
	        	bounds.x = 0;
	        	bounds.y = 0;
	            gc.setLineWidth(5); 
	            gc.drawRectangle(bounds); 
	        } finally { 
	            gc.dispose(); 
	        }     			 
		}
	}
	@Override
	public void redraw(Object element) {
		if(element instanceof Control) {
			((Control)element).redraw();
		}
	}
	@Override
	public int getGenerationMode(Object element) {
		int identifierMode = super.getGenerationMode(element);
		// BEST: identified by id, GOOD: identified by text
		if(identifierMode!= GENERATION_BEST) {
			if(element instanceof Button) {
				return GENERATION_GOOD;
			}
			if(element instanceof Label) {
				return GENERATION_GOOD;
			}
			if(element instanceof CLabel) {
				return GENERATION_GOOD;
			}
		}
		return identifierMode;
	}
	@Override
	public GenerationData getGenerationData(Object element) {
		// Id-based data from the superclass wins, and text is consulted only when the control has
		// no id.
		GenerationData generationData =  super.getGenerationData(element);		
		if(generationData==null) {
			String text = "";
			if(element instanceof Button) {
				Button button = (Button)element;
				String label = button.getText();
				// A button with empty text produces no data, so the method returns null for it.
				if(!isEmpty(label)) {
					generationData = new GenerationData();
					generationData.accessor = generateAccessorNameFromText(button, label);
					generationData.functionName = generateAccessorFunctionFromText(button, label);
					text = label;
				}
			}
			else if(element instanceof Label) {
				Label textLabel = (Label)element;
				String label = textLabel.getText();
				if(!isEmpty(label)) {
					generationData = new GenerationData();
					generationData.accessor = generateAccessorNameFromText(textLabel, label);
					generationData.functionName = generateAccessorFunctionFromText(textLabel, label);
					text = label;
				}
			}
			else if(element instanceof CLabel) {
				CLabel textLabel = (CLabel)element;
				String label = textLabel.getText();
				if(!isEmpty(label)) {
					generationData = new GenerationData();
					generationData.accessor = generateAccessorNameFromText(textLabel, label);
					generationData.functionName = generateAccessorFunctionFromText(textLabel, label);
					text = label;			
				}
			}
			else if(element instanceof PropLayout) {
				PropLayout layout = (PropLayout)element;
				generationData = new GenerationData();
				// PropLayout and Tree use a fixed type word as the text and pass null to the
				// function builder, so the generated lookup finds the control by type alone, with
				// no text property.
				text = "Composite";
				generationData.accessor = generateAccessorNameFromText(layout, text);
				generationData.functionName = generateAccessorFunctionFromText(layout,null);
			}
			else if(element instanceof Tree) {
				Tree tree = (Tree)element;
				generationData = new GenerationData();
				text = "Tree";
				generationData.accessor = generateAccessorNameFromText(tree, text);
				generationData.functionName = generateAccessorFunctionFromText(tree,null);
			}
			// Any branch that built data records the text it used, for example a button labelled
			// Save gets the identifier pair text and Save.
			if(generationData!=null) {
				generationData.identifier = new String[] { "text", text };		
			}
		}
		return generationData;
	}
}
