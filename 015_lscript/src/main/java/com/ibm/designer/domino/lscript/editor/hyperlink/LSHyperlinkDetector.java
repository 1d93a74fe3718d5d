/*
 * Finds a LotusScript hyperlink at the cursor position in the editor. Inside a string literal
 * partition it tries a Use statement first, then a %include statement, and builds a
 * ScriptLibHyperlink or an ExternalLSSHyperlink over the quoted text. Outside literals it takes
 * the word under the offset and resolves it to a model element through an API session obtained
 * from the detector's adapters. It builds an LSElementHyperLink when that element belongs to a
 * module that is not a web service consumer. At most one link is returned, and null means none was
 * found.
 */
package com.ibm.designer.domino.lscript.editor.hyperlink;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.domino.lscript.editor.document.ScriptObjectDocument;
import com.ibm.designer.domino.lscript.editor.textManager.ScriptObjectNode;
import com.ibm.designer.domino.lscript.ipc.ILSApiSession;
import com.ibm.designer.domino.lscript.model.ILSElement;
import com.ibm.designer.domino.lscript.model.LSModelManager;
import com.ibm.designer.domino.lscript.parser.LSQuickParser;
import com.ibm.designer.domino.lscript.utils.DesignElementUtils;
import com.ibm.designer.prj.resources.commons.DesignerProjectException;
import com.ibm.designer.prj.resources.commons.IDesignElement;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.hyperlink.AbstractHyperlinkDetector;
import org.eclipse.jface.text.hyperlink.IHyperlink;

public class LSHyperlinkDetector extends AbstractHyperlinkDetector {

	@Override
	public IHyperlink[] detectHyperlinks(ITextViewer textViewer,IRegion region, boolean canShowMultipleHyperlinks) {
		try {
            // Any throwable raised during detection is logged and turned into null, so a failure
            // never reaches the text viewer.
            return doDetectHyperLinks(textViewer, region, canShowMultipleHyperlinks);
        } catch (Throwable e) {
            if ( DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled() ) {
                DesignerLoggerAdapter.LS_EDITOR_LOG.errorp( LSHyperlinkDetector.class,"detectHyperlinks", e, "Error thrown when calling detectHyperlinks." );//$NON-NLS-1$ //$NON-NLS-2$
            }
            return null;
        }
	}
	
	private IHyperlink[] doDetectHyperLinks(ITextViewer textViewer,IRegion region, boolean canShowMultipleHyperlinks) throws BadLocationException, IPCException {
	    // The partition at the offset decides which checks run. Literal text is only checked for
	    // Use and %include, and other text is only checked for element names.
	    ITypedRegion typedRegion = textViewer.getDocument().getPartition(region.getOffset());
	    boolean isPartitionLitteral = ScriptObjectDocument.PartitionTypes.LS_LITTERAL_TEXT.equals(typedRegion.getType());
	    IHyperlink link = null;
        // lets try "use".
	    if(isPartitionLitteral) {
	         link = detectForUseStatement(textViewer, typedRegion);
	    }
        // try "%include"
        if(link==null && isPartitionLitteral) {
            link = detectForIncludeStatement(textViewer, typedRegion);
        }
        // try others.
        if(link==null && !isPartitionLitteral){
            //for element detection, do not detect on whitespace
            if(Character.isWhitespace(textViewer.getDocument().getChar(region.getOffset())))
                return null;
        	// Element lookup needs an API session adapter; without one, no link is made.
        	ILSApiSession session = getAdapter(ILSApiSession.class);
        	if(session==null)
        		return null;
        	LSQuickParser parser = new LSQuickParser(textViewer.getDocument());
            // The word region comes from the quick parser, and an empty region ends detection.
            IRegion wordRegion = parser.getCurrentWordRegion(region.getOffset());
            //if the wordRegion is empty, we don't need process further
            if(wordRegion.getLength()==0)
                return null;
        	// Check if this element can be found
        	ILSElement lsElement = LSModelManager.findLSElementFromOffset(session, textViewer.getDocument(),wordRegion.getOffset(), wordRegion.getLength());
        	if ( isOpenable(lsElement) && lsElement.getOwnerModule()!=null) {
        		// The link covers exactly the word region. It carries the document's script object
        		// node when the document is a ScriptObjectDocument, and null otherwise.
        		ScriptObjectNode node = null;
        		if ( textViewer.getDocument() instanceof ScriptObjectDocument ) {
        		    node = ((ScriptObjectDocument)textViewer.getDocument()).getScriptObjectNode();
        		}
        		link = new LSElementHyperLink(getAdapter(IDominoDesignerProject.class), node, new Region(wordRegion.getOffset(), wordRegion.getLength()), lsElement );
        	}
        }
        return link!=null ? new IHyperlink[] {link}:null; 
	}
	
	private boolean isOpenable( ILSElement lsElement ) {
		
		// An element is openable when it has an owner module and no web service consumer carries
		// that module's name. If the consumer lookup throws, the stack trace is printed and the
		// element still counts as openable.
		if ( lsElement == null ) {
			return false;
		}
		
		if ( lsElement.getOwnerModule() == null ) {
			return false;
		}
		
		try {
			Object wsc = DesignElementUtils.getDesignElementByName(getAdapter(IDominoDesignerProject.class), lsElement.getOwnerModule(), "metamodel.webserviceconsumers"); //$NON-NLS-1$
			if ( wsc == null ) {
				return true;
			}
		} catch (DesignerProjectException e) {
			e.printStackTrace();
			return true;
		}
		
		return false;
	}
	
	private IHyperlink detectForIncludeStatement(ITextViewer textViewer, IRegion region) throws BadLocationException{
	    // The literal partition includes its two delimiters, so a length above 2 leaves at least
	    // one character inside. '%' is passed to previousWord so the preceding token can compare
	    // equal to %include.
	    if(region.getLength()>2){
	    	LSQuickParser parser = new LSQuickParser(textViewer.getDocument());
	    	String word = parser.previousWord(region.getOffset()-1, new char[]{'%'});
	    	if("%include".equalsIgnoreCase(word)){ //$NON-NLS-1$
	    		// Adding 1 to the offset and subtracting 2 from the length strips the delimiters.
	    		// For example, the literal "a.lss" at offset 20 with length 7 yields offset 21,
	    		// length 5 and the text a.lss.
	    		String textSelected = textViewer.getDocument().get(region.getOffset()+1, region.getLength()-2);
	    		if(StringUtil.isNotEmpty(textSelected)) {
	    	        return new ExternalLSSHyperlink(getAdapter(IDominoDesignerProject.class), new Region(region.getOffset()+1, region.getLength()-2), textSelected);
	    	    }
	    	}
	    }
	    return null;
	}
	
    private IHyperlink detectForUseStatement(ITextViewer textViewer, IRegion region) throws BadLocationException {
        // Uses the same delimiter stripping as the %include case, but the preceding word must be
        // use, ignoring case, and the resulting link names a script library.
        if(region.getLength()>2){
            LSQuickParser parser = new LSQuickParser(textViewer.getDocument());
            String word = parser.previousWord(region.getOffset()-1);
            if("use".equalsIgnoreCase(word)){ //$NON-NLS-1$
                String textSelected = textViewer.getDocument().get(region.getOffset()+1, region.getLength()-2);
                if(StringUtil.isNotEmpty(textSelected)) {
                    return new ScriptLibHyperlink(getAdapter(IDominoDesignerProject.class), new Region(region.getOffset()+1, region.getLength()-2), textSelected);
                }
            }
        }
        return null;
    }
}
