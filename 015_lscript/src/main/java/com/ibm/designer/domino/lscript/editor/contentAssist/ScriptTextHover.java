/*
 * Provides hover help for the script editor: getHoverRegion picks the word under the pointer, and
 * getHoverInfo2 or getHoverInfo return that word's documentation text. doGetHoverInfo tries up to
 * three lookups in turn: a module named after a preceding 'use' token, then an element found at
 * the offset, then a member reached through a dot after an identifier. Every lookup goes through
 * the ILSApiSession taken from the editor when the hover is built, and without a session no hover
 * is produced. getHoverInfo may also sleep, so that text is not shown before a delay set in the
 * preferences.
 */
package com.ibm.designer.domino.lscript.editor.contentAssist;

import com.ibm.commons.log.LogMgr;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.domino.lscript.ResourceHandler;
import com.ibm.designer.domino.lscript.editor.LSEditor;
import com.ibm.designer.domino.lscript.editor.document.ScriptObjectDocument;
import com.ibm.designer.domino.lscript.editor.textManager.TextManagerUtils;
import com.ibm.designer.domino.lscript.ipc.ILSApiSession;
import com.ibm.designer.domino.lscript.ipc.SymbolScope;
import com.ibm.designer.domino.lscript.model.GroupLSElements;
import com.ibm.designer.domino.lscript.model.ILSElement;
import com.ibm.designer.domino.lscript.model.LSModelManager;
import com.ibm.designer.domino.lscript.model.impl.LSKeywordElement;
import com.ibm.designer.domino.lscript.model.impl.LSVar;
import com.ibm.designer.domino.lscript.parser.LSQuickParser;
import com.ibm.designer.domino.lscript.preferences.LSEditorPreferences;

import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.ITextHoverExtension;
import org.eclipse.jface.text.ITextHoverExtension2;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.ui.texteditor.ITextEditor;

public class ScriptTextHover implements ITextHover, ITextHoverExtension, ITextHoverExtension2
{
    private final LogMgr _log = LSEditor.getLog(getClass());
    /**
     * Taken from the editor's adapter in the constructor and may be null, in which case
     * getHoverInfo returns null at once.
     */
    private ILSApiSession lsApiSession;

    /**
     * Chooses which information control creator getHoverControlCreator returns; false until
     * setResizable is called.
     */
    private boolean bIsResizable;
    
    /**
     * Static, so one call to setDisableDelay affects every hover instance; when true, getHoverInfo
     * never sleeps.
     */
    private static boolean bDisableDelay = false;

    public ScriptTextHover(ITextEditor editor)
    {

        this.lsApiSession = editor.getAdapter(ILSApiSession.class);
    }

    protected ILSApiSession getLSApiSession()
    {
        return lsApiSession;
    }

    void setResizable(boolean bIsResizable)
    {
        this.bIsResizable = bIsResizable;
    }

    public static void setDisableDelay(boolean bDisableDelay)
    {
        ScriptTextHover.bDisableDelay = bDisableDelay;
    }

    public String getHoverInfo(ITextViewer viewer, IRegion region)
    {
        if (lsApiSession == null)
            return null;
        try
        {
            // The delay counts from before the lookup, so lookup time uses up part of it. For
            // example, with a 500 ms preference and a 200 ms lookup the thread sleeps 300 ms; with
            // a 600 ms lookup it does not sleep.
            long startTime = System.currentTimeMillis();
            String s = doGetHoverInfo(viewer, region);
            // Empty or null results return at once, so the delay only applies when there is text
            // to show.
            if (StringUtil.isNotEmpty(s) && !bDisableDelay)
            {   
                try
                {
                    int helpDelayMs = LSEditor.getPreferenceStore().getInt("lsee.additionalHoverHelpDelayMs");
                    long endTimeExpected = startTime + helpDelayMs;
                    long remainingTime = endTimeExpected - System.currentTimeMillis();
                    if (remainingTime > 0)
                    {
                        Thread.sleep(remainingTime);                     
                    }
                }
                catch (InterruptedException e)
                {
                	// An interrupted wait discards the text, so no hover is shown.
                	s = null;
                }
            }
            return s;
        }
        catch (Throwable e)
        {
            // Any Throwable from the lookup, including runtime errors such as a failed cast, is
            // logged and turned into no hover.
            if ( DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled() ) 
            {
            	DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(ScriptTextHover.class, "getHoverInfo", e, "Error thrown when calling getHoverInfo.");
            }
            return null;
        }
    }

