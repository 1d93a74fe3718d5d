package com.ibm.designer.domino.lscript.editor.textManager;

import com.ibm.commons.swt.util.EclipseUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.lscript.ResourceHandler;
import com.ibm.designer.domino.lscript.ScriptEditorPlugin;
import com.ibm.designer.domino.lscript.editor.LSEditor;
import com.ibm.designer.domino.lscript.editor.autoEdit.AbstractLSAutoEditStrategy;
import com.ibm.designer.domino.lscript.editor.document.ScriptObjectDocument;
import com.ibm.designer.domino.lscript.editor.views.outline.ScriptEditorOutlineNode;
import com.ibm.designer.domino.lscript.ipc.ILSApiSession;
import com.ibm.designer.domino.lscript.ipc.SymbolScope;
import com.ibm.designer.domino.lscript.model.ILSElement;
import com.ibm.designer.domino.lscript.model.ILSModule;
import com.ibm.designer.domino.lscript.model.impl.AbstractLSElement;
import com.ibm.designer.domino.lscript.model.impl.LSClass;
import com.ibm.designer.domino.lscript.model.impl.LSProc;
import com.ibm.designer.domino.lscript.model.impl.LSType;
import com.ibm.designer.domino.lscript.model.impl.LSVar;
import com.ibm.designer.domino.lscript.parser.LLP;
import com.ibm.designer.domino.lscript.parser.LSQuickParser;
import com.ibm.designer.domino.lscript.parser.TypeInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.BadPositionCategoryException;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.FindReplaceDocumentAdapter;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.texteditor.ITextEditor;
import org.osgi.framework.Bundle;

/**
 * This class provides utility methods for the LotusScript text manager:
 * locating elements and their comments, and computing indentation.
 */

public class TextManagerUtils {

    /**
     * 
     * Select and reveal the area where the element is defined.
     * 
     * @param part  the IEditorPart
     * @param element the LotusScript element to reveal.
     * 
     * @return true if we were able to reveal and false otherwise.
     */
    public static boolean selectAndReveal(IEditorPart part, ILSElement element){
    	ITextViewer textViewer = part.getAdapter(ITextViewer.class);
    	ILSApiSession apiSession = part.getAdapter(ILSApiSession.class);
    	
    	if(textViewer != null && apiSession != null){
    		ScriptObjectDocument document = textViewer.getDocument() instanceof ScriptObjectDocument ?
    				(ScriptObjectDocument)textViewer.getDocument() : null;
    		
            // Only a ScriptObjectDocument supplies the script object node needed to find the
            // section.
            if(document == null)
            	return false;
            
            ScriptObjectNode targetSectionNode = getTargetSection(getTextManager(document.getScriptObjectNode()), element);
            
            if(targetSectionNode == null)
            	return false;
            
            int startOffset = 0;
            int endOffset = document.getLength();
            
            try {
            	// On the full script the search is limited to the target section's range; on a
            	// single section document the whole document is searched.
            	if(document.getScriptObjectNode() instanceof RootScriptObjectNode){
            		//If we are on the full script, then we must reveal
            		//only within the specified region
            		Position sectionPositions[] = ((RootScriptObjectNode)document.getScriptObjectNode()).getSectionPositions();
            		
            		for(Position sectionPosition : sectionPositions){
            			// Sections are compared by node identity; every position from
            			// getSectionPositions is cast to ScriptObjectPosition.
            			if(((ScriptObjectPosition)sectionPosition).getScriptObjectNode() == targetSectionNode){
            				startOffset = sectionPosition.getOffset();
            				endOffset = startOffset + sectionPosition.getLength();
            				break;
            			}
            		}
            	}
            	
            	IRegion region = getDeclarationRegionFoElement(apiSession, document, element, startOffset, endOffset);
                
                if(region == null)
                	return false;
                
	        	textViewer.setSelectedRange(region.getOffset(), region.getLength());
	        	textViewer.revealRange(region.getOffset(), region.getLength());
	        	return true;
            }
            catch(Exception e){
            	// Any failure is logged and reported as false.
            	if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled())
                    DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(TextManagerUtils.class, "selectAndReveal", e, "Error thrown when calling selectAndReveal."); //$NON-NLS-1$ //$NON-NLS-2$
            }
    	}
    	
