/*
 * Resolves the editor word at a caret offset into LotusScript help, used for context help and
 * hover text. getRegion finds the word region, and getLSContextHelpId turns that region into a
 * help topic id. To do that it tries, in order, a module named in a Use statement, an element
 * found from the model at that offset, and then a member named after a dot, whose container is
 * resolved first. Found elements are mapped by their kind to a context id built by
 * LSBackEndDocGenerator. Logged IPC and location errors make the lookup end without an element
 * rather than throw.
 */
package com.ibm.designer.domino.lscript.editor.help;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.domino.lscript.editor.contentAssist.ScriptTextHover;
import com.ibm.designer.domino.lscript.editor.document.ScriptObjectDocument;
import com.ibm.designer.domino.lscript.editor.textManager.TextManagerUtils;
import com.ibm.designer.domino.lscript.ipc.ILSApiSession;
import com.ibm.designer.domino.lscript.ipc.LSApiSession;
import com.ibm.designer.domino.lscript.ipc.SymbolScope;
import com.ibm.designer.domino.lscript.lsdoc.LSBackEndDocGenerator;
import com.ibm.designer.domino.lscript.model.GroupLSElements;
import com.ibm.designer.domino.lscript.model.ILSElement;
import com.ibm.designer.domino.lscript.model.LSModelManager;
import com.ibm.designer.domino.lscript.model.impl.AbstractLSElementWithTypeInfo;
import com.ibm.designer.domino.lscript.model.impl.LSKeywordElement;
import com.ibm.designer.domino.lscript.model.impl.LSProc;
import com.ibm.designer.domino.lscript.model.impl.LSProperty;
import com.ibm.designer.domino.lscript.model.impl.LSVar;
import com.ibm.designer.domino.lscript.parser.LSQuickParser;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.ITypedRegion;

public class HelpUtil {

	/**
	 * Returns null on every call, so callers get no editor-level context id.
	 */
	public static String getContextIdForEditor() {
		return null;
	}
	
	
	/**
	 * A null viewer gives a null region. Otherwise the quick parser over the viewer's document
	 * picks the word around documentOffset.
	 */
	public static IRegion getRegion(ITextViewer textViewer, int documentOffset) {
		IRegion reg = null;
		if (textViewer != null ) {
			LSQuickParser p = new LSQuickParser(textViewer.getDocument());
			reg = p.getCurrentWordRegion(documentOffset);
		}
		return reg;
	}
	

	/**
	 * Returns context sensitive help for the word at the
	 * located at the offset in the region.
	 */
	public static String getLSContextHelpId(
		ITextViewer textViewer,
		IRegion region,
		LSApiSession session)
		throws BadLocationException, IPCException {
		
		// Stays null until one of the lookup stages below finds an element; a non-null value skips
		// the later stages.
		ILSElement element = null;
		ITypedRegion partition =
			textViewer.getDocument().getPartition(region.getOffset());

		//special case for use statement with string
		try {
			// Any exception from the Use-statement check is logged and treated as "not a Use
			// statement", so the model lookup still runs.
			element = computeForUseStatement(textViewer, partition, region, session);
		} catch (Exception e) {
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
				DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(ScriptTextHover.class, "getLSContextHelpId", e, //$NON-NLS-1$ 	
						"Error thrown when calling computeForUseStatement in getLSContextHelpId.", //$NON-NLS-1$
						new Object[0]);
			}
		}

		

