/*
 * Connects the rest of the LotusScript editor to its user interface. It switches which script
 * section is shown, moves the selection in the object tree outline, and gives focus to the object,
 * reference and text views. It also handles clipboard text and global menu actions. Every method
 * reaches the widgets through the one LotusScriptEditorPart given to the constructor, so the
 * manager keeps no UI state of its own. Section switching goes through displaySection, which the
 * outline selection and deletion methods build on. The clipboard helpers open a new Clipboard on
 * the site's display for each call and dispose it before returning.
 */
package com.ibm.designer.domino.lscript.editor;

import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.lscript.editor.textManager.Constants;
import com.ibm.designer.domino.lscript.editor.textManager.ITextManager;
import com.ibm.designer.domino.lscript.editor.textManager.LSObjectTreeViewer;
import com.ibm.designer.domino.lscript.editor.textManager.RootScriptObjectNode;
import com.ibm.designer.domino.lscript.editor.textManager.ScriptObjectNode;
import com.ibm.designer.domino.lscript.editor.textManager.TextManagerEvent;
import com.ibm.designer.domino.lscript.editor.textManager.TextManagerUtils;
import com.ibm.designer.domino.lscript.editor.undo.NewSectionOperation;
import com.ibm.designer.domino.lscript.editor.views.outline.ScriptEditorOutlineNode;
import com.ibm.designer.domino.scripting.swt.script.GridAdapter;

import java.util.ArrayList;

import org.eclipse.core.commands.operations.OperationHistoryFactory;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.IAnnotationModelExtension;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.internal.editors.quickdiff.LastSaveReferenceProvider;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.IElementStateListener;
import org.eclipse.ui.texteditor.quickdiff.IQuickDiffReferenceProvider;
import org.eclipse.ui.texteditor.quickdiff.QuickDiff;

/**
 *
 * Maintains the external interaction between other objects and the UI.
 *
 * Only talks to non-UI code via the editor
 *
 */
public class UIManager {

	/**
	 * Set once in the constructor and never reassigned; every delegate method below depends on it
	 * being non-null.
	 */
	private LotusScriptEditorPart _editorPart;

	public UIManager(LotusScriptEditorPart editorPart) {
		_editorPart= editorPart;
	}

	public LSEditor getEditor() {
		return _editorPart.getEditor();
	}

	/**
	 * Compares the current input to the node by reference, so asking for the section already shown
	 * does nothing and keeps the current caret. The outgoing input is told it is being undisplayed
	 * only when it is a ScriptObjectNode that is not a placeholder. The new node is notified in
	 * the order aboutToBeDisplayed, setInput, displayed, and its saved selection is then restored.
	 */
	public void displaySection(ScriptObjectNode node) {
		if (_editorPart.getEditorInput() != node) {
			if (_editorPart.getEditorInput() instanceof ScriptObjectNode) {
				if (!((ScriptObjectNode)_editorPart.getEditorInput()).isPlaceHolder()) {
					((ScriptObjectNode)_editorPart.getEditorInput()).aboutToBeUnDisplayed(node);
				}
			}
			node.aboutToBeDisplayed();
			_editorPart.setInput(node);
			node.displayed();
			TextSelection textSelection = node.getTextSelection();
			if (textSelection!=null) {
				IDocument thisSectionDocument = node.getDocument();
				// Example: a saved selection at offset 40 with length 10, in a section document of
				// length 45, ends at 50 > 45. It becomes a caret at offset 45, so selectAndReveal
				// never gets a range past the end of the document.
				if (textSelection.getOffset() + textSelection.getLength() > thisSectionDocument.getLength() ) {
					//  selection runs past the end of the doc, collapse it to the end of the doc
					textSelection = new TextSelection(thisSectionDocument.getLength(), 0);
				}
				_editorPart.selectAndReveal(textSelection.getOffset(), textSelection.getLength());
			}
		}
	}

	/**
	 * Switch to a certain section in the editor, reveal and select a range
	 * @param node
	 * @param range
	 * @param doSelect
	 */
	public void displaySection(ScriptObjectNode node, Position range, boolean doSelect) {
		displaySection(node);
		// A range is selected only when doSelect is true and the range is non-null and non-empty.
		// Inside this branch doSelect is already true, so the full range.length is always passed.
		if (doSelect && range!=null && range.length>0) {
			_editorPart.selectAndReveal(range.offset, (doSelect?range.length:0));
		}
	}

