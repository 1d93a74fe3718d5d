/*
 * Corrects the indentation of the selected text in the LotusScript editor as one undoable compound
 * operation. run wraps setupCorrectIndentation in CompoundUndoableOperations. That method reads
 * the selection from the source viewer and the text manager from the editor part. When the current
 * section is the root node, it clips the selection to each script object position it overlaps and
 * passes each piece to TextManagerUtils.correctIndentation. Each corrected node marks the host
 * editor dirty through markEditorDirty, a refreshTextManager event is sent after the loop, and
 * exceptions are logged rather than rethrown.
 */
package com.ibm.designer.domino.lscript.editor.actions;

import com.ibm.commons.script.IHostWorkbenchPartProvider;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.lscript.ResourceHandler;
import com.ibm.designer.domino.lscript.editor.LSEditorHost;
import com.ibm.designer.domino.lscript.editor.LotusScriptEditorPart;
import com.ibm.designer.domino.lscript.editor.textManager.ITextManager;
import com.ibm.designer.domino.lscript.editor.textManager.RootScriptObjectNode;
import com.ibm.designer.domino.lscript.editor.textManager.ScriptObjectPosition;
import com.ibm.designer.domino.lscript.editor.textManager.TextManagerEvent;
import com.ibm.designer.domino.lscript.editor.textManager.TextManagerUtils;
import com.ibm.designer.domino.lscript.editor.undo.CompoundUndoableOperations;

import org.eclipse.jface.text.BadPositionCategoryException;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.graphics.Point;

/**
 * This class handles correcting the indentation of the selected text.
 */
public class SourceMenuCorrectIndentationAction extends LSEditorMenuAction {

	/**
	 * Creates the correct indentation action.
	 */
	public SourceMenuCorrectIndentationAction() {
		super();
		// The id and action definition id tie this action to its command binding, and the label
		// and tooltip come from the resource bundle.
		setId("#CorrectIndentation"); //$NON-NLS-1$

		setText(ResourceHandler.getString("SourceMenuCorrectIndentationAction.CorrectIndentation")); //$NON-NLS-1$
		setToolTipText(ResourceHandler.getString("SourceMenuCorrectIndentationAction.CorrectIndentation.1")); //$NON-NLS-1$
		setActionDefinitionId("com.ibm.designer.domino.lscript.sourcemenu.correctindentation"); //$NON-NLS-1$
	}

	public void run() {
		// With no editor there is no viewer or text manager to work on, so nothing runs.
		if (_editor == null)
			return;
		
		try {
			// Wrapping the work in a compound operation lets every node correction be undone in
			// one step, and the resource string names that undo entry.
			CompoundUndoableOperations.executeInCompoundOperation(new CompoundUndoableOperations.ICompoundRunnable() {
				public void run(CompoundUndoableOperations compoundOperation) throws Exception {
					setupCorrectIndentation(compoundOperation);
				}
			}, ResourceHandler.getString("SourceMenuCorrectIndentationAction.CorrectIndentation.2")); //$NON-NLS-1$
		} catch (Exception e) {
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled())
				DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(SourceMenuCorrectIndentationAction.class, "run", e, "Error thrown when calling run.");	 //$NON-NLS-1$ //$NON-NLS-2$
		}		
	}

	/**
	 * Corrects the indentation of every script node touched by the selection.
	 */
	private void setupCorrectIndentation(CompoundUndoableOperations compoundOperation) {
		ISourceViewer sourceViewer = (ISourceViewer) _editor.EditorPart.getAdapter(ISourceViewer.class);
		ITextManager textManager = (ITextManager) getEditorPart().getAdapter(ITextManager.class);
		// Both are required: the root node is the undo origin and the source of node positions.
		if (sourceViewer == null || !(textManager instanceof RootScriptObjectNode))
			return;
		
		compoundOperation.setOriginSection((RootScriptObjectNode) textManager);

		// x is the selection start offset and y its length, both in document characters.
		Point selectedRange = sourceViewer.getSelectedRange();
		if (textManager.getCurrentSection() instanceof RootScriptObjectNode) {
			try {
				// Positions are fetched without caching so their offsets match the document as it
				// is now.
				Position positionList[] =  ((RootScriptObjectNode)textManager).getPositionsInRegionNoCache(selectedRange.x, selectedRange.y);
				if (positionList != null) {
					for (Position position : positionList) {
						if (position instanceof ScriptObjectPosition) {
							int positionOffset;
							int positionTextLength;				
							// Offsets below are relative to the node start: a node at 100 with
							// length 50 and a selection at 120 with length 10 give offset 20 and
							// length min(30, 10) = 10.
							if (position.getOffset() <= selectedRange.x && selectedRange.x < position.getOffset() + position.getLength()) {
								// Selection begins in this node.
								positionOffset = selectedRange.x - position.getOffset();
								positionTextLength = Math.min(position.getOffset() + position.getLength() - selectedRange.x, (selectedRange.x + selectedRange.y) - selectedRange.x);
							} else if ((selectedRange.x < position.getOffset() && position.getOffset() + position.getLength() <= selectedRange.x + selectedRange.y)) {
								//  Selection covers at least the whole node, possibly more.
								positionOffset = 0;
								positionTextLength = position.getLength();
							} else if (selectedRange.x < position.getOffset() &&  position.getOffset() + position.getLength() > selectedRange.x + selectedRange.y){
								//Selection ends in this node
								positionOffset = 0;
								// Example: a selection at 80 with length 40 ends at 120; a node at
								// 100 with length 50 gives offset 0 and length 20.
								positionTextLength = selectedRange.x + selectedRange.y - position.getOffset();
							} else {
								// Selection has nothing to do with this node.
								continue;
							}
							// The region passed here is relative to the node, not to the document.
							TextManagerUtils.correctIndentation(getEditorPart(), ((ScriptObjectPosition) position).getScriptObjectNode(), new Region(positionOffset, positionTextLength));
							markEditorDirty();
							//Refresh all the positions. the recorrectIndentation has changed the positions.
							positionList = ((RootScriptObjectNode)textManager).getPositionsInRegionNoCache(selectedRange.x, selectedRange.y);
						}
					
					}
				}
				// Sent once after all nodes so listeners refresh the section a single time.
				textManager.sendEvent(new TextManagerEvent("refreshTextManager", textManager.getCurrentSection(), null)); //$NON-NLS-1$

			} catch (BadPositionCategoryException e) {
				if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled())
					DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(SourceMenuCorrectIndentationAction.class, "run", e, "Error thrown when  getting nodes.");	 //$NON-NLS-1$ //$NON-NLS-2$
			}
		} else {
			// When the current section is not the root, the whole selection goes to that section
			// unclipped, with no dirty mark and no refresh event.
			TextManagerUtils.correctIndentation(getEditorPart(), textManager.getCurrentSection(), new Region(selectedRange.x, selectedRange.y));
		}
	}

	/**
	 * Reaches the host through the editor part's adapter, and marks it dirty only when it is an
	 * LSEditorHost; any other host is left alone.
	 */
	protected void markEditorDirty() {
		if (_editor == null)
			return;
		
		LotusScriptEditorPart editorPart = getEditorPart();
		
		IHostWorkbenchPartProvider parent = (IHostWorkbenchPartProvider) editorPart.getAdapter(IHostWorkbenchPartProvider.class);

		if (parent instanceof LSEditorHost) {
			((LSEditorHost)parent).makeDirty(true);
		}
	}

}
