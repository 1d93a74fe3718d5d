/*
 * Source-menu action that inserts a generated comment template into the LotusScript document. run
 * finds the section for the caret through the text manager. In the options section it builds a
 * library-level template from the session's project and design element and inserts it at the very
 * start of the document. Elsewhere it parses the caret's line to see whether it declares a new
 * object; if so, it generates a template from the parsed declaration, indents it to match and
 * inserts it at the declaration's start. getDeclarationEndPos separately finds where a declaration
 * spread over continued lines ends.
 */
package com.ibm.designer.domino.lscript.editor.actions;

import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.lscript.ResourceHandler;
import com.ibm.designer.domino.lscript.editor.contentAssist.LSCommentTemplateContext;
import com.ibm.designer.domino.lscript.editor.textManager.Constants;
import com.ibm.designer.domino.lscript.editor.textManager.ITextManager;
import com.ibm.designer.domino.lscript.editor.textManager.ScriptObjectNode;
import com.ibm.designer.domino.lscript.editor.textManager.ScriptObjectRegion;
import com.ibm.designer.domino.lscript.editor.textManager.TextManagerUtils;
import com.ibm.designer.domino.lscript.ipc.ILSApiSession;
import com.ibm.designer.domino.lscript.lsdoc.CommentGenerator;
import com.ibm.designer.domino.lscript.parser.LLP;
import com.ibm.designer.domino.lscript.parser.LSQuickParser;
import com.ibm.designer.domino.lscript.parser.TypeInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.graphics.Point;

public class SourceMenuApplyCommentTemplateAction extends LSEditorMenuAction {

	public SourceMenuApplyCommentTemplateAction() {
		super();
		setId("#ApplyCommentTemplate");
		setText(ResourceHandler.getString("SourceMenuApplyCommentTemplateAction.ApplyCommentTemplate")); //$NON-NLS-1$
		setToolTipText(ResourceHandler.getString("SourceMenuApplyCommentTemplateAction.ApplyCommentTemplate.1")); //$NON-NLS-1$
		setActionDefinitionId("com.ibm.designer.domino.lscript.sourcemenu.applycommenttemplate"); // $NON-NLS-1$
	}