	/**
	 * Select a section in the object viewer
	 * @param name
	 * @return
	 */
	public boolean selectSection(String name) {
		return _editorPart.getObjectTreeViewer().setSelection(name);
	}

	/**
	 * Select a section in the object viewer
	 * @param type
	 * @return
	 */
	public boolean selectSection(Constants.SectionType type) {
		return _editorPart.getObjectTreeViewer().setSelection(type);
	}

	/**
	 * Select the root of the outline view.
	 * @return
	 */
	public boolean selectRootSection() {
		// The root of the outline is found by its LIBRARY section type, not by tree position.
		return _editorPart.getObjectTreeViewer().setSelection(Constants.SectionType.LIBRARY);
	}

	/**
	 * Select the next section in the object viewer
	 * @return
	 */
	public boolean selectNextSection() {
		// Takes the first selected tree item, so the tree selection must not be empty. The item is
		// then climbed to its top-level section, and the sibling after it is chosen. Example: the
		// root has children A, B and C, with B selected; the index is 1 + 1 = 2, which gives C.
		// With C selected the index is 3, which equals the item count, so nothing changes. The
		// method returns true either way.
		TreeItem item = getSectionOfItem(getOutlineView().getTree().getSelection()[0]);
		TreeItem itemParent  = item.getParentItem();
		TreeItem nextItem = null;
		ScriptObjectNode node = null;
		if (itemParent == null) {
		    // When the root itself is selected, moving "next" enters its first child.
		    nextItem = item.getItem(0);
			node = (ScriptObjectNode)nextItem.getData();
		} else {
			int index = itemParent.indexOf(item) + 1;
			if (index < itemParent.getItemCount()) {
				nextItem = itemParent.getItem(index);
				node = (ScriptObjectNode)nextItem.getData();
			}
		}
		if (node != null) {
			getOutlineView().setSelection(new StructuredSelection((ScriptObjectNode)nextItem.getData()));
		}
		return true;
	}

	/**
	 * Select the previous section in the object viewer
	 * @return
	 */
	public boolean selectPreviousSection() {
		TreeItem item = getSectionOfItem(getOutlineView().getTree().getSelection()[0]);
		TreeItem itemParent  = item.getParentItem();
		TreeItem previousItem = null;
		ScriptObjectNode node=null;
		if (itemParent == null) {
			return true;  // this item is the root section, nothing precedes it
		} else {
			// When the section is the first child, the index is -1 and the parent (the root)
			// becomes the previous item. Example: with A at index 0 selected, the root is
			// selected.
			int index = itemParent.indexOf(item) - 1;
			if (index >= 0)
				previousItem = itemParent.getItem(index);
			else
				previousItem = itemParent;
			assert(previousItem != null);
			node = (ScriptObjectNode)previousItem.getData();
			if (node != null) {
				getOutlineView().setSelection(new StructuredSelection((ScriptObjectNode)previousItem.getData()));
			}
		}
		return true;
	}

	/**
	 * Return the top-level section item (a direct child of the root) containing a given TreeItem,
	 * or the item itself if it is the root
	 * @param item
	 * @return
	 */
	private TreeItem getSectionOfItem(TreeItem item) {
		// The first top-level item of the tree is taken as the root. The loop climbs parent links
		// until the current item's parent is that root, so a direct child of the root is returned
		// unchanged.
		TreeItem root = item.getParent().getItem(0);
		if (item == root) {
			return item;
		}
		TreeItem current = item;
		while (current.getParentItem() != root) {
			current = current.getParentItem();
		}
		return current;
	}

