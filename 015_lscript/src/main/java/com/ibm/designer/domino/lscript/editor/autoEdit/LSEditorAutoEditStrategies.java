/*
 * Rewrites typed text in the script editor before it reaches the document. When the inserted text
 * ends with a line delimiter, customizeDocumentCommand looks at the partition and at what
 * LSQuickParser reports about the caret line, and chooses the indentation to append to
 * command.text. Literals, comments, end statements, branch blocks and block-opening lines each
 * take their own path, and a branch block also rewrites the whole caret line. When a colon is
 * typed, the line is rebuilt around the caret, and a line starting with "case" is aligned to its
 * enclosing branch block. Exceptions are logged, not rethrown, so the command keeps whatever
 * changes were already made to it.
 */
package com.ibm.designer.domino.lscript.editor.autoEdit;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.lscript.editor.document.ScriptObjectDocument;
import com.ibm.designer.domino.lscript.editor.textManager.RootScriptObjectNode;
import com.ibm.designer.domino.lscript.editor.textManager.TextManagerUtils;
import com.ibm.designer.domino.lscript.editor.views.outline.ScriptEditorOutlineNode;
import com.ibm.designer.domino.lscript.parser.LLP;
import com.ibm.designer.domino.lscript.parser.LSQuickParser;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentCommand;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.TextUtilities;
import org.eclipse.ui.texteditor.ITextEditor;

public class LSEditorAutoEditStrategies extends AbstractLSAutoEditStrategy {
	
	
	public LSEditorAutoEditStrategies(ITextEditor textEditor){
		super(textEditor);
	}

