package com.ibm.designer.domino.lscript.editor.textManager;

import com.ibm.designer.domino.lscript.editor.textManager.Constants.SectionType;
import com.ibm.designer.domino.lscript.editor.views.outline.ScriptEditorOutlineNode;
import com.ibm.designer.domino.lscript.ipc.CheckSyntaxResults;
import com.ibm.designer.domino.lscript.model.LSScriptError;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.BadPositionCategoryException;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Position;

/**
 * It is responsible for broadcasting events that occur that other class might be interested in. The TextManager contains
 * the nodes that compose the document.
 */
public interface ITextManager {

    /******* TEXT MANAGER EVENTS AND LISTENERS ********/
    public static final String EVENT_REFRESH_TEXT_MANAGER = "refreshTextManager"; //$NON-NLS-1$
    /**
     * The NON-NLS markers tell Eclipse string externalization that these identifiers are not
     * translated; keep each value distinct so events stay distinguishable.
     */
    public static final String EVENT_NEW_OBJECT = "newObject"; //$NON-NLS-1$

    public static final String EVENT_REMOVE_OBJECT = "removeObject"; //$NON-NLS-1$
    public static final String EVENT_SELECT_OBJECT = "selectObject"; //$NON-NLS-1$

    public static final String EVENT_UPDATE_OBJECT = "updateObject"; //$NON-NLS-1$

    public static final String EVENT_CLEAR_OBJECT = "clearObject"; //$NON-NLS-1$

    public static final String EVENT_RESET_OBJECT = "resetObject"; //$NON-NLS-1$

    // issued by reconciler
    public static final String EVENT_RECONCILER_STARTED = "reconcilerStarted"; //$NON-NLS-1$
    /**
     * These two bracket a reconciler pass; the first is sent when it starts and the second when it
     * finishes.
     */
    public static final String EVENT_RECONCILER_FINISHED = "reconcilerFinished"; //$NON-NLS-1$

    // events for the text manager
    public static final String EVENT_DISPLAY_OBJECT = "displayObject"; //$NON-NLS-1$
    public static final String EVENT_REVEAL_OBJECT = "revealObject"; //$NON-NLS-1$

    /**
     * @param deleteExtraNodes
     * @return the LotusScript Script contents
     */
    public String getEntireScriptContents(boolean deleteExtraNodes);

    public ScriptObjectNode[] getSections();

    /**
     * @param baseSectName the base section name
     * @return an array of sections for the given base section name.
     */
    public ScriptObjectNode[] getSections(String baseSectName);

    /**
     * @param sectName the section name
     * @return the section with the given name
     */
    public ScriptObjectNode getSection(String sectName);

    public ScriptObjectNode[] getSections(IRegion reg);

    /**
     * @param secType SectionType
     * @return the section of that SectionType eg. scriptNode = getSection(SectionType.DECLARATIONS);
     */
    public ScriptObjectNode getSection(SectionType secType);

    public String[] getSectionNames(String baseSectName);

    /**
     * @return an array of section names
     */
    public String[] getSectionNames();

    public void sendEvent(TextManagerEvent event);

    public void addTextManagerListener(ITextManagerListener listener);

    public void removeTextManagerListener(ITextManagerListener listener);

    /**
     * @return the section that the cursor is currently in
     */
    public ScriptObjectNode getCurrentSection();

    /**
     * Set the current section the cursor is in
     */
    public void setCurrentSection(ScriptObjectNode node);

    public boolean sectionExists(String sectionName);

    /**
     * Searches for nodes.
     * 
     * @return list of the search results
     */
    public ArrayList<NodeSearchResult> getNodes(String contentsSearch, boolean searchAllChoices, boolean matchCase,
            Object parentObject, ArrayList<NodeSearchResult> allObjects);

    /**
     * Compiler errors are mapped onto document positions, so bad offsets or position categories
     * surface as these jface exceptions.
     */
    void applyErrorsToSections(List<LSScriptError> compilerErrors) throws BadLocationException,
            BadPositionCategoryException;

    /**
     * Gets the position for the given section in the document.
     * 
     * @param toNode
     *            ScriptObjectNode
     * @return Position
     * @throws BadPositionCategoryException
     */
    public Position getSectionPosition(ScriptObjectNode toNode) throws BadPositionCategoryException;

    /**
     * @return the RootScriptObjectNode
     */
    public RootScriptObjectNode getRootScriptObjectNode();

    /**
     * @return the root section
     */
    public ScriptObjectNode getRootSection();

    /**
     * Replaces the section text with str.
     * 
     * @param sectionName
     *            eg. BUTTON1CLASS.clicked, DECLARATIONS
     * @param str
     *            empty string, or text to write in the section.
     */
    public void setSectionText(String sectionName, String str);

    /** Get the section text given the section name */
    public String getSectionText(String sectionName);

    /**
     * Sets the last script contents that were given to check syntax.
     */
    public void setLastCompiledScriptContents(String contentsHash);

    /**
     * @return the last scriptcontents that were giving to check syntax.
     */
    public String getLastCompiledScriptContents();

    /**
     * Stores the results of the last check syntax that had no errors.
     */
    public void setLastGoodCheckSyntaxResults(CheckSyntaxResults checkSyntaxResults);

    /**
     * @return the results of the last check syntax that had no errors.
     */
    public CheckSyntaxResults getLastGoodCheckSyntaxResults();

    /***************** INTERNAL CLASSES ******************/
    /**
     * A node found by a search.
     */
    public static class NodeSearchResult {
        /**
         * Both constructors set path and title to the same value.
         */
        public String path, title;
        /**
         * Holds either node type, so check its type with instanceof before casting.
         */
        public Object node; // eg, ScriptObjectNode or ScriptEditorOutlineNode

        public NodeSearchResult(ScriptObjectNode node) {
            super();
            // The title is copied when the result is built; a later change to the node's title is
            // not reflected here.
            path = node.getTitle();
            title = node.getTitle();
            this.node = node;
        }

        public NodeSearchResult(ScriptEditorOutlineNode node) {
            super();
            // The name is copied when the result is built, as with the ScriptObjectNode
            // constructor.
            path = node.getName();
            title = node.getName();
            this.node = node;
        }
    }
}
