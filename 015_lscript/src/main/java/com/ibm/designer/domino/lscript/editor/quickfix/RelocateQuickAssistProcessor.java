package com.ibm.designer.domino.lscript.editor.quickfix;

import com.ibm.commons.script.editor.IDesignMarkersCollector;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;

import java.util.Iterator;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.quickassist.IQuickAssistInvocationContext;
import org.eclipse.jface.text.quickassist.IQuickAssistProcessor;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;

/**
 * A Quick assist processor for relocating a LotusScript or Formula Language section to another
 * section in the script.  For example, if you type in a section between "options" and
 * "declarations" then you will be prompted to move it up to the declaration section.
 *
 */
public class RelocateQuickAssistProcessor implements IQuickAssistProcessor {

	public RelocateQuickAssistProcessor() {
		super();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.text.quickassist.IQuickAssistProcessor#canAssist(org.eclipse.jface.text.quickassist.IQuickAssistInvocationContext)
	 */
	public boolean canAssist(IQuickAssistInvocationContext invocationContext) {
		// return true so that computeQuickAssistProposals will be called.  computeQuickAssistProposals
		// will handle the logic of checking to see whether assist proposals are active.
		return true;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.text.quickassist.IQuickAssistProcessor#canFix(org.eclipse.jface.text.source.Annotation)
	 */
	public boolean canFix(Annotation annotation) {
		// Annotations that are not IAdaptable, or that do not adapt to a marker model, cannot be
		// fixed.
		IDesignMarkersCollector.IDesignMarkerModel markerModel = getDesignMarkerModel(annotation);
		if (markerModel instanceof IQuickFixMarkerModel)
			return true;
		else
			return false;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.text.quickassist.IQuickAssistProcessor#computeQuickAssistProposals(org.eclipse.jface.text.quickassist.IQuickAssistInvocationContext)
	 */
	public ICompletionProposal[] computeQuickAssistProposals(
			IQuickAssistInvocationContext invocationContext) {
		IAnnotationModel model = 
			invocationContext.getSourceViewer().getAnnotationModel();
		
		// A single "no quick fix" proposal is returned instead of an empty array, so the user
		// still sees a response.
		if ( null == model ) {
			// return a no quick fixes available.
			return new ICompletionProposal[] { new NoQuickFixProposal() };	
		}
		
		// If there is more than one marker on this line, we want to use the first marker one.  So
		// we need to iterate through the annotation model to get the first one, rather than get the
		// first one returned by getAnnotationsAtOffset()
		IQuickFixMarkerModel designMarkerModel = findQuickFixMarkerModel(invocationContext, model);
		
		if ( null == designMarkerModel	) {
			return new ICompletionProposal[] { new NoQuickFixProposal() };
		}
		
		// The proposals come entirely from the marker model.
		return designMarkerModel.computeQuickAssisProposals();
	}
	
	
	/**
	 * Finds the IQuickFixMarkerModel object attached to this offset.  If there are more
	 * than one annotation at this offset, only the first one will be used and the
	 * rest will be ignored.
	 * @param invocationContext the Quick assist invocation context.
	 * @return the design marker model of the first annotation. Return null if the annotation does not
	 * have a quick assist proposal.
	 */
	private IQuickFixMarkerModel findQuickFixMarkerModel(IQuickAssistInvocationContext invocationContext, IAnnotationModel model) {
        // The first non-deleted annotation in iteration order that carries an
        // IQuickFixMarkerModel and lies on the invocation offset's line is chosen. If none
        // does, the result is null.
        try {
	        IDocument document = invocationContext.getSourceViewer().getDocument();
	        
	        for (final Iterator annIt = model.getAnnotationIterator(); 
	        annIt.hasNext();) {
	        	
	            final Annotation annotation = (Annotation)annIt.next();
	            // Annotations already marked deleted are skipped and never chosen.
	            if (annotation.isMarkedDeleted()) {
	                continue;
	            }
	            
	            IDesignMarkersCollector.IDesignMarkerModel designMarkersModel = getDesignMarkerModel(annotation);
	            
	            if ( designMarkersModel instanceof IQuickFixMarkerModel ) {
	            	// There can be more than one marker.  We want only to consider the
	            	// first marker on this line, even if the offset is on another marker.
	            	Position pos = model.getPosition(annotation);
	            	// Lines are compared rather than offsets, so the caret may be anywhere on the
	            	// marker's line.
	            	int lineNum = document.getLineOfOffset(pos.getOffset());
	            	int offsetLineNum = document.getLineOfOffset(invocationContext.getOffset());

	            	// The annotation and the offset must be on the same line.
	            	if ( lineNum != offsetLineNum )	{
	            		// Annotations on other lines are skipped and the search goes on.
	            		continue;
	            	}
	            	
	        		return (IQuickFixMarkerModel)designMarkersModel;
	            } 
	        }
        } catch (BadLocationException ex)
        {
	        // A bad offset is logged and treated as having no quick-fix model.
	        if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
	        	DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(RelocateQuickAssistProcessor.class, "findQuickFixMarkerModel", ex, "Error thrown when calling findQuickFixMarkerModel.", new Object[0]);
	        }
	        
        }
        
        return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.text.quickassist.IQuickAssistProcessor#getErrorMessage()
	 */
	public String getErrorMessage() {
		// An empty string reports that there is no error.
		return "";
	} 
	
	/**
	 * Returns the IDesignMarkerModel object attached to the given annotation.
	 * @return the design marker model of the annotation. Return null if the annotation is not
	 * adaptable.
	 */
	private IDesignMarkersCollector.IDesignMarkerModel getDesignMarkerModel(Annotation annotation) {
		if ( annotation instanceof IAdaptable ) {
			// Returns null when the annotation provides no adapter of this type.
			return ((IAdaptable)annotation).getAdapter(IDesignMarkersCollector.IDesignMarkerModel.class); 
		}
		return null;
	}
}
