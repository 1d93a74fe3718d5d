package com.ibm.designer.domino.lscript.ipc;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.domino.lscript.editor.textManager.Constants.SectionType;
import com.ibm.designer.domino.lscript.editor.textManager.RootScriptObjectNode;
import com.ibm.designer.domino.lscript.editor.textManager.ScriptObjectNode;
import com.ibm.designer.domino.lscript.editor.textManager.ScriptObjectRegion;
import com.ibm.designer.domino.lscript.editor.textManager.TextManagerUtils;
import com.ibm.designer.domino.lscript.model.ILSElement;
import com.ibm.designer.domino.lscript.model.LSModelManager;
import com.ibm.designer.domino.lscript.model.impl.AbstractLSElement;
import com.ibm.designer.domino.lscript.model.impl.LSClass;
import com.ibm.designer.domino.lscript.parser.LSQuickParser;

import java.text.StringCharacterIterator;
import java.util.HashMap;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.Region;

/**
 * Describes where an identifier sits in a LotusScript document (enclosing method, class or type,
 * and container for member access) so that its symbol info can be looked up through an
 * ILSApiSession.
 */
public class SymbolScope {
    public String identifier; //nullable
    public String classOrTypeName; //nullable
    public String methodName; //nullable
    /**
     * When this is non-null the identifier is looked up as a member of this scope's resolved type,
     * not in the current method or class.
     */
    public SymbolScope containerScope;
    /**
     * Stays true only when the backward scan in setContext reaches the document start without
     * meeting an end statement or a declaration line.
     */
    public boolean isFirstFullViewNode;

    /**
     * Other parts of the IDE that uses a SymbolScope to represent a datatype
     * should set this flag appropriately.
     */
    public boolean isDataType;

    private ILSApiSession lsApiSession;
    private IRegion symbolRegion;
    private boolean bInMethodArgs = false;
    private boolean bIsMeNotation = false;
    private boolean bDotDotNotation = false;
    private ILSElement overrideSymbolInfo;
    private ILSElement typeLSElement;
    //cache the ADT LSElement based on the data type of the current symbol 
    private static HashMap<String, ILSElement> adtTypeCacheMap = new HashMap<String, ILSElement>();

    public SymbolScope() {
    }

    public SymbolScope(ILSApiSession lsApiSession) {
        this.lsApiSession = lsApiSession;
    }