		if (element == null) {
			//if it was not a use statement see if can pick it up from the location
			//no point in doing that if we know it is a string partition
			if (TextManagerUtils.isLitteralPartition(partition)) {
				// Only literals after Use are resolvable, and the stage above already tried that,
				// so other string contents get no help.
				return null;
			}
			//or it is just whitespace
			try {
				if (Character.isWhitespace(
					textViewer.getDocument().getChar(
						region.getOffset())))
						{
					return null;
						}
			}
			catch (BadLocationException e) {
				if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
					DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(ScriptTextHover.class, "getLSContextHelpId", e, //$NON-NLS-1$ 	
							"Error thrown when calling getChar in getLSContextHelpId.", //$NON-NLS-1$
							new Object[0]);
				}
			}
			// Resolves the identifier through the session's model from the region's offset and
			// length.
			element =
				LSModelManager.findLSElementFromOffset(
					session,
					textViewer.getDocument(),
					region.getOffset(),
					region.getLength());
		}
		
		// get the offset of the listMembers section
		int offsetOfListMembers = 0;
		boolean offsetOfScriptLibMatch = false;
		
		// Member fallback: only when no element was found, for a word that follows a dot such as
		// the right side of obj.member.
		if (element == null && textViewer.getDocument()!= null) {		    
		    
		    try {
		        offsetOfListMembers = findMemberDotOffset(textViewer.getDocument(),region.getOffset());
		        // The helper returns -1 when no dot precedes the word, so any other value is the
		        // dot's offset.
		        offsetOfScriptLibMatch = offsetOfListMembers != -1;
		        
		        if (offsetOfScriptLibMatch) {
		            LSQuickParser p = new LSQuickParser(textViewer.getDocument());
		            // Reads the word just before the dot, the container; a dot at offset 0 has
		            // nothing before it and gives an empty word.
		            String previousWord = offsetOfListMembers >= 1 ? p.previousWord(offsetOfListMembers-1) : ""; //$NON-NLS-1$	           		               
		            if (StringUtil.isNotEmpty(previousWord)) {
		        	
			            // without an LS element for the previous word there are no members to look up
			            if (LSModelManager.findLSElementFromOffset(session,textViewer.getDocument(), p.getCurrentPos()+1, previousWord.length()) == null) {
			                return null;
			            }
			            SymbolScope scope =
			                LSModelManager.getScopeName(session, ((ScriptObjectDocument)textViewer.getDocument()).getScriptObjectNode(), p.getCurrentPos() + 1, true);
			            if (scope == null) {
			                return null;
			            }
			                
			            // Symbol info for the container name in the computed scope, which may be a
			            // variable, a class or another element.
			            ILSElement identifierInfo = session.getSymbolInfo(scope,
			            	0 /* default locale*/,
            	          previousWord);

			            final String currentWord = textViewer.getDocument().get(region.getOffset(),region.getLength());
			                
			                
			            ILSElement r = identifierInfo;
			            // The filter keeps only members whose names equal the hovered word,
			            // ignoring case, so the groups hold just candidate matches.
			            List members = session.listIdentifierMembers(scope,
			                r,previousWord,
			            	0 /* default locale*/,
			             	new ILSApiSession.ISymbolMemberFilter() {
        			         public boolean accept(ILSElement member) {
        			             String name = member.getName();
        			             if (name != null) {
        			                 if (name.equalsIgnoreCase(currentWord)) {
                			             return true;				                  		    
                			         }			                     
            		             }
    				            return false;
			             	}});
			            if (StringUtil.isNotEmpty(currentWord)) {
				            Iterator groups = members.iterator();
				            while (groups.hasNext()) {
				                GroupLSElements g = (GroupLSElements)groups.next();
				                for (Iterator it = g.getChildren().iterator();it.hasNext();) {
				                    ILSElement e = (ILSElement)it.next();
				                    if (currentWord.equalsIgnoreCase(e.getName())) {
				                        // When the container is a variable, its declared data type
				                        // is looked up so the member is attached to the class
				                        // rather than the variable; with no data type the variable
				                        // itself stays the container.
				                        if (r instanceof LSVar) {
				                            String typeName = ((LSVar)r).getDataType();
				                            if (typeName != null) {
     							               r = session.getSymbolInfo(scope,
	            							       0 /* default locale*/,
        					        	           typeName);
				                            }
				                        }
				                        e.setContainerElement(r);
				                        // Returns the member's documentation from getLSDoc at
				                        // once, without building a topic id.
				                        return e.getLSDoc(session);
				                    }
				                }
				            }				                
			            }				                
		            }
		        }
		    
			// If the member search found no match, the element at the offset is looked up again in
			// the model.
			element =   //re-grab the element if we found the container
				LSModelManager.findLSElementFromOffset(
					session,
					textViewer.getDocument(),
					region.getOffset(),
					region.getLength());
		    }
		    catch (IPCException e) {
		        // IPC and location errors here are logged, and the method goes on to the topic
		        // step with whatever element it holds.
		        if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
					DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(ScriptTextHover.class, "getLSContextHelpId", e, //$NON-NLS-1$ 	
							"Error thrown when calling getLSContextHelpId.", //$NON-NLS-1$
							new Object[0]);
				}
		    }
		    catch (BadLocationException e) {
		        if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
					DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(ScriptTextHover.class, "getLSContextHelpId", e, //$NON-NLS-1$ 	
							"Error thrown when calling getLSContextHelpId.", //$NON-NLS-1$
							new Object[0]);
				}
		    }
		}

		// The instanceof checks are not exclusive, so an element matching more than one of these
		// types gets the topic id from the last matching branch. Names are lowercased before
		// building each id.
		if (element != null) {
			//now grab a topic id for the element we have
			String topicId = null;
			if (element instanceof LSProperty) {
				LSProperty lsprop = (LSProperty) element;
				topicId =
					LSBackEndDocGenerator.getContextId(lsprop.getContainerName().toLowerCase(), lsprop.getName().toLowerCase(), LSBackEndDocGenerator.CTX_CLASS, LSBackEndDocGenerator.PROPERTIES);
			}
			if (element instanceof LSKeywordElement) {
				LSKeywordElement lsele = (LSKeywordElement) element;
				topicId = lsele.getContextId();
			}
			// A variable with a container uses container plus name as a class property. Without
			// one, its data type becomes the container. With neither, the variable's name is
			// looked up as a constant.
			if (element instanceof LSVar) {
				LSVar var = (LSVar) element;
				String containername = var.getContainerName();
				if (StringUtil.isEmpty(containername)) {
					containername = var.getDataType();
					if (StringUtil.isNotEmpty(containername)) {
						LSBackEndDocGenerator.getContextId(containername.toLowerCase(), null, LSBackEndDocGenerator.CTX_CLASS, 0);
					}
					
				}		
				
				
				if (StringUtil.isNotEmpty(containername)) {
					topicId =
						LSBackEndDocGenerator.getContextId(containername.toLowerCase(), var.getName().toLowerCase(), LSBackEndDocGenerator.CTX_CLASS, LSBackEndDocGenerator.PROPERTIES);
				}
				else {
					topicId =
						LSBackEndDocGenerator.getContextId(var.getName().toLowerCase(), null, LSBackEndDocGenerator.CTX_CONSTANT, 0);
				}
			}
			if (element instanceof LSProc) {
				LSProc lsproc = (LSProc) element;
				topicId =
					LSBackEndDocGenerator.getContextId(lsproc.getContainerName().toLowerCase(), lsproc.getName().toLowerCase(), LSBackEndDocGenerator.CTX_CLASS, LSBackEndDocGenerator.METHODS);
			}
			if (element instanceof AbstractLSElementWithTypeInfo) {
				AbstractLSElementWithTypeInfo lsattribute = (AbstractLSElementWithTypeInfo)element;
				topicId =
					LSBackEndDocGenerator.getContextId(lsattribute.getName().toLowerCase(), null, LSBackEndDocGenerator.CTX_CLASS, 0);
			}
			
			return topicId;
		} 
		
			return null;
		
	}
	
	
	/**
	 * Returns the module named by a Use statement when the word, or the string literal it sits in,
	 * directly follows the keyword use; otherwise null.
	 */
	private static ILSElement computeForUseStatement(ITextViewer textViewer, ITypedRegion partition,  IRegion reg, LSApiSession session) throws Exception
	{
		int documentOffset = reg.getOffset();
		// An offset below 4 leaves no room for "use" plus a separator before the word, so the
		// check is skipped.
		if (documentOffset < 4) {
			return null;
		}
		String libName = null;
		LSQuickParser p = new LSQuickParser(textViewer.getDocument());
		String uniqueid = null;
		String sym1 = null;
	
		if (TextManagerUtils.isLitteralPartition(partition)
		) {
			// Inside a literal, the keyword must be the word before the opening quote, and the
			// library name is the text between the quotes. A literal of length 7 such as "abcde"
			// gives the 5-character name; a length of 2 or less, an empty pair of quotes, leaves
			// libName null.
			uniqueid = p.previousWord(partition.getOffset() - 1);
			//if there is something in between the quotes of the literal
			if (partition.getLength() > 2) {
				libName = textViewer.getDocument().get(partition.getOffset() + 1, partition.getLength() - 2);
			}
			
		}
		else {
			// Outside a literal, documentOffset - 2 steps back over one separator before the word,
			// and the word itself is taken as the library name.
			uniqueid = p.previousWord(documentOffset - 2);
			libName = textViewer.getDocument().get(reg.getOffset(),reg.getLength());
		}
		if (StringUtil.isEmpty(uniqueid) || StringUtil.isEmpty(libName)){
			return null;
		}
		
		if (libName != null && "use".equalsIgnoreCase(uniqueid)) {
			//get use statement, see if there is a use statement for the name
			return session.getLSModelManager().getLSModule(libName);
		}
		return null;
	}
	
	
	/**
	 * Scans back from the character before offset and returns the offset of the first dot.
	 * Non-space characters are passed over until whitespace is seen, and a non-space character
	 * after that returns -1. Index 0 is never examined. For "doc.Title" with offset 4 the scan
	 * reads index 3, '.', and returns 3. For "ab Title" with offset 3, index 2 is a space and
	 * index 1 is 'b', so it returns -1.
	 */
	private static int findMemberDotOffset(IDocument doc, int offset) throws BadLocationException {
		//first previous char must be a period, then all previous chars back are identifiers until the next whitespace
		offset--;
		boolean whiteSpaceFound = false;
		while (offset > 0) {
			char c = doc.getChar(offset);
			if (c == '.') {
				return offset;
			}
			else if (Character.isWhitespace(c)){
				whiteSpaceFound = true;
			}
			else if (whiteSpaceFound) {
				return -1;
			}
			offset--;		
		}
		return -1;
	}
}