	public void run() {
		try {
			ISourceViewer sourceViewer = (ISourceViewer) getEditorPart().getAdapter(ISourceViewer.class);
			ITextManager textManager = (ITextManager) getEditorPart().getAdapter(ITextManager.class);
			ILSApiSession session = (ILSApiSession)getEditorPart().getAdapter(ILSApiSession.class);
			// All three adapters are required; if any one is missing the action does nothing.
			if(sourceViewer == null || textManager == null || session == null)
				return;
			IDocument doc = sourceViewer.getDocument();
			String commentTemplate = null;
			LSQuickParser lsQuickParser;

			Point range = sourceViewer.getSelectedRange();
			ScriptObjectNode sectionObjectNode = TextManagerUtils.getCurrentSection( textManager, range.x );
			// Insertion offset: it starts at the caret and is reassigned by whichever branch
			// produces a template.
			int caret = range.x;
			//for options section
			if (sectionObjectNode != null && sectionObjectNode.isOptions()) {
				LSCommentTemplateContext lsCommentTemplateContext= new LSCommentTemplateContext(session.getDominoDesignerProject(), session.getDesignElement(), session.getDesignElement().getName(), Constants.SectionType.LIBRARY.toString());
				commentTemplate = CommentGenerator.generateComment(lsCommentTemplateContext);
				// Offset 0 puts the options-section template at the top of the whole document, not
				// at the caret.
				caret = 0;
			}
			else {
				lsQuickParser = new LSQuickParser( doc );
				int lineNumber = doc.getLineOfOffset( range.x );
                IRegion lsLineRegion = TextManagerUtils.computeLSLineInformation( doc, lineNumber );
                // The end offset of the line region from computeLSLineInformation is the position
                // that isDeclareNewObjectLine inspects.
                int endOfLinePos = lsLineRegion.getOffset()+lsLineRegion.getLength();//end of line
                if(endOfLinePos == -1)
                	return;
                // A null region means the line declares no new object; commentTemplate then stays
                // null, so nothing is inserted.
                ScriptObjectRegion scriptObjectRegion = lsQuickParser.isDeclareNewObjectLine(session, endOfLinePos);
                String indentationStr = "";
                String indentedString = null;
                IDominoDesignerProject project = session.getDominoDesignerProject();
				if(scriptObjectRegion != null && project != null){
	                if (doc != null && lsQuickParser != null && lsLineRegion != null) {
	                	indentationStr = TextManagerUtils.getIndentLine(getEditorPart(), doc, lsQuickParser, scriptObjectRegion);
	                }
	                caret = scriptObjectRegion.getOffset();
	                // The declaration's text is parsed into a TypeInfo, which feeds the template
	                // context the comment is generated from.
	                TypeInfo typeInfo = LLP.parseDeclaration(scriptObjectRegion.toString(), null);
	                LSCommentTemplateContext lsCommentTemplateContext= new LSCommentTemplateContext(session.getDesignElement(), typeInfo);
	                commentTemplate = CommentGenerator.generateComment(lsCommentTemplateContext);
	                if (commentTemplate != null) {
	                	if (indentationStr != null) {
	                		indentedString = TextManagerUtils.addIndentationToBlock(commentTemplate, indentationStr);
	                	}
	                	// If indenting returns null, the unindented template is kept.
	                	if (indentedString != null) {
	                		commentTemplate = indentedString;
	                	}
	                }
				}
			}
			if (commentTemplate != null) {
				// A zero-length replace inserts without overwriting, so the declaration's text
				// moves to after the inserted comment.
				doc.replace(caret, 0, commentTemplate);
			}
		}
		catch (BadLocationException e) {
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
				DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(SourceMenuApplyCommentTemplateAction.class,
						"run", e, //$NON-NLS-1$
						"Error thrown when calling run method.");
			}
		} catch (Exception e) {
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
				DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(SourceMenuApplyCommentTemplateAction.class, "run", e, //$NON-NLS-1$
						"Error thrown when calling run method.");//$NON-NLS-1$
			}
		}
	}

	/**
	 * Returns the end offset of the first line, starting from the one that holds offset, that is
	 * not a continuation line, which is where an underscore-continued declaration ends. For "Dim x
	 * _" followed by "As Integer", the first line matches the pattern and the second ends the
	 * scan, giving the second line's end offset. Returns -1 when every remaining line continues or
	 * an offset is invalid.
	 */
	public int getDeclarationEndPos(IDocument doc, int offset){
		int maxLines = doc.getNumberOfLines();
    	int curPos = offset;
    	int pos = -1;
    	int lineCounter = 0;
    	int contLineRange  = 0;
    	IRegion lineRange  = null;
    	Matcher matcher = null;
    	Pattern pattern = null;
    	int curLine = 0;
		String lineStr = "";
		int lineLength = 0;
		try{
			curLine = doc.getLineOfOffset(curPos);
			contLineRange  = curPos;
			// The whole line must match: any text, then optional whitespace, an underscore and
			// trailing whitespace, so it matches a line whose last non-blank character is an
			// underscore.
			pattern = Pattern.compile(".*[\\s]*_[\\s]*+");
			for(;curLine < maxLines;curLine++){
				//search through the continuation lines
				lineCounter = 0;
				lineRange = null;
				matcher = null;
				lineRange = doc.getLineInformation(curLine);
				lineStr = doc.get(lineRange.getOffset(),lineRange.getLength());
				matcher = pattern.matcher(lineStr);
				if(matcher != null){
					if(!matcher.matches())
						return lineRange.getOffset()+lineRange.getLength();//end of line
				}else
					return pos;
			}
		}catch(BadLocationException e){
    		if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
				DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(SourceMenuApplyCommentTemplateAction.class,
						"getDeclarationEndPos", e, //$NON-NLS-1$
						"Error thrown when calling getDeclarationEndPos method.");
			}
    	}
		return pos;
	}
}