	/**
	 * The viewer calls this before each edit, and whatever is left in command.text, offset, length
	 * and caretOffset is what gets applied. Any inserted text that merely ends with a delimiter
	 * counts as Enter, so pasting text that ends in a newline also takes this path.
	 */
	public void customizeDocumentCommand(IDocument document, DocumentCommand command) {
		// Nothing to do without a valid offset and some inserted text
		if (command.offset==-1 ||StringUtil.isEmpty(command.text)){
			return;
		}
					
		String[] linedelimiters  = document.getLegalLineDelimiters();
		LSQuickParser parser = new LSQuickParser(document);
		try {			
			// endsWith returns the index of the matching delimiter or -1, so nPos>=0 means the
			// inserted text ends with a line break.
			int nPos = TextUtilities.endsWith(linedelimiters, command.text);
			// We are pressing Enter
			if (nPos>=0){
				IRegion lineInfo=null;
				lineInfo = document.getLineInformationOfOffset(command.offset);

				// At the end of the document, check if we are in a LS Literal
				if ( command.offset == document.getLength() && command.offset > 0){
					char c = document.getChar(command.offset-1);
					// The method returns with no indent only when the last character is neither
					// '|' nor '}' and that character lies in a literal partition.
					if (c!='|' && c!='}'){
						if (TextManagerUtils.isLitteralPartition(document.getPartition(command.offset-1))){
							return;
						}
					}
				}
				ITypedRegion partition = document.getPartition(lineInfo.getOffset());
				// Passing offset+length means a selection being replaced counts as removed, so
				// only the text after the selection decides whether the caret is mid-line.
				if (!isAtEndOfLine(document, lineInfo, command.offset+command.length) ){
					
					// We are in the middle of line, make sure we don't replicate what comes bellow.
					String strIndentation = getIndentationLevel(command.offset, document, parser, false);
						
					// Remove the identation after the caret (only if identation matches)
					int index = command.offset;		
					
					// Drops leading characters of the computed indent that already follow the
					// caret, one per match, and stops at the first mismatch or at line end.
					// Example: with an indent of two tabs and "\tx" after the caret, one tab is
					// dropped and one is appended, so "x" ends up two tabs deep.
					while( strIndentation.length()>0 && index< lineInfo.getOffset() + lineInfo.getLength() && document.getChar(index++)== strIndentation.charAt(0)){
						strIndentation = strIndentation.substring(1);						
					}
					
					command.text += strIndentation; 
					return;
				}
				
				// Inside a literal, the indent is computed from the line where the literal
				// partition begins rather than from the caret line.
				if (ScriptObjectDocument.PartitionTypes.LS_LITTERAL_TEXT.equals(partition.getType())){
					lineInfo = document.getLineInformationOfOffset(partition.getOffset());
					
					String strIndentation = getIndentationLevel(lineInfo.getOffset(), document, parser, true);
					command.text += strIndentation;
					return;					
				} else if (ScriptObjectDocument.PartitionTypes.LS_MULTI_LINE_COMMENT.equals(partition.getType()) ||
							ScriptObjectDocument.PartitionTypes.LS_SINGLE_LINE_COMMENT.equals(partition.getType())){					
					String strLine = getIndentLine(document, parser, lineInfo);
					if (StringUtil.isNotEmpty(strLine)){
						// The comment line already started and the user pressed enter
						command.text += strLine;
					}

					// A line that opens a multi-line comment also gets one editor indent prefix
					// after the copied line indent.
					if (LLP.isMultiLineCommentStart(document.get(lineInfo.getOffset(), lineInfo.getLength()))){
						command.text += getIndentPrefix(textEditor);
					}
					return;
				} else if (parser.isEndStatement(lsApiSession, command.offset)){
					String strIndentation =  getIndentationLevel(command.offset, document, parser, false);
					command.text +=  strIndentation;
					return;
				}else if (parser.isBranchBlock(lsApiSession, command.offset) && !isCaseStatement(document, command, lineInfo)){
					// The search starts one character before the caret line. If no starting block
					// is found, the command is left untouched and the Enter is inserted as typed.
					IRegion topBlock = findStartingBlockLine(document, parser, lineInfo.getOffset()-1);
					//Search the first block command
					if (topBlock !=null){
						String strIndentation = getIndentationLevel(topBlock.getOffset(), document, parser, false);
						// Rebuilds the caret line as block indent, then the left-trimmed text
						// before the caret, then the delimiter, then the block indent plus one
						// indent prefix. Widening offset and length to the whole line replaces its
						// old indentation; anything after the caret on that line was only
						// whitespace, since isAtEndOfLine passed.
						command.text = strIndentation + getLineTrimLeft(document, lineInfo.getOffset(), command.offset-lineInfo.getOffset()-1)+   command.text + strIndentation + getIndentPrefix(textEditor);  
						command.offset = lineInfo.getOffset();
						command.length= lineInfo.getLength();
					}
					return;
				} else {
					// get the previous line
					int nCurrentLine = lineInfo.getOffset();
					String strIndentation = "";
					if (nCurrentLine>=0){
						lineInfo = document.getLineInformationOfOffset(nCurrentLine);
						int nCurrentCursorPosition = -1;
						if (parser.isDeclareNewBlockLine(null, lineInfo.getOffset())!=null  || parser.isBranchBlock(null, lineInfo.getOffset() )){
							// Indent 1 level
							strIndentation = getIndentationLevel(lineInfo.getOffset(), document, parser, true);
						} 
						else{
							if (parser.isDeclareNewObjectLine(null,lineInfo.getOffset(), false)!=null){
								// We are declaring the class block indent
								strIndentation = getIndentationLevel(lineInfo.getOffset(), document, parser, true);
								
							} else if (StringUtil.isSpace( document.get( lineInfo.getOffset(),  lineInfo.getLength() ))){
								// This is an empty line, attach the white space until the current position
								nCurrentCursorPosition = command.offset - lineInfo.getOffset();
								// The region is cut at the caret, so Enter partway into a blank
								// line copies only the whitespace to its left.
								strIndentation = getIndentLine(document, parser, new Region(lineInfo.getOffset(), nCurrentCursorPosition ));
							}else{
								// Build the indentation level
								strIndentation = getIndentLine(document, parser, lineInfo);
							}
							
						}
					} 
					command.text += strIndentation;
				}				
				return;				
			}			
			// The colon path runs only in partitions that isLSTextPartition accepts, and endsWith
			// also matches pasted text that ends in ':'.
			if (TextManagerUtils.isLSTextPartition(document.getPartition(command.offset)) &&
					TextUtilities.endsWith(new String[]{":"}, command.text) >=0){
				// A colon was typed. Auto-indent a case statement to match with the select
				IRegion lineInfo = document.getLineInformationOfOffset(command.offset);
				// getLineTrimLeft reads inclusively, so length offset-lineStart-1 covers up to the
				// character just before the caret. Example: line at 10 and caret at 14 reads
				// 10..13; a caret at line start gives length -1 and an empty string.
				String strLine = getLineTrimLeft(document, lineInfo.getOffset(), command.offset-lineInfo.getOffset()-1) + command.text;   
				
				if (strLine!=null && strLine.toLowerCase().startsWith("case")){
					ScriptObjectDocument lsDoc = (ScriptObjectDocument)document;
					ScriptEditorOutlineNode node=null;

					// Root documents find the outline node through rootFindNode. Other documents
					// ask the outline for the node at the offset, and without a node the colon is
					// inserted unchanged.
					if (lsDoc.getScriptObjectNode() instanceof RootScriptObjectNode){
						node = TextManagerUtils.rootFindNode(document, command.offset);
					}else{
						node = TextManagerUtils.getOutlineNodeAtOffset(lsDoc, command.offset);
					}
					if (node==null){
						return;
					}
						
					Position parentPosition = node.getPosition(false);
					int nCurrentLine = document.getLineOfOffset(command.offset);
					String strIndentation = TextManagerUtils.getBranchBlockIndent(textEditor, document, parentPosition, parser, nCurrentLine);
					// With no block indent found, the case line is rebuilt with no leading
					// indentation.
					if (strIndentation==null){
						strIndentation ="";
					}
					// indent the case keyword to match the "Select" statement indent
					command.text = strIndentation +  strLine + document.get( command.offset, lineInfo.getOffset()+ lineInfo.getLength() - command.offset);
					// Puts the caret just after the typed colon: line start plus the new indent
					// plus the text up to and including the colon.
					command.caretOffset = lineInfo.getOffset() + strIndentation.length() + strLine.length();
				}else{
					// Attach the rest of the line to the text
					command.text = strLine + document.get( command.offset, lineInfo.getOffset()+ lineInfo.getLength() - command.offset);
					command.caretOffset = lineInfo.getOffset() + strLine.length();  
				}		
				// Both branches replace the whole line with the rebuilt text. shiftsCaret=false
				// makes the viewer use caretOffset instead of moving the caret to the end of the
				// inserted text.
				command.offset = lineInfo.getOffset();
				command.length= lineInfo.getLength();
				command.shiftsCaret = false;
				
			} 
		} catch (Exception e) {
			if ( DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
    			DesignerLoggerAdapter.LS_EDITOR_LOG.errorp( LSEditorAutoEditStrategies.class, "customizeDocumentCommand",e, "Error thrown when calling customizeDocumentCommand.");
    		}
		}				

	}



