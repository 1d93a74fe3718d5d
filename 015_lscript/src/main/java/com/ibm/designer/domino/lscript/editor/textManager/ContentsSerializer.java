package com.ibm.designer.domino.lscript.editor.textManager;

import com.ibm.designer.domino.lscript.editor.textManager.Constants.SectionType;

import java.util.ArrayList;

/**
 * Utility class for visiting contents in proper order
 *
 */
class ContentsSerializer {
    private RootScriptObjectNode rootScriptObjectNode = null;

    /**
     * The root must be non-null; every visit dereferences it.
     */
    public ContentsSerializer(RootScriptObjectNode rootScriptObjectNode) {
        super();
        this.rootScriptObjectNode = rootScriptObjectNode;
    }

    private ScriptObjectNode[] getScriptObjectNodes() {
        return rootScriptObjectNode.getScriptObjectNodes();
    }

    /**
     * Visit order is fixed: options, forward if wanted, declarations, classes, bind events if
     * wanted, then the remaining sections in array order.
     */
    public void visitContents(ContentsVisitor visitor) {
        ScriptObjectNode[] sections = getScriptObjectNodes();

        // If the visitor wants the forward section or the bind events
        // section, make sure their contents are up-to-date.

        if (visitor.wantsForward()) {
            // Both updates run before any section is visited, so a wanted forward or bind events
            // section is current when it reaches the visitor.
            rootScriptObjectNode.updateContentsOfForwardSection();
        }

        if (visitor.wantsBindEvents()) {
            rootScriptObjectNode.updateContentsOfBindEvents();
        }

        // The last section in visit order

        ScriptObjectNode lastNode = null;

        // Gather up all of the nodes of interest.
        ArrayList classNodes = new ArrayList(); // A collection of  ClassNode's to visit
        ScriptObjectNode forwardNode = null; // forward node.
        ScriptObjectNode bindEventsNode = null; // bind events node.
        ScriptObjectNode optionsNode = null; // options section node.
        ScriptObjectNode declarationsNode = null; // declarations section node.
        ArrayList otherNodes = new ArrayList(); // A collection of all the other sections we should visit.

        // If the contents of a section are equal to the default content
        // value, then we don't bother returning it

        for (ScriptObjectNode node : sections) {
            SectionType sType = node.getSectionType();
            // remember these special nodes for later
            if (sType == SectionType.OPTIONS) {
                optionsNode = node;
                // lastNode is set again after the loop so that it follows visit order, not array
                // order.
                lastNode = node;
            } else if (sType == SectionType.FORWARD) {
            	forwardNode = node;
                // Forward and bind events are considered for lastNode after the loop, only when
                // wanted.
                continue; // next iteration of enclosing for loop
            } else if (sType == SectionType.BINDEVENTS) {
            	bindEventsNode = node;
                continue; // next iteration of enclosing for loop
            } else if (sType == SectionType.DECLARATIONS) {
                declarationsNode = node;
                lastNode = node;
            }
            // Delay visiting class nodes until later
            else if (isClass(sType)) {
                classNodes.add(node);
                lastNode = node;
            }
            // Formulas are filtered out.
            else if (node.isFormula()) {
                // This check comes after the class check, so a class node that is also a formula
                // is still visited.
                continue;
            }

            // Standard sections whose contents are the
            // default contents are filtered out too.
            else if (!isStandardSectionWithDefaultContents(node)) {
                // Skipped default sections do not update lastNode, so they never count as the last
                // section.
                otherNodes.add(node);
                lastNode = node;
            }
        } // next section

        // Pick the section that is visited last
        if (!otherNodes.isEmpty()) {
            lastNode = (ScriptObjectNode) otherNodes.get(otherNodes.size() - 1);
        } else if (visitor.wantsBindEvents() && bindEventsNode != null) {
            lastNode = bindEventsNode;
        } else if (!classNodes.isEmpty()) {
            lastNode = (ScriptObjectNode) classNodes.get(classNodes.size() - 1);
        } else if (declarationsNode != null) {
            lastNode = declarationsNode;
        } else if (visitor.wantsForward() && forwardNode != null) {
            lastNode = forwardNode;
        } else {
            lastNode = optionsNode;
        }

        // Now visit all of the nodes we collected

        if (optionsNode != null) {
            // lastNode is compared by reference, so exactly one collected node gets true.
            visitor.visitSection(optionsNode, optionsNode == lastNode);
        }
        
        if (visitor.wantsForward() && forwardNode != null) {
            visitor.visitSection(forwardNode, forwardNode == lastNode);
        }

        if (declarationsNode != null) {
            visitor.visitSection(declarationsNode, declarationsNode == lastNode);
        }

        // Now loop through user classes
        for (ScriptObjectNode node : (ArrayList<ScriptObjectNode>) classNodes) {
            visitor.visitSection(node, node == lastNode);
        }

        if (visitor.wantsBindEvents() && bindEventsNode != null) {
            visitor.visitSection(bindEventsNode, bindEventsNode == lastNode);
        }

        // the other sections are visited in the order they were collected
        for (ScriptObjectNode node : (ArrayList<ScriptObjectNode>) otherNodes) 
        {
            visitor.visitSection(node, node == lastNode);
        }
    }

    private boolean isClass(SectionType type) {
        if (type == SectionType.CLASS) {
            return true;
        }
        return false;
    }

    private boolean isStandardSectionWithDefaultContents(ScriptObjectNode node) {
        return node.isStandardSectionWithDefaultContents();
    }

    public interface ContentsVisitor {
        /**
         * True if the visitor wants the forward section.
         * If true, we ensure that it is up-to-date before visiting.
         */
        public boolean wantsForward();

        /**
         * True if the visitor wants the bind events section.
         * If true, we ensure that it is up-to-date before visiting.
         */
        public boolean wantsBindEvents();

        /**
         * Visit a script section.
         *
         * @param node the section's script object node
         * @param lastSection true if this section is the last visitable section
         */
        public void visitSection(ScriptObjectNode node, boolean lastSection);
    }
}
