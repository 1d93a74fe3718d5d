package com.ibm.designer.domino.lscript.editor.quickfix;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.lscript.ResourceHandler;
import com.ibm.designer.domino.lscript.editor.document.ScriptObjectDocument;
import com.ibm.designer.domino.lscript.editor.textManager.Constants;
import com.ibm.designer.domino.lscript.editor.textManager.ITextManager;
import com.ibm.designer.domino.lscript.editor.textManager.RootScriptObjectNode;
import com.ibm.designer.domino.lscript.editor.textManager.ScriptObjectNode;
import com.ibm.designer.domino.lscript.editor.textManager.TextManagerEvent;
import com.ibm.designer.domino.lscript.editor.views.outline.ScriptEditorOutlineNode;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

/**
 * A proposal that moves an outline node into the current section. The flag chooses between jumping
 * to the target section afterwards and staying in place.
 */
public class RelocateSectionProposal implements ICompletionProposal {

	private ScriptEditorOutlineNode scriptEditorOutlineNode;
	private boolean bSelectSectionAfterRelocation;
	
	public RelocateSectionProposal(ScriptEditorOutlineNode node, boolean selectSectionAfterRelocation) {
		bSelectSectionAfterRelocation = selectSectionAfterRelocation;
		scriptEditorOutlineNode = node;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.text.contentassist.ICompletionProposal#apply(org.eclipse.jface.text.IDocument)
	 */
	public void apply(IDocument dom) {
		// Documents of any other type are left unchanged.
		if ( !(dom instanceof ScriptObjectDocument) ) {
			return;
		}
		ScriptObjectDocument document = (ScriptObjectDocument) dom;
		ITextManager manager = document.getScriptObjectNode().getTextManager();
		try {
			// the current section relocates the outline node to its new position.
			manager.getCurrentSection().relocateNode(manager.getCurrentSection() ,scriptEditorOutlineNode);
			
			// Only one follow-up runs. When navigation is requested, the root is not rebuilt.
			if (bSelectSectionAfterRelocation) {
				// navigate to the relocated section.
				ScriptObjectNode targetSection = getTargetSection(manager);
				if ( null != targetSection ) {
	                manager.sendEvent(new TextManagerEvent("selectObject",targetSection, Integer.valueOf(0)));  //$NON-NLS-1$
				}
			} else {
				// Only a root current section is rebuilt and refreshed. A non-root section gets no
				// refresh here.
				if ( manager.getCurrentSection() instanceof RootScriptObjectNode) {
					// if it is the root section, then recompute everything.
					RootScriptObjectNode rootNode = (RootScriptObjectNode)manager.getCurrentSection();
					rootNode.rebuildMainContents();
					rootNode.sendEvent(new TextManagerEvent( "refreshTextManager", rootNode, null ));  //$NON-NLS-1$
				}
			}
		} catch (BadLocationException ex ) {
	        // On a bad location the error is logged and swallowed. No navigation or rebuild
	        // follows.
	        if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
	        	DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(RelocateSectionProposal.class, "apply", ex, "Error thrown when calling apply.", new Object[0]);
	        }
		}
	}

	/**
	 * Retrieve the section that is the target relocated section.  This information is
	 * based on the scriptEditorOutlineNode that was set in the constructor.
	 * @param manager the TextManager for this script.
	 * @return the target section that was relocated.  Will return null if the target could not
	 * be found.
	 */
	private ScriptObjectNode getTargetSection(ITextManager manager) {
    	// Target mapping: no section type goes to OPTIONS, because implicit declarations carry no
    	// type. PLAIN and TYPE go to DECLARATIONS. Any other type is looked up by the node's name.
    	// The lookup may return null, and the caller checks for that.
    	Constants.SectionType targetSectionType = scriptEditorOutlineNode.getSectionType();
    	if ( null == targetSectionType ) {
    		// declarations field contain things that do not have any section types.
    		// They are implicit declarations.  We will return the options node.
    		return manager.getSection(Constants.SectionType.OPTIONS);
    	} else if ( (targetSectionType == Constants.SectionType.PLAIN) || 
    			    (targetSectionType == Constants.SectionType.TYPE) ) 
    	{
    		// All items which do not have an explicit Type section are considered
    		// in the declarations section.  So if the user explicitly designates that
    		// it is in the plain or type section, then put it into the declarations
    		return manager.getSection(Constants.SectionType.DECLARATIONS);
    	} else {
    		// otherwise we will use the name of the section which is provided
    		// by the outline node when it was relocated.
    		return manager.getSection(scriptEditorOutlineNode.getName());
    	}
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.text.contentassist.ICompletionProposal#getAdditionalProposalInfo()
	 */
	public String getAdditionalProposalInfo() {
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.text.contentassist.ICompletionProposal#getContextInformation()
	 */
	public IContextInformation getContextInformation() {
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.text.contentassist.ICompletionProposal#getDisplayString()
	 */
	public String getDisplayString() {
		// Both resource strings take the node name as their single format argument, {0}.
		if ( bSelectSectionAfterRelocation ) {
			return StringUtil.format(ResourceHandler.getString("RelocateSectionProposal.Move0andgotosection"), //$NON-NLS-1$
						new Object[] { scriptEditorOutlineNode.getName() });
		} else {
			return StringUtil.format(ResourceHandler.getString("RelocateSectionProposal.Move0andremainhere"),  //$NON-NLS-1$
						new Object[] { scriptEditorOutlineNode.getName() } );
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.text.contentassist.ICompletionProposal#getImage()
	 */
	public Image getImage() {
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.text.contentassist.ICompletionProposal#getSelection(org.eclipse.jface.text.IDocument)
	 */
	public Point getSelection(IDocument document) {
		// Returning null asks for no new selection, so the caret is not moved by this proposal.
		return null;
	}
}