    /**
     * Fills identifier, methodName, classOrTypeName and isDataType for the word at caretOffset.
     * With bAllowArgumentEnd, a caret on ',' or ')' means the word before it, or an empty word if
     * whitespace comes before it. Throws BadLocationException if no word region can be found.
     */
    public void setContext(ScriptObjectNode scriptNode, int caretOffset,
            boolean bAllowArgumentEnd) throws BadLocationException {

        IDocument document = scriptNode.getDocument();
        isFirstFullViewNode = true;
        int identifierOffset = -1;

        // we should bind to the section
        // we must account for the possibility that this node is within
        // a "root" node of type RootScriptObjectNode
        char currentChar;
        // At or past the document end there is no character to read, so a zero char stands in, and
        // the argument-end branch is never taken there.
        if (caretOffset >= document.getLength()) {
            currentChar = (char) 0;
        }
        else {
            currentChar = document.getChar(caretOffset);
        }

        if (bAllowArgumentEnd && (currentChar == ',' || currentChar == ')')) { //for content assist
            if (caretOffset == 0) {
                throw new BadLocationException();
            }
            // Whitespace just before the caret means nothing has been typed yet, so the region is
            // empty and sits at the caret.
            if (caretOffset > 0 && Character.isWhitespace(document.getChar(caretOffset - 1))) {
                this.symbolRegion = new Region(caretOffset, 0);
            }
            else {
                identifierOffset = caretOffset - 1;
            }
        }
        else {
            identifierOffset = moveCursorToIdentifier(document, caretOffset);
        }

        LSQuickParser lsqp = new LSQuickParser(document);
        if (this.symbolRegion == null) {
            // An offset at or past the end comes from moveCursorToIdentifier when only whitespace
            // or the document end was seen, so the identifier is empty.
            if (identifierOffset < document.getLength()) {
                symbolRegion = lsqp.getCurrentWordRegion(identifierOffset);
            }
            else {
                //this can happen when we have content assist and we are at the doc end        
                symbolRegion = new Region(identifierOffset, 0);
            }
        }

        if (symbolRegion == null) {
            throw new BadLocationException();
        }

        this.identifier = scriptNode.getDocument().get(symbolRegion.getOffset(),
                symbolRegion.getLength());

        // we need to determine that we aren't following any one of the "as",
        // "new", "type", "class" tokens; if so, we can't even guess that this
        // identifier represents a value
        String prevToken = lsqp.previousWord(symbolRegion.getOffset() - 1);
        if ("as".equalsIgnoreCase(prevToken) || "new".equalsIgnoreCase(prevToken)
                || "type".equalsIgnoreCase(prevToken) || "class".equalsIgnoreCase(prevToken)) {
            this.isDataType = true;
        }

        // check if we are at the "second node" of a class notation
        // (e.g. Dim x as string : x.<expression>)
        // set the flag if so.
        else if (StringUtil.isNotEmpty(this.identifier)) {
            // Skips whitespace after the identifier. A second '.' (as in "x..y", with or without
            // spaces) marks the identifier as a data type. A single dot followed by anything else
            // stops the scan.
            int idx = symbolRegion.getOffset() + symbolRegion.getLength();
            boolean bDotFound = false;
            while (idx < scriptNode.getDocument().getLength()) {
                char ch = scriptNode.getDocument().getChar(idx++);
                if (Character.isWhitespace(ch)) {
                    continue;
                }

                if (ch == '.') {
                    if (bDotFound) {
                        this.isDataType = true;
                        break;
                    }
                    else {
                        bDotFound = true;
                    }
                }
                else {
                    break;
                }
            }
        }

        // locate first node which contains the selection to ensure that the given node contains caretPos
        ScriptObjectNode getSectionsNode = scriptNode;
        if (scriptNode instanceof RootScriptObjectNode) {
            ScriptObjectNode[] nodes = ((RootScriptObjectNode) scriptNode).getSections(new Region(
                    caretOffset, 0));
            // When no section holds the caret, the first section of the root is used.
            if (nodes == null || nodes.length == 0) {
                getSectionsNode = ((RootScriptObjectNode) scriptNode).getSections()[0];
            }
            else {
                getSectionsNode = nodes[0];
            }
        }

        SectionType sType = getSectionsNode.getSectionType();
        if (sType == SectionType.SUB || sType == SectionType.FUNCTION
                || sType == SectionType.PROPGET || sType == SectionType.PROPSET
                || sType == SectionType.INITIALIZE || sType == SectionType.TERMINATE) {
            this.methodName = getSectionsNode == null ? "" : getSectionsNode.getName();
            // the identifier is the method's own name, so it is not inside the method
            if (this.methodName != null && this.methodName.equalsIgnoreCase(this.identifier)) {
                this.methodName = null;
            }
        }
        else if (sType == SectionType.CLASS || sType == SectionType.TYPE) {
            this.classOrTypeName = getSectionsNode == null ? "" : getSectionsNode.getName();
        }

        // this is quite nasty...we need to locate the context of the selection.
        // Look BACKWARD from this point until we find a "sub [name]" or "function
        // [name]" at the beginning of the line.  Alternatively, until we reach
        // either an "End xxxxx" or "class" statement at the end of a line.
        //
        // We would do this using the parse tree if the document might possibly
        // parse successfully; since this can't currently be guaranteed, we must
        // do this by marching through the context backward...
        try {
            int lineNum = document.getLineOfOffset(caretOffset);
            // Starts on the line above the caret and stops at the first end statement or object
            // declaration line. Empty lines and lines that begin in a comment partition are
            // skipped.
            for (int i = lineNum - 1; i >= 0 && lineNum > 0; i--) {
                IRegion lineRegion = document.getLineInformation(i);

                if (lineRegion.getLength() == 0) {
                    continue;
                }
                ITypedRegion typedRegion = document.getPartition(lineRegion.getOffset());

                if (TextManagerUtils.isSingleLineCommentPartition(typedRegion)
                        || TextManagerUtils.isMultiLineCommentPartition(typedRegion)) {
                    continue;
                }

                String line = document.get(lineRegion.getOffset(), lineRegion.getLength());
                if (StringUtil.isNotEmpty(line.trim())) {
                    if (lsqp.isEndObjectStatement(null, lineRegion.getOffset())) {
                        //if two end statements are found, then we are not looking at a member
                        if (StringUtil.isNotEmpty(this.methodName)) {
                            this.methodName = null;
                        }
                        else {
                            // check for end class here!
                            //we should be looking ONLY for end class here...we can ignore end xxxx
                            // for all other section types (including select...that part of the
                            // syntax is ignored.
                            StringBuilder sb = new StringBuilder(line + " ");
                            String lineLC = sb.toString().toLowerCase();
                            if (lineLC.indexOf(" class ") != -1) {
                                this.classOrTypeName = null;
                            }
                        }

                        this.isFirstFullViewNode = false;
                        break;
                    }
                    else {
                        // this may be transient; we don't have context per se, OR,
                        // we could be looking at a massively nested class structure; the
                        // problem with the latter is, however, that we are only really
                        // interested in methods that we are immediately beneath, so
                        // the second issue might actually be fine...
                        ScriptObjectRegion sor = lsqp.isDeclareNewObjectLine(null, lineRegion
                                .getOffset(), false);
                        if (sor != null) //sub/function beneath
                        {
                            // Any other declared section (e.g. a class or type) only ends the scan
                            // and leaves methodName unchanged.
                            if (sor.getSectionType() == SectionType.SUB
                                    || sor.getSectionType() == SectionType.FUNCTION
                                    || sor.getSectionType() == SectionType.PROPGET
                                    || sor.getSectionType() == SectionType.PROPSET) {
                                this.methodName = sor.getObjectName();
                            }

                            this.isFirstFullViewNode = false;
                            break;
                        }
                    }
                }
            }
        }
        catch (Exception ex) {
            //in case there might be some unforseen errors, just log and be done
            if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
                DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(SymbolScope.class, "setContext", //$NON-NLS-1$
                        ex, "Error thrown when calling setContext.", new Object[0]); //$NON-NLS-1$
            }
        }