	/**
	 * Select a node in the outline view
	 * @param path
	 * @return
	 */
	public boolean selectOutlineItem(String path) {
		// Looks up nodes by path through the editor's text manager and uses only the first match.
		// The return value says whether a node was found and handled.
		ArrayList results= getEditor().Text.getNodes(path, false, false, null, null);
		Object node = null;

		if (results.size()>0) {
			node = ((ITextManager.NodeSearchResult)results.get(0)).node;
		}
		selectOutlineItem(node);
		if (node != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Select the specified node in the outline view
	 * @param node
	 * @return
	 */
	public boolean selectOutlineItem(Object node) {
		if (node==null) {
			return false;
		}
		// For a section node, the section is displayed and, unless it is the root node, its name
		// is selected within its own document. For an outline node, the owning section is
		// displayed and the name is selected at the outline node's position in that section's
		// document. Any other type returns false.
		if (node instanceof ScriptObjectNode) {
			ScriptObjectNode objNode= (ScriptObjectNode) node;
			displaySection(objNode);
			if (!(objNode instanceof RootScriptObjectNode)) {
				TextManagerUtils.selectAndReveal(_editorPart, (objNode).getName(), objNode.getDocument(), null);
			}
			return true;
		} else if (node instanceof ScriptEditorOutlineNode) {
			ScriptEditorOutlineNode otlnode= (ScriptEditorOutlineNode) node;
			displaySection(otlnode.getOutline().getSection());
			TextManagerUtils.selectAndReveal(_editorPart, otlnode.getName(), otlnode.getOutline().getSection().getDocument() ,otlnode.getPosition(false));
			return true;
		}
		return false;
	}

	public void setStatusLineMessage(String msg) {
		_editorPart.setStatusLineMessage(msg);
	}

	public CTabFolder getOutlineViewTabFolder(){
		// Relies on the tree widget sitting three parents below the tab folder. The show methods
		// use tab 0 for the object viewer and tab 1 for the reference view.
		return (CTabFolder)(getOutlineView().getTree().getParent().getParent().getParent());
	}

	/**
	 * Set focus to object viewer
	 */
	public void showObjectViewer() {
		getOutlineViewTabFolder().setSelection(0);
		_editorPart.getObjectTreeViewer().getControl().setFocus();
	}

	/**
	 * The reference view can be absent until the second tab's GridAdapter builds its controls. It
	 * is checked again after createControls and layout before it is given focus.
	 */
	public void showReferenceView() {
		getOutlineViewTabFolder().setSelection(1);
		if(getReferenceView() == null){
			Control control = getOutlineViewTabFolder().getSelection().getControl();
			if(control instanceof GridAdapter){
				((GridAdapter)control).createControls();
				((GridAdapter)control).layout(true);
			}
		}
		if(getReferenceView() != null){
			getReferenceView().getTreeControl().setFocus();
		}
	}

	/**
	 * Set focus to the source viewer
	 */
	public void showEditor() {
		_editorPart.getStyledTextWidget().setFocus();
	}

	/**
	 * Does nothing; always reports success
	 * @return
	 */
	public boolean selectText() {
		return true;
	}

	public void moveCursor() {

	}

	public void setSelection() {

	}

	public void RegisterMenu(){

	}

	public void UnregisterMenu(){

	}

	public void AddListener(){

	}

	public void setGlobalMenuAction(boolean bEnabled, ActionFactory menuName, IAction menuAction){
		// Enabling registers menuAction as the editor part's handler for the retargetable menuName
		// action, while disabling removes it by name only. updateGlobalMenuActions refreshes the
		// site's action bars.
		if(bEnabled)
			Constants.Utility.addRetargetableAction(_editorPart, menuName, menuAction);
		else
			Constants.Utility.removeRetargetableAction(_editorPart, menuName);
	}

	/**
	 * Looks up the action for the given part, which need not be this manager's editor part.
	 */
	public IAction getGlobalMenuAction(IWorkbenchPart partId,ActionFactory menuId){
		return Constants.Utility.getRetargetableAction(partId, menuId);
	}
	public void updateGlobalMenuActions(){
		_editorPart.getEditorSite().getActionBars().updateActionBars();
	}

	public ScriptSourceConfiguration getSourceViewerConfiguration(){
		return	_editorPart.getScriptSourceConfiguration();
	}

	public void setQuickDiffVisibility(boolean visible){
		_editorPart.setQuickDiffVisibility(visible);
	}

	public boolean getQuickDiffVisibility(){
		return _editorPart.getQuickDiffVisibility();
	}

	public void resetQuickDiffReferencePoint(){

		// Visits every section except the root node. For each one it gets the editor part's quick
		// diff reference provider, or the default one, and casts it to both
		// LastSaveReferenceProvider and IElementStateListener.
		ScriptObjectNode[] sections = getEditor().Text.getSections();
        for (ScriptObjectNode section : sections) {
            if (section instanceof RootScriptObjectNode) {
                continue;
            }
            QuickDiff quickDiff = new QuickDiff();

            IQuickDiffReferenceProvider provider= quickDiff.getReferenceProviderOrDefault(getEditor().EditorPart, null);

            final IQuickDiffReferenceProvider referenceProvider= provider;
            final LastSaveReferenceProvider saveReferenceProvider= (LastSaveReferenceProvider)referenceProvider;
            final IElementStateListener refreshListener= (IElementStateListener)referenceProvider;
        }
	}

	/**
	 * The section's annotation model must implement IAnnotationModelExtension. The quick diff
	 * model is the one attached under the key "diff", and null comes back if none is attached.
	 */
	public IAnnotationModel getQuickDiffAnnotationModel(ScriptObjectNode section) {
		final IDocumentProvider p= _editorPart.getDocumentProvider();
		final IAnnotationModel model= p.getAnnotationModel(section);
		IAnnotationModelExtension  mo= (IAnnotationModelExtension)model;
		IAnnotationModel diffModel=mo.getAnnotationModel("diff");
		return diffModel;
	}

	public Shell getShell(){
		return _editorPart.getSite().getShell();
	}
	public Display getDisplay(){
		return _editorPart.getSite().getShell().getDisplay();
	}
	public IWorkbench getWorkbench() {
		return _editorPart.getSite().getWorkbenchWindow().getWorkbench();
	}

	/**
	 * Returns text only when the clipboard lists a type named "CF_TEXT"; otherwise it returns the
	 * empty string. The Clipboard is disposed before returning because each instance holds native
	 * resources.
	 */
	public String getClipboardText() {
		String clipboardContents = "";
		boolean contentsAvailable = false;
		Clipboard cb = new Clipboard(getDisplay());
		for (String type : cb.getAvailableTypeNames()) {
			if (type.equals("CF_TEXT")) {
				contentsAvailable = true;
				break;
			}
		}
		if (contentsAvailable) {
			clipboardContents = (String)cb.getContents(TextTransfer.getInstance());
		}
		cb.dispose();
		return clipboardContents;
	}

	public void setClipboardText(String text) {
		setClipboardText(text, true);
	}

	public void setClipboardText(String text, boolean addNewline) {
		Clipboard cb = new Clipboard(getDisplay());
		// Replaces all clipboard contents with the text as a single plain-text transfer.
		cb.setContents(new Object[] {text}, new Transfer[] {TextTransfer.getInstance()});
		cb.dispose();
	}

	public String getSelectedText() {
		ITextSelection selection= getSelection();
		return (selection==null?null:selection.getText());
	}

	public ITextSelection getSelection() {
		// Casts the editor's selection provider result, so that provider must deliver an
		// ITextSelection.
		return (ITextSelection) _editorPart.getSelectionProvider().getSelection();
	}

	/**
	 * Applies the editor selection's offsets to the document of the text manager's current
	 * section. An empty selection therefore inserts the text at the caret, and a non-empty one is
	 * overwritten. A bad location is logged when error logging is on, and the method returns
	 * false.
	 */
	public boolean pasteText(String text) {
		try {
			IDocument document = getEditor().Text.getCurrentSection().getDocument();
			ITextSelection selection= getSelection();
			document.replace(selection.getOffset(), selection.getLength(), text);
		} catch (BadLocationException e) {
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
				DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(UIManager.class, "pasteText", e, "Error thrown when calling pasteText.");
			}

            return false;
		}
		return true;
	}

	public Object getSelectedOutlineItem() {
        return ((StructuredSelection) _editorPart.getObjectTreeViewer().getSelection()).getFirstElement();
	}

	/**
	 * Delete an item from the object viewer regardless of
	 * what type of object is represented by the node
	 * @return
	 */
	public boolean deleteOutlineItem(Object o) {
		// Null and unknown types return false. A section is deleted through deleteSection, whose
		// result is returned. An outline node is removed through its own delete method, after
		// which false is returned.
		if (o == null) {
            assert (o != null);

            return false;
		}
		if (o instanceof ScriptObjectNode) {
			return deleteSection((ScriptObjectNode)o);
		} else if (o instanceof ScriptEditorOutlineNode) {
			ScriptEditorOutlineNode node = (ScriptEditorOutlineNode) o;
			node.deleteScriptEditorOutlineNode(node);
		} else {
			assert (false);
		}
		return false;
	}

	/**
	 * Copy an item from the object viewer to the clipboard
	 * @param o
	 * @return
	 */
	public boolean copyOutlineItemToClipboard(Object o) {
		if (o == null) {
			return false;
		}
		String text;
		if (o instanceof ScriptObjectNode) {
			text = ((ScriptObjectNode)o).getContents();
		} else if (o instanceof ScriptEditorOutlineNode) {
			text = ((ScriptEditorOutlineNode)o).getName();
		} else {
			return false;
		}
		// Ensures the copied text ends with a line break; for example "Sub A" becomes "Sub A\n",
		// while text that already ends in "\n" is left as is.
		if (!text.endsWith("\n")) {
			text += "\n";
		}
		setClipboardText(text);
		return true;
	}

	/**
	 * Cut an item from the object viewer into the clipboard
	 * @param outlineNode
	 */
	public boolean cutOutlineItemToClipboard(Object outlineNode) {
		// The copy must run before the delete, since deletion removes the content being copied;
		// the copy result is not checked.
		copyOutlineItemToClipboard(outlineNode);
		return deleteOutlineItem(outlineNode);
	}

	/**
	 * Delete the contents of a ScriptObjectNode from the underlying doc.
	 * @param node
	 * @return
	 */
	public boolean deleteSection(ScriptObjectNode node) {
		// The editor's text manager serves as the placeholder node. removeObject is sent to the
		// deleted node first, then selectObject to the placeholder so the editor shows it. A
		// NewSectionOperation for the node and placeholder is then added to the workbench
		// operation history. The method returns true in every case.
		ScriptObjectNode placeHolder = (ScriptObjectNode) getEditor().Text;
		TextManagerEvent deleteEvent = new TextManagerEvent("removeObject", node, null, false); //$NON-NLS-1$
		TextManagerEvent displayEvent = new TextManagerEvent("selectObject", placeHolder, null, false); //$NON-NLS-1$
		node.sendEvent(deleteEvent);
		placeHolder.sendEvent(displayEvent);
		boolean undo = true;
		if (undo) {
			NewSectionOperation op = new NewSectionOperation(node, placeHolder, false);
			OperationHistoryFactory.getOperationHistory().add(op);
		}
		return true;
	}

	/**
	 * Simulate typing a string of keys
	 * @param text
	 */
	public void sendKeys(String text) {
		// Typing is simulated by the same replace-the-selection path as pasteText, so a typed
		// string overwrites any selected text.
		pasteText(text);
	}

	/**
	 * Simulate hot key mechanism
	 * @param keys
	 */
	public void sendKeys(int[] keys) {

	}

	/**
	 * Force a repaint
	 */
	public void reconcileSyntaxColoring(boolean info) {
		// Invalidates the text presentation so syntax colouring is recomputed; the flag is passed
		// through unchanged.
		_editorPart.invalidateTextPresentation(info);
	}

    /**
	 * Return the tree control as a java widget
	 * @return
	 */
	public LSObjectTreeViewer getOutlineView() {
		return _editorPart.getObjectTreeViewer();
	}

	/**
	 * Return the tree control as a java widget
	 * @return
	 */
	public LSReferenceTreeViewer getReferenceView() {
		return _editorPart.getReferenceView();
	}

	/**
	 * Return the editor control as a java widget
	 * @return
	 */
	public StyledText getEditorControl() {
		return _editorPart.getStyledTextWidget();
	}

	public ISourceViewer getSourceViewer() {
		// Goes through the part's method named ISourceViewer rather than a getter.
		return _editorPart.ISourceViewer();
	}
}
