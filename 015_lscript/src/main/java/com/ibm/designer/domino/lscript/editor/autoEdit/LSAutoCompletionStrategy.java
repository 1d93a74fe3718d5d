package com.ibm.designer.domino.lscript.editor.autoEdit;

import com.ibm.commons.swt.util.EclipseUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.lscript.ResourceHandler;
import com.ibm.designer.domino.lscript.editor.contentAssist.LSCommentTemplateContext;
import com.ibm.designer.domino.lscript.editor.document.ScriptObjectDocument;
import com.ibm.designer.domino.lscript.editor.document.ScriptObjectDocumentPartitioner;
import com.ibm.designer.domino.lscript.editor.reconciler.LotusScriptReconciler;
import com.ibm.designer.domino.lscript.editor.textManager.Constants;
import com.ibm.designer.domino.lscript.editor.textManager.LSObjectOutline;
import com.ibm.designer.domino.lscript.editor.textManager.NewObjectEventData;
import com.ibm.designer.domino.lscript.editor.textManager.RootScriptObjectNode;
import com.ibm.designer.domino.lscript.editor.textManager.ScriptObjectNode;
import com.ibm.designer.domino.lscript.editor.textManager.ScriptObjectRegion;
import com.ibm.designer.domino.lscript.editor.textManager.SectionProperties;
import com.ibm.designer.domino.lscript.editor.textManager.TextManagerEvent;
import com.ibm.designer.domino.lscript.editor.textManager.TextManagerUtils;
import com.ibm.designer.domino.lscript.editor.undo.CompoundUndoableOperations;
import com.ibm.designer.domino.lscript.editor.views.outline.ScriptEditorOutlineNode;
import com.ibm.designer.domino.lscript.ipc.SymbolScope;
import com.ibm.designer.domino.lscript.lsdoc.CommentGenerator;
import com.ibm.designer.domino.lscript.model.LSModelManager;
import com.ibm.designer.domino.lscript.model.impl.LSType;
import com.ibm.designer.domino.lscript.parser.LLP;
import com.ibm.designer.domino.lscript.parser.LSQuickParser;
import com.ibm.designer.domino.lscript.parser.TypeInfo;
import com.ibm.designer.domino.lscript.preferences.LSEditorPreferences;
import com.ibm.designer.domino.lscript.templates.CodeTemplates;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.BadPositionCategoryException;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.DocumentCommand;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.text.TextUtilities;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.jface.text.reconciler.IReconciler;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Completes script blocks and new object declarations when a new line is
 * entered, and relocates declarations found in pasted code to their sections.
 */
public class LSAutoCompletionStrategy extends AbstractLSAutoEditStrategy {
    private Job relocateJob;

    public LSAutoCompletionStrategy(ITextEditor textEditor) {
        super(textEditor);
    }