	/**
	 * Rebuilds the line the same way as the colon path (trimmed text before the caret plus the
	 * inserted text) and tests it case-insensitively for a "case" prefix. Any exception is logged
	 * and the method answers false.
	 */
	private boolean isCaseStatement(IDocument document, DocumentCommand command, IRegion lineInfo) {
		String strLine;
		try {
			strLine = getLineTrimLeft(document, lineInfo.getOffset(), command.offset-lineInfo.getOffset()-1) + command.text;
			if (strLine!=null && strLine.toLowerCase().startsWith("case")){
				return true;
			}
		} catch (Exception e) {
			if ( DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
    			DesignerLoggerAdapter.LS_EDITOR_LOG.errorp( LSEditorAutoEditStrategies.class, "isCaseStatement",e, "Error thrown when calling isCaseStatement.");
    		}
		}
		return false;
	}

	/**
	 * True when cursorPos is at or past the line end, or only whitespace follows it. The scan stops
	 * at the end of the line content.
	 */
	private boolean isAtEndOfLine(IDocument document, IRegion lineInfo, int cursorPos) throws BadLocationException {
		if ((lineInfo.getOffset() + lineInfo.getLength())<=cursorPos){
			return true;
		}		
		
		// Check if there is only space after the caret position
		for (int nIndex = cursorPos; nIndex< lineInfo.getOffset() + lineInfo.getLength(); nIndex++){
			char c = document.getChar(nIndex);
			if (!Character.isWhitespace(c)){				
				return false;			
			}
		}
		
		return true;
	}

	private IRegion findStartingBlockLine(IDocument document, LSQuickParser parser, int nOffSet) throws BadLocationException {
		return TextManagerUtils.getStartingBlockLine(document, parser, nOffSet);
		
	}
	
	
	
	/**
	 * Copies characters from nOffSet through nOffSet+nLength inclusive, skipping whitespace until
	 * the first non-whitespace character; after that every character is kept, trailing whitespace
	 * included. A negative nLength returns an empty string.
	 */
	private String getLineTrimLeft(IDocument document, int nOffSet, int nLength) throws BadLocationException {
		StringBuilder sb = new StringBuilder();
		boolean bProcessing = false;
		for(int nIndex= nOffSet; nIndex<= nOffSet+nLength; nIndex++){
			char c = document.getChar(nIndex);
			if (bProcessing || !Character.isWhitespace(c)){
				bProcessing = true;
				sb.append(c);
			}
		}
		
		return sb.toString();
	}

}