    protected String doGetHoverInfo(ITextViewer viewer, IRegion region) throws BadLocationException, IPCException
    {
        ILSElement element = null;
        // The partition at the hover offset serves both the 'use' check and the later
        // literal-partition check.
        ITypedRegion partition = viewer.getDocument().getPartition(region.getOffset());
        try
        {
            // A failure here is only logged, and the other lookups are still tried.
            element = computeForUseStatement(viewer, partition, region);
        }
        catch (Exception e)
        {
            if ( DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled() ) 
            {
            	DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(ScriptTextHover.class, "doGetHoverInfo", e, "Error thrown when calling computeForUseStatement in doGetHoverInfo.");
            }
        }

        if (element == null)
        {
            // do not provide any hover help inside literal string partitions, solves problem
            // where we were providing intellisense inside a doc comment
            if (TextManagerUtils.isLitteralPartition(partition))
                return null;
            try
            {
                // A BadLocationException from getChar is logged but does not stop the offset
                // lookup below.
                if (Character.isWhitespace(viewer.getDocument().getChar(region.getOffset())))
                    return null;
            }
            catch (BadLocationException e)
            {
                if ( DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled() ) 
                {
                	DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(ScriptTextHover.class, "doGetHoverInfo", e, "Error thrown when calling getChar in doGetHoverInfo.");
                }
            }
            element = LSModelManager.findLSElementFromOffset(lsApiSession, viewer.getDocument(), region.getOffset(), region.getLength());
        }

        // check if identifier is part of a List
        if (element == null && viewer.getDocument() != null)
        {
            try
            {
                // Handles a hover over the member part of an expression such as "list.Count",
                // where the member cannot be resolved by offset alone.
                final int dotPos = findMemberDotOffset(viewer.getDocument(), region.getOffset());
                if (dotPos != -1)
                {
                    final LSQuickParser parser = new LSQuickParser(viewer.getDocument());
                    String listTypeName = "";
                    if (dotPos >= 1)
                    {
                        // previousWord leaves the parser just before the identifier, so
                        // getCurrentPos() + 1 is used below as the identifier's start offset.
                        listTypeName = parser.previousWord(dotPos - 1);
                    }
                    if (StringUtil.isNotEmpty(listTypeName))
                    {
                        // verify this variable is valid
                        ILSElement base = LSModelManager.findLSElementFromOffset(lsApiSession, viewer.getDocument(), parser.getCurrentPos() + 1, listTypeName.length());
                        // If the identifier before the dot is unknown, no hover is given at all,
                        // and the plain offset lookup at the end of this block is skipped.
                        if (base == null)
                            return null;

                        // Assumes the document is a ScriptObjectDocument; otherwise the cast
                        // throws, and getHoverInfo logs the error and shows nothing.
                        SymbolScope scope = LSModelManager.getScopeName(lsApiSession, ((ScriptObjectDocument) viewer.getDocument()).getScriptObjectNode(), parser.getCurrentPos() + 1, true);
                        if (scope == null)
                            return null;

                        ILSElement typeElement = lsApiSession.getSymbolInfo(scope, 0, listTypeName);

                        final String currentWord = viewer.getDocument().get(region.getOffset(), region.getLength());

                        // The filter keeps only members whose name matches the hovered word,
                        // ignoring case, so the loop below checks a small list.
                        List<GroupLSElements> listMembers = lsApiSession.listIdentifierMembers(scope, typeElement, listTypeName, 0, new ILSApiSession.ISymbolMemberFilter()
                        {

                            // We don't need symbols that do not match the list member name
                            public boolean accept(ILSElement element)
                            {
                                String name = element.getName();
                                if (name != null && name.equalsIgnoreCase(currentWord))
                                    return true;
                                return false;
                            }

                        });

                        if (StringUtil.isNotEmpty(currentWord))
                        {
                        	// The first child whose name matches, ignoring case, wins and its
                        	// documentation is returned.
                        	outer : for (GroupLSElements groupElements : listMembers)
                            {
                                for (ILSElement child : groupElements.getChildren())
                                {
                                    // get the member with the same name as current word
                                    if (currentWord.equalsIgnoreCase(child.getName()))
                                    {
                                        // For a variable, its declared data type's symbol replaces
                                        // the variable's own symbol as the container, so the
                                        // member's documentation refers to the type. If the type
                                        // name is null, the variable is kept.
                                        if (typeElement instanceof LSVar)
                                        {
                                            // need to get the datatype of this list
                                            String dataType = ((LSVar) typeElement).getDataType();
                                            if (dataType != null)
                                                typeElement = lsApiSession.getSymbolInfo(scope, 0, dataType);
                                        }
                                        child.setContainerElement(typeElement);
                                        return child.getLSDoc(lsApiSession);
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached when there is no dot or no matching member; it repeats the offset lookup
                // and may still find nothing.
                element = LSModelManager.findLSElementFromOffset(lsApiSession, viewer.getDocument(), region.getOffset(), region.getLength());
            }
            catch (IPCException e1)
            {
                if ( DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled() ) 
                {
                	DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(ScriptTextHover.class, "doGetHoverInfo", e1, "Error thrown when calling doGetHoverInfo.");
                }
            }
            catch (BadLocationException e)
            {
                if ( DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled() ) 
                {
                	DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(ScriptTextHover.class, "doGetHoverInfo", e, "Error thrown when calling doGetHoverInfo.");
                }
            }
        }

        if (element != null)
        {
            // When hover text is turned off in the preferences, only keywords are suppressed;
            // other elements still show their documentation.
            if (!LSEditorPreferences.getInstance().isTextHoverEnabled() && element instanceof LSKeywordElement)
                return null;
            return element.getLSDoc(lsApiSession);
        }
        return null;
    }

    /**
     * Walks backward from offset - 1 and returns the dot's offset. It skips a run of non-space
     * characters, which can be the start of the hovered word, and any whitespace after it. Once
     * whitespace has been seen, a non-space character other than a dot gives -1. For example, with
     * "a.  b" and offset 4, it sees spaces at 3 and 2 and returns 1. With "foo bar" and offset 4,
     * it sees a space at 3, then 'o' at 2, and returns -1. Offset 0 is never read, so a dot there
     * is not found.
     */
    private int findMemberDotOffset(IDocument document, int offset) throws BadLocationException
    {
        int current = offset - 1; // the first one is undefined. its either a space before member
                                  // name or part of member name
        boolean spaceFound = false;
        while (current > 0)
        {
            char c = document.getChar(current);
            if (c == '.')
                return current;
            else if (Character.isWhitespace(c))
            {
                spaceFound = true;
                current--;
            }
            else if (spaceFound)
            {
                return -1;
            }
            else
            {
                current--;
            }
        }
        return -1;

    }

    private ILSElement computeForUseStatement(ITextViewer viewer, ITypedRegion partition, IRegion region) throws Exception
    {
        int offset = region.getOffset();
        // Fewer than four characters before the hover cannot hold "use" followed by a separator,
        // so the check is skipped.
        if (offset < 4)
            return null;

        String str = null;
        ILSElement symbolInfo = null;

        // check the previous token to see if it is 'use'
        LSQuickParser parser = new LSQuickParser(viewer.getDocument());
        String prevToken = null;
        // see if we are in a literal partition
        if (TextManagerUtils.isLitteralPartition(partition))
        {
            // Inside a literal, the token before the literal is checked, and the module name is
            // the partition text with its first and last characters removed.
            prevToken = parser.previousWord(partition.getOffset() - 1);
            // A partition of two characters or fewer leaves str null, so null is returned below.
            if (partition.getLength() > 2)
                str = viewer.getDocument().get(partition.getOffset() + 1, partition.getLength() - 2);
        }
        else
        {
            // Outside a literal, the hovered word itself is the module name and the token before
            // it is checked.
            prevToken = parser.previousWord(offset - 2);
            str = viewer.getDocument().get(region.getOffset(), region.getLength());
        }

        if (StringUtil.isEmpty(prevToken) || StringUtil.isEmpty(str))
            return null;
        if ("use".equalsIgnoreCase(prevToken))
        {
            // Only a previous token equal to "use", ignoring case, leads to a module lookup; any
            // other token gives null.
            symbolInfo = lsApiSession.getLSModelManager().getLSModule(str);
        }

        return symbolInfo;
    }

    public IRegion getHoverRegion(ITextViewer viewer, int offset)
    {
    	LSQuickParser parser = new LSQuickParser(viewer.getDocument());
    	IRegion currentWord = parser.getCurrentWordRegion(offset);
        // A null or zero-length word region means no hover for this offset.
        if (currentWord == null || currentWord.getLength() == 0)
            return null;
        return currentWord;
    }

    public IInformationControlCreator getHoverControlCreator()
    {
        // The resizable variant gets no status text; the other one gets a status string from the
        // resource bundle.
        return bIsResizable ? new LSDocInformationControlCreator(null) : new LSDocInformationControlCreator(ResourceHandler.getString("ScriptTextHover.PressF2forfocus"));
    }

    /**
     * Returns the same String as getHoverInfo, typed as Object; exceptions are logged through _log
     * and give null.
     */
    public Object getHoverInfo2(ITextViewer textViewer, IRegion hoverRegion)
    {
        try
        {
            return getHoverInfo(textViewer, hoverRegion);
        }
        catch (Exception e)
        {
            _log.error(e, "Error invoking hover help.");
        }
        return null;
    }

}
