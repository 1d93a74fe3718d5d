/*
 * Vertical-ruler action that offers quick fixes for a marker on the clicked ruler line. update
 * scans the editor's marker annotations, records the position of the first live annotation on that
 * line whose design-marker model is an IQuickFixMarkerModel, and enables the action only then. run
 * selects that recorded position and triggers the viewer's quick-assist operation there.
 */
package com.ibm.designer.domino.lscript.editor.actions;

import com.ibm.commons.script.editor.IDesignMarkersCollector;
import com.ibm.designer.domino.lscript.editor.quickfix.IQuickFixMarkerModel;

import java.util.Iterator;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.ui.texteditor.AbstractMarkerAnnotationModel;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.SelectMarkerRulerAction;

public class QuickFixRelocateSectionAction extends SelectMarkerRulerAction {
	
	private ITextEditor 	textEditor;
	/**
	 * Written by update and read by run; run does nothing while it is still null.
	 */
	private Position 		annotationPosition;		

	public QuickFixRelocateSectionAction(ResourceBundle bundle, String prefix, ITextEditor editor, IVerticalRulerInfo ruler) {
		super(bundle, prefix, editor, ruler);
		this.textEditor = editor;		
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.texteditor.SelectMarkerRulerAction#run()
	 */
	public void run() {
		
		if( textEditor == null || annotationPosition == null )
			return;
		
		ITextOperationTarget operationTarget = textEditor.getAdapter(ITextOperationTarget.class);
		if (operationTarget == null)
			return;
		
		if( operationTarget.canDoOperation( ISourceViewer.QUICK_ASSIST ) ) {
			// Selecting the marker's range first means quick assist is computed at the marker
			// rather than at the previous caret position.
			textEditor.selectAndReveal(annotationPosition.getOffset(), annotationPosition.getLength());
			operationTarget.doOperation( ISourceViewer.QUICK_ASSIST );
		}
	}

	/**
	 * Overridden version to search for markers of type IQuickFixMarkerModel.
	 * As soon as one is found, mark this action as enabled.
	 */
	public void update() {
		Position markerPosition;
		
		// Disabled up front so that a missing model, or no matching annotation, leaves the action
		// off.
		setEnabled(false);
		
		AbstractMarkerAnnotationModel annotationModel= getAnnotationModel();		
		if (annotationModel == null)
			return;
		
		Iterator iter = annotationModel.getAnnotationIterator();
		while (iter.hasNext()) {
			Annotation annotation= (Annotation)iter.next();
			if (annotation.isMarkedDeleted())
				continue;
			
			IDesignMarkersCollector.IDesignMarkerModel model = getDesignMarkerModel(annotation);			
			if( model instanceof IQuickFixMarkerModel ) {
				markerPosition= annotationModel.getPosition(annotation);
				// includesRulerLine tests the marker's position against the ruler line, so only
				// markers on that line count, and the first one found wins.
				if (includesRulerLine(markerPosition, getDocument())) {
					this.annotationPosition = markerPosition;
					setEnabled(true);					
					break;
				}
			}
		}
	}
	
	private IDesignMarkersCollector.IDesignMarkerModel getDesignMarkerModel(Annotation annotation) {
		// Annotations that are not adaptable give null, which fails the instanceof test in update,
		// so they are skipped.
		if (annotation instanceof IAdaptable) {
			return ((IAdaptable)annotation).getAdapter(IDesignMarkersCollector.IDesignMarkerModel.class);
		}
		return null;
	}

}