        // if we are at a "me" invocation, turn this over to the surrounding
        // class name instead
        if ("me".equalsIgnoreCase(this.identifier)) {
            // classOrTypeName may be null here, and then the lookup below finds nothing and the
            // override becomes null.
            this.identifier = classOrTypeName;
            this.isDataType = true;
            try {
                // place the input identifier in global scope to avoid fetching the class info
                setSymbolInfo(getSymbolInfo(true));
            }
            catch (IPCException e) {
                //in case there might be some unforseen errors, just log and be done
                if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
                    DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(SymbolScope.class, "setContext", //$NON-NLS-1$
                            e, "Error thrown when calling setContext.", new Object[0]); //$NON-NLS-1$
                }
            }
            bIsMeNotation = true;
        }
    }

    /**
     * Walks backward from caretOffset and returns the offset that the word lookup should start
     * from. A ")" and everything up to its matching "(" are skipped, so for "foo(a, b)" with the
     * caret on ')' the result points into "foo", and bInMethodArgs becomes true.
     */
    private int moveCursorToIdentifier(IDocument document, int caretOffset)
            throws BadLocationException {

        // In order to determine the identifier, we need to the first character that is the begining of this
        // identifier. The following code needs to handle cases like x.y.z.exists(lsPath[1, "t"], 133).
        // The identifier in this cause is the first identifier following the last operator ')' or '('.
        int openBraceCount = 0;
        boolean identifierPartFound = false;
        int lastWhiteSpaceOffset = -1;
        int offset = caretOffset;
        while (offset >= 0) {
            // An offset at or past the document end is treated as the first whitespace.
            if (offset >= document.getLength() && lastWhiteSpaceOffset == -1) {
                lastWhiteSpaceOffset = offset;
                --offset;
                continue;
            }
            char ch = document.getChar(offset);
            // handle whitespaces
            if (Character.isWhitespace(ch)) {
                // we will be either at the "end" (e.g. offset == caretOffset)
                // or at the end of a previous identifier, but since we are not
                // within the argument list (e.g. openBraceCount == 0), we can conclude
                // that we are processing some type of segment
                if (lastWhiteSpaceOffset == -1) {
                    lastWhiteSpaceOffset = offset;
                    --offset;
                    continue;
                }
                if (openBraceCount == 0) {
                    break;
                }
            }
            else {
                if (openBraceCount > 0) {
                    // if we are here we know we are looking at the values within an invocation,
                    // so fields can be ignored...
                    bInMethodArgs = true;
                }
                else {
                    // alpha-num, (, and ) characters are the only ones
                    // we can yet handle, so break for all others
                    if (!TextManagerUtils.isLSIdentifierPart(ch) && ch != ')' && ch != '(') {
                        break;
                    }
                    identifierPartFound = true;
                }
            }

            boolean check = false;
            if (ch == ')') {
                openBraceCount++;
                offset--;
                check = true;
            }

            if (ch == '(') {
                openBraceCount--;
                offset--;
                check = true;
                bInMethodArgs = true; // this could be either a declare new object or an invocation
            }

            // don't move the offset until it is figured out that not an identifier
            if (openBraceCount <= 0) {
                break;
            }
            if (!check) {
                --offset;
            }
        }

        // Only whitespace or the document end was passed and no identifier character was found, so
        // the whitespace position is returned. Example: caret at the end of "x." gives the
        // document length.
        if (lastWhiteSpaceOffset == offset + 1) { // no valid symbol; return the offset
            if (identifierPartFound == false) {
                return offset + 1;
            }
        }
        return offset;
    }

    public ILSElement getSymbolInfo() throws IPCException {
        return getSymbolInfo(false);
    }

    /**
     * An override from setSymbolInfo always wins. Returns null when there is no session or no
     * identifier, or when a member's container type cannot be resolved.
     */
    public ILSElement getSymbolInfo(boolean bIgnoreScope) throws IPCException {
        if (this.overrideSymbolInfo != null) {
            return this.overrideSymbolInfo;
        }

        if (lsApiSession == null || identifier == null) {
            return null;
        }

        SymbolScope ss = this;
        ILSElement ls = null;
        // search flags: 0 = global scope, 4 = content assist, 0x10 = member
        int flag = bIgnoreScope ? 0 : 4;
        if (containerScope != null) {
            flag |= 0x10;
            // This rewrite must come before getTypeScope, which resolves the container's type from
            // these fields. It changes the container for good, and it has no effect once the
            // container's type is already cached.
            if (isDotDotNotation()) {

                // class info for static members in datatypes needs fixing
                // because the common code gives class~identifier rather than
                // datatype~identifier

                containerScope.methodName = null;
                containerScope.isDataType = true;
                containerScope.classOrTypeName = containerScope.identifier;
            }
            ss = containerScope.getTypeScope();
            ls = containerScope.getTypeLSElement();
            if (ss == null) {
                return null;
            }
        }

        ILSElement lse = lsApiSession.getSymbolInfo(ss, flag, identifier);

        if (lse != null) {
            lse.setContainerElement(ls);
        }
        // if lse is still null AND we aren't a member sel. and the identifier is the same
        // as the datatype, change the return value to that.
        if (lse == null && !isMember()) {
            lse = LSModelManager.getLSDataTypeInfo(identifier);
        }
        return lse;
    }

    public ILSElement getContainerElement() throws IPCException {
        if (containerScope != null) {
            return containerScope.getSymbolInfo();
        }
        return null;
    }

    public int getReplaceOffset() throws BadLocationException {
        if (symbolRegion == null) {
            throw new BadLocationException();
        }
        return symbolRegion.getOffset();
    }

    public boolean isMember() {
        if (containerScope != null) {
            return true;
        }
        return false;
    }

    public boolean inMethodArgs() {
        return bInMethodArgs;
    }

    /**
     * Caches a non-null result. A null result is computed again on every call. A class element is
     * its own type. Other elements resolve their declared data type through the static ADT cache,
     * then built-in data type info, then a session lookup with an empty data type scope.
     */
    public ILSElement getTypeLSElement() throws IPCException {
        if (typeLSElement == null) {
            typeLSElement = getSymbolInfo();
            if (typeLSElement instanceof LSClass) {
                // type LSElement is itself
                return typeLSElement;
            }

            if (!(typeLSElement instanceof AbstractLSElement)) {
                return typeLSElement;
            }

            String dataType = ((AbstractLSElement) typeLSElement).getDataType();
            if (StringUtil.isNotEmpty(dataType)) {
                String dType = removeArrayOrListNotation(dataType);
                typeLSElement = adtTypeCacheMap.get(dType.toLowerCase());

                if (typeLSElement == null) {
                    typeLSElement = LSModelManager.getLSDataTypeInfo(dType);
                }

                //if no data type info is found, then try getSymbolInfo API
                if (typeLSElement == null) {
                    SymbolScope ss = new SymbolScope();
                    ss.isDataType = true;
                    typeLSElement = lsApiSession.getSymbolInfo(ss, 4, dType);
                    if (isADTElement(typeLSElement)) {
                        adtTypeCacheMap.put(dType.toLowerCase(), typeLSElement);
                    }
                }
            }
            else {
                // An element with no declared data type has no type element.
                typeLSElement = null;
            }
        }
        return typeLSElement;
    }

    /**
     * Removes array and list notation
     */
    private String removeArrayOrListNotation(String dataType) {
        String LIST = " LIST"; //$NON-NLS-1$
        if (dataType.toUpperCase().endsWith(LIST)) {
            dataType = dataType.substring(0, dataType.length() - LIST.length());
        }

        StringCharacterIterator sci = new StringCharacterIterator(dataType);
        StringBuilder sb = new StringBuilder();
        char ch = sci.first();
        while (ch != StringCharacterIterator.DONE) {
            if (ch != '(' && ch != ')') {
                sb.append(ch);
            }
            ch = sci.next();
        }
        return sb.toString().trim();
    }

    private boolean isADTElement(ILSElement element) {
        if (element instanceof LSClass) {
            return StringUtil.isNotEmpty(((LSClass) element).getADTClassInfoDllName());
        }
        return false;
    }

    /**
     * The returned scope carries only classOrTypeName and no session, so it serves only as the
     * search scope for a member lookup.
     */
    public SymbolScope getTypeScope() throws IPCException {
        ILSElement typeElement = getTypeLSElement();
        if (typeElement == null) {
            return null;
        }

        SymbolScope ss = new SymbolScope();
        ss.classOrTypeName = typeElement.getName();
        return ss;
    }

    public void setSymbolInfo(ILSElement ils) {
        this.overrideSymbolInfo = ils;
    }

    public boolean isMeNotation() {
        return bIsMeNotation;
    }

    public void setDotDotNotation(boolean bDotDot) {
        bDotDotNotation = bDotDot;
    }

    public boolean isDotDotNotation() {
        return bDotDotNotation;
    }
}