    @Override
    public void customizeDocumentCommand(final IDocument doc, final DocumentCommand cmd) {
        // Returns without touching the command when there is no text manager, no valid offset, or
        // the document is not a script object document.
        if (textManager == null || cmd.offset == -1 || !(doc instanceof ScriptObjectDocument)) {
            return;
        }

        // Any failure is only logged; the command is then applied with whatever changes were
        // already made to it.
        try{
            doCustomizeDocumentCommand((ScriptObjectDocument) doc, cmd);
        }catch(Exception e){
            if(DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()){
                DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LSAutoCompletionStrategy.class, "customizeDocumentCommand", e,//$NON-NLS-1$
                        "Error thrown when calling doCustomizeDocumentCommand.",//$NON-NLS-1$
                        new Object[0]);
            }
        }
    }

    private void doCustomizeDocumentCommand(final ScriptObjectDocument doc, final DocumentCommand cmd) throws BadLocationException, IOException, InvocationTargetException, InterruptedException {
        // An empty document has its sections rebuilt from their nodes before the command is
        // examined.
        if(doc.getLength() == 0) {
            //if the document is empty, sync the sections with their nodes
            ScriptObjectNode node = doc.getScriptObjectNode();
            if(node instanceof RootScriptObjectNode) {
                ((RootScriptObjectNode)node).rebuildMainContents();
            }
        }

        // When the whole content of the document is deleted, the node is removed
        // if its section can be deleted, otherwise its default contents are restored
        if(StringUtil.isEmpty(cmd.text)){
            // Text that is empty and covers at least the whole document means all content is being
            // deleted.
            if(cmd.length >= doc.getLength()) {
                ScriptObjectNode node = doc.getScriptObjectNode();
                SectionProperties sectionProps = node.getSectionProperties();

                // A deletable section is removed through a later job; the delete itself still goes
                // ahead.
                if(sectionProps.canDelete){
                    sendManagerRemoveObjectEventInJob(node);
                }
                else if(sectionProps.canClear || sectionProps.canReset) {
                    String def = node.getDefaultContents();
                    // The default contents replace the deleted text only if they hold some
                    // non-whitespace; otherwise the document is left empty.
                    if(StringUtil.isNotEmpty(def) && !StringUtil.isEmpty(def.trim())){
                        cmd.text = def;
                    }
                }
            }

            return;
        }


        // Test to see if we have a new line delimiter.
        if(TextUtilities.endsWith(doc.getLegalLineDelimiters(), cmd.text) >= 0) {
            // Pressing Enter at the very end of the document right after a literal partition gets
            // no completion.
            if(cmd.offset == doc.getLength() && cmd.offset > 0 && TextManagerUtils.isLitteralPartition(doc.getPartition(cmd.offset - 1))) {
                return;
            }

            try{
                LSQuickParser parser = new LSQuickParser(doc);

                // A new object declaration is tried first; block closing is only tried when that
                // did nothing.
                boolean completed = autoCompleteNewObjectDeclaration(cmd, doc, parser);
                if(!completed) {
                    completed = autoCompleteNonDeclaration(cmd, doc, parser);
                }

                if(completed){
                    return;
                }
            }catch(Exception e){
                if(DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()){
                    DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LSAutoCompletionStrategy.class, "doCustomizeDocumentCommand", e,//$NON-NLS-1$
                            "Error thrown when calling doCustomizeDocumentCommand.",//$NON-NLS-1$
                            new Object[0]);
                }
            }
        }

        // A two-character delimiter such as "\r\n" also passes this length check, so a plain Enter
        // can reach the paste handling too.
        if(cmd.doit && cmd.text.length() > 1) { //(Pasted data > 1 character)

            // If we're doing a paste, kick off a progress bar if the pasted
            // data is too big
            if(cmd.text.length() > 1000 || cmd.length > 1000) {
                ProgressMonitorDialog dlg = new ProgressMonitorDialog(EclipseUtils.findShell());
                dlg.run(true, true, new IRunnableWithProgress() {
                    @Override
                    public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                        try {
                            monitor.beginTask(ResourceHandler.getString("LSAutoCompletionStrategy.PastingandParsingtextPleaseWait"), IProgressMonitor.UNKNOWN); //$NON-NLS-1$
                            doCustomizePastedCommand(doc, cmd);
                        }
                        catch(Exception e){
                            throw new InvocationTargetException(e);
                        }
                    }
                });
            } else {
                doCustomizePastedCommand(doc, cmd);
            }
        }
    }

    /**
     * Code which has been pasted into a document is pulled out and
     * auto-relocated, because it may contain object declarations,
     * type declarations, etc.
     * @param doc the document the text is pasted into
     * @param cmd the DocumentCommand that will insert the pasted text
     */
    private void doCustomizePastedCommand(ScriptObjectDocument doc, DocumentCommand cmd) throws BadLocationException, IOException {
        // Throw the pasted text into a new document and parse it - pick off
        // the new object decls and just paste the rest
        final boolean isRootNode = doc.getScriptObjectNode()instanceof RootScriptObjectNode;
        ScriptObjectNode node;
        // The text is relocated by default. It is inserted as is only when the offset lies inside
        // the section's first outline node and is not 0.
        boolean pasteRight = true;
        try {
            node = TextManagerUtils.getCurrentSection(doc.getScriptObjectNode().getTextManager(),cmd.offset);
            if (node != null && node.getOutline()!= null && node.getOutline().getFirstRootNode()!= null){
                ScriptEditorOutlineNode firstNode = node.getOutline().getFirstRootNode();
                Position pos = firstNode.getPosition(false);
                if (isRootNode){
                    // For the root node, the node's position is mapped into full-script offsets so
                    // it can be compared with cmd.offset.
                    pos = ((RootScriptObjectNode)doc.getScriptObjectNode()).translatePositionToFullScript(node, pos);
                }
                //inside the first node of the section (and not at offset 0) the text may be pasted as is
                if (TextManagerUtils.isOffsetInPosition(cmd.offset,pos) && cmd.offset != 0){
                    pasteRight = false;
                }else{
                    pasteRight = true;
                }
            }

        } catch (BadPositionCategoryException e1) {
            // With no usable positions the command is left unchanged, so the text is pasted
            // without auto casing or relocation.
            e1.printStackTrace();
            return;
        }

        // The pasted text is parsed and auto cased in its own document, so the target document is
        // not touched until the command runs.
        Document pastedData = new Document(cmd.text);
        String categoryName = doc.getContentType(cmd.offset);

        if(ScriptObjectDocument.PartitionTypes.LS_SINGLE_LINE_COMMENT.equals(categoryName)){
            //If we are in a comment the pasted text is not auto cased
        }else{
            LSQuickParser autoCasedParser = new LSQuickParser(pastedData);
            LSAutoCaseStrategy.autoCaseRegion(pastedData, new Region(0, pastedData.getLength()), autoCasedParser, lsApiSession );
        }

        // Unless there is only blank space after the insertion point (e.g. eof),
        // the text is pasted right in
        if(pasteRight == false) {
            // The scan stays true when only whitespace, or nothing, follows the offset. In that
            // case the text goes through relocation below instead of being inserted as is.
            boolean spaceToInsertionPt = true;
            for(int i = cmd.offset; i < doc.getLength(); i++) {
                if(!Character.isWhitespace(doc.getChar(i))) {
                    spaceToInsertionPt = false;
                    break;
                }
            }

            if(!spaceToInsertionPt) {
                //The pasted input is the auto cased pastedData document,
                //the indentation is corrected if enabled
                cmd.text = pastedData.get();
                if (node!=null){
                    // The caret is placed right after the inserted text.
                    doc.getScriptObjectNode().setTextSelection(new TextSelection(cmd.offset + cmd.text.length(),0));
                    correctIndentJobIfEnabled(node,new Region(cmd.offset,cmd.text.length()));
                }
                return;
            }
        }

        // Reconcile the source with no cursor/offset
        ScriptObjectDocumentPartitioner p = new ScriptObjectDocumentPartitioner();
        // The partitioner must be connected before the outline is built from the pasted document.
        pastedData.setDocumentPartitioner(p);
        p.connect(pastedData);
        LSObjectOutline outline = new LSObjectOutline(pastedData);

        // Index in pastedData of the first character not yet copied into modifiedPaste.
        int currPos = 0;
        StringBuilder modifiedPaste = new StringBuilder();
        ScriptObjectNode activeNode = doc.getScriptObjectNode();
        // When pasting into Declarations, that section's properties and name decide which nodes
        // are relocatable.
        if (node != null && node.getType() == Constants.SectionType.DECLARATIONS){
            activeNode = node;
        }
        ScriptEditorOutlineNode[] relocatableNodes = ScriptObjectNode.getRelocatableOutlineNodes(outline, activeNode.getSectionProperties(),activeNode.getName());
        //variables and types pasted into the Options section in front of the Declarations section are pasted into the Declarations section instead
        if (node != null && node.getType() == Constants.SectionType.OPTIONS && activeNode instanceof RootScriptObjectNode && relocatableNodes.length > 0) {
            if (relocatableNodes[0].getSectionType() == Constants.SectionType.PLAIN || relocatableNodes[0].getSectionType() == Constants.SectionType.TYPE)
                try {
                    Position decls = activeNode.getTextManager().getSectionPosition(((RootScriptObjectNode)activeNode).getSection(Constants.SectionType.DECLARATIONS));
                    // This only applies when nothing but whitespace lies between the offset and
                    // the Declarations start. The recursive call cannot loop, because the new
                    // offset equals decls.offset and no longer passes the "<" test.
                    if (decls != null && ((cmd.offset < decls.offset) && (doc.get(cmd.offset, decls.offset - cmd.offset).trim().isEmpty()))) {
                        cmd.offset = decls.offset;
                        // The trailing newline keeps the existing first line of Declarations on
                        // its own line.
                        cmd.text = cmd.text + '\n';
                        // paste the modified text at the start of the Declarations section
                        doCustomizePastedCommand(doc, cmd);
                        return;
                    }
                } catch (Exception e) {
                    if(DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()){
                        DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LSAutoCompletionStrategy.class, "doCustomizeDocumentCommand", e,//$NON-NLS-1$
                                "Error thrown when calling doCustomizeDocumentCommand.",//$NON-NLS-1$
                                new Object[0]);
                    }
                }
        }
        for(int i = 0; i < relocatableNodes.length; i++) {
            ScriptEditorOutlineNode n = relocatableNodes[i];
            try {
                // A cleared entry keeps its text in the gap copied later. The array length does
                // not change, so the relocation job is still scheduled even if every entry is
                // null.
                if(!isRelocatable(n) || isInvalidVar(n) ) {
                    relocatableNodes[i] = null; // Don't remove nodes from the pasted document
                    continue;
                }

                Position pos = n.getPosition(true);
                // Example: currPos 0 and a node at offset 10 with length 20. Characters 0..9 are
                // copied, and currPos becomes 30.
                if(pos.getOffset() > currPos) {
                    modifiedPaste.append(pastedData.get(currPos, pos.getOffset() - currPos));
                }
                else if(pos.getOffset() + pos.getLength() <= currPos) {
                    // This node has already been pasted (it was probably part of the end of the previous node)
                    relocatableNodes[i] = null;
                    continue;
                }

                currPos = pos.getOffset() + pos.getLength(); // Consider the node pasted

                // At this point, the current node has been pasted and currPos is pointing at the end of the node
                // Lets look at where the container line ends.
                int lineNo = pastedData.getLineOfOffset(pos.getOffset() + pos.getLength());
                IRegion lastLinePos = pastedData.getLineInformation(lineNo);
                int lineLen = pastedData.getLineLength(lineNo);
                // getLineLength includes the line delimiter, so nodeEndPos is the start of the
                // next line.
                int nodeEndPos = lastLinePos.getOffset() + lineLen;

                // If the node ends before the end of its line, the rest of the line is skipped as well
                if(pos.getOffset() + pos.getLength() < nodeEndPos) {
                    // Example: the node ends at 30 and its line ends at 35, so currPos becomes 35.
                    // The rest of that line and its break leave the pasted text together with the
                    // node.
                    currPos += (nodeEndPos - (pos.getOffset() + pos.getLength()));
                }
            } catch(BadLocationException e) {
                e.printStackTrace();
                continue;
            }
        }

        // Everything after the last relocated node is kept.
        if(currPos < pastedData.getLength()) {
            modifiedPaste.append(pastedData.get(currPos, pastedData.getLength() - currPos));
        }

        cmd.text = modifiedPaste.toString();
        cmd.doit = false;

        if(relocatableNodes.length > 0) {
            relocateJob(doc, pastedData, relocatableNodes);
        }
    }

    private boolean isInvalidVar( ScriptEditorOutlineNode n) {
        boolean invalid = false;
        Constants.SectionType type = n.getSectionType();
        TypeInfo nodeType = n.getTypeInfo();
        //plain variables without a modifier are not relocated
        if(type == Constants.SectionType.PLAIN && nodeType.modifier == 0){
            invalid = true;
        }
        return invalid;
    }

    /**
     * The field always holds the latest relocation job, which the indentation job waits for.
     */
    private void relocateJob(final ScriptObjectDocument doc, final Document pastedDoc, final ScriptEditorOutlineNode[] relocatableNodes) {
        // Now pull out the code blocks that were not pasted and move them to their
        // respective sections after the paste has been complete (relocated via job)
        relocateJob = new Job("AutoEdit - Node Relocation") //$NON-NLS-1$
        {
            @Override
            protected IStatus run(IProgressMonitor monitor) {
                // relocate and select the relocated code block
                Display.getDefault().syncExec(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            runRelocationInCompoundOperation();
                        }catch(Exception e){
                            if(DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()){
                                DesignerLoggerAdapter.LS_EDITOR_LOG.error(e,
                                        "Error in AutoEdit - Node Relocation job", new Object[0]); //$NON-NLS-1$
                            }
                        }
                    }

                    private void runRelocationInCompoundOperation() throws Exception {
                        // All relocations form one compound operation, so a single undo reverses
                        // them.
                        CompoundUndoableOperations.executeInCompoundOperation(new CompoundUndoableOperations.ICompoundRunnable() {
                            @Override
                            public void run(final CompoundUndoableOperations op) throws Exception {
                                boolean pasted = false;
                                ScriptObjectNode nextNode = null;
                                boolean changeDecls = false;
                                for(ScriptEditorOutlineNode n: relocatableNodes) {
                                    try {
                                        if(n != null) {
                                            // The section type is read again for each node, from
                                            // the document's current node.
                                            Constants.SectionType sectionType = doc.getScriptObjectNode().getSectionType();
                                            boolean declarationMove = isMoveToDeclaration(sectionType, n);
                                            if(declarationMove){
                                                changeDecls = true;
                                            }

                                            // nextNode ends up as the node returned for the last
                                            // relocated entry.
                                            nextNode = doc.getScriptObjectNode().relocateNode(pastedDoc, sectionType, n, false, !declarationMove);
                                            pasted = true;
                                        }
                                    } catch(BadLocationException e) {
                                        if(DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()){
                                            DesignerLoggerAdapter.LS_EDITOR_LOG.error(e,
                                                    "Error in AutoEdit - Node RelocatiList< ScriptObjectNode > typeInfoChild = new ArrayList<ScriptObjectNode>(); on job", new Object[0]); //$NON-NLS-1$
                                        }
                                    }
                                }

                                //if the new node needs to be added in declarations and were not in declarations,
                                //then call reconcile on the declarations so we can detect the new nodes and put them in the outline
                                if(changeDecls){
                                    ScriptObjectNode decls  = doc.getScriptObjectNode().getTextManager().getSection(Constants.SectionType.DECLARATIONS);
                                    decls.reconcile(null);
                                }

                                // Rebuild the default contents and send a message out to the TextManager

                                if(pasted && doc.getScriptObjectNode()instanceof RootScriptObjectNode){
                                    RootScriptObjectNode rootNode = (RootScriptObjectNode)doc.getScriptObjectNode();
                                    rootNode.rebuildMainContents();
                                    rootNode.reconcile();
                                    rootNode.sendEvent(new TextManagerEvent("refreshTextManager", rootNode, null)); //$NON-NLS-1$
                                }
                                else if(nextNode != null) {

                                    // The root section is selected first, then the relocated node.
                                    doc.getScriptObjectNode().getTextManager().sendEvent(new TextManagerEvent("selectObject",textManager.getRootSection(), null)); //$NON-NLS-1$
                                    doc.getScriptObjectNode().getTextManager().sendEvent(new TextManagerEvent("selectObject",nextNode, null)); //$NON-NLS-1$
                                }

                                // The compound operation is tied to this document's section.
                                op.setOriginSection(doc.getScriptObjectNode());
                            }
                        }, ResourceHandler.getString("LSAutoCompletionStrategy.pasting"), true);//$NON-NLS-1$
                    }
                });
                return Status.OK_STATUS;
            }
        };

        relocateJob.schedule(100);
    }

    private boolean isMoveToDeclaration(Constants.SectionType type,	ScriptEditorOutlineNode n) {
        boolean declarationMove = false;
        Constants.SectionType sectionType = n.getSectionType();
        //variables and types go to the Declarations section unless they are pasted there already
        if((sectionType == Constants.SectionType.PLAIN || sectionType == Constants.SectionType.TYPE)){
            if(type != Constants.SectionType.DECLARATIONS){
                declarationMove = true;
            }
        }
        return declarationMove;
    }

    /**
     * Indent the pasted text region to match its surroundings
     * @param section the section the text was pasted into
     * @param region the region of the pasted text
     */
    private void correctIndentJobIfEnabled(final ScriptObjectNode section, final IRegion region) {
        if(!LSEditorPreferences.getInstance().isAutoIndentEnabled()){
            return;
        }
        Job j = new Job(ResourceHandler.getString("LSAutoCompletionStrategy.CorrectIndentation")) //$NON-NLS-1$
        {
            @Override
            protected IStatus run(IProgressMonitor monitor) {
                try{
                    // Relocation edits are finished before indentation is corrected. A finished or
                    // earlier job returns from join at once.
                    if(relocateJob!=null){
                        relocateJob.join();
                    }
                }catch(Exception e){
                    if(DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()){
                        DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LSAutoCompletionStrategy.class, "correctIndentJob", e,//$NON-NLS-1$
                                "Error thrown when calling correctIndentJob.",//$NON-NLS-1$
                                new Object[0]);
                    }
                }
                Display.getDefault().syncExec(new Runnable() {
                    @Override
                    public void run() {
                        TextManagerUtils.correctIndentation(textEditor, section, region);

                        // A root section is refreshed so the text manager shows the re-indented
                        // text.
                        if (textManager.getCurrentSection() instanceof RootScriptObjectNode){
                            textManager.sendEvent(new TextManagerEvent("refreshTextManager", textManager.getCurrentSection(), null)); //$NON-NLS-1$
                        }
                    }
                });

                return Status.OK_STATUS;
            }
        };

        j.schedule(100);
    }

    /**
     * Determine if a code block is eligible for relocation
     * @param t the outline node of the code block
     * @return boolean
     */
    private boolean isRelocatable(ScriptEditorOutlineNode t) {
        // Without type info, only completeness decides.
        if(t.getTypeInfo()== null){
            return t.isComplete();
        }
        //prevent 'new' and 'as' from popping out of a parameter list and invoking auto-decl
        if(t.getTypeInfo().sectionType == Constants.SectionType.PLAIN&& ("new" //$NON-NLS-1$
                .equalsIgnoreCase(t.getTypeInfo().type) || "as".equalsIgnoreCase(t.getTypeInfo().type))) { //$NON-NLS-1$
            return false;
        }

        return t.isComplete();
    }

    /**
     * @return NotesDesignElement
     */
    private NotesDesignElement getDesignElement(){
        return lsApiSession.getDesignElement();
    }

    private boolean autoCompleteNonDeclaration(final DocumentCommand cmd, final IDocument doc, final LSQuickParser parser) throws BadLocationException,
    BadPositionCategoryException {
        // We have a new line - if it follows the opening of a script block,
        // append the closing statement of the block
        ITypedRegion region = parser.isDeclareNewBlockLine(lsApiSession, cmd.offset);

        if(region == null) {
            return false;
        }

        // A block that starts after the caret is not completed.
        if(region.getOffset() > cmd.offset) {
            return false;
        }

        String scriptTrailer = parser.getClosingStatementForScriptBlock(region.getType());
        if(scriptTrailer == null) {
            return false;
        }

        // Example: cmd.text "\n", indent two spaces, prefix four characters. The text becomes "\n"
        // + 6 chars + delimiter + indent + trailer, and the caret lands at cmd.offset + 1 + 2 + 4,
        // on the new indented line.
        String indent = getIndentationLevel(region.getOffset(), doc, parser, false);
        StringBuilder strBuf = new StringBuilder(indent + getIndentPrefix(textEditor));
        strBuf.append(TextUtilities.getDefaultLineDelimiter(doc));
        strBuf.append(indent);
        strBuf.append(scriptTrailer);
        int offset = cmd.text.length();
        cmd.text = cmd.text + strBuf;
        cmd.caretOffset = cmd.offset + offset + indent.length() + getIndentPrefix(textEditor).length();
        cmd.shiftsCaret = false; // Tell the plugin that it doesn't need to move the new line
        return true;
    }

    private boolean autoCompleteNewObjectDeclaration(final DocumentCommand cmd, final ScriptObjectDocument doc, final LSQuickParser parser)
    throws BadLocationException, BadPositionCategoryException, IOException {

        // We actually only want to autocomplete if the enter is hit immediately
        // after a new object declaration, *not* if it's hit in the middle of a
        // functions parameters or somethings
        // check if we're over a complete first node, allow ONLY if we're not
        ScriptObjectNode node = TextManagerUtils.getCurrentSection(doc.getScriptObjectNode().getTextManager(), cmd.offset);
        if (node==null) return false;
        // The section is reconciled so the outline reflects the current text.
        node.reconcile(null);
        ScriptEditorOutlineNode firstNode = node.getOutline()!=null?node.getOutline().getFirstRootNode():null;
        if(  firstNode!=null ){
            Position pos = firstNode.getPosition(false);
            // Strictly inside the first node. Outside class sections, a complete first node means
            // Enter was pressed within it, for example in its parameters, so nothing is completed.
            boolean isInFirst = cmd.offset > pos.offset && cmd.offset<(pos.offset+pos.length);
            if ( isInFirst  && node.getSectionType() != Constants.SectionType.CLASS ){
                if (firstNode.isComplete()) return false;
            }
        }


        ScriptObjectRegion newObjectLine = null;
        newObjectLine =  parser.isDeclareNewObjectLine(lsApiSession, cmd.offset);

        if(newObjectLine == null) {
            return false;
        }

        String scriptTrailer = parser.getClosingStatementForScriptBlock(newObjectLine.getType());
        if(scriptTrailer == null) {
            return false;
        }

        // Grab the declaration text
        String newObjDecl = doc.get(newObjectLine.getOffset(), newObjectLine.getLength());

        // As many trailing characters as the right-trimmed command text has are dropped, and the
        // full command text is appended. Example: trimmed text of 2 characters on a 12-character
        // declaration keeps 10 characters, then adds cmd.text.
        if(cmd.text.length() > 1) {
            // The completion is more than one character - this can occur when
            // pressing enter after the cursor has been moved around the doc, and
            // the caret is in other than the end of line
            // Calculate a new object declaration based on the length of the current text
            String trimmedCmdText = StringUtil.rtrim(cmd.text);
            newObjDecl = StringUtil.rtrim(newObjDecl);
            newObjDecl = newObjDecl.substring(0, newObjDecl.length() - trimmedCmdText.length()) + cmd.text;
        }

        String indentLevel = null;

        SymbolScope symbolScope = LSModelManager.getScopeName(null, doc.getScriptObjectNode(), newObjectLine.getOffset(), false);

        // Now see if the listener already created a discrete section for this
        boolean inLineNode = StringUtil.isNotEmpty(symbolScope.methodName) && !symbolScope.isFirstFullViewNode;
        if(symbolScope != null && (!inLineNode)) {
            // An empty class or type name means the declaration is not inside a class or type.
            boolean offsetInOptions = symbolScope == null || StringUtil.isEmpty(symbolScope.classOrTypeName); // Are we in the options?

            // Retrieve the indentation of the declaration line
            IRegion offsetLineInfo = doc.getLineInformationOfOffset(newObjectLine.getOffset());
            indentLevel = getIndentLine(doc, parser, offsetLineInfo);

            TypeInfo type = LLP.parseDeclaration(newObjectLine.toString(), null);
            LSCommentTemplateContext commentTemplateContext = new LSCommentTemplateContext(getDesignElement(), type);

            String comments = ""; //$NON-NLS-1$
            if(CommentGenerator.userWantsCommentTemplates()) {
                final String comment = CommentGenerator.generateCommentTemplate(commentTemplateContext);
                // If we are inside a class or type, do the indent
                if(!offsetInOptions) {
                    comments += TextManagerUtils.addIndentationToBlock(comment, indentLevel);
                } else {
                    comments += comment;// don't indent
                }
            }

            String text = comments  + newObjDecl;
            // The declaration always ends with a line delimiter before the body is added.
            if (!text.endsWith(TextUtilities.getDefaultLineDelimiter(doc))) {
                text += TextUtilities.getDefaultLineDelimiter(doc);
            }
            // With a code template the caret goes before the template text; otherwise it goes
            // after the body indentation.
            int offset = text.length();
            String caretPosition = ""; //$NON-NLS-1$
            if (CodeTemplates.getEnabled()) {

                String codetemplate = CommentGenerator.generateComment(CodeTemplates.getTemplate(type.sectionType.toString()), commentTemplateContext);
                caretPosition = codetemplate;
                text += caretPosition;
            } else {
                caretPosition = indentLevel + getIndentPrefix(textEditor);
                text += caretPosition;
                offset = text.length();
            }
            text += TextUtilities.getDefaultLineDelimiter(doc);
            text += indentLevel + scriptTrailer;

            // The command replaces the whole declaration line.
            cmd.length = newObjectLine.getLength();
            cmd.offset = newObjectLine.getOffset();
            cmd.doit = false;

            //outside of a class or type, the new object gets its own section
            if(offsetInOptions) {
                // The new object is created as its own section by a later job. The empty text
                // removes the declaration from here.
                if (newObjectLine.getSectionType() != Constants.SectionType.TYPE){
                    NewObjectEventData eventData = new NewObjectEventData(text, newObjectLine.getSectionType(), newObjectLine.getObjectName());
                    sendManagerNewObjectEventInJob(new NewObjectEventData[]{eventData});
                    cmd.text = ""; //$NON-NLS-1$
                }else{
                    ScriptObjectNode foundNode = TextManagerUtils.getCurrentSection(textManager, offsetLineInfo.getOffset());
                    if (foundNode == null) return false;
                    if (foundNode.getSectionType() != Constants.SectionType.DECLARATIONS ){
                        ScriptObjectNode declsNode = textManager.getSection(Constants.SectionType.DECLARATIONS);
                        IDocument declDoc = declsNode.getDocument();
                        int end = declDoc.getLength();
                        // A line delimiter separates the type from existing content only when
                        // Declarations is not empty.
                        declDoc.replace(end, 0, ((end > 0) ? TextUtilities.getDefaultLineDelimiter(doc) : "") + text);

                        cmd.text =  "";
                        //reselect the object node on rootnode to put the new type node in
                        XMLElement styp = new XMLElement("type");
                        String name = newObjectLine.getObjectName();
                        styp.addAttr("name", name);
                        LSType ntyp =new LSType(styp,styp.getAttrMap());
                        if (textManager.getCurrentSection() instanceof RootScriptObjectNode){
                            sendManagerSelectObjectEventInJob((RootScriptObjectNode)textManager.getCurrentSection(),ntyp);
                        }else{
                            sendManagerSelectObjectEventInJob(declsNode, ntyp);
                        }
                    }else{
                        // A type typed in Declarations itself is completed in place.
                        cmd.text = text;
                        cmd.caretOffset = cmd.offset + offset;
                        cmd.shiftsCaret = false; // Tell the plugin that it doesn't need to move the new line
                        cmd.doit = false;
                    }
                }
            } else {
                cmd.text = text;
                cmd.caretOffset = cmd.offset + offset;
                cmd.shiftsCaret = false; // Tell the plugin that it doesn't need to move the new line
                cmd.doit = false;
            }

            return true;
        }

        return false;
    }

    /**
     * Invoke the LotusScript reconciler of the editor's source viewer.
     */
    private void runReconciler() {
        // The reconciler is invoked only when the editor adapts to a source viewer and a
        // configuration whose reconciler is a LotusScriptReconciler.
        TextViewer viewer = textEditor.getAdapter(TextViewer.class);
        SourceViewerConfiguration configuration = textEditor.getAdapter(SourceViewerConfiguration.class);

        if(viewer instanceof ISourceViewer && configuration != null) {
            ISourceViewer sourceViewer = (ISourceViewer)viewer;
            IReconciler reconciler = configuration.getReconciler(sourceViewer);

            if(reconciler instanceof LotusScriptReconciler) {
                LotusScriptReconciler lsReconciler = (LotusScriptReconciler)reconciler;
                lsReconciler.invokeReconciler();
            }
        }
    }

    private void sendManagerNewObjectEventInJob(final NewObjectEventData[] newSectionData) {
        Job j = new Job(ResourceHandler.getString("LSAutoCompletionStrategy.AutoEditSectionCreation")) //$NON-NLS-1$
        {
            @Override
            protected IStatus run(IProgressMonitor monitor) {
                // A single section is sent as one data object, several as the array.
                if(newSectionData.length == 1) {
                    textManager.sendEvent(new TextManagerEvent("newObject", null, newSectionData[0])); //$NON-NLS-1$
                } else {
                    textManager.sendEvent(new TextManagerEvent("newObject", null, newSectionData)); //$NON-NLS-1$
                }

                return Status.OK_STATUS;
            }
        };

        j.schedule(100);
    }

    private void sendManagerRemoveObjectEventInJob(final ScriptObjectNode node) {
        // The contents are captured now, before the delete runs, because the event is sent later.
        final String docContents = node.getDocument().get();
        Job j = new Job(ResourceHandler.getString("LSAutoCompletionStrategy.AutoEditRemoveNode")) //$NON-NLS-1$
        {

            @Override
            protected IStatus run(IProgressMonitor monitor) {
                textManager.sendEvent(new TextManagerEvent("removeObject", node, docContents)); //$NON-NLS-1$
                return Status.OK_STATUS;
            }
        };

        j.schedule(100);
    }

    private void sendManagerSelectObjectEventInJob(final ScriptObjectNode node, final Object data) {
        Job j = new Job(ResourceHandler.getString("LSAutoCompletionStrategy.AutoEditSelectNode")) //$NON-NLS-1$
        {
            @Override
            protected IStatus run(IProgressMonitor monitor) {
                //a root node is refreshed in the text manager before it is selected
                if (node instanceof RootScriptObjectNode)
                    textManager.sendEvent(new TextManagerEvent("refreshTextManager", node, null)); //$NON-NLS-1$

                textManager.sendEvent(new TextManagerEvent("selectObject", node, data)); //$NON-NLS-1$

                // Sleep for a hundred millis. and force a reconciliation
                try {
                    // A short pause before the reconciler runs, after the selection events were
                    // sent.
                    Thread.sleep(100);
                } catch(InterruptedException e) {
                    if(DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()){
                        DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LSAutoCompletionStrategy.class, "sendManagerSelectObjectEventInJob", e,//$NON-NLS-1$
                                "Error thrown when calling sendManagerSelectObjectEventInJob.",//$NON-NLS-1$
                                new Object[0]);
                    }
                }

                runReconciler();

                return Status.OK_STATUS;
            }
        };

        j.schedule(100);
    }

}