    	return false;
    }
    
    /**
     * Finds the next instance of the given regular expression string.
     * Partitions other than the LotusScript partition are ignored.
     * 
     * @param document  the IDocument to search through.
     * @param pattern  The pattern we are searching for.
     * 
     * @return The IRegion where the pattern has been found.
     * 
     * @throws BadLocationException
     */
    public static IRegion searchForRegularExpression(IDocument document, String pattern) throws BadLocationException {
        int startOffset = 0;

        FindReplaceDocumentAdapter findReplaceAdapter = new FindReplaceDocumentAdapter(document);

        IRegion region = null;

        while (startOffset < document.getLength()) {
            // Forward, case-insensitive, regular expression search from startOffset.
            region = findReplaceAdapter.find(startOffset, pattern, true, false, false, true);

            if (region == null) {
                return null;
            }

            if (isLSTextPartition(document.getPartition(region.getOffset()))) {
                return region;
            } else {
                // Matches in comments, literals and other partitions are skipped; only the first
                // match in LotusScript text is returned.
                startOffset = region.getOffset() + region.getLength() + 1;
            }
        }

        return null;
    }
    
    /**
     * Selects and reveal the next instance of a given text in a document.
     * 
     * @param part The Editor part to search through
     * @param element The text to be searched for
     * @param document The document to search through
     * @param targetPosition The range to search in, the whole document if null
     * 
     * @return true if the document has been successfully updated, false otherwise.
     */
    public static boolean selectAndReveal(IEditorPart part, String element, IDocument document, Position targetPosition) {
        ITextViewer textViewer = part.getAdapter(ITextViewer.class);
        
        if(textViewer == null || document == null)
        	return false;
        
        if(targetPosition == null){
        	targetPosition = new Position(0, document.getLength());
        }

        boolean isWord = isWord(element);
        // '$' is a Java identifier part, so a name such as a$ still counts as a word and is
        // searched as a regular expression; the escape keeps its '$' from acting as an end anchor.
        boolean isRegExp = element.contains("$"); //$NON-NLS-1$
        
        if(isRegExp){            
            //Escape the $ so that it is matched literally
        	element = element.replace("$", "\\$"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        
        // Word boundaries are added only for plain words; a name with '$' gets none.
        if (isWord && !isRegExp) {
        	element = "\\b" + element + "\\b"; //$NON-NLS-1$ //$NON-NLS-2$
        }

        int startOffset = targetPosition.getOffset();
        int endOffset = targetPosition.getOffset() + targetPosition.getLength();

        FindReplaceDocumentAdapter findReplaceAdapter = new FindReplaceDocumentAdapter(document);

        try {
        	IRegion foundRegion = null;

            while (startOffset < endOffset) {
                // isWord doubles as the regular expression flag: words are matched through the \b
                // pattern, anything else as literal text.
                foundRegion = findReplaceAdapter.find(startOffset, element, true, false, false, isWord);

                if (foundRegion == null) {
                    return false;
                }
                else if (foundRegion.getOffset() <= endOffset && foundRegion.getOffset() >= 0) {
                    // Only matches starting at or before endOffset are taken.
                    if (isLSTextPartition(document.getPartition(foundRegion.getOffset()))) {
                        textViewer.setSelectedRange(foundRegion.getOffset(), foundRegion.getLength());
                        textViewer.revealRange(foundRegion.getOffset(), foundRegion.getLength());
                        return true;
                    }
                }

                // The next search starts one past the match: a match at 10 of length 4 resumes at
                // 15, so a match right after it is not found.
                startOffset = foundRegion.getOffset() + foundRegion.getLength() + 1;
            }
        }
        catch (BadLocationException e) {
            e.printStackTrace();
        }

        return false;
    }
    
    /**
     * Returns the region where the given ILSElement is declared between
     * startOffset and endOffset. When the element belongs to a member of a
     * class or type, the search is first narrowed to the declaration of
     * that member.
     * 
     * @param context The LotusScript Api context
     * @param document The document to scan for the declaration.
     * @param element The LotusScript element to search for.
     * @param startOffset The start offset to search from
     * @param endOffset The end offset to search to
     * 
     * @return The IRegion on the document where the declaration is located, or null.
     * @throws BadLocationException
     */
    public static IRegion getDeclarationRegionFoElement(ILSApiSession context, IDocument document,
    		ILSElement element, int startOffset, int endOffset) throws BadLocationException{
    	LSQuickParser lsQuickParser = new LSQuickParser(document);
    	FindReplaceDocumentAdapter findReplaceAdapter = new FindReplaceDocumentAdapter(document);
    	
    	SymbolScope symbolScope = getScope(element);
    	
    	// Narrowing needs both a class or type name and a method name in the scope.
    	if (symbolScope != null
    			&&  StringUtil.isNotEmpty(symbolScope.classOrTypeName) 
    			&&  StringUtil.isNotEmpty(symbolScope.methodName)) {
			//We have a scope, so first look for the declaration of the
			//scoping member and restrict the search to it.
			int dotMemberStartingOffset = startOffset;
			
			while (dotMemberStartingOffset < endOffset) {
				// Whole-word matching is asked for only when the name is all identifier
				// characters; no regular expression is used.
				IRegion dotMemberOperatorRegion = findReplaceAdapter.find(dotMemberStartingOffset, symbolScope.methodName, 
						true, false, isWord(symbolScope.methodName), false);
				
				if (dotMemberOperatorRegion == null || dotMemberOperatorRegion.getOffset() >= endOffset) {
					return null;
				}
				else if(isLSTextPartition(document.getPartition(dotMemberOperatorRegion.getOffset()))){
					//We found a match, so we check if this occurrence is declaring
					//a new object
					ScriptObjectRegion region = lsQuickParser.isDeclareNewObjectLine(context, dotMemberOperatorRegion.getOffset());
					
					// Only an occurrence that opens a new object moves the search start; other
					// matches of the method name are passed over.
					if(region != null){
						//Found it, so search from the start of the declaration
						startOffset = region.getOffset();
						
						// When the declaration is incomplete, endOffset is kept and the element is
						// searched to the end of the original range.
						if(lsQuickParser.isNewDeclarationTypeComplete(region.getType())){
							//The type is complete, so we must set the end offset
							//to the end of the declaration
							endOffset = region.getOffset() + region.getLength();
						}
						
						break;
					}
				}
				
				// Resumes one character past the match, as in the search for the element below.
				dotMemberStartingOffset = dotMemberOperatorRegion.getOffset() + dotMemberOperatorRegion.getLength() + 1;
			}
		}
    	
    	while (startOffset < endOffset) {
	        IRegion region = findReplaceAdapter.find(startOffset, element.getName(), 
	        		true, false, isWord(element.getName()), false);
	
	        // Matches at or past endOffset end the search, since the finder itself searches on to
	        // the document end.
	        if (region == null || region.getOffset() >= endOffset) {
	            return null;
	        }
	        else if(isLSTextPartition(document.getPartition(region.getOffset()))){
	        	//Matches so now just make sure the matching occurrence is a declaration
	        	if (isDeclarationForElement(context, document, lsQuickParser, region.getOffset(), element)) {
	                return region;
	            }
	        }
	
	        // Example: a match at 10 of length 4 resumes at 15.
	        startOffset = region.getOffset() + region.getLength() + 1;
    	}
        
        return null;
    }
    
    /**
     * Checks whether every character of the text is a Java identifier part.
     * 
     * @param text the text to validate
     * 
     * @return true if the text is a word and false otherwise.
     */
    private static boolean isWord(String text) {
        boolean isWord = true;

        // An empty text has no failing character and so counts as a word.
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isJavaIdentifierPart(text.charAt(i))) {
                isWord = false;
                break;
            }
        }

        return isWord;
    }
    
    /**
     * Checks if the text at a given offset represents the declaration of the element.
     * For example, if we have the string: Dim v As Variant and we found the occurrence
     * of the matching LSVar, then return true. However, if we found it on a line like
     * v = 5, then we know we found a usage of the variable and not a declaration.
     * 
     * @param context The LS API context for LS parsing.
     * @param document The IDocument being parsed.
     * @param lsQuickParser A LotusScript Quick Parser
     * @param offset The offset of the found occurrence.
     * @param element The element we want to check.
     * 
     * @return True if the offset is at the declaration of the element and false otherwise.
     * 
     * @throws BadLocationException
     */
    private static boolean isDeclarationForElement(ILSApiSession context,
    		IDocument document, LSQuickParser lsQuickParser, int offset, ILSElement element) throws BadLocationException {
        
    	boolean isDeclarationLine = false;
    	
    	if (isLSTextPartition(document.getPartition(offset))) {
            if (element instanceof LSProc || element instanceof LSClass) {
                // Procedures and classes only need the line to open a new object; no session is
                // used.
                ScriptObjectRegion region = lsQuickParser.isDeclareNewObjectLine(null, offset, false);
                
                if(region != null){
                    isDeclarationLine = true;
                }
            }
            else if (element instanceof LSVar) {
            	//Resolve the variables declared on the whole logical line and look for our variable.
            	TypeInfo[] typeInfos = LLP.resolveVariablesExt(LLP.prepareLineForLLP(document, computeLSLineInformation(document, document.getLineOfOffset(offset)), true), false);
            	
            	// The whole logical line, with its '_' continuations, is resolved, so a variable
            	// declared after a line break in one Dim still matches.
            	if(typeInfos == null){
            		return false;
            	}
            	
            	for(TypeInfo typeInfo : typeInfos){
            		// Names match ignoring case.
            		if(element.getName().equalsIgnoreCase(typeInfo.name)){
            			isDeclarationLine = true;
            			break;
            		}
            	}
            	
            	if(!isDeclarationLine){
            		//Let the parser decide whether this is a variable declaration
            		isDeclarationLine = lsQuickParser.isVariableDeclaration(context, element.getName(), offset);
            	}
            }
        }
    	
    	return isDeclarationLine;
    }
    
    /**
     * Returns the comments of a scriptable element.
     * 
     * An element commented on the line before it will be returned as part
     * of the comments.
     * 
     * @param textManager the textManager of the file.
     * @param element the script object
     * 
     * @return comments under a script object
     */
    public static String getSectionComments(ITextManager textManager, ILSElement element){
    	try {
    		if(element instanceof ILSModule){
    			//Options first, then Declarations if Options has none
    			String comments = extractCommentsFromNode(textManager.getSection(Constants.SectionType.OPTIONS));
    			
    			if(StringUtil.isEmpty(comments)){
    				comments = extractCommentsFromNode(textManager.getSection(Constants.SectionType.DECLARATIONS));
    			}
    			
    			return comments;
    		}
    		else{
    			ScriptObjectNode targetSectionNode = getTargetSection(textManager, element);
    			
    			if(targetSectionNode == null)
    				return null;
    			
    			IDocument document = targetSectionNode.getDocument();
    			
    			// No API session is passed here, so the declaration checks run with a null
    			// session.
    			IRegion region = getDeclarationRegionFoElement(null, document, element, 0, document.getLength());
    			
    			if(region == null){
    				return null;
    			}
    			
    			return extractComments(document, region);
    		}
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
		
		return null;
    }
    
    /**
     * Returns the comments that are in a scriptobject node.
     * 
     * @param scriptObjectNode the node
     * 
     * @return the comments extracted from the ScriptObjectNode
     * 
     * @throws BadLocationException
     */
    private static String extractCommentsFromNode(ScriptObjectNode scriptObjectNode) throws BadLocationException{
    	IDocument document = scriptObjectNode.getDocument();
    	
    	int lineCount = document.getNumberOfLines();
    	StringBuilder builder = new StringBuilder();
    	boolean multiLineIsStarted[] = new boolean[1];
    	
		// Runs from the first line of the section document down and stops at the first line that
		// is neither a comment nor blank, or at the close of a multi-line block.
		for(int i = 0; i < lineCount; i++){
			String currentLineComment = isLineComment(document, i, multiLineIsStarted);
			
			// null ends the walk; an empty result from a blank line or a marker line adds nothing.
			if(currentLineComment == null){
				break;
			}
			else if(StringUtil.isNotEmpty(currentLineComment)){
				if(builder.length() > 0){
					builder.append('\n');
				}

				builder.append(currentLineComment);
			}
		}

		return builder.toString();
    }
    
    /**
     * Check if the line at a given offset on the document is a comment. 
     * 
     * @param document The document that contains the line(s) we want to test for a comment.
     * @param iLine The line number where we want to test to see if it is a comment.
     * @param multiLineIsStarted A array that keeps track of a multi-line star statement without
     * the end. The first index should be set to false initially when calling this method. The
     * index will be set to true if this method finds that the line at iLine is the start of a multi-line comment.
     * 
     * @return null if the comment is not a valid comment, otherwise it will return the
     * comment with the proper markup removed and return an empty string if it is a 
     * multiline comment start or end. However, if it is a multi-line comment
     * that has already been started and is actually the end, then return null as this is not
     * a valid comment.
     * 
     * @throws BadLocationException
     */
    private static String isLineComment(IDocument document, int iLine, boolean[] multiLineIsStarted) throws BadLocationException{
    	IRegion iRegion = document.getLineInformation(iLine);
    	String line = document.get(iRegion.getOffset(), iRegion.getLength()).trim();
    	
    	// A section header ends the comment run.
    	if(SectionProperties.isLotusScriptSectionHeader(line)){
    		return null;
    	}
    	else if(LLP.isMultiLineCommentEnd(line)){
    		// Whichever multi-line marker is met first opens the block, so this serves both the
    		// backward walk in extractComments, which meets the end marker first, and the forward
    		// walk in extractCommentsFromNode. The second marker returns null, which ends both
    		// walks.
    		if(multiLineIsStarted[0] == true){
    			//Done with the comments, so they were not valid, so return null and set flag to off
    			multiLineIsStarted[0] = false;
    			return null;
    		}
    		else{
    			//We are in multiline comment
    			multiLineIsStarted[0] = true;
    			return "";
    		}
    	}
    	else if(LLP.isMultiLineCommentStart(line)){
    		if(multiLineIsStarted[0] == true){
    			//Done with the comments, so they were not valid, so return null and set flag to off
    			multiLineIsStarted[0] = false;
    			return null;
    		}
    		else{
    			//We are in multi-line comment
    			multiLineIsStarted[0] = true;
    			return "";
    		}
    	}
    	else if(multiLineIsStarted[0] == true){
    		//Just inside of a multiline comment, so return the line
    		return line;
    	}
    	else if(StringUtil.isEmpty(line)){
    		//Empty line, so just return since it's valid
    		return line;
    	}
    	else if(LLP.isSingleLineComment(line)){
    		// Only the marker is removed, a quote or REM in any case; the text after it keeps its
    		// leading space.
    		if(line.startsWith("'")){ //$NON-NLS-1$
    			//Strip out the prefix for to show our comment
        		line = line.substring(1);
        	}
        	else if(line.length() >=3 && line.substring(0,3).equalsIgnoreCase("REM")){ //$NON-NLS-1$
        		//Strip out the prefix for to show our comment
        		line = line.substring(3);
        	}
    		
    		return line;
    	}
    	else if(multiLineIsStarted[0] = LLP.isMultiLineCommentStart(line)){
    		//It is the start of a multi-line comment, so return
    		return line;
    	}
    	else{
    		//Not a valid comment line, so just return null
    		return null;
    	}
    }

    /**
     * Extract the comments from the lines above the IRegion given and return them.
     * 
     * @param document - Document that we need to pull the comments from
     * @param iRegion - IRegion that shows the location of the element that we need to pull the comments from 
     * @return The comments with their comment markup removed.
     * @throws BadLocationException 
     */
    private static String extractComments(IDocument document, IRegion iRegion) throws BadLocationException{
    	int iStartingLine = document.getLineOfOffset(iRegion.getOffset());
    	StringBuilder extractedComment = new StringBuilder();
    	boolean multiLineIsStarted[] = new boolean[1];

		//Start from the line above and go backwards line by line till you don't find a comment, and then break 
		if(iStartingLine > 0){
    		for(int i = iStartingLine - 1 ; i >= 0 ; i-- ){
    			String currentLineComment = isLineComment(document, i, multiLineIsStarted);
    			
    			if(currentLineComment == null){
    				//Not a comment, and not an empty line, break 
        			break;
        		}
    			else if(!StringUtil.isEmpty(currentLineComment)){
    				// Prepended, so the result keeps document order while the walk goes up.
    				// Example: comment lines 'a then 'b above the element give a and b on two
    				// lines, in that order.
    				StringBuilder tempBuffer = new StringBuilder(currentLineComment);

					if (extractedComment.length() > 0) {
						tempBuffer.append('\n');
						tempBuffer.append(extractedComment);
					}

					extractedComment = tempBuffer;
        		}
    		}
		}
    	
    	return extractedComment.toString();
   }
    
    /**
     * Get the text manager from a Script Object Node.
     * 
     * @param scriptObjectNode The script object node
     * 
     * @return The text manager, null otherwise.
     */
    public static ITextManager getTextManager(ScriptObjectNode scriptObjectNode){
    	if(scriptObjectNode instanceof RootScriptObjectNode)
    		return (RootScriptObjectNode)scriptObjectNode;
    	else{
    		return scriptObjectNode.getTextManager();
    	}
    }
    
    /**
     * Get the text manager from the document.
     * 
     * @param document The IDocument 
     * 
     * @return The text manager, null otherwise.
     */
    public static ITextManager getTextManager(IDocument document){
    	if(document instanceof ScriptObjectDocument){
    		return getTextManager(((ScriptObjectDocument)document).getScriptObjectNode());
    	}
    	
    	return null;
    }
    
    /**
     * Get the target section for a symbol scope. The class or type name of the
     * scope is used if present, otherwise the method name, otherwise the identifier.
     * 
     * @param textManager A script objects text manager.
     * @param symbolScope A LotusScript symbol scope
     * 
     * @return The section if found, otherwise null.
     */
    public static ScriptObjectNode getTargetSection(ITextManager textManager, SymbolScope symbolScope){
    	// An empty class or type name falls back to methodName; only a null methodName falls back
    	// to identifier, while an empty one is passed on as it is.
    	String targetSectionName = StringUtil.isNotEmpty(symbolScope.classOrTypeName) ? symbolScope.classOrTypeName : symbolScope.methodName;
    	
    	if(targetSectionName == null){
    		targetSectionName = symbolScope.identifier;
    	}
    	
    	if(targetSectionName != null){
    		return getSection(textManager,
    				targetSectionName, symbolScope.isDataType);
    	}
    	
    	return null;
    }
    
    /**
     * Get the target section from a give LotusScript element. The section
     * is obtained depending on the scoping rules for each type of LotusScript
     * element. 
     * 
     * @param textManager A script objects text manager.
     * @param element The LotusScript element that we want to get the section for.
     * 
     * @return The ScriptObjectNode if found, otherwise null.
     */
    public static ScriptObjectNode getTargetSection(ITextManager textManager, ILSElement element){
    	// LSType is excluded here so types follow the scope rules below.
    	if(element instanceof LSClass && !(element instanceof LSType)){
    		return getSection(textManager, 
    				element.getName(),
    				true);
    	}
    	else{
    		SymbolScope symbolScope = getScope(element);
    		
    		if(symbolScope == null){
    			if(element instanceof LSVar || element instanceof LSType){
    				//Global scoped, so retrieve the Declarations section
    				return textManager.getSection(Constants.SectionType.DECLARATIONS);
    			}
    			else if(element instanceof LSProc){
    				return getSection(textManager, 
    						element.getName(),
    						false);
    			}
    		}
    		else{
    			// A class or type name in the scope takes precedence over the method name.
    			if(StringUtil.isNotEmpty(symbolScope.classOrTypeName)){
    				if(element.getContainerElement() instanceof LSType){
    					//Local to a type, so return the Declarations
    					return textManager.getSection(Constants.SectionType.DECLARATIONS);
    				}
    				else{
    					return textManager.getSection(symbolScope.classOrTypeName);
    				}
    			}
    			else if(StringUtil.isNotEmpty(symbolScope.methodName)){
    				return textManager.getSection(symbolScope.methodName);
    			}
    		}
    		
    		// Scoped elements with neither name, and unscoped elements of other kinds, have no
    		// section.
    		return null;
    	}
    	
    }
    
    /**
     * Gets a ScriptObjectNode object from the text manager.
     * 
     * @param textManager A script objects text manager.
     * @param sectionName The name of the section we are looking for. 
     * @param classOnly A flag to specify whether we should return a class only or
     *  the first section found with the specified matching sectionName.
     * 
     * @return The ScriptObjectNode if found, otherwise null.
     */
    public static ScriptObjectNode getSection(ITextManager textManager, String sectionName, boolean classOnly){
    	// Names compare ignoring case. Without classOnly the first match of any type is returned;
    	// with it, matches that are not CLASS or TYPE are passed over and the search goes on.
    	for (ScriptObjectNode scriptObjectNode : textManager.getSections()){
    		if(scriptObjectNode.getName().equalsIgnoreCase(sectionName)){
    			Constants.SectionType scriptObjectType = scriptObjectNode.getSectionType();
    			
    			if(!classOnly){
    				return scriptObjectNode;
    			}
    			else if( scriptObjectType == Constants.SectionType.CLASS || scriptObjectType == Constants.SectionType.TYPE){
    				return scriptObjectNode;
    			}
    		}
    	}
    	
    	return null;
    }
    
    /**
     * Get the scope of a LotusScript element.
     * 
     * @param element The LotusScript element to obtain the scope of.
     * 
     * @return A SymbolScope or null if the symbol scope cannot be found
     */
    public static SymbolScope getScope(ILSElement element){
    	// Only an AbstractLSElement carries a container scope; any other element gets null, which
    	// getTargetSection treats as global for variables and types.
    	if(element instanceof AbstractLSElement){
    		return ((AbstractLSElement) element).getContainerSymbolScope();
    	}
    	
    	return null;
    }
    
    /**
     * Get the section that the offset is currently on.
     * 
     * @param textManager A script object's text manager.
     * @param offset  
     * 
     * @return The ScriptObjectNode or null
     * @throws BadPositionCategoryException 
     */
    public static ScriptObjectNode getCurrentSection(ITextManager textManager, int offset) throws BadPositionCategoryException{
    	ScriptObjectNode currentSection = textManager.getCurrentSection();
    	
    	if(currentSection instanceof RootScriptObjectNode){
    		//Obtain the current outline node based on the offset to get were we are exactly.
    		RootScriptObjectNode rootScriptObjectNode = (RootScriptObjectNode)currentSection;
    		
    		//First rebuild the contents to make sure we have the right insertion points
    		Document document = currentSection.getDocument();
    		
    		//If the main document is empty, perhaps we don't have the right sections yet,
    		//so rebuild the contents
    		if(document != null && document.getLength() == 0){
    			// An empty main document may still lack section positions, so they are rebuilt
    			// before the lookup.
    			rootScriptObjectNode.rebuildMainContents();
    		}
    		
    		Position positions[] = ((RootScriptObjectNode)currentSection).getSectionPositions();
    		
    		for(Position position : positions){
    			// No break: on the boundary of two adjacent sections the later one wins. Example:
    			// positions (0, 10) and (10, 5) both contain offset 10, and the second is
    			// returned.
    			if(isOffsetInPosition(offset, position)){
    				currentSection = ((ScriptObjectPosition)position).getScriptObjectNode();
    			}
    		}
    		
    		// If no position contains the offset, the root node itself is returned.
    		return currentSection;
    	}
    	else{
    		//This is not a full script so return
    		return currentSection;
    	}
    }
    
    /**
     * Checks if offset is located within the position given.
     * 
     * @param offset
     * @param position
     * @return
     */
    public static boolean isOffsetInPosition(int offset, Position position){
    	// Both ends are inclusive: for position (10, 5) offsets 10 through 15 match, so an offset
    	// on the boundary of two adjacent positions matches both.
    	return position.offset <= offset && position.offset + position.length >= offset;
    }
    
    /**
     * Gets the indentation level for the given offset. Walks back from the offset,
     * line by line within the outline node at the offset, to the first non empty
     * line that is not a label, and returns its indentation. The indent prefix is
     * appended when that line opens a block and isFirstLine is set, or when a label
     * line that opens a block is found on the line of the offset.
     * 
     * @param editor The current editor
     * @param currentOffset The current offset that a user is at in the document
     * @param context The LotusScript Api context
     * @param document The document to retrieve the contents from.
     * @param phpQuickParser The LotusScript quick parser used to determine if a line opens a block etc.
     * @param isFirstLine Whether to add the indent prefix when the found line opens a block
     * @param indentPrefix The indentation unit
     * 
     * @return A string representing the indentation level.
     * @throws BadLocationException 
     * @throws BadPositionCategoryException 
     */
    public static String getIndentationLevel(ITextEditor editor, int currentOffset, ILSApiSession context, IDocument document, LSQuickParser phpQuickParser, boolean isFirstLine, String indentPrefix) throws BadLocationException, BadPositionCategoryException {
        
    	// A negative offset, or a document that is not a ScriptObjectDocument, gives no
    	// indentation.
    	if(currentOffset < 0 || !(document instanceof ScriptObjectDocument)){
    		return ""; //$NON-NLS-1$
    	}
    	else{
    		ScriptEditorOutlineNode hittedNode = getOutlineNodeAtOffset((ScriptObjectDocument)document, currentOffset);
    		
    		if(hittedNode == null){
    			return ""; //$NON-NLS-1$
    		}
    		
    		// The walk never goes above the start of the outline node at the offset, so
    		// indentation comes only from lines of the same member.
    		Position clippedNodeContentsPosition = hittedNode.getPosition(false);

    		String returnVal = ""; //$NON-NLS-1$
    		int offset = currentOffset;

    		// Each pass handles one logical line and then moves offset to the character before it.
    		while(offset >= clippedNodeContentsPosition.getOffset()){
    			//Get line information based on the current offset.
    			IRegion currentLine = getLSLineInformationOfOffset(document, offset);
    			
    			if(offset < currentLine.getOffset()){
    				//We moved passed the starting line
    				break;
    			}
    			
    			// Only the first line examined is the offset's own line.
    			boolean isOffsetLine = offset == currentOffset;
    			
    			//Continue on the line before
    			offset = currentLine.getOffset() - 1;
    			
    	    	if(!isEmptyLine(document, currentLine)){
    	    		//Check whether this line opens a block.
					boolean isBlock = false;
					
					if(phpQuickParser.isDeclareNewObjectLine(context, currentLine.getOffset()) != null
							|| phpQuickParser.isDeclareNewBlockLine(context, currentLine.getOffset()) != null
							||phpQuickParser.isBranchBlock(context, currentLine.getOffset())){
						isBlock = true;
					}
					
					if(phpQuickParser.isLabelStatement(currentLine.getOffset())){
						//Label lines don't give the indentation; a label line that opens
						//a block on the line of the offset adds one indent
						if(isBlock && isOffsetLine){
							isFirstLine = true;
						}
					}
					else{ 				    				
						// The first non-empty line that is not a label decides the result: its
						// indentation, plus one indentPrefix when it opens a block and isFirstLine
						// is set.
						returnVal += getIndentLine(editor, document, phpQuickParser, currentLine);
						
						if(isBlock && isFirstLine){
		    				returnVal += indentPrefix;
		    		    }
						
						return returnVal;
					}
    	    	} 
    		} 
    		
    		// Every line back to the node start was empty or a label.
    		return ""; //$NON-NLS-1$
    	}
	}
    
    /**
     * Retrieves the region of the logical line at a given offset. The start of the
     * line is moved back over preceding lines that are continued with "_" and over
     * string literals that span several lines.
     * 
     * @param document The IDocument object
     * @param offset The offset that we are looking for to obtain a IRegion.
     * 
     * @return The IRegion object.
     * 
     * @throws BadLocationException
     */
    public static IRegion getLSLineInformationOfOffset(IDocument document, int offset) throws BadLocationException{
    	// Only the start moves back; the end stays at the end of the physical line holding offset.
    	IRegion currentLine = document.getLineInformationOfOffset(offset);
    	int endOffset = currentLine.getOffset() + currentLine.getLength();
    	int startOffset = currentLine.getOffset();
    	ITypedRegion typedRegion = null;
    	offset = currentLine.getOffset() - 1;
    	
    	while(offset >= 0){
    		//Get the partition at the end of the previous line.
			typedRegion = document.getPartition(offset);
			
			// The last character of the previous line is inside a literal, so the string runs
			// across the line break; the check repeats from the literal's first line.
			if(isLitteralPartition(typedRegion)){
				//A literal continues onto our line, so start at the line of the literal
    			startOffset = document.getLineInformationOfOffset(typedRegion.getOffset()).getOffset();
    			offset = startOffset - 1;
    			continue;
			}
			else if(isMultiLineCommentPartition(typedRegion)){
				// A multi-line comment above is never joined to the logical line.
				break;
			}
			else if(isSingleLineCommentPartition(typedRegion)){
				// A trailing single-line comment on the previous line is skipped so the '_' before
				// it can still be found.
				offset = typedRegion.getOffset() - 1;
			}
			
			if(offset < 0){
				//Start of the document reached
				break;
			}
			
			currentLine = document.getLineInformationOfOffset(offset);
			boolean isContinuationLine = false;
			
			//Eliminate all whitespace starting at the current offset going backwards.
			for(int i = offset; i >= currentLine.getOffset(); i--){
				
				char character  = document.getChar(i);
				
				// '_' counts as a continuation only when the character before it is not an
				// identifier part, so a name ending in '_' does not join the lines. A '_' in the
				// line's first column is never a continuation.
				if(character == '_' && i - 1 >= currentLine.getOffset() && !isLSIdentifierPart(document.getChar(i - 1))){
					startOffset = currentLine.getOffset();
					offset = startOffset - 1;
					isContinuationLine = true;
					break; //the previous line continues onto our line
				}
				else if(!Character.isWhitespace(character)){
					break;
				}
			}
			
			// Without a continuation the previous line is a separate statement, so the start stays
			// where it is.
			if(!isContinuationLine){
				break;
			}
    	} 
		
		return new Region(startOffset, endOffset - startOffset);
	}
    
    /**
     * Retrieve the Outline Node at a given offset.
     * 
     * @param document The ScriptObject document.
     * @param offset The offset to retrieve the node for 
     * 
     * @return The ScriptEditorOutlineNode or null if the document has no ScriptObjectNode or
     * the current section has no outline root node.
     * 
     * @throws BadPositionCategoryException
     */
    public static ScriptEditorOutlineNode getOutlineNodeAtOffset(ScriptObjectDocument document, int offset) throws BadPositionCategoryException{
    	if (document != null && document.getScriptObjectNode() != null){
    		try {
    			//Reconcile first so that the outline nodes are up to date.
    			document.getScriptObjectNode().reconcile(null);
			} catch (BadLocationException e) {
				// A failed reconcile is logged and the outline is used as it stands.
				if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled())
                    DesignerLoggerAdapter.LS_EDITOR_LOG.error(e, "Error while callaing getOutlineNodeAtOffset"); //$NON-NLS-1$
			}
    		
    		ScriptObjectNode currentSection = getCurrentSection(document.getScriptObjectNode().getTextManager(), offset);
    		
    		if(currentSection == null || currentSection.getOutline() == null
    				|| currentSection.getOutline().getFirstRootNode() == null){
    			return null;
    		}
    		
    		ScriptEditorOutlineNode hittedNode = currentSection.getOutline().getFirstRootNode();
    		
    		Position clippedNodeContentsPosition = hittedNode.getPosition(false);
    		
    		if(document.getScriptObjectNode() instanceof RootScriptObjectNode){
    			//This document is the full script, so we must
    			//translate the position to the full script
    			clippedNodeContentsPosition = ((RootScriptObjectNode)document.getScriptObjectNode()).translatePositionToFullScript(currentSection, clippedNodeContentsPosition);
    		}
    		
    		if (isOffsetInPosition(offset, clippedNodeContentsPosition) && currentSection.getSectionType().isClassOrType()) {
                //We are in a class or type, so we must find our target member
                ScriptEditorOutlineNode targetHittedNode = hittedNode.locateNodeInOffset(offset);
                
                // When no member contains the offset, the section's root node is returned.
                if(targetHittedNode != null){
                	hittedNode = targetHittedNode;
                }
    		}
    	
    		return hittedNode;
    	}
    	
    	return null;
    }
    
    /**
     * Returns the root outline node of the section at offset
     * 
     * @param document 
     * @param offset
     *  
     * @return the parent class or root node
     * @throws BadPositionCategoryException
     */
    public static ScriptEditorOutlineNode getParentClassAtOffset(ScriptObjectDocument document, int offset) throws BadPositionCategoryException{
    	if (document != null && document.getScriptObjectNode() != null){
    		// Reconcile first so that the outline nodes are up to date.
    		ScriptObjectNode node = document.getScriptObjectNode();
    		if (node == null) {
    			return null;
    		}
    		try {
    			node.reconcile(null);
			} catch (BadLocationException e) {
				if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled())
                    DesignerLoggerAdapter.LS_EDITOR_LOG.error(e, "Error while callaing getParentClassAtOffset"); //$NON-NLS-1$
			}
			
			ScriptObjectNode currentSection = getCurrentSection(node.getTextManager(), offset);

			if (currentSection == null || currentSection.getOutline() == null || currentSection.getOutline().getFirstRootNode() == null) {
				return null;
			}

			return currentSection.getOutline().getFirstRootNode();
		}

		return null;
	}
    
    /**
     * Gets the indentation level of the current line 
     * 
     * @param editor The current editor
     * @param document  The document
     * @param phpQuickParser The LotusScript quick parser
     * @param lineInfo The IRegion object representing the line of text
     * 
     * @return The text representing the exact indentation level for this line
     * 
     * @throws BadLocationException 
     */
    public static String getIndentLine(ITextEditor editor, IDocument document, LSQuickParser phpQuickParser, IRegion lineInfo) throws BadLocationException{
       boolean isLabelLine = phpQuickParser.isLabelStatement(lineInfo.getOffset());
       int lineOffset = lineInfo.getOffset();
       StringBuilder builder = new StringBuilder();
       
       // A normal line's indentation is its leading spaces and tabs, copied as they are.
       if (!isLabelLine) {
         while (lineOffset < lineInfo.getOffset() + lineInfo.getLength()) {
           char ch = document.getChar(lineOffset);
           if (ch == ' ' || ch == '\t') {
             builder.append(ch);
           } else {
             break;
           }
           lineOffset++;
         }
       } else {
         //
         // compute indent for a label line- take indentation from previous line + indent one more level
         // if previous line is a BLOCK opener line
         //
         boolean indentingOpenerLine = false;
         // A label takes the previous physical line's indentation, computed recursively, so a run
         // of label lines climbs to the first non-label line. The label line must not start at
         // offset 0, since offset -1 has no line.
         IRegion previousLineInfo = document.getLineInformationOfOffset(lineInfo.getOffset() - 1);
         builder.append(getIndentLine(editor, document, phpQuickParser, previousLineInfo));
         
         if (document instanceof ScriptObjectDocument) {
	         ILSApiSession context = (ILSApiSession) ((ScriptObjectDocument) document).getScriptObjectNode().getAdapter(ILSApiSession.class);
	         // One more unit when the previous line opens a block; without a ScriptObjectDocument
	         // no unit is added.
	         if (phpQuickParser.isDeclareNewBlockLine(context, lineInfo.getOffset() - 1) != null) {
	           indentingOpenerLine = true;
	         }     
	         if (indentingOpenerLine) {
	           builder.append(AbstractLSAutoEditStrategy.getIndentPrefix(editor));
	         }
         }
       }     
       return builder.toString();
    }
    
    /**
     * Gets the line where the current block statement, on the current line, started
     * from.
     * 
     * @param document The document the search on.
     * @param phpQuickParser The LotusScript quick parser
     * @param offset The offset which represents which line we are looking for a block line.
     * 
     * @return The IRegion of the opening block line that the current offset is into.
     * @throws BadLocationException 
     */
    public static IRegion getStartingBlockLine(IDocument document, LSQuickParser phpQuickParser, int offset) throws BadLocationException{
    	if(offset < 0){
    		return null;
    	}
    	
    	// The walk starts on the offset's own line and passes over empty lines.
    	int iLine = document.getLineOfOffset(offset);
    	
    	while(iLine >= 0){
    		IRegion lineInfo = document.getLineInformation(iLine);
    		
    		if(!isEmptyLine(document, lineInfo)){
    			// A line that ends a block stops the search, and so does a line declaring a new
    			// object, so the walk does not leave the current object.
    			if(phpQuickParser.isEndStatement(null, lineInfo.getOffset())){
    				return null; //Break out of the search here since we probably are not located within a block
    			}
    			else if(phpQuickParser.isDeclareNewBlockLine(null, lineInfo.getOffset()) != null || phpQuickParser.isBranchBlock(null, lineInfo.getOffset())){
    				return lineInfo;
    			}
    			else if(phpQuickParser.isDeclareNewObjectLine(null, lineInfo.getOffset(), false) != null){
    				return null; //Break out of the search here since we probably are not located within a block
    			}
    		}
    		
    		iLine--;
    	}
    	
    	return null;
    }
    
    /**
     * Check if a line region is considered an empty line.
     * 
     * An empty line has no code; it is either of length zero or contains only whitespace.
     * 
     * @param document The current document
     * @param region the IRegion object of the current line.
     * 
     * @return true if the line is an empty line. false otherwise
     * @throws BadLocationException 
     */
    public static boolean isEmptyLine(IDocument document, IRegion region) throws BadLocationException{
    	if(region.getLength() == 0){
    		return true;
    	}
    	else{
    		return StringUtil.isEmpty(document.get(region.getOffset(), region.getLength()).trim());
    	}
    }
    
    /**
     * Add a indentation string to the beginning of every line
     * 
     * @param unindentedString
     * @param indentationLevel
     * @return
     * @throws IOException 
     */
    public static String addIndentationToBlock(String unindentedString, String indentationLevel) throws IOException{
		BufferedReader reader = new BufferedReader(new StringReader(unindentedString));
		String line = null;
		StringBuilder indentedStringBuilder = new StringBuilder();
 
		// readLine drops \r, \n and \r\n alike, and lines are joined with \n. Example: a, CRLF, b,
		// LF with a tab prefix gives tab a, LF, tab b, LF. Blank lines get the prefix too.
		while ((line = reader.readLine()) != null) {
			if(indentedStringBuilder.length() > 0){
				indentedStringBuilder.append("\n");
			}
			
			indentedStringBuilder.append(indentationLevel + line);
		}
		
		// readLine loses the final line break, so one \n is added back; a trailing \r\n still
		// gives a single \n.
		if(unindentedString.endsWith("\n") || unindentedString.endsWith("\r")){
			indentedStringBuilder.append('\n');
		}
		
		return indentedStringBuilder.toString();
	}
    
    /**
     * Replaces the indentation of every line with the given indentation string.
     * The leading whitespace of each line is removed before the indentation is
     * prepended.
     * 
     * @param unindentedString A string that may already have indentation applied to it.
     * @param indentationLevel A string that we want to apply to the beginning of each line.
     * @return The string that has the indentationLevel applied to it.
     * @throws IOException 
     */
    public static String applyIndentationToBlock(String unindentedString, String indentationLevel) throws IOException{
		BufferedReader reader = new BufferedReader(new StringReader(unindentedString));
		String line = null;
		StringBuilder indentedStringBuilder = new StringBuilder();
		 
		while ((line = reader.readLine()) != null) {
			if(indentedStringBuilder.length() > 0){
				indentedStringBuilder.append("\n");
			}
			
			// All leading whitespace is replaced, so existing indentation does not add to the new
			// one.
			line = StringUtil.ltrim(line);
			
			indentedStringBuilder.append(indentationLevel + line);
		}
		
		if(unindentedString.endsWith("\n") || unindentedString.endsWith("\r")){
			indentedStringBuilder.append('\n');
		}
		
		return indentedStringBuilder.toString();
	}
    
    /**
     * This method returns true if given char represents a valid LotusScript identifier symbol, false otherwise.
     * @param ch char to check
     * @return true if given char represents a valid LotusScript identifier symbol, false otherwise.
     */
    public static boolean isLSIdentifierPart(char ch) {
    	// Anything except separators, brackets, operators and whitespace
    	if(ch == ',' || ch == '=' || ch == '(' || ch == ')'|| ch == '.' || Character.isSpaceChar(ch) || ch == '\t' || ch == '\r' || ch == '\n'|| ch == '|'|| ch == '{'|| ch == '}'
    		 || ch == '+' || ch == '-' || ch == '*' || ch == '/' || ch == '\\' || ch == '&' ){
    		return false;
    	}
    	// Anything not excluded above counts, including letters, digits, '_', '$' and characters
    	// such as ':'.
    	return true;
    }
    
    public static boolean isLitteralPartitionAtOffset(IDocument document, int offset){
    	try {
			return isLitteralPartition(document.getPartition(offset));
		} catch (BadLocationException e) {
			return false;
		}
    }
    
    public static boolean isLitteralPartition(ITypedRegion typedRegion){
    	return ScriptObjectDocument.PartitionTypes.LS_LITTERAL_TEXT.equals(typedRegion.getType());
    }
    
    public static boolean isSingleLineCommentPartition(ITypedRegion typedRegion){
    	return ScriptObjectDocument.PartitionTypes.LS_SINGLE_LINE_COMMENT.equals(typedRegion.getType());
    }
    
    public static boolean isMultiLineCommentPartition(ITypedRegion typedRegion){
    	return ScriptObjectDocument.PartitionTypes.LS_MULTI_LINE_COMMENT.equals(typedRegion.getType());
    }
    
    public static boolean isLSTextPartition(ITypedRegion typedRegion){
    	return ScriptObjectDocument.PartitionTypes.LS_TEXT.equals(typedRegion.getType());
    }
    
    /**
     * Compute the line information given an offset on the document.
     * 
     * @param document The current document that we want to compute the lines information on.
     * @param offset The offset which represents the current line we want to compute
     * 
     * @return The IRegion together with the start/end offset.
     * 
     * @throws BadLocationException
     */
    public static IRegion computeLSLineInformationFromOffset(IDocument document, int offset) throws BadLocationException{
    	return  computeLSLineInformation(document, document.getLineOfOffset(offset));
    }
    
    /**
     * Compute the logical line information starting at the given line. The region
     * is extended over following lines while the line is continued with "_" or a
     * string literal spans onto the next line.
     * 
     * @param document The current document that we want to compute the lines information on.
     * @param lineToComputeFrom The line to start to computing from.
     * 
     * @return The IRegion together with the start/end offset.
     * 
     * @throws BadLocationException
     */
    public static IRegion computeLSLineInformation(IDocument document, int lineToComputeFrom) throws BadLocationException{
		// Get our line information starting with our current offset.
		IRegion iRegion = null; 
		int iStartOffset = -1;
		boolean continueOperation = true;
		int iCurrentLine = lineToComputeFrom;
		
		// Each pass takes the first line or appends the next physical line, then decides whether
		// to go on: a trailing '_' after a non-identifier character, or a literal running past the
		// line end, continues the logical line. Example: x = a + _ followed by b gives one region
		// over both lines; a line ending in my_ does not continue, because '_' follows 'y'.
		while(continueOperation){
			continueOperation = false;
			
			if(iRegion == null){
				iRegion = document.getLineInformation(iCurrentLine);
				iStartOffset = iRegion.getOffset();
			}
			else{
				// Stop at the document end; there is no next line to append.
				if(iRegion.getOffset() + iRegion.getLength() >= document.getLength()){
					//We are at the end of the document, so return that region
					break;
				}
				
				//Extend our region to the end of the next line.
				iCurrentLine = document.getLineOfOffset(iRegion.getOffset() + iRegion.getLength());
				
				iCurrentLine++;
				
				IRegion nextRegion = document.getLineInformation(iCurrentLine);
				iRegion = new Region(iRegion.getOffset(), nextRegion.getOffset() + nextRegion.getLength() - iRegion.getOffset());
			}
			
			// The partition at the line's end offset tells whether a string literal is still open
			// across the line break.
			ITypedRegion typedRegion = document.getPartition(iRegion.getOffset() + iRegion.getLength());
			
			if(isLitteralPartition(typedRegion)){
				//A literal continues past the end of the line, so extend to the line where it ends.
				IRegion nextRegion = document.getLineInformationOfOffset(typedRegion.getOffset() + typedRegion.getLength());
				
				// The literal ends on a later line than the current region. If that line also ends
				// inside a literal the loop runs again to extend further; otherwise that line
				// becomes the region end, and the start is restored from iStartOffset afterwards.
				if(nextRegion.getOffset() > iRegion.getOffset() + iRegion.getLength()){
					if(isLitteralPartition(document.getPartition(nextRegion.getOffset() + nextRegion.getLength()))){
						//Do another sweep here to see if this next line is also a litteral
						continueOperation = true;
						continue;
					}
					else{
						iRegion = nextRegion;
					}
				}
				else{
					iRegion = new Region(iRegion.getOffset(), nextRegion.getOffset() + nextRegion.getLength() - iRegion.getOffset());
				}
			}
			
			// The backward scan never looks at the region's first character, so a lone '_' in
			// column 0 is not a continuation.
			if(iRegion.getLength() > 1){
				int iEndOffset = iRegion.getOffset() + iRegion.getLength() - 1;

				typedRegion = document.getPartition(iEndOffset);
				
				if(isSingleLineCommentPartition(typedRegion)){
					//Ignore a trailing comment when looking for the continuation character.
					iEndOffset = typedRegion.getOffset() - 1;
				}
				
				//Eliminate all whitespace starting at the current offset going backwards.
				for(int i = iEndOffset; i > iRegion.getOffset(); i--){
					
					char lsChar  = document.getChar(i);
					
					// Stops at a line break so only the last physical line of the region is
					// scanned.
					if(lsChar == '\n' || lsChar == '\r'){
						break;
					}
					else if(lsChar == '_'){
						if(i > 0 && !isLSIdentifierPart(document.getChar(i - 1))){
							//This line is continued on the line below
							continueOperation = true;
						}
						
						break;
					}
					else if(lsChar != ' ' && lsChar != '\t'){
						break;
					}
				}
			}
		}
		
		// Regions built in the loop may start on a later line; the result always starts at the
		// first line.
		if(iStartOffset > -1 && iRegion != null){
			iRegion = new Region(iStartOffset, iRegion.getOffset() + iRegion.getLength() - iStartOffset);
		}
		
		return iRegion;
	}
    
    /**
     * Determine the default visibility icon to use for the LotusScript element.
     * 
     * @param textManager A text manager object.
     * 
     * @return The private icon path unless the module has Option Public set, null if
     * the text manager is not adaptable or the module is public.
     */
    public static String getDefaultVisibilityIconPath(ITextManager textManager){
    	boolean isPublic = true;
    	
    	if(textManager instanceof IAdaptable){
    		ILSModule module = ((IAdaptable)textManager).getAdapter(ILSModule.class);
			// An adaptable manager without a module counts as private, while a manager that is not
			// adaptable counts as public and gets null.
			isPublic = module != null && module.isOptionPublic();
		}
    	
    	String defaultIconPath = null;
    	
		if(!isPublic)
			defaultIconPath = "icons/private.png"; //$NON-NLS-1$
		
		return defaultIconPath;
    }
    
    /**
     * The file URL of an entry in the plugin bundle.
     * @param projectName path of the entry in the bundle
     * 
     * @return the file URL of the entry or null
     */
    public static URL getProjectURL(String projectName) {
		URL url = null;
		
		try {
			//Get the bundle.
			Bundle bundle = ScriptEditorPlugin.getDefault().getBundle();
			
			url = FileLocator.find(bundle, new Path(projectName), null);
			if(url != null){
				// toFileURL turns the bundle entry URL into a file: URL; null is returned when the
				// entry is missing or an exception was logged.
				url = FileLocator.toFileURL(url);
			}
		} catch (Exception e) {
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled())
                DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(TextManagerUtils.class, "getProjectsURL", e, "Exception thrown for getProjectsURL"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		return url;
	}
    
    /**
     * Retrieve the working directory for a given bundle entry. The directory is
     * created under the plugin state location if the bundle has the entry.
     * 
     * @param projectName The name of the entry
     * 
     * @return A String representing the path or null
     */
    public static String getProjectDir(String projectName){
		String projectDir = null;
		
		//Get the bundle.
		Bundle bundle = ScriptEditorPlugin.getDefault().getBundle();

		// The directory is created only when the bundle has an entry of that name, under the
		// plugin state location.
		if(bundle.getEntry(projectName) != null){
			//Create a project directory
			File projectDirectory = new File(Platform.getStateLocation(bundle).toString(),projectName);
			
			if(!projectDirectory.exists()){
				projectDirectory.mkdir();
			}
			
			projectDir = projectDirectory.toString();
		}
		
		return projectDir;
	}
    
    /**
     * Finds the comment and empty lines directly above the line of the given offset.
     * 
     * @param document
     * @param offset
     * 
     * @return The IRegion representing the development comments or null if no comments were found.
     * 
     * @throws BadLocationException
     */
    public static IRegion getDevCommentsRegion(IDocument document, int offset) throws BadLocationException{
    	// Only offsets strictly between 0 and the document length are handled; all others give
    	// null.
    	if(offset < document.getLength() && offset > 0){
    		int startingLine = document.getLineOfOffset(offset);
    		
    		if(startingLine - 1 < 0){
    			return null;
    		}
    		
    		int startOffset = -1;
    		int endOffset = -1;
    		
    		for(int i = startingLine - 1; i >= 0; i--){
    			IRegion currentLine = document.getLineInformation(i);
    			
    			//Get the partition type at the start of the line.
    			ITypedRegion typedRegion = document.getPartition(currentLine.getOffset());
    			
    			boolean isTypedRegionEnabled = false;
    			
    			// || stops at the first true operand, so the flag is set only for a non-empty line
    			// and stays false for a blank one.
    			if(isEmptyLine(document, currentLine) || (isTypedRegionEnabled = isMultiLineCommentPartition(typedRegion)) || isSingleLineCommentPartition(typedRegion)){
    				if(isTypedRegionEnabled){
						// A multi-line comment is taken whole, from where its partition starts,
						// even when that is several lines up.
						startOffset= typedRegion.getOffset();
					}
    				else{
    					startOffset = currentLine.getOffset();
    				}

					// The end is fixed by the first line found, which is the lowest; later lines
					// only move the start up.
					if (endOffset == -1) {
						endOffset = currentLine.getOffset()	+ currentLine.getLength();
					}
					
					//Continue with the line before the comment or white space; the loop decrements i.
					i = document.getLineOfOffset(startOffset);
					// Example: a comment that starts on line 3 and is met on line 6 sets i to 3,
					// and the loop's i-- continues at line 2.
					continue;
    			}
    			else{
    				//Found a previous line that is not a comment, so stop searching.
    				//A line with only whitespace before a single line comment still counts.
        			if(typedRegion.getOffset() + typedRegion.getLength() < currentLine.getOffset() + currentLine.getLength()
        					&& isEmptyLine(document, new Region(currentLine.getOffset(),(typedRegion.getOffset() + typedRegion.getLength()) - currentLine.getOffset()))){
		 				if(isSingleLineCommentPartition(document.getPartition(typedRegion.getOffset() + typedRegion.getLength() + 1))){
		 					startOffset = currentLine.getOffset();
		 					
		 					if (endOffset == -1) {
		 						endOffset = currentLine.getOffset()	+ currentLine.getLength();
		 					}
		 				}
        			}
        			
        			break;
    			}
    		}
    		
    		// null when the line right above the offset's line holds code.
    		if(startOffset == -1 || endOffset == -1) {
                return null;
            }
    		
    		return new Region(startOffset, endOffset - startOffset);
    	}
    	else{
    		return null;
    	}
	}
    
    /**
     * Correct the indentation of the section, showing a progress dialog for large documents.
     * 
     * @param textEditor
     * @param section
     * @param selectedRegion
     */
    private static void correctIndentationWithProgressBar(final ITextEditor textEditor, final ScriptObjectNode section, final IRegion selectedRegion) {
        try {
        	// Above 500 lines the work runs forked under a cancelable progress dialog, and
        	// cancelling is checked between lines. Smaller sections run inline with a
        	// NullProgressMonitor.
        	if (section.getDocument().getNumberOfLines() > 500) {
            
            	new ProgressMonitorDialog(EclipseUtils.findShell()).run(true, true, new IRunnableWithProgress() {
                	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {            		
                		try {
                			onCorrectIndentation(monitor, textEditor, section, selectedRegion);
                		}
	                	catch(Exception ex){
	                		// Wrapped because IRunnableWithProgress.run may only throw
	                		// InvocationTargetException or InterruptedException; the outer catch
	                		// logs it.
	                		throw new InvocationTargetException(ex);
	                	}
                	}
				});
            }
            else {
            	onCorrectIndentation(new NullProgressMonitor(), textEditor, section, selectedRegion);
            }
        }
        catch (Exception e) {
            if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled())
                DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(TextManagerUtils.class, "correctIndentationWithProgressBar", e, "Error thrown when calling correctIndentationWithProgressBar."); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }
    
    /**
     * Correct the indentation of the given region of a section.
     * 
     * @param editor
     * @param node
     * @param region
     */
    public static void correctIndentation(ITextEditor editor, ScriptObjectNode node, IRegion region) {
        correctIndentationWithProgressBar(editor, node, region);
    }
    
    /**
     * Keeps the caret on the same code while indentation is rewritten. Calls nest: save raises
     * count, restoreAdjusted lowers it, and only the call that brings count back to 0 moves the
     * caret. The one static instance is shared by all editors, so switching to another viewer
     * resets the count.
     */
    static class CursorState {
        int offset = -1;
        int line = 0;
        int indent = 0;
        int count = 0;
        
        ITextViewer lastviewer;
        
        public void saveStart(final ITextEditor editor) {
            count = 0;
            save(editor);
        }
        
        public void save(final ITextEditor editor) {
            runUI(new Runnable() {
                public void run() {
                    ITextViewer viewer = editor.getAdapter(ITextViewer.class);
                    if (lastviewer != viewer) {
                        // different viewer, so start over
                        count = 0;
                    }
                    lastviewer = viewer;
                    // Only the outermost save records the caret; nested saves just count.
                    if (count == 0 && viewer != null) {
                        StyledText text = viewer.getTextWidget();
                        if (text != null && !text.isDisposed()) {
                            offset = text.getCaretOffset();
                            line = text.getLineAtOffset(offset);
                            String lineText = text.getLine(line);
                            indent = getLeadingWhitepaceLength(lineText);
                        }
                    }
                    count++;
                }
            });
        }
        
        /**
         * Ensure the runnable is run on the UI thread.
         * @param r the runnable
         */
        private void runUI(final Runnable r) {
            // On the UI thread the runnable runs directly; from any other thread syncExec blocks
            // until the UI thread has run it.
            if (Display.getCurrent() == Display.getDefault()) {
                r.run();
            } else {
                Display.getDefault().syncExec(r);
            }
        }
        
        /**
         * Counts leading characters at or below ' ', so control characters count as whitespace
         * too. A null line, or one made only of such characters, gives 0.
         */
        static int getLeadingWhitepaceLength(final String str) {
            if (str != null) {
                for (int i=0; i<str.length(); i++) {
                    if (str.charAt(i) > ' ') {
                        return i;
                    }
                }
            }
            return 0;
        }
        
        public void restoreAdjusted(final ITextEditor editor) {
            runUI(new Runnable() {
                public void run() {
                    count--;
                    // Only the restore that matches the outermost save adjusts the caret.
                    if (count == 0) {
                        ITextViewer viewer = editor.getAdapter(ITextViewer.class);
                        if (viewer != null && lastviewer == viewer) {
                            StyledText text = viewer.getTextWidget();
                            if (text != null && !text.isDisposed()) {
                                int newOffset = text.getCaretOffset();
                                int newLine = text.getLineAtOffset(newOffset);
                                if (newLine == line) { // assume indent change tracks the line number
                                    // get new indent
                                    int newIndent = getLeadingWhitepaceLength(text.getLine(line));
                                    // Example: a caret at offset 25 on a line whose indent grows
                                    // from 4 to 8 moves to 29. When the indent shrinks by more
                                    // than the caret's column, the caret stops at the line start.
                                    int indentChg = newIndent - indent;
                                    if (indentChg != 0) {
                                        offset += indentChg; // adjust saved cursor offset by the change in indent length
                                        // don't move cursor to offset before start of line
                                        offset = Math.max(text.getOffsetAtLine(line), offset);
                                        text.setCaretOffset(offset);
                                        line = newLine;
                                        indent = newIndent;
                                    }
                                    else {
                                        // The indent did not change, so the caret stays and its
                                        // offset is recorded.
                                        offset = text.getCaretOffset();
                                    }
                                }
                            }
                        }
                    } else if (count < 0) {
                        // More restores than saves; reset so the next save records the caret
                        // again.
                        count = 0;
                    }
                }
            });
        }
    }
    
    static CursorState cursorstate = new CursorState();
    
    /**
     * Perform correction of indentation.
     * @param monitor
     * @param editor
     * @param node
     * @param selectedRegion
     */
    private static void onCorrectIndentation(IProgressMonitor monitor, ITextEditor editor, ScriptObjectNode node, IRegion selectedRegion) {
        IDocument document = node.getDocument();
        // A total of -1 is IProgressMonitor.UNKNOWN, so progress is shown without a fixed amount
        // of work.
        monitor.beginTask(ResourceHandler.getString("TextManagerUtils.CorrectingindentationPleaseWait"), -1); //$NON-NLS-1$
        boolean scriptIsMain = (node.getTextManager().getCurrentSection() instanceof RootScriptObjectNode);
        
        // A missing region, or one reaching past the document end, widens to the whole document
        // rather than being clipped.
        if (selectedRegion == null) {
			selectedRegion = new Region(0, document.getLength());
		}
		else if(selectedRegion.getOffset() + selectedRegion.getLength() > document.getLength()){
			selectedRegion = new Region(0, document.getLength());
		}

        try {
            if (node != null) {
            	// Reconcile first so the outline positions match the current text before any line
            	// is mapped to a node.
            	node.reconcile(null);
            }

			LSObjectOutline outline = node.getOutline();
			if (outline != null)
				outline.getNode(node.getName());

            // Get indentation line.
            int currentLine = document.getLineOfOffset(selectedRegion.getOffset());
            // A selection that ends exactly at the start of a line does not take that line. With
            // line 2 starting at offset 40, the selection (0, 40) ends on line 1 because offset 39
            // is used. An empty selection uses its own offset.
            int tailLine = document.getLineOfOffset(selectedRegion.getOffset() + selectedRegion.getLength() - ((selectedRegion.getLength() > 0) ? 1 : 0));
            boolean needSave = false;

            // Iterating from currentLine to tailLine.
            cursorstate.saveStart(editor);
            // Cancelling stops before the next line; lines already rewritten stay changed.
            for (int i = currentLine; i <= tailLine && !monitor.isCanceled(); i++) {
            	// Outline node of the whole section, used when the line is not inside a child node
            	ScriptEditorOutlineNode sectionOutlineNode = getReconciledOutlineNode(node);

                IRegion currentLineInfo = document.getLineInformation(i);
                // Declarations and plain sections are flattened: each line is written back with
                // all of its leading whitespace removed.
                if (node.getSectionType() == Constants.SectionType.DECLARATIONS || node.getSectionType() == Constants.SectionType.PLAIN) {
                    String line = StringUtil.ltrim(document.get(currentLineInfo.getOffset(), currentLineInfo.getLength()));
                    correctIndentationReplace(currentLineInfo, line, node, document, scriptIsMain);
                    // Reconcile after each line so node positions follow the change in length
                    // before the next line is mapped.
                    node.reconcile(document.getLineInformation(i));
                } else {
                	// for section nodes (class etc.) the line may actually be within the contents region of a child node. 
                	// Default to the section node itself.
                    ScriptEditorOutlineNode hittedOutlineNode = getNodeInSection(node, currentLineInfo);
                    
                    // A plain child node falls back to the section's node too, the same as a line
                    // outside every child.
                    if(hittedOutlineNode == null || hittedOutlineNode.getSectionType() == Constants.SectionType.PLAIN){
                    	hittedOutlineNode = sectionOutlineNode;
                    }
                    
                    if(hittedOutlineNode != null){
                    	doCorrectIndentation(editor, document, hittedOutlineNode, currentLineInfo, scriptIsMain);
                        node.reconcile(document.getLineInformation(i));
                        needSave = true;
                    }
                }
            }
            cursorstate.restoreAdjusted(editor);
            if (needSave) {
                LSEditor.setDirtyFlag(editor, true);
            }
        } catch (Exception e) {
            if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled())
                DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(TextManagerUtils.class, "correctIndentation", e, "Error thrown when calling correctIndentation."); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }
    
    /**
     * Returns the outline node of the given section, looked up by the section name.
     * 
     * @param scriptObjectNode The ScriptObjectNode
     * 
     * @return The outline node for the ScriptObjectNode provided.
     */
    private static ScriptEditorOutlineNode getReconciledOutlineNode(ScriptObjectNode scriptObjectNode){
		LSObjectOutline outline = scriptObjectNode.getOutline();
		String sectionName = scriptObjectNode.getName();
		
		return outline.getNode(sectionName);
    }
    
    /**
     * Gets the child outline node of the section that contains the line of the given region.
     * If the section has no outline children, the outline node of the section itself is returned.
     * 
     * @param scriptObjectNode The script object node to search
     * @param region The region of the line.
     * 
     * @return The outline node, or null if no child contains the line.
     */
    public static ScriptEditorOutlineNode getNodeInSection(ScriptObjectNode scriptObjectNode, IRegion region){
    	IDocument document = scriptObjectNode.getDocument();
    	ScriptEditorOutlineNode returnValue = null;
    	
    	Object[] childNodes = scriptObjectNode.getOutlineChildren();

        // With children, the first child whose lines include the line wins, and a line outside
        // every child gives null. A child's end line is taken from its last character, so a
        // trailing line break adds no line. Without children, the section's own outline node is
        // returned.
        if(childNodes.length > 0){
        	for(Object obj : childNodes){
        		if(obj instanceof ScriptEditorOutlineNode){
        			Position childPositionDef = ((ScriptEditorOutlineNode)obj).getPosition(false);
        			
        			try {
        				int lineCharRegionLine = document.getLineOfOffset(region.getOffset());
        				int startline = document.getLineOfOffset(childPositionDef.offset);
        				int endline = document.getLineOfOffset(childPositionDef.offset + childPositionDef.length - 1);
						
						if(startline <= lineCharRegionLine && lineCharRegionLine <= endline){
							returnValue = (ScriptEditorOutlineNode)obj;
							break;
						}
					} catch (BadLocationException e) {
						if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled())
				            DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(TextManagerUtils.class, "getNodeInSection", e, "Error thrown when calling getNodeInSection."); //$NON-NLS-1$ //$NON-NLS-2$
					}
        		}
        	}
        }
        else{
        	LSObjectOutline lsObjectOutline = scriptObjectNode.getOutline();
        	
        	returnValue = lsObjectOutline.getNode(scriptObjectNode.getName());
        }
        
    	return returnValue;
    }
    
    /**
     * Correct the indentation for the given region.
     * 
     * @param editor The current editor.
     * @param document The Script Object document
     * @param contextClippedOutlineNode The outline node containing the region
     * @param region the IRegion to correct/compute
     * @param scriptIsMain Whether the document is the full script
     */
    public static void doCorrectIndentation(ITextEditor editor, IDocument document, ScriptEditorOutlineNode contextClippedOutlineNode, IRegion region, Boolean scriptIsMain){
    	//This method will take care of the computation of all the 
    	//various indentation scenarios.
    	LSQuickParser phpQuickParser =  new LSQuickParser(document);
    	Position clippedNodeContentsPosition = contextClippedOutlineNode.getPosition(false);
    	// Nested inside the saveStart made by onCorrectIndentation; the caret moves only when the
    	// outermost restoreAdjusted runs.
    	cursorstate.save(editor);
    	try {
    		int lineToProcess = document.getLineOfOffset(region.getOffset());
    		int lastNonEmptyLine = getNodeLastNonEmptyLine(document, clippedNodeContentsPosition);
    		// The same end-exclusive rule for the region: a region at offset 30 of length 12 ends
    		// on the line holding offset 41. Only a region ending at offset 0 keeps its end as is,
    		// so the offset never becomes -1.
    		int regionEndLine = document.getLineOfOffset(region.getOffset() + region.getLength() - ((region.getOffset() + region.getLength() - 1 >= 0)?1:0));
        	
    		//Stop at the end of the region or at the last non empty line of the node, whichever comes first
    		int lastLineToProcess = regionEndLine < lastNonEmptyLine ? regionEndLine : lastNonEmptyLine;
    		
    		int startParentLine = document.getLineOfOffset(clippedNodeContentsPosition.offset);
    		String indentUnit = AbstractLSAutoEditStrategy.getIndentPrefix(editor);
    		
    		while(lineToProcess <= lastLineToProcess){
    			// Read again on every pass because each replacement may change the indentation of
    			// the node's first line, and all later lines are measured from it.
    			String previousLineIndentation = getIndentLine(editor, document, phpQuickParser, document.getLineInformation(startParentLine));
    			IRegion lineRegion = document.getLineInformation(lineToProcess);
    			
    			//Strip away the indentation
    			String currentLine = StringUtil.ltrim(document.get(lineRegion.getOffset(), lineRegion.getLength()));
    			
    			int nextLineOffset = lineRegion.getOffset() + lineRegion.getLength();
    			ITypedRegion nextTypedRegion = document.getPartition(nextLineOffset);
    			
    			// A line that begins inside a string literal is left untouched, since changing its
    			// leading whitespace would change the text of the string.
    			if(isLitteralPartition(document.getPartition(lineRegion.getOffset()))){
    				//The line starts inside a literal, so leave it and go to the next line
    				lineToProcess++;
    				continue;
    			}
    			else{
					// nextLineOffset is just past the line's text, so a multi-line comment
					// partition there means the comment runs over the end of this line.
					if(isMultiLineCommentPartition(nextTypedRegion) ||
							currentLine.trim().equalsIgnoreCase("%rem") ||
							currentLine.trim().equalsIgnoreCase("%end rem") ||
							currentLine.trim().equalsIgnoreCase("%endrem")){
						//The line is part of a comment block
						
						if(lineToProcess < document.getLineOfOffset(clippedNodeContentsPosition.getOffset())){
							//The line is above the node, so use the indentation of the parent node
							ScriptEditorOutlineNode commentParentNode = contextClippedOutlineNode.getParent();
							
							if(commentParentNode == null){
								previousLineIndentation = ""; //$NON-NLS-1$
							}
							else{
								previousLineIndentation = getIndentLine(editor, document, phpQuickParser, document.getLineInformationOfOffset(commentParentNode.getPosition(false).getOffset()));
							}
						}
						
						// Only the %Rem marker lines are rewritten; other comment lines keep their
						// text, and the loop moves on either way.
						if(currentLine.trim().equalsIgnoreCase("%rem") ||
								currentLine.trim().equalsIgnoreCase("%end rem") ||
								currentLine.trim().equalsIgnoreCase("%endrem")){
									currentLine = previousLineIndentation + currentLine;
									
									if(startParentLine <= lineToProcess && lineToProcess <= lastNonEmptyLine){
										//The line is inside the node, so indent one level more
										currentLine = indentUnit + currentLine; 
									}

									correctIndentationReplace(lineRegion, currentLine, contextClippedOutlineNode.getScriptObjectNode(), document, scriptIsMain);
								}
    					
						lineToProcess++;
    					continue;
    				}
    			}
    			
    			ScriptEditorOutlineNode parentNode = contextClippedOutlineNode.getParent();
    			
    			if(phpQuickParser.isLabelStatement(lineRegion.getOffset())){
    				//Label lines are written back without indentation
    			}
    			else if(lineToProcess == startParentLine){
    				//The first line of the node is indented one level more than its parent
    				
    				//Strip away the indentation
    				currentLine = StringUtil.ltrim(document.get(lineRegion.getOffset(), lineRegion.getLength()));
    				
    				// Without a parent node the first line is written back with no indentation at
    				// all.
    				if(parentNode != null){
    					Position parentNodePosition = parentNode.getPosition(false);
    					previousLineIndentation = getIndentLine(editor, document, phpQuickParser, new Region(parentNodePosition.offset, 1));
    					currentLine = previousLineIndentation + indentUnit + currentLine;
    				}
    			}
    			else if(lineToProcess == lastNonEmptyLine){
    				//The last line of the node lines up with its first line
        			currentLine = previousLineIndentation + currentLine;
    			}
    			else{
    				//Try to get the indentation of the enclosing block
    				String branchBlockIndentation = getBranchBlockIndent(editor, document, clippedNodeContentsPosition, phpQuickParser, lineToProcess);
    				
    				// getBranchBlockIndent returns null when no block is open above the line; the
    				// indentation of the node's first line is used then.
    				if(branchBlockIndentation != null){
    					currentLine = branchBlockIndentation + currentLine;
    				}
    				else{
    					currentLine = previousLineIndentation + currentLine;
    				}
    				
    				// Only lines from the node's first line to its last non-empty line get the
    				// extra unit.
    				boolean isInelegibleForIndentAddition = true;
    				
    				if(lineToProcess >= startParentLine && lastNonEmptyLine >= lineToProcess){
    					isInelegibleForIndentAddition = false;
    				}
    				
    				// End statements and lines that isBranchBlock recognises stay at the level
    				// worked out above; every other line inside the node goes one unit deeper.
    				if(!isEndBlockStatement(currentLine) && !phpQuickParser.isBranchBlock(null, lineRegion.getOffset())
    						&& !isInelegibleForIndentAddition){
    					currentLine = indentUnit + currentLine;
    				}
    				
    				// getBranchBlockIndent adds one unit while a Select is open, so End Select
    				// drops the first unit to offset it. replaceFirst reads indentUnit as a
    				// regular expression; tabs and spaces match themselves.
    				if(isEndSelectStatement(currentLine)){
    					//Special case of Select
    					currentLine = currentLine.replaceFirst(indentUnit, ""); //$NON-NLS-1$
    				}
    			}
    			
    			correctIndentationReplace(lineRegion, currentLine, contextClippedOutlineNode.getScriptObjectNode(), document, scriptIsMain);
    			
    			lineToProcess++;
    		}
    		
    		// Paired with the save above so the nesting count returns to where it was.
    		cursorstate.restoreAdjusted(editor);
    		
		} catch (BadLocationException e) {
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled())
	            DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(TextManagerUtils.class, "doCorrectIndentation", e, "Error thrown when calling doCorrectIndentation."); //$NON-NLS-1$ //$NON-NLS-2$
		}
    }
    
    private static void correctIndentationReplace(final IRegion region, final String content,
            final ScriptObjectNode section, final IDocument sectionDoc, final boolean isFullScript) {

        Runnable r = new Runnable() {
            public void run() {
                try {
                    if(isFullScript){
                    	section.replace(region.getOffset(), region.getLength(), content, false, true);
                    }
                    else{
                    	String currentLineContent = sectionDoc.get(region.getOffset(), region.getLength());
                    	
                    	// The section document is edited only when the text differs, so lines that
                    	// already have the right indentation cause no document change.
                    	if (currentLineContent == null || !currentLineContent.equals(content)) {
                            sectionDoc.replace(region.getOffset(), region.getLength(), content);
                        }
                    }
                } catch (BadLocationException e) {
                    if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled())
                        DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(TextManagerUtils.class, "correctIndentationReplace", e, "Error thrown when calling correctIndentationReplace."); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
        };

        // Run on the UI thread
        if (Display.getCurrent() == Display.getDefault()) {
            r.run();
        } else {
            // From a worker thread, such as the forked progress dialog, syncExec blocks until the
            // UI thread has applied the edit, so the caller's next reconcile sees the new text.
            Display.getDefault().syncExec(r);
        }
    }
    
    /**
     * Returns the indentation of the open block enclosing the given line, walking back
     * from the line before it to the start of the node. One more indent is added inside
     * a Select block.
     * 
     * @return The indentation or null if no open block was found.
     */
    public static String getBranchBlockIndent(ITextEditor editor, IDocument document, Position parentClosure,
    		LSQuickParser phpQuickParser, int lineToProcess){

    	int currentLine = lineToProcess;
    	int openBlockLine = -1;
    	int openBlocksCount = 0;
    	int openSelectBlocksCount = 0;
    	String returnVal = ""; //$NON-NLS-1$
    	
    	try {
			int startParentLine = document.getLineOfOffset(parentClosure.getOffset());
			
			currentLine-- ;//start with the previous line, and ignore the current line, which is the one we are trying to indent
			
			// Walks up to the node's first line counting blocks: an opener adds one, an End, Loop,
			// Next or Wend line takes one away, and comment lines are ignored.
			while(currentLine >= startParentLine){
				IRegion currentLineInfo = document.getLineInformation(currentLine);
				ITypedRegion typedRegion = document.getPartition(currentLineInfo.getOffset());
				
				//Strip away the indentation
				String currentLineText = StringUtil.ltrim(document.get(currentLineInfo.getOffset(), currentLineInfo.getLength()));
				
				if(ScriptObjectDocument.PartitionTypes.LS_MULTI_LINE_COMMENT.equals(typedRegion.getType()) || 
						ScriptObjectDocument.PartitionTypes.LS_SINGLE_LINE_COMMENT.equals(typedRegion.getType()) || 
						currentLineText.trim().equalsIgnoreCase("%rem") ||
						currentLineText.trim().equalsIgnoreCase("%end rem") ||
						currentLineText.trim().equalsIgnoreCase("%endrem")){
					//ignore comments
				}
				else if (phpQuickParser.isDeclareNewBlockLine(null, currentLineInfo.getOffset()) != null) {
					openBlocksCount++;
					
					if(isSelectStatement(currentLineText)){
						openSelectBlocksCount ++;
					}
					
					// Example: with If a Then above If b Then above the line being indented, the
					// walk meets If b Then first and then If a Then with the count at 2. It
					// returns the indentation of If b Then, and the caller adds one unit.
					if(openBlocksCount > 1 && openBlockLine != -1){
						//Use the indentation of the block line found before
						String tabsForExtraBlocks = ""; //$NON-NLS-1$
						
						String extraBlockIndent = getIndentLine(editor, document, phpQuickParser, document.getLineInformation(openBlockLine));
						
						return tabsForExtraBlocks == null ?  extraBlockIndent : tabsForExtraBlocks + extraBlockIndent;
					}
					else{
						// The nearest opener seen so far; the count at the end decides whether it
						// is still open.
						openBlockLine = document.getLineOfOffset(currentLineInfo.getOffset());
					}
				}
				else if(isEndBlockStatement(currentLineText)){
					//Let's decrease the loop level
					if(isEndSelectStatement(currentLineText)){
						openSelectBlocksCount = openSelectBlocksCount - 1 ;
					}
					
					openBlocksCount--;
				}
				
				currentLine--;
			}
			
			// Example: walking up past End If and then its If leaves the count at 0, so null is
			// returned even though openBlockLine was set.
			if(openBlockLine != -1){
				//Only use the block indentation if a block is still open
				if(openBlocksCount > 0){
					String tabsForBlock = ""; //$NON-NLS-1$
					
					if(openSelectBlocksCount > 0){
						tabsForBlock += AbstractLSAutoEditStrategy.getIndentPrefix(editor); //If we are inside the select statement, add the additional tab for that here
					}
					
					returnVal = getIndentLine(editor, document, phpQuickParser, document.getLineInformation(openBlockLine)) + tabsForBlock;
				}
				else{
					returnVal = null;
				}
			}
			else{
				returnVal = null;
			}
			
			return returnVal;
		} catch (Exception e) {
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled())
	            DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(TextManagerUtils.class, "findBranchBlock", e, "Error thrown when calling findBranchBlock."); //$NON-NLS-1$ //$NON-NLS-2$
			
			// Any failure gives null, so the caller falls back to the indentation of the node's
			// first line.
			return null;
		}
    }
    
    /**
     * This determines if we are at a select statement where the word select falls right after the word END
     * @param currentLineText
     * 
     * @return True we are at an end select statement and false otherwise.
     */
    private static boolean isEndSelectStatement(String currentLineText) {
        if(currentLineText == null){
        	return false;
        }
        
        currentLineText = StringUtil.ltrim(currentLineText).toLowerCase();
        
        if(currentLineText.startsWith("end")){ //$NON-NLS-1$
        	// Example: End Select becomes " select" and then select, so true; EndSelect is true as
        	// well because no space is required.
        	currentLineText = currentLineText.replaceFirst("end", ""); //$NON-NLS-1$ //$NON-NLS-2$
        	return StringUtil.ltrim(currentLineText).startsWith("select"); //$NON-NLS-1$
        }
    	
		return false;
	}
    
    /**
     * Checks whether the line, after removing its leading whitespace, starts with select.
     * @param currentLineText
     * 
     * @return True we are at an a select statement. false otherwise
     */
    private static boolean isSelectStatement(String currentLineText) {
        if(currentLineText == null){
        	return false;
        }
        
        currentLineText = StringUtil.ltrim(currentLineText).toLowerCase();
        
        // A plain prefix test on the lowercased text; the character after select is not checked.
        return currentLineText.startsWith("select"); //$NON-NLS-1$
	}
    
    /**
     * This just validates to see if we have all of the beginning and ending block statement
     * 
     * @param document The document we are validating
     * @param parentPosition
     * @param phpQuickParser The LotusScript quick parser
     * @param completeBlockBegin The starting block that we are looking for
     * @param completeBlockEnd The ending block the confirmation we are looking for to make sure the above begin block exists
     * @param offset The line that we want to test for the begin/end block
     * 
     * @return if the line completes a block statement. 
     */
    public static boolean isCompleteBlockStatement(IDocument document, Position parentPosition,
    		LSQuickParser phpQuickParser, String completeBlockBegin, String completeBlockEnd, int offset){
    	int openBlocksCount = 0;
    	boolean isCompleteBlock = true;
    	
    	completeBlockBegin = completeBlockBegin.toLowerCase();
    	completeBlockEnd = completeBlockEnd.toLowerCase();
    	
    	try {
			// offset is passed to getLineInformation, so it is a line number, not a character
			// offset. A line that opens no block counts as complete.
			IRegion currentLineInfo = document.getLineInformation(offset);
			
			if(phpQuickParser.isDeclareNewBlockLine(null, currentLineInfo.getOffset()) == null){
				//Not a block line, so it is complete
				return isCompleteBlock;
			}
			
			int startParentLine = document.getLineOfOffset(parentPosition.getOffset());
			int endParentLine = document.getLineOfOffset(parentPosition.getOffset() + parentPosition.getLength() - 1);
    	
			// The parent's first and last lines are skipped: the scan runs from the line above the
			// last one down to the line below the first.
			int currentLine = endParentLine - 1;

			while(currentLine > startParentLine){
				currentLineInfo = document.getLineInformation(currentLine);
				ITypedRegion partition = document.getPartition(currentLineInfo.getOffset());
				String currentLineText = document.get(currentLineInfo.getOffset(), currentLineInfo.getLength());
				
				// Comments are skipped unless completeBlockBegin is %rem; literal lines are always
				// skipped.
				if((!completeBlockBegin.equalsIgnoreCase("%rem") && (ScriptObjectDocument.PartitionTypes.LS_MULTI_LINE_COMMENT.equals(partition.getType()) || 
						ScriptObjectDocument.PartitionTypes.LS_SINGLE_LINE_COMMENT.equals(partition.getType()))) ||
						isLitteralPartition(partition)){
					//ignore because we have comment and we are not looking for a comment in this case
				}
				else{
					//We found a code partition.
					if(phpQuickParser.isLabelStatement(currentLineInfo.getOffset())){
						// Only the text after the first ':' of a label line is matched, so L1: If
						// x Then is tested as If x Then.
						currentLineText = currentLineText.substring(currentLineText.indexOf(":") + 1); //$NON-NLS-1$
					}
					
					currentLineText = currentLineText.trim().toLowerCase();
					
					// An opener must start with completeBlockBegin and be parsed as a block line;
					// a closer must start with completeBlockEnd and be an end statement.
					if(currentLineText.startsWith(completeBlockBegin)
							&& phpQuickParser.isDeclareNewBlockLine(null, currentLineInfo.getOffset()) != null){
						openBlocksCount++;
					}
					else if(currentLineText.startsWith(completeBlockEnd) && isEndBlockStatement(currentLineText)){
						//Let's decrease the loop level
						openBlocksCount--;
					}
				}
				
				currentLine--;
			}
		} catch (Exception e) {
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled())
	            DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(TextManagerUtils.class, "findBranchBlock", e, "Error thrown when calling findBranchBlock."); //$NON-NLS-1$ //$NON-NLS-2$
		}
    	
		// Complete when closers at least match openers, also when an exception stopped the scan
		// early.
		return openBlocksCount <= 0;
    }
    
    /**
     * Words that may follow End on a line that closes a block; compared ignoring case.
     */
    private final static String[] blockEndTypes = {"Class","ForAll","If","Function","Property","Sub","Type","Select","With"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
    
    /**
     * Check if this line is an end block line.
     * 
     * The end block line needs to be at start of the line.
     * 
     * @param currentLineText The string to test.
     * 
     * @return True if it is a valid end block statement and false if it is not.
     */
    private static boolean isEndBlockStatement(String currentLineText) {
    	boolean returnValue = false;
    	
    	currentLineText = StringUtil.ltrim(currentLineText).toLowerCase();
    	
    	// Left-trimmed first so split yields no empty first word. Runs of whitespace split, so End
    	// Select gives end and select and counts, while EndIf is one word and does not.
    	String currentLineSplittedText[] = currentLineText.split("\\s+"); //$NON-NLS-1$
    	
    	if(currentLineSplittedText.length > 0){
    		String firstArgument = currentLineSplittedText[0];
    		
    		// Loop, Next and Wend close a block on their own; End needs a second word listed in
    		// blockEndTypes.
    		if(StringUtil.equalsIgnoreCase(firstArgument, "loop") || StringUtil.equalsIgnoreCase(firstArgument, "next") //$NON-NLS-1$ //$NON-NLS-2$
    				|| StringUtil.equalsIgnoreCase(firstArgument, "wend")){ //$NON-NLS-1$
    			
    			returnValue = true;
    		}
    		else if(StringUtil.equalsIgnoreCase(firstArgument, "end") && currentLineSplittedText.length > 1){ //$NON-NLS-1$
    			firstArgument = currentLineSplittedText[1];
    	    	
    	    	for(int i = 0; i < blockEndTypes.length && !returnValue; i++){
    	    		if(StringUtil.equalsIgnoreCase(firstArgument, blockEndTypes[i])){
    	    			returnValue = true;
    	    		}
    	    	}
    		}
    		else{
    	    	returnValue = false;
    	    }
    	}
    	
    	return returnValue;
	}
    
    /**
     * Get the last line of the node's position that is not empty.
     * 
     * @param document
     * @param region
     * @return the line number, or the line before the start of the node if all lines are empty
     */
    private static int getNodeLastNonEmptyLine(IDocument document, Position region){
    	int lastNonEmptyLine = -1;
    	
    	try {
    		int startParentLine = document.getLineOfOffset(region.getOffset());
    		// A zero-length position is measured at its own offset; otherwise the last character's
    		// line is used, so a trailing line break adds no line.
    		lastNonEmptyLine = document.getLineOfOffset(region.getLength() > 0 ? region.getOffset() + region.getLength() - 1: region.getOffset());
    		
    		while(lastNonEmptyLine >= startParentLine){
    			IRegion currentLine = document.getLineInformation(lastNonEmptyLine);
    			String currentLineText = document.get(currentLine.getOffset(), currentLine.getLength());
    			
    			currentLineText = currentLineText.trim();
    			
    			if(StringUtil.isNotEmpty(currentLineText)){
					return lastNonEmptyLine;
    			}
    			
    			lastNonEmptyLine--;
    		}
    	}
    	catch(Exception e){
    		if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled())
	            DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(TextManagerUtils.class, "getNodeLastNonEmptyLine", e, "Error thrown when calling getNodeLastNonEmptyLine."); //$NON-NLS-1$ //$NON-NLS-2$
    	}
    	
    	// If every line is blank the result is the line above the node start; if the first lookup
    	// fails it is -1.
    	return lastNonEmptyLine;
    }
    
    /**
     * Get the ScriptEditorOutline node in a offset. This is a root operation. It will not
     * always give you the clipped node results. It will give you the parent node always
     * so non-local scripts may not work with this method.
     * 
     * @param document The document that you are searching
     * @param offset The offset that is currently active
     * 
     * @return The outline node or null if not found
     */
    public static ScriptEditorOutlineNode rootFindNode(IDocument document, int offset) {
		// A fresh outline is built from the document on every call.
		LSObjectOutline objectOutline = new LSObjectOutline(document);
		
		ScriptEditorOutlineNode[] nodes = objectOutline.getNodes();
		ScriptEditorOutlineNode returnValue = null;
		
		for (int i = 0; i < nodes.length; i++) {
			if ((returnValue = findNode(nodes[i], offset)) != null) {
				break;
			}
		}
		
		return returnValue;
	}
    
    /**
     * Helper method for rootFindNode to do our recursive function call.
     * 
     * @see rootFindNode
     */
    private static ScriptEditorOutlineNode findNode(ScriptEditorOutlineNode node, int offset) {
		ScriptEditorOutlineNode[] children;
		ScriptEditorOutlineNode returnValue = null;
		boolean foundChild = false;

		Position position = (node.getPosition(false));
		
		try {
			// Half-open: an offset equal to the end belongs to the next node, unlike
			// isOffsetInPosition, which counts both ends.
			if (offset >= position.getOffset() && offset < (position.getOffset() + position.getLength())) {
				children = node.getChildren();
				
				for (int i = 0; i < children.length; i++) {
					// Depth first; the deepest node containing the offset is returned, and the
					// first matching child wins.
					if ((returnValue = findNode(children[i], offset)) != null) {
						foundChild = true;
						break;
					}
				}
				
				if (!foundChild) {
					returnValue = node;
				}
			}
		} catch (Exception e) {
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled())
	            DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(TextManagerUtils.class, "findNode", e, "Error thrown when calling findNode."); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		return returnValue;
	}
    
    /**
     * Get the indent prefix to use as indentation. The prefix can be tabs or spaces.
     * 
     * @param editor
     * @return
     */
    public static String getIndentPrefix(ITextEditor editor) {
        TextViewer viewer = editor.getAdapter(TextViewer.class);
        SourceViewerConfiguration config = editor.getAdapter(SourceViewerConfiguration.class);
        if ((viewer instanceof ISourceViewer) && (config != null)) {
            // The first indent prefix configured for the literal partition is used; without a
            // source viewer, a configuration or any prefix, a tab.
            String[] prefixes = config.getIndentPrefixes((ISourceViewer) viewer, ScriptObjectDocument.PartitionTypes.LS_LITTERAL_TEXT);
            if ((prefixes != null) && (prefixes.length > 0)) {
                return prefixes[0];
            }
        }
        return "\t"; //$NON-NLS-1$
    }    
   
}
